/*
 * Small working replacement of the platform's address page listener: told after an address was added,
 * edited or deleted.
 */
package ctrip.android.personinfo.address.view;

import ctrip.android.personinfo.address.model.CustomerAddressItemModel;

public interface OnAddressOperateInterface {
    void onAddressAddClicked(CustomerAddressItemModel address);

    void onAddressEditClicked(CustomerAddressItemModel address);

    void onAddressDelectClicked(int inforID);
}

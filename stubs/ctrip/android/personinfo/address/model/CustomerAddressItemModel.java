/*
 * Small working replacement of the platform's saved address: its id in the traveller's address book
 * (inforID, 0 while unsaved), recipient, mobile phone, region (ids and names) and street.
 */
package ctrip.android.personinfo.address.model;

import java.io.Serializable;

public class CustomerAddressItemModel implements Serializable, Cloneable {
    public int inforID = 0;
    public String recipient = "";
    public String mobilephone = "";
    public int provinceID = 0;
    public int cityID = 0;
    public int cantonID = 0;
    public String provinceName = "";
    public String cityName = "";
    public String cantonName = "";
    public String address = "";

    @Override
    public CustomerAddressItemModel clone() {
        try {
            return (CustomerAddressItemModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

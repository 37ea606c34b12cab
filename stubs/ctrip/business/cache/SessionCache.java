// A plain stand-in for the maker's session cache: keeps the user's address list for the session (null
// until the address loader puts one in).
package ctrip.business.cache;

import java.util.ArrayList;

import ctrip.android.personinfo.address.model.CustomerAddressItemModel;

public class SessionCache {

    private static final SessionCache INSTANCE = new SessionCache();

    private ArrayList<CustomerAddressItemModel> addressList;

    public static SessionCache getInstance() {
        return INSTANCE;
    }

    public synchronized ArrayList<CustomerAddressItemModel> getAddressList() {
        return addressList;
    }

    public synchronized void setAddressList(ArrayList<CustomerAddressItemModel> addressList) {
        this.addressList = addressList;
    }
}

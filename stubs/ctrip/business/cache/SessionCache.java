// A plain stand-in for the maker's session cache: the user's address list for the session is the one the
// address loader (CtripAddressManager) keeps, null until it has loaded one.
package ctrip.business.cache;

import java.util.ArrayList;

import ctrip.android.personinfo.address.CtripAddressManager;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;

public class SessionCache {

    private static final SessionCache INSTANCE = new SessionCache();

    public static SessionCache getInstance() {
        return INSTANCE;
    }

    public ArrayList<CustomerAddressItemModel> getAddressList() {
        return CtripAddressManager.getInstance().getAddressList();
    }
}

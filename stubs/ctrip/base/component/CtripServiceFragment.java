/*
 * Small working replacement of the platform's service fragment: a CtripBaseFragment whose requests the
 * platform's CtripServerManager runs; besides the interfaces a request carries, it calls back the ones
 * getServerInterfaces names for the request's token.
 */
package ctrip.base.component;

import java.util.ArrayList;

import ctrip.android.basebusiness.sotp.BaseServerInterface;

public class CtripServiceFragment extends CtripBaseFragment {

    public ArrayList<BaseServerInterface> getServerInterfaces(String token) {
        return new ArrayList<BaseServerInterface>();
    }
}

/*
 * Small working replacement of the platform's listener for CommonInfoSender requests: the request's token
 * (which names the send method), the response and, for a failure, the error.
 */
package ctrip.android.personinfo.interfaces;

import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SOTPClient;

public interface ICommonInfoSotpCallback {
    void onResponse(String token, BusinessResponseEntity response, SOTPClient.SOTPError error);
}

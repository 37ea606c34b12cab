package ctrip.android.flight.sotp;

import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SOTPClient;

/**
 * Handles a flight request's answer before the view hears of it. onSuccess returns whether the answer was
 * usable; false sends the view down its failure path.
 */
public interface FlightSOTPModelCallBack {
    boolean onSuccess(String taskCode, BusinessResponseEntity responseEntity);

    void onFailed(String taskCode, BusinessResponseEntity errResponseEntity, SOTPClient.SOTPError exception);
}

package ctrip.android.flight.sotp;

import ctrip.business.comm.SOTPClient;

/**
 * Told after FlightSOTPModelCallBack has handled a flight request's answer, to refresh the view.
 */
public interface FlightSOTPViewCallBack {
    void onUISuccess(String taskCode, Object responseBean);

    void onUIFailed(String taskCode, SOTPClient.SOTPError error);
}

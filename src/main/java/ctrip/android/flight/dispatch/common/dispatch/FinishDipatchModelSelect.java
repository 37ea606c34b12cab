package ctrip.android.flight.dispatch.common.dispatch;

import ctrip.android.flight.viewmodel.DispatchAddressModel;

/**
 * Callback that receives the delivery address the user chose.
 */
public interface FinishDipatchModelSelect {
    void FinishSelectModel(DispatchAddressModel model);
}

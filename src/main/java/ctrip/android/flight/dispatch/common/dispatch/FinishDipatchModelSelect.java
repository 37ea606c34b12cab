/*
 * Single-method callback through which an implementer receives a DispatchAddressModel.
 */
package ctrip.android.flight.dispatch.common.dispatch;

import ctrip.android.flight.order.common.model.DispatchAddressModel;

public interface FinishDipatchModelSelect {
    void FinishSelectModel(DispatchAddressModel model);
}

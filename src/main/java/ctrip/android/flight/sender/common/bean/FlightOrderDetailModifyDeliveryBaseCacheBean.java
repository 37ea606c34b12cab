package ctrip.android.flight.sender.common.bean;

import ctrip.android.flight.order.common.model.DispatchModifyImportModel;
import ctrip.android.flight.sender.global.model.FlightModifyDispatchViewModel;

import java.io.Serializable;

/**
 * The page data the order detail page hands to the delivery and invoice edit page: the order, what may be
 * changed, its current delivery and contact, and the changes to send. sourceType is 1 for an inland
 * order and 2 for an international one.
 */
public class FlightOrderDetailModifyDeliveryBaseCacheBean implements Serializable {
    public long orderID = 0;
    public int sourceType = 1;
    public boolean isNeedModifyInvoice = false;
    public boolean isNeedModifyDelivery = false;
    public String delivery = "";
    public String emsDispatchNameForDisplay = "";
    public String estimateDeliveryDesc = "";
    public String contact = "";
    public String contactMobile = "";
    public String deliveryAddress = "";
    public DispatchModifyImportModel dispatchModifyImportModel = new DispatchModifyImportModel();
    public FlightModifyDispatchViewModel modifyDispatchModel = new FlightModifyDispatchViewModel();
}

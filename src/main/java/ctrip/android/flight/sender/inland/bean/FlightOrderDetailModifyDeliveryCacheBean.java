package ctrip.android.flight.sender.inland.bean;

import ctrip.android.flight.sender.common.bean.FlightOrderDetailModifyDeliveryBaseCacheBean;

/**
 * The page data of an inland order's delivery and invoice edit page.
 */
public class FlightOrderDetailModifyDeliveryCacheBean extends FlightOrderDetailModifyDeliveryBaseCacheBean {
}

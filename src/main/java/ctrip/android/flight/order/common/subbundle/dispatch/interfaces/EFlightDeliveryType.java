package ctrip.android.flight.order.common.subbundle.dispatch.interfaces;

/**
 * 配送方式; value is the code the requests carry (deliveryType).
 * The package settings name airport pickup by 5 (see DispatchFragmentForDomestic.isNeedDisableAirGet).
 */
public enum EFlightDeliveryType {
    /** 快递 */
    eExpress(1),
    /** 市内配送 */
    eDelivery(2),
    /** 顺丰快递 */
    eSFExpress(3),
    /** 合并邮寄 */
    eMerge(4),
    /** 机场领取 */
    eAirportGet(5),
    /** 无需报销凭证 */
    eNotNeedExpenseAccount(6);

    private final int value;

    EFlightDeliveryType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

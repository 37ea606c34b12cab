/*
 * Holds what the user picked in the delivery widget as one Serializable object: delivery type and
 * activity, an address per type, dates per type, address-check results and the voucher models. The
 * address accessors route by selectDispatchType, so callers must set the type before reading or
 * writing an address. eDelivery uses the city-delivery address and every other type uses the
 * express address. getDisplayAddressValue reads the merge view model instead when the type is
 * eMerge. Dates are kept per type in dispatchDateMap, so switching types and back can restore
 * them, and the getters turn missing entries into empty strings.
 */
package ctrip.android.flight.order.common.model;

import java.io.Serializable;
import java.util.HashMap;

import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.viewmodel.FlightModifyDispatchMergeViewModel;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;

/**
 * 用户在配送控件中的选择：配送方式和活动、各配送方式的地址和日期、地址校验结果、报销凭证
 */
public class DispatchModel implements Serializable {
    /** 0 下单页，其他为改签、退票等页面 */
    public int dispatchPageType = 0;
    /** 产品ID，校验配送地址时带给服务端 */
    public String productId = "";

    /**
     * Defaults to eNotNeedExpenseAccount, so a fresh model reads as "no voucher needed" and
     * getAddressModel returns the express address.
     */
    public EFlightDeliveryType selectDispatchType = EFlightDeliveryType.eNotNeedExpenseAccount;
    public DispatchActivityModel selectDispatchActivity = new DispatchActivityModel();
    public FlightDispatchFreeTypeEnum selectFreeTypeEnum = FlightDispatchFreeTypeEnum.Null;

    /** 快递和顺丰快递的地址 */
    public CustomerAddressItemModel selectExpressAddressModel = new CustomerAddressItemModel();
    /** 市内配送的地址 */
    public CustomerAddressItemModel selectDeliveryAddressModel = new CustomerAddressItemModel();
    /** 合并邮寄的地址（与同订单的其他凭证合并寄送） */
    public FlightModifyDispatchMergeViewModel selectMergeAddress;
    /** 机场自取柜台、自取日期 yyyyMMdd 和时间 HHmm */
    public DispatchAddressModel selectAirGetAddress = new DispatchAddressModel();
    public String dateAirGet = "";
    public String timeAirGet = "";

    /** 当前配送方式下选中的配送日期，yyyyMMdd */
    public String selectedDispatchDate = "";
    /** 各配送方式已选的配送日期，切换配送方式再切回时恢复 */
    private HashMap<EFlightDeliveryType, String> dispatchDateMap = new HashMap<>();
    /** 各配送方式的日期说明，如“预计送达” */
    public HashMap<EFlightDeliveryType, String> dispatchDateLabelMap = new HashMap<>();
    /** 日历中选中日期下的说明 */
    public String dispatchDateChooseLabel = "";

    /** 配送地址校验结果 */
    public boolean isAddressCheckedValid = false;
    public boolean isSFAddressCheckedValid = false;
    public String addressCheckedTip = "";
    public String expressTime = "";
    public String SFexpressTime = "";
    public String expressRemark = "";

    /**
     * Both voucher models are created with this object, so they are non-null unless a caller
     * replaces them.
     */
    public InvoiceInfoViewModel invoiceInfoViewModel = new InvoiceInfoViewModel();
    public FlightInvoiceCategoryViewModel invoiceCategoryViewModel = new FlightInvoiceCategoryViewModel();

    /**
     * 当前配送方式使用的地址：市内配送用配送地址，其余（快递、顺丰、合并邮寄校验）用快递地址
     */
    public CustomerAddressItemModel getAddressModel() {
        // Only eDelivery picks the city-delivery address; eExpress, eSFExpress, eMerge,
        // eAirportGet and eNotNeedExpenseAccount all fall through to the express address.
        if (selectDispatchType == EFlightDeliveryType.eDelivery) {
            return selectDeliveryAddressModel;
        }
        return selectExpressAddressModel;
    }

    /**
     * 按当前配送方式保存地址，null 视为清空
     */
    public void setAddressModel(CustomerAddressItemModel addressModel) {
        // Null is replaced by a new empty address, so after this call the slot for the current
        // type holds a non-null value.
        CustomerAddressItemModel value = addressModel == null ? new CustomerAddressItemModel() : addressModel;
        if (selectDispatchType == EFlightDeliveryType.eDelivery) {
            selectDeliveryAddressModel = value;
        } else {
            selectExpressAddressModel = value;
        }
    }

    /**
     * 当前配送方式的详细地址：省市区加街道
     */
    public String getDisplayAddressValue() {
        // Merge mailing keeps its address in selectMergeAddress rather than in the two address
        // fields, so it is checked first; a missing merge model or send address gives an empty
        // string.
        if (selectDispatchType == EFlightDeliveryType.eMerge) {
            if (selectMergeAddress == null || selectMergeAddress.sendAddressModel == null) {
                return "";
            }
            // The merge send address names the district zoneName, while CustomerAddressItemModel
            // uses cantonName.
            return join(selectMergeAddress.sendAddressModel.provinceName, selectMergeAddress.sendAddressModel.cityName,
                    selectMergeAddress.sendAddressModel.zoneName, selectMergeAddress.sendAddressModel.address);
        }
        CustomerAddressItemModel address = getAddressModel();
        if (address == null) {
            return "";
        }
        return join(address.provinceName, address.cityName, address.cantonName, address.address);
    }

    /**
     * Joins with no separator and skips nulls; for example ("Shanghai", null, "Xuhui", "Road 1")
     * gives "ShanghaiXuhuiRoad 1", and no parts gives "".
     */
    private static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                builder.append(part);
            }
        }
        return builder.toString();
    }

    /**
     * A null type is ignored and a null date is stored as "", so the map never holds null values;
     * a later call for the same type replaces the earlier date, and selectedDispatchDate is not
     * touched here.
     */
    public void updateDispatchDateByDeliveryType(EFlightDeliveryType deliveryType, String date) {
        if (deliveryType != null) {
            dispatchDateMap.put(deliveryType, date == null ? "" : date);
        }
    }

    /** 该配送方式已选的日期，没有时为空串 */
    public String getSelectedDispatchDateByDeliveryType(EFlightDeliveryType deliveryType) {
        // HashMap.get returns null for a type that was never stored, and that is mapped to "".
        String date = dispatchDateMap.get(deliveryType);
        return date == null ? "" : date;
    }

    /**
     * The label map is public and may be filled directly, so a stored null or a missing type both
     * come back as "".
     */
    public String getDispatchDateLabelByDeliveryType(EFlightDeliveryType deliveryType) {
        String label = dispatchDateLabelMap.get(deliveryType);
        return label == null ? "" : label;
    }
}

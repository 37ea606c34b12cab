/*
 * Carries what a booking page tells the delivery section about delivery: which types are offered,
 * their names, fees and dates, pickup counters, activities, hints and invoice settings. The
 * getters turn the maps into display strings and give "" for a missing entry, so callers need no
 * null checks. Prices are held in fen and shown in yuan by PriceModel. Collections and nested
 * models start empty rather than null, except mergeAddressModel, defaultDispatchActivity and
 * sfAddressModel.sendFee.
 */
package ctrip.android.flight.order.common.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDispatchActivityType;
import ctrip.android.flight.viewmodel.FlightModifyDispatchMergeViewModel;
import ctrip.foundation.util.DateUtil;

import java.util.Calendar;

/**
 * 下单页带入配送控件的内容：可选的配送方式及费用、配送活动、机场自取柜台、
 * 各配送方式的配送日期范围和说明、顺丰地址校验、报销凭证和税号提示语
 */
public class DispatchImportContentModel implements Serializable {
    /** 快递 */
    public boolean isSupportedForEMS = false;
    /** 市内配送 */
    public boolean isSupportedForPJS = false;
    /** 无需报销凭证 */
    public boolean isSupportedForPJN = false;
    public boolean isSupportedForSF = false;
    /** 机场自取 */
    public boolean isSupportedForAIR = false;
    /** 合并邮寄 */
    public boolean isSupportedForMRG = false;

    /** 各配送方式的名称，没有时用默认名称 */
    public HashMap<EFlightDeliveryType, String> dispatchNameMap = new HashMap<>();
    /** 快递费 */
    public PriceModel sendFeeForEMS = new PriceModel();
    public SFAddressModel sfAddressModel = new SFAddressModel();
    /**
     * Null until the booking page sets it.
     */
    public FlightModifyDispatchMergeViewModel mergeAddressModel;
    /** 出发地、到达地机场的自取柜台 */
    public ArrayList<DispatchAddressModel> airGetAddressInDeliveryList_Depart = new ArrayList<>();
    public ArrayList<DispatchAddressModel> airGetAddressInDeliveryList_Arrive = new ArrayList<>();

    public HashMap<EFlightDispatchActivityType, DispatchActivityModel> dispatchActivityModelMap = new HashMap<>();
    /**
     * Null until set, unlike the map above, which starts empty.
     */
    public DispatchActivityModel defaultDispatchActivity;

    /** 各配送方式可选配送日期的起止（yyyyMMdd）和说明 */
    public HashMap<EFlightDeliveryType, String> expressStartDateMap = new HashMap<>();
    public HashMap<EFlightDeliveryType, String> expressEndDateMap = new HashMap<>();
    public HashMap<EFlightDeliveryType, String> expressRemarkMap = new HashMap<>();

    public String personalTaxNOHint = "";
    public String companyTaxNOHint = "";
    public String governmentTaxNOHint = "";
    public String dipatchEmailHint = "";
    public String dipatchCheckedEmailHint = "";

    /** 报销凭证样例 */
    public String invoiceUrl = "";
    public String invoiceDialogTitle = "";
    public String invoiceDialogSecondTitle = "";
    public InvoiceInfoViewModel invoiceInfoViewModel = new InvoiceInfoViewModel();
    public InvoiceCategoryConfigModel invoiceCategoryConfigViewModel = new InvoiceCategoryConfigModel();
    public FlightDispatchAdditionalViewModel flightDispatchAdditionalViewModel = new FlightDispatchAdditionalViewModel();

    /**
     * The map's name wins when it is non-empty. An empty or missing entry falls back to the
     * built-in names, so "" in the map never hides the default.
     */
    public String getDispatchNameWithType(EFlightDeliveryType type) {
        String name = dispatchNameMap.get(type);
        if (name != null && name.length() > 0) {
            return name;
        }
        // A null type still checks the map first, since HashMap takes a null key, and only then
        // gives "".
        if (type == null) {
            return "";
        }
        switch (type) {
            case eExpress:
                return "快递";
            case eDelivery:
                return "市内配送";
            case eSFExpress:
                return "顺丰快递";
            case eMerge:
                return "合并寄送";
            case eAirportGet:
                return "机场自取";
            case eNotNeedExpenseAccount:
                return "无需报销凭证";
            default:
                return "";
        }
    }

    public String getExpressStartDateByDispatchType(EFlightDeliveryType type) {
        // A type with no date gives "" rather than null, the same as the end date below.
        String date = expressStartDateMap.get(type);
        return date == null ? "" : date;
    }

    public String getExpressEndDateByDispatchType(EFlightDeliveryType type) {
        String date = expressEndDateMap.get(type);
        return date == null ? "" : date;
    }

    /**
     * 配送日期栏的说明：选中日期（M月d日）加上该配送方式的说明，如“5月20日前送达”；没有说明时为空串
     */
    public String getExpressRemarkByDispatchTypeForDisplay(EFlightDeliveryType type, String selectedDate) {
        String remark = expressRemarkMap.get(type);
        if (remark == null || remark.length() == 0) {
            return "";
        }
        // When the date cannot be made into a calendar, the remark is shown without a date in
        // front.
        Calendar calendar = DateUtil.getCalendarByDateStr(selectedDate);
        if (calendar == null) {
            return remark;
        }
        // Calendar months count from 0, hence the +1. Month index 4 and day 20 give "5月20日"
        // followed by the remark.
        return (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日" + remark;
    }

    /**
     * 金额，单位为分
     */
    public static class PriceModel implements Serializable {
        public long priceValue = 0;

        public PriceModel() {
        }

        public PriceModel(long priceValue) {
            this.priceValue = priceValue;
        }

        /** 以元展示，去掉多余的0，如 1050 为 "10.5" */
        public String getPriceValueForDisplay() {
            // Scale 2 turns fen into yuan: 1050 becomes 10.50 and then "10.5". toPlainString is
            // needed because stripping 10.00 gives 1E+1, which prints as "10" only this way.
            return BigDecimal.valueOf(priceValue, 2).stripTrailingZeros().toPlainString();
        }
    }

    /**
     * 顺丰快递：费用，以及地址是否需要先校验在配送范围内
     */
    public static class SFAddressModel implements Serializable {
        /**
         * No default. It stays null until the booking page gives a fee.
         */
        public PriceModel sendFee;
        public boolean needCheckAddressValid = false;
    }

    /**
     * 报销凭证类别配置
     */
    public static class InvoiceCategoryConfigModel implements Serializable {
        public String emailHint = "";
    }
}

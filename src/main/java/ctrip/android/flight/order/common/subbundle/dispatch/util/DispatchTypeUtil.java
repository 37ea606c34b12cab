/*
 * Static helpers that answer delivery questions from the order's DispatchImportContentModel and
 * the user's DispatchModel. They tell whether a delivery type is offered, whether the saved
 * address can be reused, whether a site supports insurance delivery, and what numeric code a type
 * has. ShowType travels through a Bundle as its ordinal and is rebuilt with valueOf(int).
 */
package ctrip.android.flight.order.common.subbundle.dispatch.util;

import ctrip.android.flight.order.common.model.DispatchImportContentModel;
import ctrip.android.flight.order.common.model.DispatchModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;

/**
 * 配送方式的判断与转换
 */
public class DispatchTypeUtil {

    /**
     * 发票抬头列表的展示方式：选择、编辑、查看；以 ordinal 放入 Bundle
     */
    public enum ShowType {
        SELECT, EDIT, LOOK;

        /** 由 ordinal 取值，越界（如 Bundle 中没有时的 -1）时为 null */
        public static ShowType valueOf(int ordinal) {
            // Bounds check on the ordinal: 0 gives SELECT and 2 gives LOOK, while -1 or 3 gives
            // null, so callers must handle a null mode.
            if (ordinal < 0 || ordinal >= values().length) {
                return null;
            }
            return values()[ordinal];
        }
    }

    /** 本单是否提供该配送方式 */
    public static boolean isSupportDispatchType(EFlightDeliveryType type, DispatchImportContentModel importModel) {
        // Missing input counts as not supported rather than throwing.
        if (type == null || importModel == null) {
            return false;
        }
        switch (type) {
            case eExpress:
                return importModel.isSupportedForEMS;
            case eSFExpress:
                return importModel.isSupportedForSF;
            case eDelivery:
                return importModel.isSupportedForPJS;
            case eAirportGet:
                return importModel.isSupportedForAIR;
            case eMerge:
                // For merged delivery the flag alone is not enough: a merge address model must
                // also be present, the same test genDispatchPickerTypeList uses before offering
                // the merged item.
                return importModel.isSupportedForMRG && importModel.mergeAddressModel != null;
            case eNotNeedExpenseAccount:
                return importModel.isSupportedForPJN;
            default:
                return false;
        }
    }

    /**
     * 上次保存的地址能否用于当前配送方式：需是已保存（有ID）的中国大陆地址，且配送方式需要收件地址
     */
    public static boolean isSupportLastAddress(DispatchModel dispatchModel) {
        EFlightDeliveryType type = dispatchModel.selectDispatchType;
        // Only express, SF and city delivery take a recipient address; for any other type the
        // method returns false before reading the address.
        if (type != EFlightDeliveryType.eExpress && type != EFlightDeliveryType.eSFExpress && type != EFlightDeliveryType.eDelivery) {
            return false;
        }
        CustomerAddressItemModel address = dispatchModel.getAddressModel();
        // An inforID of 0 marks an address that was never saved. isChinaMainLandAddress returns -1
        // for the mainland, so -1 is the passing value here.
        return address != null && address.inforID != 0
                && DispatchUtil.isChinaMainLandAddress(address.provinceName, address.cityName) == -1;
    }

    /** 出票站点是否在支持保险配送的站点中 */
    public static boolean doISupportInsurance(String[] insuranceSiteIds, String siteId) {
        if (insuranceSiteIds == null || siteId == null) {
            return false;
        }
        // Linear scan; because equals is called on siteId, null entries in the array just fail to
        // match.
        for (String id : insuranceSiteIds) {
            if (siteId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** 配送方式的代码（服务包设置、请求中使用），null 为 0 */
    public static int convertDispatchType2Int(EFlightDeliveryType type) {
        // A null type maps to 0; every other type maps to its own getValue().
        return type == null ? 0 : type.getValue();
    }
}

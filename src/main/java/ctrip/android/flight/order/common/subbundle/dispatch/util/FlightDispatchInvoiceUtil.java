/*
 * Static checks on FlightDispatchInvoiceTypeEnum values and on lists of
 * FlightInvoiceTypeViewModel. EInvoice counts as electronic, TravelItinerary, Package and Balance
 * count as paper, and null or NULL counts as not set. The list checks skip null entries and treat
 * a null list as empty. The default type is the first entry that is set, and "available" just
 * means such a default exists.
 */
package ctrip.android.flight.order.common.subbundle.dispatch.util;

import java.util.ArrayList;

import ctrip.android.flight.order.common.model.FlightDispatchInvoiceTypeEnum;
import ctrip.android.flight.order.inland.model.FlightInvoiceTypeViewModel;

/**
 * 国内报销凭证类型的判断
 */
public class FlightDispatchInvoiceUtil {

    public static boolean isEInvoiceType(FlightDispatchInvoiceTypeEnum type) {
        return type == FlightDispatchInvoiceTypeEnum.EInvoice;
    }

    public static boolean isPaperInvoiceType(FlightDispatchInvoiceTypeEnum type) {
        // Any other value, including null and NULL, is not paper.
        return type == FlightDispatchInvoiceTypeEnum.TravelItinerary || type == FlightDispatchInvoiceTypeEnum.Package
                || type == FlightDispatchInvoiceTypeEnum.Balance;
    }

    public static boolean isInvoiceTypeNotInitialized(FlightDispatchInvoiceTypeEnum type) {
        return type == null || type == FlightDispatchInvoiceTypeEnum.NULL;
    }

    /**
     * 纸质凭证和电子凭证都可选时，由用户选择（可以暂不选择）
     */
    public static boolean isInvoiceTypeOptional(ArrayList<FlightInvoiceTypeViewModel> models) {
        // Both flags are collected over the whole list, so order doesn't matter: [Package,
        // EInvoice] is optional, [Package, Balance] is not.
        boolean hasPaper = false;
        boolean hasEInvoice = false;
        if (models != null) {
            for (FlightInvoiceTypeViewModel model : models) {
                if (model == null) {
                    continue;
                }
                hasPaper = hasPaper || isPaperInvoiceType(model.invoiceType);
                hasEInvoice = hasEInvoice || isEInvoiceType(model.invoiceType);
            }
        }
        return hasPaper && hasEInvoice;
    }

    /** 至少有一种凭证类型可用 */
    public static boolean isInvoiceTypeAvailable(ArrayList<FlightInvoiceTypeViewModel> models) {
        // Delegates to getDefaultInvoiceType, so a list whose entries are all null or NULL counts
        // as unavailable.
        return getDefaultInvoiceType(models) != FlightDispatchInvoiceTypeEnum.NULL;
    }

    /** 第一种可用的凭证类型，没有时为 NULL */
    public static FlightDispatchInvoiceTypeEnum getDefaultInvoiceType(ArrayList<FlightInvoiceTypeViewModel> models) {
        if (models != null) {
            for (FlightInvoiceTypeViewModel model : models) {
                // The first entry in list order wins, with no ranking: [NULL, EInvoice, Package]
                // gives EInvoice.
                if (model != null && !isInvoiceTypeNotInitialized(model.invoiceType)) {
                    return model.invoiceType;
                }
            }
        }
        // A null list, an empty list, or one with no set types all give NULL, never null.
        return FlightDispatchInvoiceTypeEnum.NULL;
    }
}

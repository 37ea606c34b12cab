/*
 * Holds the reimbursement voucher state for the delivery widget and validates its titles.
 * getShownTitles picks either the per-passenger list or the single merged title according to
 * isShowAllInvoiceTitle. The three check methods run over that same list, so they judge what is
 * displayed. Title text is judged by DispatchUtil.checkInvoiceTitleValid and tax-number format by
 * DispatchUtil.isInvoiceTaxNumberFormatValid. updateTitleListWithPassengers builds personal titles
 * from passenger names and seeds the merged title.
 */
package ctrip.android.flight.order.common.model;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.android.flight.order.common.subbundle.dispatch.util.DispatchUtil;
import ctrip.android.flight.order.inland.model.FlightInvoiceTypeViewModel;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;

/**
 * 报销凭证：可选的凭证类型、选中的类型、发票抬头（合并一个或按乘客分开）以及展示开关
 */
public class InvoiceInfoViewModel implements Serializable {
    /** 可选的报销凭证类型 */
    public ArrayList<FlightInvoiceTypeViewModel> invoiceTypeInfoList = new ArrayList<>();
    /** 国内：选中的报销凭证类型 */
    public FlightDispatchInvoiceTypeEnum selectedInvoiceType = FlightDispatchInvoiceTypeEnum.NULL;
    /** 国际：选中的凭证类型代码，未选为 InvoiceCategoryTypeEnum.NULL */
    public int selectedIntlInvoiceType = InvoiceCategoryTypeEnum.NULL.getValue();
    public String invoiceName = "";
    public String invoiceDesc = "";
    public String selInvoiceHint = "";
    /** 电子凭证接收邮箱 */
    public String dispatchEmail = "";

    /** 每位乘客一个抬头 */
    public ArrayList<FlightInvoiceTitleViewModel> invoiceTitleList = new ArrayList<>();
    /** 所有乘客合开一个抬头 */
    public FlightInvoiceTitleViewModel mergeTitleModel = new FlightInvoiceTitleViewModel();
    /** true 时按乘客分开开具（展示 invoiceTitleList），否则只展示合并抬头 */
    public boolean isShowAllInvoiceTitle = false;

    public boolean isSupportInvoice = false;
    public boolean isSupportPapperInvoiceTitle = true;
    public boolean isShowEmail = false;
    public boolean isXProductShowEmail = false;
    public boolean isShowAddress = true;
    public boolean isShowReimType = false;
    public boolean ifShowInvoiceType = false;
    public boolean ticketHasTitle = false;
    /** 用户已在税号提示中选择继续，不再校验税号 */
    public boolean isNotifyTaxNumberValidResult = false;

    /** 政府机关/事业单位抬头的标签及开关 */
    public String invoiceTitleGovernmentLabel = "政府机关/事业单位";
    public boolean invoiceTitleGovernmentLabelSwitch = false;
    /** 公司抬头税号联想提示语及开关 */
    public String invoiceTaxNOPopLabel = "为您找到[纳税人识别号]，是否使用";
    public boolean invoiceTaxNOPopLabelSwitch = false;
    /** 税号格式有误时的提示语、继续按钮说明及开关 */
    public String invoiceTaxNOInvalidLabel = "您填写的[纳税人识别号]格式可能有误，将影响报销，请核对";
    public String invoiceTaxNOInvalidActionLabel = "税号有误可能无法报销";
    public boolean invoiceTaxNOInvalidLabelSwitch = false;

    /** 需要开具报销凭证时才校验和提交凭证信息 */
    public boolean needCheckOrSendInvoiceInfo() {
        return isSupportInvoice;
    }

    /** 当前展示的抬头：分开开具时为每位乘客的抬头，否则为合并抬头 */
    private ArrayList<FlightInvoiceTitleViewModel> getShownTitles() {
        // A new list is built on each call, so changing the result does not change the stored
        // list; null entries in invoiceTitleList are copied over as they are.
        ArrayList<FlightInvoiceTitleViewModel> titles = new ArrayList<>();
        // If per-passenger mode is on but the list is null, the merged title is used; if both are
        // null the result is empty.
        if (isShowAllInvoiceTitle && invoiceTitleList != null) {
            titles.addAll(invoiceTitleList);
        } else if (mergeTitleModel != null) {
            titles.add(mergeTitleModel);
        }
        return titles;
    }

    /**
     * 所有展示的抬头都已选择类型并填写时返回true
     */
    public boolean checkTitleEmpty() {
        ArrayList<FlightInvoiceTitleViewModel> titles = getShownTitles();
        // Having no shown title counts as incomplete, so false is returned here.
        if (titles.isEmpty()) {
            return false;
        }
        for (FlightInvoiceTitleViewModel title : titles) {
            // The trim also catches blank text written straight into the public fields; for
            // example a personal title of "  " fails here.
            if (title == null || title.invoiceTitleType == FlightInvoiceTitleViewModel.TITLE_TYPE_NONE
                    || title.getInvoiceTitle() == null || title.getInvoiceTitle().trim().length() == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * 返回第一个不合规抬头的提示语，都合规时返回空串
     */
    public String checkTitleValid() {
        for (FlightInvoiceTitleViewModel title : getShownTitles()) {
            if (title != null) {
                // Null titles are skipped, and the first non-empty message is returned without
                // checking the titles after it.
                String errorMessage = DispatchUtil.checkInvoiceTitleValid(title.getInvoiceTitle());
                if (errorMessage.length() > 0) {
                    return errorMessage;
                }
            }
        }
        return "";
    }

    /**
     * 返回第一个税号格式不对的抬头的位置（与抬头控件中的位置一致），都正确时返回-1。
     * 公司抬头必须填写税号；个人和政府机关抬头的税号选填，填写了就要格式正确。
     */
    public int checkInvoiceTaxNumberValid() {
        ArrayList<FlightInvoiceTitleViewModel> titles = getShownTitles();
        // The index counts positions in getShownTitles, null entries included.
        for (int i = 0; i < titles.size(); i++) {
            FlightInvoiceTitleViewModel title = titles.get(i);
            if (title == null) {
                continue;
            }
            String taxNO = title.getInvoiceTaxNO();
            boolean isEmpty = taxNO == null || taxNO.length() == 0;
            if (isEmpty) {
                // Company titles need a tax number, so an empty one fails there; empty is accepted
                // for personal and government titles.
                if (title.invoiceTitleType == FlightInvoiceTitleViewModel.TITLE_TYPE_COMPANY) {
                    return i;
                }
            } else if (!DispatchUtil.isInvoiceTaxNumberFormatValid(taxNO)) {
                return i;
            }
        }
        return -1;
    }

    public void updateTitleListWithPassengers(ArrayList<CtripPassengerModel> passengers) {
        // Keeps existing titles and fills the merged title only if it is empty.
        updateTitleListWithPassengers(passengers, false);
    }

    /**
     * 按乘客生成个人抬头：已有同名抬头的乘客不再添加；forceUpdateTitle为true时按乘客重建列表，
     * 并用第一位乘客的姓名作为合并抬头，否则合并抬头为空时才填入。
     */
    public void updateTitleListWithPassengers(ArrayList<CtripPassengerModel> passengers, boolean forceUpdateTitle) {
        // Null passengers leave everything unchanged, even when forceUpdateTitle is true.
        if (passengers == null) {
            return;
        }
        // A forced update discards all existing titles, including ones the user edited.
        if (invoiceTitleList == null || forceUpdateTitle) {
            invoiceTitleList = new ArrayList<>();
        }
        String firstPassengerName = "";
        for (CtripPassengerModel passenger : passengers) {
            String name = getPassengerName(passenger);
            // Passengers with neither a Chinese nor an English name are skipped and do not count
            // as the first passenger.
            if (name.length() == 0) {
                continue;
            }
            if (firstPassengerName.length() == 0) {
                firstPassengerName = name;
            }
            boolean exists = false;
            for (FlightInvoiceTitleViewModel title : invoiceTitleList) {
                // Case is ignored, and titles added earlier in this loop are also compared, so two
                // passengers with the same name give one title.
                if (name.equalsIgnoreCase(title.getInvoiceTitle())) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                invoiceTitleList.add(new FlightInvoiceTitleViewModel(FlightInvoiceTitleViewModel.TITLE_TYPE_PERSONAL, name));
            }
        }
        if (mergeTitleModel == null) {
            mergeTitleModel = new FlightInvoiceTitleViewModel();
        }
        boolean mergeTitleEmpty = mergeTitleModel.getInvoiceTitle() == null || mergeTitleModel.getInvoiceTitle().length() == 0;
        // For example, passengers "Zhang San" and "Li Si" with an empty merged title make it a
        // personal title "Zhang San"; with forceUpdateTitle an already filled merged title is
        // overwritten as well.
        if (firstPassengerName.length() > 0 && (forceUpdateTitle || mergeTitleEmpty)) {
            mergeTitleModel.invoiceTitleType = FlightInvoiceTitleViewModel.TITLE_TYPE_PERSONAL;
            mergeTitleModel.setInvoiceTitle(firstPassengerName);
        }
    }

    private static String getPassengerName(CtripPassengerModel passenger) {
        if (passenger == null) {
            return "";
        }
        // A non-blank Chinese name wins; otherwise the trimmed English name is used, or "" if
        // there is none.
        if (passenger.nameCN != null && passenger.nameCN.trim().length() > 0) {
            return passenger.nameCN.trim();
        }
        return passenger.nameEN == null ? "" : passenger.nameEN.trim();
    }
}

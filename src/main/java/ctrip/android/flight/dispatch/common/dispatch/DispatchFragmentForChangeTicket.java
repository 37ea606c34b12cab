/*
 * Adapts the shared flight dispatch fragment to a ticket change. The constructor fixes domestic
 * mode and the change-or-return flag, and setVisibilities4ChangeTicket restyles the delivery-type
 * and address rows into a fixed free-express layout. The overrides redraw the invoice title group
 * and the chosen express address from dispatchModel, and checkDispatchData checks the same
 * dispatchModel fields that refreshDispatchDetailShow draws. Getters hand the invoice row, address
 * row and model to the host.
 */
package ctrip.android.flight.dispatch.common.dispatch;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;

import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.android.flight.order.common.model.DispatchModel;
import ctrip.android.basebusiness.ui.CtripInfoBar;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class DispatchFragmentForChangeTicket extends DispatchFlightFragment {

    /**
     * The domestic mode goes to the parent. PageCode defaults to flight_inland_dispatch until
     * setPageCode replaces it, and isChangeOrReturnTicket marks this variant for the inherited
     * logic.
     */
    public DispatchFragmentForChangeTicket() {
        super(DISPATCH_FRAGMENT_DOMESTIC);
        PageCode = "flight_inland_dispatch";
        isChangeOrReturnTicket = true;
    }

    /**
     * Both invoice rows are hidden and the view model is rebound on every call, so with
     * isNeedInvoice false they stay hidden. When it is true only the title group reappears, while
     * invoiceTypeInfoBar just gets new text and keeps the GONE set here.
     */
    @Override
    public void refreshInvoiceInfoShow() {
        invoiceTypeInfoBar.setVisibility(View.GONE);
        invoiceTitleGroup.setVisibility(View.GONE);
        invoiceTitleGroup.setViewModel(dispatchModel.invoiceInfoViewModel);

        if (isNeedInvoice) {
            invoiceTitleGroup.setVisibility(View.VISIBLE);
            if (displayedInvoiceType != null) {
                SpannableStringBuilder spannableStringBuilder
                        = new SpannableStringBuilder(displayedInvoiceType);
                // One span styles the whole type text: for a 4-character type it covers indices 0
                // to 4.
                spannableStringBuilder.setSpan(new TextAppearanceSpan(getActivity(), 2131166336), 0, displayedInvoiceType.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                invoiceTypeInfoBar.setValueText(spannableStringBuilder);
            }
            invoiceTitleGroup.refreshTitles();
        }
    }

    /**
     * deliveryIsNeedInvoice picks the title group's visibility. The delivery-type row becomes a
     * fixed line that cannot be clicked and has no arrow, reading free express with the invoice
     * mailed within two working days. The address row gets the same background, 15dp side and 12dp
     * vertical padding and a 110dp label, plus a select-address hint until
     * refreshDispatchDetailShow fills it.
     */
    public void setVisibilities4ChangeTicket(int isOnlyPicked, String ShipType, int deliveryIsNeedInvoice) {
        invoiceTypeInfoBar.setVisibility(View.GONE);
        // 2 means the delivery needs an invoice
        if (deliveryIsNeedInvoice == 2) {
            invoiceTitleGroup.setVisibility(View.VISIBLE);
        } else {
            invoiceTitleGroup.setVisibility(View.GONE);
        }
        dispatchTypeLayout.setVisibility(View.VISIBLE);

        dispatchTypeLayout.setBackgroundResource(822214682);
        dispatchTypeLayout.setPadding(DeviceInfoUtil.getPixelFromDip(15.0F), DeviceInfoUtil.getPixelFromDip(12.0F),
                DeviceInfoUtil.getPixelFromDip(15.0F), DeviceInfoUtil.getPixelFromDip(12.0F));
        dispatchTypeLayout.setLabelStyle(2131166211);
        dispatchTypeLayout.setLabelWidth(DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 110.0F));
        dispatchTypeLayout.setValueStyle(2131166211);
        dispatchTypeLayout.setValueText("免费快递\n发票将于两个工作日内寄出");
        dispatchTypeLayout.setClickable(false);
        dispatchTypeLayout.setHasArrow(false);

        dispatchAddressLayout.setBackgroundResource(822214682);
        dispatchAddressLayout.setPadding(DeviceInfoUtil.getPixelFromDip(15.0F), DeviceInfoUtil.getPixelFromDip(12.0F),
                DeviceInfoUtil.getPixelFromDip(15.0F), DeviceInfoUtil.getPixelFromDip(12.0F));
        dispatchAddressLayout.setLabelStyle(2131166211);
        dispatchAddressLayout.setLabelWidth(DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 110.0F));
        dispatchAddressLayout.setValueStyle(2131166180);
        dispatchAddressLayout.setValueHintText("请选择配送地址");
        dispatchAirGetContainer.setVisibility(View.GONE);

    }

    public CtripInfoBar getInvoiceTypeCtripInfoBar() {
        return invoiceTypeInfoBar;
    }

    /**
     * Reads through invoiceInfoViewModel and mergeTitleModel, so both must be non-null when
     * called.
     */
    public String getInvoiceTitle() {
        return dispatchModel.invoiceInfoViewModel.mergeTitleModel.invoicePersonalTitle;
    }

    public DispatchModel getInvoiceDispatchModel() {
        return dispatchModel;
    }

    public CtripInfoBar getPostAddressCtripInfoBar() {
        return dispatchAddressLayout;
    }

    public void setPageCode(String pageCode) {
        PageCode = pageCode;
    }

    /**
     * Returning -1 means the data passes. Any non-express type passes, and express or SF express
     * passes if the address editor was initialised or a selected address has a non-zero inforID.
     * Example: eExpress with no editor and inforID 0 returns 822674059.
     */
    @Override
    public int checkDispatchData() {
        if (dispatchModel.selectDispatchType == EFlightDeliveryType.eExpress
                || dispatchModel.selectDispatchType == EFlightDeliveryType.eSFExpress) {
            if (hasInitAddressEdit()
                    || (dispatchModel.selectExpressAddressModel != null
                    && dispatchModel.selectExpressAddressModel.inforID != 0)) {
                return -1;
            } else {
                return 822674059;
            }
        }
        return -1;
    }

    /**
     * setArguments lets the Fragment framework restore the Bundle when it recreates this fragment
     * through the no-arg constructor.
     */
    public static DispatchFragmentForChangeTicket newInstance(Bundle args) {
        DispatchFragmentForChangeTicket fragmentForChangeTicket = new DispatchFragmentForChangeTicket();
        fragmentForChangeTicket.setArguments(args);
        return fragmentForChangeTicket;
    }

    /**
     * Non-express types leave the address row untouched. For express types a non-zero inforID
     * fills the row, and zero sets it to an empty value.
     */
    @Override
    protected void refreshDispatchDetailShow() {
        if (dispatchModel.selectDispatchType == EFlightDeliveryType.eExpress
                || dispatchModel.selectDispatchType == EFlightDeliveryType.eSFExpress) {
            CustomerAddressItemModel addressModel = dispatchModel.selectExpressAddressModel;
            if (addressModel.inforID != 0) {
                ArrayList<String> valueList = new ArrayList<>();
                // Recipient A with mobile 123 yields A (123), and an empty recipient with mobile
                // 123 yields " (123)" with a leading space. If both are empty, no contact line is
                // added.
                String userNameAndPhone = "";
                if (!StringUtil.emptyOrNull(addressModel.recipient)) {
                    userNameAndPhone = userNameAndPhone + addressModel.recipient;
                }
                if (!StringUtil.emptyOrNull(addressModel.mobilephone)) {
                    userNameAndPhone = userNameAndPhone + " (" + addressModel.mobilephone + ")";
                }
                if (!StringUtil.emptyOrNull(userNameAndPhone)) {
                    valueList.add(userNameAndPhone);
                }
                // The four parts are joined with no separator, and the line is kept only if the
                // result is non-empty.
                String detailAddress = addressModel.provinceName + addressModel.cityName + addressModel.cantonName + addressModel.address;
                if (!StringUtil.emptyOrNull(detailAddress)) {
                    valueList.add(detailAddress);
                }
                dispatchAddressLayout.setValueText(valueList);
            } else {
                dispatchAddressLayout.setValueText("");
            }
        }
    }
}

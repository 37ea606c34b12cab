/*
 * Adapts the shared flight dispatch fragment to a ticket return, mirroring the change-ticket
 * variant but with its own row styling. setVisibilities4ReturnTicket always shows the invoice
 * title group and turns the delivery-type row into a fixed free-express note.
 * refreshInvoiceInfoShow and refreshDispatchDetailShow redraw the invoice and address rows from
 * dispatchModel, and checkDispatchData checks the same selection. Getters expose those rows and
 * the model to the host page.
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

public class DispatchFragmentForReturnTicket extends DispatchFlightFragment {

    /**
     * Same defaults as the change variant: domestic mode, PageCode flight_inland_dispatch until
     * setPageCode overrides it, and the change-or-return flag set.
     */
    public DispatchFragmentForReturnTicket() {
        super(DISPATCH_FRAGMENT_DOMESTIC);
        PageCode = "flight_inland_dispatch";
        isChangeOrReturnTicket = true;
    }

    /**
     * Every call hides both invoice rows and rebinds the view model first, so a refresh with
     * isNeedInvoice false ends with both hidden. With it true, only the title group becomes
     * visible again, and invoiceTypeInfoBar receives styled text while staying GONE.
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
                // The span runs from 0 to the text length, styling every character; a 3-character
                // type is covered over 0 to 3.
                spannableStringBuilder.setSpan(new TextAppearanceSpan(getActivity(), 2131166336), 0, displayedInvoiceType.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                invoiceTypeInfoBar.setValueText(spannableStringBuilder);
            }
            // Runs after setViewModel above, so the titles come from the model just bound.
            invoiceTitleGroup.refreshTitles();
        }
    }

    /**
     * The title group is shown unconditionally here, unlike the change variant, which depends on a
     * delivery flag. Both rows use 0 left, 20dp right and 12dp vertical padding with a 100dp
     * label. The type row is made unclickable and arrowless, and the address row keeps a
     * select-address hint until an address is drawn.
     */
    public void setVisibilities4ReturnTicket(int isOnlyPicked, String ShipType) {
        invoiceTypeInfoBar.setVisibility(View.GONE);
        invoiceTitleGroup.setVisibility(View.VISIBLE);
        dispatchTypeLayout.setVisibility(View.VISIBLE);

        dispatchTypeLayout.setBackgroundResource(822214682);
        dispatchTypeLayout.setPadding(0, DeviceInfoUtil.getPixelFromDip(12.0F), DeviceInfoUtil.getPixelFromDip(20.0F),
                DeviceInfoUtil.getPixelFromDip(12.0F));
        dispatchTypeLayout.setLabelStyle(2131166487);
        dispatchTypeLayout.setLabelWidth(DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 100.0F));
        dispatchTypeLayout.setValueStyle(2131166487);
        dispatchTypeLayout.setValueText("免费快递\n发票将于两个工作日内寄出");
        dispatchTypeLayout.setClickable(false);
        dispatchTypeLayout.setHasArrow(false);

        dispatchAddressLayout.setBackgroundResource(822214682);
        dispatchAddressLayout.setPadding(0, DeviceInfoUtil.getPixelFromDip(12.0F), DeviceInfoUtil.getPixelFromDip(20.0F),
                DeviceInfoUtil.getPixelFromDip(12.0F));
        dispatchAddressLayout.setLabelStyle(2131166487);
        dispatchAddressLayout.setLabelWidth(DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 100.0F));
        dispatchAddressLayout.setValueStyle(2131166455);
        dispatchAddressLayout.setValueHintText("请选择配送地址");
        dispatchAirGetContainer.setVisibility(View.GONE);
    }


    public CtripInfoBar getInvoiceTypeCtripInfoBar() {
        return invoiceTypeInfoBar;
    }

    /**
     * Dereferences invoiceInfoViewModel and mergeTitleModel in turn, so both must be set
     * beforehand.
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
     * Delegates straight to the parent, so return-ticket invoice checks match the base behaviour.
     */
    @Override
    protected int checkInvoice(EFlightDeliveryType type) {
        return super.checkInvoice(type);

    }

    /**
     * Returns -1 for success. Non-express types always succeed, and express or SF express succeeds
     * with an initialised address editor or a selected address whose inforID is non-zero. For
     * example, eSFExpress with inforID 0 and no editor yields 822674059.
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
     * Attaching the Bundle with setArguments keeps it available after the framework recreates the
     * fragment through the no-arg constructor.
     */
    public static DispatchFragmentForReturnTicket newInstance(Bundle args) {
        DispatchFragmentForReturnTicket fragmentForReturnTicket = new DispatchFragmentForReturnTicket();
        fragmentForReturnTicket.setArguments(args);
        return fragmentForReturnTicket;
    }

    /**
     * Acts only for express or SF express. An inforID of 0 blanks the address row; otherwise the
     * row shows up to two lines, contact first and address second.
     */
    @Override
    protected void refreshDispatchDetailShow() {
        if (dispatchModel.selectDispatchType == EFlightDeliveryType.eExpress
                || dispatchModel.selectDispatchType == EFlightDeliveryType.eSFExpress) {
            CustomerAddressItemModel addressModel = dispatchModel.selectExpressAddressModel;
            if (addressModel.inforID != 0) {
                ArrayList<String> valueList = new ArrayList<>();
                // Mobile is appended in parentheses after the recipient, so recipient B with
                // mobile 456 gives B (456); without a recipient the text starts with a space.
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
                // Province, city, district and street are concatenated directly; the line is
                // skipped only when the combined text is empty.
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

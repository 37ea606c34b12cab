/*
 * Builds the invoice and delivery part of a dispatch page for global bookings on top of
 * FlightDispatchBaseGlobalFragment, driving inherited views from the shared dispatchModel and
 * dispatchImportContentModel. onCreateView lets the base inflate the page. It then calls
 * refresh(), which updates the invoice type bar, the address layouts, the email and the title
 * group in that order. showInvoiceExample inflates a sample-invoice view, keeps it in
 * invoiceDialogView and shows a customer dialog under INVOICE_DIALOG_TAG, and getCustomerView
 * returns that stored view for the same tag. The delivery picker list from the base gains a free
 * express entry when the EMS fee is zero.
 */
package ctrip.android.flight.dispatch.common.dispatch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.flight.dispatch.R;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.flight.order.common.model.FlightDispatchFreeTypeEnum;
import ctrip.android.flight.order.common.model.FlightDispatchPickerViewModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDispatchActivityType;
import ctrip.android.flight.order.common.subbundle.dispatch.util.DispatchUtil;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class DispatchFragmentForGlobal extends FlightDispatchBaseGlobalFragment {

    /**
     * Tag shared by the sample-invoice dialog, its close button and the getCustomerView lookup.
     */
    public static final String INVOICE_DIALOG_TAG = "INVOICE_DIALOG_TAG";
    /**
     * Holds the last view built by showInvoiceExample and stays null until that method passes its
     * checks.
     */
    private View invoiceDialogView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        contentView.setBackgroundColor(getResources().getColor(android.R.color.white));
        // refresh() runs before the arguments are read, so it cannot use the page code set below.
        refresh();
        Bundle data = getArguments();
        if (data != null) {
            // A missing key leaves the page code as an empty string rather than null.
            mPageCodeToReset = data.getString("PAGE_CODE_TO_RESET", "");
        }
        return contentView;
    }

    public DispatchFragmentForGlobal() {
        // Passes the global dispatch type constant to the base constructor.
        super(DISPATCH_FRAGMENT_GLOBAL);
    }

    /**
     * The bundle becomes the fragment arguments, so onCreateView can read PAGE_CODE_TO_RESET from
     * it.
     */
    public static DispatchFragmentForGlobal newInstance(Bundle bundle) {
        DispatchFragmentForGlobal fragment = new DispatchFragmentForGlobal();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void displayInvoiceType() {
        // Only with two or more invoice types to choose from does the bar get an arrow, become
        // clickable and use this fragment as its listener; with one or none it is inert.
        if (dispatchImportContentModel.invoiceInfoViewModel.invoiceTypeInfoList.size() > 1) {
            invoiceTypeInfoBar.setHasArrow(true);
            invoiceTypeInfoBar.setOnClickListener(this);
            invoiceTypeInfoBar.setClickable(true);
        } else {
            invoiceTypeInfoBar.setOnClickListener(null);
            invoiceTypeInfoBar.setHasArrow(false);
            invoiceTypeInfoBar.setClickable(false);
        }
    }

    @Override
    public void refresh() {
        // isNeedInvoice follows the model's support flag before the sub-sections refresh.
        isNeedInvoice = dispatchModel.invoiceInfoViewModel.isSupportInvoice;
        refreshInvoiceTypeBar();
        refreshAddressLayouts();
        setDispatchEmail();
        refreshInvoiceTitleGroup();
    }

    @Override
    public View getCustomerView(String tag) {
        // This matches when the given tag occurs anywhere within INVOICE_DIALOG_TAG, not only on
        // exact equality.
        if (INVOICE_DIALOG_TAG.contains(tag)) {
            return invoiceDialogView;
        } else {
            return super.getCustomerView(tag);
        }
    }

    private void refreshInvoiceTypeBar() {
        // Visibility follows ifShowInvoiceType, while clickability is decided separately by
        // displayInvoiceType.
        invoiceTypeInfoBar.setVisibility(dispatchModel.invoiceInfoViewModel.ifShowInvoiceType ? View.VISIBLE : View.GONE);
        displayInvoiceType();
        invoiceTypeInfoBar
                .setValueText(
                        dispatchModel.invoiceInfoViewModel.invoiceName);
        // The hint is set only when no invoice name is chosen and a hint text exists. For example,
        // an empty invoiceName with a non-empty selInvoiceHint shows the hint, while a set name
        // leaves the hint untouched.
        if (TextUtils.isEmpty(
                dispatchModel.invoiceInfoViewModel.invoiceName) && !TextUtils.isEmpty(
                dispatchModel.invoiceInfoViewModel.selInvoiceHint))
            invoiceTypeInfoBar
                    .setValueHintText(dispatchModel.invoiceInfoViewModel.selInvoiceHint);
        // Keeps the inherited list in step with the model's invoice types.
        invoiceTypeInfoList = dispatchModel.invoiceInfoViewModel.invoiceTypeInfoList;

    }

    public void showInvoiceExample() {

        // Nothing is shown without an attached activity or an image URL for the sample.
        if (getActivity() != null && !StringUtil.emptyOrNull(dispatchImportContentModel.invoiceUrl)) {
            invoiceDialogView = LayoutInflater.from(getActivity())
                    .inflate(R.layout.feature_flight_invoice_dialog_view, null);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            invoiceDialogView.setLayoutParams(params);
            View btnClose = invoiceDialogView.findViewById(R.id.btn_close);
            // Closing removes the dialog fragment by its tag, and this is skipped when there is no
            // fragment manager.
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getFragmentManager() != null) {
                        CtripFragmentExchangeController.removeFragment(getFragmentManager(), INVOICE_DIALOG_TAG);
                    }
                }
            });
            TextView tvTitle = (TextView) invoiceDialogView.findViewById(R.id.tv_title);
            // The title and both description views are each hidden when their text is null or
            // empty.
            if (StringUtil.emptyOrNull(dispatchImportContentModel.invoiceDialogTitle)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(dispatchImportContentModel.invoiceDialogTitle);
            }
            TextView tvDesc = (TextView) invoiceDialogView.findViewById(R.id.tv_desc);
            if (StringUtil.emptyOrNull(dispatchModel.invoiceInfoViewModel.invoiceDesc)) {
                tvDesc.setVisibility(View.GONE);
            } else {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(dispatchModel.invoiceInfoViewModel.invoiceDesc);
            }
            TextView tvDesc2 = (TextView) invoiceDialogView.findViewById(R.id.tv_desc_2);
            if (StringUtil.emptyOrNull(dispatchImportContentModel.invoiceDialogSecondTitle)) {
                tvDesc2.setVisibility(View.GONE);
            } else {
                tvDesc2.setVisibility(View.VISIBLE);
                tvDesc2.setText(dispatchImportContentModel.invoiceDialogSecondTitle);
            }
            ImageView mIvInvoice = (ImageView) invoiceDialogView.findViewById(R.id.iv_invoice);
            CtripImageLoader.getInstance().displayImage(dispatchImportContentModel.invoiceUrl, mIvInvoice);
            // The dialog is built from its type and tag only, and getCustomerView returns
            // invoiceDialogView for this tag.
            CtripDialogExchangeModel mInvoiceDialogModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                    CtripDialogType.CUSTOMER,
                    INVOICE_DIALOG_TAG).creat();
            CtripDialogManager.showDialogFragment(getFragmentManager(), mInvoiceDialogModel, this, getActivity());
        }
    }

    private void refreshAddressLayouts() {
        // With the address hidden, all five address and delivery layouts are set to GONE,
        // including the merged address row and the date row.
        if (dispatchModel.invoiceInfoViewModel.isShowAddress) {
            refreshDispatchTypeShow();
            refreshAddressEdit();
            refreshDispatchDetailShow();
            dispatchTypeLayout.setVisibility(View.VISIBLE);
        } else {
            dispatchMergeAddressLayout.setVisibility(View.GONE);
            initAddressEdit_layout.setVisibility(View.GONE);
            dispatchAddressLayout.setVisibility(View.GONE);
            dispatchTypeLayout.setVisibility(View.GONE);
            dispatchDateLayout.setVisibility(View.GONE);
        }
    }

    public void refreshInvoiceTitleGroup() {
        // The title group shows when the ticket has a title or invoices are supported, and is
        // hidden otherwise.
        if (dispatchModel.invoiceInfoViewModel.ticketHasTitle) {
            invoiceTitleGroup.setVisibility(View.VISIBLE);
            invoiceTitleGroup.refreshTitles();
        } else if (dispatchModel.invoiceInfoViewModel.isSupportInvoice) {
            invoiceTitleGroup.setVisibility(View.VISIBLE);
            invoiceTitleGroup.refreshTitles();
        } else {
            invoiceTitleGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean hasInitAddressEdit() {
        // Reports no initial address edit whenever the address section is hidden, whatever the
        // base would return.
        if (dispatchModel.invoiceInfoViewModel.isShowAddress) {
            return super.hasInitAddressEdit();
        } else {
            return false;
        }
    }

    @Override
    protected ArrayList<FlightDispatchPickerViewModel> generateDispatchPickerList() {
        ArrayList<FlightDispatchPickerViewModel> pickerList = super.generateDispatchPickerList();
        // A zero EMS fee adds a policy-free express entry to the base list, so a priceValue of 0
        // yields the base entries plus one. A null entry from DispatchUtil is skipped.
        if (dispatchImportContentModel.sendFeeForEMS.priceValue == 0) {
            FlightDispatchPickerViewModel freeEMSVM = DispatchUtil.genDispatchFreePickerViewModel(dispatchImportContentModel,
                    EFlightDeliveryType.eExpress, EFlightDispatchActivityType.NONE_ACTIVITY,
                    FlightDispatchFreeTypeEnum.PolicyEMSFree);
            if (freeEMSVM != null)
                pickerList.add(freeEMSVM);
        }
        return pickerList;
    }

}

/*
 * Shows the invoice-type choice for an order and reports the chosen type to a listener.
 * setArgumentAndRefreshView narrows the given models to at most one paper-type entry followed by
 * one e-invoice entry, then updateView shows either two radio buttons or a single text label. Both
 * a radio check and the label case go through setInvoiceTypeResult, which stores selectedModel and
 * calls the listener; the sample link later hands that same selectedModel to the listener. Set the
 * listener before setArgumentAndRefreshView, because the label case notifies at once and an unset
 * listener drops that call.
 */
package ctrip.android.flight.dispatch.common.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import ctrip.android.flight.dispatch.R;
import ctrip.android.flight.order.common.model.FlightDispatchInvoiceTypeEnum;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightDispatchInnerInterface;
import ctrip.android.flight.order.common.subbundle.dispatch.util.FlightDispatchInvoiceUtil;
import ctrip.android.flight.order.inland.model.FlightInvoiceTypeViewModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class FlightInvoiceTypeViewBar extends FrameLayout implements View.OnClickListener{
    private TextView invoiceTypeText;
    private TextView sampleLink;
    private RadioGroup invoiceTypeGroup;
    private RadioButton firstRadio;
    private RadioButton secondRadio;

    /**
     * Optional; every notify method checks it for null, so events raised while it is unset are
     * lost.
     */
    private FlightDispatchInnerInterface.InvoiceTypeViewInterface viewListener = null;
    /**
     * Holds at most two models: the paper-type entry, if any, always comes before the e-invoice
     * entry.
     */
    private ArrayList<FlightInvoiceTypeViewModel> invoiceTypeModels = new ArrayList<>();
    /**
     * Type requested by the caller; used to pre-check the matching radio or, when no model is
     * available, to build a bare model carrying just this type.
     */
    private FlightDispatchInvoiceTypeEnum invoiceType = FlightDispatchInvoiceTypeEnum.NULL;
    /**
     * Last reported selection; null until updateView or a radio change sets it, so the sample link
     * can pass null on.
     */
    private FlightInvoiceTypeViewModel selectedModel = null;

    public FlightInvoiceTypeViewBar(@NonNull Context context) {
        super(context);
        initView();
    }

    public FlightInvoiceTypeViewBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FlightInvoiceTypeViewBar(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout into this view itself, caches its children and wires the sample link and
     * radio group; all three constructors call it.
     */
    private void initView()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(R.layout.view_flight_bar_invoice_type_select, this);
        if (layout != null) {
            invoiceTypeText = layout.findViewById(R.id.tv_flight_invoice_type_text);
            sampleLink = layout.findViewById(R.id.tv_flight_invoice_type_sample_link);
            invoiceTypeGroup = layout.findViewById(R.id.radio_group_flight_invoice_type);
            firstRadio = layout.findViewById(R.id.rb_flight_invoice_type_first);
            secondRadio = layout.findViewById(R.id.rb_flight_invoice_type_second);

            sampleLink.setOnClickListener(this);
            invoiceTypeGroup.setOnCheckedChangeListener(checkChangeListener);
        }
    }

    public void setInvoiceTypeListener(FlightDispatchInnerInterface.InvoiceTypeViewInterface listener)
    {
        viewListener = listener;
    }

    public void setArgumentAndRefreshView(FlightDispatchInvoiceTypeEnum type, ArrayList<FlightInvoiceTypeViewModel> models)
    {
        // Null or empty input leaves the previous type, models and view untouched.
        if (models == null || models.isEmpty()) {
            return;
        }
        invoiceType = type;
        filterInvoiceTypeModels(models);
        updateView();
    }

    private void updateView()
    {
        // Both widgets start hidden and exactly one of them is shown below.
        invoiceTypeText.setVisibility(GONE);
        invoiceTypeGroup.setVisibility(GONE);
        // This branch refills the radios from indices 0 and 1, so it needs both filtered models to
        // be present.
        if (FlightDispatchInvoiceUtil.isInvoiceTypeOptional(invoiceTypeModels)) {
            invoiceTypeGroup.setVisibility(VISIBLE);
            // Clearing drops the previous check first; RadioGroup reports the clear with id -1,
            // for which findViewById returns null, so the listener ignores it.
            invoiceTypeGroup.clearCheck();
            if (firstRadio != null && secondRadio != null) {
                FlightInvoiceTypeViewModel firstModel = invoiceTypeModels.get(0);
                firstRadio.setText(getInvoiceTypeText(firstModel));
                firstRadio.setTag(firstModel);

                FlightInvoiceTypeViewModel secondModel = invoiceTypeModels.get(1);
                secondRadio.setText(getInvoiceTypeText(secondModel));
                secondRadio.setTag(secondModel);
            }
            // Checks the first radio whose model type equals invoiceType, and setChecked fires
            // checkChangeListener, which stores, notifies and logs. Example: invoiceType EInvoice
            // with models [TravelItinerary, EInvoice] checks the second radio. If no type matches,
            // nothing is checked and no selection is reported.
            for (int i = 0; i < invoiceTypeGroup.getChildCount();i++) {
                RadioButton button = (RadioButton) invoiceTypeGroup.getChildAt(i);
                FlightInvoiceTypeViewModel model = (FlightInvoiceTypeViewModel) button.getTag();
                if (invoiceType == model.invoiceType) {
                    button.setChecked(true);
                    break;
                }
            }
        } else {
            invoiceTypeText.setVisibility(VISIBLE);
            FlightInvoiceTypeViewModel model;
            if (FlightDispatchInvoiceUtil.isInvoiceTypeAvailable(invoiceTypeModels)) {
                /* 可用报销凭证类型只有一种，则最终使用可用的报销凭证类型 */
                model = invoiceTypeModels.get(0);
            } else {
                // With no usable model, a bare one holding only the requested type is reported, so
                // its label comes from the type fallback in getInvoiceTypeText.
                model = new FlightInvoiceTypeViewModel();
                model.invoiceType = invoiceType;
            }
            invoiceTypeText.setText(getInvoiceTypeText(model));
            // Unlike the radio path, this reports the result without any user action and without
            // logging.
            setInvoiceTypeResult(model);
        }
    }

    private void setInvoiceTypeResult(FlightInvoiceTypeViewModel model)
    {
        selectedModel = model;
        notifyInvoiceTypeSelect(selectedModel);
    }

    /**
     * Empty for null; otherwise the model's own name, or when that is empty a fixed electronic or
     * paper label chosen by the e-invoice test.
     */
    private String getInvoiceTypeText(FlightInvoiceTypeViewModel model)
    {
        if (model == null) {
            return "";
        } else {
            if (StringUtil.emptyOrNull(model.invoiceTypeName)) {
                return FlightDispatchInvoiceUtil.isEInvoiceType(model.invoiceType) ? "电子" : "纸质";
            } else {
                return model.invoiceTypeName;
            }
        }
    }

    /**
     * Rebuilds invoiceTypeModels in a fixed order regardless of input order: the first
     * TravelItinerary, Balance or Package entry, then the first EInvoice entry; other types and
     * later duplicates are dropped. Example: [EInvoice, Balance, TravelItinerary] becomes
     * [Balance, EInvoice].
     */
    private void filterInvoiceTypeModels(ArrayList<FlightInvoiceTypeViewModel> models)
    {
        if (models == null || models.isEmpty()) {
            return;
        }
        if (invoiceTypeModels == null) {
            invoiceTypeModels = new ArrayList<>();
        } else {
            invoiceTypeModels.clear();
        }
        /* 优先展示纸质报线 */
        for (FlightInvoiceTypeViewModel model : models) {
            if (model.invoiceType == FlightDispatchInvoiceTypeEnum.TravelItinerary || model.invoiceType == FlightDispatchInvoiceTypeEnum.Balance || model.invoiceType == FlightDispatchInvoiceTypeEnum.Package) {
                invoiceTypeModels.add(model);
                break;
            }
        }
        for (FlightInvoiceTypeViewModel model : models) {
            if (model.invoiceType == FlightDispatchInvoiceTypeEnum.EInvoice) {
                invoiceTypeModels.add(model);
                break;
            }
        }
    }
    /**
     * Turns a user or programmatic check into a result through the model stored in the radio's
     * tag; a radio without a tag is ignored.
     */
    private RadioGroup.OnCheckedChangeListener checkChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            RadioButton button = findViewById(checkedId);
            if (button != null) {
                FlightInvoiceTypeViewModel model = (FlightInvoiceTypeViewModel) button.getTag();
                if (model != null) {
                    setInvoiceTypeResult(model);
                    logInvoiceTypeChoose(model);
                }
            }
        }
    };

    private void notifyInvoiceTypeSelect(FlightInvoiceTypeViewModel model)
    {
        if (viewListener != null) {
            viewListener.onInvoiceTypeSelect(model);
        }
    }

    private void notifyInvoiceSampleOpen(FlightInvoiceTypeViewModel model)
    {
        if (viewListener != null) {
            viewListener.onInvoiceSampleOpen(model);
        }
    }

    @Override
    public void onClick(View v) {
        // The selection passed on may be null if no type has been resolved yet.
        if (v.getId() == R.id.tv_flight_invoice_type_sample_link) {
            notifyInvoiceSampleOpen(selectedModel);
            logInvoiceDemoClick();
        }
    }

    /**
     * Logs which kind was picked: one code for e-invoice and another for every other type.
     */
    private void logInvoiceTypeChoose(FlightInvoiceTypeViewModel selectedModel)
    {
        if (selectedModel != null) {
            String content;
            if (FlightDispatchInvoiceUtil.isEInvoiceType(selectedModel.invoiceType)) {
                content = "c_einvoice_choose";
            } else {
                content = "c_paperinvoice_choose";
            }
            CtripActionLogUtil.logCode(content);
        }
    }

    private void logInvoiceDemoClick()
    {
        CtripActionLogUtil.logCode("c_invoicedemo_click");
    }
}

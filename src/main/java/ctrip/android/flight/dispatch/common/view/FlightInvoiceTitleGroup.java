/*
 * Renders a selector of invoice titles from an InvoiceInfoViewModel, either as one merged row or
 * as one row per title, switched by a selectable "alone" container. Callers must call setViewModel
 * before refreshTitles or any click, because building the rows reads the model's invoiceTitleList
 * and mergeTitleModel. The hint and label setters only store values, and these are copied into
 * each row's model when rows are rebuilt, so set them before refreshTitles. Each row receives the
 * shared click listener and refreshTitleListener. A row reports an edited title through that
 * listener, which updates the model and rebuilds every row.
 */
package ctrip.android.flight.dispatch.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ctrip.android.flight.dispatch.R;
import ctrip.android.flight.order.common.model.FlightInvoiceTitleViewModel;
import ctrip.android.flight.order.common.model.InvoiceInfoViewModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightDispatchProxyInterface;
import ctrip.android.flight.util.FlightUtil;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.StringUtil;

public class FlightInvoiceTitleGroup extends LinearLayout implements View.OnClickListener {

    /**
     * Its selected state mirrors invoiceInfoViewModel.isShowAllInvoiceTitle. It is visible only
     * when there is more than one title and supportAllInvoiceTitle is set.
     */
    private ViewGroup aloneCheckContainer;
    private LinearLayout titleContainer;
    private InvoiceInfoViewModel invoiceInfoViewModel;
    /**
     * The three tax-number edit flags are read once from FlightUtil in initView and passed
     * unchanged to every row.
     */
    protected boolean isShowPersonalTitleTaxNoEdit = false;
    protected boolean isShowCompanyTitleTaxNoEdit = false;
    protected boolean isShowGovernmentTitleTaxNoEdit = false;
    private InvoiceTitleClickListener titleClickListener;
    /**
     * The hints, labels and switches below are written into each row's view model on every
     * rebuild, so a change shows only after the next refreshTitles.
     */
    private String personalTaxNOHint = "";
    private String companyTaxNOHint = "";
    private String governmentTaxNOHint = "";
    public String governmentLabel = "";
    public boolean governmentLabelSwitch = false;
    public String taxNOAssociateLabel = "";
    public boolean taxNOAssociateLabelSwitch = false;
    private boolean supportAllInvoiceTitle = false;

    private int taxNumberInvalidIndex = -1;//有invoice title税号非法

    /**
     * Compares titles case-insensitively and updates every list entry that matches, not only the
     * first. Null new values are stored as "". An empty or null matchTitle returns before any
     * rebuild.
     */
    private InvoiceTitleUpdateListener refreshTitleListener = (matchTitle, newTitle, newTaxNO) -> {
        if (StringUtil.emptyOrNull(matchTitle)) return;
        if (invoiceInfoViewModel.invoiceTitleList != null) {
            for (FlightInvoiceTitleViewModel item : invoiceInfoViewModel.invoiceTitleList) {
                if (matchTitle.equalsIgnoreCase(item.getInvoiceTitle())) {
                    item.setInvoiceTitle(true, newTitle == null ? "" : newTitle);
                    item.setInvoiceTaxNO(true, newTaxNO == null ? "" : newTaxNO);
                    // The associate tax number used for statistics is cleared, since the title and
                    // tax number it was paired with have changed.
                    item.setInvoiceAssociateTaxNOForStatistics(true, "");
                }
            }
        }
        if (null != invoiceInfoViewModel.mergeTitleModel && matchTitle.equalsIgnoreCase(invoiceInfoViewModel.mergeTitleModel.getInvoiceTitle())) {
            invoiceInfoViewModel.mergeTitleModel.setInvoiceTitle(true, newTitle == null ? "" : newTitle);
            invoiceInfoViewModel.mergeTitleModel.setInvoiceTaxNO(true, newTaxNO == null ? "" : newTaxNO);
            invoiceInfoViewModel.mergeTitleModel.setInvoiceAssociateTaxNOForStatistics(true, "");
        }
        // Rebuilds the rows, which also replaces the row view that raised this update.
        refreshTitles();
    };

    public FlightInvoiceTitleGroup(Context context) {
        super(context);
        initView(context);
    }

    public FlightInvoiceTitleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The layout is inflated without a parent and then added with MATCH_PARENT width and
     * WRAP_CONTENT height.
     */
    private void initView(Context context) {
        View contentView = View.inflate(context, R.layout.layout_invoice_title_group, null);
        titleContainer = contentView.findViewById(R.id.title_container);
        aloneCheckContainer = contentView.findViewById(R.id.alone_checkbox_container);
        aloneCheckContainer.setOnClickListener(this);

        isShowPersonalTitleTaxNoEdit = FlightUtil.isShowPersonalTaxNOEdit();
        isShowCompanyTitleTaxNoEdit = FlightUtil.isShowCompanyTaxNOEdit();
        isShowGovernmentTitleTaxNoEdit = FlightUtil.isShowGovernmentTaxNOEdit();

        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onClick(View v) {
        // A fast repeat tap is dropped before the selection toggles, so one tap never flips the
        // state twice.
        if (null == v || CheckDoubleClick.isFastDoubleClick()) return;
        if (v.getId() == R.id.alone_checkbox_container) {
            if (aloneCheckContainer.isSelected()) {// uncheck it
                aloneCheckContainer.setSelected(false);
                CtripActionLogUtil.logCode("c_alone_uncheck");
            } else {
                aloneCheckContainer.setSelected(true);
                CtripActionLogUtil.logCode("c_alone_check");
            }
            //更新状态
            invoiceInfoViewModel.isShowAllInvoiceTitle = aloneCheckContainer.isSelected();
            updateCheckVisibility();
        }
    }

    /**
     * For example, with 3 titles and support on, the container shows. With 1 title it is hidden,
     * but rebuildTitleViews still follows the model flag.
     */
    private void updateCheckVisibility() {
        if (invoiceInfoViewModel.invoiceTitleList.size() > 1 && supportAllInvoiceTitle) {
            aloneCheckContainer.setVisibility(VISIBLE);
        } else {
            aloneCheckContainer.setVisibility(GONE);
        }
        rebuildTitleViews();
    }

    /**
     * Removes every row and recreates the rows from the model. Index -1 makes createTitleItemView
     * use mergeTitleModel instead of a list entry.
     */
    private void rebuildTitleViews() {
        titleContainer.removeAllViews();
        if (invoiceInfoViewModel.isShowAllInvoiceTitle) {
            for (int i = 0; i < invoiceInfoViewModel.invoiceTitleList.size(); i++) {
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                titleContainer.addView(createTitleItemView(i), params);
            }
        } else {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            titleContainer.addView(createTitleItemView(-1), params);
        }
    }

    /**
     * Only stores the model. Nothing renders until refreshTitles is called.
     */
    public void setViewModel(InvoiceInfoViewModel viewModel) {
        this.invoiceInfoViewModel = viewModel;
    }

    /**
     * Restores the selection from the model when one is set, then recomputes visibility and
     * rebuilds the rows.
     */
    public void refreshTitles() {
        if (null != invoiceInfoViewModel) {
            aloneCheckContainer.setSelected(invoiceInfoViewModel.isShowAllInvoiceTitle);
        }
        updateCheckVisibility();
    }

    public void setInvoiceTitleClickListener(InvoiceTitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    /**
     * Position stays -1 for the merged row and for a single-title list, otherwise it equals index.
     * For example, with 2 titles index 1 gives position 1, while with 1 title index 0 gives -1.
     * The row's model is modified in place with the current hints and labels.
     */
    private View createTitleItemView(int index) {
        FlightInvoiceTitleViewModel itemVM;
        int position = -1;
        if (index != -1) {
            itemVM = invoiceInfoViewModel.invoiceTitleList.get(index);
            position = invoiceInfoViewModel.invoiceTitleList.size() > 1 ? index : position;
        } else {
            itemVM = invoiceInfoViewModel.mergeTitleModel;
        }
        itemVM.personalTaxNOHint = personalTaxNOHint;
        itemVM.companyTaxNOHint = companyTaxNOHint;
        itemVM.governmentTaxNOHint = governmentTaxNOHint;

        itemVM.governmentLabel = governmentLabel;
        itemVM.governmentLabelSwitch = governmentLabelSwitch;
        itemVM.taxNOAssociateLabel = taxNOAssociateLabel;
        itemVM.taxNOAssociateLabelSwitch = taxNOAssociateLabelSwitch;

        FlightInvoiceTitleItemView titleItemView = new FlightInvoiceTitleItemView(getContext());
        titleItemView.setInvoiceTitleClickListener(titleClickListener);
        titleItemView.setRefreshTitleListener(refreshTitleListener);
        titleItemView.setArguments(itemVM, isShowCompanyTitleTaxNoEdit, isShowPersonalTitleTaxNoEdit, isShowGovernmentTitleTaxNoEdit, position);
        return titleItemView;
    }

    /**
     * Index is a child position in titleContainer, which matches the list position only while all
     * titles are shown. A negative or out-of-range index, or a missing container, returns without
     * effect. Otherwise the soft keyboard opens on that row's tax-number field.
     */
    public void handleTaxNumberInvalidView(int index) {
        if (index < 0) {
            return;
        }
        if (null == titleContainer) {
            return;
        }
        if (index >= titleContainer.getChildCount()) {
            return;
        }
        View v = titleContainer.getChildAt(index);
        if (null == v) {
            return;
        }
        if (v instanceof FlightInvoiceTitleItemView) {
            FlightInvoiceTitleItemView titleItemView = (FlightInvoiceTitleItemView) v;
            CtripInputMethodManager.showSoftInput(titleItemView.taxNoEdit);
        }
    }

    public void setPersonalTaxNOHint(String personalTaxNOHint) {
        this.personalTaxNOHint = personalTaxNOHint;
    }

    public void setCompanyTaxNOHint(String companyTaxNOHint) {
        this.companyTaxNOHint = companyTaxNOHint;
    }

    public void setGovernmentTaxNOHint(String governmentTaxNOHint) {
        this.governmentTaxNOHint = governmentTaxNOHint;
    }

    public void setGovernmentLabel(String governmentLabel) {
        this.governmentLabel = governmentLabel;
    }

    public void setGovernmentLabelSwitch(boolean governmentLabelSwitch) {
        this.governmentLabelSwitch = governmentLabelSwitch;
    }

    public void setTaxNOAssociateLabel(String taxNOAssociateLabel) {
        this.taxNOAssociateLabel = taxNOAssociateLabel;
    }

    public void setTaxNOAssociateLabelSwitch(boolean taxNOAssociateLabelSwitch) {
        this.taxNOAssociateLabelSwitch = taxNOAssociateLabelSwitch;
    }

    /**
     * Only stored and returned here. handleTaxNumberInvalidView takes its index as a parameter
     * instead.
     */
    public int getTaxNumberInvalidIndex() {
        return taxNumberInvalidIndex;
    }

    public void setTaxNumberInvalidIndex(int taxNumberInvalidIndex) {
        this.taxNumberInvalidIndex = taxNumberInvalidIndex;
    }

    /**
     * Only stored. It takes effect in the visibility check on the next refreshTitles or toggle.
     */
    public void setSupportAllInvoiceTitle(boolean isSupportAllInvoiceTitle) {
        this.supportAllInvoiceTitle = isSupportAllInvoiceTitle;
    }

    /**
     * Every row receives the same instance, set through setInvoiceTitleClickListener.
     */
    public interface InvoiceTitleClickListener {
        void onTitleClick(String title, String scene, FlightDispatchProxyInterface.InvoiceTitleSelectInterface selectInterface);
    }

    /**
     * Raised by rows. The group's refreshTitleListener implements it to rename matching titles and
     * rebuild.
     */
    public interface InvoiceTitleUpdateListener {
        void onInvoiceTitleUpdate(String matchTitle, String newTitle, String newTaxNO);
    }
}

/*
 * Renders one editable invoice title entry with three type tabs, a free-text title field used for
 * type 1, an info bar used for types 2 and 3, and a tax number field. setArguments stores the view
 * model and the tax field flags, then calls renderView(true), which sizes the tabs and applies the
 * selection and the field contents. A tab click changes viewModel.invoiceTitleType and re-renders
 * without resizing. The text watchers write typed values back into the same view model, and the
 * proxy and association callbacks update the model, the fields and the association pop view
 * together.
 */
package ctrip.android.flight.dispatch.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.order.common.model.FlightInvoiceTitleViewModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightDispatchProxyInterface;
import ctrip.android.flight.order.common.subbundle.dispatch.util.DispatchUtil;
import ctrip.android.flight.util.FlightABTestUtilLocal;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.flight.util.FlightStringUtil;
import ctrip.android.flight.view.common.widget.FlightInfoBar;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * Serves as its own click handler, as the selection proxy handed to the click listener, and as the
 * listener of the tax number association pop view.
 */
public class FlightInvoiceTitleItemView extends LinearLayout implements View.OnClickListener, FlightDispatchProxyInterface.InvoiceTitleSelectInterface, FlightDispatchProxyInterface.OnInvoiceTaxNOAssociateListener {

    protected TextView titleIndexView;
    protected TextView personalTitle;
    protected TextView companyTitle;
    protected TextView governmentTitle;
    protected LinearLayout titleEditLayout;
    protected EditText titleEdit;
    protected TextView errorContent;
    protected FlightInfoBar titleInfoBar;
    protected ViewGroup taxNoContainer;
    protected EditText taxNoEdit;
    /**
     * These three flags are set only through setArguments, and updateTitleSelection reads them to
     * decide per type whether taxNoContainer is shown.
     */
    protected boolean isShowPersonalTitleTaxNoEdit = false;
    protected boolean isShowCompanyTitleTaxNoEdit = false;
    protected boolean isShowGovernmentTitleTaxNoEdit = false;
    protected FlightInvoiceTitleViewModel viewModel;
    protected FlightInvoiceTaxNOAssociatePopView taxNOAssociatePopView;

    private FlightInvoiceTitleGroup.InvoiceTitleClickListener clickListener;
    private int source = -1;
    private FlightInvoiceTitleGroup.InvoiceTitleUpdateListener refreshListener;
    /**
     * Remembers that the association pop view was shown, so re-rendering the company type restores
     * it. Hiding it for other types does not clear this flag.
     */
    private boolean isTaxNOAssociateShowing = false;

    public FlightInvoiceTitleItemView(Context context) {
        super(context);
        initView();
    }

    public FlightInvoiceTitleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    protected void initView() {
        // The view is inflated without a root and added at the end with match-parent width.
        // Listeners are bound before it is attached.
        View view = View.inflate(getContext(), 1526923286, null);
        titleIndexView = (TextView) view.findViewById(1527119964);
        personalTitle = (TextView) view.findViewById(1594294625);
        companyTitle = (TextView) view.findViewById(1594294626);
        governmentTitle = (TextView) view.findViewById(1527119965);
        titleEditLayout = (LinearLayout) view.findViewById(1527119966);
        titleEdit = (EditText) view.findViewById(1527119967);
        errorContent = (TextView) view.findViewById(1527119968);
        titleInfoBar = (FlightInfoBar) view.findViewById(1527119969);
        taxNoContainer = (ViewGroup) view.findViewById(1527119970);
        taxNoEdit = (EditText) view.findViewById(1527119971);
        // A label width of 0 leaves only the value text of the info bar visible.
        titleInfoBar.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        titleInfoBar.setLabelWidth(0);
        taxNOAssociatePopView = (FlightInvoiceTaxNOAssociatePopView) view.findViewById(1527119972);
        bindListeners();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The default tab backgrounds and colours from the layout are kept unless the A/B check
        // returns true.
        applyTitleStyle();
    }

    private void applyTitleStyle() {
        if (FlightABTestUtilLocal.isFlightInlandOrderPageZelda()) {
            personalTitle.setBackgroundResource(1593966835);
            personalTitle.setTextColor(CtripBaseApplication.getInstance().getResources().getColorStateList(1510408271));
            companyTitle.setBackgroundResource(1593966835);
            companyTitle.setTextColor(CtripBaseApplication.getInstance().getResources().getColorStateList(1510408271));
            governmentTitle.setBackgroundResource(1593966835);
            governmentTitle.setTextColor(CtripBaseApplication.getInstance().getResources().getColorStateList(1510408271));
        }
    }

    private void bindListeners() {
        titleInfoBar.setOnClickListener(this);
        personalTitle.setOnClickListener(this);
        companyTitle.setOnClickListener(this);
        governmentTitle.setOnClickListener(this);
        // These watchers are attached once, so renderTitleContent's setText calls also run them.
        titleEdit.addTextChangedListener(titleTextWatcher);
        taxNoEdit.addTextChangedListener(taxNoTextWatcher);
        titleEdit.setOnFocusChangeListener(titleFocusListener);
    }

    private TextWatcher titleTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the personal type (1) takes its title from this field. For any other type,
            // edits here leave the model untouched.
            if (viewModel == null || viewModel.invoiceTitleType != 1) {
                return;
            }
            // The trimmed text is stored before the angle brackets are stripped. The setText below
            // re-enters this watcher with the cleaned text and overwrites the value. For example,
            // typing "a<b" first stores "a<b", then the re-entry stores "ab".
            viewModel.invoicePersonalTitle = s.toString().trim();
            String inputStr = s.toString();
            if (inputStr.contains("<") || inputStr.contains(">")) {
                titleEdit.setText(inputStr.replace("<", "").replace(">", ""));
                // setText resets the cursor, so it is moved back to the end of the cleaned text.
                titleEdit.setSelection(titleEdit.getText().length());
            }
            // Empty input or a hidden field clears the error, so only visible, non-empty input is
            // validated while typing.
            if (StringUtil.emptyOrNull(inputStr) || titleEdit.getVisibility() != VISIBLE) {
                errorContent.setVisibility(GONE);
            } else {
                // Typing uses the boolean check with a fixed message. Focus loss uses
                // checkInvoiceTitleValid, whose own message is shown instead.
                if (!DispatchUtil.checkInvoiceTitleValidity(inputStr)) {
                    errorContent.setVisibility(VISIBLE);
                    errorContent.setText("请填写正确的发票抬头");
                } else {
                    errorContent.setVisibility(GONE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher taxNoTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (viewModel == null) {
                return;
            }
            // The tax number goes to the model field of the current type. Type -1 or any other
            // value stores nothing.
            if (viewModel.invoiceTitleType == 1) {
                viewModel.invoicePersonalTaxNO = s.toString().trim();
            } else if (viewModel.invoiceTitleType == 2) {
                viewModel.invoiceCompanyTaxNO = s.toString().trim();
            } else if (viewModel.invoiceTitleType == 3) {
                viewModel.invoiceGovernmentTaxNO = s.toString().trim();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private View.OnFocusChangeListener titleFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Validation runs only when the field loses focus, and it checks the title stored in
            // the model rather than the raw edit text.
            if (hasFocus) {
                return;
            }
            validateTitle(viewModel.invoicePersonalTitle);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicking the info bar logs and delegates only when a click listener is set. The keyboard
        // on the tax field is hidden in either case.
        if (id == 1527119969) {
            if (clickListener != null) {
                CtripActionLogUtil.logCode("c_invoice_title");
                notifyTitleClick();
            }
            CtripInputMethodManager.hideSoftInput(taxNoEdit);
        } else if (id == 1594294625) {
            CtripActionLogUtil.logCode("c_title_private");
            // Each tab sets the type and re-renders with isRefresh false, so the selection and
            // contents change but the tab widths stay.
            viewModel.invoiceTitleType = 1;
            renderView(false);
        } else if (id == 1594294626) {
            CtripActionLogUtil.logCode("c_title_company");
            viewModel.invoiceTitleType = 2;
            renderView(false);
        } else if (id == 1527119965) {
            CtripActionLogUtil.logCode("c_title_government");
            viewModel.invoiceTitleType = 3;
            renderView(false);
        }
    }

    private void notifyTitleClick() {
        if (clickListener != null) {
            // Passing this object lets the listener report back through onTitleSelected or
            // onTitleEdited.
            FlightDispatchProxyInterface.InvoiceTitleSelectInterface proxyInterface = this;
            clickListener.onTitleClick(viewModel.getInvoiceTitle(), viewModel.getInvoiceTitleTypeEnum(), proxyInterface);
        }
    }

    /**
     * isRefresh is true only from setArguments, where the labels may have changed, so widths are
     * recomputed only then.
     */
    protected void renderView(boolean isRefresh) {
        if (viewModel == null) {
            return;
        }
        if (isRefresh) {
            updateTitleWidths();
        }
        updateTitleSelection();
        renderTitleContent();
    }

    /**
     * 计算抬头宽度
     */
    private void updateTitleWidths() {
        personalTitle.setText(viewModel.personalLabel);
        companyTitle.setText(viewModel.companyLabel);
        boolean isShowGovernmentTitle = viewModel.governmentLabelSwitch && StringUtil.isNotEmpty(viewModel.governmentLabel);
        if (isShowGovernmentTitle) {
            governmentTitle.setVisibility(VISIBLE);
            governmentTitle.setText(viewModel.governmentLabel);
        } else {
            governmentTitle.setVisibility(GONE);
        }
        // The usable width is the screen width minus 48dp, or minus 62dp when the government tab
        // is shown.
        int screenWidth = DeviceUtil.getScreenWidth() - DeviceUtil.getPixelFromDip((isShowGovernmentTitle ? 14 : 0) + 48);
        int personalTitleLength = FlightStringUtil.getStringBytesLength(viewModel.personalLabel);
        int companyTitleLength = FlightStringUtil.getStringBytesLength(viewModel.companyLabel);
        int governmentTitleLength = isShowGovernmentTitle ? FlightStringUtil.getStringBytesLength(viewModel.governmentLabel) : 0;
        int totalLength = personalTitleLength + companyTitleLength + governmentTitleLength;
        // Each tab gets a share of the usable width in proportion to the byte length of its label.
        // For example, with 900 px usable and lengths 4 and 8 with no government tab, the widths
        // are 300 and 600 and the government tab is 0. If every length is 0, the float division
        // gives NaN, which the int cast turns into 0.
        int personalTitleWidth = (int) ((personalTitleLength / (float) totalLength) * screenWidth);
        int companyTitleWidth = (int) ((companyTitleLength / (float) totalLength) * screenWidth);
        int governmentTitleWidth = (int) ((governmentTitleLength / (float) totalLength) * screenWidth);
        LinearLayout.LayoutParams personalTitleParams = (LinearLayout.LayoutParams) personalTitle.getLayoutParams();
        personalTitleParams.width = personalTitleWidth;
        personalTitle.setLayoutParams(personalTitleParams);
        LinearLayout.LayoutParams companyTitleParams = (LinearLayout.LayoutParams) companyTitle.getLayoutParams();
        companyTitleParams.width = companyTitleWidth;
        companyTitle.setLayoutParams(companyTitleParams);
        // The government tab's width is written even when it is hidden, in which case it is 0.
        LinearLayout.LayoutParams governmentTitleParams = (LinearLayout.LayoutParams) governmentTitle.getLayoutParams();
        governmentTitleParams.width = governmentTitleWidth;
        governmentTitle.setLayoutParams(governmentTitleParams);
    }

    private void updateTitleSelection() {
        if (viewModel == null) {
            return;
        }
        // Each known type sets all three tab states and chooses which input is visible. Type -1
        // hides every input. Any other value leaves the views as they were.
        switch (viewModel.invoiceTitleType) {
            case -1:
                personalTitle.setSelected(false);
                companyTitle.setSelected(false);
                governmentTitle.setSelected(false);
                titleEdit.setVisibility(GONE);
                errorContent.setVisibility(GONE);
                titleInfoBar.setVisibility(GONE);
                taxNoContainer.setVisibility(GONE);
                taxNOAssociatePopView.setVisibility(GONE);
                break;
            case 1:
                personalTitle.setSelected(true);
                companyTitle.setSelected(false);
                governmentTitle.setSelected(false);
                // Unlike the other cases, this case does not touch errorContent, so an earlier
                // error stays visible.
                titleEdit.setVisibility(VISIBLE);
                titleInfoBar.setVisibility(GONE);
                if (isShowPersonalTitleTaxNoEdit) {
                    taxNoContainer.setVisibility(VISIBLE);
                } else {
                    taxNoContainer.setVisibility(GONE);
                }
                taxNOAssociatePopView.setVisibility(GONE);
                CtripInputMethodManager.hideSoftInput(taxNoEdit);
                break;
            case 2:
                personalTitle.setSelected(false);
                companyTitle.setSelected(true);
                governmentTitle.setSelected(false);
                titleEdit.setVisibility(GONE);
                errorContent.setVisibility(GONE);
                titleInfoBar.setVisibility(VISIBLE);
                if (isShowCompanyTitleTaxNoEdit) {
                    taxNoContainer.setVisibility(VISIBLE);
                } else {
                    taxNoContainer.setVisibility(GONE);
                }
                // The company type is the only one that restores the association pop view from the
                // remembered flag.
                if (isTaxNOAssociateShowing) {
                    taxNOAssociatePopView.setVisibility(VISIBLE);
                } else {
                    taxNOAssociatePopView.setVisibility(GONE);
                }
                CtripInputMethodManager.hideSoftInput(titleEdit);
                break;
            case 3:
                personalTitle.setSelected(false);
                companyTitle.setSelected(false);
                governmentTitle.setSelected(true);
                titleEdit.setVisibility(GONE);
                errorContent.setVisibility(GONE);
                titleInfoBar.setVisibility(VISIBLE);
                if (isShowGovernmentTitleTaxNoEdit) {
                    taxNoContainer.setVisibility(VISIBLE);
                } else {
                    taxNoContainer.setVisibility(GONE);
                }
                taxNOAssociatePopView.setVisibility(GONE);
                CtripInputMethodManager.hideSoftInput(titleEdit);
                break;
        }
    }

    private void renderTitleContent() {
        if (viewModel == null) {
            return;
        }
        // These setText calls run the watchers: the title watcher stores the title only for type
        // 1, and the tax watcher stores the trimmed tax number for the current type.
        titleEdit.setText(viewModel.getInvoiceTitle());
        titleEdit.setHint(viewModel.getInvoiceTitleHint());
        titleInfoBar.setValueText(viewModel.getInvoiceTitle());
        titleInfoBar.setValueHintText(viewModel.getInvoiceTitleHint());
        taxNoEdit.setText(viewModel.getInvoiceTaxNO());
        taxNoEdit.setHint(viewModel.getInvoiceTaxNOHint());
    }

    public void setArguments(FlightInvoiceTitleViewModel viewModel, boolean isShowCompanyTitleTaxNoEdit,
                             boolean isShowPersonalTitleTaxNoEdit,
                             boolean isShowGovernmentTitleTaxNoEdit,
                             int source) {
        this.viewModel = viewModel;
        this.isShowCompanyTitleTaxNoEdit = isShowCompanyTitleTaxNoEdit;
        this.isShowPersonalTitleTaxNoEdit = isShowPersonalTitleTaxNoEdit;
        this.isShowGovernmentTitleTaxNoEdit = isShowGovernmentTitleTaxNoEdit;
        this.source = source;
        // With a null view model, renderView returns without touching any view.
        renderView(true);
    }

    public void setInvoiceTitleClickListener(FlightInvoiceTitleGroup.InvoiceTitleClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onTitleSelected(String title, String taxNO, long invoiceInfoID) {
        if (viewModel != null) {
            // A null title or tax number leaves that value unchanged. If both are null, the method
            // only hides the pop view.
            if (title != null) {
                viewModel.invoiceInfoID = invoiceInfoID;
                viewModel.setInvoiceTitle(title);
                // Only the info bar is updated directly; titleEdit is not refreshed here.
                titleInfoBar.setValueText(title);
            }
            if (taxNO != null) {
                viewModel.setInvoiceTaxNO(taxNO);
                // This setText runs the tax watcher, which also stores the trimmed value into the
                // current type's field.
                taxNoEdit.setText(taxNO);
                //设为空
                viewModel.setInvoiceAssociateTaxNOForStatistics("");
            }
        }
        hideTaxNOAssociatePopView();
    }

    @Override
    public void onTitleEdited(String lastTitle, String invoiceTitle, String taxNO) {
        LogUtil.d("FlightDispatch", "lastTitle= " + lastTitle + " ,invoiceTitle= " + invoiceTitle);
        // Without a refresh listener, the edit is only logged.
        if (refreshListener != null) {
            refreshListener.onInvoiceTitleUpdate(lastTitle, invoiceTitle, taxNO);
        }
    }

    /**
     * 公司抬头，抬头自动带出税务登记号
     */
    @Override
    public void onTitleTaxNOAssociated(String taxNO) {
        if (viewModel == null) {
            return;
        }

        // Association needs the switch on and a non-empty label, then the company type. These
        // early returns leave the pop view as it is.
        if (!viewModel.taxNOAssociateLabelSwitch || !StringUtil.isNotEmpty(viewModel.taxNOAssociateLabel)) {
            return;
        }

        if (viewModel.invoiceTitleType != 2) {
            return;
        }

        // The pop view is offered only when no tax number exists yet and the candidate is
        // non-empty. Otherwise it is hidden.
        if (StringUtil.isEmpty(viewModel.getInvoiceTaxNO()) && StringUtil.isNotEmpty(taxNO)) {
            showTaxNOAssociatePopView(taxNO);
        } else {
            hideTaxNOAssociatePopView();
        }
    }

    @Override
    public void onAssociateCancel() {
        hideTaxNOAssociatePopView();
        FlightActionLogUtil.logCodeForCommonAction("c_taxno_auto_cancel");
    }

    @Override
    public void onAssociateConfirm(String nsrsbh) {
        // A null candidate or view model skips the update, but the pop view is still hidden and
        // the confirm is still logged.
        if (viewModel != null && nsrsbh != null) {
            // Uses the boolean overloads for both the tax number and the statistics value, whereas
            // onTitleSelected clears the statistics value.
            viewModel.setInvoiceTaxNO(true, nsrsbh);
            taxNoEdit.setText(nsrsbh);
            viewModel.setInvoiceAssociateTaxNOForStatistics(true, nsrsbh);
        }

        hideTaxNOAssociatePopView();
        FlightActionLogUtil.logCodeForCommonAction("c_taxno_auto_ok");
    }

    public void setRefreshTitleListener(FlightInvoiceTitleGroup.InvoiceTitleUpdateListener listener) {
        refreshListener = listener;
    }

    /**
     * 显示办税登记号关联提示框
     */
    private void showTaxNOAssociatePopView(String taxNO) {
        // An empty candidate changes nothing, so the visibility flag stays as it was.
        if (null == taxNOAssociatePopView || StringUtil.isEmpty(taxNO)) {
            return;
        }

        taxNOAssociatePopView.setVisibility(VISIBLE);
        isTaxNOAssociateShowing = true;
        // The listener and arguments are set on every show, before renderView, so the pop view
        // always renders the latest candidate.
        taxNOAssociatePopView.setOnInvoiceTaxNOAssociateListener(this);
        taxNOAssociatePopView.setArguments(viewModel.taxNOAssociateLabel,taxNO);
        taxNOAssociatePopView.renderView();
        FlightActionLogUtil.logCodeForCommonAction("c_taxno_auto_show");
    }

    private void hideTaxNOAssociatePopView() {
        // Clearing the flag keeps the pop view hidden when the company type is re-rendered later.
        isTaxNOAssociateShowing = false;
        taxNOAssociatePopView.setVisibility(GONE);
    }

    private void validateTitle(String title) {
        // A non-empty message is shown verbatim. Null or empty means the title passed.
        String errorMessage = DispatchUtil.checkInvoiceTitleValid(title);
        if (!StringUtil.emptyOrNull(errorMessage)) {
            errorContent.setVisibility(VISIBLE);
            errorContent.setText(errorMessage);
        } else {
            errorContent.setVisibility(GONE);
        }
    }
}

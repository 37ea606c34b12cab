/*
 * Shows a bottom panel for adding or editing one invoice title and its taxpayer number, then saves
 * it through a remote request and returns the outcome to the host activity. onCreate reads the
 * invoice, mode flags and shared cache bean from the arguments; onCreateView wires the inputs,
 * whose text watchers and validators keep the error tip and confirm button in step. Confirming
 * strips spaces, runs three validators in turn, shows a blocking progress dialog and sends an add
 * or edit request. sotpCallback dismisses that dialog and either finishes the activity with a
 * result intent or reports the error and leaves the page open for retry.
 */
package ctrip.android.flight.dispatch.common.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.dispatch.R;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightSubDispatchFragment;
import ctrip.android.flight.order.common.subbundle.dispatch.util.DispatchUtil;
import ctrip.android.personinfo.CommonInfoSender;
import ctrip.android.personinfo.interfaces.ICommonInfoSotpCallback;
import ctrip.android.personinfo.invoice.model.InvoiceTitleManagerCacheBean;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SOTPClient;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.userinfo.CustomerUserInvoiceModel;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.StringUtil;

public class FlightInvoiceTitleEditFragment extends FlightSubDispatchFragment implements CtripHandleDialogFragmentEvent {
    public static String KEY_INVOICE_TITLE = "key_invoice_title";
    public static String KEY_IS_ADD_TITLE = "key_is_add_title";
    private CtripEditableInfoBar titleInfoBar;
    private CtripEditableInfoBar taxpayerInfoBar;
    private TextView errorTipView;
    private TextView confirmButton;
    /**
     * Working copies of the form values: filled from the passed invoice in onCreate, then
     * overwritten with the space-stripped input on each confirm, and read again by sotpCallback to
     * build the result.
     */
    private String invoiceTitle = "";
    private String titleType = "";
    private String taxpayerNumber = "";
    /**
     * Request and response state shared with the sender; the save outcome is read from its success
     * flag, result text and title list.
     */
    private InvoiceTitleManagerCacheBean invoiceTitleCache;
    /**
     * Starts as an empty model so its fields can be read safely when no invoice is passed; in edit
     * mode it supplies the record id and the fields this form does not edit.
     */
    private CustomerUserInvoiceModel originalInvoice = new CustomerUserInvoiceModel();
    private boolean isAddTitle = false;
    /**
     * Record id returned to the caller; 0 unless the passed invoice or, after an add, a matching
     * title in the cache list sets it.
     */
    protected long invoiceIndex = 0;
    protected ViewGroup layoutContainer;
    protected int dispatchType = 0;
    private CtripProcessDialogFragmentV2 progressDialog;

    public static FlightInvoiceTitleEditFragment getNewInstance(Bundle bundle) {
        FlightInvoiceTitleEditFragment fragment = new FlightInvoiceTitleEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Arguments are optional; without them the fields keep their empty defaults and
     * invoiceTitleCache stays null. The host's view data is reused as the cache bean so both sides
     * see the same object. Only dispatch types 1 and 2 choose a page code; any other value leaves
     * PageCode as it was.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.getSerializable(KEY_INVOICE_TITLE) != null) {
                originalInvoice = (CustomerUserInvoiceModel) bundle.getSerializable(KEY_INVOICE_TITLE);
                if (originalInvoice == null) {
                    originalInvoice = new CustomerUserInvoiceModel();
                }
                invoiceTitle = originalInvoice.title;
                taxpayerNumber = originalInvoice.taxpayerNumber;
                titleType = originalInvoice.titleType;
                invoiceIndex = originalInvoice.inforID;
            }
            dispatchType = bundle.getInt("key_of_dispatch_type");
            isAddTitle = bundle.getBoolean(KEY_IS_ADD_TITLE);
            if (mViewData != null) {
                invoiceTitleCache = (InvoiceTitleManagerCacheBean) mViewData;
            } else {
                invoiceTitleCache = new InvoiceTitleManagerCacheBean();
            }
        }
        if (dispatchType == 1) {
            PageCode = "flight_widget_invoice_edit_inland";
        } else if (dispatchType == 2) {
            PageCode = "flight_widget_invoice_edit_int";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resize mode lets the bottom panel move above the keyboard, and the keyboard starts
        // hidden until onResume asks for focus.
        View contentView = inflater.inflate(R.layout.flight_widget_invoice_edit_layout, null);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        confirmButton = (TextView) contentView.findViewById(R.id.flight_edit_invoice_ok_btn);
        titleInfoBar = (CtripEditableInfoBar) contentView.findViewById(R.id.flight_input_invoice_title);
        taxpayerInfoBar = (CtripEditableInfoBar) contentView.findViewById(R.id.flight_input_invoice_taxpayer_number);
        errorTipView = (TextView) contentView.findViewById(R.id.flight_invoice_title_error_tip);
        layoutContainer = (ViewGroup) contentView.findViewById(R.id.flight_edit_invoice_container);
        confirmButton.setOnClickListener(clickListener);
        // A tap on the root view outside the panel is treated as dismissal by clickListener.
        contentView.setOnClickListener(clickListener);
        titleInfoBar.showTitleTextView(false);
        // The watcher is attached before the prefilled title is set, so the initial text is
        // validated at once and the confirm button starts disabled when the title is empty or
        // invalid.
        titleInfoBar.getmEditText().addTextChangedListener(titleWatcher);
        titleInfoBar.setEditorText(invoiceTitle);
        titleInfoBar.setMaxLength(37);
        taxpayerInfoBar.showTitleTextView(false);
        taxpayerInfoBar.getmEditText().addTextChangedListener(taxpayerWatcher);
        taxpayerInfoBar.setEditorText(taxpayerNumber);
        taxpayerInfoBar.setMaxLength(30);
        // Limits the taxpayer field to the characters listed in the string resource, on top of the
        // 30-character limit.
        taxpayerInfoBar.getmEditText().setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.taxpayerNumInputFormat)));
        LinearLayout emptyInvoiceViewLine = (LinearLayout) contentView.findViewById(R.id.flight_empty_aria);
        if (emptyInvoiceViewLine != null) {
            // The empty-area row is visible only when titleType is non-empty and exactly "B"; for
            // example, "" or "A" hides it.
            emptyInvoiceViewLine.setVisibility(!StringUtil.isNotEmpty(titleType) || !titleType.equals("B") ? View.GONE : View.VISIBLE);
        }
        startAnim();
        return contentView;
    }

    @Override
    public void onResume() {
        // Focus is requested before super.onResume so the title field is the input target when the
        // page becomes active.
        if (titleInfoBar != null) {
            titleInfoBar.requestEditFocus();
        }
        super.onResume();
    }

    private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {
        @Override
        public void onLogoClick(View v) {
            if (titleInfoBar != null) {
                CtripInputMethodManager.hideSoftInput(titleInfoBar.getmEditText());
            }
        }

        @Override
        public void onTitleClick(View v) {
        }

        // Reached from the confirm button through clickListener. Spaces are stripped before
        // validation, so " AB C " is checked and saved as "ABC". The validators short-circuit: the
        // first to fail shows its message and disables the button, and the request is sent only
        // when all pass.
        @Override
        public void onButtonClick(View v) {
            CtripActionLogUtil.logCode("c_finish");
            invoiceTitle = titleInfoBar.getEditorText().replace(" ", "");
            taxpayerNumber = taxpayerInfoBar.getEditorText().replace(" ", "");
            if (validateTitle(invoiceTitle) && validateNotPureDigits(invoiceTitle) && validateNotForbiddenWord(invoiceTitle)) {
                CustomerUserInvoiceModel curInvoice = new CustomerUserInvoiceModel();
                curInvoice.title = invoiceTitle;
                curInvoice.taxpayerNumber = taxpayerNumber;
                curInvoice.titleType = titleType;
                if (titleInfoBar != null) {
                    CtripInputMethodManager.hideSoftInput(titleInfoBar.getmEditText());
                }
                if (taxpayerInfoBar != null) {
                    CtripInputMethodManager.hideSoftInput(taxpayerInfoBar.getmEditText());
                }

                // The progress dialog can't be dismissed by back, an outside tap or cancel, so the
                // user can't send a second request while one is in flight; sotpCallback dismisses
                // it.
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "addEditInvoiceTitle");
                builder.setBackable(false).setSpaceable(false).setDialogContext("保存中…").setBussinessCancleable(false);
                progressDialog = (CtripProcessDialogFragmentV2) CtripDialogManager.showDialogFragment(getActivity().getSupportFragmentManager(),
                        builder.creat(), FlightInvoiceTitleEditFragment.this, getActivity());
                // An add sends only title, taxpayer number and type. An edit also copies the
                // record id and the bank, credit code, address and phone fields from the original
                // invoice, so they go out unchanged with the request.
                if (isAddTitle) {
                    CommonInfoSender.getInstance().sendAddInvoiceTitle(invoiceTitleCache, curInvoice, sotpCallback);
                } else {
                    curInvoice.inforID = originalInvoice.inforID;
                    curInvoice.bankAccount = originalInvoice.bankAccount;
                    curInvoice.bankName = originalInvoice.bankName;
                    curInvoice.socialCreditCode = originalInvoice.socialCreditCode;
                    curInvoice.companyAddress = originalInvoice.companyAddress;
                    curInvoice.companyTelephone = originalInvoice.companyTelephone;
                    CommonInfoSender.getInstance().sendEditInvoiceTitle(invoiceTitleCache, curInvoice, sotpCallback);
                }
            }
        }
    };
    private ICommonInfoSotpCallback sotpCallback = new ICommonInfoSotpCallback() {
        // The progress dialog is dismissed first on every outcome, so the UI is never left
        // blocked.
        @Override
        public void onResponse(String nJsonTag, BusinessResponseEntity entity, SOTPClient.SOTPError sotpError) {
            if (progressDialog != null) {
                progressDialog.dismissSelf();
            }
            if (sotpError == null) {
                // 保存发票抬头失败
                if (invoiceTitleCache == null) {
                    CommonUtil.showToast("保存失败，请稍后再试");
                    return;
                }
                // After an add, the new record id is taken from the first cached entry whose title
                // equals the entered one; with no match, invoiceIndex keeps its earlier value.
                if (isAddTitle && invoiceTitleCache.invoiceTitleList != null && invoiceTitleCache.invoiceTitleList.size() > 0) {
                    for (CustomerUserInvoiceModel curInvoice : invoiceTitleCache.invoiceTitleList) {
                        if (invoiceTitle.equals(curInvoice.title)) {
                            invoiceIndex = curInvoice.inforID;
                            break;
                        }
                    }
                }
                // The activity ends with RESULT_OK on both business success and failure; the
                // caller must read the "success" extra to tell them apart. On success the previous
                // title is also returned so the caller can find the entry that changed.
                if (getActivity() != null) {
                    Intent intent = new Intent();
                    if (invoiceTitleCache.isExecuteSuccess) {
                        intent.putExtra("invoice_title", invoiceTitle);
                        intent.putExtra("invoice_taxid", taxpayerNumber);
                        intent.putExtra("invoice_index", invoiceIndex);
                        intent.putExtra("success", true);
                        intent.putExtra("invoice_last_title", originalInvoice.title);
                        intent.putExtra(KEY_IS_ADD_TITLE, isAddTitle);
                    } else {
                        CommonUtil.showToast(invoiceTitleCache.result);
                        intent.putExtra("invoice_title", "");
                        intent.putExtra("invoice_taxid", "");
                        intent.putExtra("success", false);
                        intent.putExtra(KEY_IS_ADD_TITLE, isAddTitle);
                    }
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            } else {
                // Neither branch finishes the activity, so the form stays filled and the user can
                // tap confirm again. An error with no errorInfo and another code shows nothing.
                if (sotpError.errorCode == 90001) { // 无网络处理
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, null);
                    builder.setBackable(true).setSpaceable(true);
                    CtripServerManager.showNoNetworkDialogFragment(getFragmentManager(), builder.creat(), FlightInvoiceTitleEditFragment.this, null);
                } else if(sotpError.errorInfo != null) {
                    CommonUtil.showToast(sotpError.errorInfo);
                }
            }
        }
    };
    /**
     * Shared by the confirm button and the root view: the button id runs the save flow, and any
     * other view hides both keyboards and closes the activity without a result.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.flight_edit_invoice_ok_btn) {
                titleClickListener.onButtonClick(v);
            } else {
                if (titleInfoBar != null) {
                    CtripInputMethodManager.hideSoftInput(titleInfoBar.getmEditText());
                }
                if (taxpayerInfoBar != null) {
                    CtripInputMethodManager.hideSoftInput(taxpayerInfoBar.getmEditText());
                }
                getActivity().finish();
            }
        }
    };
    private TextWatcher titleWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Angle brackets are removed as they are typed: "a<b" becomes "ab" with the cursor moved
        // to the end. setText fires this watcher again with the cleaned text, and that second pass
        // validates "ab". The outer pass then validates the raw "a<b", so the final button state
        // comes from the unstripped text.
        @Override
        public void afterTextChanged(Editable s) {
            String tmpInput = s.toString();
            if (tmpInput.contains("<") || tmpInput.contains(">")) {
                EditText editText = titleInfoBar.getmEditText();
                String validUIContent = tmpInput.replace("<", "").replace(">", "");
                editText.setText(validUIContent);
                editText.setSelection(editText.getText().length());
            }
            validateTitle(tmpInput);
        }
    };
    private TextWatcher taxpayerWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Same bracket stripping as the title watcher, without validation, so the taxpayer number
        // never affects the confirm button.
        @Override
        public void afterTextChanged(Editable s) {
            String tmpInput = s.toString();
            if (tmpInput.contains("<") || tmpInput.contains(">")) {
                EditText editText = taxpayerInfoBar.getmEditText();
                String validUIContent = tmpInput.replace("<", "").replace(">", "");
                editText.setText(validUIContent);
                editText.setSelection(editText.getText().length());
            }
        }
    };

    /**
     * Like the other two validators, this writes the error tip and button state as a side effect,
     * so whichever validator ran last decides what the user sees. Empty input hides the tip but
     * disables the button, so an empty field shows no error.
     */
    private boolean validateTitle(String title) {
        if (StringUtil.emptyOrNull(title)) {
            errorTipView.setVisibility(View.GONE);
            confirmButton.setEnabled(false);
            return false;
        } else {
            // The format rule lives in DispatchUtil; this method only maps its answer to the tip
            // and button.
            if (DispatchUtil.checkInvoiceTitleValidity(title)) {
                errorTipView.setVisibility(View.GONE);
                confirmButton.setEnabled(true);
                return true;
            } else {
                errorTipView.setVisibility(View.VISIBLE);
                errorTipView.setText("请填写正确的发票抬头");
                confirmButton.setEnabled(false);
                return false;
            }
        }
    }

    /**
     * Rejects the title when StringUtil.isNumString returns anything other than 0; only a 0 result
     * passes.
     */
    private boolean validateNotPureDigits(String title) {
        if (StringUtil.emptyOrNull(title)) {
            errorTipView.setVisibility(View.GONE);
            confirmButton.setEnabled(false);
            return false;
        } else {
            if (StringUtil.isNumString(title) == 0) {
                errorTipView.setVisibility(View.GONE);
                confirmButton.setEnabled(true);
                return true;
            } else {
                errorTipView.setVisibility(View.VISIBLE);
                errorTipView.setText("请填写正确的发票抬头，内容不可为纯数字");
                confirmButton.setEnabled(false);
                return false;
            }
        }
    }

    /**
     * Rejects a title that matches one of five fixed words exactly, each with its own message. The
     * match is whole-string and case-sensitive, so a longer title that contains one of the words
     * passes.
     */
    private boolean validateNotForbiddenWord(String title) {
        if (StringUtil.emptyOrNull(title)) {
            errorTipView.setVisibility(View.GONE);
            confirmButton.setEnabled(false);
            return false;
        } else {
            if (title.equals("单位")) {
                errorTipView.setVisibility(View.VISIBLE);
                errorTipView.setText("请填写正确的发票抬头，内容不可为单位");
                confirmButton.setEnabled(false);
                return false;
            } else if (title.equals("公司")) {
                errorTipView.setVisibility(View.VISIBLE);
                errorTipView.setText("请填写正确的发票抬头，内容不可为公司");
                confirmButton.setEnabled(false);
                return false;
            } else if (title.equals("机票款")) {
                errorTipView.setVisibility(View.VISIBLE);
                errorTipView.setText("请填写正确的发票抬头，内容不可为机票款");
                confirmButton.setEnabled(false);
                return false;
            } else if (title.equals("发票")) {
                errorTipView.setVisibility(View.VISIBLE);
                errorTipView.setText("请填写正确的发票抬头，内容不可为发票");
                confirmButton.setEnabled(false);
                return false;
            } else if (title.equals("示例旅行客户")) {
                errorTipView.setVisibility(View.VISIBLE);
                errorTipView.setText("请填写正确的发票抬头，内容不可为示例旅行客户");
                confirmButton.setEnabled(false);
                return false;
            } else {
                errorTipView.setVisibility(View.GONE);
                confirmButton.setEnabled(true);
                return true;
            }
        }
    }

    /**
     * Required by the dialog event interface; neither button of the dialogs shown here triggers
     * any action.
     */
    @Override
    public void onPositiveBtnClick(String msgTag) {

    }

    @Override
    public void onNegtiveBtnClick(String msgTag) {

    }

    /**
     * Slides the panel in from the bottom. fillAfter keeps the end frame until clearAnimation runs
     * at the end, so the container then rests at its laid-out position with no animation attached.
     */
    public void startAnim() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.flight_slide_in_from_bottom);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // layoutContainer is set in onCreateView before startAnim runs, so it is non-null
                // here.
                layoutContainer.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        layoutContainer.startAnimation(animation);
    }

    /**
     * Plays the fragment's own animation on the container; the listener does nothing, so the
     * caller must handle anything that should follow the animation.
     */
    public void closeAnim() {
        Animation animation = getAnimation();
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        layoutContainer.startAnimation(animation);
    }
}

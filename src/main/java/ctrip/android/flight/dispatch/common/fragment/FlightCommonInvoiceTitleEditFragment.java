/*
 * Provides a screen for adding, editing or deleting one invoice title. onCreate reads the
 * arguments to set the mode, and onCreateView fills the editable bar and the title bar. The
 * title-bar button calls saveInvoiceTitle, while the delete row goes through a confirm dialog to
 * deleteInvoiceTitle. Both requests share invoiceTitleCacheBean: it is handed to the
 * CtripInvoiceManager send call, and saveCallback or deleteCallback then read isExecuteSuccess and
 * result from it. On success the registered InvoiceTitleOperateInterface is told, the keyboard is
 * hidden and the fragment dismisses itself.
 */
package ctrip.android.flight.dispatch.common.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.bus.Bus;
import ctrip.android.flight.order.common.subbundle.dispatch.util.DispatchTypeUtil;
import ctrip.android.flight.order.common.subbundle.dispatch.util.DispatchUtil;
import ctrip.android.personinfo.invoice.CtripInvoiceManager;
import ctrip.android.personinfo.invoice.model.InvoiceTitleManagerCacheBean;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.userinfo.CustomerUserInvoiceModel;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.StringUtil;

/**
 * Acts as its own click listener and dialog-button handler. A listener must be set through
 * setInvoiceTitleOperateInterface before a request finishes, or results are not reported and the
 * fragment stays open.
 */
public class FlightCommonInvoiceTitleEditFragment extends CtripServiceFragment
        implements View.OnClickListener, CtripHandleDialogFragmentEvent {
    /**
     * Argument key for the CustomerUserInvoiceModel being edited; its title seeds the text field
     * and its other fields are copied into edit requests.
     */
    public static String KEY_INVOICE_TITLE = "key_invoice_title";
    /**
     * Argument key for a boolean; true selects the add request and the add heading, and also keeps
     * look mode off.
     */
    public static String KEY_IS_ADD_TITLE = "key_is_add_title";
    private CtripTitleView titleView;
    /**
     * Holds the text shown in the field and, after a save starts, the blank-stripped title that
     * saveCallback matches against the returned list.
     */
    protected String mInvoiceTitle = "";
    protected CtripEditableInfoBar mInvoiceTitleInforbar;
    private LinearLayout deleteLayout;
    /**
     * Starts as an empty model, so deleteInvoiceTitle and edit saves read default field values
     * when no model was passed.
     */
    private CustomerUserInvoiceModel invoiceTitleModel = new CustomerUserInvoiceModel();
    private InvoiceTitleManagerCacheBean invoiceTitleCacheBean;
    private InvoiceTitleOperateInterface invoiceTitleOperateInterface = null;
    /**
     * True only when the show type is LOOK and add mode is off; it is the only condition that
     * makes the delete row reachable.
     */
    private boolean isLookMode = false;
    private boolean isAddMode = false;

    @Override
    public void onClick(View v) {
        // Drops rapid repeated taps, so one quick double tap cannot open two delete dialogs.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        // This id is the same view bound to deleteLayout in onCreateView.
        if (id == 1527119905) { // 删除
            showDeleteConfirmDialog();

        } else if (id == 1527119902) {
            if (mInvoiceTitleInforbar != null) {
                CtripInputMethodManager.hideSoftInput(mInvoiceTitleInforbar.getmEditText());
            }
        }
    }

    private CtripServerInterfaceNormal saveCallback = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessSuccess(String tag, ResponseModel resmodel, boolean isback) {
            if (invoiceTitleCacheBean == null) {
                CommonUtil.showToast("保存失败，请稍后再试");
                return;
            }
            CustomerUserInvoiceModel inoviceModel = new CustomerUserInvoiceModel();
            // Looks up the saved title in the bean's list to report its taxpayerNumber and
            // inforID. For example, saving "Acme" when the list holds an entry titled "Acme" with
            // inforID 42 reports 42; with no match, the fresh model's default fields are reported.
            if (invoiceTitleCacheBean != null && invoiceTitleCacheBean.invoiceTitleList != null && invoiceTitleCacheBean.invoiceTitleList.size() > 0) {
                for (CustomerUserInvoiceModel item : invoiceTitleCacheBean.invoiceTitleList) {
                    if (mInvoiceTitle.equals(item.title)) {
                        inoviceModel = item;
                        break;
                    }
                }
            }
            // isExecuteSuccess and result are read from the same bean that was passed to the send
            // call in saveInvoiceTitle.
            if (invoiceTitleCacheBean.isExecuteSuccess) {
                // Without a listener nothing is reported, and the keyboard and fragment are left
                // as they are.
                if (getInvoiceTitleOperateInterface() != null) {
                    invoiceTitleOperateInterface.onInvoiceTitleSaved(mInvoiceTitle, inoviceModel.taxpayerNumber, inoviceModel.inforID);
                    if (mInvoiceTitleInforbar != null) {
                        CtripInputMethodManager.hideSoftInput(mInvoiceTitleInforbar
                                .getmEditText());
                    }
                    dismissSelf();
                }
            } else {
                CommonUtil.showToast(invoiceTitleCacheBean.result);
            }
        }

        @Override
        public void bussinessFail(String tag, ResponseModel resmodel, boolean isback) {
            // Error code 90001 gets a dialog tagged NETFAIL_CALL, and onPositiveBtnClick turns its
            // positive button into a phone call; any other error shows the server's error text as
            // a toast.
            if (resmodel != null && resmodel.getErrorCode() == 90001) {
                CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                        CtripDialogType.EXCUTE, "NETFAIL_CALL")
                        .setNegativeText("知道了")
                        .setPostiveText("拨打电话")
                        .setDialogTitle(CtripBaseApplication.getInstance().getResources().getString(2131230981))
                        .setBackable(false)
                        .setSpaceable(false)
                        .setDialogContext(
                                CtripBaseApplication.getInstance().getResources().getString(2131230980)).creat();
                showDialogFragment(model);
            } else {
                CommonUtil.showToast(resmodel.getErrorInfo());
            }
        }
    };

    private BaseServerInterface deleteCallback = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String tag, ResponseModel resmodel, boolean isback) {
            if (invoiceTitleCacheBean == null) {
                CommonUtil.showToast("删除失败，请稍后再试");
                return;
            }
            if (invoiceTitleCacheBean.isExecuteSuccess) {
                if (getInvoiceTitleOperateInterface() != null) {
                    // A delete reports the current title with an empty taxpayer number and id 0,
                    // not the deleted entry's values.
                    invoiceTitleOperateInterface.onInvoiceTitleDeleted(mInvoiceTitle, "", 0L);
                    if (mInvoiceTitleInforbar != null) {
                        CtripInputMethodManager.hideSoftInput(mInvoiceTitleInforbar
                                .getmEditText());
                    }
                    dismissSelf();
                }
            } else {
                CommonUtil.showToast(invoiceTitleCacheBean.result);
            }
        }

        @Override
        public void bussinessFail(String tag, ResponseModel resmodel, boolean isback) {
            CommonUtil.showToast(resmodel.getErrorInfo());
        }

    };

    @Override
    public void onPositiveBtnClick(String dialogTag) {
        // Dispatches on the dialog tag: the delete confirmation sends the delete request, and
        // NETFAIL_CALL starts a call.
        if (DIALOG_TAG_DELETE_INVOICE_TITLE.equals(dialogTag)) {
            CtripActionLogUtil.logCode("c_delete");
            deleteInvoiceTitle();
        } else if ("NETFAIL_CALL".equals(dialogTag)) {
            // Fetches the channel number through the Bus and passes it with the activity to
            // call/goCall; nothing happens unless the host is a CtripBaseActivity.
            if (getActivity() != null && getActivity() instanceof CtripBaseActivity) {
                String phone = (String) Bus.callData(FoundationContextHolder.context,
                        "call/getChannelNumber", new Object[0]);
                Bus.callData(getActivity(), "call/goCall",
                        new Object[]{getActivity(), phone, null, null});
            }
        }
    }

    @Override
    public void onNegtiveBtnClick(String dialogTag) {
        if (DIALOG_TAG_DELETE_INVOICE_TITLE.equals(dialogTag)) {

        }
    }

    public InvoiceTitleOperateInterface getInvoiceTitleOperateInterface() {
        return invoiceTitleOperateInterface;
    }

    public void setInvoiceTitleOperateInterface(InvoiceTitleOperateInterface invoiceTitleOperateInterface) {
        this.invoiceTitleOperateInterface = invoiceTitleOperateInterface;
    }

    /**
     * Callers put KEY_INVOICE_TITLE, KEY_IS_ADD_TITLE and an int under key_of_show_type into the
     * bundle; onCreate reads all three.
     */
    public static FlightCommonInvoiceTitleEditFragment getNewInstance(Bundle bundle) {
        FlightCommonInvoiceTitleEditFragment fragment = new FlightCommonInvoiceTitleEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageCode = "widget_invoice_edit";

        Bundle bundle;
        // Without arguments onCreate returns before the cache bean is made, so the bean stays null
        // and both success callbacks take their failure-toast path.
        if (getArguments() != null)
            bundle = getArguments();
        else {
            return;
        }

        if (bundle.getSerializable(KEY_INVOICE_TITLE) != null) {
            invoiceTitleModel = (CustomerUserInvoiceModel) bundle
                    .getSerializable(KEY_INVOICE_TITLE);
            mInvoiceTitle = invoiceTitleModel.title;
        }
        isAddMode = bundle.getBoolean(KEY_IS_ADD_TITLE);
        // key_of_show_type defaults to -1 when absent; look mode needs the LOOK type and add mode
        // off.
        if (DispatchTypeUtil.ShowType.valueOf(getArguments().getInt("key_of_show_type",-1)) == DispatchTypeUtil.ShowType.LOOK && !isAddMode) {
            isLookMode = true;
        }
        // Reuses view data supplied by the base class as the cache bean when it is present;
        // otherwise a new empty bean is made.
        if (mViewData != null) {
            invoiceTitleCacheBean = (InvoiceTitleManagerCacheBean) mViewData;
        } else {
            invoiceTitleCacheBean = new InvoiceTitleManagerCacheBean();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(1526923274, null);
        titleView = (CtripTitleView) view.findViewById(1527119903);
        mInvoiceTitleInforbar = (CtripEditableInfoBar) view
                .findViewById(1527119904);
        // The initial text is set before the watcher is added, so the seeded title is neither
        // stripped of angle brackets nor checked for the delete row.
        mInvoiceTitleInforbar.setEditorText(mInvoiceTitle);
        mInvoiceTitleInforbar.getmEditText().addTextChangedListener(mInvoiceTitleTextWatcher);
        deleteLayout = (LinearLayout) view.findViewById(1527119905);
        view.findViewById(1527119902).setOnClickListener(this);
        // setupTitleView needs titleView and deleteLayout bound first.
        setupTitleView();
        return view;
    }

    @Override
    public void onResume() {
        // Asks the field for focus each time the page comes back to the front.
        if (mInvoiceTitleInforbar != null) {
            mInvoiceTitleInforbar.requestEditFocus();
        }
        super.onResume();
    }

    private void setupTitleView() {
        // In look mode the delete row starts visible; the text watcher later hides it while the
        // field is empty.
        if (isLookMode) {
            deleteLayout.setVisibility(View.VISIBLE);
            deleteLayout.setOnClickListener(this);
        }

        titleView.setTitleButtonText(ResoucesUtils.getString(2131231205));
        // The heading differs between adding a new title and editing an existing one.
        if (isAddMode) {
            titleView.setTitleText(ResoucesUtils.getString(2131230828));
        } else {
            titleView.setTitleText(ResoucesUtils.getString(2131231133));
        }
        titleView.setOnTitleClickListener(new CtripTitleView.OnTitleClickListener() {

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onLogoClick(View v) {
                if (mInvoiceTitleInforbar != null) {
                    CtripInputMethodManager.hideSoftInput(mInvoiceTitleInforbar
                            .getmEditText());
                }
            }

            @Override
            public void onButtonClick(View v) {
                CtripActionLogUtil.logCode("c_finish");
                saveInvoiceTitle();
            }
        });
    }

    private void saveInvoiceTitle() {

        // The blank-stripped text is both validated and stored in mInvoiceTitle, which
        // saveCallback later matches against the list.
        mInvoiceTitle = StringUtil.replaceBlank(mInvoiceTitleInforbar.getEditorText());

        if (!DispatchUtil.checkInvoiceTitleValidity(mInvoiceTitle)) {
            CommonUtil.showToast(ResoucesUtils.getString(2131231744));
            return;
        }

        SenderResultModel sendModel;
        CustomerUserInvoiceModel invoiceModel = new CustomerUserInvoiceModel();
        invoiceModel.title = mInvoiceTitle;

        // Add sends only the title. Edit copies inforID and every other field from the original
        // model, so only the title changes.
        if (isAddMode) {
            sendModel = CtripInvoiceManager.getInstance().sendAddInvoiceTitle(invoiceTitleCacheBean, invoiceModel);

        } else {
            invoiceModel.inforID = invoiceTitleModel.inforID;
            invoiceModel.titleType = invoiceTitleModel.titleType;
            invoiceModel.taxpayerNumber = invoiceTitleModel.taxpayerNumber;
            invoiceModel.bankAccount = invoiceTitleModel.bankAccount;
            invoiceModel.bankName = invoiceTitleModel.bankName;
            invoiceModel.socialCreditCode = invoiceTitleModel.socialCreditCode;
            invoiceModel.companyAddress = invoiceTitleModel.companyAddress;
            invoiceModel.companyTelephone = invoiceTitleModel.companyTelephone;
            sendModel = CtripInvoiceManager.getInstance().sendEditInvoiceTitle(invoiceTitleCacheBean, invoiceModel);
        }

        // Shows a covering progress text while saving. saveCallback is attached before
        // getTargetNow sends the request, and the cast requires the host activity to be a
        // CtripBaseActivity.
        CtripBussinessExchangeModel.BussinessSendModelBuilder build = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                sendModel).setJumpFirst(false).setProcessText("保存中…").setbIsShowErrorInfo(true).setbShowCover(true);
        CtripBussinessExchangeModel bussinessExchangeModel = build.create();

        bussinessExchangeModel.addServerInterface(saveCallback);
        CtripServerManager.getTargetNow(bussinessExchangeModel, this,
                (CtripBaseActivity) getActivity());
    }

    private void deleteInvoiceTitle() {
        SenderResultModel sendModel;
        // Deletes by the inforID of the model taken from the arguments.
        sendModel = CtripInvoiceManager.getInstance().sendDeleteInvoiceTitle(invoiceTitleCacheBean, invoiceTitleModel.inforID);

        CtripBussinessExchangeModel.BussinessSendModelBuilder build = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                sendModel).setJumpFirst(false).setbShowProcess(true)
                .setProcessText("删除中…").setbShowCover(true).setbIsShowErrorInfo(true);
        CtripBussinessExchangeModel bussinessExchangeModel = build.create();

        bussinessExchangeModel.addServerInterface(deleteCallback);
        CtripServerManager.getTargetNow(bussinessExchangeModel, this,
                (CtripBaseActivity) getActivity());
    }

    private static final String DIALOG_TAG_DELETE_INVOICE_TITLE = "dialog_tag_delete_invoice_title";

    /**
     * The positive answer reaches onPositiveBtnClick through DIALOG_TAG_DELETE_INVOICE_TITLE;
     * setSpaceable(true) differs from the network-failure dialog's false.
     */
    private void showDeleteConfirmDialog() {
        CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.EXCUTE, DIALOG_TAG_DELETE_INVOICE_TITLE).setBackable(false).setSpaceable(true)
                .setDialogContext("确定要删除该发票抬头吗？").creat();
        showDialogFragment(model);
    }

    protected TextWatcher mInvoiceTitleTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // In look mode the delete row shows only while the field holds at least one character.
            if (isLookMode) {
                if (s.length() > 0) {
                    deleteLayout.setVisibility(View.VISIBLE);
                } else {
                    deleteLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            // Strips angle brackets: typing "A<b>" becomes "Ab", with the cursor moved to position
            // 2. setText fires this watcher again, but the new text has no brackets, so it stops
            // after one extra pass.
            if (str.contains("<") || str.contains(">")) {
                EditText et = mInvoiceTitleInforbar.getmEditText();
                et.setText(str.replace("<", "").replace(">", ""));
                et.setSelection(et.getText().length());
            }
        }
    };

    /**
     * Implemented by the host to learn the outcome. A save reports the matched entry's taxpayer
     * number and id; a delete reports the title with "" and 0.
     */
    public interface InvoiceTitleOperateInterface {
        void onInvoiceTitleSaved(String newTitle, String taxpayerNumber, long inforID);

        void onInvoiceTitleDeleted(String deletedTitle, String taxpayerNumber, long inforID);
    }
}

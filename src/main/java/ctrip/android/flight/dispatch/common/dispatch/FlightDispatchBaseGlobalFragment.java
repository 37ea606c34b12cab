/*
 * Runs the delivery and invoice section of the international order page, on top of the shared
 * state it inherits (dispatchModel, dispatchImportContentModel, typeList and the info bars).
 * onCreate copies the order arguments into that state and calls initValue. initValue loads the
 * offered reimbursement types, builds the available delivery types, settles on a selection and
 * sends an address check, whose result comes back through SOTPViewCallBack to mServiceListener.
 * onCreateView then binds the views, routes their taps to onClick and paints the current choice;
 * the refresh methods redraw the address, type and detail bars after each change. checkAddress and
 * checkInvoice give the caller -1 when valid and a numeric code otherwise.
 */
package ctrip.android.flight.dispatch.common.dispatch;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.flight.dispatch.R;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.CtripInfoBar;
import ctrip.android.flight.data.file.FlightShareprefUtil;
import ctrip.android.flight.dispatch.common.address.AddressEditForDispatch;
import ctrip.android.flight.dispatch.common.fragment.FlightDispatchPickerForGlobal;
import ctrip.android.flight.dispatch.common.view.FlightInvoiceTitleGroup;
import ctrip.android.flight.order.common.model.DispatchImportContentModel;
import ctrip.android.flight.order.common.model.DispatchModel;
import ctrip.android.flight.order.common.model.FlightDispatchInvoiceTypeEnum;
import ctrip.android.flight.order.common.model.FlightDispatchPickerViewModel;
import ctrip.android.flight.order.common.model.FlightInvoiceCategoryEnum;
import ctrip.android.flight.order.common.model.InvoiceCategoryTypeEnum;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightDispatchProxyInterface;
import ctrip.android.flight.order.common.subbundle.dispatch.util.DispatchUtil;
import ctrip.android.flight.order.common.util.FlightPhoneUtil;
import ctrip.android.flight.order.inland.model.FlightInvoiceTypeViewModel;
import ctrip.android.flight.order.intl.fragment.FlightIntlOrderFragment;
import ctrip.android.flight.order.intl.interfaces.FlightIntlOrderPageInterface;
import ctrip.android.flight.order.intl.util.FlightIntlOrderPageUtil;
import ctrip.android.flight.sotp.FlightSOTPViewCallBack;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.android.personinfo.passenger.PersonUtil;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.comm.SOTPClient;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * The constructor stores the dispatch type byte; onClick compares it with
 * DISPATCH_FRAGMENT_DOMESTIC and DISPATCH_FRAGMENT_GLOBAL only to choose which tap is logged for
 * the address picker.
 */
public abstract class FlightDispatchBaseGlobalFragment extends FlightDispatchBaseFragment {
    /**
     * Created in initEmailViews, so setDispatchEmail, checkAddress and the email focus helpers
     * need onCreateView to have run first.
     */
    private CtripEditableInfoBar emailInfoBar;
    private TextView emailHintView;

    /**
     * Given to FlightReimTypeListFragment in onSelectInvoiceTypeClick. On a non-null pick it
     * copies the type code and name into dispatchModel and turns invoice support on; with null it
     * skips that, but in both cases the parent page and the fee listener are still refreshed.
     */
    protected FlightReimTypeListFragment.ReimTypeListInterface reimTypeListInterface = new FlightReimTypeListFragment.ReimTypeListInterface() {

        @Override
        public void selectReimType(FlightInvoiceTypeViewModel selectedTypeModel) {
            if (selectedTypeModel != null) {
                displayedInvoiceType = selectedTypeModel.invoiceName;
                dispatchModel.invoiceInfoViewModel.selectedIntlInvoiceType = selectedTypeModel.intlInvoiceType;
                dispatchModel.invoiceInfoViewModel.isSupportInvoice = true;
                dispatchModel.invoiceInfoViewModel.invoiceName = selectedTypeModel.invoiceName;
            }
            // intlOrderFragment is assigned in onSelectInvoiceTypeClick, which opens the list that
            // calls back here.
            intlOrderFragment.notifyDispatchRefresh();
            if (refreshDispatchFeeInterface != null) {
                refreshDispatchFeeInterface.onSelected();
            }
        }
    };
    /**
     * Parent order page, taken only when the parent implements FlightIntlOrderPageInterface.
     */
    private FlightIntlOrderFragment intlOrderFragment;
    /**
     * After loadInvoiceTypeList this is the same list object as
     * dispatchModel.invoiceInfoViewModel.invoiceTypeInfoList, so isSelected flags set on it show
     * through the model as well.
     */
    protected ArrayList<FlightInvoiceTypeViewModel> invoiceTypeInfoList;
    /**
     * Name of the chosen reimbursement type; stays empty until loadInvoiceTypeList or the list
     * callback finds a match.
     */
    protected String displayedInvoiceType = "";
    protected LinearLayout dispatchAddressContainer;
    protected CtripInfoBar invoiceTypeInfoBar;
    /**
     * Reaction to the address-validity check; built in initValue and called from SOTPViewCallBack.
     */
    private CtripServerInterfaceNormal mServiceListener;

    public FlightDispatchBaseGlobalFragment(byte dispatchType) {
        this.dispatchType = dispatchType;
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped entirely, so none of the steps below run, isActive
        // included.
        if (!CheckDoubleClick.isFastDoubleClick()) {
            // The keyboard is closed first so it does not cover the picker or list that opens
            // next.
            hideInputMethodWindows();
            switch (v.getId()) {
                case R.id.dispatch_info_picker_layout:
                    CtripActionLogUtil.logCode("c_delivery");
                    onPopupDispatchInfoPicker();//寄送信息
                    break;
                case R.id.dispatch_address_picker_layout://选择地址
                    if (dispatchType == DISPATCH_FRAGMENT_DOMESTIC) {
                        CtripActionLogUtil.logCode("c_delivery_address");
                    } else if (dispatchType == DISPATCH_FRAGMENT_GLOBAL) {
                        CtripActionLogUtil.logCode("c_delivery_region");
                    }
                    onSelectAddressClick();
                    break;
                case R.id.invoice_type_infobar:
                    // With no offered types the tap is ignored and nothing is logged.
                    if (invoiceTypeInfoList != null && invoiceTypeInfoList.size() > 0) {
                        CtripActionLogUtil.logCode("c_invoice_type");
                        onSelectInvoiceTypeClick();
                    }
                    break;
                case R.id.dispatch_date_picker_layout://寄送日期
                    onPopupDispatchDatePicker();
                    break;
            }
            // Set after every accepted tap, even when the view id matches none of the cases.
            isActive = true;
        }
    }

    @Override
    protected void onSelectInvoiceTypeClick() {
        // A negative selection leaves the existing flags as they are. Otherwise each entry whose
        // code equals the selection is flagged and every other entry is cleared; e.g. selection 2
        // over codes 1, 2, 3 marks only the second.
        if (dispatchModel.invoiceInfoViewModel.selectedIntlInvoiceType >= 0) {
            for (FlightInvoiceTypeViewModel model : invoiceTypeInfoList) {
                if (dispatchModel.invoiceInfoViewModel.selectedIntlInvoiceType == model.intlInvoiceType) {
                    model.isSelected = true;
                } else {
                    model.isSelected = false;
                }
            }
        }
        FlightReimTypeListFragment reimTypeListFragment = new FlightReimTypeListFragment();
        if (getParentFrgt() != null && getParentFrgt() instanceof FlightIntlOrderPageInterface) {
            // The parent supplies the icon click listener the list needs and receives
            // notifyDispatchRefresh after a pick.
            intlOrderFragment = (FlightIntlOrderFragment) getParentFrgt();
        }
        reimTypeListFragment.setIntlArguments(intlOrderFragment.getIconClickListener(), reimTypeListInterface,
                invoiceTypeInfoList);
        // The list opens without a transition and reports back through reimTypeListInterface.
        gotoFragmentWithoutAnim(reimTypeListFragment, "FlightReimTypeListFragment");
    }

    @Override
    public void onDestroy() {
        try {
            // Saves the chosen type under KEY_FLIGHT_REIM_TYPE unless it equals the NULL enum
            // value; any exception is only logged, so super.onDestroy still runs.
            if (dispatchModel.invoiceInfoViewModel.selectedIntlInvoiceType != InvoiceCategoryTypeEnum.NULL.getValue()) {
                FlightShareprefUtil.getIns().putInt(FlightShareprefUtil.KEY_FLIGHT_REIM_TYPE,
                        dispatchModel.invoiceInfoViewModel.selectedIntlInvoiceType);
            }
        } catch (Exception e) {
            LogUtil.e("保存用户选择的凭证类型失败！");
        }
        super.onDestroy();
    }

    @Override
    public void refreshInvoiceInfoShow() {
        super.refreshInvoiceInfoShow();
        // isNeedInvoice follows the model, so a type picked in the list turns the title group on;
        // a false value does not hide an already visible group here.
        isNeedInvoice = dispatchModel.invoiceInfoViewModel.isSupportInvoice;
        if (isNeedInvoice) {
            invoiceTitleGroup.setVisibility(View.VISIBLE);
            invoiceTitleGroup.refreshTitles();
        }
        refresh();
    }

    @Override
    public void refreshInvoiceCategoryConfigView(boolean switchEmail) {
        super.refreshInvoiceCategoryConfigView(switchEmail);
        // After the base setup, the electronic category Type_E is enabled or disabled to match
        // switchEmail.
        dispatchModel.invoiceCategoryViewModel.setInvoiceCategoryEnable(FlightInvoiceCategoryEnum.Type_E,
                switchEmail);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All state comes from the arguments; without them nothing is loaded and initValue is not
        // called.
        Bundle arguments = getArguments();
        if (arguments != null) {
            dispatchModel = (DispatchModel) arguments.getSerializable("DISPATCH_MODEL");
            departDateTime = arguments.getString("DEPART_DATE_TIME");
            departCityName = arguments.getString("DEPART_CITY_NAME");
            arriveDateTime = arguments.getString("ARRIVE_DATE_TIME");
            returnArriveDateTime = arguments.getString("RETURN_ARRIVE_DATE_TIME");
            lastSegmentDepartDateTime = arguments.getString("LAST_SEGMENT_DEPART_DATE_TIME");
            phoneNumber = arguments.getString("DISPATCH_PHONENUM");
            dispatchImportContentModel = (DispatchImportContentModel) arguments.getSerializable("DISPATCH_IMPORT_CONTENT_MODEL");
            isNeedInvoice = arguments.getBoolean("SUPPORT_INVOICE");
            // This list is replaced in initValue by the one from the import content.
            invoiceTypeInfoList = dispatchModel.invoiceInfoViewModel.invoiceTypeInfoList;
            if (dispatchModel != null) {
                // The SUPPORT_INVOICE argument overrides whatever flag the passed model carried.
                dispatchModel.invoiceInfoViewModel.isSupportInvoice = isNeedInvoice;
            }
            // initValue relies on dispatchModel and dispatchImportContentModel being set just
            // above.
            initValue();
        }
    }

    @Override
    protected void initValue() {
        // Order matters: the invoice list must be loaded before the type defaults, and
        // loadDefaultDispatchTypeList ends by sending the address check.
        loadDispatchActivityInfo();
        loadInvoiceTypeList();
        loadDefaultDispatchTypeList();
        // Success and failure are handled the same way: if the eSFExpress type is selected and its
        // address has not been marked valid, the type is reset and a dialog names the replacement;
        // otherwise only the address detail is redrawn.
        mServiceListener = new CtripServerInterfaceNormal() {
            public void bussinessSuccess(String key, ResponseModel response, boolean isSimulate) {
                if (dispatchModel.selectDispatchType == EFlightDeliveryType.eSFExpress && !dispatchModel.isSFAddressCheckedValid) {
                    resetDispatchTypeAndActivity();
                    // The tip is the text for the type chosen by the reset; the dialog appears
                    // only when it is non-empty.
                    CharSequence error = getCheckDispatchAddressTip();
                    if (error != null && error.length() != 0) {
                        // The prefix tells the user the address lies outside that carrier's
                        // delivery range and the choice was changed to the tip that follows.
                        error = "您选择的配送地址不在顺丰快递的配送范围，已为您更改为" + error;
                    }
                    if (error != null && error.length() != 0) {
                        FlightCommonUtil.showErrorInfo(FlightDispatchBaseGlobalFragment.this, "", error, "知道了", false, false, "TAG_OVER_PRICE_DIALOG");
                    }
                } else {
                    refreshDispatchDetailShow();
                }
            }

            public void bussinessFail(String key, ResponseModel response, boolean isSimulate) {
                if (dispatchModel.selectDispatchType == EFlightDeliveryType.eSFExpress && !dispatchModel.isSFAddressCheckedValid) {
                    resetDispatchTypeAndActivity();
                    CharSequence error = getCheckDispatchAddressTip();
                    if (error != null && error.length() != 0) {
                        error = "您选择的配送地址不在顺丰快递的配送范围，已为您更改为" + error;
                    }
                    if (error != null && error.length() != 0) {
                        FlightCommonUtil.showErrorInfo(FlightDispatchBaseGlobalFragment.this, "", error, "知道了", false, false, "TAG_OVER_PRICE_DIALOG");
                    }
                } else {
                    refreshDispatchDetailShow();
                }
            }
        };
        // The address check answers through SOTPViewCallBack, which hands the result on to mServiceListener.
        SOTPViewCallBack = new FlightSOTPViewCallBack() {
            @Override
            public void onUISuccess(String taskCode, Object content) {
                // The response is passed as null; the listener reads only dispatchModel, so the
                // returned content is not used.
                mServiceListener.bussinessSuccess(taskCode, null, false);
            }

            @Override
            public void onUIFailed(String taskCode, SOTPClient.SOTPError error) {
                mServiceListener.bussinessFail(taskCode, null, false);
            }
        };
    }

    @Override
    public void refreshDispatchTypeAndAddressView() {
        // Any exception is printed and swallowed, so a failure in refreshAddressEdit also skips
        // the type and fee refresh.
        try {
            refreshAddressEdit();
            refreshDispatchTypeShow();
            if (refreshDispatchFeeInterface != null) {
                refreshDispatchFeeInterface.onSelected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The offered reimbursement types come from the import content; the name of the chosen one is shown.
     */
    protected void loadInvoiceTypeList() {
        // The import content's list replaces the one read in onCreate and is written back to
        // dispatchModel as the same object.
        invoiceTypeInfoList = dispatchImportContentModel.invoiceInfoViewModel.invoiceTypeInfoList;
        dispatchModel.invoiceInfoViewModel.invoiceTypeInfoList = invoiceTypeInfoList;
        // There is no break, so with duplicate codes the last match sets the name; with no match
        // displayedInvoiceType keeps its earlier value.
        for (FlightInvoiceTypeViewModel model : invoiceTypeInfoList) {
            if (model.intlInvoiceType == dispatchModel.invoiceInfoViewModel.selectedIntlInvoiceType) {
                displayedInvoiceType = model.invoiceName;
                dispatchModel.invoiceInfoViewModel.invoiceName = model.invoiceName;
            }
        }
    }

    /**
     * Rebuilds typeList and makes sure the selected delivery type is one it contains. E.g.
     * selected eSFExpress but only eExpress and eDelivery offered: the selection is reset to
     * eNotNeedExpenseAccount and then defaults to eExpress.
     */
    protected void loadDefaultDispatchTypeList() {
        // 走到这，初始化寄送信息
        typeList = getDispatchTypeList();
        // 检查selectDispatchType是否还可选配送方式(改签、退票情况下不检查)
        if (!isChangeOrReturnTicket && dispatchModel.selectDispatchType != EFlightDeliveryType.eNotNeedExpenseAccount) {
            boolean exist = false;
            for (DispatchTypeModel type : typeList) {
                if (dispatchModel.selectDispatchType == type.getDispatchType()) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                // 不继续可选就重置选择方式
                dispatchModel.selectDispatchType = EFlightDeliveryType.eNotNeedExpenseAccount;
            }
        }
        //如果未选择寄送方式，则默认选第一个
        if (typeList.size() > 0 && dispatchModel.selectDispatchType == EFlightDeliveryType.eNotNeedExpenseAccount) {
            // Only this default path restores the saved address model. When merge delivery is
            // supported, the next branch also replaces a valid choice with the first entry, which
            // is eMerge whenever the merge address model is present. An empty list leaves the
            // selection as it is.
            dispatchModel.selectDispatchType = typeList.get(0).getDispatchType();
            restoreAddressModel();
        } else if (typeList.size() > 0 && dispatchImportContentModel.isSupportedForMRG) {
            //支持商旅寄送时默认选中第一个
            dispatchModel.selectDispatchType = typeList.get(0).getDispatchType();
        }
        // Dates are reset for whichever type the steps above settled on.
        resetSelectedDispatchDateByDeliveryType(dispatchModel.selectDispatchType);//修改配送方式时，重新设置配送时间和预计收件时间
        if (refreshDispatchFeeInterface != null) {
            refreshDispatchFeeInterface.onSelected();
        }
        //初始化寄送信息时，需要检查一遍配送方式的地址合法性
        sendCheckAddressValid();
        LogUtil.d("FlightDispatch", "初始化 dispatch type = " + dispatchModel.selectDispatchType);
    }

    @Override
    protected ArrayList<DispatchTypeModel> getDispatchTypeList() {
        // One model is reused, and each add stores a clone so later setters do not change entries
        // already in the list. Entries keep the order merge, express, eSFExpress, delivery; with
        // no support flags set the list is empty.
        DispatchTypeModel model = new DispatchTypeModel();
        ArrayList<DispatchTypeModel> typeArrayList = new ArrayList<>();
        //商旅寄送
        if (this.dispatchImportContentModel.isSupportedForMRG
                && this.dispatchImportContentModel.mergeAddressModel != null) {
            // Building the list also writes the merge address into dispatchModel as a side effect.
            dispatchModel.selectMergeAddress = this.dispatchImportContentModel.mergeAddressModel;
            model.setDispatchType(EFlightDeliveryType.eMerge);
            model.setDispatchTypeName(this.dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eMerge));
            typeArrayList.add(model.clone());
        }
        if (this.dispatchImportContentModel.isSupportedForPJN) {
            //暂不支持此方式
        }
        //EMS
        if (this.dispatchImportContentModel.isSupportedForEMS) {
            model.setDispatchType(EFlightDeliveryType.eExpress);
            model.setDispatchTypeName(this.dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eExpress));
            typeArrayList.add(model.clone());
        }
        //顺丰快递
        if (this.dispatchImportContentModel.isSupportedForSF) {
            model.setDispatchType(EFlightDeliveryType.eSFExpress);
            model.setDispatchTypeName(this.dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eSFExpress));
            typeArrayList.add(model.clone());
        }
        //专人配送
        if (this.dispatchImportContentModel.isSupportedForPJS) {
            model.setDispatchType(EFlightDeliveryType.eDelivery);
            model.setDispatchTypeName(this.dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eDelivery));
            typeArrayList.add(model.clone());
        }
        return typeArrayList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViewVariables must run before initViews, which applies mLabelWidth, and
        // registerListeners after it, because the bars are found there.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViewVariables();
        initViews(view);
        registerListeners();
        displayInvoiceType();
        LogUtil.d("FlightDispatch", "[disatpchBaseFragment]this is onCreateView");
        return view;
    }

    protected void initViewVariables() {
        // If resources are null, mLabelWidth keeps its previous value.
        Resources resources = CtripBaseApplication.getInstance().getResources();
        if (resources != null) {
            mLabelWidth = (int) resources.getDimension(R.dimen.flight_dispatch_item_label_width);
        }
    }

    protected void registerListeners() {
        // All four bars send taps to onClick; the date bar's id is dispatch_date_picker_layout,
        // which is the case onClick handles.
        dispatchTypeLayout.setOnClickListener(this);
        dispatchAddressLayout.setOnClickListener(this);
        invoiceTypeInfoBar.setOnClickListener(this);
        dispatchDateBar.setOnClickListener(this);
    }

    protected void initViews(View view) {
        initAddressEdit_layout = (FrameLayout) view.findViewById(R.id.initAddressEdit_layout);
        defaultFocusView = view.findViewById(R.id.default_focus_view);
        dispatchTypeLayout = (LinearLayout) view.findViewById(R.id.dispatch_info_picker_layout);
        dispatchTypeBar = (CtripInfoBar) view.findViewById(R.id.dispatch_info_infobar);
        dispatchDateLayout = (RelativeLayout) view.findViewById(R.id.dispatch_date_layout);
        dispatchDateBar = (CtripInfoBar) view.findViewById(R.id.dispatch_date_picker_layout);
        dispatchDateBar.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        dispatchDateBar.setLabelWidth(mLabelWidth);
        invoiceTypeInfoBar = (CtripInfoBar) view.findViewById(R.id.invoice_type_infobar);
        // The separate invoice type group is always hidden in this layout.
        view.findViewById(R.id.flight_invoice_type_group).setVisibility(View.GONE);
        invoiceTitleGroup = (FlightInvoiceTitleGroup) view.findViewById(R.id.invoice_title_group);
        invoiceTitleGroup.setInvoiceTitleClickListener(this);
        initInvoiceTitleGroup();
        invoiceTypeInfoBar.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        invoiceTypeInfoBar.setLabelWidth(mLabelWidth);
        // Visibility follows isNeedInvoice as read from the arguments in onCreate.
        if (isNeedInvoice) {
            invoiceTypeInfoBar.setVisibility(View.VISIBLE);
            invoiceTitleGroup.setVisibility(View.VISIBLE);
        } else {
            invoiceTypeInfoBar.setVisibility(View.GONE);
            invoiceTitleGroup.setVisibility(View.GONE);
        }

        dispatchAddressContainer = (LinearLayout) view.findViewById(R.id.dispatch_address_layout);
        dispatchAddressLayout = (CtripInfoBar) view.findViewById(R.id.dispatch_address_picker_layout);
        dispatchMergeAddressLayout = (CtripInfoBar) view.findViewById(R.id.dispatch_merge_address_picker_layout);
        dispatchMergeAddressLayout.setLabelWidth(mLabelWidth);
        dispatchMergeAddressLayout.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        dispatchTypeBar.setLabelWidth(mLabelWidth);
        this.dispatchTypeBar.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        dispatchAddressLayout.setLabelWidth(mLabelWidth);
        this.dispatchAddressLayout.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The email views are bound before the refreshes below run.
        initEmailViews(view);

        // Two try blocks, so an exception in the address or invoice refresh still lets the type
        // refresh run.
        try {
            refreshAddressEdit();
            refreshInvoiceInfoShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            refreshDispatchTypeShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEmailViews(View view) {
        // emailContainer is the inherited field that setDispatchEmail shows or hides.
        this.emailContainer = view.findViewById(R.id.flight_dispatch_email_infobar_layout);
        emailInfoBar = (CtripEditableInfoBar) view
                .findViewById(R.id.flight_dispatch_email_infobar);
        emailHintView = (TextView) view.findViewById(R.id.flight_dispatch_email_hint);
        emailInfoBar.showTitleTextView(false);
        emailInfoBar.setCleanImg(R.drawable.pic_texteditor_delete, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // On losing focus the trimmed text goes to the email listener and the clear button is
        // hidden; typing alone sends nothing.
        emailInfoBar.getmEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String email = emailInfoBar.getEditorText().trim();
                    emailInfoBar.showClearButton(false);
                    if (invoiceEmailChangeListener != null) {
                        invoiceEmailChangeListener.emailChanged(email);
                    }
                }
            }
        });

        // Each text change re-evaluates the hint below the field.
        emailInfoBar.getmEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshEmailHint();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 设置项目分类：邮箱地址
     * 是否展示邮箱、默认展示的邮箱地址
     */
    public void setDispatchEmail() {
        // Visibility follows isShowEmail; the hint comes from the import content and the text from
        // the model.
        emailContainer.setVisibility(dispatchModel.invoiceInfoViewModel.isShowEmail ? View.VISIBLE : View.GONE);
        emailInfoBar.getmEditText().setHint(dispatchImportContentModel.dipatchEmailHint);
        emailInfoBar.setEditorText(dispatchModel.invoiceInfoViewModel.dispatchEmail);
    }

    private void refreshEmailHint() {
        // The hint shows whenever the field holds text. Its text is replaced only when the import
        // content gives a non-empty hint; otherwise it keeps its previous text.
        if (!StringUtil.emptyOrNull(emailInfoBar.getEditorText())) {
            emailHintView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(dispatchImportContentModel.dipatchCheckedEmailHint)) {
                emailHintView.setText(dispatchImportContentModel.dipatchCheckedEmailHint);
            }
        } else {
            emailHintView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshAddressEdit() {
        // layout 初始化
        if (this.dispatchAddressLayout != null) {
            // Reset to a default state first: address picker shown, merge picker and inline editor
            // hidden; the switch then adjusts per type.
            this.dispatchAddressLayout.setVisibility(View.VISIBLE);
        }
        if (this.dispatchMergeAddressLayout != null) {
            this.dispatchMergeAddressLayout.setVisibility(View.GONE);
        }
        if (this.initAddressEdit_layout != null) {
            this.initAddressEdit_layout.setVisibility(View.GONE);
        }

        switch (dispatchModel.selectDispatchType) {
            case eExpress:
            case eDelivery:
            case eSFExpress:
                // With no saved address an inline AddressEditForDispatch for a new, empty address
                // is embedded instead of the picker. A fresh instance is built on each call, but
                // it is added only when none is attached yet.
                if (!this.haveAddress()) {//没有地址需要添加
                    if (this.dispatchAddressLayout != null) {
                        this.dispatchAddressLayout.setVisibility(View.GONE);
                    }
                    if (this.initAddressEdit_layout != null) {
                        this.initAddressEdit_layout.setVisibility(View.VISIBLE);
                    }

                    AddressEditForDispatch editFragment = new AddressEditForDispatch();
                    Bundle editBundle = new Bundle();
                    editBundle.putSerializable("KEY_EDIT_MODEL", new CustomerAddressItemModel());
                    editBundle.putBoolean("KEY_IS_ADD", true);
                    editBundle.putString("DISPATCH_PHONENUM", phoneNumber);
                    editFragment.setArguments(editBundle);
                    editFragment.setChangeOrReturn(isChangeOrReturnTicket);
                    editFragment.setPageCode(PageCode);
                    editFragment.setOnAddressAreaSelectedInterface(this.onAddressAreaSelectedInterface);
                    if (!this.hasInitAddressEdit()) {
                        CtripFragmentExchangeController.addFragmentImmediately(this.getChildFragmentManager(),
                                editFragment, R.id.initAddressEdit_layout, editFragment.getTagName());
                    }
                } else {// 选择地址
                    if (this.dispatchAddressLayout != null) {
                        this.dispatchAddressLayout.setVisibility(View.VISIBLE);
                    }
                    // Once an address exists, any embedded editor is removed and the picker shows
                    // the chosen address.
                    if (this.initAddressEdit_layout != null && this.hasInitAddressEdit()) {
                        removeAddressEdit();
                    }
                    refreshDispatchDetailShow();
                }
                break;
            // Merge delivery swaps the address picker for the merge picker.
            case eMerge:  // 商旅寄送状态
                if (this.dispatchAddressLayout != null) {
                    this.dispatchAddressLayout.setVisibility(View.GONE);
                }
                if (this.dispatchMergeAddressLayout != null) {
                    this.dispatchMergeAddressLayout.setVisibility(View.VISIBLE);
                }
                refreshDispatchDetailShow();
                break;
            // Other types, eNotNeedExpenseAccount included, keep the reset state above.
            default:
                break;
        }
    }

    /**
     * 刷新寄送方式的显示
     */
    @Override
    protected void refreshDispatchTypeShow() {
        // 隐藏所有的配送布局
        this.dispatchAddressContainer.setVisibility(View.GONE);
        // Everything is hidden first, so exactly one of the two layouts is visible for the four
        // delivery types and none for any other.
        this.dispatchMergeAddressLayout.setVisibility(View.GONE);//商旅寄送
        if (dispatchModel.selectDispatchType != EFlightDeliveryType.eNotNeedExpenseAccount) {
            switch (dispatchModel.selectDispatchType) {
                case eExpress:
                    dispatchAddressContainer.setVisibility(View.VISIBLE);
                    break;
                case eDelivery:
                    dispatchAddressContainer.setVisibility(View.VISIBLE);
                    break;
                case eSFExpress:
                    dispatchAddressContainer.setVisibility(View.VISIBLE);
                    break;
                case eMerge:
                    dispatchMergeAddressLayout.setVisibility(View.VISIBLE);//商旅寄送
                    break;
                default:
                    break;
            }
        }
        // The type and date bars are redrawn whatever the type.
        displayDispatchResultType();
        displayDispatchDateByDispatchType();
    }

    /**
     * Empty hook called from onCreateView; subclasses can override it.
     */
    protected void displayInvoiceType() {

    }

    @Override
    protected void refreshDispatchDetailShow() {
        // Each case writes "recipient (formatted phone)" and the display address on two lines; an
        // inforID of 0 means nothing was picked, and the bar is cleared. eExpress and eSFExpress
        // both read selectExpressAddressModel.
        switch (this.dispatchModel.selectDispatchType) {
            case eExpress://EMS
                if (dispatchModel.selectExpressAddressModel.inforID != 0) {//选择了地址
                    String contact = dispatchModel.selectExpressAddressModel.recipient + " (" + FlightPhoneUtil.getFormattedPhoneNumber(dispatchModel.selectExpressAddressModel.mobilephone) + ")";
                    String address = dispatchModel.getDisplayAddressValue();
                    this.dispatchAddressLayout.setValueText(DispatchUtil.getAppendContent(getActivity(), contact + "\n" + address, ""));
                } else {
                    this.dispatchAddressLayout.setValueText("");
                }
                break;
            case eDelivery://专人配送
                if (dispatchModel.selectDeliveryAddressModel.inforID != 0) {
                    String contact = dispatchModel.selectDeliveryAddressModel.recipient + " (" + FlightPhoneUtil.getFormattedPhoneNumber(dispatchModel.selectDeliveryAddressModel.mobilephone) + ")";
                    String address = dispatchModel.getDisplayAddressValue();
                    this.dispatchAddressLayout.setValueText(DispatchUtil.getAppendContent(getActivity(), contact + "\n" + address, ""));
                } else {
                    this.dispatchAddressLayout.setValueText("");
                }
                break;
            case eSFExpress://顺丰快递
                if (dispatchModel.selectExpressAddressModel.inforID != 0) {//选择了地址
                    String contact = dispatchModel.selectExpressAddressModel.recipient + " (" + FlightPhoneUtil.getFormattedPhoneNumber(dispatchModel.selectExpressAddressModel.mobilephone) + ")";
                    String address = dispatchModel.getDisplayAddressValue();
                    this.dispatchAddressLayout.setValueText(DispatchUtil.getAppendContent(getActivity(), contact + "\n" + address, ""));
                } else {
                    this.dispatchAddressLayout.setValueText("");
                }
                break;
            case eMerge://商旅寄送
                // With no merge address or an empty mainId the bar is not cleared and keeps its
                // earlier text.
                if (dispatchModel.selectMergeAddress != null && !StringUtil.emptyOrNull(dispatchModel.selectMergeAddress.mainId)) {
                    String contact = dispatchModel.selectMergeAddress.sendAddressModel.receiver + " (" + FlightPhoneUtil.getFormattedPhoneNumber(dispatchModel.selectMergeAddress.sendAddressModel.mobilephone) + ")";
                    String address = dispatchModel.getDisplayAddressValue();
                    this.dispatchMergeAddressLayout.setValueText(DispatchUtil.getAppendContent(getActivity(), contact + "\n" + address, ""));
                }
                break;
            default:
                break;
        }
    }

    public View getCustomerView(String tag) {
        // Returns null for every tag.
        return null;
    }

    @Override
    public void loadExtraDispatchTypeList() {
        super.loadExtraDispatchTypeList();
        // The listener is told only when typeList exists and a listener is set.
        if (typeList != null && loadExraDispatchInterface != null) {
            loadExraDispatchInterface.action();
        }
    }

    public int getSelectedInvoiceType() {
        // The same code that onDestroy saves and the type list marks as selected.
        return dispatchModel.invoiceInfoViewModel.selectedIntlInvoiceType;
    }

    @Override
    protected int checkInvoice(EFlightDeliveryType type) {
        // 未选择凭证类型
        if (dispatchModel.invoiceInfoViewModel.selectedInvoiceType == null
                || dispatchModel.invoiceInfoViewModel.needCheckOrSendInvoiceInfo()) {
            if (!isNeedInvoice) {
                return -1;
            }
            if (dispatchImportContentModel.invoiceInfoViewModel.invoiceTypeInfoList != null) {//凭证类型集合
                if (dispatchModel.invoiceInfoViewModel.isShowReimType
                        && dispatchModel.invoiceInfoViewModel.selectedIntlInvoiceType <= 0) {
                    return 1510539590;
                }
            } else {
                if (dispatchModel.invoiceInfoViewModel.selectedInvoiceType == null
                        || dispatchModel.invoiceInfoViewModel.selectedInvoiceType == FlightDispatchInvoiceTypeEnum.NULL) {
                    return 1510539590;
                }
            }
            // 发票抬头为空
            if (!dispatchModel.invoiceInfoViewModel.checkTitleEmpty()) {
                return 1510539603;
            }
        }
        return -1;
    }

    public void dispatchEmailSetFocus() {
        // Marks the field selected and requests focus on it, so the user lands on it after a
        // failed check.
        emailInfoBar.getmEditText().setSelected(true);
        emailInfoBar.requestEditFocus();
    }

    public void dispatchEmailclearFocus() {
        emailInfoBar.getmEditText().clearFocus();
    }

    /**
     * 校验寄送地址及邮箱，通过时返回 -1，否则返回错误码
     */
    @Override
    protected int checkAddress() {
        // Address rules apply only when isShowAddress is set and no inline editor is attached.
        // Delivery checks selectDeliveryAddressModel; express and eSFExpress check
        // selectExpressAddressModel. A missing model or inforID 0 gives one code, and an empty or
        // invalid mobile gives another; e.g. an empty mobile on a saved express address returns
        // the mobile code.
        if (dispatchModel.invoiceInfoViewModel.isShowAddress) {
            if (dispatchModel.selectDispatchType == EFlightDeliveryType.eDelivery
                    && !hasInitAddressEdit()) {//专人配送
                if (dispatchModel.selectDeliveryAddressModel == null
                        || dispatchModel.selectDeliveryAddressModel.inforID == 0) { // 没有保存地址信息
                    return 1510539608;
                }
                if (StringUtil.emptyOrNull(dispatchModel.selectDeliveryAddressModel.mobilephone)
                        || PersonUtil.isMobileNumber(dispatchModel.selectDeliveryAddressModel.mobilephone) == 0) {//手机号码为空，或者不正确
                    return 2131231752;
                }
            } else if ((dispatchModel.selectDispatchType == EFlightDeliveryType.eExpress
                    || dispatchModel.selectDispatchType == EFlightDeliveryType.eSFExpress) && !hasInitAddressEdit()) {//快递
                if (dispatchModel.selectExpressAddressModel == null
                        || dispatchModel.selectExpressAddressModel.inforID == 0) { // 没有保存地址信息
                    return 1510539608;
                }
                if (StringUtil.emptyOrNull(dispatchModel.selectExpressAddressModel.mobilephone)
                        || PersonUtil.isMobileNumber(dispatchModel.selectExpressAddressModel.mobilephone) == 0) {//手机号码为空，或者不正确
                    return 2131231752;
                }
            }
        }

        // Address errors are returned before the email is checked. An empty email and a malformed
        // one give different codes, and both move focus to the field.
        if (dispatchModel.invoiceInfoViewModel.isShowEmail) {
            String email = emailInfoBar.getEditorText().trim();
            if (StringUtil.emptyOrNull(email)) {
                dispatchEmailSetFocus();
                return 1510539570;
            } else if (!FlightIntlOrderPageUtil.isValidEmailAddress(email)) {
                dispatchEmailSetFocus();
                return 1510539375;
            }
        }
        return -1;
    }

    //寄送方式选择弹窗
    public void onPopupDispatchInfoPicker() {
        // Extra delivery types are loaded only on the first open; the flag is then cleared.
        if (isFirstClickDispatchTypeOrDate) {
            loadExtraDispatchTypeList();
            isFirstClickDispatchTypeOrDate = false;
        }
        Bundle b = new Bundle();
        // The picker receives the offered types and the current type with its activity type, and
        // has this fragment set as its parent with code 0.
        b.putSerializable("DISPATCH_TYPE_DATA", generateDispatchPickerList());
        b.putSerializable("SELECTED_DISPATCH_TYPE_MODEL", new FlightDispatchPickerViewModel(dispatchModel.selectDispatchType, dispatchModel.selectDispatchActivity.activityType));
        FlightDispatchPickerForGlobal global = new FlightDispatchPickerForGlobal();
        global.setPageCodeToReset(mPageCodeToReset);
        global.setArguments(b);
        global.setParentFrgt(this, 0);
        CtripFragmentExchangeController.initFragment(getActivity().getSupportFragmentManager(), global, "FlightDispatchPicker");
    }

    /**
     * This listener is called after type, address or reimbursement type changes so the fee can be
     * recomputed.
     */
    public void setRefreshDispatchFeeInterface(FlightDispatchProxyInterface.RefreshDispatchFeeInterface refreshDispatchFeeInterface) {
        this.refreshDispatchFeeInterface = refreshDispatchFeeInterface;
    }

    public void setLoadExraDispatchInterface(FlightDispatchProxyInterface.LoadExraDispatchInterface loadExraDispatchInterface) {
        this.loadExraDispatchInterface = loadExraDispatchInterface;
    }

    public void setInvoiceEmailChangeListener(FlightDispatchProxyInterface.InvoiceEmailChangeListener invoiceEmailChangeListener) {
        this.invoiceEmailChangeListener = invoiceEmailChangeListener;
    }

    @Override
    protected void showErrorInfo(String title, String message, boolean backToPre, boolean allowEditAgain, String btnName) {
        // No dialog once the fragment is detached from its activity.
        if (getActivity() == null) {
            return;
        }
        // backToPre is passed to setSpaceable and allowEditAgain to setBackable; this fragment is
        // passed along with the dialog model.
        CtripDialogExchangeModel ctripErrorDialogModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.SINGLE, btnName).setDialogTitle(title)
                .setDialogContext(message).setSpaceable(backToPre).setBackable(allowEditAgain).creat();
        CtripDialogManager.showDialogFragment(getFragmentManager(), ctripErrorDialogModel, this, (CtripBaseActivity)getActivity());
    }
}

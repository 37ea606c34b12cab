/*
 * Shows an editing page for a flight order's delivery method, delivery address and invoice titles,
 * then submits the changes. onCreate takes the cache bean from the view data and prepareData
 * copies its models and flags and fills in defaults. onCreateView binds the views, and setupViews
 * builds the invoice section and the delivery section. The listener fields and picker pages all
 * write into the shared dispatchModel. The title-bar button asks for confirmation. Once confirmed,
 * any embedded add-address form saves first, then validateInvoiceTitles checks the data,
 * saveModify sends it, and a successful reply goes back to the order detail page.
 */
package ctrip.android.flight.dispatch.common.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ctrip.android.flight.dispatch.R;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.CtripInfoBar;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.flight.business.inland.model.AvaliableInvoiceInformationModel;
import ctrip.android.flight.data.session.FlightInvoiceSession;
import ctrip.android.flight.dispatch.common.address.AddressEditForDispatch;
import ctrip.android.flight.dispatch.common.address.AddressListForFlight;
import ctrip.android.flight.dispatch.common.dispatch.FlightInvoiceTitleListFragment;
import ctrip.android.flight.dispatch.common.view.FlightInvoiceTitleGroup;
import ctrip.android.flight.dispatch.common.view.FlightInvoiceTitleListView;
import ctrip.android.flight.sender.common.bean.FlightOrderDetailModifyDeliveryBaseCacheBean;
import ctrip.android.flight.sender.common.sender.FlightCommonSender;
import ctrip.android.flight.sender.global.model.FlightModifyDispatchViewModel;
import ctrip.android.flight.sender.inland.bean.FlightOrderDetailModifyDeliveryCacheBean;
import ctrip.android.flight.order.common.subbundle.dispatch.util.DispatchTypeUtil;
import ctrip.android.flight.order.common.subbundle.dispatch.util.DispatchUtil;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDispatchActivityType;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightDispatchProxyInterface;
import ctrip.android.flight.order.common.model.DispatchActivityModel;
import ctrip.android.flight.util.FlightStringUtil;
import ctrip.android.flight.view.global.MyGlobalOrderDetailActivity;
import ctrip.android.flight.view.inland.FlightOrderDetailActivity;
import ctrip.android.flight.util.FlightUtil;
import ctrip.android.flight.view.model.FlightInvoiceAndDispatchOptionEnum;
import ctrip.android.flight.order.common.model.DispatchModifyImportModel;
import ctrip.android.flight.order.common.model.FlightInvoiceTitleViewModel;
import ctrip.android.flight.viewmodel.FlightModifyDispatchMergeViewModel;
import ctrip.android.personinfo.DownloaderStateEnum;
import ctrip.android.personinfo.OperateStateEnum;
import ctrip.android.personinfo.address.CtripAddressManager;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.android.personinfo.address.view.OnAddressOperateInterface;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.ui.list.CtripDropdownListView;
import ctrip.base.ui.loadinglayout.CtripLoadingCallBackListener;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.business.call.CallUtil;
import ctrip.business.call.ChannelManageUtil;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * Listens for its own bar clicks, for title clicks from the invoice title list view, and for
 * custom-view, two-button and single-button dialogs. The dialogs are told apart only by their tag
 * strings.
 */
public class FlightDispatchInfoEditFragment extends CtripServiceFragment implements
        View.OnClickListener, FlightInvoiceTitleGroup.InvoiceTitleClickListener, CtripCustomerFragmentCallBack,
        CtripHandleDialogFragmentEvent, CtripSingleDialogFragmentCallBack {

    private CtripTitleView titleView;
    private LinearLayout invoiceContainer;
    private CtripInfoBar dispatchTypeBar;
    private CtripInfoBar addressBar, contactBar, invoiceTypeBar;
    private CheckedTextView mergeInvoiceCheck;
    private FrameLayout addressFrame;
    private FlightInvoiceTitleListView titleListView;

    /**
     * Pixel width for 107 dip, applied to every info bar's label. It stays 0 if the application
     * resources are unavailable.
     */
    private int labelWidth;
    /**
     * Both are copied from the cache bean in prepareData. They choose opertateOption, decide
     * whether title rows are clickable and decide whether address editing is offered.
     */
    private boolean needModifyInvoice, needModifyDelivery;

    /**
     * Both defaults are replaced by the cache bean's own objects in prepareData whenever a cache
     * bean exists, so edits made here change the bean's models directly.
     */
    private DispatchModifyImportModel importModel = new DispatchModifyImportModel();
    private FlightModifyDispatchViewModel dispatchModel = new FlightModifyDispatchViewModel();
    /**
     * Cast from mViewData in onCreate. Its sourceType is set to 1 for the inland subclass and 2
     * otherwise, and returnToOrderDetail later reads it.
     */
    private FlightOrderDetailModifyDeliveryBaseCacheBean cacheBean;
    private CtripLoadingLayout loadingLayout;

    /**
     * Cleared in onCreate when the view data is not the inland cache bean subclass.
     */
    public boolean isFromInland = true;

    /**
     * Chooses how returnToOrderDetail leaves: launch the order detail activity when true,
     * broadcast and finish the host activity when false.
     */
    public boolean isFromNative = false;
    /**
     * Copied from the cache bean. isAddressSelectable searches it for marker phrases, and
     * buildActivityText shows it when no activity is chosen.
     */
    private String deliveryText = "";
    private String emsDispatchName = "";
    //当前正在编辑的发票抬头
    private FlightInvoiceTitleViewModel editingInvoiceTitle;
    /**
     * Runs when the title list view reports an edited title. Every entry whose title equals the
     * old text, ignoring case, gets the new title and tax number, with null becoming "", and has
     * its statistics tax number cleared. Duplicate titles are therefore all rewritten together. An
     * empty or null old title is ignored, and even the merge refresh is skipped.
     */
    private FlightInvoiceTitleGroup.InvoiceTitleUpdateListener invoiceTitleRefreshListener =
            new FlightInvoiceTitleGroup.InvoiceTitleUpdateListener() {

                @Override
                public void onInvoiceTitleUpdate(String oldTitleText, String newTitleText, String newTaxNO) {
                    if (!StringUtil.emptyOrNull(oldTitleText)) {
                        if (dispatchModel.invoiceTitleList != null) {
                            for (FlightInvoiceTitleViewModel invoiceTitleViewModel : dispatchModel.invoiceTitleList) {
                                if (oldTitleText.equalsIgnoreCase(invoiceTitleViewModel.getInvoiceTitle())) {
                                    invoiceTitleViewModel.setInvoiceTitle(true, newTitleText == null ? "" : newTitleText);
                                    invoiceTitleViewModel.setInvoiceTaxNO(true, newTaxNO == null ? "" : newTaxNO);
                                    invoiceTitleViewModel.setInvoiceAssociateTaxNOForStatistics(true, "");
                                }
                            }
                        }
                        refreshMergeInvoice();
                    }
                }
            };

    /**
     * Receives results for requests routed to the loading layout. Success runs prepareData and
     * setupViews again. Error code 90001 shows the no-network dialog tagged "error dialog with
     * call", whose positive button places a call. Any other error shows a single-button dialog
     * tagged "dialog_err_h5_tag", which finishes the activity. A null response shows nothing.
     */
    private CtripLoadingCallBackListener loadingCallBackListener
            = new CtripLoadingCallBackListener() {

        @Override
        public void businessSuccess(String tag, ResponseModel responseModel, boolean isCache) {
            prepareData();
            setupViews();
        }

        @Override
        public void businessFail(String tag, ResponseModel responseModel, boolean isCache) {
            if (responseModel != null && responseModel.getErrorCode() == 90001) {
                CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "error dialog with call").setBackable(false).setSpaceable(false).creat();
                CtripServerManager.showNoNetworkDialogFragment(getFragmentManager(), model, FlightDispatchInfoEditFragment.this, null);
            } else if (responseModel != null) {
                CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "dialog_err_h5_tag").setBackable(false).setSpaceable(false).setDialogContext(responseModel.getErrorInfo()).creat();
                CtripDialogManager.showDialogFragment(getFragmentManager(), model, FlightDispatchInfoEditFragment.this, null);
            }
        }

        @Override
        public void businessCancel(String tag, ResponseModel responseModel) {

        }
    };

    /**
     * Receives the result of saveModify. Success returns to the order detail page asking it to
     * refresh. Code 90001 shows the no-network dialog. Code 10001 shows a two-button dialog whose
     * positive button broadcasts and finishes and whose negative button calls. Other errors show a
     * single dialog tagged "error dialog", which onSingleBtnClick leaves open-ended, so the page
     * stays.
     */
    private CtripServerInterfaceNormal submitServerInterface = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessSuccess(String tag, ResponseModel responseModel, boolean isCache) {
            returnToOrderDetail(true);
        }

        @Override
        public void bussinessFail(String tag, ResponseModel responseModel, boolean isCache) {
            if (responseModel != null && responseModel.getErrorCode() == 90001) {
                CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "error dialog no network").setBackable(false).setSpaceable(false).creat();
                CtripServerManager.showNoNetworkDialogFragment(getFragmentManager(), model, FlightDispatchInfoEditFragment.this, null);
            } else if (responseModel != null && responseModel.getErrorCode() == 10001) {
                showExcute("",
                        responseModel.getErrorInfo(),
                        "知道了",
                        "拨打电话",
                        false,
                        false,
                        "DIALOG_RESPONSE_ERROR_TAG");
            } else if (responseModel != null) {
                CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "error dialog").setBackable(false).setSpaceable(false).setDialogContext(responseModel.getErrorInfo()).creat();
                CtripDialogManager.showDialogFragment(getFragmentManager(), model, FlightDispatchInfoEditFragment.this, null);
            }
        }
    };

    /**
     * Passed to the embedded add-address form by sendAddAddress. Only the add callback acts: it
     * selects the new address when one is given, then validates and saves. Validation runs even
     * for a null model, so the previously selected address is what gets checked.
     */
    private OnAddressOperateInterface addressOperateListener = new OnAddressOperateInterface() {
        @Override
        public void onAddressEditClicked(CustomerAddressItemModel model) {

        }

        @Override
        public void onAddressDelectClicked(int index) {

        }

        @Override
        public void onAddressAddClicked(CustomerAddressItemModel model) {
            if (model != null) {
                applySelectedAddress(model);
            }
            validateAndSave();
        }
    };

    /**
     * Attached only by setupViews when something is editable. The right button logs and asks for
     * confirmation with DIALOG_SUBMIT_TAG, which onPositiveBtnClick handles. A logo click only
     * logs the event, and fast double clicks are not logged.
     */
    private CtripTitleView.SimpleTitleClickListener titleClickListener =
            new CtripTitleView.SimpleTitleClickListener() {
                @Override
                public void onButtonClick(View view) {
                    CtripActionLogUtil.logCode("c_finish");
                    showExcute("", "请问确认提交吗？", "确认", "取消", false, false, "DIALOG_SUBMIT_TAG");
                }

                @Override
                public void onLogoClick(View view) {
                    if (!CheckDoubleClick.isFastDoubleClick()) {
                        CtripActionLogUtil.logCode("c_back");
                    }
                }
            };

    /**
     * Reads the invoice title model stored as the view's tag by addInvoiceTitleViews and opens the
     * title picker for it. Views without a tag do nothing.
     */
    private View.OnClickListener invoiceTitleClickListener
            = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!CheckDoubleClick.isFastDoubleClick()) {
                CtripActionLogUtil.logCode("c_invoice_title");

                FlightInvoiceTitleViewModel invoiceTitleModel = (FlightInvoiceTitleViewModel) v.getTag();
                if (invoiceTitleModel != null) {
                    openInvoiceTitleEdit(invoiceTitleModel);
                }
            }
        }
    };

    /**
     * Writes a picked title back to the model remembered in editingInvoiceTitle. The bar is found
     * with findViewWithTag, which compares tags with equals, and the model changes only if that
     * bar is found. The other two callbacks are ignored here.
     */
    private FlightDispatchProxyInterface.InvoiceTitleSelectInterface invoiceTitleSelectListener =
            new FlightDispatchProxyInterface.InvoiceTitleSelectInterface() {

                @Override
                public void onTitleSelected(String invoiceTitle, String invoiceTaxNO, long titleID) {
                    if (editingInvoiceTitle != null) {
                        CtripInfoBar invoiceTitleBar = (CtripInfoBar) invoiceContainer.findViewWithTag(editingInvoiceTitle);
                        if (invoiceTitleBar != null) {
                            invoiceTitleBar.setValueText(invoiceTitle);
                            editingInvoiceTitle.invoicePersonalTitle = invoiceTitle;
                            editingInvoiceTitle.invoiceInfoID = titleID;
                        }
                    }
                }

                @Override
                public void onTitleTaxNOAssociated(String taxNO) {

                }

                @Override
                public void onTitleEdited(String lastTitle, String invoiceTitle, String taxNO) {

                }
            };

    /**
     * The stored flag is the inverse of the checkbox. Checked sets isDefaultMergeInvoice false and
     * shows every title. Unchecked sets it true, so refreshMergeInvoice shows only the first title
     * and validation checks only that one.
     */
    private View.OnClickListener mergeCheckClickListener
            = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!CheckDoubleClick.isFastDoubleClick()) {
                mergeInvoiceCheck.toggle();
                dispatchModel.isDefaultMergeInvoice = !mergeInvoiceCheck.isChecked();
                refreshMergeInvoice();
            }
        }
    };

    private View.OnClickListener dispatchTypeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openDispatchTypeSelect();
        }
    };


    /**
     * PageCode is assigned before the superclass runs. prepareData is called even without view
     * data, and then it works on the freshly built default models.
     */
    public void onCreate(Bundle savedInstanceState) {
        this.PageCode = "flight_widget_dispatch_edit";
        super.onCreate(savedInstanceState);

        if (mViewData != null) {
            cacheBean = (FlightOrderDetailModifyDeliveryBaseCacheBean) mViewData;

            // The inland cache bean subclass marks source 1. Any other bean type counts as
            // non-inland source 2.
            if (mViewData instanceof FlightOrderDetailModifyDeliveryCacheBean) {
                cacheBean.sourceType = 1;
            } else {
                isFromInland = false;
                cacheBean.sourceType = 2;
            }
        }
        prepareData();
    }

    /**
     * The returned list holds loadingLayout, which is null until onCreateView has run.
     */
    @Override
    public ArrayList<BaseServerInterface> getServerInterfaces(String url) {
        ArrayList<BaseServerInterface> baseServerInterfaces = new ArrayList<BaseServerInterface>();
        baseServerInterfaces.add(loadingLayout);
        return baseServerInterfaces;
    }

    /**
     * Handles the address bar and the invoice type bar, both of which register this fragment as
     * their listener. Fast repeated taps are dropped.
     */
    @Override
    public void onClick(View v) {
        if (!CheckDoubleClick.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.address:
                    CtripActionLogUtil.logCode("c_address");
                    openAddressSelect();
                    break;
                case R.id.select_type:
                    CtripActionLogUtil.logCode("c_type");
                    gotoSelectInvoiceType();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Recomputes all derived selections from the cache bean. It runs in onCreate and again after a
     * successful load, so it resets the delivery type and activity to their defaults each time.
     */
    private void prepareData() {
        Resources res = CtripBaseApplication.getInstance().getResources();
        if (res != null) {
            // Example: at a density of 2.0, 107 dip gives 214 pixels.
            labelWidth = DeviceInfoUtil.getPixelFromDip(res.getDisplayMetrics(), 107);
        }
        if (cacheBean != null) {
            importModel = cacheBean.dispatchModifyImportModel;
            dispatchModel = cacheBean.modifyDispatchModel;
            needModifyInvoice = cacheBean.isNeedModifyInvoice;
            needModifyDelivery = cacheBean.isNeedModifyDelivery;

            deliveryText = cacheBean.delivery;
            emsDispatchName = cacheBean.emsDispatchNameForDisplay;
        }

        // An option value of 0 or less counts as no option, which means plain modify mode. The
        // mode code ends up 1 for invoice only, 3 for invoice and delivery and 2 for delivery
        // only, and is left unchanged when neither flag is set.
        if (dispatchModel.optionEnum == null || dispatchModel.optionEnum.getValue() <= 0) {
            if(isAddressSelectable()){
                //配送地址可选择时，预先使用发票会话中缓存的地址
                try {
                    // Pre-selects the address cached in the invoice session, but only when its
                    // "infoId" record is non-empty. Any exception is printed and the selection is
                    // left as it was.
                    if(!StringUtil.emptyOrNull(FlightInvoiceSession.getInstance().getFromRecord("infoId"))) {

                        CustomerAddressItemModel emsItem = FlightInvoiceSession.getInstance().getCustomerAddressItemModel("");

                        dispatchModel.selectEMSAddressModel = emsItem;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (needModifyInvoice) {
                // An existing but empty title list gets one blank title so the page has a row to
                // edit. A null list is left alone.
                if (dispatchModel.invoiceTitleList != null
                        && dispatchModel.invoiceTitleList.size() == 0) {
                    FlightInvoiceTitleViewModel defaultInvoiceModel =
                            new FlightInvoiceTitleViewModel();
                    dispatchModel.invoiceTitleList.add(defaultInvoiceModel);
                }
                dispatchModel.opertateOption = 1;
                if (needModifyDelivery) {
                    dispatchModel.opertateOption = 3;
                }
            } else {
                if (needModifyDelivery) {
                    dispatchModel.opertateOption = 2;
                }
            }
        } else {

            // The two delivery options pre-select the session address and set mode 6 or 7. The two
            // invoice options make sure one title exists and set mode 4.
            switch (dispatchModel.optionEnum) {
                case FLIGHT_DISPATCH_FROM_NONE:
                case FLIGHT_DISPATCH_FROM_AIRGET:
                    try {
                        if(!StringUtil.emptyOrNull(FlightInvoiceSession.getInstance().getFromRecord("infoId"))) {
                            CustomerAddressItemModel emsItem = FlightInvoiceSession.getInstance().getCustomerAddressItemModel("");
                            dispatchModel.selectEMSAddressModel = emsItem;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (dispatchModel.optionEnum == FlightInvoiceAndDispatchOptionEnum.FLIGHT_DISPATCH_FROM_NONE) {
                        dispatchModel.opertateOption = 6;
                    } else {
                        dispatchModel.opertateOption = 7;
                    }
                    break;

                case FLIGHT_INVOICE_FROM_NONE:
                case FLIGHT_DISPATCH_ADD_INVOICE_FROM_NONE:
                    if (dispatchModel.invoiceTitleList != null
                            && dispatchModel.invoiceTitleList.size() == 0) {
                        FlightInvoiceTitleViewModel defaultInvoiceModel =
                                new FlightInvoiceTitleViewModel();
                        dispatchModel.invoiceTitleList.add(defaultInvoiceModel);
                    }
                    dispatchModel.opertateOption = 4;
                    break;

                default:
                    break;
            }

        }

        // Merge wins when the import model supports it. Otherwise it is door delivery if
        // supported, else express, with the first activity in the list as the default. When the
        // list is empty or its first entry is null, the existing activity model is given the grade
        // activity type.
        if (importModel != null && importModel.isSupportedForMRG) {
            dispatchModel.selectDispatchType = EFlightDeliveryType.eMerge;
            dispatchModel.selectMergeViewModel = importModel.mergeViewModel;
        } else {
            if (importModel != null && importModel.isSuportedForPJS) {
                dispatchModel.selectDispatchType = EFlightDeliveryType.eDelivery;
            } else {
                dispatchModel.selectDispatchType = EFlightDeliveryType.eExpress;
            }
            if (importModel != null && importModel.dispatchActivityList.size() > 0 && importModel.dispatchActivityList.get(0) != null) {
                dispatchModel.selectActivityModel = importModel.dispatchActivityList.get(0);
            } else {
                dispatchModel.selectActivityModel.activityType = EFlightDispatchActivityType.GRADE_ACTIVITY;
            }
        }
    }

    /**
     * Every field view must be bound before setupViews runs at the end, because setupViews and the
     * refresh methods use them without null checks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View contentView = inflater.inflate(1526923281, null);

        loadingLayout = (CtripLoadingLayout) contentView.findViewById(R.id.loadinglayout);
        loadingLayout.setCallBackListener(loadingCallBackListener);
        // Removes the loading layout's process indicator so the content shows straight away.
        loadingLayout.removeProcess();

        titleView = (CtripTitleView) contentView.findViewById(R.id.titleview);
        invoiceContainer = (LinearLayout) contentView.findViewById(R.id.invoice_container);
        dispatchTypeBar = (CtripInfoBar) contentView.findViewById(R.id.dispatch_type);
        dispatchTypeBar.setLabelWidth(labelWidth);
        dispatchTypeBar.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        addressBar = (CtripInfoBar) contentView.findViewById(R.id.address);
        addressBar.setLabelWidth(labelWidth);
        addressBar.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        contactBar = (CtripInfoBar) contentView.findViewById(R.id.contact);
        contactBar.setLabelWidth(labelWidth);
        contactBar.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        addressFrame = (FrameLayout) contentView.findViewById(R.id.address_container);

        mergeInvoiceCheck = (CheckedTextView) contentView.findViewById(R.id.merge_check);
        mergeInvoiceCheck.setOnClickListener(mergeCheckClickListener);
        // The checkbox starts in the inverse of isDefaultMergeInvoice, matching
        // mergeCheckClickListener.
        mergeInvoiceCheck.setChecked(!dispatchModel.isDefaultMergeInvoice);

        invoiceTypeBar = (CtripInfoBar) contentView.findViewById(R.id.select_type);
        invoiceTypeBar.setLabelWidth(labelWidth);
        invoiceTypeBar.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        final View focusView = contentView.findViewById(R.id.request_focus_view);
        contentView.findViewById(R.id.root_scrollview).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //手指抬起时把焦点移到占位视图
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    focusView.setFocusable(true);
                    focusView.setFocusableInTouchMode(true);
                    focusView.requestFocus();
                }
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls.
                return false;
            }
        });

        setupViews();
        return contentView;
    }

    /**
     * Builds the invoice views and then the delivery views. Any exception is printed and
     * swallowed, so a failure partway through leaves the later views unfilled.
     */
    private void setupViews() {
        try {
            if (needModifyDelivery || needModifyInvoice ||
                    (dispatchModel.optionEnum != null && dispatchModel.optionEnum.getValue() > 0)) {
                titleView.setOnTitleClickListener(titleClickListener);
            }
            initInvoiceViews();
            refreshDispatchViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing this makes a title selection that arrives after the view is gone do nothing.
        editingInvoiceTitle = null;
    }

    /**
     * Adds one inflated row per title, tagged with its model so both title listeners can find it
     * again. Rows can be clicked only when the invoice is modifiable. Existing children of parent
     * are not removed first.
     */
    private void addInvoiceTitleViews(LinearLayout parent) {
        for (int i = 0; i < dispatchModel.invoiceTitleList.size(); i++) {
            FlightInvoiceTitleViewModel invoiceTitleModel = dispatchModel.invoiceTitleList.get(i);

            View titleContainerView = View.inflate(getActivity(),
                    1526923287, null);
            CtripInfoBar invoiceTitleBar =
                    (CtripInfoBar) titleContainerView.findViewById(R.id.invoice_title);

            invoiceTitleBar.setValueText(invoiceTitleModel.getInvoiceTitle());
            invoiceTitleBar.setLabelWidth(labelWidth);
            invoiceTitleBar.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

            invoiceTitleBar.setTag(invoiceTitleModel);
            if (needModifyInvoice) {
                invoiceTitleBar.setOnClickListener(invoiceTitleClickListener);
                invoiceTitleBar.setHasArrow(true);
                invoiceTitleBar.setClickable(true);
            } else {
                invoiceTitleBar.setHasArrow(false);
                invoiceTitleBar.setClickable(false);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            parent.addView(titleContainerView, layoutParams);
        }
    }

    /**
     * Express and door delivery show the chosen activity only when the address is selectable and
     * activities exist. Otherwise they show the cache bean's delivery text. Merge shows its name
     * followed by the merge remark.
     */
    private void refreshDispatchType() {
        switch (dispatchModel.selectDispatchType) {
            case eExpress:
            case eDelivery: {
                if (isAddressSelectable() && importModel.dispatchActivityList.size() > 0) {
                    dispatchTypeBar.setValueText(buildActivityText(dispatchModel.selectActivityModel));
                } else {
                    dispatchTypeBar.setValueText(buildActivityText(null));
                }
            }
            break;
            case eMerge: {
                String text = "快递" + importModel.getDispatchNameWithType(EFlightDeliveryType.eMerge);
                dispatchTypeBar.setValueText(
                        buildStyledText(text, importModel.mergeViewModel.remark));
            }
            break;

            default:
                break;
        }
        // Only the value text gets the click listener, not the whole bar.
        if (importModel.isDispatchTypeEnable() && isAddressSelectable()) {
            //选择配送方式
            dispatchTypeBar.setEnabled(true);
            dispatchTypeBar.setHasArrow(true);
            dispatchTypeBar.getmValueText().setOnClickListener(dispatchTypeClickListener);
        } else {
            dispatchTypeBar.setEnabled(false);
            dispatchTypeBar.setHasArrow(false);
        }
    }

    /**
     * There are three layouts. Merge shows the fixed sender contact and address. A selectable
     * address shows the chosen address and reacts to clicks. Otherwise the cache bean's contact
     * and delivery address are shown read-only.
     */
    private void refreshDeliveryInfo() {
        if (dispatchModel.selectDispatchType == EFlightDeliveryType.eMerge) {
            addressBar.setVisibility(View.GONE);
            contactBar.setVisibility(View.VISIBLE);

            ArrayList<String> mergeValues = new ArrayList<String>();

            mergeValues.add(importModel.mergeViewModel.sendAddressModel.receiver
                    + " (" + importModel.mergeViewModel.sendAddressModel.mobilephone + ")");
            mergeValues.add(importModel.mergeViewModel.sendAddressModel.provinceName
                    + importModel.mergeViewModel.sendAddressModel.cityName
                    + importModel.mergeViewModel.sendAddressModel.zoneName
                    + importModel.mergeViewModel.sendAddressModel.address);
            contactBar.setValueText(mergeValues);
        } else if (isAddressSelectable()) {
            contactBar.setVisibility(View.GONE);
            addressBar.setVisibility(View.VISIBLE);
            addressBar.setValueText(getEmsAddressLines());
            addressBar.setOnClickListener(this);
        } else {
            addressBar.setVisibility(View.GONE);
            contactBar.setVisibility(View.VISIBLE);

            ArrayList<String> customerValues = new ArrayList<String>();
            // The contact line is added only when a contact name exists, while the address line is
            // always added, even if empty.
            if (!StringUtil.emptyOrNull(cacheBean.contact)) {
                customerValues.add(cacheBean.contact + "(" + cacheBean.contactMobile + ")");
            }
            customerValues.add(cacheBean.deliveryAddress);
            contactBar.setValueText(customerValues);
        }
    }

    /**
     * The delivery type text must be set before the address section, which may embed the
     * add-address form instead of the bars.
     */
    private void refreshDispatchViews() {
        refreshDispatchType();
        refreshAddressView();
    }

    /**
     * Opens the title list in select mode on the activity's fragment manager without animation.
     * The caller's listener, not this fragment, receives the result.
     */
    private void openInvoiceTitleSelect(
            String titleData, String titleTypeData, FlightDispatchProxyInterface.InvoiceTitleSelectInterface listener) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_of_show_type",
                FlightInvoiceTitleListFragment.ShowType.SELECT.ordinal());
        bundle.putString("key_of_title_data", titleData);
        bundle.putString("key_of_title_type_data", titleTypeData);

        FlightInvoiceTitleListFragment titleListFragment =
                FlightInvoiceTitleListFragment.getNewInstance(bundle);
        titleListFragment.setInvoiceTitleSelectInterface(listener);
        gotoFragmentWithoutAnim(titleListFragment, "FlightInvoiceTitleListFragment");
    }

    /**
     * Remembers the model so invoiceTitleSelectListener can write the choice back. Unlike
     * openInvoiceTitleSelect, it adds the page through this fragment's own manager with animation.
     */
    private void openInvoiceTitleEdit(FlightInvoiceTitleViewModel model) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_of_show_type", DispatchTypeUtil.ShowType.SELECT.ordinal());
        if (model != null) {
            bundle.putString("key_of_title_data", model.getInvoiceTitle());
        }

        FlightCommonInvoiceTitleListFragment titleListFragment =
                FlightCommonInvoiceTitleListFragment.getNewInstance(bundle);
        editingInvoiceTitle = model;
        titleListFragment.setInvoiceTitleSelectInterface(invoiceTitleSelectListener);
        gotoFragment(titleListFragment, titleListFragment.getTagName());
    }

    /**
     * An address form is embedded only when merge is unsupported, the address list finished
     * loading successfully yet holds no entries, and delivery is editable or selectable. While
     * loading, after a failure, or with any saved address, the normal bars are refreshed instead.
     */
    private void refreshAddressView() {
        ArrayList<CustomerAddressItemModel> addressList
                = CtripAddressManager.getInstance().getAddressList();
        if (!importModel.isSupportedForMRG
                && addressList != null && addressList.size() < 1
                && CtripAddressManager.getInstance().getLoadingState(OperateStateEnum.Read, null) == DownloaderStateEnum.isLoadingSuccess
                && (needModifyDelivery || isAddressSelectable())) {
            if (addressBar != null) {
                addressBar.setVisibility(View.GONE);
            }
            if (contactBar != null) {
                contactBar.setVisibility(View.GONE);
            }
            if (addressFrame != null) {
                addressFrame.setVisibility(View.VISIBLE);
            }
            AddressEditForDispatch addressFragment = new AddressEditForDispatch();

            Bundle bundle = new Bundle();
            CustomerAddressItemModel model = new CustomerAddressItemModel();
            // A blank model together with the add flag opens the embedded form ready to create a
            // new address.
            bundle.putSerializable("KEY_EDIT_MODEL", model);
            bundle.putBoolean("KEY_IS_ADD", true);
            addressFragment.setArguments(bundle);

            CtripFragmentExchangeController.addWithoutAnimFragment(
                    getChildFragmentManager(), addressFragment,
                    R.id.address_container, addressFragment.getTagName());
        } else {
            refreshDeliveryInfo();
        }
    }

    /**
     * Despite its name, it first requires a selected address (non-zero inforID) whenever delivery
     * is not merge and the address can be changed. It returns the first error message found, or ""
     * when everything passes.
     */
    private String validateInvoiceTitles() {
        String errorMessage = "";
        if ((dispatchModel.selectDispatchType != EFlightDeliveryType.eMerge)
                && (needModifyDelivery || isAddressSelectable())) {
            if (dispatchModel.selectEMSAddressModel.inforID == 0) {
                errorMessage = getString(1510539588);
                return errorMessage;
            }
        }
        if (isInvoiceRequired()) {
            if (dispatchModel.invoiceTitleList.size() > 0) {
                for (FlightInvoiceTitleViewModel invoiceTitleViewModel
                        : dispatchModel.invoiceTitleList) {
                    if (invoiceTitleViewModel != null) {
                        String titleText = invoiceTitleViewModel.getInvoiceTitle();
                        // The helper's result is computed before the empty check, but an empty
                        // title returns its own message first, so that message takes priority.
                        errorMessage = DispatchUtil
                                .checkInvoiceTitleValid(titleText);
                        //验证个人发票抬头规则
                        if (StringUtil.emptyOrNull(titleText)) {
                            errorMessage = getString(1510539460);
                            return errorMessage;
                        }
                        if (!StringUtil.emptyOrNull(errorMessage)) {
                            return errorMessage;
                        } else {
                            if (!FlightStringUtil.isValidInvoiceTitle(titleText)) {
                                errorMessage = getString(1510539457);
                                return errorMessage;
                            }
                            if ("机票款".equals(titleText) ||
                                    "公司".equals(titleText)) {
                                errorMessage = getString(1510539458);
                                return errorMessage;
                            }
                            // Titles of more than 37 characters fail, so 37 passes and 38 fails.
                            if (titleText.length() > 37) {
                                errorMessage = getString(1510539459);
                                return errorMessage;
                            }
                        }
                        // In merged mode only the first non-null title is validated, matching
                        // refreshMergeInvoice showing only that one. Null entries are skipped
                        // without ending the loop.
                        if (dispatchModel.isDefaultMergeInvoice) {
                            break;
                        }
                    }
                }
            }
        }
        return errorMessage;
    }


    /**
     * A failure shows a single-button dialog with the error tag, which onSingleBtnClick does not
     * act on. Nothing is sent in that case.
     */
    private void validateAndSave() {
        String validateMessage = validateInvoiceTitles();
        if (!StringUtil.emptyOrNull(validateMessage)) {
            showSingleDialog(getString(2131231789), validateMessage, "知道了"
                    , true, true, FlightUtil.DISPATCH_DIALOG_ERROR);
        } else {
            saveModify();
        }
    }

    /**
     * Writes the edited model back into the cache bean before the sender reads it. The result
     * arrives at submitServerInterface.
     */
    private void saveModify() {
        cacheBean.modifyDispatchModel = dispatchModel;

        SenderResultModel senderResultModel = FlightCommonSender.getIns().sendFlightSaveModifyInvoiceAndDelivery(cacheBean);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        builder.setbIsCancleable(true)
                .setbIsShowErrorInfo(true)
                .setJumpFirst(false)
                .setProcessText("保存中...")
                .setbShowProcess(true)
                .setbShowCover(true)
                .setbGoBack(true);
        builder.addServerInterface(submitServerInterface);

        CtripServerManager.getTargetNow(builder.create(), this, (CtripBaseActivity) getActivity());
    }

    /**
     * The lookup uses the class name as the tag, so it finds the form only if the form was added
     * under that tag. When found, the listener is set before the save starts so the save's
     * callback reaches it. When not found, nothing happens.
     */
    public void sendAddAddress(OnAddressOperateInterface listener) {
        AddressEditForDispatch updateForDispatch = (AddressEditForDispatch) getChildFragmentManager().findFragmentByTag(AddressEditForDispatch.class.getName());
        if (updateForDispatch != null) {
            updateForDispatch.setOnAddressOperateInterface(listener);
            updateForDispatch.doSaveAddressAction();
        }
    }

    /**
     * Because && binds tighter than ||, this is true when the delivery text contains either marker
     * phrase while delivery is editable, or when any positive option is set. Example: option value
     * 0, delivery editable, and text containing the second phrase gives true.
     */
    private boolean isAddressSelectable() {
        return (deliveryText != null && (deliveryText.contains("不需要") || deliveryText.contains("机场自取")) && needModifyDelivery)
                || dispatchModel.optionEnum != null && dispatchModel.optionEnum.getValue() > 0;
    }

    /**
     * With a description, the grade activity puts it in parentheses and other types append it
     * directly. Without one, the grade activity builds text from activityValue, diamond and boss
     * give free text, and other types leave an empty main line. A null model falls back to the
     * cache bean's delivery text and estimate.
     */
    private CharSequence buildActivityText(DispatchActivityModel activityModel) {
        CharSequence result = "";
        if (activityModel != null) {
            String text = "";
            if (!StringUtil.emptyOrNull(activityModel.activityDescription)) {
                switch (activityModel.activityType) {
                    case GRADE_ACTIVITY:
                        text = "快递" + "(" + activityModel.activityDescription + ")";
                        break;

                    default:
                        text = "快递" + activityModel.activityDescription;
                        break;
                }
            } else {
                switch (activityModel.activityType) {
                    case GRADE_ACTIVITY:
                        text = getString(1510539342)
                                + "(" + activityModel.activityValue + getString(1510539341) + ")";
                        break;
                    case DIAMOND_ACTIVITY:
                    case BOSS_ACTIVITY:
                        text = "免费";
                        break;

                    default:
                        break;
                }
            }
            result = buildStyledText(text, importModel.actvityRemark);
        } else {
            result = buildStyledText("快递" + deliveryText, cacheBean.estimateDeliveryDesc);
        }
        return result;
    }

    /**
     * An inforID of 0 means no address is chosen and yields a single empty line. Example:
     * recipient "A" with phone "1" gives "A(1)", and with an empty phone gives "A", followed by
     * the joined province, city, district and street line.
     */
    private ArrayList<String> getEmsAddressLines() {
        ArrayList<String> lines = new ArrayList<String>();

        CustomerAddressItemModel addressModel = dispatchModel.selectEMSAddressModel;
        if (addressModel.inforID == 0) {
            lines.add("");
        } else {
            String recipient = addressModel.recipient;
            lines.add(StringUtil.emptyOrNull(addressModel.mobilephone) ? recipient :
                    recipient + "(" + addressModel.mobilephone + ")");
            lines.add(addressModel.provinceName + addressModel.cityName
                    + addressModel.cantonName + addressModel.address);
        }
        return lines;
    }

    /**
     * With the two flags, an existing order detail activity is brought to the top and the
     * activities above it are closed. The refresh flag travels as an extra.
     */
    private void returnToOrderDetail(boolean needRefresh) {
        if (isFromNative) {
            Intent intent = new Intent(getActivity(), FlightOrderDetailActivity.class);
            if (cacheBean.sourceType == 2) {
                intent = new Intent(getActivity(), MyGlobalOrderDetailActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("KEY_ISNEED_REFRESH", needRefresh);
            startActivity(intent);
        } else {
            sendUpdateBroadcast();
            getActivity().finish();
        }
    }

    /**
     * Adds the page through this fragment's own fragment manager, and does nothing when the
     * fragment is detached.
     */
    protected void gotoFragment(Fragment f, String tag) {
        if (getFragmentManager() != null) {
            CtripFragmentExchangeController.addFragment(getFragmentManager(),
                    f, tag);
        }
    }

    /**
     * Unlike gotoFragment, it uses the activity's support fragment manager and no animation.
     */
    protected void gotoFragmentWithoutAnim(
            Fragment f, String tag) {
        if (getActivity() != null && getActivity().getSupportFragmentManager() != null)
            CtripFragmentExchangeController.addWithoutAnimFragment
                    (getActivity().getSupportFragmentManager(), f, tag);
    }

    /**
     * Starts a download of the address list when it has not loaded successfully, but opens the
     * list page at once without waiting for it.
     */
    private void openAddressSelect() {
        if (CtripAddressManager.getInstance().getLoadingState(
                OperateStateEnum.Read, null) != DownloaderStateEnum.isLoadingSuccess) {
            CtripAddressManager.getInstance().download(false);
        }
        showAddressListPage();
    }

    private void onDispatchTypeChanged() {
        refreshDispatchType();
    }

    private void refreshEmsAddressText() {
        if (addressBar != null) {
            addressBar.setValueText(getEmsAddressLines());
        }
    }

    /**
     * The list opens with the current selection. Save, edit and add apply the chosen address and
     * close the list. Delete applies a new blank model and leaves the list open.
     */
    private void showAddressListPage() {
        final AddressListForFlight fragment = AddressListForFlight.newInstance(dispatchModel.selectEMSAddressModel, EFlightDeliveryType.eExpress);

        fragment.setOnSaveButtonClickListener(new FlightDispatchProxyInterface.OnAddressListSaveSelectedClickListener() {

            @Override
            public void OnAddressListSaveButtonClicked(CustomerAddressItemModel selectedAddressItemModel) {
                applySelectedAddress(selectedAddressItemModel);
                CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(), fragment.getTagName());
            }
        });

        fragment.setOnAddressOperateInterface(new OnAddressOperateInterface() {

            @Override
            public void onAddressEditClicked(
                    CustomerAddressItemModel selectedAddressItemModel) {
                applySelectedAddress(selectedAddressItemModel);
                CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(), fragment.getTagName());

            }

            @Override
            public void onAddressDelectClicked(int selectedPosition) {
                CustomerAddressItemModel selectedAddressItemModel = new CustomerAddressItemModel();
                applySelectedAddress(selectedAddressItemModel);
            }

            @Override
            public void onAddressAddClicked(CustomerAddressItemModel selectedAddressItemModel) {
                applySelectedAddress(selectedAddressItemModel);
                CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(), fragment.getTagName());
            }
        });
        if (getActivity() != null) {

            CtripFragmentExchangeController.addWithoutAnimFragment(getActivity().getSupportFragmentManager(), fragment, fragment.getTagName());
        }
    }

    /**
     * Stores the model's clone() as the selection, records it as the global address, and updates
     * the bar text. A null model would fail at the clone call.
     */
    private void applySelectedAddress(CustomerAddressItemModel model) {
        dispatchModel.selectEMSAddressModel = model.clone();
        dispatchModel.saveGlobalAddress(model);
        refreshEmsAddressText();
    }

    /**
     * Sends an implicit broadcast with no extras, using only an action string.
     */
    private void sendUpdateBroadcast() {
        Intent intent = new Intent();
        intent.setAction("update web view");
        getActivity().sendBroadcast(intent);
    }

    private void showSingleDialog(String title,
                                  String errorInfo,
                                  String SingleText,
                                  boolean spaceable, boolean backable,
                                  String tag) {
        // A null tag becomes "" so dialog callbacks can compare it safely.
        if (tag == null) {
            tag = "";
        }

        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builderModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, tag);
        builderModel.setTag(tag);
        builderModel.setDialogContext(errorInfo);
        builderModel.setBackable(backable);
        builderModel.setDialogTitle(title);
        builderModel.setSingleText(SingleText);
        builderModel.setSpaceable(spaceable);
        CtripDialogExchangeModel exchangeModel = builderModel.creat();
        CtripDialogManager.showDialogFragment(getFragmentManager(), exchangeModel, this, null);
    }

    /**
     * A non-empty title is placed above the message on its own line. When the title is empty, msg
     * must be non-null because toString is called on it.
     */
    public void showExcute(String title, CharSequence msg, String positiveText, String negativeText, boolean spaceable, boolean backable, String tag) {
        if (tag == null) {
            tag = "";
        }
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builderModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, tag);
        if (!StringUtil.emptyOrNull(title)) {
            builderModel.setDialogContext(title + "\n" + msg);
        } else {
            builderModel.setDialogContext(msg.toString());
        }
        builderModel.setTag(tag);
        builderModel.setBackable(backable);
        builderModel.setPostiveText(positiveText);
        builderModel.setNegativeText(negativeText);
        builderModel.setSpaceable(spaceable);
        CtripDialogExchangeModel exchangeModel = builderModel.creat();
        CtripDialogManager.showDialogFragment(getFragmentManager(), exchangeModel, this, null);
    }

    @Override
    public void onSingleBtnClick(String tag) {
        // Only the load error dialog closes the page. Validation and submit error dialogs simply
        // close themselves.
        if ("dialog_err_h5_tag".equals(tag)) {
            getActivity().finish();
        }

    }

    /**
     * "dialog_err_h5_tag" finishes the activity and the no-network load dialog places a call. The
     * 10001 submit error broadcasts and finishes. Confirming submission saves any embedded new
     * address first and relies on its callback to continue, and otherwise validates at once.
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        if ("dialog_err_h5_tag".equals(tag)) {
            getActivity().finish();
        } else if ("error dialog with call".equals(tag)) {
            CallUtil.makeCall((CtripBaseActivity) getActivity(),
                    ChannelManageUtil.getTelNumberStr(), null, PageCode);
        } else if (tag.equals("DIALOG_RESPONSE_ERROR_TAG")) {
            sendUpdateBroadcast();
            getActivity().finish();
        } else if (tag.equals("DIALOG_SUBMIT_TAG")) {
            AddressEditForDispatch updateForDispatch = (AddressEditForDispatch) getChildFragmentManager().findFragmentByTag(AddressEditForDispatch.class.getName());
            if (updateForDispatch != null) {
                sendAddAddress(addressOperateListener);
            } else {
                validateAndSave();
            }
        }
    }

    /**
     * For the 10001 submit error, the negative button places the call. For the load error, it
     * closes the page.
     */
    @Override
    public void onNegtiveBtnClick(String tag) {
        if ("dialog_err_h5_tag".equals(tag)) {
            getActivity().finish();
        } else if (tag.equals("DIALOG_RESPONSE_ERROR_TAG")) {
            CallUtil.makeCall((CtripBaseActivity) getActivity(),
                    ChannelManageUtil.getTelNumberStr(), null, PageCode);
        }
    }

    /**
     * Only the two invoice add options build the editable title list. The merge checkbox appears
     * only with more than one title. Modify mode, also with no option set, uses the static bars
     * added at the end.
     */
    private void initInvoiceViews() {
        // A null option is mapped to the NULL constant because switching on a null enum throws.
        switch (dispatchModel.optionEnum == null ? FlightInvoiceAndDispatchOptionEnum.NULL : dispatchModel.optionEnum) {
            case FLIGHT_DISPATCH_ADD_INVOICE_FROM_NONE:
                if (dispatchModel.invoiceTitleList.size() > 1) {
                    mergeInvoiceCheck.setVisibility(View.VISIBLE);
                    mergeInvoiceCheck.setChecked(!dispatchModel.isDefaultMergeInvoice);
                }
                if (dispatchModel.avaliableInvoiceTypeList.size() > 0) {
                    invoiceTypeBar.setVisibility(View.VISIBLE);
                    dispatchModel.selectedInvoiceTypeModel =
                            dispatchModel.getInvoiceInfoModel(1);
                    // When getInvoiceInfoModel(1) returns a type with an empty name, the first
                    // available type is used instead.
                    if (StringUtil.emptyOrNull(dispatchModel.selectedInvoiceTypeModel.invoiceName)) {
                        dispatchModel.selectedInvoiceTypeModel
                                = dispatchModel.avaliableInvoiceTypeList.get(0);
                    }
                    invoiceTypeBar.setValueText(dispatchModel.selectedInvoiceTypeModel.invoiceName);

                    // The picker is offered only when there is more than one type to choose from.
                    if (dispatchModel.avaliableInvoiceTypeList.size() > 1) {
                        invoiceTypeBar.setHasArrow(true);
                        invoiceTypeBar.setClickable(true);
                        invoiceTypeBar.setOnClickListener(this);
                    } else {
                        invoiceTypeBar.setHasArrow(false);
                        invoiceTypeBar.setClickable(false);
                    }
                }
                refreshInvoiceTitleList();
                refreshMergeInvoice();
                break;
            // In this option the invoice type is shown but cannot be changed, and no fallback is
            // applied for an empty name.
            case FLIGHT_INVOICE_FROM_NONE:
                if (dispatchModel.invoiceTitleList.size() > 1) {
                    mergeInvoiceCheck.setVisibility(View.VISIBLE);
                    mergeInvoiceCheck.setChecked(!dispatchModel.isDefaultMergeInvoice);
                }
                if (dispatchModel.avaliableInvoiceTypeList.size() > 0) {
                    invoiceTypeBar.setVisibility(View.VISIBLE);
                    dispatchModel.selectedInvoiceTypeModel =
                            dispatchModel.getInvoiceInfoModel(1);
                    invoiceTypeBar.setValueText(dispatchModel.selectedInvoiceTypeModel.invoiceName);

                    invoiceTypeBar.setHasArrow(false);
                    invoiceTypeBar.setClickable(false);
                }
                refreshInvoiceTitleList();
                refreshMergeInvoice();
                break;

            default:
                break;
        }
        // In modify mode, and when no option is set, only static rows are added. The list view and
        // merge checkbox are not built.
        if (dispatchModel.optionEnum == null || dispatchModel.optionEnum.getValue() <= 0) {
            addInvoiceTitleViews(invoiceContainer);
        }
    }

    /**
     * Clears the container every time. The list view is created only once, so its hints and
     * listeners are set just on first creation, and later calls only reload its data.
     */
    private void refreshInvoiceTitleList() {
        invoiceContainer.removeAllViews();
        if (dispatchModel.invoiceTitleList == null
                || dispatchModel.invoiceTitleList.size() <= 0) {
            return;
        }
        if (titleListView == null) {
            titleListView = new FlightInvoiceTitleListView(getActivity());

            titleListView.setPersonalTaxNOHint(dispatchModel.personalTaxNOHint);
            titleListView.setCompanyTaxNOHint(dispatchModel.companyTaxNOHint);
            titleListView.setGovernmentTaxNOHint(dispatchModel.governmentTaxNOHint);

            titleListView.setTitleClickListener(this);
            titleListView.setRefreshListener(invoiceTitleRefreshListener);
        }
        updateInvoiceTitleList(dispatchModel.invoiceTitleList);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        invoiceContainer.addView(titleListView, layoutParams);
    }

    private void updateInvoiceTitleList(ArrayList<FlightInvoiceTitleViewModel> invoiceTitleList) {
        if (invoiceTitleList != null && titleListView != null) {
            titleListView.updateList(invoiceTitleList);
        }
    }

    /**
     * Wraps one model in a list so the list view shows just that title.
     */
    private void updateSingleInvoiceTitle(FlightInvoiceTitleViewModel singleModel) {
        if (singleModel != null) {
            ArrayList<FlightInvoiceTitleViewModel> list = new ArrayList<FlightInvoiceTitleViewModel>();
            list.add(singleModel);
            updateInvoiceTitleList(list);
        }
    }

    /**
     * Works only when the checkbox is visible and titles exist. Example: with three titles,
     * checked shows all three and unchecked shows only the first.
     */
    private void refreshMergeInvoice() {
        if (mergeInvoiceCheck != null
                && mergeInvoiceCheck.getVisibility() == View.VISIBLE
                && dispatchModel.invoiceTitleList.size() > 0) {
            if (mergeInvoiceCheck.isChecked()) {
                updateInvoiceTitleList(dispatchModel.invoiceTitleList);
            } else {
                updateSingleInvoiceTitle(dispatchModel.invoiceTitleList.get(0));
            }
        }
    }

    /**
     * With a positive option, an invoice is required only for the two invoice options. Otherwise
     * the modify flag decides.
     */
    private boolean isInvoiceRequired() {
        return dispatchModel.optionEnum != null
                && dispatchModel.optionEnum.getValue() > 0 ?
                dispatchModel.optionEnum == FlightInvoiceAndDispatchOptionEnum.FLIGHT_INVOICE_FROM_NONE
                        || dispatchModel.optionEnum == FlightInvoiceAndDispatchOptionEnum.FLIGHT_DISPATCH_ADD_INVOICE_FROM_NONE
                : needModifyInvoice;
    }

    /**
     * Kept in a field because getCustomerView hands this view to the custom dialog when it asks
     * for "INVOICE_TYPE_LIST".
     */
    private CtripDropdownListView invoiceTypeDropdown;

    public void gotoSelectInvoiceType() {
        ArrayList<String> stringList = getInvoiceTypeNames();

        invoiceTypeDropdown = new CtripDropdownListView(getActivity());
        invoiceTypeDropdown.setTitleText("凭证类型");
        invoiceTypeDropdown.setDatas(stringList);
        invoiceTypeDropdown.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // A new dropdown is built on every call, but the dialog is shown only for two or more
        // names. The click listener is attached after showing, before any tap can arrive.
        if (stringList != null && stringList.size() > 1) {
            showCustomerDialog(true, true, "INVOICE_TYPE_LIST");
        }
        invoiceTypeDropdown.setOnDropdownItemClickListener(new CtripDropdownListView.OnDropdownItemClickListener() {
            @Override
            public void onDropdownItemClick(int index, Object item) {
                if (getFragmentManager() != null)
                    CtripFragmentExchangeController.removeFragment(
                            getFragmentManager(), "INVOICE_TYPE_LIST");

                // Closes the dialog by tag and ignores indexes past the end of the type list or
                // null entries.
                if (index < dispatchModel.avaliableInvoiceTypeList.size()) {
                    AvaliableInvoiceInformationModel selectedModel =
                            dispatchModel.avaliableInvoiceTypeList.get(index);
                    if (selectedModel != null) {
                        dispatchModel.selectedInvoiceTypeModel = selectedModel;
                        invoiceTypeBar.setValueText(selectedModel.invoiceName);
                    }
                }
            }
        });
    }

    /**
     * Names follow the order of the available types, so a dropdown index maps back to the same
     * list entry.
     */
    private ArrayList<String> getInvoiceTypeNames() {
        ArrayList<String> stringList = new ArrayList<String>();
        for (AvaliableInvoiceInformationModel invoiceInformationModel
                : dispatchModel.avaliableInvoiceTypeList) {
            stringList.add(invoiceInformationModel.invoiceName);
        }
        return stringList;
    }

    private void showCustomerDialog(boolean backable, boolean spaceable, String tag) {
        CtripDialogExchangeModel exchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, tag)
                .setBackable(backable)
                .setSpaceable(spaceable)
                .creat();
        CtripDialogManager.showDialogFragment(getFragmentManager(), exchangeModel, this, (CtripBaseActivity) getActivity());
    }

    /**
     * Returns null for any other tag.
     */
    @Override
    public View getCustomerView(String tag) {
        if ("INVOICE_TYPE_LIST".equals(tag)) {
            return invoiceTypeDropdown;
        }
        return null;
    }

    /**
     * Passes the import model and current selections to the type page, and registers this fragment
     * as its parent with request code 0. onActivitySelected and onMergeSelected below apply a
     * chosen activity or merge.
     */
    private void openDispatchTypeSelect() {
        FlightDispatchTypeFragment fragment = new FlightDispatchTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(FlightDispatchTypeFragment.FLIGHT_DISPATCH_TYPE_IMORT_MODEL, importModel);
        bundle.putSerializable(FlightDispatchTypeFragment.FLIGHT_SELECTED_DISPATCH_TYPE, dispatchModel.selectDispatchType);
        bundle.putSerializable(FlightDispatchTypeFragment.FLIGHT_SELECTED_ACTIVITY_TYPE, dispatchModel.selectActivityModel.activityType);
        fragment.setArguments(bundle);
        fragment.setParentFrgt(this, 0);
        CtripFragmentExchangeController.initFragment(getActivity().getSupportFragmentManager(), fragment, fragment.getTagName());
    }

    /**
     * The delivery type is derived again from door-delivery support, exactly as in prepareData,
     * and the activity model comes from the import model's lookup.
     */
    public void onActivitySelected(EFlightDispatchActivityType activityType) {
        if (importModel != null && importModel.isSuportedForPJS) {
            dispatchModel.selectDispatchType = EFlightDeliveryType.eDelivery;
        } else {
            dispatchModel.selectDispatchType = EFlightDeliveryType.eExpress;
        }
        dispatchModel.selectActivityModel =
                importModel.getDispatchActivityModel(activityType);
        onDispatchTypeChanged();
        refreshDeliveryInfo();
    }

    /**
     * A null merge model keeps the previous merge selection while still switching the type to
     * merge.
     */
    public void onMergeSelected(FlightModifyDispatchMergeViewModel mergeViewModel) {
        dispatchModel.selectDispatchType = EFlightDeliveryType.eMerge;
        if (mergeViewModel != null) {
            dispatchModel.selectMergeViewModel = mergeViewModel;
        }
        onDispatchTypeChanged();
        refreshDeliveryInfo();
    }

    /**
     * The first text gets one appearance. When a remark exists, it follows on a new line with the
     * remark style. Example: "AB" with "C" gives "AB\nC", with the remark span covering index 3 to
     * 4.
     */
    private CharSequence buildStyledText(String firstText, String secondText) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(firstText);
        spannable.setSpan(
                new TextAppearanceSpan(getActivity(), 1510604990),
                0, firstText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (getActivity() != null && !StringUtil.emptyOrNull(secondText)) {
            spannable.append("\n");
            spannable.append(secondText);
            spannable.setSpan(
                    new TextAppearanceSpan(getActivity(), R.style.flight_dispatch_edit_remark),
                    spannable.length() - secondText.length(), spannable.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Forwards a title click from the list view to the title picker, keeping the list view's own
     * listener for the result.
     */
    @Override
    public void onTitleClick(String titleData, String titleTypeData,
                             FlightDispatchProxyInterface.InvoiceTitleSelectInterface listener) {
        openInvoiceTitleSelect(titleData, titleTypeData, listener);
    }
}

/*
 * Drives the delivery part of a flight booking form: the delivery type and its activity, the
 * delivery address, an airport-counter pickup date and time, and the invoice type and titles.
 * onCreate reads the fragment arguments into dispatchModel (the user's choices) and
 * dispatchImportContentModel (what the order offers) and picks defaults, and onCreateView binds
 * the info bars and renders dispatchModel through the refresh methods. User choices come back
 * through picker, list, dropdown and dialog callbacks, which update dispatchModel, redraw the
 * views and tell refreshDispatchFeeInterface. Address changes send an eligibility request through
 * sendCheckAddressValid, and its response can move the user off eSFExpress. Pickup windows are
 * computed by static calc methods into the static mapDate and mapTime, always day range first and
 * time range second, and checkDispatchData overwrites both maps when it validates.
 */
package ctrip.android.flight.dispatch.common.dispatch;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.business.sotp.CtripServerManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.android.flight.data.session.FlightInvoiceSession;
import ctrip.android.flight.dispatch.R;
import ctrip.android.flight.dispatch.common.address.AddressEditForDispatch;
import ctrip.android.flight.dispatch.common.address.AddressEditForFlight;
import ctrip.android.flight.dispatch.common.address.AddressListForFlight;
import ctrip.android.flight.dispatch.common.fragment.FlightDispatchPicker;
import ctrip.android.flight.dispatch.common.view.FlightAddressEditBaseView;
import ctrip.android.flight.dispatch.common.view.FlightInvoiceTitleGroup;
import ctrip.android.flight.order.common.model.FlightDispatchPickerViewModel;
import ctrip.android.flight.sender.common.sender.FlightCommonSender;
import ctrip.android.flight.order.inland.model.FlightInvoiceTypeViewModel;
import ctrip.android.flight.order.common.subbundle.dispatch.util.DispatchTypeUtil;
import ctrip.android.flight.order.common.subbundle.dispatch.util.DispatchUtil;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightDispatchMainFrgt;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightDispatchProxyInterface;
import ctrip.android.flight.order.common.model.DispatchActivityModel;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.util.FlightUtil;
import ctrip.android.flight.order.common.model.DispatchAddressModel;
import ctrip.android.flight.order.common.model.DispatchImportContentModel;
import ctrip.android.flight.order.common.model.DispatchModel;
import ctrip.android.flight.order.inland.model.DispatchPackageSettingModel;
import ctrip.android.flight.order.common.model.FlightDispatchInvoiceTypeEnum;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.android.personinfo.DownloaderStateEnum;
import ctrip.android.personinfo.OperateStateEnum;
import ctrip.android.personinfo.address.CtripAddressManager;
import ctrip.android.personinfo.address.view.OnAddressOperateInterface;
import ctrip.android.personinfo.passenger.PersonUtil;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.business.util.CheckDoubleClick;
import ctrip.base.component.CtripBaseApplication;
import ctrip.android.basebusiness.ui.picker.CtripDatePicker;
import ctrip.android.basebusiness.ui.picker.CtripDatePickerDialog;
import ctrip.base.ui.list.CtripDropdownListView;
import ctrip.android.basebusiness.ui.CtripInfoBar;
import ctrip.android.basebusiness.ui.picker.CtripTimePicker;
import ctrip.android.basebusiness.ui.picker.CtripTimePickerDialog;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.cache.SessionCache;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.business.util.ListUtil;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDispatchActivityType;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Abstract base whose constructor byte selects the domestic, global or free-trip behaviour. It is
 * the click listener for its own info bars, the title listener for invoiceTitleGroup, the
 * custom-dialog callback that supplies the dropdown view, and the single-button callback that
 * reacts to the eSFExpress fallback notice. Subclasses can override the protected hooks such as
 * isNeedDisableAirGet, displayInvoiceType and the load and refresh methods.
 */
public abstract class DispatchFlightFragment extends FlightDispatchMainFrgt implements View.OnClickListener, FlightInvoiceTitleGroup.InvoiceTitleClickListener, CtripCustomerFragmentCallBack, CtripSingleDialogFragmentCallBack {
    /**
     * Keys into mapDate and mapTime. DAY values are yyyyMMdd strings and TIME values are HHmm
     * strings, matching the substring(0, 8) and substring(8, 12) cuts taken from full date-time
     * strings in the calc methods. The two DEFAULT keys are filled only on the arrival-counter
     * path.
     */
    public static final String DISPATCH_AIRGET_DAY_EARLIEST = "DISPATCH_AIRGET_DAY_EARLIEST";
    public static final String DISPATCH_AIRGET_DAY_LATEST = "DISPATCH_AIRGET_DAY_LATEST";
    public static final String DISPATCH_AIRGET_DEFAULT_DAY = "DISPATCH_AIRGET_DEFAULT_DAY";
    public static final String DISPATCH_AIRGET_DEFAULT_TIME = "DISPATCH_AIRGET_DEFAULT_TIME";
    public static final String DISPATCH_AIRGET_TIME_EARLIEST = "DISPATCH_AIRGET_TIME_EARLIEST";
    public static final String DISPATCH_AIRGET_TIME_LATEST = "DISPATCH_AIRGET_TIME_LATEST";
    /**
     * Tag of the custom dialog that hosts the delivery type dropdown. addChildDialogView shows it
     * under this tag, and the dropdown item listener closes it by the same tag.
     */
    private static final String DISPATCH_DIALOG_DROP_DOWN_LIST = "DIALOG_DROP_DOWN_LIST";
    /**
     * Values for dispatchType. initViewVariables derives minuteAfterBook from them, and onClick
     * uses them to choose the log code for the address bar.
     */
    public static final byte DISPATCH_FRAGMENT_DOMESTIC = 1;
    public static final byte DISPATCH_FRAGMENT_FREETRIP = 3;
    public static final byte DISPATCH_FRAGMENT_GLOBAL = 2;
    /**
     * Tag of the notice shown after an eSFExpress address fails the eligibility check.
     * onSingleBtnClick matches this tag to rebuild the whole section once the user dismisses it.
     */
    public static final String TAG_CHECK_DISPATCH_ADDRESS = "TAG_OVER_PRICE_DIALOG";
    /**
     * Minimum minutes between now and the start of a departure-side pickup. The field is static,
     * so every instance shares one value, and only initViewVariables writes it: 180 for
     * DISPATCH_FRAGMENT_GLOBAL, 120 for DISPATCH_FRAGMENT_DOMESTIC, and unchanged for any other
     * type. Before the first write it is 0. Arrival-side calls pass 0 instead of this field.
     */
    private static int minuteAfterBook;
    /**
     * Output of the latest day-range and time-range computations. Each calc method replaces the
     * whole map, so the pickers, refreshDateTimeMap and checkDateTimeInLaw all read whatever the
     * most recent call left, whichever instance made it.
     */
    protected static HashMap<String, String> mapDate = new HashMap();
    protected static HashMap<String, String> mapTime = new HashMap();
    protected CtripInfoBar dateAirGetLayout;
    private View defaultFocusView;
    /**
     * Container of the address summary bar and the inline editor. refreshDispatchTypeShow shows it
     * only for eDelivery, eExpress and eSFExpress.
     */
    protected LinearLayout dispatchAddressContainer;
    protected CtripInfoBar dispatchAddressLayout;
    protected CtripInfoBar dispatchAirGetAddressLayout;
    protected LinearLayout dispatchAirGetContainer;
    /**
     * What the order offers, read from the DISPATCH_IMPORT_CONTENT_MODEL argument: which types are
     * supported, the airport counter lists, the activity map, the invoice types, the merge address
     * and the eSFExpress settings. This class only reads it, apart from the isSelected flags set
     * in onSelectInvoiceTypeClick.
     */
    protected DispatchImportContentModel dispatchImportContentModel;
    protected CtripInfoBar dispatchMergeAddressLayout;
    /**
     * The user's current choices, taken from the DISPATCH_MODEL argument. Almost every method
     * reads or writes it, so it must be present before the views are built.
     */
    protected DispatchModel dispatchModel;
    protected ArrayList<DispatchPackageSettingModel> dispatchPackageSettingModelList;
    protected CtripInfoBar dispatchTypeLayout;
    protected byte dispatchType = 0;
    /**
     * Frame that receives the inline AddressEditForDispatch child fragment when the user has no
     * saved address.
     */
    protected FrameLayout initAddressEdit_layout;
    protected FlightDispatchProxyInterface.InvoiceEmailChangeListener invoiceEmailChangeListener;
    protected FlightInvoiceTitleGroup invoiceTitleGroup;
    protected CtripInfoBar invoiceTypeInfoBar;
    private CtripDropdownListView listView;
    private FlightDispatchProxyInterface.LoadExraDispatchInterface loadExraDispatchInterface;
    /**
     * Label width shared by all info bars so their values line up. It is set in initViewVariables
     * and stays 0 when no resources are available.
     */
    private int mLabelWidth;
    /**
     * Host fragment set through setParentFrgt. onDispatchPickerClosed forwards the picker-closed
     * event to it.
     */
    protected Fragment mParentFrgt;
    protected int mParentFrgtRequestCode;
    /**
     * Told through onSelected whenever the selected type may have changed, including on initial
     * load and after a fallback. It may be null, and every call site checks for that.
     */
    protected FlightDispatchProxyInterface.RefreshDispatchFeeInterface refreshDispatchFeeInterface;
    protected CtripInfoBar timeAirGetLayout;
    /**
     * Whether invoice fields apply. It starts from the SUPPORT_INVOICE argument and is later
     * overwritten from dispatchModel.invoiceInfoViewModel.isSupportInvoice by the invoice refresh
     * methods. checkInvoice, checkInvoiceTitleValid and updateInvoiceTitleList read it.
     */
    protected boolean isNeedInvoice = false;
    /**
     * When set by the arguments, onCreateView opens the type dropdown once and then clears the
     * flag.
     */
    protected boolean autoPopUpDispatchType = false;
    /**
     * Options for the type dropdown. getDispatchTypeList builds them in the order eMerge,
     * eExpress, eSFExpress, eDelivery, eAirportGet, so index 0 is the type that defaults and
     * fallbacks choose.
     */
    protected ArrayList<DispatchTypeModel> typeList = new ArrayList();
    private ArrayList<String> invoiceTypeNameList = new ArrayList();
    protected boolean hasBoughtInsurance = false;
    /**
     * Flight times taken from the arguments. The calc methods cut the day from their first eight
     * characters. departDateTime drives departure counters, arriveDateTime and
     * returnArriveDateTime drive arrival counters, and lastSegmentDepartDateTime is sent with the
     * eligibility request.
     */
    protected String departDateTime = "";
    protected String departCityName = "";
    protected String arriveDateTime = "";
    protected String returnArriveDateTime = "";
    protected String lastSegmentDepartDateTime = "";
    /**
     * Read and written only through the public accessor pair; nothing else in this class changes
     * it.
     */
    protected boolean isFirstArriveAirgetDialogShow = true;
    /**
     * Filled from the INSRUANCE_SITE_LIST argument and passed on to DispatchModelListFragment when
     * the counter list opens.
     */
    @Deprecated
    protected String[] insruanceSiteID = new String[0];
    /**
     * True until the type dropdown or picker is first opened; while it is true, opening either one
     * first calls loadExtraDispatchTypeList. getDispatchTypeList clears it when eAirportGet is
     * already in typeList, so loadExtraDispatchTypeList does not add a second eAirportGet entry.
     */
    private boolean isFirstClickDispatchType = true;
    /**
     * Name of the selected invoice type as shown on the bar. onSelectInvoiceTypeClick matches list
     * entries against this name rather than against the enum.
     */
    protected String displayedInvoiceType = "";
    private String phoneNumber = "";
    /**
     * Set after every click that passes the double-click filter, and exposed through getActive.
     */
    protected boolean isActive = false;
    /**
     * This class only reads the flag: it skips the preset-type check in
     * loadDefaultDispatchTypeList and is passed to the inline editor.
     */
    protected boolean isChangeOrReturnTicket = false;
    /**
     * Province, city and canton names of the area last picked in the inline editor, joined
     * together; it stays empty until then. onSelectedExpressType sends an eSFExpress check from
     * the inline-editor state only when this value is non-empty.
     */
    public String mAddressArea = "";
    /**
     * Receives area choices from the inline editor. For example, provinceName "P", cityName "C"
     * and cantonName "D" give mAddressArea "PCD". The model is updated and a check is sent only
     * while the inline editor is still attached, so a callback arriving after removal changes
     * nothing but mAddressArea.
     */
    private FlightAddressEditBaseView.OnAddressAreaSelectedListener onAddressAreaSelectedInterface = new FlightAddressEditBaseView.OnAddressAreaSelectedListener() {
        public void onAddressAreaSelected(CustomerAddressItemModel addressModel) {
            DispatchFlightFragment.this.mAddressArea = addressModel.provinceName + addressModel.cityName + addressModel.cantonName;
            if (!StringUtil.emptyOrNull(DispatchFlightFragment.this.mAddressArea) && DispatchFlightFragment.this.hasInitAddressEdit()) {
                DispatchFlightFragment.this.dispatchModel.setAddressModel(addressModel);
                DispatchFlightFragment.this.sendCheckAddressValid();
            }
        }
    };
    /**
     * Result callback of FlightReimTypeListFragment. A non-null choice sets the shown name and the
     * selected enum and turns invoice support on. A null choice changes nothing, and in both cases
     * the invoice bar and title group are redrawn from the model.
     */
    private FlightReimTypeListFragment.ReimTypeListInterface reimTypeListInterface = new FlightReimTypeListFragment.ReimTypeListInterface() {
        public void selectReimType(FlightInvoiceTypeViewModel type) {
            if (type != null) {
                DispatchFlightFragment.this.displayedInvoiceType = type.invoiceName;
                DispatchFlightFragment.this.dispatchModel.invoiceInfoViewModel.selectedInvoiceType = type.invoiceType;
                DispatchFlightFragment.this.dispatchModel.invoiceInfoViewModel.isSupportInvoice = true;
            }
            DispatchFlightFragment.this.refreshInvoiceInfoShow();
        }
    };
    /**
     * Response listener for the request built in sendCheckAddressValid. Success and failure are
     * handled identically; what decides the outcome is dispatchModel.isSFAddressCheckedValid.
     * sendCheckAddressValid clears that flag before sending, and this class never sets it to true.
     */
    private CtripServerInterfaceNormal mServiceListener = new CtripServerInterfaceNormal() {
        public void bussinessSuccess(String bussinessType, ResponseModel responseModel, boolean isLog) {
            // While eSFExpress is selected and its address has not been confirmed, the type falls
            // back to the first remaining option and the user is told. In every other case only
            // the address text is redrawn.
            if (DispatchFlightFragment.this.dispatchModel.selectDispatchType == EFlightDeliveryType.eSFExpress && !DispatchFlightFragment.this.dispatchModel.isSFAddressCheckedValid) {
                DispatchFlightFragment.this.resetDispatchTypeAndActivity();
                String msg = DispatchFlightFragment.this.getCheckDispatchAddressTip();
                if (!StringUtil.emptyOrNull(msg)) {
                    // The prefix says the address lies outside the eSFExpress delivery range and
                    // that the type has been switched to the name that follows. For example, after
                    // a fallback to eExpress the message ends with the eExpress name plus its
                    // activity description.
                    msg = "您选择的配送地址不在顺丰快递的配送范围，已为您更改为" + msg;
                }
                if (!StringUtil.emptyOrNull(msg)) {
                    // The TAG_CHECK_DISPATCH_ADDRESS tag sends the button press to
                    // onSingleBtnClick, which rebuilds the section. When the fallback name is
                    // empty, no notice appears and the views are not redrawn here.
                    FlightCommonUtil.showErrorInfo(DispatchFlightFragment.this, "", msg, "知道了", false, false, DispatchFlightFragment.TAG_CHECK_DISPATCH_ADDRESS);
                    return;
                }
                return;
            }
            DispatchFlightFragment.this.refreshDispatchDetailShow();
        }

        // Handled exactly like bussinessSuccess: a failed request leaves the flag false, so an
        // eSFExpress selection falls back in the same way.
        public void bussinessFail(String bussinessType, ResponseModel responseModel, boolean isLog) {
            if (DispatchFlightFragment.this.dispatchModel.selectDispatchType == EFlightDeliveryType.eSFExpress && !DispatchFlightFragment.this.dispatchModel.isSFAddressCheckedValid) {
                DispatchFlightFragment.this.resetDispatchTypeAndActivity();
                String msg = DispatchFlightFragment.this.getCheckDispatchAddressTip();
                if (!StringUtil.emptyOrNull(msg)) {
                    msg = "您选择的配送地址不在顺丰快递的配送范围，已为您更改为" + msg;
                }
                if (!StringUtil.emptyOrNull(msg)) {
                    FlightCommonUtil.showErrorInfo(DispatchFlightFragment.this, "", msg, "知道了", false, false, DispatchFlightFragment.TAG_CHECK_DISPATCH_ADDRESS);
                    return;
                }
                return;
            }
            DispatchFlightFragment.this.refreshDispatchDetailShow();
        }
    };

    /**
     * Expects DISPATCH_FRAGMENT_DOMESTIC, DISPATCH_FRAGMENT_GLOBAL or DISPATCH_FRAGMENT_FREETRIP;
     * any other value gets no lead time from initViewVariables and no log code in onClick.
     */
    public DispatchFlightFragment(byte dispatchType) {
        this.dispatchType = dispatchType;
    }

    public void setParentFrgt(Fragment frgt, int frgtRequestCode) {
        this.mParentFrgt = frgt;
        this.mParentFrgtRequestCode = frgtRequestCode;
    }

    protected Fragment getParentFrgt() {
        return this.mParentFrgt;
    }

    /**
     * Single entry point for the six bars wired in registerListeners. Fast repeat taps are dropped
     * first. The soft keyboard is then hidden so the inline editor's input does not stay over a
     * picker. isActive is set even when the id matches no branch.
     */
    public void onClick(View v) {
        if (!CheckDoubleClick.isFastDoubleClick()) {
            hideInputMethodWindows();
            int clickId = v.getId();
            // The type bar opens FlightDispatchPicker, not the dropdown built in
            // onSelectDispatchTypeClick; that dropdown is only reached through
            // autoPopUpDispatchType.
            if (clickId == R.id.dispatch_select_type) {
                CtripActionLogUtil.logCode("c_delivery");
                onPopupDispatchInfoPicker();
            } else if (clickId == R.id.dispatch_airget_address) {
                CtripActionLogUtil.logCode("c_address");
                onSelectAirGetAddressClick();
            } else if (clickId == R.id.dispatch_airget_time) {
                CtripActionLogUtil.logCode("c_delivery_time");
                onSelectTimeClick(v);
            } else if (clickId == R.id.dispatch_airget_date) {
                CtripActionLogUtil.logCode("c_delivery_date");
                onSelectDateClick(v);
            } else if (clickId == R.id.dispatch_select_post_layout) {
                // Only the domestic and global variants log a code here; free-trip opens the
                // address list without logging.
                if (this.dispatchType == DISPATCH_FRAGMENT_DOMESTIC) {
                    CtripActionLogUtil.logCode("c_delivery_address");
                } else if (this.dispatchType == DISPATCH_FRAGMENT_GLOBAL) {
                    CtripActionLogUtil.logCode("c_delivery_region");
                }
                onSelectAddressClick();
            } else if (clickId == R.id.invoice_type_id) {
                CtripActionLogUtil.logCode("c_invoice_type");
                onSelectInvoiceTypeClick();
            }
            this.isActive = true;
        }
    }

    private void hideInputMethodWindows() {
        if (getActivity() != null) {
            CtripInputMethodManager.hideSoftInput(this);
        }
    }

    /**
     * Loads every input from the fragment arguments. When arguments are missing, initValue never
     * runs and dispatchModel stays null, while the view methods dereference it, so the fragment
     * must be created with arguments.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.hasBoughtInsurance = bundle.getBoolean("HAS_BOUGHT_INSURANCE");
            String insuranceSiteList = bundle.getString("INSRUANCE_SITE_LIST");
            // A value such as "A;B" yields two site ids. An empty or missing value keeps the empty
            // array.
            if (!StringUtil.emptyOrNull(insuranceSiteList)) {
                this.insruanceSiteID = insuranceSiteList.split(";");
            }
            this.dispatchModel = (DispatchModel) bundle.getSerializable("DISPATCH_MODEL");
            this.departDateTime = bundle.getString("DEPART_DATE_TIME");
            this.departCityName = bundle.getString("DEPART_CITY_NAME");
            this.arriveDateTime = bundle.getString("ARRIVE_DATE_TIME");
            this.returnArriveDateTime = bundle.getString("RETURN_ARRIVE_DATE_TIME");
            this.lastSegmentDepartDateTime = bundle.getString("LAST_SEGMENT_DEPART_DATE_TIME");
            this.phoneNumber = bundle.getString("DISPATCH_PHONENUM");
            this.dispatchImportContentModel = (DispatchImportContentModel) bundle.getSerializable("DISPATCH_IMPORT_CONTENT_MODEL");
            this.dispatchPackageSettingModelList = (ArrayList) bundle.getSerializable("DISPATCH_PACKAGE_SETTING_MODEL");
            this.isNeedInvoice = bundle.getBoolean("SUPPORT_INVOICE");
            this.autoPopUpDispatchType = bundle.getBoolean("AUTO_POPUP_DISPATCHTYPE");
            // The model's invoice support starts from SUPPORT_INVOICE; refreshInvoiceInfoShow
            // later copies it back into isNeedInvoice.
            if (this.dispatchModel != null) {
                this.dispatchModel.invoiceInfoViewModel.isSupportInvoice = this.isNeedInvoice;
            }
            initValue();
        }
    }

    /**
     * The activity and invoice type are settled before loadDefaultDispatchTypeList. Its last step
     * hands the whole dispatchModel to FlightCommonSender, so the request carries these defaults.
     */
    private void initValue() {
        loadDispatchActivityInfo();
        loadInvoiceTypeList();
        loadDefaultDispatchTypeList();
    }

    private void loadDispatchActivityInfo() {
        // Both models are required, since setDefaultDispatchActivity reads the selection from one
        // and the activity map from the other.
        if (this.dispatchImportContentModel != null && this.dispatchModel != null) {
            setDefaultDispatchActivity(false);
            LogUtil.d("FlightDispatch", "初始化 activity type = " + this.dispatchModel.selectDispatchActivity);
        }
    }

    /**
     * Picks a default activity when none is selected (NULL), or in every case when
     * isChangeOrReturn is true. BOSS_ACTIVITY is taken if it is offered, and DIAMOND_ACTIVITY
     * replaces it for diamond members if offered. For example, with both offered and a diamond
     * member, DIAMOND wins; a non-member with only DIAMOND offered keeps the earlier selection.
     * The result is then resolved through getDispatchActivityModel, which falls back when the type
     * is not in the map.
     */
    private void setDefaultDispatchActivity(boolean isChangeOrReturn) {
        EFlightDispatchActivityType dispatchActivityType = this.dispatchModel.selectDispatchActivity.activityType;
        if (EFlightDispatchActivityType.NULL == dispatchActivityType || isChangeOrReturn) {
            setSelectDispatchActivity(EFlightDispatchActivityType.BOSS_ACTIVITY);
            if (FlightUtil.isDiamondMember()) {
                setSelectDispatchActivity(EFlightDispatchActivityType.DIAMOND_ACTIVITY);
            }
        }
        this.dispatchModel.selectDispatchActivity = getDispatchActivityModel(this.dispatchModel.selectDispatchActivity.activityType);
    }

    /**
     * Only types present in the activity map are selected; any other type leaves the current
     * selection unchanged.
     */
    private void setSelectDispatchActivity(EFlightDispatchActivityType type) {
        if (this.dispatchImportContentModel.dispatchActivityModelMap.containsKey(type)) {
            this.dispatchModel.selectDispatchActivity = this.dispatchImportContentModel.dispatchActivityModelMap.get(type);
        }
    }

    /**
     * Points dispatchModel at the same invoice type list object as the import model and rebuilds
     * invoiceTypeNameList in list order. A NULL selection becomes Package, and the shown name
     * becomes the name of the entry with the matching enum. If no name ends up shown, the first
     * entry's type and name are used. An empty list leaves the selection at Package with no name.
     * displayedInvoiceType is not cleared first, so on a reload it keeps its earlier name when
     * nothing matches.
     */
    protected void loadInvoiceTypeList() {
        if (this.dispatchModel != null) {
            ArrayList<FlightInvoiceTypeViewModel> list = this.dispatchImportContentModel.invoiceInfoViewModel.invoiceTypeInfoList;
            this.dispatchModel.invoiceInfoViewModel.invoiceTypeInfoList = list;
            this.invoiceTypeNameList.clear();
            if (this.dispatchModel.invoiceInfoViewModel.selectedInvoiceType == FlightDispatchInvoiceTypeEnum.NULL) {
                this.dispatchModel.invoiceInfoViewModel.selectedInvoiceType = FlightDispatchInvoiceTypeEnum.Package;
            }
            Iterator it = list.iterator();
            while (it.hasNext()) {
                FlightInvoiceTypeViewModel model = (FlightInvoiceTypeViewModel) it.next();
                this.invoiceTypeNameList.add(model.invoiceName);
                if (model.invoiceType == this.dispatchModel.invoiceInfoViewModel.selectedInvoiceType) {
                    this.displayedInvoiceType = model.invoiceName;
                }
            }
            // Reached when no entry matched the selected enum and no earlier name is kept. For
            // example, a list of [Receipt, Itinerary] with Package selected switches to Receipt.
            if (this.displayedInvoiceType == null || this.displayedInvoiceType.length() == 0) {
                if (this.invoiceTypeNameList.size() > 0) {
                    this.dispatchModel.invoiceInfoViewModel.selectedInvoiceType = list.get(0).invoiceType;
                    this.displayedInvoiceType = this.invoiceTypeNameList.get(0);
                }
            }
            LogUtil.d("FlightDispatch", "初始化 invoice type = " + this.dispatchModel.invoiceInfoViewModel.selectedInvoiceType);
        }
    }

    /**
     * Picks the starting delivery type. A preset type is kept only if typeList contains it; this
     * test is skipped for change or return tickets and when nothing is preset.
     * eNotNeedExpenseAccount serves as "none". For example, a preset eDelivery with only eExpress
     * and eSFExpress offered becomes eNotNeedExpenseAccount here, and then eExpress below.
     */
    protected void loadDefaultDispatchTypeList() {
        boolean isSupportDispatch = false;
        this.typeList = getDispatchTypeList();
        if (!(this.isChangeOrReturnTicket || this.dispatchModel.selectDispatchType == EFlightDeliveryType.eNotNeedExpenseAccount)) {
            Iterator it = this.typeList.iterator();
            while (it.hasNext()) {
                if (this.dispatchModel.selectDispatchType == ((DispatchTypeModel) it.next()).getDispatchType()) {
                    isSupportDispatch = true;
                    break;
                }
            }
            if (!isSupportDispatch) {
                this.dispatchModel.selectDispatchType = EFlightDeliveryType.eNotNeedExpenseAccount;
            }
        }
        // With nothing selected, the first offered type is taken and any cached address is
        // restored for it. An empty typeList leaves eNotNeedExpenseAccount selected.
        if (this.typeList.size() > 0 && this.dispatchModel.selectDispatchType == EFlightDeliveryType.eNotNeedExpenseAccount) {
            this.dispatchModel.selectDispatchType = this.typeList.get(0).getDispatchType();
            restoreAddressModel();
        } else if (this.typeList.size() > 0 && this.dispatchImportContentModel.isSupportedForMRG) {
            this.dispatchModel.selectDispatchType = this.typeList.get(0).getDispatchType();
        }
        // The fee listener hears about the type before the counter and the pickup date and time
        // defaults below are set.
        if (this.refreshDispatchFeeInterface != null) {
            this.refreshDispatchFeeInterface.onSelected();
        }
        // For airport pickup, the first departure counter is preferred, otherwise the first
        // arrival counter, and the pickup date and time are derived straight away. With both lists
        // empty, selectAirGetAddress and the date and time stay as they were.
        if (this.dispatchModel.selectDispatchType == EFlightDeliveryType.eAirportGet) {
            DispatchAddressModel dispatchAddressModel;
            if (this.dispatchImportContentModel.airGetAddressInDeliveryList_Depart.size() > 0) {
                dispatchAddressModel = this.dispatchImportContentModel.airGetAddressInDeliveryList_Depart.get(0).clone();
                this.dispatchModel.selectAirGetAddress = dispatchAddressModel;
                refreshDateTimeMap();
            } else if (this.dispatchImportContentModel.airGetAddressInDeliveryList_Arrive.size() > 0) {
                dispatchAddressModel = this.dispatchImportContentModel.airGetAddressInDeliveryList_Arrive.get(0).clone();
                this.dispatchModel.selectAirGetAddress = dispatchAddressModel;
                refreshDateTimeMap();
            }
        }
        // Sent on every load whatever the type, so the validity flags always start out cleared and
        // then reflect the server's answer for the current model.
        sendCheckAddressValid();
        LogUtil.d("FlightDispatch", "初始化 dispatch type = " + this.dispatchModel.selectDispatchType);
    }

    /**
     * Rebuilds the offered types in a fixed order; each entry is added as a clone of one reused
     * builder object. There are two side effects: merge support copies mergeAddressModel into
     * selectMergeAddress, and eAirportGet support clears isFirstClickDispatchType.
     */
    private ArrayList<DispatchTypeModel> getDispatchTypeList() {
        DispatchTypeModel model = new DispatchTypeModel();
        ArrayList<DispatchTypeModel> list = new ArrayList();
        if (this.dispatchImportContentModel.isSupportedForMRG && this.dispatchImportContentModel.mergeAddressModel != null) {
            this.dispatchModel.selectMergeAddress = this.dispatchImportContentModel.mergeAddressModel;
            model.setDispatchType(EFlightDeliveryType.eMerge);
            model.setDispatchTypeName(this.dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eMerge));
            list.add(model.clone());
        }
        if (this.dispatchImportContentModel.isSupportedForEMS) {
            model.setDispatchType(EFlightDeliveryType.eExpress);
            model.setDispatchTypeName(this.dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eExpress));
            list.add(model.clone());
        }
        if (this.dispatchImportContentModel.isSupportedForSF) {
            model.setDispatchType(EFlightDeliveryType.eSFExpress);
            model.setDispatchTypeName(this.dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eSFExpress));
            list.add(model.clone());
        }
        if (this.dispatchImportContentModel.isSupportedForPJS) {
            model.setDispatchType(EFlightDeliveryType.eDelivery);
            model.setDispatchTypeName(this.dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eDelivery));
            list.add(model.clone());
        }
        if (this.dispatchImportContentModel.isSupportedForAIR) {
            model.setDispatchType(EFlightDeliveryType.eAirportGet);
            model.setDispatchTypeName(this.dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eAirportGet));
            list.add(model.clone());
            this.isFirstClickDispatchType = false;
        }
        return list;
    }

    /**
     * Puts the address cached in FlightInvoiceSession into the slot for the selected type, which
     * is only eExpress or eDelivery. It blanks that slot again when
     * DispatchTypeUtil.isSupportLastAddress refuses reuse of the last address. Any exception is
     * printed and dropped, keeping whatever was already assigned.
     */
    private void restoreAddressModel() {
        try {
            CustomerAddressItemModel cacheAddressItemModel = FlightInvoiceSession.getInstance().getCustomerAddressItemModel("");
            if (cacheAddressItemModel != null) {
                if (this.dispatchModel.selectDispatchType == EFlightDeliveryType.eExpress) {
                    this.dispatchModel.selectExpressAddressModel = cacheAddressItemModel;
                } else if (this.dispatchModel.selectDispatchType == EFlightDeliveryType.eDelivery) {
                    this.dispatchModel.selectDeliveryAddressModel = cacheAddressItemModel;
                }
            }
            if (!DispatchTypeUtil.isSupportLastAddress(this.dispatchModel)) {
                if (this.dispatchModel.selectDispatchType == EFlightDeliveryType.eExpress) {
                    this.dispatchModel.selectExpressAddressModel = new CustomerAddressItemModel();
                } else if (this.dispatchModel.selectDispatchType == EFlightDeliveryType.eDelivery) {
                    this.dispatchModel.selectDeliveryAddressModel = new CustomerAddressItemModel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setup order matters. initViewVariables sets minuteAfterBook and mLabelWidth, which initViews
     * uses; registerListeners needs the views that initViews looked up. The layout is inflated
     * without a parent, so layout params come from the host.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flight_base_flight_dispatch_layout, null);
        initViewVariables();
        initViews(view);
        registerListeners();
        displayInvoiceType();
        LogUtil.d("FlightDispatch", "[disatpchBaseFragment]this is onCreateView");
        // Opens the dropdown from onSelectDispatchTypeClick once. Clearing the flag stops a
        // recreated view from opening it again.
        if (this.autoPopUpDispatchType) {
            popUpDispatchTypeDialog();
            this.autoPopUpDispatchType = false;
        }
        return view;
    }

    /**
     * The lead time is written to the static field on every view creation;
     * DISPATCH_FRAGMENT_FREETRIP leaves the previous value in place.
     */
    protected void initViewVariables() {
        if (this.dispatchType == DISPATCH_FRAGMENT_GLOBAL) {
            minuteAfterBook = 180;
        } else if (this.dispatchType == DISPATCH_FRAGMENT_DOMESTIC) {
            minuteAfterBook = 120;
        }
        Resources res = CtripBaseApplication.getInstance().getResources();
        if (res != null) {
            // Reads a dimension resource of the application as the label width.
            this.mLabelWidth = (int) res.getDimension(1510473735);
        }
    }

    protected void registerListeners() {
        this.dispatchAirGetAddressLayout.setOnClickListener(this);
        this.dateAirGetLayout.setOnClickListener(this);
        this.timeAirGetLayout.setOnClickListener(this);
        this.dispatchTypeLayout.setOnClickListener(this);
        this.dispatchAddressLayout.setOnClickListener(this);
        this.invoiceTypeInfoBar.setOnClickListener(this);
    }

    /**
     * Looks up and styles the bars. The invoice visibility set here is only a first pass, because
     * the refresh calls below reset it from the model. refreshAddressEdit and
     * refreshInvoiceInfoShow share one try block, so an exception in the first skips the second;
     * refreshDispatchTypeShow has its own try block and still runs.
     */
    protected void initViews(View view) {
        this.dispatchTypeLayout = (CtripInfoBar) view.findViewById(R.id.dispatch_select_type);
        this.initAddressEdit_layout = (FrameLayout) view.findViewById(R.id.dispatch_address_edit_id);
        this.defaultFocusView = view.findViewById(R.id.default_focus_view_id);
        this.invoiceTypeInfoBar = (CtripInfoBar) view.findViewById(R.id.invoice_type_id);
        this.invoiceTitleGroup = (FlightInvoiceTitleGroup) view.findViewById(R.id.invoice_title_id);
        this.invoiceTitleGroup.setInvoiceTitleClickListener(this);
        this.invoiceTypeInfoBar.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        this.invoiceTypeInfoBar.setLabelWidth(this.mLabelWidth);
        if (this.isNeedInvoice) {
            this.invoiceTypeInfoBar.setVisibility(View.VISIBLE);
            this.invoiceTitleGroup.setVisibility(View.VISIBLE);
        } else {
            this.invoiceTypeInfoBar.setVisibility(View.GONE);
            this.invoiceTitleGroup.setVisibility(View.GONE);
        }
        this.dispatchAddressContainer = (LinearLayout) view.findViewById(R.id.llPost);
        this.dispatchAddressLayout = (CtripInfoBar) view.findViewById(R.id.dispatch_select_post_layout);
        this.dispatchMergeAddressLayout = (CtripInfoBar) view.findViewById(R.id.dispatch_select_merge_layout);
        this.dispatchMergeAddressLayout.setLabelWidth(this.mLabelWidth);
        this.dispatchMergeAddressLayout.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        this.dispatchAirGetContainer = (LinearLayout) view.findViewById(R.id.dispatch_select_air_layout);
        this.dispatchAirGetAddressLayout = (CtripInfoBar) view.findViewById(R.id.dispatch_airget_address);
        this.dateAirGetLayout = (CtripInfoBar) view.findViewById(R.id.dispatch_airget_date);
        this.timeAirGetLayout = (CtripInfoBar) view.findViewById(R.id.dispatch_airget_time);
        this.dispatchTypeLayout.setLabelWidth(this.mLabelWidth);
        this.dispatchTypeLayout.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        this.dispatchAddressLayout.setLabelWidth(this.mLabelWidth);
        this.dispatchAddressLayout.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        this.dispatchAirGetAddressLayout.setLabelWidth(this.mLabelWidth);
        this.dispatchAirGetAddressLayout.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        this.dateAirGetLayout.setLabelWidth(this.mLabelWidth);
        this.dateAirGetLayout.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        this.timeAirGetLayout.setLabelWidth(this.mLabelWidth);
        this.timeAirGetLayout.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        try {
            refreshAddressEdit();
            refreshInvoiceInfoShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            refreshDispatchTypeShow();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Chooses between the address summary bar, the merge bar and the inline editor. It first
     * resets to summary bar shown and merge bar and editor hidden, then the selected type adjusts
     * that. eNotNeedExpenseAccount and any other type keep the reset state.
     */
    public void refreshAddressEdit() {
        if (this.dispatchAddressLayout != null) {
            this.dispatchAddressLayout.setVisibility(View.VISIBLE);
        }
        if (this.dispatchMergeAddressLayout != null) {
            this.dispatchMergeAddressLayout.setVisibility(View.GONE);
        }
        if (this.initAddressEdit_layout != null) {
            this.initAddressEdit_layout.setVisibility(View.GONE);
        }
        switch (this.dispatchModel.selectDispatchType) {
            case eDelivery:
            case eExpress:
            case eSFExpress:
                // haveAddress is true unless the address list is known to be empty. So once a
                // saved address exists, or the list has not finished loading, the summary bar is
                // shown and an attached inline editor is removed.
                if (haveAddress()) {
                    if (this.dispatchAddressLayout != null) {
                        this.dispatchAddressLayout.setVisibility(View.VISIBLE);
                    }
                    if (this.initAddressEdit_layout != null && hasInitAddressEdit()) {
                        removeAddressEdit();
                    }
                    refreshDispatchDetailShow();
                    return;
                }
                // No saved address yet: show the inline address editor instead
                if (this.dispatchAddressLayout != null) {
                    this.dispatchAddressLayout.setVisibility(View.GONE);
                }
                if (this.initAddressEdit_layout != null) {
                    this.initAddressEdit_layout.setVisibility(View.VISIBLE);
                }
                // The editor opens in add mode on an empty model, prefilled with the booking phone
                // number and told whether this is a change or return ticket. The area listener
                // ties its province and city choice to eligibility checks.
                AddressEditForDispatch addressEdit = new AddressEditForDispatch();
                Bundle bundle = new Bundle();
                bundle.putSerializable("KEY_EDIT_MODEL", new CustomerAddressItemModel());
                bundle.putBoolean("KEY_IS_ADD", true);
                bundle.putString("DISPATCH_PHONENUM", this.phoneNumber);
                addressEdit.setArguments(bundle);
                addressEdit.setChangeOrReturn(this.isChangeOrReturnTicket);
                addressEdit.setPageCode(this.PageCode);
                addressEdit.setOnAddressAreaSelectedInterface(this.onAddressAreaSelectedInterface);
                // The editor is attached at most once. While hasInitAddressEdit finds one, the
                // instance built above is simply dropped.
                if (!hasInitAddressEdit()) {
                    CtripFragmentExchangeController.addFragmentImmediately(getChildFragmentManager(), addressEdit, R.id.dispatch_address_edit_id, addressEdit.getTagName());
                    return;
                }
                return;
            // Only the detail text is redrawn; refreshDispatchTypeShow controls the airport
            // container's visibility.
            case eAirportGet:
                refreshDispatchDetailShow();
                return;
            // Merged delivery shows the merge bar instead of the address summary.
            case eMerge:
                if (this.dispatchAddressLayout != null) {
                    this.dispatchAddressLayout.setVisibility(View.GONE);
                }
                if (this.dispatchMergeAddressLayout != null) {
                    this.dispatchMergeAddressLayout.setVisibility(View.VISIBLE);
                }
                refreshDispatchDetailShow();
                return;
            default:
                return;
        }
    }

    /**
     * The type bar is shown only when at least one invoice type is offered. The shown name is
     * styled with a text appearance style resource, which needs an attached activity. With exactly
     * one type, the bar's listener, clickability and arrow are removed, since there is nothing
     * else to choose.
     */
    public void refreshInvoiceInfoShow() {
        this.invoiceTypeInfoBar.setVisibility(View.GONE);
        if (this.dispatchImportContentModel.invoiceInfoViewModel.invoiceTypeInfoList.size() > 0) {
            this.invoiceTypeInfoBar.setVisibility(View.VISIBLE);
            if (!(this.displayedInvoiceType == null || getActivity() == null)) {
                SpannableStringBuilder billType = new SpannableStringBuilder(this.displayedInvoiceType);
                billType.setSpan(new TextAppearanceSpan(getActivity(), 1510604975), 0, this.displayedInvoiceType.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.invoiceTypeInfoBar.setValueText(billType);
            }
            if (this.dispatchImportContentModel.invoiceInfoViewModel.invoiceTypeInfoList.size() == 1) {
                this.invoiceTypeInfoBar.setOnClickListener(null);
                this.invoiceTypeInfoBar.setClickable(false);
                this.invoiceTypeInfoBar.setHasArrow(false);
            }
        } else {
            this.invoiceTypeInfoBar.setVisibility(View.GONE);
        }
        // The title group is hidden, reloaded with the tax number hints and the invoice view
        // model, and shown again only when the model supports invoices. isNeedInvoice is
        // overwritten from the model here.
        this.invoiceTitleGroup.setVisibility(View.GONE);
        this.invoiceTitleGroup.setPersonalTaxNOHint(this.dispatchImportContentModel.personalTaxNOHint);
        this.invoiceTitleGroup.setCompanyTaxNOHint(this.dispatchImportContentModel.companyTaxNOHint);
        this.invoiceTitleGroup.setViewModel(this.dispatchModel.invoiceInfoViewModel);
        this.isNeedInvoice = this.dispatchModel.invoiceInfoViewModel.isSupportInvoice;
        if (this.isNeedInvoice) {
            this.invoiceTitleGroup.setVisibility(View.VISIBLE);
            this.invoiceTitleGroup.refreshTitles();
        }
    }

    /**
     * Lighter redraw: syncs isNeedInvoice from the model and shows and refreshes the title group
     * or hides it, without touching the type bar.
     */
    public void refreshInvoiceTitleGroup() {
        this.isNeedInvoice = this.dispatchModel.invoiceInfoViewModel.isSupportInvoice;
        if (this.isNeedInvoice) {
            this.invoiceTitleGroup.setVisibility(View.VISIBLE);
            this.invoiceTitleGroup.refreshTitles();
            return;
        }
        this.invoiceTitleGroup.setVisibility(View.GONE);
    }

    /**
     * Shows exactly one container: the address container for eDelivery, eExpress and eSFExpress,
     * the airport container for eAirportGet, or the merge bar for eMerge. eNotNeedExpenseAccount
     * hides all three. It always ends by writing the type label.
     */
    protected void refreshDispatchTypeShow() {
        this.dispatchAddressContainer.setVisibility(View.GONE);
        this.dispatchAirGetContainer.setVisibility(View.GONE);
        this.dispatchMergeAddressLayout.setVisibility(View.GONE);
        if (this.dispatchModel.selectDispatchType != EFlightDeliveryType.eNotNeedExpenseAccount) {
            switch (this.dispatchModel.selectDispatchType) {
                case eDelivery:
                case eExpress:
                case eSFExpress:
                    this.dispatchAddressContainer.setVisibility(View.VISIBLE);
                    break;
                case eAirportGet:
                    this.dispatchAirGetContainer.setVisibility(View.VISIBLE);
                    break;
                case eMerge:
                    this.dispatchMergeAddressLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
        displayDispatchResultType();
    }

    /**
     * Writes the type label. An eExpress label is the type name followed by the activity
     * description, in parentheses only for GRADE_ACTIVITY. For example, name "N" with description
     * "D" gives "N(D)" for GRADE and "ND" otherwise.
     */
    protected void displayDispatchResultType() {
        switch (this.dispatchModel.selectDispatchType) {
            case eExpress: {
                String dispatchName = this.dispatchImportContentModel.getDispatchNameWithType(this.dispatchModel.selectDispatchType);
                String dispatchActivityName = getDispatchActivityDec(this.dispatchModel.selectDispatchActivity.activityType);
                if (this.dispatchModel.selectDispatchActivity.activityType == EFlightDispatchActivityType.GRADE_ACTIVITY) {
                    dispatchName = dispatchName + "(" + dispatchActivityName + ")";
                } else {
                    dispatchName = dispatchName + dispatchActivityName;
                }
                this.dispatchTypeLayout.setValueText(dispatchName);
                break;
            }
            case eSFExpress: {
                String dispatchName = this.dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eSFExpress);
                // The eSFExpress fee is appended after a space and a fixed string from
                // FlightUtil.getString, using the fee's display text. Without a fee, only the name
                // is shown.
                if (this.dispatchImportContentModel.sfAddressModel.sendFee != null) {
                    dispatchName = dispatchName + " " + FlightUtil.getString(2131230823) + this.dispatchImportContentModel.sfAddressModel.sendFee.getPriceValueForDisplay();
                }
                this.dispatchTypeLayout.setValueText(dispatchName);
                break;
            }
            case eMerge: {
                String dispatchExpressDesc = this.dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eExpress);
                if (StringUtil.emptyOrNull(dispatchExpressDesc)) {
                    // "快递" is the plain word for express delivery, used when the import model
                    // gives no eExpress name. The label is that word followed by the eMerge name,
                    // the same text getCheckDispatchAddressTip builds.
                    dispatchExpressDesc = "快递";
                }
                String dispatchName = dispatchExpressDesc + this.dispatchImportContentModel.getDispatchNameWithType(this.dispatchModel.selectDispatchType);
                this.dispatchTypeLayout.setValueText(dispatchName);
                break;
            }
            default: {
                String dispatchName = this.dispatchImportContentModel.getDispatchNameWithType(this.dispatchModel.selectDispatchType);
                this.dispatchTypeLayout.setValueText(dispatchName);
                break;
            }
        }
    }

    protected void displayInvoiceType() {
    }

    /**
     * Writes the summary text for the selected type. For address types, an address with inforID 0,
     * or one for which DispatchUtil.isChinaMainLandAddress does not return -1, is replaced by an
     * empty model and the text is cleared. Otherwise the text is "recipient (formatted phone)",
     * then a line with dispatchModel.getDisplayAddressValue(), combined with the delivery time
     * text through DispatchUtil.getAppendContent.
     */
    protected void refreshDispatchDetailShow() {
        boolean hasAirGetTime = true;
        switch (this.dispatchModel.selectDispatchType) {
            case eDelivery:
                if (this.dispatchModel.selectDeliveryAddressModel.inforID == 0 || DispatchUtil.isChinaMainLandAddress(this.dispatchModel.selectDeliveryAddressModel.provinceName, this.dispatchModel.selectDeliveryAddressModel.cityName) != -1) {
                    this.dispatchModel.selectDeliveryAddressModel = new CustomerAddressItemModel();
                    this.dispatchAddressLayout.setValueText("");
                    return;
                }
                String fullAddress = this.dispatchModel.selectDeliveryAddressModel.recipient + " (" + FlightUtil.getFormattedPhoneNumber(this.dispatchModel.selectDeliveryAddressModel.mobilephone) + ")";
                String fullAddressNew = this.dispatchModel.getDisplayAddressValue();
                String timeTxt = FlightCommonUtil.getExpressTimeShowInfo(this.dispatchModel.expressTime);
                this.dispatchAddressLayout.setValueText(DispatchUtil.getAppendContent(getActivity(), fullAddress + "\n" + fullAddressNew, timeTxt));
                return;
            case eExpress:
                if (this.dispatchModel.selectExpressAddressModel.inforID == 0 || DispatchUtil.isChinaMainLandAddress(this.dispatchModel.selectExpressAddressModel.provinceName, this.dispatchModel.selectExpressAddressModel.cityName) != -1) {
                    this.dispatchModel.selectExpressAddressModel = new CustomerAddressItemModel();
                    this.dispatchAddressLayout.setValueText("");
                    return;
                }
                fullAddress = this.dispatchModel.selectExpressAddressModel.recipient + " (" + FlightUtil.getFormattedPhoneNumber(this.dispatchModel.selectExpressAddressModel.mobilephone) + ")";
                fullAddressNew = this.dispatchModel.getDisplayAddressValue();
                timeTxt = FlightCommonUtil.getExpressTimeShowInfo(this.dispatchModel.expressTime);
                this.dispatchAddressLayout.setValueText(DispatchUtil.getAppendContent(getActivity(), fullAddress + "\n" + fullAddressNew, timeTxt));
                return;
            case eSFExpress:
                // eSFExpress shares selectExpressAddressModel with eExpress but shows its own
                // SFexpressTime.
                if (this.dispatchModel.selectExpressAddressModel.inforID == 0 || DispatchUtil.isChinaMainLandAddress(this.dispatchModel.selectExpressAddressModel.provinceName, this.dispatchModel.selectExpressAddressModel.cityName) != -1) {
                    this.dispatchModel.selectExpressAddressModel = new CustomerAddressItemModel();
                    this.dispatchAddressLayout.setValueText("");
                    return;
                }
                fullAddress = this.dispatchModel.selectExpressAddressModel.recipient + " (" + FlightUtil.getFormattedPhoneNumber(this.dispatchModel.selectExpressAddressModel.mobilephone) + ")";
                fullAddressNew = this.dispatchModel.getDisplayAddressValue();
                timeTxt = FlightCommonUtil.getExpressTimeShowInfo(this.dispatchModel.SFexpressTime);
                this.dispatchAddressLayout.setValueText(DispatchUtil.getAppendContent(getActivity(), fullAddress + "\n" + fullAddressNew, timeTxt));
                return;
            case eAirportGet:
                this.dispatchAirGetAddressLayout.setValueText(this.dispatchModel.selectAirGetAddress.addressName);
                // Date and time are shown only when both are set; otherwise both bars are blanked
                // together.
                if (StringUtil.emptyOrNull(this.dispatchModel.dateAirGet) || StringUtil.emptyOrNull(this.dispatchModel.timeAirGet)) {
                    hasAirGetTime = false;
                }
                if (hasAirGetTime) {
                    // dateAirGet is split 4-2-2 with hyphens, yyyyMMdd into yyyy-MM-dd. timeAirGet
                    // gets a colon after two characters, so "0930" shows as "09:30".
                    this.dateAirGetLayout.setValueText(this.dispatchModel.dateAirGet.substring(0, 4) + "-" + this.dispatchModel.dateAirGet.substring(4, 6) + "-" + this.dispatchModel.dateAirGet.substring(6, 8));
                    this.timeAirGetLayout.setValueText(StringUtil.insertSymbolInStrPotion(this.dispatchModel.timeAirGet, ":", 2));
                    return;
                }
                this.dateAirGetLayout.setValueText("");
                this.timeAirGetLayout.setValueText("");
                return;
            case eMerge:
                // Merge text is written only for a merge address with a non-empty mainId that
                // passes the mainland check. Otherwise the bar keeps whatever text it had.
                if (this.dispatchModel.selectMergeAddress != null && !StringUtil.emptyOrNull(this.dispatchModel.selectMergeAddress.mainId) && DispatchUtil.isChinaMainLandAddress(this.dispatchModel.selectMergeAddress.sendAddressModel.provinceName, this.dispatchModel.selectMergeAddress.sendAddressModel.cityName) == -1) {
                    fullAddress = this.dispatchModel.selectMergeAddress.sendAddressModel.receiver + " (" + FlightUtil.getFormattedPhoneNumber(this.dispatchModel.selectMergeAddress.sendAddressModel.mobilephone) + ")";
                    fullAddressNew = this.dispatchModel.getDisplayAddressValue();
                    timeTxt = FlightCommonUtil.getExpressTimeShowInfo(this.dispatchModel.expressTime);
                    this.dispatchMergeAddressLayout.setValueText(DispatchUtil.getAppendContent(getActivity(), fullAddress + "\n" + fullAddressNew, timeTxt));
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Redraws the address area, then the type containers, then tells the fee listener. Exceptions
     * are printed and dropped, so a failure part-way leaves the later steps undone.
     */
    public void refreshDispatchTypeAndAddressView() {
        try {
            refreshAddressEdit();
            refreshDispatchTypeShow();
            if (this.refreshDispatchFeeInterface != null) {
                this.refreshDispatchFeeInterface.onSelected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the cached address list is null, when it holds at least one address, or when
     * reading addresses has not reached isLoadingSuccess. It is false only when loading succeeded
     * and the list is empty, which is the case that opens the inline editor.
     */
    private boolean haveAddress() {
        ArrayList<CustomerAddressItemModel> addressList = SessionCache.getInstance().getAddressList();
        return addressList == null || addressList.size() >= 1 || CtripAddressManager.getInstance().getLoadingState(OperateStateEnum.Read, null) != DownloaderStateEnum.isLoadingSuccess;
    }

    /**
     * Lets the host save the inline editor's address and receive the result through its own
     * listener. Does nothing when no editor is attached.
     */
    public void sendAddAddress(OnAddressOperateInterface addressOperateListener) {
        Fragment addressEdit = getChildFragmentManager().findFragmentByTag(AddressEditForDispatch.class.getName());
        if (addressEdit != null) {
            AddressEditForDispatch dispatchAddressEdit = (AddressEditForDispatch) addressEdit;
            dispatchAddressEdit.setOnAddressOperateInterface(addressOperateListener);
            dispatchAddressEdit.doSaveAddressAction();
        }
    }

    /**
     * Looks up the inline editor by AddressEditForDispatch's class name in the child fragment
     * manager. Callers use it to choose between the editor flow and the saved-address flow; for
     * example, checkAddress skips the eDelivery, eExpress and eSFExpress checks while it is
     * attached.
     */
    public boolean hasInitAddressEdit() {
        return getChildFragmentManager().findFragmentByTag(AddressEditForDispatch.class.getName()) != null;
    }

    public void removeAddressEdit() {
        Fragment addressEdit = getChildFragmentManager().findFragmentByTag(AddressEditForDispatch.class.getName());
        if (addressEdit != null) {
            CtripFragmentExchangeController.removeFragment(getChildFragmentManager(), addressEdit);
        }
    }

    /**
     * Returns the description of an offered activity, or "" when there is no import model or the
     * type is not offered.
     */
    protected String getDispatchActivityDec(EFlightDispatchActivityType activityType) {
        if (this.dispatchImportContentModel == null || !this.dispatchImportContentModel.dispatchActivityModelMap.containsKey(activityType)) {
            return "";
        }
        return this.dispatchImportContentModel.dispatchActivityModelMap.get(activityType).activityDescription;
    }

    /**
     * Resolves an activity in this order: the requested type if it is not NULL and is offered;
     * then the import model's default activity if it is set and not NULL; then
     * DispatchUtil.getDefaultDispatchActivity over the map.
     */
    private DispatchActivityModel getDispatchActivityModel(EFlightDispatchActivityType type) {
        Map<EFlightDispatchActivityType, DispatchActivityModel> activityModelMap = this.dispatchImportContentModel.dispatchActivityModelMap;
        if (type != EFlightDispatchActivityType.NULL && activityModelMap.containsKey(type)) {
            return activityModelMap.get(type);
        }
        if (this.dispatchImportContentModel.defaultDispatchActivity != null && this.dispatchImportContentModel.defaultDispatchActivity.activityType != EFlightDispatchActivityType.NULL) {
            return this.dispatchImportContentModel.defaultDispatchActivity;
        }
        return DispatchUtil.getDefaultDispatchActivity(activityModelMap);
    }

    /**
     * Supplies the content of the CUSTOMER dialog opened by addChildDialogView. Every tag gets
     * listView, the dropdown built in onSelectDispatchTypeClick.
     */
    public View getCustomerView(String tagString) {
        if (DISPATCH_DIALOG_DROP_DOWN_LIST.equals(tagString)) {
            return this.listView;
        }
        return this.listView;
    }

    /**
     * Dismissing the eSFExpress notice logs a code and rebuilds the whole section, because the
     * type has already been reset by resetDispatchTypeAndActivity.
     */
    public void onSingleBtnClick(String tagString) {
        if (TAG_CHECK_DISPATCH_ADDRESS.equals(tagString)) {
            CtripActionLogUtil.logCode("c_dialog_sf");
            refreshAllDispatchInfo();
        }
    }

    /**
     * A non-member sees an error dialog tagged DISPATCH_DIALOG_ERROR and gets false, which makes
     * onSelectedExpressType restore the previous type.
     */
    private boolean checkIsDiamondVipMember() {
        if (FlightUtil.isDiamondMember()) {
            return true;
        }
        showErrorInfo(getString(2131231785), getString(1510539265), true, true, FlightUtil.DISPATCH_DIALOG_ERROR);
        return false;
    }

    /**
     * Lets the host refresh the import model through the interface, then appends eAirportGet if it
     * is supported afterwards. Called only while isFirstClickDispatchType is true, and does
     * nothing without both a typeList and an interface.
     */
    public void loadExtraDispatchTypeList() {
        if (this.typeList != null && this.loadExraDispatchInterface != null) {
            DispatchTypeModel model = new DispatchTypeModel();
            this.loadExraDispatchInterface.action();
            if (this.dispatchImportContentModel.isSupportedForAIR) {
                model.setDispatchType(EFlightDeliveryType.eAirportGet);
                model.setDispatchTypeName(this.dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eAirportGet));
                this.typeList.add(model.clone());
            }
        }
    }

    public void requestDefaultFocus() {
        if (this.defaultFocusView != null) {
            this.defaultFocusView.requestFocus();
        }
    }

    /**
     * Computes the allowed pickup days before a departure into mapDate. Working hours are HHmm
     * strings compared as text, so a three-digit "900" is padded to "0900"; unpadded, "900" would
     * sort after "1800". nowDepart is the millisecond gap from DateUtil divided by 86,400,000, in
     * whole days; 0 is treated as departing today and positive counts as later days. A pickup must
     * start at least afterMinuteBookEffective minutes from now and end flightBeforeMinute minutes
     * before departure. No branch handles a negative count, which leaves the map empty.
     */
    protected static void calcDateRange(String departDateTime, String workStartTime, String workEndTime, int flightBeforeMinute, int afterMinuteBookEffective) {
        mapDate = new HashMap();
        mapDate.clear();
        String nowDateStr = DateUtil.getCurrentTime();
        if (workStartTime.length() < 4) {
            workStartTime = "0" + workStartTime;
        }
        if (workEndTime.length() < 4) {
            workEndTime = "0" + workEndTime;
        }
        int nowDepart = (int) (DateUtil.compareDateStringByLevel(departDateTime, nowDateStr, 2) / 86400000);
        // Departing today. For example, now 1000 with a 120-minute lead gives 1200, and departure
        // 1800 minus 120 gives 1600; with work hours 0800–2000 the window is 1200–1600, so both
        // bounds become today. If now plus lead were 1700, after 1600, no day would be offered.
        if (nowDepart == 0) {
            String nowTime = DateUtil.getTimeByStep(nowDateStr, Calendar.MINUTE, afterMinuteBookEffective).substring(8, 12);
            String departTime = DateUtil.getTimeByStep(departDateTime, Calendar.MINUTE, -flightBeforeMinute).substring(8, 12);
            if (nowTime.compareTo(departTime) <= 0 && nowTime.compareTo(workEndTime) <= 0) {
                if (departTime.compareTo(workStartTime) >= 0) {
                    if (nowTime.compareTo(workStartTime) >= 0) {
                        workStartTime = nowTime;
                    }
                    if (departTime.compareTo(workEndTime) < 0) {
                        workEndTime = departTime;
                    }
                    if (!StringUtil.emptyOrNull(workEndTime) && !StringUtil.emptyOrNull(workStartTime) && workStartTime.compareTo(workEndTime) <= 0) {
                        mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, nowDateStr.substring(0, 8));
                        mapDate.put(DISPATCH_AIRGET_DAY_LATEST, nowDateStr.substring(0, 8));
                    }
                }
            }
        } else if (nowDepart > 1) {
            String nowTimeAfter = DateUtil.getTimeByStep(nowDateStr, Calendar.MINUTE, afterMinuteBookEffective);
            String departTimeBefore = DateUtil.getTimeByStep(departDateTime, Calendar.MINUTE, -flightBeforeMinute);
            if (nowTimeAfter.substring(0, 8).compareTo(nowDateStr.substring(0, 8)) > 0) {
                mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, DateUtil.getTimeByStep(nowDateStr, Calendar.DATE, 1).substring(0, 8));
            } else if (nowTimeAfter.substring(8, 12).compareTo(workEndTime) <= 0) {
                mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, nowDateStr.substring(0, 8));
            } else {
                mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, DateUtil.getTimeByStep(nowDateStr, Calendar.DATE, 1).substring(0, 8));
            }
            // The latest day is the departure day, unless departure minus flightBeforeMinute falls
            // on the previous day or before work start; then it is the day before. For example,
            // departure 0900 minus 120 is 0700, before 0800, so the day before.
            if (departTimeBefore.substring(0, 8).compareTo(departDateTime.substring(0, 8)) != 0) {
                mapDate.put(DISPATCH_AIRGET_DAY_LATEST, DateUtil.getTimeByStep(departDateTime, Calendar.DATE, -1).substring(0, 8));
            } else if (departTimeBefore.substring(8, 12).compareTo(workStartTime) < 0) {
                mapDate.put(DISPATCH_AIRGET_DAY_LATEST, DateUtil.getTimeByStep(departDateTime, Calendar.DATE, -1).substring(0, 8));
            } else {
                mapDate.put(DISPATCH_AIRGET_DAY_LATEST, departDateTime.substring(0, 8));
            }
        } else if (nowDepart == 1) {
            String nowTimeAfter = DateUtil.getTimeByStep(nowDateStr, Calendar.MINUTE, afterMinuteBookEffective);
            String departTimeBefore = DateUtil.getTimeByStep(departDateTime, Calendar.MINUTE, -flightBeforeMinute);
            if (nowTimeAfter.substring(0, 8).compareTo(nowDateStr.substring(0, 8)) == 0) {
                String nowTimeStr = nowTimeAfter.substring(8, 12);
                String departTimeStr = departTimeBefore.substring(8, 12);
                if (departTimeBefore.substring(0, 8).compareTo(departDateTime.substring(0, 8)) == 0) {
                    if (nowTimeStr.compareTo(workEndTime) <= 0) {
                        if (departTimeStr.compareTo(workStartTime) >= 0) {
                            mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, nowDateStr.substring(0, 8));
                            mapDate.put(DISPATCH_AIRGET_DAY_LATEST, departDateTime.substring(0, 8));
                        } else {
                            mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, nowDateStr.substring(0, 8));
                            mapDate.put(DISPATCH_AIRGET_DAY_LATEST, nowDateStr.substring(0, 8));
                        }
                    } else if (departTimeStr.compareTo(workStartTime) >= 0) {
                        mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, departDateTime.substring(0, 8));
                        mapDate.put(DISPATCH_AIRGET_DAY_LATEST, departDateTime.substring(0, 8));
                    }
                } else if (nowTimeStr.compareTo(workEndTime) <= 0) {
                    mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, nowDateStr.substring(0, 8));
                    mapDate.put(DISPATCH_AIRGET_DAY_LATEST, nowDateStr.substring(0, 8));
                }
            } else if (departTimeBefore.substring(0, 8).compareTo(departDateTime.substring(0, 8)) == 0 && departTimeBefore.substring(8, 12).compareTo(workStartTime) >= 0) {
                mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, departDateTime.substring(0, 8));
                mapDate.put(DISPATCH_AIRGET_DAY_LATEST, departDateTime.substring(0, 8));
            }
        }
    }

    /**
     * Arrival-side day range. When the arrival time is after work end, the map stays empty and no
     * pickup day is offered. The latest day is the return arrival day when one is given, otherwise
     * the arrival day; the default day is always the arrival day. The earliest day follows the
     * same today-or-tomorrow rules as the departure side, and flightBeforeMinute is not used.
     */
    protected static void calcArriveDateRange(String arriveDateTime, String workStartTime, String workEndTime, int flightBeforeMinute, int afterMinuteBookEffective, String returnArriveDateTime) {
        mapDate = new HashMap();
        mapDate.clear();
        String nowDateStr = DateUtil.getCurrentTime();
        if (workStartTime.length() < 4) {
            workStartTime = "0" + workStartTime;
        }
        if (workEndTime.length() < 4) {
            workEndTime = "0" + workEndTime;
        }
        // A 0-minute step keeps the arrival time; the cut takes its HHmm.
        String arriveTime = DateUtil.getTimeByStep(arriveDateTime, Calendar.MINUTE, 0).substring(8, 12);
        if (!StringUtil.emptyOrNull(arriveTime) && arriveTime.compareTo(workEndTime) <= 0) {
            String returnArrive;
            if (!StringUtil.emptyOrNull(returnArriveDateTime)) {
                returnArrive = returnArriveDateTime.substring(0, 8);
            } else {
                returnArrive = arriveDateTime.substring(0, 8);
            }
            mapDate.put(DISPATCH_AIRGET_DAY_LATEST, returnArrive);
            mapDate.put(DISPATCH_AIRGET_DEFAULT_DAY, arriveDateTime.substring(0, 8));
            int nowArrive = (int) (DateUtil.compareDateStringByLevel(arriveDateTime, nowDateStr, 2) / 86400000);
            // Arriving today means the earliest day is today, with no lead-time test. More than
            // one day ahead uses the same today-or-tomorrow rule as calcDateRange.
            if (nowArrive == 0) {
                mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, nowDateStr.substring(0, 8));
            } else if (nowArrive > 1) {
                String nowTimeAfter = DateUtil.getTimeByStep(nowDateStr, Calendar.MINUTE, afterMinuteBookEffective);
                if (nowTimeAfter.substring(0, 8).compareTo(nowDateStr.substring(0, 8)) > 0) {
                    mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, DateUtil.getTimeByStep(nowDateStr, Calendar.DATE, 1).substring(0, 8));
                } else if (nowTimeAfter.substring(8, 12).compareTo(workEndTime) <= 0) {
                    mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, nowDateStr.substring(0, 8));
                } else {
                    mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, DateUtil.getTimeByStep(nowDateStr, Calendar.DATE, 1).substring(0, 8));
                }
            } else if (nowArrive == 1) {
                String nowTimeAfter = DateUtil.getTimeByStep(nowDateStr, Calendar.MINUTE, afterMinuteBookEffective);
                String arriveTimeBefor = DateUtil.getTimeByStep(arriveDateTime, Calendar.MINUTE, 0);
                if (nowTimeAfter.substring(0, 8).compareTo(nowDateStr.substring(0, 8)) == 0) {
                    String nowTimeStr = nowTimeAfter.substring(8, 12);
                    String arriveTimeStr = arriveTimeBefor.substring(8, 12);
                    if (nowTimeStr.compareTo(workEndTime) <= 0) {
                        mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, nowDateStr.substring(0, 8));
                    } else {
                        mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, arriveDateTime.substring(0, 8));
                    }
                } else {
                    mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, arriveDateTime.substring(0, 8));
                }
            }
        }
    }

    /**
     * Computes the pickup time window for one chosen day into mapTime. The day bounds come from
     * mapDate, so calcDateRange must have run first for the same counter and flight. An empty day
     * range, or a chosen day outside it, leaves the window empty. Afterwards the bounds are
     * snapped to half hours and padded by handleAirgetTime.
     */
    protected static void calcTimeRange(String selectDay, String departDateTime, String workStartTime, String workEndTime, int flightBeforeMinute, int afterMinuteBookEffective) {
        mapTime = new HashMap();
        mapTime.clear();
        String nowDateStr = DateUtil.getCurrentTime();
        if (workStartTime.length() < 4) {
            workStartTime = "0" + workStartTime;
        }
        if (workEndTime.length() < 4) {
            workEndTime = "0" + workEndTime;
        }
        String dayEarliestStr = mapDate.get(DISPATCH_AIRGET_DAY_EARLIEST);
        String dayLatestStr = mapDate.get(DISPATCH_AIRGET_DAY_LATEST);
        if (!(StringUtil.emptyOrNull(dayEarliestStr) || StringUtil.emptyOrNull(dayLatestStr) || StringUtil.emptyOrNull(selectDay) || selectDay.compareTo(dayEarliestStr) < 0 || selectDay.compareTo(dayLatestStr) > 0)) {
            // Three whole-day gaps, computed like nowDepart: departure against the chosen day,
            // departure against now, and the chosen day against now.
            int departSelect = (int) (DateUtil.compareDateStringByLevel(departDateTime, selectDay, 2) / 86400000);
            int departNow = (int) (DateUtil.compareDateStringByLevel(departDateTime, nowDateStr, 2) / 86400000);
            int nowSelect = (int) (DateUtil.compareDateStringByLevel(selectDay, nowDateStr, 2) / 86400000);
            String curTime = DateUtil.getTimeByStep(nowDateStr, Calendar.MINUTE, afterMinuteBookEffective).substring(8, 12);
            String curDepartTime = DateUtil.getTimeByStep(departDateTime, Calendar.MINUTE, -flightBeforeMinute).substring(8, 12);
            // The chosen day is the departure day. If that is also today, the window is clamped to
            // start no earlier than now plus lead and end no later than departure minus
            // flightBeforeMinute, within work hours, as in calcDateRange.
            if (departSelect == 0) {
                if (departNow == 0) {
                    if (curTime.compareTo(curDepartTime) <= 0 && curTime.compareTo(workEndTime) <= 0 && curDepartTime.compareTo(workStartTime) >= 0) {
                        if (curTime.compareTo(workStartTime) >= 0) {
                            workStartTime = curTime;
                        }
                        if (curDepartTime.compareTo(workEndTime) < 0) {
                            workEndTime = curDepartTime;
                        }
                        if (!StringUtil.emptyOrNull(workStartTime) && !StringUtil.emptyOrNull(workEndTime) && workStartTime.compareTo(workEndTime) <= 0) {
                            mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, workStartTime);
                            mapTime.put(DISPATCH_AIRGET_TIME_LATEST, workEndTime);
                        }
                    }
                } else if (workStartTime.compareTo(curDepartTime) <= 0 && workEndTime.compareTo(curDepartTime) >= 0) {
                    mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, workStartTime);
                    mapTime.put(DISPATCH_AIRGET_TIME_LATEST, curDepartTime);
                } else if (curDepartTime.compareTo(workEndTime) >= 0) {
                    mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, workStartTime);
                    mapTime.put(DISPATCH_AIRGET_TIME_LATEST, workEndTime);
                }
            } else if (departSelect > 0) {
                if (nowSelect == 0) {
                    if (curTime.compareTo(workEndTime) <= 0 && curTime.compareTo(workStartTime) >= 0) {
                        mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, curTime);
                        mapTime.put(DISPATCH_AIRGET_TIME_LATEST, workEndTime);
                    } else if (curTime.compareTo(workStartTime) <= 0) {
                        mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, workStartTime);
                        mapTime.put(DISPATCH_AIRGET_TIME_LATEST, workEndTime);
                    }
                } else {
                    mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, workStartTime);
                    mapTime.put(DISPATCH_AIRGET_TIME_LATEST, workEndTime);
                }
            }
        }
        String time_earliest = mapTime.get(DISPATCH_AIRGET_TIME_EARLIEST);
        String time_latest = mapTime.get(DISPATCH_AIRGET_TIME_LATEST);
        // Snap to half-hour slots: earliest rounds up, latest rounds down
        if (!StringUtil.emptyOrNull(time_earliest) && !StringUtil.emptyOrNull(time_latest)) {
            // Earliest bound, for example "0915" becomes "0930" and "0945" becomes "0960", which
            // the carry step below turns into the next full hour.
            if (!(time_earliest.endsWith("00") || time_earliest.endsWith("30"))) {
                String preTime = time_earliest.substring(0, 2);
                String ldtime = time_earliest.substring(2, 4);
                if (ldtime.compareTo("00") <= 0 || ldtime.compareTo("30") >= 0) {
                    if (ldtime.compareTo("30") > 0) {
                        ldtime = "60";
                    }
                } else {
                    ldtime = "30";
                }
                time_earliest = preTime + ldtime;
            }
            // Latest bound, for example "1745" becomes "1730" and "1715" becomes "1700".
            if (!(time_latest.endsWith("00") || time_latest.endsWith("30"))) {
                String preTime = time_latest.substring(0, 2);
                String ldtime = time_latest.substring(2, 4);
                if (ldtime.compareTo("00") <= 0 || ldtime.compareTo("30") >= 0) {
                    if (ldtime.compareTo("30") > 0) {
                        ldtime = "30";
                    }
                } else {
                    ldtime = "00";
                }
                time_latest = preTime + ldtime;
            }
        }
        // Rounding can invert a narrow window: "1215"–"1220" becomes "1230"–"1200", and the else
        // branch then empties both. Otherwise a "60" minute is carried into the hour: "0960"
        // becomes 9+1 and then "00", giving "1000", and "0860" becomes "900", which
        // handleAirgetTime pads to "0900".
        if (StringUtil.emptyOrNull(time_earliest) || StringUtil.emptyOrNull(time_latest)
                || time_earliest.compareTo(time_latest) <= 0) {
            if (!(StringUtil.emptyOrNull(time_earliest) || StringUtil.emptyOrNull(time_latest) || (!time_earliest.endsWith("60") && !time_latest.endsWith("60")))) {
                if (time_earliest.endsWith("60")) {
                    time_earliest = (Integer.valueOf(time_earliest.substring(0, 2)) + 1) + "00";
                }
                if (time_latest.endsWith("60")) {
                    time_latest = (Integer.valueOf(time_latest.substring(0, 2)) + 1) + "00";
                }
            }
        } else {
            time_earliest = "";
            time_latest = "";
        }
        mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, handleAirgetTime(time_earliest));
        mapTime.put(DISPATCH_AIRGET_TIME_LATEST, handleAirgetTime(time_latest));
    }

    /**
     * Arrival version of calcTimeRange. It also fills DISPATCH_AIRGET_DEFAULT_TIME and needs
     * mapDate from calcArriveDateRange, including the default day; without it the window is empty.
     * flightBeforeMinute is not used.
     */
    protected static void calcArriveTimeRange(String selectDay, String arriveDateTime, String workStartTime, String workEndTime, int flightBeforeMinute, int afterMinuteBookEffective, String returnArriveDateTime) {
        mapTime = new HashMap();
        mapTime.clear();
        String nowDateStr = DateUtil.getCurrentTime();
        if (workStartTime.length() < 4) {
            workStartTime = "0" + workStartTime;
        }
        if (workEndTime.length() < 4) {
            workEndTime = "0" + workEndTime;
        }
        boolean hasReturnDepart = !StringUtil.emptyOrNull(returnArriveDateTime);
        String dayEarliestStr = mapDate.get(DISPATCH_AIRGET_DAY_EARLIEST);
        String dayLatestStr = mapDate.get(DISPATCH_AIRGET_DAY_LATEST);
        String dayDefaultStr = mapDate.get(DISPATCH_AIRGET_DEFAULT_DAY);
        if (!(StringUtil.emptyOrNull(dayEarliestStr) || StringUtil.emptyOrNull(dayLatestStr) || StringUtil.emptyOrNull(selectDay) || StringUtil.emptyOrNull(dayDefaultStr) || selectDay.compareTo(dayEarliestStr) < 0 || selectDay.compareTo(dayLatestStr) > 0)) {
            int arriveSelect = (int) (DateUtil.compareDateStringByLevel(arriveDateTime, selectDay, 2) / 86400000);
            if (hasReturnDepart) {
                int returnArriveSelect = (int) (DateUtil.compareDateStringByLevel(returnArriveDateTime, selectDay, 2) / 86400000);
            }
            int arriveNow = (int) (DateUtil.compareDateStringByLevel(arriveDateTime, nowDateStr, 2) / 86400000);
            if (hasReturnDepart) {
                int returnArriveSelect = (int) (DateUtil.compareDateStringByLevel(returnArriveDateTime, selectDay, 2) / 86400000);
            }
            int nowSelect = (int) (DateUtil.compareDateStringByLevel(selectDay, nowDateStr, 2) / 86400000);
            String curTime = DateUtil.getTimeByStep(nowDateStr, Calendar.MINUTE, afterMinuteBookEffective).substring(8, 12);
            String curArriveTime = DateUtil.getTimeByStep(arriveDateTime, Calendar.MINUTE, 0).substring(8, 12);
            // The chosen day is the arrival day and arrival is today. The window starts at the
            // later of now plus lead and work start, and it is kept only when the default time
            // ends up non-empty. An arrival at or after work end gives no window.
            if (arriveSelect == 0) {
                if (arriveNow == 0) {
                    String defaultTime = "";
                    if (curTime.compareTo(curArriveTime) <= 0 && curTime.compareTo(workEndTime) <= 0 && curArriveTime.compareTo(workStartTime) >= 0) {
                        String earlytime = curTime.compareTo(workStartTime) >= 0 ? curTime : workStartTime;
                        String latestTime;
                        if (curArriveTime.compareTo(workEndTime) >= 0) {
                            latestTime = "";
                        } else if (curArriveTime.compareTo(workStartTime) <= 0) {
                            defaultTime = workStartTime;
                            latestTime = workEndTime;
                        } else {
                            defaultTime = curArriveTime;
                            latestTime = workEndTime;
                        }
                        if (!StringUtil.emptyOrNull(earlytime) && !StringUtil.emptyOrNull(latestTime) && earlytime.compareTo(latestTime) <= 0 && !StringUtil.emptyOrNull(defaultTime)) {
                            mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, earlytime);
                            mapTime.put(DISPATCH_AIRGET_TIME_LATEST, latestTime);
                            mapTime.put(DISPATCH_AIRGET_DEFAULT_TIME, defaultTime);
                        }
                    }
                } else if (curArriveTime.compareTo(workEndTime) <= 0) {
                    if (curArriveTime.compareTo(workStartTime) <= 0) {
                        mapTime.put(DISPATCH_AIRGET_DEFAULT_TIME, workStartTime);
                    } else {
                        mapTime.put(DISPATCH_AIRGET_DEFAULT_TIME, curArriveTime);
                    }
                    mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, workStartTime);
                    mapTime.put(DISPATCH_AIRGET_TIME_LATEST, workEndTime);
                }
            } else if (arriveSelect > 0) {
                if (nowSelect == 0) {
                    if (curTime.compareTo(workEndTime) <= 0 && curTime.compareTo(workStartTime) >= 0) {
                        mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, curTime);
                        mapTime.put(DISPATCH_AIRGET_TIME_LATEST, workEndTime);
                    } else if (curTime.compareTo(workStartTime) <= 0) {
                        mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, workStartTime);
                        mapTime.put(DISPATCH_AIRGET_TIME_LATEST, workEndTime);
                    }
                } else {
                    mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, workStartTime);
                    mapTime.put(DISPATCH_AIRGET_TIME_LATEST, workEndTime);
                }
                if (curArriveTime.compareTo(workEndTime) <= 0) {
                    mapTime.put(DISPATCH_AIRGET_DEFAULT_TIME, curArriveTime);
                }
            }
            // When a return arrival exists, earliest and latest are recomputed by the
            // today-or-other-day rule whatever the branch above produced, while any default time
            // set there is kept.
            if (hasReturnDepart) {
                if (nowSelect == 0) {
                    if (curTime.compareTo(workEndTime) <= 0 && curTime.compareTo(workStartTime) >= 0) {
                        mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, curTime);
                        mapTime.put(DISPATCH_AIRGET_TIME_LATEST, workEndTime);
                    } else if (curTime.compareTo(workStartTime) <= 0) {
                        mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, workStartTime);
                        mapTime.put(DISPATCH_AIRGET_TIME_LATEST, workEndTime);
                    }
                } else {
                    mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, workStartTime);
                    mapTime.put(DISPATCH_AIRGET_TIME_LATEST, workEndTime);
                }
            }
        }
        String time_earliest = mapTime.get(DISPATCH_AIRGET_TIME_EARLIEST);
        String time_latest = mapTime.get(DISPATCH_AIRGET_TIME_LATEST);
        String time_default = mapTime.get(DISPATCH_AIRGET_DEFAULT_TIME);
        // Snap to half-hour slots: earliest and default round up, latest rounds down
        if (!StringUtil.emptyOrNull(time_earliest) && !StringUtil.emptyOrNull(time_latest) && !StringUtil.emptyOrNull(time_default)) {
            String preTime;
            String ldtime;
            if (!(time_earliest.endsWith("00") || time_earliest.endsWith("30"))) {
                preTime = time_earliest.substring(0, 2);
                ldtime = time_earliest.substring(2, 4);
                if (ldtime.compareTo("00") <= 0 || ldtime.compareTo("30") >= 0) {
                    if (ldtime.compareTo("30") > 0) {
                        ldtime = "60";
                    }
                } else {
                    ldtime = "30";
                }
                time_earliest = preTime + ldtime;
            }
            if (!(time_latest.endsWith("00") || time_latest.endsWith("30"))) {
                preTime = time_latest.substring(0, 2);
                ldtime = time_latest.substring(2, 4);
                if (ldtime.compareTo("00") <= 0 || ldtime.compareTo("30") >= 0) {
                    if (ldtime.compareTo("30") > 0) {
                        ldtime = "30";
                    }
                } else {
                    ldtime = "00";
                }
                time_latest = preTime + ldtime;
            }
            // The default is rounded up like the earliest bound, so "1010" becomes "1030".
            if (!(time_default.endsWith("00") || time_default.endsWith("30"))) {
                preTime = time_default.substring(0, 2);
                ldtime = time_default.substring(2, 4);
                if (ldtime.compareTo("00") <= 0 || ldtime.compareTo("30") >= 0) {
                    if (ldtime.compareTo("30") > 0) {
                        ldtime = "60";
                    }
                } else {
                    ldtime = "30";
                }
                time_default = preTime + ldtime;
            }
        }
        // The same inversion and carry handling, now for three values. The default is raised to
        // the earliest bound only inside this carry block, that is, only when one of the three
        // ended in "60". For example, earliest "0945" becomes "0960" and then "1000", so a default
        // of "0930" is raised to "1000".
        if (StringUtil.emptyOrNull(time_earliest) || StringUtil.emptyOrNull(time_latest) || StringUtil.emptyOrNull(time_default) || time_earliest.compareTo(time_latest) <= 0) {
            if (!(StringUtil.emptyOrNull(time_earliest) || StringUtil.emptyOrNull(time_latest) || StringUtil.emptyOrNull(time_default) || (!time_earliest.endsWith("60") && !time_latest.endsWith("60") && !time_default.endsWith("60")))) {
                if (time_earliest.endsWith("60")) {
                    time_earliest = (Integer.valueOf(time_earliest.substring(0, 2)) + 1) + "00";
                }
                if (time_latest.endsWith("60")) {
                    time_latest = (Integer.valueOf(time_latest.substring(0, 2)) + 1) + "00";
                }
                if (time_default.endsWith("60")) {
                    time_default = (Integer.valueOf(time_default.substring(0, 2)) + 1) + "00";
                }
                if (time_default.compareTo(time_earliest) < 0) {
                    time_default = time_earliest;
                }
            }
        } else {
            time_earliest = "";
            time_latest = "";
            time_default = "";
        }
        mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, handleAirgetTime(time_earliest));
        mapTime.put(DISPATCH_AIRGET_TIME_LATEST, handleAirgetTime(time_latest));
        mapTime.put(DISPATCH_AIRGET_DEFAULT_TIME, handleAirgetTime(time_default));
    }

    /**
     * Left-pads a non-empty time to four digits, so "900" becomes "0900"; an empty value stays
     * empty.
     */
    private static String handleAirgetTime(String time) {
        if (!StringUtil.emptyOrNull(time)) {
            if (time.length() < 1) {
                time = "0000";
            } else if (time.length() < 2) {
                time = "000" + time;
            } else if (time.length() < 3) {
                time = "00" + time;
            } else if (time.length() < 4) {
                time = "0" + time;
            }
        }
        return time;
    }

    /**
     * Sets the default pickup date and time for the selected counter. Departure counters use
     * departDateTime, lead minuteAfterBook and 120 minutes before the flight, with the time window
     * computed for the latest allowed day. Arrival counters use arriveDateTime and lead 0, with
     * the window computed for the default day. Nothing happens unless eAirportGet is selected with
     * a named counter.
     */
    protected void refreshDateTimeMap() {
        DispatchAddressModel selectAirGetAddressForMap;
        boolean isArrive = false;
        if (this.dispatchModel.selectDispatchType == EFlightDeliveryType.eAirportGet && this.dispatchModel.selectAirGetAddress != null) {
            selectAirGetAddressForMap = this.dispatchModel.selectAirGetAddress;
            if (!StringUtil.emptyOrNull(selectAirGetAddressForMap.addressName)) {
                // An empty cityCode counts as a departure counter, and a city found in both lists
                // takes the departure path because it is tested first. A counter in neither list
                // keeps the maps from the previous computation.
                if (isDepartAirport(selectAirGetAddressForMap.cityCode)) {
                    calcDateRange(this.departDateTime, selectAirGetAddressForMap.workStartTime, selectAirGetAddressForMap.workEndTime, 120, minuteAfterBook);
                    calcTimeRange(mapDate.get(DISPATCH_AIRGET_DAY_LATEST), this.departDateTime, selectAirGetAddressForMap.workStartTime, selectAirGetAddressForMap.workEndTime, 120, minuteAfterBook);
                } else if (isArriveAirport(selectAirGetAddressForMap.cityCode)) {
                    calcArriveDateRange(this.arriveDateTime, selectAirGetAddressForMap.workStartTime, selectAirGetAddressForMap.workEndTime, 120, 0, this.returnArriveDateTime);
                    calcArriveTimeRange(mapDate.get(DISPATCH_AIRGET_DEFAULT_DAY), this.arriveDateTime, selectAirGetAddressForMap.workStartTime, selectAirGetAddressForMap.workEndTime, 120, 0, this.returnArriveDateTime);
                    isArrive = true;
                }
                // Any missing bound clears both values. The bars then show blank, and checkAddress
                // reports a missing date or time.
                if (StringUtil.emptyOrNull(mapDate.get(DISPATCH_AIRGET_DAY_EARLIEST)) || StringUtil.emptyOrNull(mapTime.get(DISPATCH_AIRGET_TIME_EARLIEST)) || StringUtil.emptyOrNull(mapDate.get(DISPATCH_AIRGET_DAY_LATEST)) || StringUtil.emptyOrNull(mapTime.get(DISPATCH_AIRGET_TIME_LATEST))) {
                    this.dispatchModel.dateAirGet = "";
                    this.dispatchModel.timeAirGet = "";
                    return;
                }
                // The default date is the arrival day for arrival counters, and the latest allowed
                // day, nearest to departure, for departure counters.
                if (isArrive) {
                    this.dispatchModel.dateAirGet = mapDate.get(DISPATCH_AIRGET_DEFAULT_DAY);
                } else {
                    this.dispatchModel.dateAirGet = mapDate.get(DISPATCH_AIRGET_DAY_LATEST);
                }
                // The test compares DISPATCH_AIRGET_DAY_LATEST with the departure date, or for
                // arrival counters also with the arrival date. On a match, departures take the
                // latest time and arrivals the default time.
                if (mapDate.get(DISPATCH_AIRGET_DAY_LATEST).equals(this.departDateTime.substring(0, 8)) || (isArrive && mapDate.get(DISPATCH_AIRGET_DAY_LATEST).equals(this.arriveDateTime.substring(0, 8)))) {
                    if (isArrive) {
                        this.dispatchModel.timeAirGet = mapTime.get(DISPATCH_AIRGET_DEFAULT_TIME);
                    } else {
                        this.dispatchModel.timeAirGet = mapTime.get(DISPATCH_AIRGET_TIME_LATEST);
                    }
                    return;
                }
                // Otherwise nextday is the day gap between the flight and the chosen day. A gap of
                // 1 takes the latest time; any other gap takes the default time for arrivals and
                // the earliest time for departures.
                int nextday;
                if (isArrive) {
                    nextday = (int) (DateUtil.compareDateStringByLevel(this.arriveDateTime, mapDate.get(DISPATCH_AIRGET_DEFAULT_DAY), 2) / 86400000);
                } else {
                    nextday = (int) (DateUtil.compareDateStringByLevel(this.departDateTime, mapDate.get(DISPATCH_AIRGET_DAY_LATEST), 2) / 86400000);
                }
                if (nextday == 1) {
                    this.dispatchModel.timeAirGet = mapTime.get(DISPATCH_AIRGET_TIME_LATEST);
                } else if (isArrive) {
                    this.dispatchModel.timeAirGet = mapTime.get(DISPATCH_AIRGET_DEFAULT_TIME);
                } else {
                    this.dispatchModel.timeAirGet = mapTime.get(DISPATCH_AIRGET_TIME_EARLIEST);
                }
            }
        }
    }

    /**
     * Picks the time after a date is chosen. An empty window blanks the time for airport pickup.
     * Otherwise, on the latest allowed day the latest time is used, and on any other day the
     * earliest time. The model keeps HHmm while the bar shows HH:mm.
     */
    protected void refreshTimeByDate() {
        String time_earliest = mapTime.get(DISPATCH_AIRGET_TIME_EARLIEST);
        if (StringUtil.emptyOrNull(time_earliest)) {
            if (this.dispatchModel.selectDispatchType == EFlightDeliveryType.eAirportGet) {
                this.timeAirGetLayout.setValueText("");
                this.dispatchModel.timeAirGet = "";
            }
            return;
        }
        String timeByDate = StringUtil.insertSymbolInStrPotion(time_earliest, ":", 2);
        if (this.dispatchModel.selectDispatchType != EFlightDeliveryType.eAirportGet) {
            return;
        }
        if (mapDate.get(DISPATCH_AIRGET_DAY_LATEST).equals(this.dispatchModel.dateAirGet)) {
            String time_latest = mapTime.get(DISPATCH_AIRGET_TIME_LATEST);
            this.timeAirGetLayout.setValueText(StringUtil.insertSymbolInStrPotion(time_latest, ":", 2));
            this.dispatchModel.timeAirGet = time_latest;
            return;
        }
        this.timeAirGetLayout.setValueText(timeByDate);
        this.dispatchModel.timeAirGet = time_earliest;
    }

    /**
     * Opens the invoice title list in SELECT mode with the current title and title type "B". The
     * choice reaches the caller through selectInterface.
     */
    private void gotoInvoiceListFragment(String invoiceTitle, FlightDispatchProxyInterface.InvoiceTitleSelectInterface invoiceTitleSelectInterface) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_of_show_type", FlightInvoiceTitleListFragment.ShowType.SELECT.ordinal());
        bundle.putString("key_of_title_data", invoiceTitle);
        bundle.putString("key_of_title_type_data", "B");
        FlightInvoiceTitleListFragment invoiceTitleListFragment = FlightInvoiceTitleListFragment.getNewInstance(bundle);
        invoiceTitleListFragment.setInvoiceTitleSelectInterface(invoiceTitleSelectInterface);
        gotoFragmentWithoutAnim(invoiceTitleListFragment, "FlightInvoiceTitleListFragment");
    }

    /**
     * Adds the fragment through the activity's support fragment manager. Unlike
     * gotoFragmentWithoutAnim it does not test getActivity for null, so it must be called while
     * attached.
     */
    protected void gotoFragment(Fragment fragment, String tag) {
        if (getActivity().getSupportFragmentManager() != null) {
            CtripFragmentExchangeController.addFragment(getActivity().getSupportFragmentManager(), fragment, tag);
        }
    }

    protected void gotoFragmentWithoutAnim(Fragment fragment, String tag) {
        if (!(getActivity() == null || getActivity().getSupportFragmentManager() == null)) {
            CtripFragmentExchangeController.addWithoutAnimFragment(getActivity().getSupportFragmentManager(), fragment, tag);
        }
    }

    /**
     * Returns -1 when the invoice passes or is not needed, otherwise one of two fixed int codes:
     * one for a NULL invoice type, and one when checkTitleEmpty reports false. The checks run only
     * when isNeedInvoice is set and the type is null or needCheckOrSendInvoiceInfo() is true.
     */
    protected int checkInvoice(EFlightDeliveryType addrType) {
        if ((this.dispatchModel.invoiceInfoViewModel.selectedInvoiceType == null || this.dispatchModel.invoiceInfoViewModel.needCheckOrSendInvoiceInfo()) && this.isNeedInvoice) {
            if (this.dispatchModel.invoiceInfoViewModel.selectedInvoiceType == FlightDispatchInvoiceTypeEnum.NULL) {
                return 1510539547;
            }
            if (!this.dispatchModel.invoiceInfoViewModel.checkTitleEmpty()) {
                return 1510539556;
            }
        }
        return -1;
    }

    /**
     * Returns -1, or a fixed int code for the first failed check. eDelivery without the inline
     * editor checks for a saved address, then a valid mobile number; eExpress and eSFExpress do
     * the same on the express address. With the inline editor attached, or for other types, only
     * eAirportGet is checked: counter name, date and time present, then the date and time inside
     * the window. PersonUtil.isMobileNumber returning 0 counts as invalid.
     */
    protected int checkAddress() {
        if (this.dispatchModel.selectDispatchType == EFlightDeliveryType.eDelivery && !hasInitAddressEdit()) {
            if (this.dispatchModel.selectDeliveryAddressModel == null || this.dispatchModel.selectDeliveryAddressModel.inforID == 0) {
                return 1510539561;
            }
            if (StringUtil.emptyOrNull(this.dispatchModel.selectDeliveryAddressModel.mobilephone) || PersonUtil.isMobileNumber(this.dispatchModel.selectDeliveryAddressModel.mobilephone) == 0) {
                return 2131231659;
            }
            return -1;
        } else if ((this.dispatchModel.selectDispatchType != EFlightDeliveryType.eExpress && this.dispatchModel.selectDispatchType != EFlightDeliveryType.eSFExpress) || hasInitAddressEdit()) {
            if (this.dispatchModel.selectDispatchType == EFlightDeliveryType.eAirportGet) {
                if (StringUtil.emptyOrNull(this.dispatchModel.selectAirGetAddress.addressName)) {
                    return 1510539555;
                }
                if (StringUtil.emptyOrNull(this.dispatchModel.dateAirGet) || StringUtil.emptyOrNull(this.dispatchModel.timeAirGet)) {
                    return 1510539554;
                }
                // Takes the same departure-or-arrival path as refreshDateTimeMap. A counter in
                // neither list passes without a window check.
                if (isDepartAirport(this.dispatchModel.selectAirGetAddress.cityCode)) {
                    if (!checkDateTimeInLaw(this.departDateTime, this.dispatchModel.selectAirGetAddress, this.dispatchModel.selectDispatchType, this.dispatchModel.dateAirGet, this.dispatchModel.timeAirGet)) {
                        return 1510539553;
                    }
                } else if (isArriveAirport(this.dispatchModel.selectAirGetAddress.cityCode) && !checkDateTimeInLaw(this.arriveDateTime, this.dispatchModel.selectAirGetAddress, this.dispatchModel.selectDispatchType, this.dispatchModel.dateAirGet, this.dispatchModel.timeAirGet, true, this.returnArriveDateTime)) {
                    return 1510539553;
                }
            }
            return -1;
        } else if (this.dispatchModel.selectExpressAddressModel == null || this.dispatchModel.selectExpressAddressModel.inforID == 0) {
            return 1510539561;
        } else {
            if (StringUtil.emptyOrNull(this.dispatchModel.selectExpressAddressModel.mobilephone) || PersonUtil.isMobileNumber(this.dispatchModel.selectExpressAddressModel.mobilephone) == 0) {
                return 2131231659;
            }
            return -1;
        }
    }

    /**
     * Returns "" when no invoice is needed, otherwise the model's title validation message.
     */
    public String checkInvoiceTitleValid() {
        return this.isNeedInvoice ? this.dispatchModel.invoiceInfoViewModel.checkTitleValid() : "";
    }

    /**
     * The invoice is checked first, and the address only when the invoice passes, so the first
     * failure found is returned.
     */
    public int checkDispatchData() {
        int invoiceTip = checkInvoice(this.dispatchModel.selectDispatchType);
        if (invoiceTip == -1) {
            return checkAddress();
        }
        return invoiceTip;
    }

    /**
     * Departure form of the check, with no return arrival.
     */
    private static boolean checkDateTimeInLaw(String goDateTime, DispatchAddressModel dispatchAddressModel, EFlightDeliveryType addrType, String dateAirGet, String timeAirGet) {
        return checkDateTimeInLaw(goDateTime, dispatchAddressModel, addrType, dateAirGet, timeAirGet, false, "");
    }

    /**
     * Rebuilds the windows the way the pickers do, 120 minutes before the flight and a lead of
     * minuteAfterBook or 0, then tests the stored day and time against them. Side effect: mapDate
     * and mapTime are overwritten, with the time window for dateAirGet. Any other type leaves the
     * work hours "", so the result is false. HHmm compares as text, so "1030" passes
     * "1000"–"1200".
     */
    private static boolean checkDateTimeInLaw(String goDateTime, DispatchAddressModel dispatchAddressModel, EFlightDeliveryType addrType, String dateAirGet, String timeAirGet, boolean isArrive, String returnArrive) {
        int beforFlightMinute = 0;
        int afterMinuteBookEffective = 0;
        String workStartTime = "";
        String workEndTime = "";
        if (EFlightDeliveryType.eAirportGet == addrType) {
            workStartTime = dispatchAddressModel.workStartTime;
            workEndTime = dispatchAddressModel.workEndTime;
            beforFlightMinute = 120;
            // As in refreshDateTimeMap and the pickers, an arrival pickup has no booking lead time.
            afterMinuteBookEffective = isArrive ? 0 : minuteAfterBook;
        }
        if (!(StringUtil.emptyOrNull(goDateTime) || StringUtil.emptyOrNull(workStartTime) || StringUtil.emptyOrNull(workEndTime) || StringUtil.emptyOrNull(dateAirGet))) {
            if (StringUtil.emptyOrNull(timeAirGet)) {
                return false;
            }
            if (isArrive) {
                calcArriveDateRange(goDateTime, workStartTime, workEndTime, beforFlightMinute, afterMinuteBookEffective, returnArrive);
            } else {
                calcDateRange(goDateTime, workStartTime, workEndTime, beforFlightMinute, afterMinuteBookEffective);
            }
            if (StringUtil.emptyOrNull(mapDate.get(DISPATCH_AIRGET_DAY_LATEST)) || StringUtil.emptyOrNull(mapDate.get(DISPATCH_AIRGET_DAY_EARLIEST))) {
                return false;
            }
            String dayEarliestStr = mapDate.get(DISPATCH_AIRGET_DAY_EARLIEST);
            String dayLatestStr = mapDate.get(DISPATCH_AIRGET_DAY_LATEST);
            // A stored day outside the recomputed range fails before the time window is computed.
            if (dateAirGet.compareTo(dayEarliestStr) < 0 || dateAirGet.compareTo(dayLatestStr) > 0) {
                return false;
            }
            if (isArrive) {
                calcArriveTimeRange(dateAirGet, goDateTime, workStartTime, workEndTime, beforFlightMinute, afterMinuteBookEffective, returnArrive);
            } else {
                calcTimeRange(dateAirGet, goDateTime, workStartTime, workEndTime, beforFlightMinute, afterMinuteBookEffective);
            }
            if (StringUtil.emptyOrNull(mapTime.get(DISPATCH_AIRGET_TIME_LATEST)) || StringUtil.emptyOrNull(mapTime.get(DISPATCH_AIRGET_TIME_EARLIEST))) {
                return false;
            }
            String time_earliest = mapTime.get(DISPATCH_AIRGET_TIME_EARLIEST);
            String time_latest = mapTime.get(DISPATCH_AIRGET_TIME_LATEST);
            if (timeAirGet.compareTo(time_earliest) >= 0 && timeAirGet.compareTo(time_latest) <= 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Opens AddressListForFlight with the current address selected. When the list is known to be
     * empty nothing opens, since the inline editor covers that case. If addresses are not loaded
     * yet, a download is started before the list opens.
     */
    protected void go2AddressList() {
        if (haveAddress()) {
            if (CtripAddressManager.getInstance().getLoadingState(OperateStateEnum.Read, null) != DownloaderStateEnum.isLoadingSuccess) {
                CtripAddressManager.getInstance().download(false);
            }
            CustomerAddressItemModel selectedAddress = this.dispatchModel.getAddressModel();
            AddressListForFlight addressList = AddressListForFlight.newInstance(selectedAddress, this.dispatchModel.selectDispatchType);
            addressList.setOnSaveButtonClickListener(new FlightDispatchProxyInterface.OnAddressListSaveSelectedClickListener() {
                public void OnAddressListSaveButtonClicked(CustomerAddressItemModel addressModel) {
                    // checkAddressNeedService compares with the address still held in
                    // selectExpressAddressModel, so it runs before setAddressModel stores the new
                    // choice. The list fragment is then removed by its tag.
                    boolean isAddressNeedService = DispatchFlightFragment.this.checkAddressNeedService(addressModel);
                    DispatchFlightFragment.this.dispatchModel.setAddressModel(addressModel);
                    if (isAddressNeedService) {
                        DispatchFlightFragment.this.sendCheckAddressValid();
                    }
                    DispatchFlightFragment.this.refreshDispatchDetailShow();
                    CtripFragmentExchangeController.removeFragment(DispatchFlightFragment.this.getActivity().getSupportFragmentManager(), "AddressListForFlight");
                }
            });
            addressList.setOnAddressOperateInterface(new OnAddressOperateInterface() {
                public void onAddressEditClicked(CustomerAddressItemModel addressModel) {
                    DispatchFlightFragment.this.setAddressData(addressModel);
                    CtripFragmentExchangeController.removeFragment(DispatchFlightFragment.this.getActivity().getSupportFragmentManager(), "AddressListForFlight");
                }

                // Deleting the current express address, or deleting any address while the current
                // one is unsaved and none remain, resets to an empty address.
                public void onAddressDelectClicked(int addressInforID) {
                    if (DispatchFlightFragment.this.dispatchModel.selectExpressAddressModel != null) {
                        if (addressInforID == DispatchFlightFragment.this.dispatchModel.selectExpressAddressModel.inforID) {
                            DispatchFlightFragment.this.setAddressData(new CustomerAddressItemModel());
                        } else if (DispatchFlightFragment.this.dispatchModel.selectExpressAddressModel.inforID == 0 && !DispatchFlightFragment.this.haveAddress()) {
                            DispatchFlightFragment.this.setAddressData(new CustomerAddressItemModel());
                        }
                    }
                }

                // For a newly added address, both validity flags are cleared whatever
                // checkAddressNeedService decided. refreshAddressEdit runs instead of only the
                // detail text, because the first saved address replaces the inline editor.
                public void onAddressAddClicked(CustomerAddressItemModel addressModel) {
                    boolean isAddressNeedService = DispatchFlightFragment.this.checkAddressNeedService(addressModel);
                    DispatchFlightFragment.this.dispatchModel.setAddressModel(addressModel);
                    DispatchFlightFragment.this.dispatchModel.isAddressCheckedValid = false;
                    DispatchFlightFragment.this.dispatchModel.isSFAddressCheckedValid = false;
                    if (isAddressNeedService) {
                        DispatchFlightFragment.this.sendCheckAddressValid();
                    }
                    DispatchFlightFragment.this.refreshAddressEdit();
                    CtripFragmentExchangeController.removeFragment(DispatchFlightFragment.this.getActivity().getSupportFragmentManager(), "AddressListForFlight");
                }
            });
            if (getActivity() != null) {
                gotoFragmentWithoutAnim(addressList, "AddressListForFlight");
            }
        }
    }

    /**
     * Opens AddressEditForFlight on the current address in edit mode (KEY_IS_ADD false), with the
     * delivery type and a phone input. The callbacks mirror the list's, but no fragment is removed
     * here, and an added address redraws only the detail text.
     */
    public void go2AddressEdit() {
        CustomerAddressItemModel selectedAddress = this.dispatchModel.getAddressModel();
        AddressEditForFlight addressEdit = new AddressEditForFlight();
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_EDIT_MODEL", selectedAddress);
        bundle.putBoolean("KEY_IS_ADD", false);
        bundle.putSerializable("KEY_DELIVERY_TYPE", this.dispatchModel.selectDispatchType);
        bundle.putBoolean("KEY_SHOW_PHONE_INPUT", true);
        addressEdit.setArguments(bundle);
        addressEdit.setOnAddressOperateInterface(new OnAddressOperateInterface() {
            public void onAddressEditClicked(CustomerAddressItemModel addressModel) {
                DispatchFlightFragment.this.setAddressData(addressModel);
            }

            public void onAddressDelectClicked(int addressInforID) {
                if (DispatchFlightFragment.this.dispatchModel.selectExpressAddressModel != null) {
                    if (addressInforID == DispatchFlightFragment.this.dispatchModel.selectExpressAddressModel.inforID) {
                        DispatchFlightFragment.this.setAddressData(new CustomerAddressItemModel());
                    } else if (DispatchFlightFragment.this.dispatchModel.selectExpressAddressModel.inforID == 0 && !DispatchFlightFragment.this.haveAddress()) {
                        DispatchFlightFragment.this.setAddressData(new CustomerAddressItemModel());
                    }
                }
            }

            public void onAddressAddClicked(CustomerAddressItemModel addressModel) {
                boolean isAddressNeedService = DispatchFlightFragment.this.checkAddressNeedService(addressModel);
                DispatchFlightFragment.this.dispatchModel.setAddressModel(addressModel);
                DispatchFlightFragment.this.dispatchModel.isAddressCheckedValid = false;
                DispatchFlightFragment.this.dispatchModel.isSFAddressCheckedValid = false;
                if (isAddressNeedService) {
                    DispatchFlightFragment.this.sendCheckAddressValid();
                }
                DispatchFlightFragment.this.refreshDispatchDetailShow();
            }
        });
        gotoFragment(addressEdit, "AddressEditForFlight");
    }

    /**
     * The need for a check is measured before the address is stored, then the whole address area
     * is redrawn.
     */
    private void setAddressData(CustomerAddressItemModel addressModel) {
        boolean isAddressNeedService = checkAddressNeedService(addressModel);
        this.dispatchModel.setAddressModel(addressModel);
        if (isAddressNeedService) {
            sendCheckAddressValid();
        }
        refreshAddressEdit();
    }

    /**
     * Decides whether an eligibility check must be sent. inforID 0, an unsaved address: flags
     * cleared, no check. Same inforID, provinceID, cityID and cantonID as
     * selectExpressAddressModel: a check only if either flag is false. Anything else: flags
     * cleared and a check sent. For example, the same inforID with a changed cityID counts as a
     * different address.
     */
    private boolean checkAddressNeedService(CustomerAddressItemModel addressModel) {
        boolean isAddressNeedService = false;
        if (addressModel.inforID != 0) {
            if (this.dispatchModel.selectExpressAddressModel.inforID == addressModel.inforID && this.dispatchModel.selectExpressAddressModel.provinceID == addressModel.provinceID && this.dispatchModel.selectExpressAddressModel.cityID == addressModel.cityID && this.dispatchModel.selectExpressAddressModel.cantonID == addressModel.cantonID) {
                if (!(this.dispatchModel.isAddressCheckedValid && this.dispatchModel.isSFAddressCheckedValid)) {
                    isAddressNeedService = true;
                }
            } else {
                this.dispatchModel.isAddressCheckedValid = false;
                this.dispatchModel.isSFAddressCheckedValid = false;
                isAddressNeedService = true;
            }
        } else {
            this.dispatchModel.isAddressCheckedValid = false;
            this.dispatchModel.isSFAddressCheckedValid = false;
        }
        return isAddressNeedService;
    }

    /**
     * Marks isSelected on the import model's entries by name, so the list fragment shows the
     * current choice. With no shown name, the flags keep their earlier values. The result returns
     * through reimTypeListInterface.
     */
    protected void onSelectInvoiceTypeClick() {
        ArrayList<FlightInvoiceTypeViewModel> invoiceTypes = this.dispatchImportContentModel.invoiceInfoViewModel.invoiceTypeInfoList;
        if (!StringUtil.emptyOrNull(this.displayedInvoiceType)) {
            Iterator it = invoiceTypes.iterator();
            while (it.hasNext()) {
                FlightInvoiceTypeViewModel invoiceType = (FlightInvoiceTypeViewModel) it.next();
                if (this.displayedInvoiceType.equals(invoiceType.invoiceName)) {
                    invoiceType.isSelected = true;
                } else {
                    invoiceType.isSelected = false;
                }
            }
        }
        FlightReimTypeListFragment flightReimTypeListFragment = new FlightReimTypeListFragment();
        flightReimTypeListFragment.setArguments(this.reimTypeListInterface, invoiceTypes);
        gotoFragmentWithoutAnim(flightReimTypeListFragment, "FlightReimTypeListFragment");
    }

    private void popUpDispatchTypeDialog() {
        onSelectDispatchTypeClick();
    }

    /**
     * Builds the dropdown of typeList with the current type preselected through a fresh model
     * carrying the same type and name. The dialog opens only when typeList has entries, and the
     * item listener is attached right after showing, before any tap can arrive.
     */
    private void onSelectDispatchTypeClick() {
        if (this.isFirstClickDispatchType) {
            loadExtraDispatchTypeList();
            this.isFirstClickDispatchType = false;
        }
        CtripDropdownListView.OnDropdownItemClickListener listener = new CtripDropdownListView.OnDropdownItemClickListener() {
            public void onDropdownItemClick(int position, Object selectedItem) {
                DispatchTypeModel selectedDispatchTypeModel = (DispatchTypeModel) selectedItem;
                // The dropdown dialog is closed by its tag before the choice is applied.
                if (DispatchFlightFragment.this.getFragmentManager() != null) {
                    CtripFragmentExchangeController.removeFragment(DispatchFlightFragment.this.getFragmentManager(), DispatchFlightFragment.DISPATCH_DIALOG_DROP_DOWN_LIST);
                }
                DispatchFlightFragment.this.dispatchModel.selectDispatchType = selectedDispatchTypeModel.getDispatchType();
                // Switching to airport pickup keeps a counter already chosen; otherwise it takes
                // the first departure counter. Unlike loadDefaultDispatchTypeList, arrival
                // counters are not used as a fallback here.
                if (DispatchFlightFragment.this.dispatchModel.selectDispatchType == EFlightDeliveryType.eAirportGet) {
                    DispatchAddressModel dispatchAddressModel;
                    if (DispatchFlightFragment.this.dispatchImportContentModel.airGetAddressInDeliveryList_Depart.size() > 0 && StringUtil.emptyOrNull(DispatchFlightFragment.this.dispatchModel.selectAirGetAddress.addressName)) {
                        dispatchAddressModel = DispatchFlightFragment.this.dispatchImportContentModel.airGetAddressInDeliveryList_Depart.get(0).clone();
                        DispatchFlightFragment.this.dispatchModel.selectAirGetAddress = dispatchAddressModel;
                    }
                }
                // Addresses are aligned first, then the fee listener is told, then the date and
                // time are recomputed, then the views are redrawn. refreshAddressEdit reads
                // dateAirGet and timeAirGet through refreshDispatchDetailShow, so the recompute
                // must come before it.
                DispatchFlightFragment.this.copySelectedAddressModel();
                if (DispatchFlightFragment.this.refreshDispatchFeeInterface != null) {
                    DispatchFlightFragment.this.refreshDispatchFeeInterface.onSelected();
                }
                DispatchFlightFragment.this.refreshDateTimeMap();
                DispatchFlightFragment.this.refreshDispatchTypeShow();
                DispatchFlightFragment.this.refreshAddressEdit();
            }
        };
        this.listView = new CtripDropdownListView(getActivity());
        this.listView.setTitleText("选择配送方式");
        this.listView.setDatas(this.typeList);
        // One line per type, so every option is visible without scrolling.
        this.listView.setShowLines(this.typeList.size());
        DispatchTypeModel typeModel = new DispatchTypeModel();
        typeModel.setDispatchType(this.dispatchModel.selectDispatchType);
        typeModel.setDispatchTypeName(this.dispatchImportContentModel.getDispatchNameWithType(this.dispatchModel.selectDispatchType));
        this.listView.setSelected(typeModel);
        this.listView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (this.typeList != null && this.typeList.size() > 0) {
            addChildDialogView(true, true, DISPATCH_DIALOG_DROP_DOWN_LIST);
        }
        this.listView.setOnDropdownItemClickListener(listener);
    }

    /**
     * Result of FlightDispatchPicker; a null result is ignored.
     */
    public void onSelectedDispatchType(FlightDispatchPickerViewModel result) {
        if (result != null) {
            onSelectedExpressType(result.dispatchType, result.activityType);
        }
    }

    /**
     * Applies a type and activity from the picker. The type is set first and put back if a DIAMOND
     * choice fails the membership check, which returns before the fee listener or any view is
     * touched. Only eExpress resolves a new activity through getDispatchActivityModel; other types
     * keep the current one.
     */
    private void onSelectedExpressType(EFlightDeliveryType dispatchType, EFlightDispatchActivityType activityType) {
        EFlightDeliveryType originalType = this.dispatchModel.selectDispatchType;
        this.dispatchModel.selectDispatchType = dispatchType;
        switch (dispatchType) {
            case eExpress:
                if (activityType == EFlightDispatchActivityType.DIAMOND_ACTIVITY && !checkIsDiamondVipMember()) {
                    CtripActionLogUtil.logCode("c_delivery_free");
                    this.dispatchModel.selectDispatchType = originalType;
                    return;
                }
                this.dispatchModel.selectDispatchActivity = getDispatchActivityModel(activityType);
                if (activityType != null) {
                    if (activityType == EFlightDispatchActivityType.GRADE_ACTIVITY) {
                        CtripActionLogUtil.logCode("c_delivery_point");
                    } else if (activityType == EFlightDispatchActivityType.NONE_ACTIVITY || activityType == EFlightDispatchActivityType.NULL || activityType == EFlightDispatchActivityType.GIFTCARD_ACTIVITY) {
                        CtripActionLogUtil.logCode("c_delivery_cost");
                    } else if (activityType == EFlightDispatchActivityType.DIAMOND_ACTIVITY) {
                        CtripActionLogUtil.logCode("c_delivery_free");
                    }
                }
                break;
            case eSFExpress:
                CtripActionLogUtil.logCode("c_delivery_sf");
                // eSFExpress checks run only when the import model asks for them. With the inline
                // editor attached, a check is sent once an area has been picked; with a saved
                // express address, it is sent unless that address is already confirmed valid.
                if (this.dispatchImportContentModel.sfAddressModel.needCheckAddressValid) {
                    if (hasInitAddressEdit()) {
                        if (!StringUtil.emptyOrNull(this.mAddressArea)) {
                            sendCheckAddressValid();
                        }
                    } else if (!(this.dispatchModel.selectExpressAddressModel == null || this.dispatchModel.selectExpressAddressModel.inforID == 0 || this.dispatchModel.isSFAddressCheckedValid)) {
                        sendCheckAddressValid();
                    }
                }
                break;
            case eMerge:
                CtripActionLogUtil.logCode("c_delivery_merge");
                this.dispatchModel.selectMergeAddress = this.dispatchImportContentModel.mergeAddressModel;
                break;
            default:
                break;
        }
        if (this.refreshDispatchFeeInterface != null) {
            this.refreshDispatchFeeInterface.onSelected();
        }
        refreshAddressEdit();
        refreshDispatchTypeShow();
    }

    /**
     * Applies a counter chosen in the counter list and forces eAirportGet. refreshDateTimeMap runs
     * before the redraw so the new default date and time are shown.
     */
    public void onSelectAirGetAddress(DispatchAddressModel dispatchAddressModel) {
        this.dispatchModel.selectDispatchType = EFlightDeliveryType.eAirportGet;
        this.dispatchModel.selectAirGetAddress = dispatchAddressModel;
        refreshDateTimeMap();
        refreshAddressEdit();
        refreshDispatchTypeShow();
        if (this.refreshDispatchFeeInterface != null) {
            this.refreshDispatchFeeInterface.onSelected();
        }
    }

    /**
     * Shares a saved address between the eDelivery and eExpress slots. When one slot holds a saved
     * address (inforID not 0) and the other does not, the other receives a clone; when both or
     * neither are saved, nothing changes. It runs only when the new type is one of those two.
     */
    private void copySelectedAddressModel() {
        if (this.dispatchModel.selectDispatchType == EFlightDeliveryType.eDelivery || this.dispatchModel.selectDispatchType == EFlightDeliveryType.eExpress) {
            if (this.dispatchModel.selectExpressAddressModel != null && this.dispatchModel.selectExpressAddressModel.inforID != 0 && this.dispatchModel.selectDeliveryAddressModel.inforID == 0) {
                this.dispatchModel.selectDeliveryAddressModel = this.dispatchModel.selectExpressAddressModel.clone();
            } else if (this.dispatchModel.selectDeliveryAddressModel != null && this.dispatchModel.selectDeliveryAddressModel.inforID != 0 && this.dispatchModel.selectExpressAddressModel.inforID == 0) {
                this.dispatchModel.selectExpressAddressModel = this.dispatchModel.selectDeliveryAddressModel.clone();
            }
        }
    }

    private void onSelectAddressClick() {
        go2AddressList();
    }

    /**
     * Opens the pickup date picker. It needs a named counter, recomputes that counter's day range,
     * and preselects dateAirGet when it has eight or more characters, otherwise today. For airport
     * pickup, an empty day range shows an error instead of the picker.
     */
    private void onSelectDateClick(View view) {
        int datedefaultYear = StringUtil.toInt(DateUtil.getCurrentTime().substring(0, 4));
        int datedefaultMonth = StringUtil.toInt(DateUtil.getCurrentTime().substring(4, 6));
        int datedefaultDay = StringUtil.toInt(DateUtil.getCurrentTime().substring(6, 8));
        String defaultValue = "";
        String dateMin = "";
        String dateMax = "";
        if (view == this.dateAirGetLayout) {
            DispatchAddressModel model = this.dispatchModel.selectAirGetAddress;
            if (model == null || StringUtil.emptyOrNull(model.addressName)) {
                if (getActivity() != null) {
                    showErrorInfo(getString(2131231785), "请先选择一个机场自取柜台", true, true);
                    return;
                }
                return;
            }
            if (isDepartAirport(model.cityCode)) {
                calcDateRange(this.departDateTime, model.workStartTime, model.workEndTime, 120, minuteAfterBook);
            } else if (isArriveAirport(model.cityCode)) {
                calcArriveDateRange(this.arriveDateTime, model.workStartTime, model.workEndTime, 120, 0, this.returnArriveDateTime);
            }
            defaultValue = this.dispatchModel.dateAirGet;
        }
        if (!(StringUtil.emptyOrNull(defaultValue) || defaultValue.length() < 8)) {
            datedefaultYear = StringUtil.toInt(defaultValue.substring(0, 4));
            datedefaultMonth = StringUtil.toInt(defaultValue.substring(4, 6));
            // The day is taken from position 6 to the end of the stored value.
            datedefaultDay = StringUtil.toInt(defaultValue.substring(6, defaultValue.length()));
        }
        dateMin = mapDate.get(DISPATCH_AIRGET_DAY_EARLIEST);
        dateMax = mapDate.get(DISPATCH_AIRGET_DAY_LATEST);
        if ((StringUtil.emptyOrNull(dateMin) || StringUtil.emptyOrNull(dateMax)) && this.dispatchModel.selectDispatchType == EFlightDeliveryType.eAirportGet) {
            if (getActivity() != null) {
                showErrorInfo(getString(2131231785), "非常抱歉，你所选择的柜台暂时没有可用的取票时间", true, true, FlightUtil.DISPATCH_DIALOG_ERROR);
                return;
            }
            return;
        }
        // The picker's month is 0-based. For example, month index 2 and day 5 give "03" and "05",
        // appended to the year to form yyyyMMdd.
        CtripDatePickerDialog dateDialog = new CtripDatePickerDialog(getActivity(), new CtripDatePickerDialog.OnCtripDateSetListener() {
            public void onDateSet(CtripDatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                String month = String.valueOf(monthOfYear + 1);
                if (monthOfYear + 1 < 10) {
                    month = "0" + month;
                }
                String day = String.valueOf(dayOfMonth);
                if (dayOfMonth < 10) {
                    day = "0" + day;
                }
                String selectedDate = String.valueOf(year) + month + day;
                if (view == DispatchFlightFragment.this.dateAirGetLayout) {
                    DispatchFlightFragment.this.dispatchModel.dateAirGet = selectedDate;
                    DispatchFlightFragment.this.dateAirGetLayout.setValueText(year + "-" + month + "-" + day);
                    // The time window is recomputed for the picked day with the same parameters as
                    // refreshDateTimeMap, and refreshTimeByDate then chooses the time from it.
                    if (DispatchFlightFragment.this.isDepartAirport(DispatchFlightFragment.this.dispatchModel.selectAirGetAddress.cityCode)) {
                        DispatchFlightFragment.calcTimeRange(DispatchFlightFragment.this.dispatchModel.dateAirGet, DispatchFlightFragment.this.departDateTime, DispatchFlightFragment.this.dispatchModel.selectAirGetAddress.workStartTime, DispatchFlightFragment.this.dispatchModel.selectAirGetAddress.workEndTime, 120, DispatchFlightFragment.minuteAfterBook);
                    } else if (DispatchFlightFragment.this.isArriveAirport(DispatchFlightFragment.this.dispatchModel.selectAirGetAddress.cityCode)) {
                        DispatchFlightFragment.calcArriveTimeRange(DispatchFlightFragment.this.dispatchModel.dateAirGet, DispatchFlightFragment.this.arriveDateTime, DispatchFlightFragment.this.dispatchModel.selectAirGetAddress.workStartTime, DispatchFlightFragment.this.dispatchModel.selectAirGetAddress.workEndTime, 120, 0, DispatchFlightFragment.this.returnArriveDateTime);
                    }
                }
                DispatchFlightFragment.this.refreshTimeByDate();
            }
        }, datedefaultYear, datedefaultMonth - 1, datedefaultDay);
        dateDialog.setDateRange(dateMin, dateMax);
        dateDialog.show();
    }

    /**
     * Opens the pickup time picker bounded by the mapTime window from the last computation,
     * preselecting timeAirGet (HHmm) or the current time. For airport pickup, an empty window
     * shows an error instead. The chosen time is stored as zero-padded HHmm, so 9 and 5 become
     * "0905", shown as "09:05".
     */
    private void onSelectTimeClick(View view) {
        int timeDefaultHour = StringUtil.toInt(DateUtil.getCurrentTime().substring(8, 10));
        int timeDefaultMinute = StringUtil.toInt(DateUtil.getCurrentTime().substring(10, 12));
        String timeMin = "";
        String timeMax = "";
        String defaultValue = "";
        if (view == this.timeAirGetLayout) {
            DispatchAddressModel model = this.dispatchModel.selectAirGetAddress;
            if (model == null || StringUtil.emptyOrNull(model.addressName)) {
                if (getActivity() != null) {
                    showErrorInfo(getString(2131231785), "请先选择一个机场自取柜台", true, true);
                    return;
                }
                return;
            }
        }
        timeMin = mapTime.get(DISPATCH_AIRGET_TIME_EARLIEST);
        timeMax = mapTime.get(DISPATCH_AIRGET_TIME_LATEST);
        if ((!StringUtil.emptyOrNull(timeMin) && !StringUtil.emptyOrNull(timeMax)) || this.dispatchModel.selectDispatchType != EFlightDeliveryType.eAirportGet) {
            if (view == this.timeAirGetLayout) {
                defaultValue = this.dispatchModel.timeAirGet;
            }
            if (!StringUtil.emptyOrNull(defaultValue)) {
                timeDefaultHour = StringUtil.toInt(defaultValue.substring(0, 2));
                timeDefaultMinute = StringUtil.toInt(defaultValue.substring(2, 4));
            }
            CtripTimePickerDialog timeDialog = new CtripTimePickerDialog(getActivity(), new CtripTimePickerDialog.OnCtripTimeSetListener() {
                public void onTimeSet(CtripTimePicker picker, int hourOfDay, int minuteOfHour) {
                    String hour = String.valueOf(hourOfDay);
                    if (hour.length() < 2) {
                        hour = "0" + hour;
                    }
                    String minute = String.valueOf(minuteOfHour);
                    if (minute.length() < 2) {
                        minute = "0" + minute;
                    }
                    if (view == DispatchFlightFragment.this.timeAirGetLayout) {
                        DispatchFlightFragment.this.dispatchModel.timeAirGet = hour + minute;
                        DispatchFlightFragment.this.timeAirGetLayout.setValueText(hour + ":" + minute);
                    }
                }
            }, timeDefaultHour, timeDefaultMinute, 30, true);
            timeDialog.setTimeRange(timeMin, timeMax);
            timeDialog.show();
            return;
        }
        if (getActivity() != null) {
            showErrorInfo(getString(2131231785), "非常抱歉，你所选择的柜台暂时没有可用的取票时间", true, true, FlightUtil.DISPATCH_DIALOG_ERROR);
        }
    }

    /**
     * Opens FlightDispatchPicker. Its bundle carries both counter lists, whether airport pickup is
     * disabled, the rows from generateDispatchPickerList, and the current type, activity and
     * counter name; this fragment is set as the picker's parent.
     */
    public void onPopupDispatchInfoPicker() {
        if (this.isFirstClickDispatchType) {
            loadExtraDispatchTypeList();
            this.isFirstClickDispatchType = false;
        }
        FlightDispatchPicker dispatchPicker = new FlightDispatchPicker();
        ArrayList<DispatchAddressModel> airGetListDepart = this.dispatchImportContentModel.airGetAddressInDeliveryList_Depart;
        ArrayList<DispatchAddressModel> airGetListArrive = this.dispatchImportContentModel.airGetAddressInDeliveryList_Arrive;
        Bundle bundle = new Bundle();
        bundle.putSerializable("LIST_DATA_FOR_DEPART_AIRGET", airGetListDepart);
        bundle.putSerializable("LIST_DATA_FOR_ARRIVE_AIRGET", airGetListArrive);
        bundle.putBoolean("DISPATCH_IS_NEED_DISABLE_AIR_GET", isNeedDisableAirGet());
        bundle.putSerializable("DISPATCH_TYPE_DATA", generateDispatchPickerList());
        FlightDispatchPickerViewModel pickerViewModel = new FlightDispatchPickerViewModel(this.dispatchModel.selectDispatchType, this.dispatchModel.selectDispatchActivity.activityType);
        pickerViewModel.airgetAddress = this.dispatchModel.selectAirGetAddress.addressName;
        bundle.putSerializable("SELECTED_DISPATCH_TYPE_MODEL", pickerViewModel);
        dispatchPicker.setArguments(bundle);
        dispatchPicker.setParentFrgt(this, 0);
        CtripFragmentExchangeController.initFragment(getActivity().getSupportFragmentManager(), dispatchPicker, "FlightDispatchPicker");
    }

    /**
     * Hook for subclasses; the base class never disables airport pickup in the picker.
     */
    protected boolean isNeedDisableAirGet() {
        return false;
    }

    /**
     * Builds picker rows in a fixed order: eMerge (when supported with a merge address), eExpress
     * with GIFTCARD, eExpress with NONE, eSFExpress, eExpress with GRADE, then DIAMOND or, only
     * when DIAMOND is absent, BOSS. Activity rows are titled with the activity description; the
     * eMerge and eSFExpress rows carry the current activity.
     */
    protected ArrayList<FlightDispatchPickerViewModel> generateDispatchPickerList() {
        ArrayList<FlightDispatchPickerViewModel> pickerDataList = new ArrayList();
        FlightDispatchPickerViewModel model;
        if (this.dispatchImportContentModel.isSupportedForMRG && this.dispatchImportContentModel.mergeAddressModel != null) {
            model = new FlightDispatchPickerViewModel(EFlightDeliveryType.eMerge, this.dispatchModel.selectDispatchActivity.activityType);
            model.title = this.dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eMerge);
            pickerDataList.add(model);
        }
        Map<EFlightDispatchActivityType, DispatchActivityModel> supportActivityModels = this.dispatchImportContentModel.dispatchActivityModelMap;
        if (supportActivityModels.containsKey(EFlightDispatchActivityType.GIFTCARD_ACTIVITY)) {
            model = new FlightDispatchPickerViewModel(EFlightDeliveryType.eExpress, EFlightDispatchActivityType.GIFTCARD_ACTIVITY);
            model.title = getDispatchActivityDec(EFlightDispatchActivityType.GIFTCARD_ACTIVITY);
            pickerDataList.add(model);
        }
        if (supportActivityModels.containsKey(EFlightDispatchActivityType.NONE_ACTIVITY)) {
            model = new FlightDispatchPickerViewModel(EFlightDeliveryType.eExpress, EFlightDispatchActivityType.NONE_ACTIVITY);
            model.title = getDispatchActivityDec(EFlightDispatchActivityType.NONE_ACTIVITY);
            pickerDataList.add(model);
        }
        if (this.dispatchImportContentModel.isSupportedForSF && this.dispatchImportContentModel.sfAddressModel != null) {
            model = new FlightDispatchPickerViewModel(EFlightDeliveryType.eSFExpress, this.dispatchModel.selectDispatchActivity.activityType);
            if (this.dispatchImportContentModel.sfAddressModel.sendFee != null) {
                // With a fee, the title is the fixed FlightUtil string, then the fee, a space and
                // the eSFExpress name.
                model.title = FlightUtil.getString(2131230823) + this.dispatchImportContentModel.sfAddressModel.sendFee.getPriceValueForDisplay() + " " + this.dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eSFExpress);
            } else {
                model.title = this.dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eSFExpress);
            }
            pickerDataList.add(model);
        }
        if (supportActivityModels.containsKey(EFlightDispatchActivityType.GRADE_ACTIVITY)) {
            model = new FlightDispatchPickerViewModel(EFlightDeliveryType.eExpress, EFlightDispatchActivityType.GRADE_ACTIVITY);
            model.title = getDispatchActivityDec(EFlightDispatchActivityType.GRADE_ACTIVITY);
            pickerDataList.add(model);
        }
        if (supportActivityModels.containsKey(EFlightDispatchActivityType.DIAMOND_ACTIVITY)) {
            model = new FlightDispatchPickerViewModel(EFlightDeliveryType.eExpress, EFlightDispatchActivityType.DIAMOND_ACTIVITY);
            model.title = getDispatchActivityDec(EFlightDispatchActivityType.DIAMOND_ACTIVITY);
            pickerDataList.add(model);
        } else if (supportActivityModels.containsKey(EFlightDispatchActivityType.BOSS_ACTIVITY)) {
            model = new FlightDispatchPickerViewModel(EFlightDeliveryType.eExpress, EFlightDispatchActivityType.BOSS_ACTIVITY);
            model.title = getDispatchActivityDec(EFlightDispatchActivityType.BOSS_ACTIVITY);
            pickerDataList.add(model);
        }
        return pickerDataList;
    }

    /**
     * Opens the counter list. Both counter lists and the current counter are passed only while
     * airport pickup is selected; otherwise empty lists and a blank model are sent along with the
     * current type.
     */
    private void onSelectAirGetAddressClick() {
        ArrayList<DispatchAddressModel> airGetAddressListForDepart = new ArrayList();
        ArrayList<DispatchAddressModel> airGetAddressListForArrive = new ArrayList();
        DispatchAddressModel model = new DispatchAddressModel();
        if (this.dispatchModel.selectDispatchType == EFlightDeliveryType.eAirportGet) {
            airGetAddressListForDepart = ListUtil.cloneViewModelList(this.dispatchImportContentModel.airGetAddressInDeliveryList_Depart);
            airGetAddressListForArrive = ListUtil.cloneViewModelList(this.dispatchImportContentModel.airGetAddressInDeliveryList_Arrive);
            model = this.dispatchModel.selectAirGetAddress;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("LIST_DATA_FOR_DEPART_AIRGET", airGetAddressListForDepart);
        bundle.putSerializable("LIST_DATA_FOR_ARRIVE_AIRGET", airGetAddressListForArrive);
        bundle.putSerializable("SELECT_MODEL", model);
        bundle.putSerializable("SELECT_DISPATCH_TYPE", this.dispatchModel.selectDispatchType);
        bundle.putStringArray("INSRUANCE_SITE_ID", this.insruanceSiteID);
        DispatchModelListFragment dispatchModelListFragment = DispatchModelListFragment.newInstance(bundle);
        dispatchModelListFragment.setParentFrgt(this, 0);
        gotoFragment(dispatchModelListFragment, dispatchModelListFragment.getTagName());
    }

    public void setRefreshDispatchFeeInterface(FlightDispatchProxyInterface.RefreshDispatchFeeInterface refreshDispatchFeeInterface) {
        this.refreshDispatchFeeInterface = refreshDispatchFeeInterface;
    }

    public void setLoadExraDispatchInterface(FlightDispatchProxyInterface.LoadExraDispatchInterface loadExraDispatchInterface) {
        this.loadExraDispatchInterface = loadExraDispatchInterface;
    }

    public void setInvoiceEmailChangeListener(FlightDispatchProxyInterface.InvoiceEmailChangeListener invoiceEmailChangeListener) {
        this.invoiceEmailChangeListener = invoiceEmailChangeListener;
    }

    /**
     * Single-button error dialog tagged "ERROR"; nothing is shown while detached.
     */
    private void showErrorInfo(String errorTitle, String errorInfo, boolean isSpaceable, boolean isBackable) {
        if (getActivity() != null) {
            CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "ERROR").setDialogTitle(errorTitle).setDialogContext(errorInfo).setSpaceable(isSpaceable).setBackable(isBackable).creat();
            CtripDialogManager.showDialogFragment(getFragmentManager(), model, this, (CtripBaseActivity) getActivity());
        }
    }

    private void showErrorInfo(String errorTitle, String errorInfo, boolean isSpaceable, boolean isBackable, String tagString) {
        if (getActivity() != null) {
            CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, tagString).setDialogTitle(errorTitle).setDialogContext(errorInfo).setSpaceable(isSpaceable).setBackable(isBackable).creat();
            CtripDialogManager.showDialogFragment(getFragmentManager(), model, this, (CtripBaseActivity) getActivity());
        }
    }

    /**
     * Custom dialog whose content view is supplied through getCustomerView for the same tag.
     */
    private void addChildDialogView(boolean isBackable, boolean isSpaceable, String tagString) {
        CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, tagString).setBackable(isBackable).setSpaceable(isSpaceable).creat();
        CtripDialogManager.showDialogFragment(getFragmentManager(), model, this, (CtripBaseActivity) getActivity());
    }

    public boolean getActive() {
        return this.isActive;
    }

    /**
     * An empty cityCode counts as a departure counter. Otherwise the code must match a departure
     * counter's cityCode, ignoring case.
     */
    private boolean isDepartAirport(String cityCode) {
        if (StringUtil.emptyOrNull(cityCode)) {
            return true;
        }
        if (this.dispatchImportContentModel.airGetAddressInDeliveryList_Depart != null && this.dispatchImportContentModel.airGetAddressInDeliveryList_Depart.size() > 0) {
            Iterator it = this.dispatchImportContentModel.airGetAddressInDeliveryList_Depart.iterator();
            while (it.hasNext()) {
                if (((DispatchAddressModel) it.next()).cityCode.equalsIgnoreCase(cityCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike isDepartAirport, an empty cityCode returns false.
     */
    public boolean isArriveAirport(String cityCode) {
        if (StringUtil.emptyOrNull(cityCode)) {
            return false;
        }
        if (this.dispatchImportContentModel.airGetAddressInDeliveryList_Arrive != null && this.dispatchImportContentModel.airGetAddressInDeliveryList_Arrive.size() > 0) {
            Iterator it = this.dispatchImportContentModel.airGetAddressInDeliveryList_Arrive.iterator();
            while (it.hasNext()) {
                if (((DispatchAddressModel) it.next()).cityCode.equalsIgnoreCase(cityCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isFirstArriveAirgetDialogShow() {
        return this.isFirstArriveAirgetDialogShow;
    }

    public void setFirstArriveAirgetDialogShow(boolean isFirstArriveAirgetDialogShow) {
        this.isFirstArriveAirgetDialogShow = isFirstArriveAirgetDialogShow;
    }

    /**
     * Rebuilds everything after the eSFExpress fallback: it forces the default activity as for a
     * change or return ticket, reruns initValue (which sends another eligibility check), and
     * redraws the type, address and title views. Exceptions are printed and dropped.
     */
    public void refreshAllDispatchInfo() {
        try {
            setDefaultDispatchActivity(true);
            initValue();
            refreshDispatchTypeAndAddressView();
            refreshInvoiceTitleGroup();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onTitleEditClick(String currentTitle, FlightDispatchProxyInterface.InvoiceTitleSelectInterface selectInterface) {
        gotoInvoiceListFragment(currentTitle, selectInterface);
    }

    public void onTitleClick(String title, String scene, FlightDispatchProxyInterface.InvoiceTitleSelectInterface selectInterface) {
        onTitleEditClick(title, selectInterface);
    }

    /**
     * Feeds passengers into the invoice titles only when invoices are needed and a list is given;
     * forceUpdateTitle is passed through to the model.
     */
    public void updateInvoiceTitleList(ArrayList<CtripPassengerModel> ctripPassengerModels, boolean forceUpdateTitle) {
        if (this.isNeedInvoice && ctripPassengerModels != null) {
            this.dispatchModel.invoiceInfoViewModel.updateTitleListWithPassengers(ctripPassengerModels, forceUpdateTitle);
            this.invoiceTitleGroup.refreshTitles();
        }
    }

    /**
     * Forwards the picker-closed event only when the host fragment implements DispatchListener.
     */
    public void onDispatchPickerClosed() {
        if (getParentFrgt() != null && (getParentFrgt() instanceof FlightDispatchProxyInterface.DispatchListener)) {
            ((FlightDispatchProxyInterface.DispatchListener) getParentFrgt()).onDispatchPickerClosed();
        }
    }

    /**
     * Clears both validity flags before sending, so until a response arrives the address counts as
     * unchecked. The request is built from the whole dispatchModel and lastSegmentDepartDateTime.
     * cancelOtherSession receives the request name and the new token before the send, and the
     * response goes to mServiceListener. A null request model sends nothing.
     */
    public void sendCheckAddressValid() {
        this.dispatchModel.isSFAddressCheckedValid = false;
        this.dispatchModel.isAddressCheckedValid = false;
        SenderResultModel model = FlightCommonSender.getIns().sendCheckEligibleDelivery(this.dispatchModel, this.lastSegmentDepartDateTime);
        if (model != null) {
            cancelOtherSession("CHECKELIGIBLEDELIVERY", model.getToken());
            CtripBussinessExchangeModel.BussinessSendModelBuilder siBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(model);
            siBuilder.addServerInterface(this.mServiceListener);
            CtripServerManager.getTargetNow(siBuilder.create(), this, (CtripBaseActivity) getActivity());
        }
    }

    /**
     * Check made at submit time. When eSFExpress is selected, checks are required and the address
     * is unconfirmed, the type is reset immediately and the notice text is returned for the caller
     * to show; otherwise it returns "". Unlike mServiceListener, it also requires
     * needCheckAddressValid.
     */
    public String checkDispatchAddress() {
        if (this.dispatchModel.selectDispatchType == EFlightDeliveryType.eSFExpress && this.dispatchImportContentModel.sfAddressModel.needCheckAddressValid && !this.dispatchModel.isSFAddressCheckedValid) {
            resetDispatchTypeAndActivity();
            String msg = getCheckDispatchAddressTip();
            if (!StringUtil.emptyOrNull(msg)) {
                return "您选择的配送地址不在顺丰快递的配送范围，已为您更改为" + msg;
            }
        }
        return "";
    }

    /**
     * Fallback after a failed eSFExpress check. The activity is replaced by a new model and the
     * default activity picked again, typeList is rebuilt, and its first entry is selected, in the
     * order eMerge, eExpress, eSFExpress, eDelivery, eAirportGet. With an empty list the type
     * stays eNotNeedExpenseAccount and the fee listener is not told. Views are not redrawn here.
     */
    private void resetDispatchTypeAndActivity() {
        this.dispatchModel.selectDispatchActivity = new DispatchActivityModel();
        loadDispatchActivityInfo();
        this.dispatchModel.selectDispatchType = EFlightDeliveryType.eNotNeedExpenseAccount;
        this.typeList = getDispatchTypeList();
        if (this.typeList.size() > 0) {
            this.dispatchModel.selectDispatchType = this.typeList.get(0).getDispatchType();
            if (this.refreshDispatchFeeInterface != null) {
                this.refreshDispatchFeeInterface.onSelected();
            }
        }
    }

    /**
     * Name of the type now selected, used in the fallback notice: the eExpress name plus the
     * activity description, eMerge with the express prefix as in displayDispatchResultType, or the
     * plain name for other types.
     */
    private String getCheckDispatchAddressTip() {
        switch (this.dispatchModel.selectDispatchType) {
            case eExpress:
                return this.dispatchImportContentModel.getDispatchNameWithType(this.dispatchModel.selectDispatchType) + getDispatchActivityDec(this.dispatchModel.selectDispatchActivity.activityType);
            case eMerge:
                String msgExpress = this.dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eExpress);
                if (StringUtil.emptyOrNull(msgExpress)) {
                    msgExpress = "快递";
                }
                return msgExpress + this.dispatchImportContentModel.getDispatchNameWithType(this.dispatchModel.selectDispatchType);
            default:
                return this.dispatchImportContentModel.getDispatchNameWithType(this.dispatchModel.selectDispatchType);
        }
    }

    /**
     * Public entry for reloading invoice types after the host changes the import model's list.
     */
    public void reloadInvoiceTypeList() {
        loadInvoiceTypeList();
    }
}

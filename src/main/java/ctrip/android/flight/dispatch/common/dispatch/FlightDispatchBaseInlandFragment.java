/*
 * Runs the dispatch part of a flight order form: it picks how tickets or invoices are delivered
 * (merge, express, eSFExpress, delivery or airport pick-up), shows or edits the address, and
 * handles the invoice type and e-mail. onCreate reads the arguments and calls initValue, which
 * chooses a default dispatch type before onCreateView binds and fills the views. Clicks come back
 * through onClick and the picker callbacks; each one updates dispatchModel and then redraws
 * through refreshDispatchTypeShow, refreshAddressEdit and refreshDispatchDetailShow. Pick-up
 * windows come from static calc* methods that share the static maps mapDate and mapTime, so a
 * date-range call must fill mapDate before the matching time-range call reads it. checkAddress
 * runs those calculations again to validate the chosen slot, and returns an error-message id or
 * -1.
 */
package ctrip.android.flight.dispatch.common.dispatch;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.flight.dispatch.R;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.CtripInfoBar;
import ctrip.android.basebusiness.ui.picker.CtripDatePicker;
import ctrip.android.basebusiness.ui.picker.CtripDatePickerDialog;
import ctrip.android.basebusiness.ui.picker.CtripTimePicker;
import ctrip.android.basebusiness.ui.picker.CtripTimePickerDialog;
import ctrip.android.flight.constants.FlightActionCodeConstant;
import ctrip.android.flight.dispatch.common.address.AddressEditForDispatch;
import ctrip.android.flight.dispatch.common.fragment.FlightDispatchPicker;
import ctrip.android.flight.dispatch.common.view.FlightInvoiceTitleGroup;
import ctrip.android.flight.dispatch.common.view.FlightInvoiceTypeViewBar;
import ctrip.android.flight.order.common.model.DispatchAddressModel;
import ctrip.android.flight.order.common.model.DispatchImportContentModel;
import ctrip.android.flight.order.common.model.DispatchModel;
import ctrip.android.flight.order.common.model.FlightDispatchInvoiceTypeEnum;
import ctrip.android.flight.order.common.model.FlightDispatchPickerViewModel;
import ctrip.android.flight.order.common.model.FlightInvoiceCategoryEnum;
import ctrip.android.flight.order.common.model.InvoiceInfoViewModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightDispatchInnerInterface;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightDispatchProxyInterface;
import ctrip.android.flight.order.common.subbundle.dispatch.util.DispatchUtil;
import ctrip.android.flight.order.common.subbundle.dispatch.util.FlightDispatchInvoiceUtil;
import ctrip.android.flight.order.common.util.FlightPhoneUtil;
import ctrip.android.flight.order.inland.model.DispatchPackageSettingModel;
import ctrip.android.flight.order.inland.model.FlightInvoiceTypeViewModel;
import ctrip.android.flight.sotp.FlightSOTPViewCallBack;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.util.FlightDialogManager;
import ctrip.android.flight.util.FlightUtil;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.android.personinfo.passenger.PersonUtil;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.ui.list.CtripDropdownListView;
import ctrip.business.comm.SOTPClient;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.ListUtil;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * FlightDispatchBaseInlandFragment.java <br/>
 * 功能 :FlightDispatchInland fragment基类. <br/>
 * 注意 : A base class for FlightDispatchInland <br/>
 */
public abstract class FlightDispatchBaseInlandFragment extends FlightDispatchBaseFragment implements CtripHandleDialogFragmentEvent {

    /**
     * Keys into the static mapDate and mapTime maps. The DAY entries hold yyyyMMdd strings and the
     * TIME entries hold HHmm strings, as the calc* methods below store them.
     */
    public static final String DISPATCH_AIRGET_TIME_EARLIEST = "DISPATCH_AIRGET_TIME_EARLIEST";
    public static final String DISPATCH_AIRGET_TIME_LATEST = "DISPATCH_AIRGET_TIME_LATEST";
    public static final String DISPATCH_AIRGET_DAY_EARLIEST = "DISPATCH_AIRGET_DAY_EARLIEST";
    public static final String DISPATCH_AIRGET_DAY_LATEST = "DISPATCH_AIRGET_DAY_LATEST";
    public static final String DISPATCH_AIRGET_DEFAULT_TIME = "DISPATCH_AIRGET_DEFAULT_TIME";
    public static final String DISPATCH_AIRGET_DEFAULT_DAY = "DISPATCH_AIRGET_DEFAULT_DAY";

    /**
     * Rows of the airport pick-up block. They sit inside dispatchAirGetContainer, which
     * refreshAddressEdit shows only for eAirportGet. refreshDispatchDetailShow fills them with the
     * counter name, the date and the time.
     */
    protected CtripInfoBar dispatchAirGetAddressBar;
    protected CtripInfoBar dateAirGetLayout;
    protected CtripInfoBar timeAirGetLayout;
    protected LinearLayout dispatchAirGetContainer;

    /**
     * 保险产品批次码，多个用分号（;）隔开.<br/>
     */
    @Deprecated
    protected String[] insruanceSiteID = new String[0];

    protected ArrayList<DispatchPackageSettingModel> dispatchPackageSettingModelList;

    /**
     * Set from AUTO_POPUP_DISPATCHTYPE. When it is true, onCreateView opens the dispatch-type
     * dropdown and then clears the flag, so a later view recreation does not open the dropdown
     * again.
     */
    protected boolean autoPopUpDispatchType = false;

    /**
     * Set from HAS_BOUGHT_INSURANCE and passed to the address list fragment as
     * IS_ORDER_INCLUDE_INSURANCE.
     */
    protected boolean hasBoughtInsurance = false;

    /**
     * Starts true and is read and written only through isFirstArriveAirgetDialogShow and
     * setFirstArriveAirgetDialogShow.
     */
    protected boolean isFirstArriveAirgetDialogShow = true;

    /**
     * This field is static, so every instance shares it. initViewVariables writes 180 for
     * DISPATCH_FRAGMENT_GLOBAL and 120 for DISPATCH_FRAGMENT_DOMESTIC, so the most recently
     * created view sets the lead time for all instances. The value stays 0 until one of them runs.
     * Arrival pick-up never uses it.
     */
    private static int airGetAfterMinutes = 0;// 当前时间之后需延后的分钟数
    /**
     * mIsMemberSceneSale comes from MEMBER_SCENE_SALE and goes into the picker bundle. mIsMember
     * is passed to DispatchUtil.setDispatchFreeTypePicked and the picker bundle, but no argument
     * sets it in this class.
     */
    protected boolean mIsMemberSceneSale = false;
    protected boolean mIsMember = false;
    /**
     * Whether a passenger holds the co-branded card. It comes from HOLD_JOIN_CARD and can be
     * replaced through refreshDispatchTypeByCoBrandedCard. DispatchUtil.setDispatchFreeTypePicked
     * uses it to decide card-only free dispatch. When it is false, checkCoBrandedCardFreeDispatch
     * switches away from such a type.
     */
    protected boolean isHoldJointCard = false;
    /**
     * These maps are static and shared by all instances. calcDateRange and calcArriveDateRange
     * replace mapDate; calcTimeRange and calcArriveTimeRange read mapDate and replace mapTime. For
     * one counter the date calculation must therefore run first. The pickers, refreshDateTimeMap
     * and checkAddress all overwrite both maps.
     */
    protected static HashMap<String, String> mapDate = new HashMap<String, String>();
    protected static HashMap<String, String> mapTime = new HashMap<String, String>();

    /**
     * Built anew by each showDispatchTypeDropdown call and returned by getCustomerView. It is null
     * until the dropdown is first shown.
     */
    private CtripDropdownListView typeDropdownList;


    /**
     * dispatchType selects DOMESTIC or GLOBAL behaviour. It decides the pick-up lead time in
     * initViewVariables and which log code onClick sends for address clicks.
     */
    public FlightDispatchBaseInlandFragment(byte dispatchType) {
        super();
        this.dispatchType = dispatchType;
    }

    @Override
    public void onClick(View v) {
        // A second tap inside the double-click window is dropped before the keyboard is hidden and
        // before isActive is set, so it leaves no trace.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }

        // Hides any open keyboard, for example the one from the e-mail field, before a picker or
        // dialog opens on top of it.
        hideInputMethodWindows();

        int clickId = v.getId();

        // Each branch logs a click code and then opens one of these: the dispatch picker, the
        // pick-up counter list, the pick-up time or date picker, the address selector, the
        // dispatch date picker or the coupon description dialog.
        if (clickId == R.id.flight_dev_type_layout) {
            FlightActionLogUtil.logCode(FlightActionCodeConstant.c_delivery);
            onPopupDispatchInfoPicker();

        } else if (clickId == R.id.flight_air_get_address_layout) {
            FlightActionLogUtil.logCode(FlightActionCodeConstant.c_address);
            openAddressListFragment();
        } else if (clickId == R.id.flight_air_get_time_layout) {
            FlightActionLogUtil.logCode(FlightActionCodeConstant.c_delivery_time);

            showAirGetTimePicker(v);
        } else if (clickId == R.id.flight_air_get_date_layout) {
            FlightActionLogUtil.logCode(FlightActionCodeConstant.c_delivery_date);
            showAirGetDatePicker(v);
        } else if (clickId == R.id.flight_dispatch_address_layout) {
            // Only DOMESTIC and GLOBAL fragments log here. Any other dispatchType still opens the
            // address selector, but without a log.
            if (dispatchType == DISPATCH_FRAGMENT_DOMESTIC) {
                FlightActionLogUtil.logCode(FlightActionCodeConstant.c_delivery_address);
            } else if (dispatchType == DISPATCH_FRAGMENT_GLOBAL) {
                CtripActionLogUtil.logCode("c_delivery_region");
            }
            onSelectAddressClick();
        } else if (clickId == R.id.flight_dispatch_date_textview) {
            onPopupDispatchDatePicker();
        } else if (clickId == R.id.flight_dev_expense_title) {
            showCouponDescDialog();
        }
        // Set after every accepted click, including a click on a view that matches none of the ids
        // above.
        isActive = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, none of these fields are filled and initValue does not run, so
        // typeList and SOTPViewCallBack stay unset.
        Bundle bundel = getArguments();
        if (bundel != null) {
            hasBoughtInsurance = bundel.getBoolean("HAS_BOUGHT_INSURANCE");

            String strInsruanceSiteID = bundel.getString("INSRUANCE_SITE_LIST");

            // The string is split on semicolons, so "A;B" becomes {"A","B"}. An empty or missing
            // string keeps the empty array, which is still passed on as INSRUANCE_SITE_ID.
            if (!StringUtil.emptyOrNull(strInsruanceSiteID)) {
                insruanceSiteID = strInsruanceSiteID.split(";");
            }

            dispatchModel = (DispatchModel) bundel.getSerializable("DISPATCH_MODEL");
            departDateTime = bundel.getString("DEPART_DATE_TIME");
            departCityName = bundel.getString("DEPART_CITY_NAME");
            arriveDateTime = bundel.getString("ARRIVE_DATE_TIME");
            returnArriveDateTime = bundel.getString("RETURN_ARRIVE_DATE_TIME");
            lastSegmentDepartDateTime = bundel.getString("LAST_SEGMENT_DEPART_DATE_TIME");
            phoneNumber = bundel.getString("DISPATCH_PHONENUM");
            dispatchImportContentModel = (DispatchImportContentModel) bundel.getSerializable("DISPATCH_IMPORT_CONTENT_MODEL");
            dispatchPackageSettingModelList = (ArrayList<DispatchPackageSettingModel>) bundel
                    .getSerializable("DISPATCH_PACKAGE_SETTING_MODEL");
            autoPopUpDispatchType = bundel.getBoolean("AUTO_POPUP_DISPATCHTYPE");
            mIsMemberSceneSale = bundel.getBoolean("MEMBER_SCENE_SALE");
            isHoldJointCard = bundel.getBoolean("HOLD_JOIN_CARD");
            orignalInvoiceTypeInfoList = (ArrayList<FlightInvoiceTypeViewModel>) bundel.getSerializable("INVOICE_TYPE_LIST");

            // Runs last because loadDefaultDispatchTypeList reads dispatchModel,
            // dispatchImportContentModel and the date fields filled just above.
            initValue();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // initViewVariables sets mLabelWidth and airGetAfterMinutes before initViews applies the
        // label width to the info bars.
        initViewVariables();
        initViews(view);
        registerListeners();
        // Runs after registerListeners, so the views it relies on are already bound. Clearing the
        // flag limits the automatic dropdown to once per fragment instance.
        if (autoPopUpDispatchType) {
            autoPopUpDispatchTypeDialog();
            autoPopUpDispatchType = false;
        }
        return view;
    }

    @Override
    protected void initValue() {
        // Chooses the starting dispatch type, pick-up counter and slot in dispatchModel, then
        // loads activity information.
        loadDefaultDispatchTypeList();
        // 读取活动信息
        loadDispatchActivityInfo();

        // Handles the address-validity request. Success and failure take the same path, because
        // both decide only from dispatchModel.isSFAddressCheckedValid.
        SOTPViewCallBack = new FlightSOTPViewCallBack() {
            @Override
            public void onUISuccess(String artion, Object content) {
                // For eSFExpress with an address that failed the check, the type and activity are
                // reset. A dialog then names the replacement type taken from
                // getCheckDispatchAddressTip. Every other case only redraws the address details.
                if (dispatchModel.selectDispatchType == EFlightDeliveryType.eSFExpress) {
                    // 顺丰地址校验不通过时恢复配送方式并提示
                    if (!dispatchModel.isSFAddressCheckedValid) {
                        resetDispatchTypeAndActivity();
                        CharSequence sfTip = getCheckDispatchAddressTip();
                        // A tip "X" gives the longer message ending in X. A null or empty tip
                        // picks the short message, but the check below skips the dialog in that
                        // case, so the reset happens silently.
                        String outPutTip = sfTip != null && sfTip.length() != 0 ? "您选择的配送地址不在顺丰快递的配送范围，已为您更改为" + sfTip : "您选择的配送地址不在顺丰快递的配送范围";
                        if (sfTip != null && sfTip.length() != 0) {
                            FlightCommonUtil.showErrorInfo(FlightDispatchBaseInlandFragment.this, "", outPutTip, "知道了", false, false, TAG_CHECK_DISPATCH_ADDRESS);
                        }
                    } else {
                        refreshDispatchDetailShow();
                    }
                } else {
                    refreshDispatchDetailShow();
                }
            }

            @Override
            public void onUIFailed(String actionStep, SOTPClient.SOTPError error) {
                // Same handling as onUISuccess, so a failed request still resets the type when the
                // model already marks the address invalid.
                if (dispatchModel.selectDispatchType == EFlightDeliveryType.eSFExpress) {
                    // 顺丰地址校验不通过时恢复配送方式并提示
                    if (!dispatchModel.isSFAddressCheckedValid) {
                        resetDispatchTypeAndActivity();
                        CharSequence sfTip = getCheckDispatchAddressTip();
                        String outPutTip = sfTip != null && sfTip.length() != 0 ? "您选择的配送地址不在顺丰快递的配送范围，已为您更改为" + sfTip : "您选择的配送地址不在顺丰快递的配送范围";
                        if (sfTip != null && sfTip.length() != 0) {
                            FlightCommonUtil.showErrorInfo(FlightDispatchBaseInlandFragment.this, "", outPutTip, "知道了", false, false, TAG_CHECK_DISPATCH_ADDRESS);
                        }
                    } else {
                        refreshDispatchDetailShow();
                    }
                } else {
                    refreshDispatchDetailShow();
                }
            }
        };
    }

    /**
     * 显示优惠说明弹窗
     */
    private void showCouponDescDialog() {
        // Inflates the dialog layout by its numeric resource id and looks up the container, title
        // and content views inside it.
        View couponPopView = LayoutInflater.from(getActivity()).inflate(1526923283, new FrameLayout(getActivity()), false);
        LinearLayout linearLayout = (LinearLayout) couponPopView.findViewById(R.id.flight_layout_coupon_container);
        TextView couponDescTitle = (TextView) couponPopView.findViewById(R.id.tv_coupon_title);
        TextView couponDescContent = (TextView) couponPopView.findViewById(R.id.tv_coupon_content);
        // Title and content are set only when the title is non-empty. In the content, each
        // backslash followed by n becomes a real line break, so the text shows on separate lines.
        if (!StringUtil.emptyOrNull(dispatchImportContentModel.flightDispatchAdditionalViewModel.couponDesModel.couponDesTitle)) {
            couponDescTitle.setText(dispatchImportContentModel.flightDispatchAdditionalViewModel.couponDesModel.couponDesTitle);
            couponDescContent.setText(dispatchImportContentModel.flightDispatchAdditionalViewModel.couponDesModel.couponDesContent.replace("\\n", "\n"));
        }
        // The dialog is shown first, and the container's listener is attached afterwards. A tap
        // anywhere on the container dismisses it.
        final CtripBaseDialogFragmentV2 mCouponDialog = FlightDialogManager.
                showCustomViewDialog(FlightDispatchBaseInlandFragment.this, getActivity(), couponPopView, false, true, "");
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCouponDialog.dismissSelf();
            }
        });
    }

    /**
     * Chooses the starting dispatch type. A saved type that is no longer offered falls back to the
     * first entry of typeList. Example: typeList is [eExpress, eAirportGet] and the saved type is
     * eDelivery. It is not found, so it becomes eNotNeedExpenseAccount, then eExpress, and
     * restoreAddressModel runs.
     */
    protected void loadDefaultDispatchTypeList() {
        // 当前配送方式是否仍可用
        typeList = getDispatchTypeList();
        // Ticket changes and returns skip this availability check, so there a saved type missing
        // from typeList is kept.
        if (!isChangeOrReturnTicket && dispatchModel.selectDispatchType != EFlightDeliveryType.eNotNeedExpenseAccount) {
            boolean bExist = false;
            for (DispatchTypeModel model : typeList) {
                if (dispatchModel.selectDispatchType == model.getDispatchType()) {
                    bExist = true;
                    break;
                }
            }
            if (!bExist) {
                dispatchModel.selectDispatchType = EFlightDeliveryType.eNotNeedExpenseAccount;
            }
        }
        // An empty typeList leaves the selection unchanged, even when it is
        // eNotNeedExpenseAccount. When merge is supported, the first entry always replaces a saved
        // type; it is eMerge only if mergeAddressModel existed in getDispatchTypeList.
        if (typeList.size() > 0) {
            if (dispatchModel.selectDispatchType == EFlightDeliveryType.eNotNeedExpenseAccount) {
                dispatchModel.selectDispatchType = typeList.get(0).getDispatchType();
                restoreAddressModel();
            } else {
                if (dispatchImportContentModel.isSupportedForMRG) {
                    dispatchModel.selectDispatchType = typeList.get(0).getDispatchType();
                }
            }
        }
        // Free-dispatch state is recomputed for the chosen type, and then the fee callback runs so
        // the price shown matches it.
        DispatchUtil.setDispatchFreeTypePicked(dispatchModel, dispatchImportContentModel, mIsMember, isHoldJointCard);
        if (refreshDispatchFeeInterface != null) {
            refreshDispatchFeeInterface.onSelected();
        }
        resetSelectedDispatchDateByDeliveryType(dispatchModel.selectDispatchType);
        // The default pick-up counter is the first departure counter, or else the first arrival
        // counter. refreshDateTimeMap then fills dateAirGet and timeAirGet for it. When both lists
        // are empty, no counter, date or time is set.
        if (dispatchModel.selectDispatchType == EFlightDeliveryType.eAirportGet) {
            //配送方式为自取，优先默认选中出发地的第一个柜台，其次到达地
            if (dispatchImportContentModel.airGetAddressInDeliveryList_Depart.size() > 0) {
                DispatchAddressModel addressModel = dispatchImportContentModel.airGetAddressInDeliveryList_Depart.get(0).clone();
                dispatchModel.selectAirGetAddress = addressModel;
                refreshDateTimeMap();
            } else if (dispatchImportContentModel.airGetAddressInDeliveryList_Arrive.size() > 0) {
                DispatchAddressModel addressModel = dispatchImportContentModel.airGetAddressInDeliveryList_Arrive.get(0).clone();
                dispatchModel.selectAirGetAddress = addressModel;
                refreshDateTimeMap();
            }
        }
        // Sends the address-validity request; its result arrives in SOTPViewCallBack.
        sendCheckAddressValid();

        LogUtil.d("FlightDispatch", "初始化 dispatch type = " + dispatchModel.selectDispatchType);
    }

    /**
     * Replaces the card flag and redraws the type and address, so free-dispatch eligibility can
     * change after the fragment is created.
     */
    public void refreshDispatchTypeByCoBrandedCard(boolean isHoldJointCard) {
        this.isHoldJointCard = isHoldJointCard;
        refreshDispatchTypeAndAddressView();
    }

    /**
     * 获取可选的配送方式
     *
     * @return
     */
    @Override
    protected ArrayList<DispatchTypeModel> getDispatchTypeList() {
        // One DispatchTypeModel is reused for every entry, so each add stores a clone. Adding the
        // object itself would leave every slot pointing at the last type set. Entries always
        // follow the order merge, EMS express, eSFExpress, delivery, airport pick-up.
        DispatchTypeModel dispatchTypeModel = new DispatchTypeModel();
        ArrayList<DispatchTypeModel> typeList = new ArrayList<DispatchTypeModel>();
        if (dispatchImportContentModel.isSupportedForMRG && dispatchImportContentModel.mergeAddressModel != null) {
            // When merge is offered, this also sets the merge address in dispatchModel from the
            // import model.
            dispatchModel.selectMergeAddress = dispatchImportContentModel.mergeAddressModel;
            dispatchTypeModel.setDispatchType(EFlightDeliveryType.eMerge);
            dispatchTypeModel.setDispatchTypeName(dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eMerge));
            typeList.add(dispatchTypeModel.clone());
        }
        if (dispatchImportContentModel.isSupportedForEMS) {
            dispatchTypeModel.setDispatchType(EFlightDeliveryType.eExpress);
            dispatchTypeModel.setDispatchTypeName(dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eExpress));
            typeList.add(dispatchTypeModel.clone());
        }
        if (dispatchImportContentModel.isSupportedForSF) {
            dispatchTypeModel.setDispatchType(EFlightDeliveryType.eSFExpress);
            dispatchTypeModel.setDispatchTypeName(dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eSFExpress));
            typeList.add(dispatchTypeModel.clone());
        }
        if (dispatchImportContentModel.isSupportedForPJS) {
            dispatchTypeModel.setDispatchType(EFlightDeliveryType.eDelivery);
            dispatchTypeModel.setDispatchTypeName(dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eDelivery));
            typeList.add(dispatchTypeModel.clone());
        }
        if (dispatchImportContentModel.isSupportedForAIR) {
            dispatchTypeModel.setDispatchType(EFlightDeliveryType.eAirportGet);
            dispatchTypeModel.setDispatchTypeName(dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eAirportGet));
            typeList.add(dispatchTypeModel.clone());
            // Clearing this flag stops both type pickers from calling loadExtraDispatchTypeList,
            // which would otherwise append eAirportGet a second time.
            isFirstClickDispatchTypeOrDate = false;
        }
        return typeList;
    }

    protected void initViewVariables() {
        // Sets the departure pick-up lead to 180 minutes for GLOBAL or 120 for DOMESTIC. Any other
        // dispatchType keeps the previous static value.
        if (dispatchType == DISPATCH_FRAGMENT_GLOBAL) {
            airGetAfterMinutes = 180;
        } else if (dispatchType == DISPATCH_FRAGMENT_DOMESTIC) {
            airGetAfterMinutes = 120;
        }

        // The label width comes from a dimension resource. If resources are null, mLabelWidth
        // keeps its earlier value.
        Resources resources = CtripBaseApplication.getInstance().getResources();
        if (resources != null) {
            mLabelWidth = (int) resources.getDimension(1510473736);
        }
    }

    /**
     * bindViews must run first, because every later step calls methods on the fields it sets.
     */
    protected void initViews(View pContentView) {
        // 绑定控件
        bindViews(pContentView);
        // 调整控件
        setupInfoBarStyles();
        // 初始化Email编辑框
        initEmailEditBar();
        // 初始化抬头
        initInvoiceTitleGroup();
        // 配送方式（标签和值）、配送日期（标签和值）回显
        refreshDispatchTypeShow();
        // 地址编辑的刷新
        refreshAddressEdit();
        // 初始化发票类型选择栏
        initInvoiceTypeBar();
        // 设置配送标题右侧的提示图标
        initDispatchTypeLabelIcon();
    }

    /**
     * Puts the icon on the right side of the type label. onClick opens the coupon dialog when that
     * label is tapped.
     */
    private void initDispatchTypeLabelIcon() {
        Drawable drawable = getResources().getDrawable(1510080715);
        dispatchTypeLabelTV.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * Binds the view fields declared here and in the base class by id. setupInfoBarStyles,
     * registerListeners and initEmailEditBar call them directly, so the layout needs every one of
     * these ids.
     */
    private void bindViews(View pContentView) {
        initAddressEdit_layout = (FrameLayout) pContentView.findViewById(R.id.flight_dispatch_fragment_container);
        defaultFocusView = pContentView.findViewById(R.id.view_default_focus);
        dispatchTypeLayout = (LinearLayout) pContentView.findViewById(R.id.flight_dev_type_layout);
        dispatchTypeBar = (CtripInfoBar) pContentView.findViewById(R.id.flight_dispatch_type_textview);
        dispatchTypeTagTV = (TextView) pContentView.findViewById(R.id.flight_dispatch_type_tag);
        dispatchTypeTagTV2 = (TextView) pContentView.findViewById(R.id.flight_dispatch_type_tag2);
        dispatchTypeLabelTV = (TextView) pContentView.findViewById(R.id.flight_dev_expense_title);
        dispatchTypeLabelTV2 = (TextView) pContentView.findViewById(R.id.flight_dispatch_type_delivery_cost);
        dispatchDateLayout = (RelativeLayout) pContentView.findViewById(R.id.flight_dispatch_date_layout);
        dispatchDateBar = (CtripInfoBar) pContentView.findViewById(R.id.flight_dispatch_date_textview);
        invoiceTypeViewBar = (FlightInvoiceTypeViewBar) pContentView.findViewById(R.id.flight_invoice_type_group);
        dispatchContentListingContent = (TextView) pContentView.findViewById(R.id.flight_dispatch_content_listing);
        dispatchContentListingTips = (TextView) pContentView.findViewById(R.id.flight_dispatch_content_tips);
        invoiceTitleGroup = (FlightInvoiceTitleGroup) pContentView.findViewById(R.id.flight_invoice_title_group);
        dispatchAddressLayout = (CtripInfoBar) pContentView.findViewById(R.id.flight_dispatch_address_layout);
        dispatchMergeAddressLayout = (CtripInfoBar) pContentView.findViewById(R.id.flight_dispatch_merge_address_layout);
        dispatchAirGetContainer = (LinearLayout) pContentView.findViewById(R.id.air_get_info_container);
        dispatchAirGetAddressBar = (CtripInfoBar) pContentView.findViewById(R.id.flight_air_get_address_layout);
        dateAirGetLayout = (CtripInfoBar) pContentView.findViewById(R.id.flight_air_get_date_layout);
        timeAirGetLayout = (CtripInfoBar) pContentView.findViewById(R.id.flight_air_get_time_layout);
        emailContainer = pContentView.findViewById(R.id.flight_dispatch_email_layout);
        emailEditInfoBar = (CtripEditableInfoBar) pContentView.findViewById(R.id.flight_invoice_application_email_layout);
    }

    /**
     * Gives every info bar the same label width and left-aligned, vertically centred values, so
     * labels and values line up across rows.
     */
    private void setupInfoBarStyles() {
        dispatchTypeBar.setLabelWidth(mLabelWidth);
        dispatchTypeBar.setValueGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        dispatchDateBar.setLabelWidth(mLabelWidth);
        dispatchDateBar.setValueGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        dispatchAddressLayout.setLabelWidth(mLabelWidth);
        dispatchAddressLayout.setValueGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        dispatchMergeAddressLayout.setLabelWidth(mLabelWidth);
        dispatchMergeAddressLayout.setValueGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        dispatchAirGetAddressBar.setLabelWidth(mLabelWidth);
        dispatchAirGetAddressBar.setValueGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        dateAirGetLayout.setLabelWidth(mLabelWidth);
        dateAirGetLayout.setValueGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        timeAirGetLayout.setLabelWidth(mLabelWidth);
        timeAirGetLayout.setValueGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    /**
     * Hides the bar's title, sets the clear icon, and ties the keyboard and the clear button to
     * focus.
     */
    private void initEmailEditBar() {
        emailEditInfoBar.showTitleTextView(false);
        emailEditInfoBar.setCleanImg(1593966613);
        EditText mEmailEdit = emailEditInfoBar.getmEditText();
        mEmailEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String curStr = emailEditInfoBar.getEditorText();
                // The clear button shows only while the field is focused and holds text; focusing
                // an empty field shows no button.
                emailEditInfoBar.showClearButton(hasFocus && StringUtil.isNotEmpty(curStr));
                if (hasFocus) {
                    CtripInputMethodManager.showSoftInput(emailEditInfoBar.getmEditText());
                } else {
                    CtripInputMethodManager.hideSoftInput(emailEditInfoBar.getmEditText());
                }
            }
        });

        mEmailEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                String originStr;
                if (s == null) {
                    originStr = "";
                } else {
                    originStr = s.toString();
                }
                // "\\s*" also matches empty runs, which are replaced with nothing, so the result
                // contains no whitespace characters at all.
                String newStr = originStr.replaceAll("\\s*", "");
                if (!originStr.equals(newStr)) {
                    emailEditInfoBar.setEditorText(newStr);
                    emailEditInfoBar.setSelection(newStr.length());
                }
                dispatchModel.invoiceCategoryViewModel.setEInvoiceEmail(newStr);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The starting visibility comes from the invoice model's current isShowEmail.
        refreshEmailView(dispatchModel.invoiceInfoViewModel.isShowEmail);
    }

    /**
     * 刷新Email的显示
     *
     * @param isShow
     */
    public void refreshEmailView(boolean isShow) {
        // The e-invoice category is enabled exactly when the field is shown, so hiding the field
        // also disables that category.
        dispatchModel.invoiceCategoryViewModel.setInvoiceCategoryEnable(FlightInvoiceCategoryEnum.Type_E, isShow);
        String strEmailHint = dispatchImportContentModel.invoiceCategoryConfigViewModel.emailHint;

        emailEditInfoBar.getmEditText().setHint(strEmailHint);
        emailContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (isShow) {
            emailEditInfoBar.setEditorText(dispatchModel.invoiceCategoryViewModel.getEInvoiceEmail());
        }
    }

    /**
     * 初始化发票类型栏
     */
    private void initInvoiceTypeBar() {
        // Picking a type first asks the change interface to show an attention dialog, then updates
        // the form. Opening a sample is forwarded only when that interface is set.
        invoiceTypeViewBar.setInvoiceTypeListener(new FlightDispatchInnerInterface.InvoiceTypeViewInterface() {
            @Override
            public void onInvoiceTypeSelect(FlightInvoiceTypeViewModel viewModel) {
                iInvoiceTypeChangedInterface.showAttentionDialog(viewModel);
                refreshDispatchByInvoiceTypeChanged(viewModel);
            }

            @Override
            public void onInvoiceSampleOpen(FlightInvoiceTypeViewModel viewModel) {
                if (iInvoiceTypeChangedInterface != null) {
                    iInvoiceTypeChangedInterface.onInvoiceSampleOpen(viewModel);
                }
            }
        });
        // Shows the bar with the current selection over the original list. logInvoiceChoiceShow
        // then logs only when there is more than one type.
        setInvoiceTypeBarArgument(dispatchModel.invoiceInfoViewModel.selectedInvoiceType, orignalInvoiceTypeInfoList);
        logInvoiceChoiceShow();
    }

    /**
     * 设置发票类型展示栏参数
     */
    private void setInvoiceTypeBarArgument(FlightDispatchInvoiceTypeEnum type, ArrayList<FlightInvoiceTypeViewModel> viewModels) {
        invoiceTypeViewBar.setArgumentAndRefreshView(type, viewModels);
    }

    /**
     * 发票类型改变之后的1.重新设置Email栏目、Addresss栏目 2.是否符合发票免邮和配送栏配送 3.重新刷新价格栏信息
     * 4.重新刷新发票抬头类型内容 5.重新设置3小类适合栏：展示、配送方式、抬头类型
     */
    @Override
    public void refreshDispatchByInvoiceTypeChanged(FlightInvoiceTypeViewModel viewModel) {
        // Stores the resolved type and sets three flags in one of three ways. Optional and unset:
        // no e-mail, no address, no invoice. E-invoice: e-mail and no address. Otherwise (paper):
        // address shown, e-mail only if wanted, invoice support from isSupportPapperInvoiceTitle,
        // plus the card check and conflict callback. Views then redraw in this order: address,
        // e-mail, title, content listing, fee.
        InvoiceInfoViewModel invoiceInfoViewModel = dispatchModel.invoiceInfoViewModel;
        invoiceInfoViewModel.selectedInvoiceType = resolveInvoiceType(viewModel, orignalInvoiceTypeInfoList);
        FlightDispatchInvoiceTypeEnum selectedInvoiceType = invoiceInfoViewModel.selectedInvoiceType;
        //1.根据发票类型，重置Email模块、地址模块的展示
        if (FlightDispatchInvoiceUtil.isInvoiceTypeOptional(orignalInvoiceTypeInfoList) && FlightDispatchInvoiceUtil.isInvoiceTypeNotInitialized(selectedInvoiceType)) {
            invoiceInfoViewModel.isShowEmail = false;
            invoiceInfoViewModel.isShowAddress = false;
            invoiceInfoViewModel.isSupportInvoice = false;
        } else if (FlightDispatchInvoiceUtil.isEInvoiceType(selectedInvoiceType)) {
            invoiceInfoViewModel.isShowEmail = true;
            invoiceInfoViewModel.isShowAddress = false;
            invoiceInfoViewModel.isSupportInvoice = true;
        } else {
            // viewModel may be null here when resolveInvoiceType used a default, so the null check
            // guards the read of isNeedEmail.
            invoiceInfoViewModel.isShowEmail = invoiceInfoViewModel.isXProductShowEmail || (viewModel != null && viewModel.isNeedEmail);
            invoiceInfoViewModel.isShowAddress = true;
            invoiceInfoViewModel.isSupportInvoice = invoiceInfoViewModel.isSupportPapperInvoiceTitle;
            checkCoBrandedCardFreeDispatch();
            if (iInvoiceTypeChangedInterface != null) {
                iInvoiceTypeChangedInterface.onXConflictCheck();
            }
        }
        //2.根据发票地址展示情况，刷新地址展示栏目
        refreshDispatchViewsByShowAddress(invoiceInfoViewModel.isShowAddress);
        //3.重新展示Email栏目和发票抬头栏目
        refreshEmailView(invoiceInfoViewModel.isShowEmail);
        refreshInvoiceTitleGroup();
        //4.回调状态栏刷新。发票类型状态变化，刷新内容
        if (iInvoiceTypeChangedInterface != null) {
            iInvoiceTypeChangedInterface.onContentListingRefresh(selectedInvoiceType);
        }
        //5.重新刷新价格栏
        if (refreshDispatchFeeInterface != null) {
            refreshDispatchFeeInterface.onSelected();
        }
    }

    /**
     * 根据是否展示地址刷新配送相关模块
     */
    private void refreshDispatchViewsByShowAddress(boolean isShowAddress) {
        // When showing, the type, date and address rows are redrawn for the current type. When
        // hiding, every dispatch row is removed, including the embedded address editor container.
        if (isShowAddress) {
            refreshDispatchTypeShow();
            refreshAddressEdit();
        } else {
            dispatchTypeLayout.setVisibility(View.GONE);
            dispatchDateLayout.setVisibility(View.GONE);
            dispatchAddressLayout.setVisibility(View.GONE);
            initAddressEdit_layout.setVisibility(View.GONE);
            dispatchMergeAddressLayout.setVisibility(View.GONE);
            dispatchAirGetContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 解析选中的发票类型，未选中时按可选发票类型取默认值
     */
    private FlightDispatchInvoiceTypeEnum resolveInvoiceType(FlightInvoiceTypeViewModel viewModel,
                                                             ArrayList<FlightInvoiceTypeViewModel> inputList) {
        // A non-NULL type in viewModel wins. Otherwise an optional list gives NULL so the user
        // must choose, an available list gives its default, and anything else stays NULL.
        FlightDispatchInvoiceTypeEnum result = FlightDispatchInvoiceTypeEnum.NULL;
        if (viewModel != null && viewModel.invoiceType != null && viewModel.invoiceType != FlightDispatchInvoiceTypeEnum.NULL) {
            result = viewModel.invoiceType;
        } else {
            if (FlightDispatchInvoiceUtil.isInvoiceTypeOptional(inputList)) {//可选否
                result = FlightDispatchInvoiceTypeEnum.NULL;
            } else if (FlightDispatchInvoiceUtil.isInvoiceTypeAvailable(inputList)) {
                result = FlightDispatchInvoiceUtil.getDefaultInvoiceType(inputList);
            }
        }
        return result;
    }

    /**
     * 免费配送相关State的检查和重置（包括初始化 以及自动切换）
     */
    private void checkCoBrandedCardFreeDispatch() {
        // Both type pickers clear isFirstClickDispatchType when they open. While it is clear, no
        // card is held, and a card-only free type is chosen, the code does the following. It moves
        // to typeList's first entry when merge is supported and recomputes the free type. It then
        // sets the flag back so this runs only once and shows a toast. In every other case it just
        // recomputes the free type.
        if (!isFirstClickDispatchType) {
            if (!isHoldJointCard && DispatchUtil.isSpecificFreeDispatch4CoBrandedCard(dispatchModel.selectDispatchType, dispatchModel
                    .selectDispatchActivity.activityType, dispatchModel.selectFreeTypeEnum)) {
                if (typeList.size() > 0) {
                    if (dispatchImportContentModel.isSupportedForMRG) {
                        dispatchModel.selectDispatchType = typeList.get(0).getDispatchType();
                    }
                }
                DispatchUtil.setDispatchFreeTypePicked(dispatchModel, dispatchImportContentModel, mIsMember, isHoldJointCard);
                isFirstClickDispatchType = true;
                FlightCommonUtil.showToastShort("订单中无联名卡持卡人，不可享三方联名卡免配送费服务，已帮您切换配送方式");
            }
        } else {
            DispatchUtil.setDispatchFreeTypePicked(dispatchModel, dispatchImportContentModel, mIsMember, isHoldJointCard);
        }
    }


    /**
     * 事件监听
     */
    protected void registerListeners() {
        // The fragment itself handles all these clicks in onClick, which branches on view id.
        // dispatchDateBar opens the dispatch date picker, and dispatchTypeLabelTV opens the coupon
        // dialog.
        dispatchAirGetAddressBar.setOnClickListener(this);
        dateAirGetLayout.setOnClickListener(this);
        timeAirGetLayout.setOnClickListener(this);
        dispatchTypeLayout.setOnClickListener(this);
        dispatchAddressLayout.setOnClickListener(this);
        dispatchDateBar.setOnClickListener(this);
        dispatchTypeLabelTV.setOnClickListener(this);
    }


    @Override
    public void refreshAddressEdit() {
        // Every address area is hidden first, so only the one for the current type becomes
        // visible. eNotNeedExpenseAccount leaves them all hidden.
        dispatchAddressLayout.setVisibility(View.GONE);
        initAddressEdit_layout.setVisibility(View.GONE);
        dispatchMergeAddressLayout.setVisibility(View.GONE);
        dispatchAirGetContainer.setVisibility(View.GONE);

        if (dispatchModel.selectDispatchType == EFlightDeliveryType.eNotNeedExpenseAccount) {
            return;
        }
        switch (dispatchModel.selectDispatchType) {
            case eExpress:
            case eDelivery:
            case eSFExpress:
                // With a saved address, the summary row shows and any embedded editor is removed.
                // Without one, the editor container shows and a new AddressEditForDispatch is
                // prepared in add mode, with an empty model and the phone number.
                if (haveAddress()) {// 已有地址时直接回显，否则展示地址编辑
                    if (dispatchAddressLayout != null) {
                        dispatchAddressLayout.setVisibility(View.VISIBLE);
                    }
                    if (initAddressEdit_layout != null) {
                        if (hasInitAddressEdit()) {
                            removeAddressEdit();
                        }
                    }
                    refreshDispatchDetailShow();
                } else {
                    if (dispatchAddressLayout != null) {
                        dispatchAddressLayout.setVisibility(View.GONE);
                    }
                    if (initAddressEdit_layout != null) {
                        initAddressEdit_layout.setVisibility(View.VISIBLE);
                    }
                    /** 将自定义的fragment指定FragmentManager并初始化 */
                    AddressEditForDispatch updateFragment = new AddressEditForDispatch();
                    Bundle bundle = new Bundle();
                    CustomerAddressItemModel customerAddressItem = new CustomerAddressItemModel();
                    bundle.putSerializable("KEY_EDIT_MODEL", customerAddressItem);
                    bundle.putBoolean("KEY_IS_ADD", true);
                    bundle.putString("DISPATCH_PHONENUM", phoneNumber);
                    updateFragment.setArguments(bundle);
                    updateFragment.setChangeOrReturn(isChangeOrReturnTicket);
                    updateFragment.setPageCode(PageCode);
                    // 当地址编辑完成时进行界面的刷新
                    updateFragment.setOnAddressAreaSelectedInterface(onAddressAreaSelectedInterface);
                    // Stops a second editor being stacked when this method runs again while one is
                    // attached. In that case the fragment built above is simply dropped.
                    if (!hasInitAddressEdit()) {
                        CtripFragmentExchangeController.addFragmentImmediately(
                                getChildFragmentManager(), updateFragment, R.id.flight_dispatch_fragment_container,
                                updateFragment.getTagName());
                    }

                }

                break;
            // Merge uses its own row and hides the normal address row. Airport pick-up shows the
            // counter, date and time block instead.
            case eMerge:
                if (dispatchAddressLayout != null) {
                    dispatchAddressLayout.setVisibility(View.GONE);
                }
                if (dispatchMergeAddressLayout != null) {
                    dispatchMergeAddressLayout.setVisibility(View.VISIBLE);
                }
                refreshDispatchDetailShow();
                break;
            case eAirportGet:
                if (dispatchAirGetContainer != null) {
                    dispatchAirGetContainer.setVisibility(View.VISIBLE);
                }
                refreshDispatchDetailShow();
                break;
            default:
                break;
        }
    }

    @Override
    protected void refreshDispatchTypeShow() {
        // The type label is drawn first, then the date row chosen for that type.
        displayDispatchResultType();
        displayDispatchDateByDispatchType();
    }

    @Override
    protected void refreshDispatchDetailShow() {
        switch (dispatchModel.selectDispatchType) {
            // The summary shows only when the address has a non-zero inforID and
            // isChinaMainLandAddress returns -1. Otherwise the model is replaced by an empty one
            // and the row is cleared, so checkAddress later reports a missing address. The text is
            // "recipient (formatted phone)" followed by a new line holding getDisplayAddressValue.
            case eExpress:
                if (dispatchModel.selectExpressAddressModel.inforID != 0
                        && DispatchUtil.isChinaMainLandAddress(dispatchModel.selectExpressAddressModel.provinceName,
                        dispatchModel.selectExpressAddressModel.cityName) == -1) {
                    String displayText = dispatchModel.selectExpressAddressModel.recipient
                            + " ("
                            + FlightPhoneUtil.getFormattedPhoneNumber(dispatchModel.selectExpressAddressModel.mobilephone)
                            + ")";
                    String addressStr = dispatchModel.getDisplayAddressValue();
                    displayText += "\n" + addressStr;

                    CharSequence mSpannable = DispatchUtil.getAppendContent(getActivity(), displayText, "");
                    dispatchAddressLayout.setValueText(mSpannable);

                    FlightActionLogUtil.logTrace("o_flt_dev_address", mSpannable, "回显eExpress");
                } else {
                    dispatchModel.selectExpressAddressModel = new CustomerAddressItemModel();
                    dispatchAddressLayout.setValueText("");

                    FlightActionLogUtil.logTrace("o_flt_dev_address", "", "回显eExpress空");
                }
                break;
            // Same rule as eExpress, but applied to selectDeliveryAddressModel.
            case eDelivery:
                if (dispatchModel.selectDeliveryAddressModel.inforID != 0
                        && DispatchUtil.isChinaMainLandAddress(dispatchModel.selectDeliveryAddressModel.provinceName,
                        dispatchModel.selectDeliveryAddressModel.cityName) == -1) {
                    String displayText = dispatchModel.selectDeliveryAddressModel.recipient
                            + " ("
                            + FlightPhoneUtil.getFormattedPhoneNumber(dispatchModel.selectDeliveryAddressModel.mobilephone)
                            + ")";
                    String addressStr = dispatchModel.getDisplayAddressValue();
                    displayText += "\n" + addressStr;

                    CharSequence mSpannable = DispatchUtil.getAppendContent(getActivity(), displayText, "");
                    dispatchAddressLayout.setValueText(mSpannable);

                    FlightActionLogUtil.logTrace("o_flt_dev_address", mSpannable, "回显eDelivery");
                } else {
                    dispatchModel.selectDeliveryAddressModel = new CustomerAddressItemModel();
                    dispatchAddressLayout.setValueText("");

                    FlightActionLogUtil.logTrace("o_flt_dev_address", "", "回显eDelivery空");
                }
                break;
            // eSFExpress shares selectExpressAddressModel with eExpress, so switching between
            // those two keeps the address.
            case eSFExpress:
                if (dispatchModel.selectExpressAddressModel.inforID != 0
                        && DispatchUtil.isChinaMainLandAddress(dispatchModel.selectExpressAddressModel.provinceName,
                        dispatchModel.selectExpressAddressModel.cityName) == -1) {
                    String displayText = dispatchModel.selectExpressAddressModel.recipient
                            + " ("
                            + FlightPhoneUtil.getFormattedPhoneNumber(dispatchModel.selectExpressAddressModel.mobilephone)
                            + ")";
                    String addressStr = dispatchModel.getDisplayAddressValue();
                    displayText += "\n" + addressStr;
                    CharSequence mSpannable = DispatchUtil.getAppendContent(getActivity(), displayText, "");
                    dispatchAddressLayout.setValueText(mSpannable);

                    FlightActionLogUtil.logTrace("o_flt_dev_address", mSpannable, "回显eSFExpress");
                } else {
                    dispatchModel.selectExpressAddressModel = new CustomerAddressItemModel();
                    dispatchAddressLayout.setValueText("");

                    FlightActionLogUtil.logTrace("o_flt_dev_address", "", "回显eSFExpress空");
                }
                break;
            case eMerge:
                // Merge shows the send address only when the merge model has a mainId and passes
                // the same -1 test. If either check fails, the row keeps its earlier text and
                // nothing is reset.
                if (dispatchModel.selectMergeAddress != null && !StringUtil.emptyOrNull(dispatchModel.selectMergeAddress.mainId)) {
                    if (DispatchUtil.isChinaMainLandAddress(dispatchModel.selectMergeAddress.sendAddressModel.provinceName,
                            dispatchModel.selectMergeAddress.sendAddressModel.cityName) == -1) {
                        String displayText = dispatchModel.selectMergeAddress.sendAddressModel.receiver
                                + " ("
                                + FlightPhoneUtil.getFormattedPhoneNumber(dispatchModel.selectMergeAddress.sendAddressModel.mobilephone)
                                + ")";
                        String addressStr = dispatchModel.getDisplayAddressValue();
                        displayText += "\n" + addressStr;
                        CharSequence mSpannable = DispatchUtil.getAppendContent(getActivity(), displayText, "");
                        dispatchMergeAddressLayout.setValueText(mSpannable);

                        FlightActionLogUtil.logTrace("o_flt_dev_address", mSpannable, "回显eMerge");
                    }
                }
                break;
            case eAirportGet:
                // The yyyyMMdd date is shown as yyyy-MM-dd, and the HHmm time gets ":" after two
                // digits, so "0930" shows "09:30". If either value is empty, both rows are
                // cleared.
                dispatchAirGetAddressBar.setValueText(dispatchModel.selectAirGetAddress.addressName);
                if (!StringUtil.emptyOrNull(dispatchModel.dateAirGet) && !StringUtil.emptyOrNull(dispatchModel.timeAirGet)) {
                    String strDate = dispatchModel.dateAirGet.substring(0, 4) + "-" + dispatchModel.dateAirGet.substring(4, 6) + "-"
                            + dispatchModel.dateAirGet.substring(6, 8);
                    dateAirGetLayout.setValueText(strDate);
                    String strTime = StringUtil.insertSymbolInStrPotion(dispatchModel.timeAirGet, ":", 2);
                    timeAirGetLayout.setValueText(strTime);

                    FlightActionLogUtil.logTrace("o_flt_dev_address", strDate + " " + strTime, "回显eAirportGet");
                } else {
                    dateAirGetLayout.setValueText("");
                    timeAirGetLayout.setValueText("");

                    FlightActionLogUtil.logTrace("o_flt_dev_address", "", "回显eAirportGet空");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns the dropdown from showDispatchTypeDropdown for every tag, including
     * DIALOG_DROP_DOWN_LIST. The result is null before the first dropdown is built.
     */
    public View getCustomerView(String dialogTag) {
        if ("DIALOG_DROP_DOWN_LIST".equals(dialogTag)) {
            return typeDropdownList;
        }
        return typeDropdownList;
    }

    /**
     * 加载额外的配送方式（机场自取）
     */
    @Override
    public void loadExtraDispatchTypeList() {
        // Runs the superclass step first and stops if typeList or the external callback is
        // missing. The callback runs before eAirportGet is appended to the end of typeList.
        super.loadExtraDispatchTypeList();
        if (typeList == null || loadExraDispatchInterface == null) {
            return;
        }

        DispatchTypeModel dispatchTypeModel = new DispatchTypeModel();
        loadExraDispatchInterface.action();

        if (dispatchImportContentModel.isSupportedForAIR) {
            dispatchTypeModel.setDispatchType(EFlightDeliveryType.eAirportGet);
            dispatchTypeModel.setDispatchTypeName(dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eAirportGet));
            typeList.add(dispatchTypeModel.clone());
        }
    }

    /**
     * 计算国内出发自取日期范围，保存到 Map<String,String> map中，key为DISPATCH_AIRGET_DAY_EARLIEST :自取最早日期
     * DISPATCH_AIRGET_DAY_LATEST：自取最晚日期
     *
     * @param departDate : 出发日期，格式：yyyyMMddHHmm
     * @param startTime  :自取柜台开始时间，格式：HHmm
     * @param endTime    ：自取柜台结束时间，格式：HHmm
     * @param beforeTime :需早于起飞时间的分钟数
     * @param afterTime  :需晚于当前时间的分钟数
     */
    protected static void calcDateRange(String departDate, String startTime, String endTime, int beforeTime, int afterTime) {
        // Replaces the shared map, so a range from an earlier counter cannot remain. If no branch
        // below stores anything, mapDate stays empty, and callers treat that as no pick-up date.
        mapDate = new HashMap<String, String>();
        mapDate.clear();

        String nowDate = DateUtil.getCurrentTime();
        // Counter times must be four-digit HHmm for plain string comparison to order them. One
        // zero is prefixed, so "830" becomes "0830".
        if (startTime.length() < 4) {
            startTime = "0" + startTime;
        }
        if (endTime.length() < 4) {
            endTime = "0" + endTime;
        }
        // Whole days from now to departure: the time difference divided by the milliseconds in a
        // day. A negative gap matches none of the branches below and leaves mapDate empty.
        int gapDay = (int) (DateUtil.compareDateStringByLevel(departDate, nowDate, 2) / (3600 * 24 * 1000L));
        // Same-day example, counter open 0800 to 2000: now 10:00 plus 120 minutes gives 1200, and
        // a 16:00 departure minus 120 minutes gives 1400. The window 1200 to 1400 fits, so the
        // earliest and latest day are both today. A 13:00 departure would give 1100, which is
        // before 1200, so nothing is stored.
        if (gapDay == 0)// 当天起飞
        {
            // 自取时间上下限，可能跨天
            String nowTime2nd = DateUtil.getTimeByStep(nowDate, Calendar.MINUTE, afterTime).substring(8, 12);
            String departTime2nd = DateUtil.getTimeByStep(departDate, Calendar.MINUTE, beforeTime * -1).substring(8, 12);
            // 与柜台营业时间无交集时直接返回
            if (nowTime2nd.compareTo(departTime2nd) > 0 || nowTime2nd.compareTo(endTime) > 0 || departTime2nd.compareTo(startTime) < 0) {
                return;
            }
            // 与柜台营业时间取交集
            if (nowTime2nd.compareTo(startTime) < 0) {
                nowTime2nd = startTime;
            }
            if (departTime2nd.compareTo(endTime) >= 0) {
                departTime2nd = endTime;
            }
            // The first test returns when the earliest time is after the latest, after closing, or
            // the latest is before opening. After clipping to opening hours, this second test
            // returns if the window is still empty or reversed.
            if (StringUtil.emptyOrNull(departTime2nd) || StringUtil.emptyOrNull(nowTime2nd) || nowTime2nd.compareTo(departTime2nd) > 0) {
                return;
            }

            mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, nowDate.substring(0, 8));
            mapDate.put(DISPATCH_AIRGET_DAY_LATEST, nowDate.substring(0, 8));
            return;

        } else if (gapDay > 1)// 两天及以后起飞
        {
            // 自取时间上下限，可能跨天
            String nowTime2nd = DateUtil.getTimeByStep(nowDate, Calendar.MINUTE, afterTime);
            // Latest day is the departure day, unless departure minus beforeTime falls on the
            // previous day or before opening; then it is the day before. For example, a 09:00
            // departure minus 120 minutes is 07:00, before an 0800 opening, so the latest day is
            // the day before departure.
            String departTime2nd = DateUtil.getTimeByStep(departDate, Calendar.MINUTE, beforeTime * -1);
            // Earliest day is tomorrow when now plus afterTime passes midnight or falls after
            // closing, and today otherwise. For example, 23:00 plus 120 minutes is 01:00 the next
            // day, so the earliest day is tomorrow.
            if (nowTime2nd.substring(0, 8).compareTo(nowDate.substring(0, 8)) > 0)// 最早可取时间已跨到明天
            {
                mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, DateUtil.getTimeByStep(nowDate, Calendar.DATE, 1).substring(0, 8));
            } else
            {
                // 最早可取时间晚于柜台结束时间，则最早自取日期为明天
                if (nowTime2nd.substring(8, 12).compareTo(endTime) <= 0) {
                    mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, nowDate.substring(0, 8));
                } else {
                    mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, DateUtil.getTimeByStep(nowDate, Calendar.DATE, 1).substring(0, 8));
                }
            }

            // 最晚自取日期默认是出发日，提前后跨天或早于柜台开始时间则为前一天
            if (departTime2nd.substring(0, 8).compareTo(departDate.substring(0, 8)) != 0)
            {
                mapDate.put(DISPATCH_AIRGET_DAY_LATEST, DateUtil.getTimeByStep(departDate, Calendar.DATE, -1).substring(0, 8));
            } else
            {
                if (departTime2nd.substring(8, 12).compareTo(startTime) < 0) {
                    mapDate.put(DISPATCH_AIRGET_DAY_LATEST, DateUtil.getTimeByStep(departDate, Calendar.DATE, -1).substring(0, 8));
                } else {
                    mapDate.put(DISPATCH_AIRGET_DAY_LATEST, departDate.substring(0, 8));
                }
            }
        } else if (gapDay == 1)// 1天后起飞
        {
            // 自取时间上下限，可能跨天
            String nowTime2nd = DateUtil.getTimeByStep(nowDate, Calendar.MINUTE, afterTime);
            String departTime2nd = DateUtil.getTimeByStep(departDate, Calendar.MINUTE, beforeTime * -1);
            // Departure is tomorrow and the earliest time is still today. If the takeoff limit
            // stays on the departure day: with today still open, the range is today to the
            // departure day, or only today if that limit is before opening. With today closed, it
            // is only the departure day, or nothing. If the limit slides back to today, the range
            // is only today, and only while today is open.
            if (nowTime2nd.substring(0, 8).compareTo(nowDate.substring(0, 8)) == 0)// 最早可取时间仍在今天
            {
                String nowTime = nowTime2nd.substring(8, 12);
                String departTime = departTime2nd.substring(8, 12);
                if (departTime2nd.substring(0, 8).compareTo(departDate.substring(0, 8)) == 0) {
                    if (nowTime.compareTo(endTime) <= 0) {
                        if (departTime.compareTo(startTime) >= 0) {
                            mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, nowDate.substring(0, 8));
                            mapDate.put(DISPATCH_AIRGET_DAY_LATEST, departDate.substring(0, 8));
                        } else {
                            mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, nowDate.substring(0, 8));
                            mapDate.put(DISPATCH_AIRGET_DAY_LATEST, nowDate.substring(0, 8));
                        }
                    } else {
                        // 今天已无法自取，只能在出发日自取
                        if (departTime.compareTo(startTime) >= 0) {
                            mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, departDate.substring(0, 8));
                            mapDate.put(DISPATCH_AIRGET_DAY_LATEST, departDate.substring(0, 8));
                        }
                    }
                } else {
                    if (nowTime.compareTo(endTime) > 0) {
                        return;
                    } else {
                        mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, nowDate.substring(0, 8));
                        mapDate.put(DISPATCH_AIRGET_DAY_LATEST, nowDate.substring(0, 8));
                    }
                }
            } else // 最早可取时间已跨到明天
            {
                // The earliest time has already moved to the departure day. Only that day is
                // allowed, and only if the takeoff limit stays on it and is not before opening;
                // otherwise nothing is stored.
                if (departTime2nd.substring(0, 8).compareTo(departDate.substring(0, 8)) == 0) {
                    String departTime = departTime2nd.substring(8, 12);
                    if (departTime.compareTo(startTime) >= 0) {
                        mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, departDate.substring(0, 8));
                        mapDate.put(DISPATCH_AIRGET_DAY_LATEST, departDate.substring(0, 8));
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
        }
    }

    /**
     * 计算国内到达自取日期范围，保存到 Map<String,String> map中，key为DISPATCH_AIRGET_DAY_EARLIEST :自取最早日期
     * DISPATCH_AIRGET_DAY_LATEST：自取最晚日期
     *
     * @param arriveDate : 到达日期，格式：yyyyMMddHHmm
     * @param startTime  :自取柜台开始时间，格式：HHmm
     * @param endTime    ：自取柜台结束时间，格式：HHmm
     * @param beforeTime :需早于到达时间的分钟数
     * @param afterTime  :需晚于当前时间的分钟数
     */
    protected static void calcArriveDateRange(String arriveDate, String startTime, String endTime, int beforeTime, int afterTime, String returnArriveDate) {
        // Arrival counterpart of calcDateRange. It fills the same keys, plus
        // DISPATCH_AIRGET_DEFAULT_DAY.
        mapDate = new HashMap<String, String>();
        mapDate.clear();

        String nowDate = DateUtil.getCurrentTime();
        if (startTime.length() < 4) {
            startTime = "0" + startTime;
        }
        if (endTime.length() < 4) {
            endTime = "0" + endTime;
        }
        // A zero-minute step normalises arriveDate to its HHmm. If that is after closing, for
        // example arrival 2130 with the counter closing 2100, mapDate stays empty and no pick-up
        // is possible.
        String arriveTime0 = DateUtil.getTimeByStep(arriveDate, Calendar.MINUTE, 0).substring(8, 12);
        if (StringUtil.emptyOrNull(arriveTime0) || arriveTime0.compareTo(endTime) > 0) {
            return;
        }

        // On a round trip, the latest day is the return flight's arrival day; otherwise it is the
        // arrival day. The default day is always the arrival day.
        if (!StringUtil.emptyOrNull(returnArriveDate)) {
            mapDate.put(DISPATCH_AIRGET_DAY_LATEST, returnArriveDate.substring(0, 8));
        } else {
            mapDate.put(DISPATCH_AIRGET_DAY_LATEST, arriveDate.substring(0, 8));
        }
        mapDate.put(DISPATCH_AIRGET_DEFAULT_DAY, arriveDate.substring(0, 8));
        // 计算最早自取日期
        int gapDay = (int) (DateUtil.compareDateStringByLevel(arriveDate, nowDate, 2) / (3600 * 24 * 1000L));
        // Earliest day: today when arrival is today. For a later arrival it is today if now plus
        // afterTime is still today and not after closing. Otherwise it is tomorrow when arrival is
        // two or more days away, or the arrival day when it is one day away. A past arrival leaves
        // only LATEST and DEFAULT_DAY set.
        if (gapDay == 0)// 当天到达
        {
            mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, nowDate.substring(0, 8));
        } else if (gapDay > 1)// 两天及以后到达
        {
            String nowTime2nd = DateUtil.getTimeByStep(nowDate, Calendar.MINUTE, afterTime);
            if (nowTime2nd.substring(0, 8).compareTo(nowDate.substring(0, 8)) > 0)// 最早可取时间已跨到明天
            {
                mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, DateUtil.getTimeByStep(nowDate, Calendar.DATE, 1).substring(0, 8));
            } else
            {
                if (nowTime2nd.substring(8, 12).compareTo(endTime) <= 0) {
                    mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, nowDate.substring(0, 8));
                } else {
                    mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, DateUtil.getTimeByStep(nowDate, Calendar.DATE, 1).substring(0, 8));
                }
            }
        } else if (gapDay == 1)// 1天后到达
        {
            String nowTime2nd = DateUtil.getTimeByStep(nowDate, Calendar.MINUTE, afterTime);
            String arriveTime2nd = DateUtil.getTimeByStep(arriveDate, Calendar.MINUTE, 0);
            if (nowTime2nd.substring(0, 8).compareTo(nowDate.substring(0, 8)) == 0)// 最早可取时间仍在今天
            {
                String nowTime = nowTime2nd.substring(8, 12);
                String arriveTime = arriveTime2nd.substring(8, 12);
                if (nowTime.compareTo(endTime) <= 0) {
                    mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, nowDate.substring(0, 8));
                } else {
                    mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, arriveDate.substring(0, 8));
                }
            } else // 最早可取时间已跨到明天
            {
                mapDate.put(DISPATCH_AIRGET_DAY_EARLIEST, arriveDate.substring(0, 8));
            }
        }
    }

    /**
     * 计算国内出发自取时间范围，保存到 Map<String,String> map中，key为DISPATCH_AIRGET_TIME_EARLIEST
     * :自取最早时间 DISPATCH_AIRGET_TIME_LATEST：自取最晚时间
     *
     * @param day        ：自取日期，格式：yyyyMMdd
     * @param departDate : 出发日期，格式：yyyyMMddHHmm
     * @param startTime  :自取柜台开始时间，格式：HHmm
     * @param endTime    ：自取柜台结束时间，格式：HHmm
     * @param beforeTime :需早于起飞时间的分钟数
     * @param afterTime  :需晚于当前时间的分钟数
     */
    protected static void calcTimeRange(String day, String departDate, String startTime, String endTime, int beforeTime, int afterTime) {
        // Needs mapDate for the same counter. If either day is missing, or day lies outside them,
        // nothing is computed and both keys end up null.
        mapTime = new HashMap<String, String>();
        mapTime.clear();

        String nowDate = DateUtil.getCurrentTime();
        if (startTime.length() < 4) {
            startTime = "0" + startTime;
        }
        if (endTime.length() < 4) {
            endTime = "0" + endTime;
        }

        String earliestDay = mapDate.get(DISPATCH_AIRGET_DAY_EARLIEST);
        String latestDay = mapDate.get(DISPATCH_AIRGET_DAY_LATEST);
        if ((StringUtil.emptyOrNull(earliestDay) || StringUtil.emptyOrNull(latestDay)) || StringUtil.emptyOrNull(day)) {
            return;
        }
        // 自取日期必须在最早和最晚取票日期范围内
        if (day.compareTo(earliestDay) < 0 || day.compareTo(latestDay) > 0) {
            return;
        }

        // 出发日期与选中日期、当前日期的间隔
        int gapDay = (int) (DateUtil.compareDateStringByLevel(departDate, day, 2) / (3600L * 24 * 1000));
        // Three whole-day gaps come from the same millisecond division: departure to the selected
        // day, departure to now, and the selected day to now.
        int gapDayNow = (int) (DateUtil.compareDateStringByLevel(departDate, nowDate, 2) / (3600L * 24 * 1000));

        // 选中日期与当前日期的间隔
        int gapDaySelectNow = (int) (DateUtil.compareDateStringByLevel(day, nowDate, 2) / (3600L * 24 * 1000));
        // The earliest HHmm allowed now (now plus afterTime) and the latest HHmm before takeoff
        // (departure minus beforeTime). Only the time part of each is kept.
        String nowTime2nd = DateUtil.getTimeByStep(nowDate, Calendar.MINUTE, afterTime).substring(8, 12);
        String departTime2nd = DateUtil.getTimeByStep(departDate, Calendar.MINUTE, beforeTime * -1).substring(8, 12);
        // 选中日期即出发日
        if (gapDay == 0) {
            // The selected day is the departure day. If that is today, the window is the opening
            // hours clipped by both values; for example, counter 0800 to 2000, now plus lead 1215
            // and takeoff limit 1400 give 1215 to 1400. On a later departure day, the window runs
            // from opening to the takeoff limit, or covers the full opening hours if the limit is
            // after closing.
            if (gapDayNow == 0) {
                if (nowTime2nd.compareTo(departTime2nd) <= 0 && nowTime2nd.compareTo(endTime) <= 0 && departTime2nd.compareTo(startTime) >= 0) {
                    if (nowTime2nd.compareTo(startTime) >= 0) {
                        startTime = nowTime2nd;
                    }
                    if (departTime2nd.compareTo(endTime) < 0) {
                        endTime = departTime2nd;
                    }
                    if (StringUtil.emptyOrNull(startTime) || StringUtil.emptyOrNull(endTime)
                            || startTime.compareTo(endTime) > 0) {
                        return;
                    }
                    mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, startTime);
                    mapTime.put(DISPATCH_AIRGET_TIME_LATEST, endTime);
                }
            } else {

                // If the takeoff limit is before opening, neither branch matches and mapTime stays
                // empty.
                if (startTime.compareTo(departTime2nd) <= 0 && endTime.compareTo(departTime2nd) >= 0) {
                    mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, startTime);
                    mapTime.put(DISPATCH_AIRGET_TIME_LATEST, departTime2nd);
                } else if (departTime2nd.compareTo(endTime) >= 0) {
                    mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, startTime);
                    mapTime.put(DISPATCH_AIRGET_TIME_LATEST, endTime);
                }
            }
        } else if (gapDay > 0) {

            // The selected day is before departure. If it is today, the window runs from now plus
            // lead (or opening, if that is later) to closing, and is empty if now plus lead is
            // past closing. A later day gets the full opening hours. A selected day after
            // departure matches nothing.
            if (gapDaySelectNow == 0) {
                // 取票日期为今天，取票时间从最早可取时间到柜台结束时间
                if (nowTime2nd.compareTo(endTime) <= 0 && nowTime2nd.compareTo(startTime) >= 0) {
                    mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, nowTime2nd);
                    mapTime.put(DISPATCH_AIRGET_TIME_LATEST, endTime);
                } else if (nowTime2nd.compareTo(startTime) <= 0) {
                    mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, startTime);
                    mapTime.put(DISPATCH_AIRGET_TIME_LATEST, endTime);
                }
            } else {
                mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, startTime);
                mapTime.put(DISPATCH_AIRGET_TIME_LATEST, endTime);
            }
        }
        // 将时间按半小时取整：开始时间向后取整，结束时间向前取整
        String STReal = mapTime.get(DISPATCH_AIRGET_TIME_EARLIEST);
        String ETReal = mapTime.get(DISPATCH_AIRGET_TIME_LATEST);
        // Snaps both times to half hours: the earliest rounds up and the latest rounds down. For
        // example, earliest 1215 becomes 1230 and 1245 becomes 1260; latest 1745 becomes 1730 and
        // 1715 becomes 1700. Values already on :00 or :30 stay as they are.
        if (!StringUtil.emptyOrNull(STReal) && !StringUtil.emptyOrNull(ETReal)) {
            // 起始时间
            if (!STReal.endsWith("00") && !STReal.endsWith("30")) {
                String hour = STReal.substring(0, 2);
                String minutes = STReal.substring(2, 4);
                if (minutes.compareTo("00") > 0 && minutes.compareTo("30") < 0) {
                    minutes = "30";
                } else if (minutes.compareTo("30") > 0) {
                    minutes = "60";
                }
                STReal = hour + minutes;
            }
            // 结束时间
            if (!ETReal.endsWith("00") && !ETReal.endsWith("30")) {
                String hour = ETReal.substring(0, 2);
                String minutes = ETReal.substring(2, 4);
                if (minutes.compareTo("00") > 0 && minutes.compareTo("30") < 0) {
                    minutes = "00";
                } else if (minutes.compareTo("30") > 0) {
                    minutes = "30";
                }
                ETReal = hour + minutes;
            }
        }

        // 取整后开始时间晚于结束时间则置空，"60"进位到下一小时
        if (!StringUtil.emptyOrNull(STReal) && !StringUtil.emptyOrNull(ETReal)) {
            // Rounding can reverse a short window. For example, 0950 rounds up to 0960 and 0955
            // rounds down to 0930; since "0960" is greater than "0930", both are cleared.
            // Otherwise a "60" carries to the next hour: 0960 becomes 9+1 then "00", giving
            // "1000", and 0860 becomes "900", which padTimeString turns into "0900".
            if (STReal.compareTo(ETReal) > 0) {
                STReal = "";
                ETReal = "";
            } else if (STReal.endsWith("60") || ETReal.endsWith("60")) {
                if (STReal.endsWith("60")) {
                    STReal = (Integer.valueOf(STReal.substring(0, 2)) + 1) + "00";
                }
                if (ETReal.endsWith("60")) {
                    ETReal = (Integer.valueOf(ETReal.substring(0, 2)) + 1) + "00";
                }
            }
        }

        // Null or empty values are stored unchanged, because padTimeString only pads strings of
        // one to three characters.
        mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, padTimeString(STReal));
        mapTime.put(DISPATCH_AIRGET_TIME_LATEST, padTimeString(ETReal));
    }

    /**
     * 计算国内到达自取时间范围，保存到 Map<String,String> map中，key为DISPATCH_AIRGET_TIME_EARLIEST
     * :自取最早时间 DISPATCH_AIRGET_TIME_LATEST：自取最晚时间
     *
     * @param day        ：自取日期，格式：yyyyMMdd
     * @param arriveDate : 到达日期，格式：yyyyMMddHHmm
     * @param startTime  :自取柜台开始时间，格式：HHmm
     * @param endTime    ：自取柜台结束时间，格式：HHmm
     * @param beforeTime :需早于到达时间的分钟数
     * @param afterTime  :需晚于当前时间的分钟数
     */
    protected static void calcArriveTimeRange(String day, String arriveDate, String startTime, String endTime, int beforeTime, int afterTime, String
            returnArriveDate) {
        // Arrival counterpart of calcTimeRange. It also stores DISPATCH_AIRGET_DEFAULT_TIME, the
        // suggested time, and needs DISPATCH_AIRGET_DEFAULT_DAY from calcArriveDateRange.
        mapTime = new HashMap<String, String>();
        mapTime.clear();

        String nowDate = DateUtil.getCurrentTime();

        if (startTime.length() < 4) {
            startTime = "0" + startTime;
        }
        if (endTime.length() < 4) {
            endTime = "0" + endTime;
        }

        // A non-empty returnArriveDate marks a round trip. In that case the earliest and latest
        // times computed below are replaced by a range based only on the selected day.
        boolean isRoundTrip = !StringUtil.emptyOrNull(returnArriveDate);
        // 自取日期必须在最早和最晚取票日期范围内
        String earliestDay = mapDate.get(DISPATCH_AIRGET_DAY_EARLIEST);
        String latestDay = mapDate.get(DISPATCH_AIRGET_DAY_LATEST);
        String defaultDay = mapDate.get(DISPATCH_AIRGET_DEFAULT_DAY);
        if ((StringUtil.emptyOrNull(earliestDay) || StringUtil.emptyOrNull(latestDay)) || StringUtil.emptyOrNull(day)
                || StringUtil.emptyOrNull(defaultDay)) {
            return;
        }
        if (day.compareTo(earliestDay) < 0 || day.compareTo(latestDay) > 0) {
            return;
        }

        // 到达日期与选中日期、当前日期的间隔
        int gapDayArrive = (int) (DateUtil.compareDateStringByLevel(arriveDate, day, 2) / (3600 * 24 * 1000L));
        int gapDayReturn = isRoundTrip ? (int) (DateUtil
                .compareDateStringByLevel(returnArriveDate, day, 2) / (3600 * 24 * 1000L)) : 0;
        int arrivegapDayNow = (int) (DateUtil.compareDateStringByLevel(arriveDate, nowDate, 2) / (3600 * 24 * 1000L));
        int returnGapDayNow = isRoundTrip ? (int) (DateUtil
                .compareDateStringByLevel(returnArriveDate, day, 2) / (3600 * 24 * 1000L)) : 0;

        // 选中日期与当前日期的间隔
        int gapDaySelectNow = (int) (DateUtil.compareDateStringByLevel(day, nowDate, 2) / (3600 * 24 * 1000L));
        // afterTime is added to now, and arriveDate is normalised with a zero-minute step; both
        // keep only HHmm. Callers in this class pass afterTime 0.
        String nowTime2nd = DateUtil.getTimeByStep(nowDate, Calendar.MINUTE, afterTime).substring(8, 12);
        String arriveTime2nd = DateUtil.getTimeByStep(arriveDate, Calendar.MINUTE, 0).substring(8, 12);

        // 选中日期即到达日
        if (gapDayArrive == 0) {
            // Arrival is today and is the selected day. Nothing is stored unless now plus lead is
            // neither after arrival nor after closing. The start becomes the later of opening and
            // now plus lead. The default is the arrival time, raised to the start or to opening if
            // earlier. Arrival at or after closing clears the end, and the method returns.
            if (arrivegapDayNow == 0) {
                if (nowTime2nd.compareTo(arriveTime2nd) <= 0 && nowTime2nd.compareTo(endTime) <= 0)
                {
                    if (arriveTime2nd.compareTo(startTime) >= 0) {
                        if (nowTime2nd.compareTo(startTime) >= 0) {
                            startTime = nowTime2nd;
                        }
                        if (arriveTime2nd.compareTo(endTime) >= 0) {
                            endTime = "";// 到达时间不早于柜台结束时间，则无可选时间
                            arriveTime2nd = "";
                        } else if (arriveTime2nd.compareTo(startTime) <= 0) {
                            arriveTime2nd = startTime;
                        }
                    } else {
                        arriveTime2nd = startTime;
                    }

                    if (StringUtil.emptyOrNull(startTime) || StringUtil.emptyOrNull(endTime)
                            || startTime.compareTo(endTime) > 0 || StringUtil.emptyOrNull(arriveTime2nd)) {
                        return;
                    }
                    // 开始、结束时间、默认时间
                    mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, startTime);
                    mapTime.put(DISPATCH_AIRGET_TIME_LATEST, endTime);
                    mapTime.put(DISPATCH_AIRGET_DEFAULT_TIME, arriveTime2nd);
                }

            } else {
                // 到达时间不晚于柜台结束时间时，默认时间取到达时间与柜台开始时间中较晚者
                if (arriveTime2nd.compareTo(endTime) <= 0) {
                    // Arrival is on a later selected day. If arrival is not after closing, the
                    // range is the full opening hours and the default is the later of arrival and
                    // opening. If arrival is after closing, nothing is stored.
                    if (arriveTime2nd.compareTo(startTime) <= 0) {
                        mapTime.put(DISPATCH_AIRGET_DEFAULT_TIME, startTime);
                    } else {
                        mapTime.put(DISPATCH_AIRGET_DEFAULT_TIME, arriveTime2nd);
                    }
                    mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, startTime);
                    mapTime.put(DISPATCH_AIRGET_TIME_LATEST, endTime);
                }
            }
        } else if (gapDayArrive > 0) {
            if (gapDaySelectNow == 0) {
                // 取票日期为今天，取票时间从最早可取时间到柜台结束时间
                if (nowTime2nd.compareTo(endTime) <= 0 && nowTime2nd.compareTo(startTime) >= 0) {
                    mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, nowTime2nd);
                    mapTime.put(DISPATCH_AIRGET_TIME_LATEST, endTime);
                } else if (nowTime2nd.compareTo(startTime) <= 0) {
                    mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, startTime);// 最早时间设为柜台开始时间
                    mapTime.put(DISPATCH_AIRGET_TIME_LATEST, endTime);
                }
            } else {
                // 取柜台全天营业时间
                mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, startTime);
                mapTime.put(DISPATCH_AIRGET_TIME_LATEST, endTime);
            }
            // 默认时间为到达时间
            if (arriveTime2nd.compareTo(endTime) <= 0) {
                mapTime.put(DISPATCH_AIRGET_DEFAULT_TIME, arriveTime2nd);
            }
        }

        // 往返程时按选中日期重新计算时间范围
        if (isRoundTrip) {
            // On a round trip, earliest and latest are recomputed from the selected day alone:
            // today runs from now plus lead (or opening) to closing, and any other day gets the
            // full hours. The default time stays as computed above.
            if (gapDaySelectNow == 0) {
                if (nowTime2nd.compareTo(endTime) <= 0 && nowTime2nd.compareTo(startTime) >= 0) {
                    mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, nowTime2nd);
                    mapTime.put(DISPATCH_AIRGET_TIME_LATEST, endTime);
                } else if (nowTime2nd.compareTo(startTime) <= 0) {

                    mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, startTime);
                    mapTime.put(DISPATCH_AIRGET_TIME_LATEST, endTime);
                }
            } else {
                mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, startTime);
                mapTime.put(DISPATCH_AIRGET_TIME_LATEST, endTime);
            }
        }
        // 将时间按半小时取整：开始和默认时间向后取整，结束时间向前取整
        String STReal = mapTime.get(DISPATCH_AIRGET_TIME_EARLIEST);
        String ETReal = mapTime.get(DISPATCH_AIRGET_TIME_LATEST);
        String STDefault = mapTime.get(DISPATCH_AIRGET_DEFAULT_TIME);
        // Rounding runs only when all three values exist. The earliest and default times round up
        // to the half hour and the latest rounds down, as in calcTimeRange; for example, a default
        // of 1445 becomes 1460 and then 1500.
        if (!StringUtil.emptyOrNull(STReal) && !StringUtil.emptyOrNull(ETReal) && !StringUtil.emptyOrNull(STDefault)) {
            // 起始时间
            if (!STReal.endsWith("00") && !STReal.endsWith("30")) {
                String hour = STReal.substring(0, 2);
                String minutes = STReal.substring(2, 4);
                if (minutes.compareTo("00") > 0 && minutes.compareTo("30") < 0) {
                    minutes = "30";
                } else if (minutes.compareTo("30") > 0) {
                    minutes = "60";
                }
                STReal = hour + minutes;
            }
            // 结束时间
            if (!ETReal.endsWith("00") && !ETReal.endsWith("30")) {
                String hour = ETReal.substring(0, 2);
                String minutes = ETReal.substring(2, 4);
                if (minutes.compareTo("00") > 0 && minutes.compareTo("30") < 0) {
                    minutes = "00";
                } else if (minutes.compareTo("30") > 0) {
                    minutes = "30";
                }
                ETReal = hour + minutes;
            }
            // 默认时间
            if (!STDefault.endsWith("00") && !STDefault.endsWith("30")) {
                String hour = STDefault.substring(0, 2);
                String minutes = STDefault.substring(2, 4);
                if (minutes.compareTo("00") > 0 && minutes.compareTo("30") < 0) {
                    minutes = "30";
                } else if (minutes.compareTo("30") > 0) {
                    minutes = "60";
                }
                STDefault = hour + minutes;
            }

            // 取整后开始时间晚于结束时间则置空，"60"进位到下一小时
            if (STReal.compareTo(ETReal) > 0) {
                // A reversed window clears all three values. The carry, and the raising of the
                // default to the earliest, run only if some value ended in "60". For example,
                // earliest 1245 becomes 1300 through 1260, and default 1215 becomes 1230; since
                // 1230 is earlier than 1300, the default becomes 1300.
                STReal = "";
                ETReal = "";
                STDefault = "";
            } else if (STReal.endsWith("60") || ETReal.endsWith("60") || STDefault.endsWith("60")) {
                if (STReal.endsWith("60")) {
                    STReal = (Integer.valueOf(STReal.substring(0, 2)) + 1) + "00";
                }
                if (ETReal.endsWith("60")) {
                    ETReal = (Integer.valueOf(ETReal.substring(0, 2)) + 1) + "00";
                }
                if (STDefault.endsWith("60")) {
                    STDefault = (Integer.valueOf(STDefault.substring(0, 2)) + 1) + "00";
                }
                // 默认时间早于最早时间时取最早时间
                if (STDefault.compareTo(STReal) < 0) {
                    STDefault = STReal;
                }
            }
        }

        // Values that are missing are stored as null or empty.
        mapTime.put(DISPATCH_AIRGET_TIME_EARLIEST, padTimeString(STReal));
        mapTime.put(DISPATCH_AIRGET_TIME_LATEST, padTimeString(ETReal));
        mapTime.put(DISPATCH_AIRGET_DEFAULT_TIME, padTimeString(STDefault));
    }

    /**
     * Left-pads with zeros to four characters: "900" becomes "0900" and "5" becomes "0005". Null,
     * empty and four-or-more-character strings are returned as they are.
     */
    private static String padTimeString(String time) {
        if (!StringUtil.emptyOrNull(time)) {
            if (time.length() < 1) {
                time = ("0000");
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
     * 刷新自取的日期和时间
     */
    protected void refreshDateTimeMap() {
        // Works only for eAirportGet with a named counter. Otherwise it returns and leaves
        // dateAirGet and timeAirGet untouched.
        if (dispatchModel.selectDispatchType == EFlightDeliveryType.eAirportGet) {
            DispatchAddressModel addressModel = dispatchModel.selectAirGetAddress;
            boolean isArriveTime = false; // 是否为到达机场自取
            if (addressModel != null && !StringUtil.emptyOrNull(addressModel.addressName)) {
                // For a departure counter, the time window is computed for the latest allowed day.
                // For an arrival counter, it is computed for the default (arrival) day with no
                // lead time. A counter in neither list skips both and keeps the maps from the last
                // calculation.
                if (isDepartAirport(addressModel.cityCode)) {
                    // beforeTime is fixed at 120 minutes before takeoff. afterTime is the static
                    // airGetAfterMinutes set in initViewVariables (120 or 180), used as minutes
                    // after now.
                    calcDateRange(departDateTime, addressModel.workStartTime, addressModel.workEndTime, 120, airGetAfterMinutes);
                    // 根据自取日期的最大日期计算时间
                    calcTimeRange(mapDate.get(DISPATCH_AIRGET_DAY_LATEST), departDateTime, addressModel.workStartTime, addressModel.workEndTime, 120,
                            airGetAfterMinutes);
                } else if (isArriveAirport(addressModel.cityCode)) {
                    calcArriveDateRange(arriveDateTime, addressModel.workStartTime, addressModel.workEndTime, 120, 0, returnArriveDateTime);
                    // 根据默认自取日期计算时间
                    calcArriveTimeRange(mapDate.get(DISPATCH_AIRGET_DEFAULT_DAY), arriveDateTime, addressModel.workStartTime, addressModel.workEndTime, 120, 0, returnArriveDateTime);
                    isArriveTime = true;
                }
            } else {
                return;
            }

            // If any of the four bounds is missing, the date and time are cleared.
            if (!(StringUtil.emptyOrNull(mapDate.get(DISPATCH_AIRGET_DAY_EARLIEST)) || StringUtil.emptyOrNull(mapTime.get(DISPATCH_AIRGET_TIME_EARLIEST)) || StringUtil.emptyOrNull(mapDate.get(DISPATCH_AIRGET_DAY_LATEST)) || StringUtil
                    .emptyOrNull(mapTime.get(DISPATCH_AIRGET_TIME_LATEST)))) {
                // An arrival counter uses the arrival day. A departure counter uses the latest
                // allowed day, which is the one closest to takeoff.
                if (isArriveTime) { // 到达机场自取使用默认日期
                    dispatchModel.dateAirGet = mapDate.get(DISPATCH_AIRGET_DEFAULT_DAY);
                } else {
                    dispatchModel.dateAirGet = mapDate.get(DISPATCH_AIRGET_DAY_LATEST);
                }

                // For departures: if the latest day is the departure day, the latest slot is used.
                // If it is the day before takeoff (gap 1), the latest slot is also used. Any
                // larger gap uses the earliest slot. For arrivals, the gap is measured from
                // arrival to the default day, which are equal, so every arrival path ends at the
                // default time.
                if (!mapDate.get(DISPATCH_AIRGET_DAY_LATEST).equals(departDateTime.substring(0, 8)) && !(isArriveTime && mapDate.get
                        (DISPATCH_AIRGET_DAY_LATEST).equals(arriveDateTime.substring(0, 8)))) {

                    int dayLateGap = isArriveTime ? (int) (DateUtil.compareDateStringByLevel(arriveDateTime,
                            mapDate.get(DISPATCH_AIRGET_DEFAULT_DAY), 2) / (3600 * 24 * 1000L)) : (int) (DateUtil
                            .compareDateStringByLevel(departDateTime, mapDate.get(DISPATCH_AIRGET_DAY_LATEST),
                                    2) / (3600 * 24 * 1000L));

                    if (dayLateGap == 1) { // 最晚取票日期=前一天
                        dispatchModel.timeAirGet = mapTime.get(DISPATCH_AIRGET_TIME_LATEST);
                    } else if (isArriveTime) {
                        dispatchModel.timeAirGet = mapTime.get(DISPATCH_AIRGET_DEFAULT_TIME);
                    } else {
                        dispatchModel.timeAirGet = mapTime.get(DISPATCH_AIRGET_TIME_EARLIEST);
                    }
                } else {

                    if (isArriveTime) {
                        dispatchModel.timeAirGet = mapTime.get(DISPATCH_AIRGET_DEFAULT_TIME);
                    } else {
                        dispatchModel.timeAirGet = mapTime.get(DISPATCH_AIRGET_TIME_LATEST);
                    }
                }
            } else {
                // 置为空
                dispatchModel.dateAirGet = "";
                dispatchModel.timeAirGet = "";
            }
        }
    }

    /**
     * 根据自取日期刷新自取时间
     */
    protected void refreshTimeByDate() {
        // Uses mapTime computed for the date just picked. On the latest allowed day, the latest
        // slot is chosen; on any other day, the earliest. For example, a window of 1230 to 1400 on
        // the latest day shows "14:00". If there is no window, the time is cleared.
        String timeMin = mapTime.get(DISPATCH_AIRGET_TIME_EARLIEST);
        if (!StringUtil.emptyOrNull(timeMin)) {
            String timeShow = StringUtil.insertSymbolInStrPotion(timeMin, ":", 2);
            if (dispatchModel.selectDispatchType == EFlightDeliveryType.eAirportGet) {
                if (dispatchModel.dateAirGet.equals(mapDate.get(DISPATCH_AIRGET_DAY_LATEST))) {
                    timeMin = mapTime.get(DISPATCH_AIRGET_TIME_LATEST);
                    timeShow = StringUtil.insertSymbolInStrPotion(timeMin, ":", 2);
                    timeAirGetLayout.setValueText(timeShow);
                    dispatchModel.timeAirGet = timeMin;
                } else {
                    timeAirGetLayout.setValueText(timeShow);
                    dispatchModel.timeAirGet = mapTime.get(DISPATCH_AIRGET_TIME_EARLIEST);
                }
            }
        } else {
            if (dispatchModel.selectDispatchType == EFlightDeliveryType.eAirportGet) {
                timeAirGetLayout.setValueText("");
                dispatchModel.timeAirGet = "";
            }
        }
    }

    /**
     * 校验配送地址和自取信息，返回错误提示的字符串资源id，校验通过返回-1
     *
     * @return
     */
    @Override
    protected int checkAddress() {

        // Address checks in order: no saved address (null model or inforID 0), then a missing or
        // invalid mobile number. These checks are skipped while the embedded editor is attached.
        // Express types also record the address row's window position for the prompt.
        if ((dispatchModel.selectDispatchType == EFlightDeliveryType.eDelivery) && !hasInitAddressEdit()) {
            if (dispatchModel.selectDeliveryAddressModel == null || dispatchModel.selectDeliveryAddressModel.inforID == 0) {
                return 1510539612;
            } else if (StringUtil.emptyOrNull(dispatchModel.selectDeliveryAddressModel.mobilephone)
                    || PersonUtil.isMobileNumber(dispatchModel.selectDeliveryAddressModel.mobilephone) == 0) {
                return R.string.flight_booking_mobile_invalid;
            }
        } else if ((dispatchModel.selectDispatchType == EFlightDeliveryType.eExpress || dispatchModel.selectDispatchType ==
                EFlightDeliveryType.eSFExpress) && !hasInitAddressEdit()) {
            if (dispatchModel.selectExpressAddressModel == null || dispatchModel.selectExpressAddressModel.inforID == 0) {
                promptLocationInWindow = getLocationInWindow(dispatchAddressLayout);
                return 1510539612;
            } else if (StringUtil.emptyOrNull(dispatchModel.selectExpressAddressModel.mobilephone)
                    || PersonUtil.isMobileNumber(dispatchModel.selectExpressAddressModel.mobilephone) == 0) {
                return R.string.flight_booking_mobile_invalid;
            }
        } else if (dispatchModel.selectDispatchType == EFlightDeliveryType.eAirportGet) {
            // Pick-up checks in order: no counter, then no date or time, then a slot outside the
            // recomputed window. Each returns its own message id.
            if (StringUtil.emptyOrNull(dispatchModel.selectAirGetAddress.addressName)) {
                return 1510539606;
            } else if (StringUtil.emptyOrNull(dispatchModel.dateAirGet) || StringUtil.emptyOrNull(dispatchModel.timeAirGet)) {
                return 1510539605;
            } else {
                // A counter whose non-empty city code is in neither list passes without any slot
                // check.
                if (isDepartAirport(dispatchModel.selectAirGetAddress.cityCode)) {
                    if (!isAirGetSlotAvailable(departDateTime, dispatchModel.selectAirGetAddress, dispatchModel.selectDispatchType, dispatchModel.dateAirGet, dispatchModel.timeAirGet)) {
                        return 1510539604;
                    }
                } else if (isArriveAirport(dispatchModel.selectAirGetAddress.cityCode)) {
                    if (!isAirGetSlotAvailableForArrive(arriveDateTime, dispatchModel.selectAirGetAddress, dispatchModel.selectDispatchType,
                            dispatchModel.dateAirGet, dispatchModel.timeAirGet, true, returnArriveDateTime)) {
                        return 1510539604;
                    }
                }
            }
        }
        // -1 means every check passed, or the type has no checks here, as with eMerge.
        return -1;

    }

    /**
     * The departure check: no return date, and the stored lead minutes.
     */
    private static boolean isAirGetSlotAvailable(String departOrArriveDate, DispatchAddressModel addressModel, EFlightDeliveryType dispatchType,
                                                 String airGetDate, String airGetTime) {
        return isAirGetSlotAvailableForArrive(departOrArriveDate, addressModel, dispatchType, airGetDate, airGetTime, false, "");
    }

    /**
     * Recomputes the day range and, for a day inside it, the time window, then accepts the time
     * only within earliest to latest by string comparison. For example, "1330" passes against
     * "1230" to "1400". Any missing input, a non-eAirportGet type or an empty range gives false.
     * This overwrites the mapDate and mapTime that the pickers read.
     */
    private static boolean isAirGetSlotAvailableForArrive(String departOrArriveDate, DispatchAddressModel addressModel,
                                                          EFlightDeliveryType dispatchType, String airGetDate, String airGetTime, boolean isArrive, String
                                                                  returnArriveDate) {
        boolean bInRange = false;
        String startTime = "";
        String endTime = "";
        int beforeTime = 0;
        int afterTime = 0;

        if (EFlightDeliveryType.eAirportGet == dispatchType) {
            startTime = addressModel.workStartTime;
            endTime = addressModel.workEndTime;
            beforeTime = 120;
            // As in refreshDateTimeMap and the pickers, arrival checks take no lead time.
            afterTime = isArrive ? 0 : airGetAfterMinutes;
        }
        // 重新计算可自取日期和时间范围，校验选中的日期和时间是否在范围内
        if (!StringUtil.emptyOrNull(departOrArriveDate) && !StringUtil.emptyOrNull(startTime) && !StringUtil.emptyOrNull(endTime)
                && !StringUtil.emptyOrNull(airGetDate) && !StringUtil.emptyOrNull(airGetTime)) {
            if (isArrive) {
                calcArriveDateRange(departOrArriveDate, startTime, endTime, beforeTime, afterTime, returnArriveDate);
            } else {
                calcDateRange(departOrArriveDate, startTime, endTime, beforeTime, afterTime);
            }
            if (!StringUtil.emptyOrNull(mapDate.get(DISPATCH_AIRGET_DAY_LATEST)) && !StringUtil.emptyOrNull(mapDate.get(DISPATCH_AIRGET_DAY_EARLIEST))) {
                // 判断自取日期是否在有效范围内
                String earliestDay = mapDate.get(DISPATCH_AIRGET_DAY_EARLIEST);
                String latestDay = mapDate.get(DISPATCH_AIRGET_DAY_LATEST);
                if (airGetDate.compareTo(earliestDay) >= 0 && airGetDate.compareTo(latestDay) <= 0) {
                    if (isArrive) {
                        calcArriveTimeRange(airGetDate, departOrArriveDate, startTime, endTime, beforeTime, afterTime, returnArriveDate);
                    } else {
                        calcTimeRange(airGetDate, departOrArriveDate, startTime, endTime, beforeTime, afterTime);
                    }
                    if (!StringUtil.emptyOrNull(mapTime.get(DISPATCH_AIRGET_TIME_LATEST)) && !StringUtil.emptyOrNull(mapTime.get
                            (DISPATCH_AIRGET_TIME_EARLIEST))) {
                        String timeMin = mapTime.get(DISPATCH_AIRGET_TIME_EARLIEST);
                        String timeMax = mapTime.get(DISPATCH_AIRGET_TIME_LATEST);
                        if (airGetTime.compareTo(timeMin) < 0 || airGetTime.compareTo(timeMax) > 0) {
                            bInRange = false;
                        } else {
                            bInRange = true;
                        }
                    }
                }
            }
        }

        return bInRange;
    }

    /**
     * 自动弹出配送类型选择栏
     */
    private void autoPopUpDispatchTypeDialog() {
        // Opens the same dropdown a tap on the type row would open.
        showDispatchTypeDropdown();
    }

    /**
     * show下拉对话框( 配送方式 )
     */
    private void showDispatchTypeDropdown() {
        // The first opening appends the extra types once. Clearing isFirstClickDispatchType
        // records that a type picker opened; checkCoBrandedCardFreeDispatch reads that flag.
        if (isFirstClickDispatchTypeOrDate) {
            loadExtraDispatchTypeList();
            isFirstClickDispatchTypeOrDate = false;
        }
        if (isFirstClickDispatchType) {
            isFirstClickDispatchType = false;
        }
        typeDropdownList = new CtripDropdownListView(getActivity());
        typeDropdownList.setTitleText("选择配送方式");
        typeDropdownList.setDatas(typeList);
        typeDropdownList.setShowLines(typeList.size());
        // The current type is preselected through a fresh model that carries its display name.
        DispatchTypeModel dispatchTypeModel = new DispatchTypeModel();
        dispatchTypeModel.setDispatchType(dispatchModel.selectDispatchType);
        dispatchTypeModel.setDispatchTypeName(dispatchImportContentModel.getDispatchNameWithType(dispatchModel.selectDispatchType));
        typeDropdownList.setSelected(dispatchTypeModel);
        typeDropdownList.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // With an empty list the dialog is not shown, although the dropdown view is still built
        // and receives the listener below.
        if (typeList != null) {
            if (typeList.size() > 0) {
                showCustomDropdownDialog(true, true, "DIALOG_DROP_DOWN_LIST");
            }
        }

        typeDropdownList.setOnDropdownItemClickListener(new CtripDropdownListView.OnDropdownItemClickListener() {

            @Override
            public void onDropdownItemClick(int position, Object data) {
                // Closes the dialog by the same tag it was shown with, before acting on the
                // choice.
                if (getFragmentManager() != null) {
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(), "DIALOG_DROP_DOWN_LIST");
                }
                dispatchModel.selectDispatchType = ((DispatchTypeModel) data).getDispatchType();
                resetSelectedDispatchDateByDeliveryType(dispatchModel.selectDispatchType);
                // 选择机场自取且未选柜台时，默认选中出发地的第一个柜台
                if (dispatchModel.selectDispatchType == EFlightDeliveryType.eAirportGet && dispatchImportContentModel.airGetAddressInDeliveryList_Depart.size() > 0) {
                    // Only the first departure counter is used as the default here. With only
                    // arrival counters and none chosen, the counter stays empty until the user
                    // picks one.
                    if (StringUtil.emptyOrNull(dispatchModel.selectAirGetAddress.addressName)) {
                        DispatchAddressModel addressModel = dispatchImportContentModel.airGetAddressInDeliveryList_Depart.get(0).clone();
                        dispatchModel.selectAirGetAddress = addressModel;
                    }
                }
                // Syncs the express and delivery addresses before the fee and views are refreshed,
                // so both read the synced address.
                syncExpressDeliveryAddress();
                if (refreshDispatchFeeInterface != null) {
                    refreshDispatchFeeInterface.onSelected();
                }
                // The date and time are computed before the views refresh, as in onSelectAirGetAddress.
                refreshDateTimeMap();
                refreshDispatchTypeShow();
                refreshAddressEdit();
            }
        });
    }

    /**
     * Switches to airport pick-up with the given counter, and computes its date and time before
     * the views and fee refresh, so they show the new slot.
     */
    public void onSelectAirGetAddress(DispatchAddressModel addressModel) {
        dispatchModel.selectDispatchType = EFlightDeliveryType.eAirportGet;
        resetSelectedDispatchDateByDeliveryType(dispatchModel.selectDispatchType);
        dispatchModel.selectAirGetAddress = addressModel;
        refreshDateTimeMap();
        refreshDispatchTypeShow();
        refreshAddressEdit();
        if (refreshDispatchFeeInterface != null) {
            refreshDispatchFeeInterface.onSelected();
        }
    }

    // 快递与送票地址之间，一方已选而另一方未选时同步已选地址
    private void syncExpressDeliveryAddress() {
        // Only for eDelivery and eExpress. If one address has a non-zero inforID and the other has
        // 0, the empty one receives a clone of the set one. For example, express 42 and delivery 0
        // gives a delivery clone of express. When both or neither are set, nothing changes.
        if (dispatchModel.selectDispatchType == EFlightDeliveryType.eDelivery
                || dispatchModel.selectDispatchType == EFlightDeliveryType.eExpress) {
            if (dispatchModel.selectExpressAddressModel != null && dispatchModel.selectExpressAddressModel.inforID != 0
                    && dispatchModel.selectDeliveryAddressModel.inforID == 0)
            {
                dispatchModel.selectDeliveryAddressModel = dispatchModel.selectExpressAddressModel.clone();
            } else if (dispatchModel.selectDeliveryAddressModel != null && dispatchModel.selectDeliveryAddressModel.inforID != 0
                    && dispatchModel.selectExpressAddressModel.inforID == 0) {
                dispatchModel.selectExpressAddressModel = dispatchModel.selectDeliveryAddressModel.clone();
            }
        }
    }


    /**
     * 显示自取日期选择框
     */
    private void showAirGetDatePicker(View clickedView) {
        // Today's year, month and day are where the picker opens if no date is stored.
        int year = StringUtil.toInt(DateUtil.getCurrentTime().substring(0, 4));
        int month = StringUtil.toInt(DateUtil.getCurrentTime().substring(4, 6));
        int date = StringUtil.toInt(DateUtil.getCurrentTime().substring(6, 8));

        int defaultYear = year;
        int defaultMonth = month;
        int defaultDate = date;

        String dateStr = "";
        // The date picker needs a chosen counter. It recomputes mapDate for that counter, with the
        // lead minutes for departure and none for arrival.
        if (clickedView == dateAirGetLayout) {
            DispatchAddressModel addressModel = dispatchModel.selectAirGetAddress;
            if (addressModel == null || StringUtil.emptyOrNull(addressModel.addressName)) {
                if (getActivity() != null) {
                    showSimpleErrorDialog(getString(R.string.flight_booking_tip_title), "请先选择一个机场自取柜台", true, true);
                }
                return;
            }

            if (isDepartAirport(addressModel.cityCode)) {
                calcDateRange(departDateTime, addressModel.workStartTime, addressModel.workEndTime, 120, airGetAfterMinutes);
            } else if (isArriveAirport(addressModel.cityCode)) {
                calcArriveDateRange(arriveDateTime, addressModel.workStartTime, addressModel.workEndTime, 120, 0, returnArriveDateTime);
            }

            dateStr = dispatchModel.dateAirGet;
        }
        // A stored yyyyMMdd date moves the starting position; strings shorter than 8 characters
        // are ignored.
        if (!StringUtil.emptyOrNull(dateStr)) {
            if (dateStr.length() >= 8) {
                defaultYear = StringUtil.toInt(dateStr.substring(0, 4));
                defaultMonth = StringUtil.toInt(dateStr.substring(4, 6));
                defaultDate = StringUtil.toInt(dateStr.substring(6, dateStr.length()));
            }
        }

        String min = mapDate.get(DISPATCH_AIRGET_DAY_EARLIEST);
        String max = mapDate.get(DISPATCH_AIRGET_DAY_LATEST);
        // An empty range is reported as an error only for eAirportGet; otherwise the method simply
        // returns.
        if ((StringUtil.emptyOrNull(min) || StringUtil.emptyOrNull(max)) && dispatchModel.selectDispatchType == EFlightDeliveryType.eAirportGet) {
            if (getActivity() != null) {
                showErrorInfo(getString(R.string.flight_booking_tip_title), "非常抱歉，你所选择的柜台暂时没有可用的取票时间", true, true, FlightUtil.DISPATCH_DIALOG_ERROR);
            }
            return;
        }

        final View finalClickedView = clickedView;
        CtripDatePickerDialog dialog = new CtripDatePickerDialog(getActivity(), new CtripDatePickerDialog.OnCtripDateSetListener() {

            @Override
            public void onDateSet(CtripDatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based. Month index 2 and day 5 give "03" and "05", stored as
                // the year followed by "0305" and shown as year-03-05.
                String month = String.valueOf(monthOfYear + 1);
                if (monthOfYear + 1 < 10) {
                    month = "0" + month;
                }
                String day = String.valueOf(dayOfMonth);
                if (dayOfMonth < 10) {
                    day = "0" + day;
                }
                String dateTime = String.valueOf(year) + month + day;
                if (finalClickedView == dateAirGetLayout) {
                    dispatchModel.dateAirGet = dateTime;
                    dateAirGetLayout.setValueText(year + "-" + month + "-" + day);
                    // Recomputes the time window for the chosen date before refreshTimeByDate
                    // reads it.
                    if (isDepartAirport(dispatchModel.selectAirGetAddress.cityCode)) {
                        calcTimeRange(dispatchModel.dateAirGet, departDateTime, dispatchModel.selectAirGetAddress.workStartTime, dispatchModel
                                .selectAirGetAddress.workEndTime, 120, airGetAfterMinutes);
                    } else if (isArriveAirport(dispatchModel.selectAirGetAddress.cityCode)) {
                        calcArriveTimeRange(dispatchModel.dateAirGet, arriveDateTime, dispatchModel.selectAirGetAddress.workStartTime,
                                dispatchModel.selectAirGetAddress.workEndTime, 120, 0, returnArriveDateTime);
                    }
                }
                // 自取日期更改后，刷新自取时间
                refreshTimeByDate();
            }
        }, defaultYear, defaultMonth - 1, defaultDate);
        // Limits selectable days to the computed range. The month was passed to the dialog minus
        // one, because the dialog counts months from zero.
        dialog.setDateRange(min, max);

        dialog.show();
    }

    /**
     * 显示自取时间选择框
     */
    private void showAirGetTimePicker(View clickedView) {
        // The current hour and minute are used unless a stored pick-up time overrides them below.
        int currentHour = StringUtil.toInt(DateUtil.getCurrentTime().substring(8, 10));
        int currentMinute = StringUtil.toInt(DateUtil.getCurrentTime().substring(10, 12));
        // Reads mapTime from the last date or refresh calculation and does not recompute it, so
        // the window belongs to the most recently computed date.
        String min = mapTime.get(DISPATCH_AIRGET_TIME_EARLIEST);
        String max = mapTime.get(DISPATCH_AIRGET_TIME_LATEST);
        String timeStr = "";
        if (clickedView == timeAirGetLayout) {
            DispatchAddressModel addressModel = dispatchModel.selectAirGetAddress;
            if (addressModel == null || StringUtil.emptyOrNull(addressModel.addressName)) {
                if (getActivity() != null) {
                    showSimpleErrorDialog(getString(R.string.flight_booking_tip_title), "请先选择一个机场自取柜台", true, true);
                }
                return;
            }
        }
        // Same empty-window error as the date picker, again only for eAirportGet.
        if ((StringUtil.emptyOrNull(min) || StringUtil.emptyOrNull(max)) && dispatchModel.selectDispatchType == EFlightDeliveryType.eAirportGet) {
            if (getActivity() != null) {
                showErrorInfo(getString(R.string.flight_booking_tip_title), "非常抱歉，你所选择的柜台暂时没有可用的取票时间", true, true, FlightUtil.DISPATCH_DIALOG_ERROR);
            }
            return;
        }
        if (clickedView == timeAirGetLayout) {
            timeStr = dispatchModel.timeAirGet;
        }
        if (!StringUtil.emptyOrNull(timeStr)) {
            currentHour = StringUtil.toInt(timeStr.substring(0, 2));
            currentMinute = StringUtil.toInt(timeStr.substring(2, 4));
        }

        final View finalClickedView = clickedView;
        CtripTimePickerDialog timepicker = new CtripTimePickerDialog(getActivity(), new CtripTimePickerDialog.OnCtripTimeSetListener() {
            @Override
            public void onTimeSet(CtripTimePicker view, int hourOfDay, int minute) {
                // Pads hour and minute to two digits. For example, 9 and 5 are stored as "0905"
                // and shown as "09:05"; the dialog's range keeps the choice between min and max.
                String hourStr = String.valueOf(hourOfDay);
                if (hourStr.length() < 2) {
                    hourStr = "0" + hourStr;
                }
                String minuteStr = String.valueOf(minute);
                if (minuteStr.length() < 2) {
                    minuteStr = "0" + minuteStr;
                }
                if (finalClickedView == timeAirGetLayout) {
                    dispatchModel.timeAirGet = hourStr + minuteStr;
                    timeAirGetLayout.setValueText(hourStr + ":" + minuteStr);
                }
            }
        }, currentHour, currentMinute, 30, true);
        timepicker.setTimeRange(min, max);
        timepicker.show();
    }

    /**
     * Builds the picker arguments: both counter lists, whether pick-up is disabled, the picker's
     * type list, the current type, activity and free type with the counter name, and both member
     * flags.
     */
    public Bundle genDispatchInfoPickerBundle() {
        Bundle bundle = new Bundle();
        ArrayList<DispatchAddressModel> listDataForDepartAirget = dispatchImportContentModel.airGetAddressInDeliveryList_Depart;
        ArrayList<DispatchAddressModel> listDataForArriveAirget = dispatchImportContentModel.airGetAddressInDeliveryList_Arrive;
        bundle.putSerializable("LIST_DATA_FOR_DEPART_AIRGET", listDataForDepartAirget);
        bundle.putSerializable("LIST_DATA_FOR_ARRIVE_AIRGET", listDataForArriveAirget);
        bundle.putBoolean("DISPATCH_IS_NEED_DISABLE_AIR_GET", isNeedDisableAirGet());
        bundle.putSerializable("DISPATCH_TYPE_DATA", generateDispatchPickerList());
        FlightDispatchPickerViewModel flightDispatchPickerViewModel = new FlightDispatchPickerViewModel(dispatchModel
                .selectDispatchType, dispatchModel.selectDispatchActivity.activityType, dispatchModel.selectFreeTypeEnum);
        flightDispatchPickerViewModel.airgetAddress = dispatchModel.selectAirGetAddress.addressName;
        bundle.putSerializable("SELECTED_DISPATCH_TYPE_MODEL", flightDispatchPickerViewModel);
        bundle.putBoolean("MEMBER_STATUS", mIsMember);
        bundle.putBoolean("MEMBER_SCENE_SALE", mIsMemberSceneSale);
        return bundle;
    }

    /**
     * As with the dropdown, the first opening appends the extra types. The picker fragment reports
     * back to this fragment, which it holds as its parent.
     */
    public void onPopupDispatchInfoPicker() {
        if (isFirstClickDispatchTypeOrDate) {
            loadExtraDispatchTypeList();
            isFirstClickDispatchTypeOrDate = false;
        }
        if (isFirstClickDispatchType) {
            isFirstClickDispatchType = false;
        }
        FlightDispatchPicker pickerFragment = new FlightDispatchPicker();
        pickerFragment.setPageCodeToReset(mPageCodeToReset);
        pickerFragment.setArguments(genDispatchInfoPickerBundle());
        pickerFragment.setParentFrgt(this, 0);
        CtripFragmentExchangeController.initFragment(getActivity().getSupportFragmentManager(), pickerFragment, "FlightDispatchPicker");
    }

    /**
     * Returns false here; subclasses can override it to disable airport pick-up in the picker.
     */
    protected boolean isNeedDisableAirGet() {
        return false;
    }

    /**
     * Only eAirportGet sends the counter lists and the selected counter; other types send empty
     * lists and a blank model. The insurance codes and flag are always included.
     */
    private void openAddressListFragment() {
        ArrayList<DispatchAddressModel> listDataForDepartAirget = new ArrayList<DispatchAddressModel>();
        ArrayList<DispatchAddressModel> listDataForArriveAirget = new ArrayList<DispatchAddressModel>();
        DispatchAddressModel selectModel = new DispatchAddressModel();

        if (dispatchModel.selectDispatchType == EFlightDeliveryType.eAirportGet) {
            listDataForDepartAirget = ListUtil.cloneViewModelList(dispatchImportContentModel.airGetAddressInDeliveryList_Depart);
            listDataForArriveAirget = ListUtil.cloneViewModelList(dispatchImportContentModel.airGetAddressInDeliveryList_Arrive);
            selectModel = dispatchModel.selectAirGetAddress;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("LIST_DATA_FOR_DEPART_AIRGET", listDataForDepartAirget);
        bundle.putSerializable("LIST_DATA_FOR_ARRIVE_AIRGET", listDataForArriveAirget);
        bundle.putSerializable("SELECT_MODEL", selectModel);
        bundle.putSerializable("SELECT_DISPATCH_TYPE", dispatchModel.selectDispatchType);
        bundle.putStringArray("INSRUANCE_SITE_ID", insruanceSiteID);
        bundle.putBoolean("IS_ORDER_INCLUDE_INSURANCE", hasBoughtInsurance);

        DispatchModelListFragment fragment = DispatchModelListFragment.newInstance(bundle);
        fragment.setParentFrgt(this, 0);
        gotoFragment(fragment, fragment.getTagName());
    }

    /**
     * This callback runs after every change of dispatch type, pick-up counter or invoice type, so
     * the fee can be recomputed.
     */
    public void setRefreshDispatchFeeInterface(FlightDispatchProxyInterface.RefreshDispatchFeeInterface comFee) {
        this.refreshDispatchFeeInterface = comFee;
    }

    /**
     * loadExtraDispatchTypeList calls this callback before appending eAirportGet.
     */
    public void setLoadExraDispatchInterface(FlightDispatchProxyInterface.LoadExraDispatchInterface loadTyp) {
        this.loadExraDispatchInterface = loadTyp;
    }

    public void setInvoiceEmailChangeListener(FlightDispatchProxyInterface.InvoiceEmailChangeListener listener) {
        this.invoiceEmailChangeListener = listener;
    }

    /**
     * A single-button dialog with the fixed tag "ERROR", skipped when the fragment is detached.
     * showErrorInfo below does the same but takes the tag from the caller.
     */
    private void showSimpleErrorDialog(String title, String dialogContext, boolean isSpaceColse, boolean isBackColse) {
        if (getActivity() != null) {
            CtripDialogExchangeModel dialogModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder
                    (CtripDialogType.SINGLE, "ERROR")
                    .setDialogTitle(title)
                    .setDialogContext(dialogContext)
                    .setSpaceable(isSpaceColse)
                    .setBackable(isBackColse)
                    .creat();
            CtripDialogManager.showDialogFragment(getFragmentManager(), dialogModel, this,
                    (CtripBaseActivity) getActivity());
        }
    }

    @Override
    protected void showErrorInfo(String dialogTitle, String dialogContext, boolean isSpaceColse, boolean isBackColse, String tag) {
        if (getActivity() != null) {
            CtripDialogExchangeModel dialogModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder
                    (CtripDialogType.SINGLE, tag)
                    .setDialogTitle(dialogTitle)
                    .setDialogContext(dialogContext)
                    .setSpaceable(isSpaceColse)
                    .setBackable(isBackColse)
                    .creat();
            CtripDialogManager.showDialogFragment(getFragmentManager(), dialogModel, this,
                    (CtripBaseActivity) getActivity());
        }
    }

    /**
     * A custom dialog with the given back and outside-tap flags. The dropdown passes
     * DIALOG_DROP_DOWN_LIST, the same tag the item click removes.
     */
    private void showCustomDropdownDialog(boolean isBackColse, boolean isSpaceColse, String tag) {
        CtripDialogExchangeModel dialogModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder
                (CtripDialogType.CUSTOMER, tag)
                .setBackable(isBackColse)
                .setSpaceable(isSpaceColse)
                .creat();
        CtripDialogManager.showDialogFragment(getFragmentManager(), dialogModel, this,
                (CtripBaseActivity) getActivity());
    }

    /**
     * True when any departure counter's city code equals City3, ignoring case. An empty or null
     * code also counts as departure, so counters without a code get departure handling in
     * refreshDateTimeMap and checkAddress.
     */
    private boolean isDepartAirport(String City3) {
        if (!StringUtil.emptyOrNull(City3)) {
            if (dispatchImportContentModel.airGetAddressInDeliveryList_Depart != null && dispatchImportContentModel.airGetAddressInDeliveryList_Depart
                    .size() > 0) {
                for (DispatchAddressModel address : dispatchImportContentModel.airGetAddressInDeliveryList_Depart) {
                    if (address.cityCode.equalsIgnoreCase(City3)) {
                        return true;
                    }
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Same match over the arrival counters, but an empty code gives false. A code in both lists is
     * treated as departure, because callers test isDepartAirport first.
     */
    public boolean isArriveAirport(String City3) {
        if (!StringUtil.emptyOrNull(City3)) {
            if (dispatchImportContentModel.airGetAddressInDeliveryList_Arrive != null && dispatchImportContentModel.airGetAddressInDeliveryList_Arrive
                    .size() > 0) {
                for (DispatchAddressModel address : dispatchImportContentModel.airGetAddressInDeliveryList_Arrive) {
                    if (address.cityCode.equalsIgnoreCase(City3)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isFirstArriveAirgetDialogShow() {
        return isFirstArriveAirgetDialogShow;
    }

    public void setFirstArriveAirgetDialogShow(boolean isShow) {
        isFirstArriveAirgetDialogShow = isShow;
    }

    public boolean isHasJointCard() {
        return isHoldJointCard;
    }

    private void logInvoiceChoiceShow() {
        // Logs the show event only when there are at least two invoice types, which is the case
        // where the user has a choice.
        if (orignalInvoiceTypeInfoList == null || orignalInvoiceTypeInfoList.size() <= 1) {
            return;
        }
        CtripActionLogUtil.logCode("c_invoice_choice_show");
    }
}

package ctrip.android.flight.dispatch.common.dispatch;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Callback;

import ctrip.android.flight.dispatch.R;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.CtripInfoBar;
import ctrip.android.flight.component.boot.IncrementDBUtil;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethod;
import ctrip.android.flight.component.hybrid.rn.container.FlightRNFloatLayerActivity;
import ctrip.android.flight.data.session.FlightInvoiceSession;
import ctrip.android.flight.dispatch.common.address.AddressEditForDispatch;
import ctrip.android.flight.dispatch.common.address.AddressListForFlight;
import ctrip.android.flight.dispatch.common.calendar.FlightCalendarDialog;
import ctrip.android.flight.dispatch.common.delivery.DeliveryEligibilityChecker;
import ctrip.android.flight.dispatch.common.view.FlightAddressEditBaseView;
import ctrip.android.flight.dispatch.common.view.FlightInvoiceTitleGroup;
import ctrip.android.flight.dispatch.common.view.FlightInvoiceTypeViewBar;
import ctrip.android.flight.order.common.model.DispatchActivityModel;
import ctrip.android.flight.order.common.model.DispatchImportContentModel;
import ctrip.android.flight.order.common.model.DispatchModel;
import ctrip.android.flight.order.common.model.FlightDispatchFreeTypeEnum;
import ctrip.android.flight.order.common.model.FlightDispatchInvoiceTypeEnum;
import ctrip.android.flight.order.common.model.FlightDispatchPickerViewModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDispatchActivityType;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightDispatchMainFrgt;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightDispatchProxyInterface;
import ctrip.android.flight.order.common.subbundle.dispatch.util.DispatchTypeUtil;
import ctrip.android.flight.order.common.subbundle.dispatch.util.DispatchUtil;
import ctrip.android.flight.order.common.subbundle.dispatch.util.FlightDispatchInvoiceUtil;
import ctrip.android.flight.order.common.util.FlightOrderActionLogUtil;
import ctrip.android.flight.order.inland.model.FlightInvoiceTypeViewModel;
import ctrip.android.flight.order.intl.util.FlightIntlOrderPageUtil;
import ctrip.android.flight.sotp.FlightSOTPClient;
import ctrip.android.flight.sotp.FlightSOTPViewCallBack;
import ctrip.android.flight.util.FlightABTestUtilLocal;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.util.FlightUrls;
import ctrip.android.flight.util.FlightUtil;
import ctrip.android.personinfo.CommonInfoSender;
import ctrip.android.personinfo.DownloaderStateEnum;
import ctrip.android.personinfo.OperateStateEnum;
import ctrip.android.personinfo.address.CtripAddressManager;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.android.personinfo.address.view.OnAddressOperateInterface;
import ctrip.android.personinfo.interfaces.ICommonInfoSotpCallback;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SOTPClient;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FlightDispatchBaseFragment extends FlightDispatchMainFrgt implements View.OnClickListener, FlightInvoiceTitleGroup.InvoiceTitleClickListener,
        CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent, CtripSingleDialogFragmentCallBack {
    /**
     * Values for dispatchType: they choose the calendar code in onPopupDispatchDatePicker and are
     * passed to the invoice title list; the free-trip value and the default 0 get an empty
     * calendar code.
     */
    public static final byte DISPATCH_FRAGMENT_DOMESTIC = 1;
    public static final byte DISPATCH_FRAGMENT_GLOBAL = 2;
    public static final byte DISPATCH_FRAGMENT_FREETRIP = 3;
    /**
     * Page code passed on to the address list, invoice title list and calendar dialog so those
     * screens can reset it; empty until a subclass sets it.
     */
    protected String mPageCodeToReset = "";
    protected int mLabelWidth;
    protected TextView dispatchTypeTagTV;
    protected TextView dispatchTypeLabelTV;
    protected TextView dispatchTypeTagTV2;
    protected TextView dispatchTypeLabelTV2;
    protected LinearLayout dispatchTypeLayout;
    protected CtripInfoBar dispatchTypeBar;
    protected CtripInfoBar dispatchDateBar;
    protected RelativeLayout dispatchDateLayout;
    protected TextView dispatchContentListingTips;
    protected TextView dispatchContentListingContent;
    /**
     * Which page variant this is, compared against the DISPATCH_FRAGMENT_ constants; stays 0
     * unless a subclass assigns it.
     */
    protected byte dispatchType = 0;
    protected CtripInfoBar dispatchMergeAddressLayout;
    protected CtripInfoBar dispatchAddressLayout;
    protected FlightInvoiceTypeViewBar invoiceTypeViewBar;
    protected FlightInvoiceTitleGroup invoiceTitleGroup;
    protected CtripEditableInfoBar emailEditInfoBar;
    protected FrameLayout initAddressEdit_layout;
    protected boolean isNeedInvoice = false;
    /**
     * Delivery types offered on this page; resetDispatchTypeAndActivity refills it from
     * getDispatchTypeList and uses its first entry as the fallback type.
     */
    protected ArrayList<DispatchTypeModel> typeList = new ArrayList<>();
    /**
     * Invoice type options as first loaded; refreshDispatchTypeAndAddressView looks up the entry
     * whose invoiceType matches the current selection.
     */
    protected ArrayList<FlightInvoiceTypeViewModel> orignalInvoiceTypeInfoList = new ArrayList<>();
    protected DispatchImportContentModel dispatchImportContentModel;
    protected DispatchModel dispatchModel;
    protected String departDateTime = "";
    protected String departCityName = "";
    protected String arriveDateTime = "";
    protected String returnArriveDateTime = "";
    /**
     * Departure time of the last segment, sent with every delivery eligibility request in
     * sendCheckAddressValid.
     */
    protected String lastSegmentDepartDateTime = "";
    /**
     * Makes onPopupDispatchDatePicker call loadExtraDispatchTypeList only on the first popup; it
     * is then cleared.
     */
    protected boolean isFirstClickDispatchTypeOrDate = true;
    protected boolean isFirstClickDispatchType = true;
    protected String phoneNumber = "";
    protected boolean isActive = false;
    protected boolean isChangeOrReturnTicket = false;
    /**
     * Province, city and district names joined together from the inline address editor; the SF
     * branch of onDispatchTypeSelected only sends a check when this is non-empty.
     */
    public String mAddressArea = "";
    protected FlightDispatchProxyInterface.RefreshDispatchFeeInterface refreshDispatchFeeInterface;
    protected FlightDispatchProxyInterface.InvoiceTypeChangedInterface iInvoiceTypeChangedInterface;
    protected FlightDispatchProxyInterface.InvoiceTaxNubmerValidResultInterface iTaxNubmerValidResultInterface;
    protected FlightDispatchProxyInterface.LoadExraDispatchInterface loadExraDispatchInterface;
    protected FlightDispatchProxyInterface.InvoiceEmailChangeListener invoiceEmailChangeListener;
    /**
     * Callback handed to the eligibility checker, which reports the result of the address request.
     */
    protected FlightSOTPViewCallBack SOTPViewCallBack;
    /**
     * Window Y of the field that failed the last check, or -1 when none failed; read by the caller
     * through getPromptLocationInWindow.
     */
    protected int promptLocationInWindow = -1;
    protected View anchorViewInWindow = null;
    protected View emailContainer;
    /**
     * Dialog tag matched in onSingleBtnClick to rebuild the whole section; the string value is
     * what callers must use as the tag.
     */
    public static final String TAG_CHECK_DISPATCH_ADDRESS = "TAG_OVER_PRICE_DIALOG";
    /**
     * Called by the calendar dialog; a null date does nothing and leaves the dialog open.
     */
    protected FlightCalendarDialog.DateSelectListener mDispatchDatePickListener = new FlightCalendarDialog.DateSelectListener() {
        @Override
        public void onDateSelected(Date date, Dialog dialog) {
            if (date != null) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // The picked date is first written as a 14-digit timestamp in the device time
                // zone, then turned into the stored format by DateUtil, kept both as the current
                // date and as the date remembered for the selected delivery type, and then shown
                // again.
                String formatedDispatchStr = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
                dispatchModel.selectedDispatchDate = DateUtil.CalendarStrBySimpleDateFormat(formatedDispatchStr, 1);
                dispatchModel.updateDispatchDateByDeliveryType(dispatchModel.selectDispatchType, dispatchModel.selectedDispatchDate);
                displayDispatchDateByDispatchType();
            }
        }
    };
    /**
     * Called when the user picks a region in the inline address editor.
     */
    protected FlightAddressEditBaseView.OnAddressAreaSelectedListener onAddressAreaSelectedInterface = new FlightAddressEditBaseView.OnAddressAreaSelectedListener() {
        @Override
        public void onAddressAreaSelected(CustomerAddressItemModel addressModel) {
            mAddressArea = addressModel.provinceName + addressModel.cityName + addressModel.cantonName;
            // Only the inline editor path updates the model here, and hasInitAddressEdit is false
            // for electronic invoices, so a region pick then only updates mAddressArea.
            if (!StringUtil.emptyOrNull(mAddressArea) && hasInitAddressEdit()) {
                dispatchModel.setAddressModel(addressModel);
                sendCheckAddressValid();
            }
        }
    };
    /**
     * Owner fragment set through setParentFrgt; onDispatchPickerClosed forwards to it when it
     * implements DispatchListener.
     */
    protected Fragment mParentFrgt;
    protected int mParentFrgtRequestCode;
    /**
     * View that requestDefaultFocus gives focus to; nothing happens while it is null.
     */
    protected View defaultFocusView;

    /**
     * Stores the owning fragment and its request code; both are read later, not copied.
     */
    public void setParentFrgt(Fragment parentFrgt, int parentFrgtRequestCode) {
        mParentFrgt = parentFrgt;
        mParentFrgtRequestCode = parentFrgtRequestCode;
    }

    protected Fragment getParentFrgt() {
        return mParentFrgt;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the page layout with no parent, so the returned view is not attached to the
        // container here and layout params of its XML root are not applied against it.
        return inflater.inflate(1526923279, null);
    }

    /**
     * Skips the call when the fragment is detached, since the soft input helper needs a window.
     */
    protected void hideInputMethodWindows() {
        if (getActivity() != null) {
            CtripInputMethodManager.hideSoftInput(this);
        }
    }

    /**
     * 按优先级设置selectDispatchActivity
     */
    private void resolveDispatchActivity(boolean needUpdateActivityType) {
        // Activity selection is redone only when none is chosen yet or the caller forces it;
        // applying BOSS first and DIAMOND second lets the diamond offer override for diamond
        // members, and each apply only changes the selection when that type exists in the offered
        // map.
        EFlightDispatchActivityType selectActivityType = dispatchModel.selectDispatchActivity.activityType;
        if (EFlightDispatchActivityType.NULL == selectActivityType || needUpdateActivityType) {
            //默认兜底逻辑为仅配置常规
            applyDispatchActivityByType(EFlightDispatchActivityType.BOSS_ACTIVITY);
            if (FlightUtil.isDiamondMember()) {
                applyDispatchActivityByType(EFlightDispatchActivityType.DIAMOND_ACTIVITY);
            }
        }
        // Normalises whatever is selected through the fallback chain; for example, if neither BOSS
        // nor DIAMOND is offered and the selection is still NULL, the default activity from the
        // import model or from DispatchUtil is used instead.
        dispatchModel.selectDispatchActivity = getDispatchActivityByType(dispatchModel.selectDispatchActivity.activityType);
    }

    /**
     * Replaces the selection only when the map offers that type, so a missing type leaves the
     * earlier choice in place.
     */
    private void applyDispatchActivityByType(EFlightDispatchActivityType type) {
        if (dispatchImportContentModel.dispatchActivityModelMap.containsKey(type)) {
            dispatchModel.selectDispatchActivity = dispatchImportContentModel.dispatchActivityModelMap.get(type);
        }

    }

    /**
     * Silently does nothing until both models exist; passing false keeps an activity the user
     * already chose.
     */
    protected void loadDispatchActivityInfo() {
        if (dispatchImportContentModel != null && dispatchModel != null) {
            resolveDispatchActivity(false);
            LogUtil.d("FlightDispatch", "初始化 activity type = " + dispatchModel.selectDispatchActivity);
        }
    }

    /***
     * 从数据库中获取地址
     */
    protected void restoreAddressModel() {
        // Puts the address saved in the invoice session into the slot for the current delivery
        // type, then empties that slot again when DispatchTypeUtil says this type may not reuse
        // the last address; other delivery types are left alone. Any exception is only printed, so
        // the model may be left half updated.
        try {
            //设置地址信息
            CustomerAddressItemModel h5saveAddressModel = FlightInvoiceSession.getInstance().getCustomerAddressItemModel("");
            if (h5saveAddressModel != null) {
                if (dispatchModel.selectDispatchType == EFlightDeliveryType.eExpress) {
                    dispatchModel.selectExpressAddressModel = h5saveAddressModel;
                } else if (dispatchModel.selectDispatchType == EFlightDeliveryType.eDelivery) {
                    dispatchModel.selectDeliveryAddressModel = h5saveAddressModel;
                }
                FlightActionLogUtil.logTrace("o_flt_dev_address", h5saveAddressModel, "从数据库读取地址");
            }
            // Runs after the restore on purpose, so an unsupported type always ends with an empty
            // address model even when one was found in the session.
            if (!DispatchTypeUtil.isSupportLastAddress(dispatchModel)) {
                if (dispatchModel.selectDispatchType == EFlightDeliveryType.eExpress) {
                    dispatchModel.selectExpressAddressModel = new CustomerAddressItemModel();
                } else if (dispatchModel.selectDispatchType == EFlightDeliveryType.eDelivery) {
                    dispatchModel.selectDeliveryAddressModel = new CustomerAddressItemModel();
                }
                FlightActionLogUtil.logTrace("o_flt_dev_address", "", "数据库地址无效");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both models set; the group starts hidden and refreshInvoiceTitleGroup at the end
     * decides whether it shows.
     */
    public void initInvoiceTitleGroup() {
        //初始定义
        invoiceTitleGroup.setVisibility(View.GONE);
        invoiceTitleGroup.setPersonalTaxNOHint(dispatchImportContentModel.personalTaxNOHint);
        invoiceTitleGroup.setCompanyTaxNOHint(dispatchImportContentModel.companyTaxNOHint);
        invoiceTitleGroup.setGovernmentTaxNOHint(dispatchImportContentModel.governmentTaxNOHint);
        invoiceTitleGroup.setGovernmentLabel(DispatchUtil.getInvoiceTitleGovernmentLabel(dispatchModel.invoiceInfoViewModel));
        invoiceTitleGroup.setGovernmentLabelSwitch(DispatchUtil.getInvoiceTitleGovernmentLabelSwitch(dispatchModel.invoiceInfoViewModel));
        invoiceTitleGroup.setTaxNOAssociateLabel(DispatchUtil.getInvoiceTaxNOPopLabel(dispatchModel.invoiceInfoViewModel));
        invoiceTitleGroup.setTaxNOAssociateLabelSwitch(DispatchUtil.getInvoiceTaxNOPopLabelSwitch(dispatchModel.invoiceInfoViewModel));
        invoiceTitleGroup.setViewModel(dispatchModel.invoiceInfoViewModel);
        invoiceTitleGroup.setInvoiceTitleClickListener(this);
        boolean supportAllInvoiceTitleValue = false;
        final String ALL_INCOICE_TITLE_KEY = "MultiInvoiceChooseSetting";
        // Multi-title choice is enabled only when this static data value is exactly "1"; a
        // missing, empty or other value keeps it off.
        String value = IncrementDBUtil.getTableFlightStaticDataByKey(ALL_INCOICE_TITLE_KEY);
        if (!StringUtil.emptyOrNull(value)) {
            supportAllInvoiceTitleValue = value.equals("1");
        }
        invoiceTitleGroup.setSupportAllInvoiceTitle(supportAllInvoiceTitleValue);
        refreshInvoiceTitleGroup();
    }

    /**
     * A null list is ignored; otherwise passengers are merged into the title list and the group
     * redrawn.
     */
    public void updateInvoiceTitleList(ArrayList<CtripPassengerModel> passengerModels) {
        if (passengerModels != null) {
            dispatchModel.invoiceInfoViewModel.updateTitleListWithPassengers(passengerModels);
            refreshInvoiceTitleGroup();
        }
    }

    /**
     * Visibility follows isSupportInvoice, and titles are only redrawn while the group is shown.
     */
    public void refreshInvoiceTitleGroup() {
        if (dispatchModel.invoiceInfoViewModel.isSupportInvoice) {
            invoiceTitleGroup.setVisibility(View.VISIBLE);
            invoiceTitleGroup.refreshTitles();
        } else {
            invoiceTitleGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Empty hook for subclasses; refreshDispatchTypeAndAddressView calls it with the matching
     * invoice type, which may be null.
     */
    public void refreshDispatchByInvoiceTypeChanged(FlightInvoiceTypeViewModel invoiceTypeViewModel) {
    }

    protected CharSequence genDispatchTypeDisplayResult() {
        return DispatchUtil.genDispatchTypeResultForDisplay(dispatchImportContentModel, dispatchModel);
    }

    /**
     * The layout is always shown, but the value text is set only when the bar exists in the
     * subclass layout.
     */
    protected void displayDispatchResultType() {
        dispatchTypeLayout.setVisibility(View.VISIBLE);
        if (dispatchTypeBar != null) {
            dispatchTypeBar.setValueText(genDispatchTypeDisplayResult());
        }
    }


    //------------配送日期等---------------
    protected void displayDispatchDateByDispatchType() {
        // The date row shows only when a date is selected and the type has both a start and end
        // date; its text prefers the type's remark from the import model and falls back to a text
        // built from the selected date, and if both are empty the row is hidden.
        String expressStartDate = dispatchImportContentModel.getExpressStartDateByDispatchType(dispatchModel.selectDispatchType);
        String expressEndDate = dispatchImportContentModel.getExpressEndDateByDispatchType(dispatchModel.selectDispatchType);
        if (!StringUtil.isEmpty(dispatchModel.selectedDispatchDate) && !StringUtil.isEmpty(expressStartDate) && !StringUtil.isEmpty(expressEndDate)) {
            String expressTimeShowInfo = dispatchImportContentModel.getExpressRemarkByDispatchTypeForDisplay(dispatchModel.selectDispatchType, dispatchModel.selectedDispatchDate);
            if (TextUtils.isEmpty(expressTimeShowInfo)) {
                expressTimeShowInfo = FlightCommonUtil.getExpressTimeShowInfo(dispatchModel.selectedDispatchDate);
            }
            if (StringUtil.isEmpty(expressTimeShowInfo)) {
                dispatchDateLayout.setVisibility(View.GONE);
            } else {
                String dispatchDateLabel = dispatchModel.getDispatchDateLabelByDeliveryType(dispatchModel.selectDispatchType);
                dispatchDateLayout.setVisibility(View.VISIBLE);
                // Needs an attached activity for the context and the icon drawable; the row text
                // joins the date text, a "change date" action and the type's date label.
                CharSequence charSequence = DispatchUtil.getDispatchSequentialAppendContent(getActivity(), ContextCompat.getDrawable(getActivity(), 1593966790),
                        expressTimeShowInfo, "修改日期", dispatchDateLabel);
                dispatchDateBar.setValueText(charSequence);
            }
        } else {
            dispatchDateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only checks that the argument is non-null; the remembered date is looked up for
     * dispatchModel.selectDispatchType, and when none exists a default is generated from the
     * import model and the current selection.
     */
    protected void resetSelectedDispatchDateByDeliveryType(EFlightDeliveryType deliveryType) {
        if (deliveryType != null) {
            final String selectDate = dispatchModel.getSelectedDispatchDateByDeliveryType(dispatchModel.selectDispatchType);
            dispatchModel.selectedDispatchDate = selectDate;
            if (StringUtil.isEmpty(selectDate)) {
                //没有已选日期时，生成默认值
                String defaultDispatchDate = DispatchUtil.genDispatchDateByDeliveryType(dispatchImportContentModel, dispatchModel);
                dispatchModel.selectedDispatchDate = defaultDispatchDate;
            }
        }
    }

    //------------配送日期等---------------end

    protected abstract void initValue();

    /**
     * Linear search for the first original invoice type equal to the selected one; if none
     * matches, the hook receives null.
     */
    public void refreshDispatchTypeAndAddressView() {
        FlightInvoiceTypeViewModel vm = null;
        for (FlightInvoiceTypeViewModel viewModel : orignalInvoiceTypeInfoList) {
            if (viewModel.invoiceType == dispatchModel.invoiceInfoViewModel.selectedInvoiceType) {
                vm = viewModel;
                break;
            }
        }
        refreshDispatchByInvoiceTypeChanged(vm);
    }

    /**
     * Returns true when the cached list has addresses, and also when the address read has not
     * finished successfully, so an unknown state still opens the list; it is false only after a
     * successful load that gave a null or empty list.
     */
    protected boolean haveAddress() {
        ArrayList<CustomerAddressItemModel> addresses = CtripAddressManager.getInstance().getAddressList();
        if (addresses != null && !addresses.isEmpty()) {
            return true;
        } else {
            if (CtripAddressManager.getInstance().getLoadingState(OperateStateEnum.Read,
                    null) != DownloaderStateEnum.isLoadingSuccess) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves through the inline editor child fragment found by its class name tag; when that editor
     * is absent nothing is saved and the callback is never called.
     */
    public void sendAddAddress(OnAddressOperateInterface onAddressOperateInterface) {
        AddressEditForDispatch addressEditForDispatch = (AddressEditForDispatch) getChildFragmentManager().findFragmentByTag(AddressEditForDispatch.class.getName());
        if (addressEditForDispatch != null) {
            addressEditForDispatch.setOnAddressOperateInterface(onAddressOperateInterface);
            addressEditForDispatch.doSaveAddressAction();
        }
    }

    /**
     * Electronic invoices never use the inline editor; otherwise the child manager is only queried
     * while the fragment is added, and the result is whether the editor fragment is present.
     */
    public boolean hasInitAddressEdit() {
        if (FlightDispatchInvoiceUtil.isEInvoiceType(dispatchModel.invoiceInfoViewModel.selectedInvoiceType)) {
            return false;
        }
        AddressEditForDispatch addressEditForDispatch =
                isAdded() ? (AddressEditForDispatch) getChildFragmentManager().findFragmentByTag(AddressEditForDispatch.class.getName()) : null;
        return addressEditForDispatch != null;
    }

    /**
     * Removes the inline editor child fragment if it is present; nothing happens otherwise.
     */
    public void removeAddressEdit() {
        AddressEditForDispatch addressEditForDispatch = (AddressEditForDispatch) getChildFragmentManager().findFragmentByTag(AddressEditForDispatch.class.getName());
        if (addressEditForDispatch != null) {
            CtripFragmentExchangeController.removeFragment(getChildFragmentManager(), addressEditForDispatch);
        }
    }

    /**
     * 按类型取配送活动，取不到时依次回退到默认活动
     */
    private DispatchActivityModel getDispatchActivityByType(EFlightDispatchActivityType type) {
        // A NULL type skips the map even if it has a NULL key; the import model's default is used
        // only when its own type is not NULL, and otherwise DispatchUtil picks one from the map.
        Map<EFlightDispatchActivityType, DispatchActivityModel> dispatchActivityModelMap = dispatchImportContentModel.dispatchActivityModelMap;
        if (type != EFlightDispatchActivityType.NULL && dispatchActivityModelMap.containsKey(type)) {
            return dispatchActivityModelMap.get(type);
        }
        if (dispatchImportContentModel.defaultDispatchActivity != null && dispatchImportContentModel.defaultDispatchActivity.activityType != EFlightDispatchActivityType.NULL) {
            return dispatchImportContentModel.defaultDispatchActivity;
        }
        return DispatchUtil.getDefaultDispatchActivity(dispatchActivityModelMap);
    }

    @Override
    public void onSingleBtnClick(String tag) {
        // Other tags are ignored; the matching one logs the click and rebuilds the section from
        // initValue onward.
        if (TAG_CHECK_DISPATCH_ADDRESS.equals(tag)) {
            CtripActionLogUtil.logCode("c_dialog_sf");
            refreshAllDispatchInfo();

        }
    }

    /**
     * Returns true for diamond members; for others it shows the subclass error dialog with the
     * DISPATCH_DIALOG_ERROR tag and returns false so the caller can undo the choice.
     */
    private boolean checkDiamondMemberRequired() {
        boolean isDiamondMember = true;
        if (!FlightUtil.isDiamondMember()) {
            String title = getString(R.string.flight_booking_tip_title);
            String content = getString(1510539267);
            showErrorInfo(title, content, true, true, FlightUtil.DISPATCH_DIALOG_ERROR);
            isDiamondMember = false;
        }
        return isDiamondMember;
    }

    /**
     * Used by the host to put focus on the subclass-chosen view.
     */
    public void requestDefaultFocus() {
        if (defaultFocusView != null) {
            defaultFocusView.requestFocus();
        }
    }

    /**
     * Opens the invoice title list in select mode with the current title, tax number and page
     * variant in the arguments; the chosen title comes back through titleSelectInterface, not
     * through this fragment.
     */
    private void gotoInvoiceTitleList(String defaultInvoiceTitleValue, String selectTaxNumber, FlightDispatchProxyInterface.InvoiceTitleSelectInterface titleSelectInterface) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_of_show_type", FlightInvoiceTitleListFragment.ShowType.SELECT.ordinal());
        bundle.putString("key_of_title_data", defaultInvoiceTitleValue);
        bundle.putString("key_of_title_type_data", selectTaxNumber);
        bundle.putInt("key_of_dispatch_type", dispatchType);
        FlightInvoiceTitleListFragment invoiceTitleFragment = FlightInvoiceTitleListFragment.getNewInstance(bundle);
        invoiceTitleFragment.setPageCodeToReset(mPageCodeToReset);
        invoiceTitleFragment.setInvoiceTitleSelectInterface(titleSelectInterface);
        gotoFragmentWithoutAnim(invoiceTitleFragment, "FlightInvoiceTitleListFragment");
    }

    /**
     * Must be called while attached, as the activity is used directly; the fragment is added with
     * the controller's animation.
     */
    protected void gotoFragment(Fragment fragment, String tag) {
        if (getActivity().getSupportFragmentManager() != null) {
            CtripFragmentExchangeController.addFragment(getActivity().getSupportFragmentManager(), fragment, tag);
        }
    }

    /**
     * Same as gotoFragment without animation, and a detached fragment simply opens nothing.
     */
    protected void gotoFragmentWithoutAnim(Fragment fragment, String tag) {
        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            CtripFragmentExchangeController.addWithoutAnimFragment(getActivity().getSupportFragmentManager(), fragment, tag);
        }
    }

    /**
     * An empty string means valid, and it is also returned whenever invoices are not supported,
     * since the title model is then not checked.
     */
    public String checkInvoiceTitleValid() {
        String errorMsg = "";
        if (dispatchModel.invoiceInfoViewModel.isSupportInvoice) {
            errorMsg = dispatchModel.invoiceInfoViewModel.checkTitleValid();
        }
        return errorMsg;
    }

    /**
     * Clears any earlier prompt position first so a pass by checkAddress leaves -1 and no anchor;
     * returns whatever the subclass check returns.
     */
    public int checkDispatchData() {
        //检查入口
        resetPromptLocation();
        return checkAddress();
    }

    public int getPromptLocationInWindow() {
        return promptLocationInWindow;
    }

    public View getAnchorView() {
        return anchorViewInWindow;
    }

    /**
     * Does nothing when haveAddress is false; otherwise it restarts the address download if the
     * last read did not succeed, and opens the list with the current address and delivery type
     * preselected.
     */
    protected void go2AddressList() {
        if (haveAddress()) {
            if (CtripAddressManager.getInstance().getLoadingState(OperateStateEnum.Read, null) != DownloaderStateEnum.isLoadingSuccess) {
                CtripAddressManager.getInstance().download(false);
            }
            AddressListForFlight addressListFragment = AddressListForFlight.newInstance(dispatchModel.getAddressModel(), dispatchModel.selectDispatchType);
            addressListFragment.setPageCodeToReset(mPageCodeToReset);
            addressListFragment.setOnSaveButtonClickListener(new FlightDispatchProxyInterface.OnAddressListSaveSelectedClickListener() {
                @Override
                public void OnAddressListSaveButtonClicked(CustomerAddressItemModel value) {
                    boolean isNeedRecheck = needAddressRecheck(value);
                    dispatchModel.setAddressModel(value);
                    if (isNeedRecheck) {
                        sendCheckAddressValid();
                    }
                    // Unlike the edit and add paths, a saved choice refreshes the detail view
                    // rather than the inline editor.
                    refreshDispatchDetailShow();
                    CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(), "AddressListForFlight");
                }
            });
            addressListFragment.setOnAddressOperateInterface(new OnAddressOperateInterface() {

                @Override
                public void onAddressEditClicked(CustomerAddressItemModel addressModel) {
                    //关闭页面
                    setAddressAndRefresh(addressModel);
                    CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(), "AddressListForFlight");
                }

                @Override
                public void onAddressDelectClicked(int inforID) {//处于选中态的地址被删除，需要取消保存
                    if (dispatchModel.selectExpressAddressModel != null) {
                        if (inforID == dispatchModel.selectExpressAddressModel.inforID) {
                            setAddressAndRefresh(new CustomerAddressItemModel());
                        } else if (dispatchModel.selectExpressAddressModel != null && dispatchModel.selectExpressAddressModel.inforID == 0) {
                            if (!haveAddress()) {//没有地址需要取消保存
                                setAddressAndRefresh(new CustomerAddressItemModel());
                                return;
                            }
                        }
                    }
                }

                @Override
                public void onAddressAddClicked(CustomerAddressItemModel address) {
                    // Both validity flags are cleared after needAddressRecheck, so a newly added
                    // address counts as unconfirmed even when no request is sent.
                    boolean isNeedRecheck = needAddressRecheck(address);
                    dispatchModel.setAddressModel(address);
                    dispatchModel.isAddressCheckedValid = false;
                    dispatchModel.isSFAddressCheckedValid = false;
                    if (isNeedRecheck) {
                        sendCheckAddressValid();
                    }
                    refreshAddressEdit();
                    CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(), "AddressListForFlight");
                }
            });
            if (getActivity() != null) {
                gotoFragmentWithoutAnim(addressListFragment, "AddressListForFlight");
            }
        }
    }

    /**
     * Registers two native methods for the React Native address page opened by go2AddressEdit,
     * each reporting success or failure back through the page callback.
     */
    private void registerDeliveryAddressRNMethods() {
        registerNativeMethod4RN("flight_rn_delete_delivery_address", new RNFlightNativeMethod() {
            @Override
            public void execute(JSONObject param, final Callback callback) {
                // Deletes the address with the given infoID on the server, then applies the same
                // clearing rules as the list fragment's delete handler before answering the page.
                final int infoID = FlightJsonParser.getFromJSON(param, "infoID", Integer.class);
                CommonInfoSender.getInstance().sendDeleteAddress(infoID, new ICommonInfoSotpCallback() {
                    @Override
                    public void onResponse(String resultCode, BusinessResponseEntity response, SOTPClient.SOTPError error) {
                        if (error == null) {
                            if (null != dispatchModel.selectExpressAddressModel) {
                                if (infoID == dispatchModel.selectExpressAddressModel.inforID) {
                                    setAddressAndRefresh(new CustomerAddressItemModel());
                                } else if (dispatchModel.selectExpressAddressModel != null && dispatchModel.selectExpressAddressModel.inforID == 0) {
                                    if (!haveAddress()) {//没有地址需要取消保存
                                        setAddressAndRefresh(new CustomerAddressItemModel());
                                    }
                                }
                            }
                            if (null != callback) {
                                callback.invoke(CRNPluginManager.buildSuccessMap(""));
                            }
                        } else {
                            if (null != callback) {
                                // On failure the page gets a failed map with the server error
                                // text, plus the error code as a second argument.
                                callback.invoke(CRNPluginManager.buildFailedMap("", error.errorInfo), error.errorCode);
                            }
                        }
                    }
                });
            }
        });
        registerNativeMethod4RN("flight_rn_save_delivery_address", new RNFlightNativeMethod() {
            @Override
            public void execute(JSONObject param, final Callback callback) {
                // The page sends the whole address as JSON, which is mapped into the address
                // model; after a successful server edit it becomes the selected address.
                final CustomerAddressItemModel addressModel = JSON.parseObject(param.toString(), CustomerAddressItemModel.class);
                CommonInfoSender.getInstance().sendEditAddress(addressModel, "2", new ICommonInfoSotpCallback() {
                    @Override
                    public void onResponse(String resultCode, BusinessResponseEntity response, SOTPClient.SOTPError error) {
                        if (error == null) {
                            setAddressAndRefresh(addressModel);
                            if (null != callback) {
                                callback.invoke(CRNPluginManager.buildSuccessMap(""));
                            }
                        } else {
                            if (null != callback) {
                                callback.invoke(CRNPluginManager.buildFailedMap("", error.errorInfo), error.errorCode);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Only acts when the React Native address experiment is on; otherwise the call does nothing.
     */
    public void go2AddressEdit() {
        if (FlightABTestUtilLocal.isDeliveryAddressUseRN()) {
            try {
                JSONObject extParams = new JSONObject();
                // Page parameters: mode 1, the numeric delivery type, no phone field focus, and
                // the current address serialised with fastjson and re-parsed as an org.json
                // object.
                extParams.put("mode", 1);
                extParams.put("deliveryType", dispatchModel.selectDispatchType.getValue());
                extParams.put("focusPhoneNum", false);
                extParams.put("address", new JSONObject(JSON.toJSONString(dispatchModel.getAddressModel())));
                String rnUrl = FlightUrls.getFlightDeliveryAddressRNUrl(extParams);
                Intent intent = new Intent(getActivity(), FlightRNFloatLayerActivity.class);
                intent.putExtra("CRN_URL", rnUrl);
                getActivity().startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Registered outside the try, so the native methods are set up even if building the
            // parameters failed and no page was opened.
            registerDeliveryAddressRNMethods();
        }
    }

    /**
     * Recheck decision first, then the model update, a request only if needed, and finally the
     * inline editor refresh.
     */
    private void setAddressAndRefresh(CustomerAddressItemModel newAddressModel) {
        boolean isNeedRecheck = needAddressRecheck(newAddressModel);
        dispatchModel.setAddressModel(newAddressModel);
        if (isNeedRecheck) {
            sendCheckAddressValid();
        }
        refreshAddressEdit();
    }

    /**
     * Decides whether a new eligibility request is needed, always comparing with the express
     * address slot, which must be non-null for a saved address.
     */
    private boolean needAddressRecheck(CustomerAddressItemModel newAddressModel) {
        boolean isNeedCheck = false;
        // inforID 0 means an unsaved address: flags are cleared and no request is sent until it is
        // saved.
        if (newAddressModel.inforID != 0) {
            // Same saved address in the same province, city and district needs a request only if
            // either flag is false; for example id 12 moving from one city ID to another falls to
            // the else branch, clears both flags and returns true.
            if (dispatchModel.selectExpressAddressModel.inforID == newAddressModel.inforID &&
                    dispatchModel.selectExpressAddressModel.provinceID == newAddressModel.provinceID &&
                    dispatchModel.selectExpressAddressModel.cityID == newAddressModel.cityID &&
                    dispatchModel.selectExpressAddressModel.cantonID == newAddressModel.cantonID) {
                if (!dispatchModel.isAddressCheckedValid || !dispatchModel.isSFAddressCheckedValid) {
                    isNeedCheck = true;
                }
            } else {
                dispatchModel.isAddressCheckedValid = false;
                dispatchModel.isSFAddressCheckedValid = false;
                isNeedCheck = true;
            }
        } else {
            dispatchModel.isAddressCheckedValid = false;
            dispatchModel.isSFAddressCheckedValid = false;
            isNeedCheck = false;
        }
        return isNeedCheck;
    }

    /**
     * A null picker item is ignored.
     */
    public void onSelectedDispatchType(FlightDispatchPickerViewModel dispatchPickerViewModel) {
        if (dispatchPickerViewModel != null) {
            onDispatchTypeSelected(dispatchPickerViewModel.dispatchType, dispatchPickerViewModel.activityType, dispatchPickerViewModel.freeTypeEnum);
        }
    }

    /**
     * Applies a delivery type chosen in the picker, together with its activity and free type.
     */
    private void onDispatchTypeSelected(EFlightDeliveryType deliveryType, EFlightDispatchActivityType selectActivity, FlightDispatchFreeTypeEnum selectFreeTypeEnum) {
        //先做拦截处理
        boolean isAddressCheckProcessed = false;
        boolean isMergeTypeChanged = false;
        //更新备份
        EFlightDeliveryType curDispatchType = dispatchModel.selectDispatchType;
        // True when leaving merge delivery for another type or when merge is chosen, even again:
        // express to merge or merge to express gives true, express to SF gives false.
        isMergeTypeChanged = (curDispatchType != deliveryType && curDispatchType == EFlightDeliveryType.eMerge) || deliveryType == EFlightDeliveryType.eMerge;

        // Set before the switch so later checks see the new type; the diamond branch restores the
        // old one when it rejects the choice.
        dispatchModel.selectDispatchType = deliveryType;
        switch (deliveryType) {
            case eSFExpress:
                CtripActionLogUtil.logCode("c_delivery_sf");
                //顺丰快递需要校验地址是否在配送范围内
                if (dispatchImportContentModel.sfAddressModel.needCheckAddressValid) {
                    if (hasInitAddressEdit()) {
                        if (!StringUtil.emptyOrNull(mAddressArea)) {
                            isAddressCheckProcessed = true;
                            sendCheckAddressValid();
                        }
                    } else if (dispatchModel.selectExpressAddressModel != null && dispatchModel.selectExpressAddressModel.inforID != 0
                            && !dispatchModel.isSFAddressCheckedValid) {
                        isAddressCheckProcessed = true;
                        sendCheckAddressValid();
                    }
                }
                break;
            case eMerge:
                CtripActionLogUtil.logCode("c_delivery_merge");
                // Merge delivery always uses the merge address provided by the import model.
                dispatchModel.selectMergeAddress = dispatchImportContentModel.mergeAddressModel;
                break;
            case eExpress:
                //基于当前达标情况确定配送方式以及逻辑，再刷新页面
                if (selectActivity == EFlightDispatchActivityType.DIAMOND_ACTIVITY) {
                    // A non-member choosing the diamond activity sees the error dialog, the
                    // previous type comes back, and the method returns before the free type, fee
                    // or views are updated.
                    boolean diamondMemberFlag = checkDiamondMemberRequired();
                    if (!diamondMemberFlag) {
                        CtripActionLogUtil.logCode("c_delivery_free");
                        dispatchModel.selectDispatchType = curDispatchType;
                        return;
                    }
                }
                // Resolved with the fallback chain, so an activity not in the map still yields
                // some activity.
                dispatchModel.selectDispatchActivity = getDispatchActivityByType(selectActivity);
                if (selectActivity != null) {
                    if (selectActivity == EFlightDispatchActivityType.GRADE_ACTIVITY) {
                        CtripActionLogUtil.logCode("c_delivery_point");
                    } else if (selectActivity == EFlightDispatchActivityType.NONE_ACTIVITY || selectActivity == EFlightDispatchActivityType.NULL || selectActivity == EFlightDispatchActivityType.GIFTCARD_ACTIVITY) {
                        CtripActionLogUtil.logCode("c_delivery_cost");
                    } else if (selectActivity == EFlightDispatchActivityType.DIAMOND_ACTIVITY) {
                        CtripActionLogUtil.logCode("c_delivery_free");
                    }
                }
                break;
            default:
                break;
        }
        // Reached for every type that was not rejected above.
        dispatchModel.selectFreeTypeEnum = selectFreeTypeEnum;
        // Avoids a second request when the SF branch already sent one; otherwise entering or
        // leaving merge delivery changes the address in use and needs a new check.
        if (!isAddressCheckProcessed && isMergeTypeChanged) {
            sendCheckAddressValid();
        }
        if (refreshDispatchFeeInterface != null) {
            refreshDispatchFeeInterface.onSelected();
        }
        // Date reset comes before the redraws so the type view and inline editor show the date for
        // the new type.
        resetSelectedDispatchDateByDeliveryType(dispatchModel.selectDispatchType);
        refreshDispatchTypeShow();
        refreshAddressEdit();
    }

    /**
     * Subclasses call this for the address row; it opens the saved address list.
     */
    protected void onSelectAddressClick() {
        go2AddressList();
    }

    protected abstract ArrayList<DispatchTypeModel> getDispatchTypeList();

    /**
     * Picker items are built from the offered options and the current selection.
     */
    protected ArrayList<FlightDispatchPickerViewModel> generateDispatchPickerList() {
        return DispatchUtil.genDispatchPickerTypeList(dispatchImportContentModel, dispatchModel);
    }

    public boolean getActive() {
        return isActive;
    }

    protected abstract void refreshDispatchDetailShow();

    protected abstract void refreshDispatchTypeShow();

    /**
     * Subclass initValue reloads values first, then the invoice-type hook redraws type and address
     * views from them.
     */
    public void refreshAllDispatchInfo() {
        initValue();
        refreshDispatchTypeAndAddressView();
    }

    @Override
    public void onTitleClick(String invoiceTitle, String taxNumber, FlightDispatchProxyInterface.InvoiceTitleSelectInterface titleSelectInterface) {
        gotoInvoiceTitleList(invoiceTitle, taxNumber, titleSelectInterface);
    }

    /**
     * The picker close is forwarded only when a parent was set and implements DispatchListener.
     */
    public void onDispatchPickerClosed() {
        if (getParentFrgt() != null && getParentFrgt() instanceof FlightDispatchProxyInterface.DispatchListener) {
            ((FlightDispatchProxyInterface.DispatchListener) getParentFrgt()).onDispatchPickerClosed();
        }
    }

    /**
     * Both flags are cleared before the request, so the address counts as unconfirmed until the
     * result arrives; cancelling other sessions of this request type leaves only the newest check
     * running.
     */
    public void sendCheckAddressValid() {
        dispatchModel.isSFAddressCheckedValid = false;
        dispatchModel.isAddressCheckedValid = false;
        String sessionId = DeliveryEligibilityChecker.getInstance().checkEligibility(dispatchModel, lastSegmentDepartDateTime, SOTPViewCallBack);
        FlightSOTPClient.cancelOtherSession("CHECKELIGIBLEDELIVERY", sessionId);
    }

    /**
     * -1 and null mean no field needs a prompt.
     */
    private void resetPromptLocation() {
        promptLocationInWindow = -1;
        anchorViewInWindow = null;
    }

    protected abstract int checkAddress();

    /**
     * Returns a string resource id and points the prompt at the invoice type bar when no type is
     * chosen, whether null or NULL; returns -1 otherwise.
     */
    public int checkInvoiceType() {
        resetPromptLocation();
        if (dispatchModel.invoiceInfoViewModel.selectedInvoiceType == null || dispatchModel.invoiceInfoViewModel.selectedInvoiceType == FlightDispatchInvoiceTypeEnum.NULL) {
            promptLocationInWindow = getLocationInWindow(invoiceTypeViewBar);
            anchorViewInWindow = invoiceTypeViewBar;
            return 1510539594;
        }
        return -1;
    }

    /**
     * Unlike checkInvoiceType it neither resets the prompt state nor sets anchorViewInWindow, so
     * the anchor keeps whatever an earlier check left; a false result from checkTitleEmpty is
     * treated as a failure.
     */
    public int checkInvoiceTitle() {
        int result = -1;
        if (dispatchModel.invoiceInfoViewModel.isSupportInvoice) {
            boolean allTitlesFilled = dispatchModel.invoiceInfoViewModel.checkTitleEmpty();
            if (!allTitlesFilled) {
                promptLocationInWindow = getLocationInWindow(invoiceTitleGroup);
                result = 1510539607;
            }
        }
        return result;
    }

    /**
     * Checked only while the email container is visible; the trimmed text gives one resource id
     * when empty and another when it fails the address format check, and both cases anchor the
     * edit text.
     */
    public int checkEmail() {
        resetPromptLocation();
        if (emailContainer.getVisibility() == View.VISIBLE) {
            String email = emailEditInfoBar.getEditorText().trim();
            if (StringUtil.emptyOrNull(email)) {
                promptLocationInWindow = getLocationInWindow(emailEditInfoBar);
                anchorViewInWindow = emailEditInfoBar.getmEditText();
                return 1510539574;
            } else if (!FlightIntlOrderPageUtil.isValidEmailAddress(email)) {
                promptLocationInWindow = getLocationInWindow(emailEditInfoBar);
                anchorViewInWindow = emailEditInfoBar.getmEditText();
                return 1510539374;
            }
        }
        return -1;
    }

    /**
     * Only SF delivery that requires a check and is not yet confirmed is handled: the selection
     * falls back to another type and the message names it, for example the first listed type's
     * display text; if that text is empty the fallback still happens but an empty string is
     * returned.
     */
    public String checkDispatchAddressAvailable() {
        if (dispatchModel.selectDispatchType == EFlightDeliveryType.eSFExpress && dispatchImportContentModel.sfAddressModel.needCheckAddressValid) {
            if (!dispatchModel.isSFAddressCheckedValid) {
                resetDispatchTypeAndActivity();
                CharSequence sfToastMessage = getCheckDispatchAddressTip();
                if (sfToastMessage == null || sfToastMessage.length() == 0) {
                    return "";
                } else {
                    return "您选择的配送地址不在顺丰快递的配送范围，已为您更改为" + sfToastMessage;
                }
            }
        }
        return "";
    }

    /**
     * A new activity model is set so loadDispatchActivityInfo resolves the activity again rather
     * than keeping the SF one.
     */
    protected void resetDispatchTypeAndActivity() {
        dispatchModel.selectDispatchActivity = new DispatchActivityModel();
        loadDispatchActivityInfo();
        // Kept as the type when getDispatchTypeList returns an empty list; in that case the fee
        // listener is not told.
        dispatchModel.selectDispatchType = EFlightDeliveryType.eNotNeedExpenseAccount;
        typeList = getDispatchTypeList();
        if (typeList.size() > 0) {
            dispatchModel.selectDispatchType = typeList.get(0).getDispatchType();
            if (refreshDispatchFeeInterface != null) {
                refreshDispatchFeeInterface.onSelected();
            }
        }
        resetSelectedDispatchDateByDeliveryType(dispatchModel.selectDispatchType);
    }

    /**
     * Overridable text for the fallback message; here it is the same display text as the type row.
     */
    protected CharSequence getCheckDispatchAddressTip() {
        return DispatchUtil.genDispatchTypeResultForDisplay(dispatchImportContentModel, dispatchModel);
    }


    //---------------------------------------------------------------------
    protected int getLocationInWindow(View view) {
        if (view == null) {
            return -1;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    /**
     * The first popup also loads extra delivery types; the calendar opens only when both the start
     * and end dates parse and the start is not after the end.
     */
    @Override
    public void onPopupDispatchDatePicker() {
        super.onPopupDispatchDatePicker();
        if (isFirstClickDispatchTypeOrDate) {
            loadExtraDispatchTypeList();
            isFirstClickDispatchTypeOrDate = false;
        }
        Calendar startCal = DateUtil.getCalendarByDateStr(dispatchImportContentModel.getExpressStartDateByDispatchType(dispatchModel.selectDispatchType));
        Calendar endCal = DateUtil.getCalendarByDateStr(dispatchImportContentModel.getExpressEndDateByDispatchType(dispatchModel.selectDispatchType));
        Calendar defaultCal = DateUtil.getCalendarByDateStr(dispatchModel.selectedDispatchDate);
        Date startDate = startCal != null ? startCal.getTime() : null;
        Date endDate = endCal != null ? endCal.getTime() : null;
        Date defaultDate = defaultCal != null ? defaultCal.getTime() : null;
        if (startDate != null && endDate != null && startDate.getTime() <= endDate.getTime()) {
            String dispatchDateChooseLabel = dispatchModel.dispatchDateChooseLabel;
            String dispatchCode = "";
            if (dispatchType == DISPATCH_FRAGMENT_DOMESTIC) {
                dispatchCode = "flight_widget_datechooser_inland";
            } else if (dispatchType == DISPATCH_FRAGMENT_GLOBAL) {
                dispatchCode = "flight_widget_datechooser_int";
            }
            FlightCalendarDialog
                    .Builder
                    .create()
                    .setContext(getActivity())
                    .setStartDate(startDate)
                    .setEndDate(FlightCommonUtil.getFirstOrLastDay(dispatchImportContentModel.getExpressEndDateByDispatchType(dispatchModel.selectDispatchType), false))
                    .setSelectedDate(defaultDate)
                    .setTip(dispatchDateChooseLabel)
                    .setCallback(mDispatchDatePickListener)
                    .build()
                    .show(mPageCodeToReset, dispatchCode);
            FlightActionLogUtil.logCodeForCommonAction("c_dispatch_date");
        }
    }

    /**
     * The check runs only when the invalid-label text exists and its switch is on, invoices are
     * supported, and the user has not already chosen to go on after a warning.
     */
    public boolean checkInvoiceTaxNumberValid() {

        boolean isValid = true;
        String invoiceTaxNOInvalidLabel = DispatchUtil.getInvoiceTaxNOInvalidLabel2(dispatchModel.invoiceInfoViewModel);
        boolean isInvoiceSwitchOpen = DispatchUtil.getInvoiceTaxNOInvalidLabel2Switch(dispatchModel.invoiceInfoViewModel);
        if (StringUtil.isNotEmpty(invoiceTaxNOInvalidLabel) && isInvoiceSwitchOpen) {
            if (dispatchModel.invoiceInfoViewModel.isNotifyTaxNumberValidResult) {
                FlightActionLogUtil.logTrace("o_flt_dev_dispatch_check", "", "纳税人识别号已校验过一次，不再校验");
            }
            if (dispatchModel.invoiceInfoViewModel.isSupportInvoice) {
                if (!dispatchModel.invoiceInfoViewModel.isNotifyTaxNumberValidResult) {
                    int errorIndex = dispatchModel.invoiceInfoViewModel.checkInvoiceTaxNumberValid();
                    String invoiceTaxNOInvalidActionLabel = DispatchUtil.getInvoiceTaxNOInvalidActionLabel(dispatchModel.invoiceInfoViewModel);
                    // An index of 0 or more marks the invalid title: the two-button dialog is
                    // shown, that title is flagged in the group, and false is returned; the answer
                    // comes back through onNegtiveBtnClick or onPositiveBtnClick.
                    if (errorIndex >= 0 && getResources() != null) {
                        // The label's bracketed parts are shown highlighted in the given colour,
                        // and the right button text gets the action label appended on a new line.
                        showErrorInfo(getResources().getString(1526988800), DispatchUtil.getDispatchFormatedContentWidthSeparator(invoiceTaxNOInvalidLabel, '[', ']', "#fd8231"), getResources().getString(1526988801),
                                DispatchUtil.getDispatchAppendContentWidthNewline(getContext(), getResources().getString(1526988802), "（" + invoiceTaxNOInvalidActionLabel + "）"), true, true, FlightUtil.DISPATCH_INVOICE_TAX_NUMBER_INVALID);
                        invoiceTitleGroup.setTaxNumberInvalidIndex(errorIndex);
                        FlightActionLogUtil.logCodeForCommonAction("c_taxno_invalid_show");
                        return false;
                    }
                }
            }
        } else {
            FlightActionLogUtil.logTrace("o_flt_dev_dispatch_check", "", "纳税人识别号校验开关关闭");
        }
        // Reached on every path that did not fail; isValid is never changed, so this method
        // returns false only from the dialog branch.
        if (dispatchModel.invoiceInfoViewModel.isSupportInvoice) {
            FlightOrderActionLogUtil.logTraceForInvoiceTaxNo(dispatchModel.invoiceInfoViewModel);
        }
        return isValid;
    }
    //---------------------------------------------------------------------

    public void setInvoiceTaxNubmerValidResultInterface(FlightDispatchProxyInterface.InvoiceTaxNubmerValidResultInterface taxNubmerValidResultInterface) {
        iTaxNubmerValidResultInterface = taxNubmerValidResultInterface;
    }

    public void setInvoiceTypeChangedInterface(FlightDispatchProxyInterface.InvoiceTypeChangedInterface interfaceInstance) {
        this.iInvoiceTypeChangedInterface = interfaceInstance;
    }

    /**
     * Sets the listing text and shows the fee tip only when asked, logging each time it is shown.
     */
    public void onContentListingChanged(CharSequence content, boolean showFeeTip) {
        this.dispatchContentListingContent.setText(content);
        this.dispatchContentListingTips.setVisibility(showFeeTip ? View.VISIBLE : View.GONE);
        if (showFeeTip) {
            CtripActionLogUtil.logCode("s_delivery_MileageCashNot");
        }
    }

    /**
     * Subclass dialog with a title and multi-line content; used for the diamond member error.
     */
    protected abstract void showErrorInfo(String title, String mutilRowsContent, boolean cancel, boolean haveInfoIcon, String tag);

    /**
     * Two-button dialog shown only while attached; this fragment is the callback, so button clicks
     * return through onNegtiveBtnClick and onPositiveBtnClick with the same tag.
     */
    protected void showErrorInfo(CharSequence title, CharSequence content, CharSequence leftText, CharSequence rightText, boolean cancel, boolean haveCloseIcon, String tag) {
        if (getActivity() != null) {
            CtripDialogExchangeModel dialogExchangeModel;
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                    CtripDialogType.EXCUTE, tag);
            builder.setHasTitle(true).setDialogTitle(title).setDialogContext(content).setNegativeText(leftText)
                    .setPostiveText(rightText).setSpaceable(cancel).setBackable(haveCloseIcon).setTag(tag);
            dialogExchangeModel = builder.creat();
            CtripDialogManager.showDialogFragment(getFragmentManager(), dialogExchangeModel, this, getActivity());
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        // For the tax number dialog, going back highlights the invalid title in the group and lets
        // the host undo the step.
        if (!StringUtil.isEmpty(tag) && tag.equals(FlightUtil.DISPATCH_INVOICE_TAX_NUMBER_INVALID)) {
            if (invoiceTitleGroup != null) {
                invoiceTitleGroup.handleTaxNumberInvalidView(invoiceTitleGroup.getTaxNumberInvalidIndex());
            }
            if (iTaxNubmerValidResultInterface != null) {
                iTaxNubmerValidResultInterface.handleBackwardStep();
            }
            FlightActionLogUtil.logCodeForCommonAction("c_taxno_invalid_backward");
        }
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        // Setting the flag makes later calls to checkInvoiceTaxNumberValid skip the check, so the
        // warning is shown once before the host moves forward.
        if (!StringUtil.isEmpty(tag) && tag.equals(FlightUtil.DISPATCH_INVOICE_TAX_NUMBER_INVALID)) {
            //false表示优先保证要票，true表示忽略正确性校验
            dispatchModel.invoiceInfoViewModel.isNotifyTaxNumberValidResult = true;
            if (iTaxNubmerValidResultInterface != null) {
                iTaxNubmerValidResultInterface.handleForwardStep();
            }
            FlightActionLogUtil.logCodeForCommonAction("c_taxno_invalid_forward");
        }
    }

}

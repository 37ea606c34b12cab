/*
 * A delivery-options screen for a flight booking, built as an abstract fragment. It shows a
 * delivery-type row, an address row or an inline address editor, an invoice-type row, invoice
 * titles and an email field. All choices live in dispatchModel, and the offered options come from
 * dispatchImportContentModel; both are read from the fragment arguments in onCreate. onCreate
 * picks defaults and sends an address-eligibility request, and onCreateView then binds the rows.
 * User picks and server replies write into dispatchModel and then call the refresh methods. Hosts
 * call checkDispatchData before submitting; it returns a message resource id, or -1 when
 * everything passes.
 */
package ctrip.android.flight.dispatch.common.dispatch;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.CtripServerInterfaceNormal;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.flight.data.session.FlightInvoiceSession;
import ctrip.android.flight.dispatch.R;
import ctrip.android.flight.dispatch.common.address.AddressEditForDispatch;
import ctrip.android.flight.dispatch.common.address.AddressEditForFlight;
import ctrip.android.flight.dispatch.common.address.AddressListForFlight;
import ctrip.android.flight.dispatch.common.fragment.FlightDispatchPickerForGlobal;
import ctrip.android.flight.dispatch.common.view.FlightAddressEditBaseView;
import ctrip.android.flight.dispatch.common.view.FlightInvoiceTitleGroup;
import ctrip.android.flight.sender.common.model.FlightDispatchPickerViewModel;
import ctrip.android.flight.sender.common.sender.FlightCommonSender;
import ctrip.android.flight.sender.inland.model.FlightInvoiceTypeViewModel;
import ctrip.android.flight.view.common.dispatch.DispatchTypeUtil;
import ctrip.android.flight.view.common.dispatch.DispatchUtil;
import ctrip.android.flight.view.common.dispatch.FlightDispatchMainFrgt;
import ctrip.android.flight.view.common.dispatch.FlightDispatchProxyInterface;
import ctrip.android.flight.view.common.util.DispatchActivityModel;
import ctrip.android.flight.view.common.util.FlightCommonUtil;
import ctrip.android.flight.view.common.util.FlightStringUtil;
import ctrip.android.flight.view.inland.fragment.FlightUtil;
import ctrip.android.flight.viewmodel.DispatchImportContentModel;
import ctrip.android.flight.viewmodel.DispatchModel;
import ctrip.android.flight.viewmodel.dispatch.FlightDispatchInvoiceTypeEnum;
import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.imm.CtripInputMethodManager;
import ctrip.android.personinfo.DownloaderStateEnum;
import ctrip.android.personinfo.OperateStateEnum;
import ctrip.android.personinfo.address.CtripAddressManager;
import ctrip.android.personinfo.address.view.OnAddressOperateInterface;
import ctrip.android.personinfo.passenger.PersonUtil;
import ctrip.android.personinfo.passenger.model.CtripPassengerModel;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.widget.CtripEditableInfoBar;
import ctrip.base.logical.component.widget.CtripInfoBar;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.cache.SessionCache;
import ctrip.business.system.model.CustomerAddressItemModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.enumclass.EFlightDeliveryType;
import ctrip.enumclass.EFlightDispatchActivityType;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;

import java.util.ArrayList;
import java.util.Map;

public abstract class FlightGlobalDispatchFragment extends FlightDispatchMainFrgt implements View.OnClickListener, FlightInvoiceTitleGroup.InvoiceTitleClickListener, CtripCustomerFragmentCallBack, CtripSingleDialogFragmentCallBack{
	/**
	 * Passed to the constructor as dispatchType. onClick only tells DOMESTIC and GLOBAL apart, to
	 * choose a log code; FREETRIP gets no log code there.
	 */
	public final static byte DISPATCH_FRAGMENT_DOMESTIC = 1;
	public final static byte DISPATCH_FRAGMENT_GLOBAL = 2;
	public final static byte DISPATCH_FRAGMENT_FREETRIP = 3;
	/**
	 * Dialog tag for the eSFExpress out-of-range notice. onSingleBtnClick matches this tag to
	 * rebuild all delivery info after the user dismisses the notice.
	 */
	public static final String TAG_CHECK_DISPATCH_ADDRESS = "TAG_OVER_PRICE_DIALOG";
	/**
	 * 配送类型选择栏
	 */
	protected CtripInfoBar dispatchTypeLayout;
	/**
	 * 配送详情展示栏
	 */
	protected CtripInfoBar dispatchAddressLayout;
	/**
	 * Wraps the address row. refreshDispatchTypeShow shows it for the eExpress, eDelivery and
	 * eSFExpress types and hides it for the others.
	 */
	protected LinearLayout dispatchAddressContainer;
	/**
	 * 合并配送详情展示栏（若需要）
	 */
	protected CtripInfoBar dispatchMergeAddressLayout;
	/**
	 * 报销类型选择栏
	 */
	protected CtripInfoBar invoiceTypeInfoBar;
	/**
	 * Invoice title selector. It is shown only when
	 * dispatchModel.invoiceInfoViewModel.isSupportInvoice is true, and its edits open the title
	 * list through onTitleEditClick.
	 */
	protected FlightInvoiceTitleGroup invoiceTitleGroup;
	/**
	 * Host frame for the inline AddressEditForDispatch child fragment, which refreshAddressEdit
	 * attaches when the user has no saved address.
	 */
	protected FrameLayout initAddressEdit_layout;

	/**默认焦点视图*/
	private View defaultFocusView;

	/**
	 * 可选配送类型列表
	 */
	protected ArrayList<DispatchTypeModel> typeList = new ArrayList<DispatchTypeModel>();

	/**
	 * Receives the trimmed email text each time the email field loses focus.
	 */
	protected FlightDispatchProxyInterface.InvoiceEmailChangeListener invoiceEmailChangeListener;
	private View globalEmailContainer;
	private CtripEditableInfoBar emailEditInfoBar;
	private TextView emailInfoText;

	/**
	 * Invoice type names in the same order as invoiceTypeInfoList. loadInvoiceTypeList relies on
	 * this to fall back to index 0 for both.
	 */
	private ArrayList<String> invoiceTypeNameList = new ArrayList<String>();

	protected String departDateTime = "";
	protected String departCityName = "";
	protected String arriveDateTime = "";
	protected String returnArriveDateTime = "";
	/**
	 * Sent along with each eligibility request in sendCheckAddressValid.
	 */
	protected String lastSegmentDepartDateTime = "";//最后一段航班起飞时间
	/**
	 * Makes loadExtraDispatchTypeList run only the first time the picker is opened.
	 */
	private boolean	isFirstClickDispatchType = true;

	/**
	 * Callback from the invoice-type list. A non-null choice updates the displayed name and the
	 * selected type, and it forces invoice support on. A null choice still re-renders the invoice
	 * rows.
	 */
	private FlightReimTypeListFragment.ReimTypeListInterface reimTypeListInterface = new FlightReimTypeListFragment.ReimTypeListInterface() {

		@Override
		public void selectReimType(FlightInvoiceTypeViewModel reimTypeViewModel) {
			if (reimTypeViewModel != null) {
				displayedInvoiceType = reimTypeViewModel.invoiceName;
				dispatchModel.invoiceInfoViewModel.selectedInvoiceType = reimTypeViewModel.invoiceType;
				dispatchModel.invoiceInfoViewModel.isSupportInvoice = true;
			}
			refreshInvoiceInfoShow();
		}

	};
	/**
	 * Server-side options: supported delivery kinds, the activity map, display names, hints and
	 * invoice types. Apart from the isSelected flags set in onSelectInvoiceTypeClick, it is only
	 * read here.
	 */
	protected DispatchImportContentModel dispatchImportContentModel;
	private FlightDispatchProxyInterface.LoadExraDispatchInterface loadExraDispatchInterface;

	/**
	 * 当前显示的报销类型名称
	 */
	protected String displayedInvoiceType = "";
	/**
	 * Phone number passed from the arguments to the inline address editor.
	 */
	private String phoneNumber = "";
	/**
	 * Set to true after any click that passes the double-click guard, even when the view id
	 * matches no case. getActive reports it.
	 */
	protected boolean isActive = false;
	protected DispatchModel dispatchModel;
	/**
	 * One of the DISPATCH_FRAGMENT_* constants, fixed at construction.
	 */
	protected byte dispatchType = 0;
	/**
	 * Starts from the SUPPORT_INVOICE argument. refreshInvoiceInfoShow and
	 * refreshInvoiceTitleGroup later overwrite it with invoiceInfoViewModel.isSupportInvoice.
	 */
	protected boolean isNeedInvoice = false;
	/**
	 * When true, loadDefaultDispatchTypeList keeps a preselected type even if it is not in the
	 * offered list. The value is also forwarded to the inline address editor.
	 */
	protected boolean isChangeOrReturnTicket = false; //是否是改退签
	protected Fragment mParentFrgt;
	protected int mParentFrgtRequestCode;
	/**
	 * Label width shared by all info rows. It stays 0 if the application resources are
	 * unavailable.
	 */
	private int mLabelWidth;
	/**
	 * Notified whenever the selected type may have changed, so the host can recompute the delivery
	 * fee.
	 */
	protected FlightDispatchProxyInterface.RefreshDispatchFeeInterface refreshDispatchFeeInterface;
	/**
	 * Province, city and canton names joined from the inline editor's area pick. A non-empty value
	 * allows an eSFExpress eligibility check while the inline editor is in use.
	 */
	public String mAddressArea = "";

	/**
	 * Handles the eligibility reply; success and failure are treated the same way.
	 * sendCheckAddressValid clears isSFAddressCheckedValid before each request, so if it is still
	 * false here under eSFExpress, the type falls back to the first offered one and a notice is
	 * shown. Otherwise only the address text is redrawn.
	 */
	private CtripServerInterfaceNormal mServiceListener = new CtripServerInterfaceNormal() {

		@Override
		public void bussinessSuccess(String receivedMessageKey, ResponseModel receivedMessage,
				boolean isHistoryMessage) {
			if (dispatchModel.selectDispatchType == EFlightDeliveryType.eSFExpress
					&& dispatchModel.isSFAddressCheckedValid == false) {//顺丰配送，地址无效
				resetDispatchTypeAndActivity();
				// If the fallback type has no display name, the type is still reset but no dialog
				// appears.
				String checkDispatchAddressTip = getCheckDispatchAddressTip();
				if (!StringUtil.emptyOrNull(checkDispatchAddressTip)) {
					checkDispatchAddressTip = "您选择的配送地址不在顺丰快递的配送范围，已为您更改为" + checkDispatchAddressTip;
				}
				if (!StringUtil.emptyOrNull(checkDispatchAddressTip)) {
					FlightCommonUtil.showErrorInfo(FlightGlobalDispatchFragment.this, "", checkDispatchAddressTip, "知道了",
							false, false, TAG_CHECK_DISPATCH_ADDRESS);
				}
			} else {
				refreshDispatchDetailShow();
			}
		}

		@Override
		public void bussinessFail(String receivedMessageKey, ResponseModel receivedMessage, boolean isHistoryMessage) {
			if (dispatchModel.selectDispatchType == EFlightDeliveryType.eSFExpress
					&& dispatchModel.isSFAddressCheckedValid == false) {//顺丰配送，地址无效
				resetDispatchTypeAndActivity();
				String checkDispatchAddressTip = getCheckDispatchAddressTip();
				if (!StringUtil.emptyOrNull(checkDispatchAddressTip)) {
					checkDispatchAddressTip = "您选择的配送地址不在顺丰快递的配送范围，已为您更改为" + checkDispatchAddressTip;
				}
				if (!StringUtil.emptyOrNull(checkDispatchAddressTip)) {
					FlightCommonUtil.showErrorInfo(FlightGlobalDispatchFragment.this, "", checkDispatchAddressTip, "知道了",
							false, false, TAG_CHECK_DISPATCH_ADDRESS);
				}
			} else {
				refreshDispatchDetailShow();
			}
		}
	};

	/**
	 * type must be one of the DISPATCH_FRAGMENT_* constants.
	 */
	public FlightGlobalDispatchFragment(byte type) {
		super();
		dispatchType = type;
	}

	/**
	 * The parent is told when the picker closes, through onDispatchPickerClosed, if it implements
	 * DispatchListener.
	 */
	public void setParentFrgt(Fragment fragment, int requestCode) {
		this.mParentFrgt = fragment;
		this.mParentFrgtRequestCode = requestCode;
	}

	protected Fragment getParentFrgt() {
		return mParentFrgt;
	}

	@Override
	public void onClick(View v) {
		// The double-click guard drops rapid repeat taps. The keyboard is hidden first so it does
		// not stay over the page that opens next.
		if (!CheckDoubleClick.isFastDoubleClick()) {
			hideInputMethodWindows();

			switch (v.getId()) {
				case R.id.dispatch_select_type:
					CtripActionLogUtil.logCode("c_delivery");
					onPopupDispatchInfoPicker();
					break;
				case R.id.dispatch_select_post_layout:
					if (dispatchType == DISPATCH_FRAGMENT_DOMESTIC) {
						CtripActionLogUtil.logCode("c_delivery_address");
					} else if (dispatchType == DISPATCH_FRAGMENT_GLOBAL) {
						CtripActionLogUtil.logCode("c_delivery_region");
					}
					onSelectAddressClick();
					break;
				case R.id.invoice_type_id:
					CtripActionLogUtil.logCode("c_invoice_type");
					onSelectInvoiceTypeClick();
					break;
			}
			isActive = true;
		}
	}

	/**
	 * 隐藏键盘
	 */
	private void hideInputMethodWindows() {
		// A detached fragment has no window to hide a keyboard from.
		if (getActivity() != null) {
			CtripInputMethodManager.hideSoftInput(this);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
			if (dispatchModel != null) {
				// The SUPPORT_INVOICE argument overrides whatever invoice-support flag the
				// incoming model carried.
				dispatchModel.invoiceInfoViewModel.isSupportInvoice = isNeedInvoice;
			}
			initValue();
		}
	}

	/**
	 * The order matters: activity, then invoice type, then delivery type. The last step sends
	 * dispatchModel to the server in sendCheckAddressValid, so the activity and invoice defaults
	 * must already be set before that request is built.
	 */
	private void initValue() {
		loadDispatchActivityInfo();
		// 加载供给data渲染界面的数据
		loadInvoiceTypeList();
		// 加载供给data渲染界面的数据
		loadDefaultDispatchTypeList();
	}

	/**
	 * 加载配送优惠活动默认配置
	 */
	private void loadDispatchActivityInfo() {
		// Both models are needed, because defaults come from the import model's activity map.
		if (dispatchImportContentModel == null || dispatchModel == null) {
			return;
		}
		setDefaultDispatchActivity(false);
		LogUtil.d("FlightDispatch", "初始化 activity type = " + dispatchModel.selectDispatchActivity);
	}

	/**
	 * An activity is picked when none is set yet, or when isReset is true. BOSS_ACTIVITY is tried
	 * first, then DIAMOND_ACTIVITY for diamond members, and each applies only if the map holds
	 * that key. For example, a diamond member with only BOSS in the map keeps BOSS. The result is
	 * then normalised through getDispatchActivityModel.
	 */
	private void setDefaultDispatchActivity(boolean isReset) {
		if (EFlightDispatchActivityType.NULL == dispatchModel.selectDispatchActivity.activityType || isReset) {
			setSelectDispatchActivity(EFlightDispatchActivityType.BOSS_ACTIVITY);
			if (FlightUtil.isDiamondMember()) {
				setSelectDispatchActivity(EFlightDispatchActivityType.DIAMOND_ACTIVITY);
			}
		}
		// Runs even when nothing above changed, so a type missing from the map is replaced by the
		// default or fallback activity.
		dispatchModel.selectDispatchActivity = getDispatchActivityModel(dispatchModel.selectDispatchActivity.activityType);
	}

	private void setSelectDispatchActivity(EFlightDispatchActivityType activityType) {
		if (dispatchImportContentModel.dispatchActivityModelMap.containsKey(activityType)) {
			dispatchModel.selectDispatchActivity = dispatchImportContentModel.dispatchActivityModelMap.get(activityType);
		}
	}

	/**
	 * The import model's invoice list is shared by reference into dispatchModel. A NULL type
	 * defaults to Package, and the name whose type matches becomes displayedInvoiceType. For
	 * example, with [A:X, B:Package] and a NULL selection, the display is B. displayedInvoiceType
	 * is not cleared first, so a name left from an earlier call survives when nothing matches.
	 */
	protected void loadInvoiceTypeList() {
		if (dispatchModel == null) {
			return;
		}
		final ArrayList<FlightInvoiceTypeViewModel> typeList = dispatchImportContentModel.invoiceInfoViewModel.invoiceTypeInfoList;
		dispatchModel.invoiceInfoViewModel.invoiceTypeInfoList = typeList;
		invoiceTypeNameList.clear();
		if(dispatchModel.invoiceInfoViewModel.selectedInvoiceType == FlightDispatchInvoiceTypeEnum.NULL){
			dispatchModel.invoiceInfoViewModel.selectedInvoiceType = FlightDispatchInvoiceTypeEnum.Package;
		}
		for (FlightInvoiceTypeViewModel flightInvoiceTypeViewModel : typeList) {
			invoiceTypeNameList.add(flightInvoiceTypeViewModel.invoiceName);
			// 获取默认的报销类型显示值
			if (flightInvoiceTypeViewModel.invoiceType == dispatchModel.invoiceInfoViewModel.selectedInvoiceType) {
				displayedInvoiceType = flightInvoiceTypeViewModel.invoiceName;
			}
		}
		// 没有匹配的报销类型时，默认取报销类型列表中第一项
		if ((displayedInvoiceType == null || displayedInvoiceType.length() == 0) && invoiceTypeNameList.size() > 0) {
			dispatchModel.invoiceInfoViewModel.selectedInvoiceType = typeList.get(0).invoiceType;
			displayedInvoiceType = invoiceTypeNameList.get(0);
		}
		LogUtil.d("FlightDispatch", "初始化 invoice type = " + dispatchModel.invoiceInfoViewModel.selectedInvoiceType);
	}

	/**
	 * Settles the selected delivery type. If the preselected type is not offered, it is set to
	 * eNotNeedExpenseAccount and then to the first offered type, and the default address is
	 * restored. When MRG is supported, the first entry replaces even a valid selection. An empty
	 * list leaves eNotNeedExpenseAccount. The fee callback and the eligibility request then always
	 * follow.
	 */
	protected void loadDefaultDispatchTypeList() {
		typeList = getDispatchTypeList();
		if(!isChangeOrReturnTicket && dispatchModel.selectDispatchType != EFlightDeliveryType.eNotNeedExpenseAccount){
			boolean isOneOfType = false;
			for(DispatchTypeModel dispatchTypeModel : typeList){
				if(dispatchModel.selectDispatchType == dispatchTypeModel.getDispatchType()){
					isOneOfType = true;
					break;
				}
			}
			if(!isOneOfType){
				dispatchModel.selectDispatchType = EFlightDeliveryType.eNotNeedExpenseAccount;
			}
		}
		if (typeList.size() > 0 && dispatchModel.selectDispatchType == EFlightDeliveryType.eNotNeedExpenseAccount) {
			dispatchModel.selectDispatchType = typeList.get(0).getDispatchType();
			restoreAddressModel();  //恢复默认地址
		} else if (typeList.size() > 0 && dispatchImportContentModel.isSupportedForMRG) {
			dispatchModel.selectDispatchType = typeList.get(0).getDispatchType();
		}
		if (refreshDispatchFeeInterface != null) {
			refreshDispatchFeeInterface.onSelected();
		}
		sendCheckAddressValid();
		LogUtil.d("FlightDispatch", "初始化 dispatch type = " + dispatchModel.selectDispatchType);
	}

	/**
	 * Builds entries in a fixed order: eMerge (only if MRG is supported and a merge address
	 * exists), then eExpress for EMS, eSFExpress for SF and eDelivery for PJS. One template object
	 * is refilled and cloned each time, so the entries stay independent. As a side effect, it
	 * copies the merge address into dispatchModel.
	 */
	private ArrayList<DispatchTypeModel> getDispatchTypeList() {
		DispatchTypeModel baseTypeModel = new DispatchTypeModel();
		ArrayList<DispatchTypeModel> typeList = new ArrayList<DispatchTypeModel>();

		if(dispatchImportContentModel.isSupportedForMRG && dispatchImportContentModel.mergeAddressModel != null) {
			dispatchModel.selectMergeAddress = dispatchImportContentModel.mergeAddressModel;
			baseTypeModel.setDispatchType(EFlightDeliveryType.eMerge);
			baseTypeModel.setDispatchTypeName(dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eMerge));
			typeList.add(baseTypeModel.clone());
		}
		if(dispatchImportContentModel.isSupportedForEMS) {
			baseTypeModel.setDispatchType(EFlightDeliveryType.eExpress);
			baseTypeModel.setDispatchTypeName(dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eExpress));
			typeList.add(baseTypeModel.clone());
		}
		if(dispatchImportContentModel.isSupportedForSF) {
			baseTypeModel.setDispatchType(EFlightDeliveryType.eSFExpress);
			baseTypeModel.setDispatchTypeName(dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eSFExpress));
			typeList.add(baseTypeModel.clone());
		}
		if(dispatchImportContentModel.isSupportedForPJS) {
			baseTypeModel.setDispatchType(EFlightDeliveryType.eDelivery);
			baseTypeModel.setDispatchTypeName(dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eDelivery));
			typeList.add(baseTypeModel.clone());
		}
		return typeList;
	}

	/**
	 * 恢复默认地址
	 */
	private void restoreAddressModel(){
		try {
			CustomerAddressItemModel defaultAddress = FlightInvoiceSession.getInstance().getCustomerAddressItemModel("");
			if(defaultAddress != null){
				if(dispatchModel.selectDispatchType == EFlightDeliveryType.eExpress){
					dispatchModel.selectExpressAddressModel = defaultAddress;
				}else if(dispatchModel.selectDispatchType == EFlightDeliveryType.eDelivery){
					dispatchModel.selectDeliveryAddressModel = defaultAddress;
				}
			}
			if(!DispatchTypeUtil.isSupportLastAddress(dispatchModel)){
				if(dispatchModel.selectDispatchType == EFlightDeliveryType.eExpress){
					dispatchModel.selectExpressAddressModel = new CustomerAddressItemModel();
				}else if(dispatchModel.selectDispatchType == EFlightDeliveryType.eDelivery){
					dispatchModel.selectDeliveryAddressModel = new CustomerAddressItemModel();
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {

		// Inflated without a parent, so the layout's root parameters are not applied against a
		// container here.
		View mainView = inflater.inflate(R.layout.flight_global_flight_dispatch_layout, null);
		// Must run before initViews, which applies mLabelWidth to every row.
		initViewVariables();
		initViews(mainView);
		// Listeners are attached only after initViews has found the row views.
		registerListeners();
		displayInvoiceType();
		LogUtil.d("FlightDispatch", "[disatpchBaseFragment]this is onCreateView");
		return mainView;
	}

	protected void initViewVariables() {
		Resources resources = CtripBaseApplication.getInstance().getResources();
		if (resources != null) {
			mLabelWidth = (int) resources.getDimension(1510473735);
		}
	}

	protected void registerListeners() {
		dispatchTypeLayout.setOnClickListener(this);
		dispatchAddressLayout.setOnClickListener(this);
		invoiceTypeInfoBar.setOnClickListener(this);
	}

	/**
	 * The invoice row and title visibility set from isNeedInvoice is provisional.
	 * refreshInvoiceInfoShow, called below, reapplies it from the list size and isSupportInvoice.
	 */
	protected void initViews(View mainView) {
		dispatchTypeLayout = (CtripInfoBar) mainView.findViewById(R.id.dispatch_select_type);
		initAddressEdit_layout = (FrameLayout) mainView.findViewById(R.id.dispatch_address_edit_id);
		defaultFocusView = mainView.findViewById(R.id.default_focus_view_id);
		invoiceTypeInfoBar = (CtripInfoBar) mainView.findViewById(R.id.invoice_type_id);
		invoiceTitleGroup = (FlightInvoiceTitleGroup) mainView.findViewById(R.id.invoice_title_id);
		invoiceTitleGroup.setInvoiceTitleClickListener(this);
		invoiceTypeInfoBar.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		invoiceTypeInfoBar.setLabelWidth(mLabelWidth);

		if (isNeedInvoice) {
			invoiceTypeInfoBar.setVisibility(View.VISIBLE);
			invoiceTitleGroup.setVisibility(View.VISIBLE);
		} else {
			invoiceTypeInfoBar.setVisibility(View.GONE);
			invoiceTitleGroup.setVisibility(View.GONE);
		}

		dispatchAddressContainer = (LinearLayout) mainView.findViewById(R.id.llPost);
		dispatchAddressLayout = (CtripInfoBar) mainView.findViewById(R.id.dispatch_select_post_layout);
		dispatchMergeAddressLayout = (CtripInfoBar) mainView.findViewById(R.id.dispatch_select_merge_layout);

		dispatchMergeAddressLayout.setLabelWidth(mLabelWidth);
		dispatchMergeAddressLayout.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		dispatchTypeLayout.setLabelWidth(mLabelWidth);
		dispatchTypeLayout.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		dispatchAddressLayout.setLabelWidth(mLabelWidth);
		dispatchAddressLayout.setValueGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		initEmailView(mainView);

		// Each refresh runs in its own try block, so a failure while rendering the address or
		// invoice rows does not stop the type row from being drawn.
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

	/**
	 * The email field reports its trimmed text to invoiceEmailChangeListener when it loses focus,
	 * and hides its clear button then. Every text change also toggles the info line under it.
	 */
	private void initEmailView(View mainView) {
		globalEmailContainer = mainView.findViewById(R.id.global_email_container);
		emailEditInfoBar = (CtripEditableInfoBar) mainView.findViewById(R.id.global_email_edit_bar);
		emailInfoText = (TextView) mainView.findViewById(R.id.global_email_info);
		emailEditInfoBar.showTitleTextView(false);
		emailEditInfoBar.getmEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus) {
					String dispatchEmail = emailEditInfoBar.getEditorText().trim();
					emailEditInfoBar.showClearButton(false);//隐藏清除按钮
					if(invoiceEmailChangeListener != null) {
						invoiceEmailChangeListener.emailChanged(dispatchEmail);
					}
				}
			}
		});
		emailEditInfoBar.getmEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setEmailEditInfoBarInfoVisible();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Reads both models and the email views, so it can only be called after onCreateView. The
	 * field is shown only when isShowEmail is true.
	 */
	public void setDispatchEmail() {
		globalEmailContainer.setVisibility(dispatchModel.invoiceInfoViewModel.isShowEmail ? View.VISIBLE : View.GONE);
		emailEditInfoBar.getmEditText().setHint(dispatchImportContentModel.dipatchEmailHint);
		emailEditInfoBar.setEditorText(dispatchModel.invoiceInfoViewModel.dispatchEmail);
		emailEditInfoBar.setCleanImg(1510080553, -2, -2);
	}

	/**
	 * The helper text appears only while the field holds non-empty text.
	 */
	private void setEmailEditInfoBarInfoVisible() {
		if(!StringUtil.emptyOrNull(emailEditInfoBar.getEditorText())) {
			emailInfoText.setVisibility(View.VISIBLE);
		} else {
			emailInfoText.setVisibility(View.GONE);
		}
	}

	/**
	 * 可以控制地址编辑框显示还是，地址详情框显示
	 */
	public void refreshAddressEdit() {
		if (dispatchAddressLayout != null) {
			dispatchAddressLayout.setVisibility(View.VISIBLE);
		}
		if (dispatchMergeAddressLayout != null) {
			dispatchMergeAddressLayout.setVisibility(View.GONE);
		}
		if (initAddressEdit_layout != null) {
			initAddressEdit_layout.setVisibility(View.GONE);
		}

		switch (dispatchModel.selectDispatchType) {
			case eExpress:
			case eDelivery:
			case eSFExpress:
				if (!haveAddress()) {// 没有地址
					if (dispatchAddressLayout != null) {
						dispatchAddressLayout.setVisibility(View.GONE);
					}
					if (initAddressEdit_layout != null) {
						initAddressEdit_layout.setVisibility(View.VISIBLE);
					}

					// A new editor is built on every call but attached only when none with its tag
					// exists, so repeated refreshes keep the first instance and its state.
					final AddressEditForDispatch addressEditForDispatch = new AddressEditForDispatch();
					Bundle bundle = new Bundle();
					bundle.putSerializable("KEY_EDIT_MODEL", new CustomerAddressItemModel());
					bundle.putBoolean("KEY_IS_ADD", true);
					bundle.putString("DISPATCH_PHONENUM", phoneNumber);
					addressEditForDispatch.setArguments(bundle);
					addressEditForDispatch.setChangeOrReturn(isChangeOrReturnTicket);
					addressEditForDispatch.setPageCode(PageCode);
					addressEditForDispatch.setOnAddressAreaSelectedInterface(onAddressAreaSelectedInterface);
					if (!hasInitAddressEdit()) {
						CtripFragmentExchangeController.addFragmentImmediately(getChildFragmentManager(),
								addressEditForDispatch, R.id.dispatch_address_edit_id,
								addressEditForDispatch.getTagName());
					}
					break;
				} else {// 有地址，移除地址编辑框
					if (dispatchAddressLayout != null) {
						dispatchAddressLayout.setVisibility(View.VISIBLE);
					}
					if (initAddressEdit_layout != null) {
						if (hasInitAddressEdit()) {
							removeAddressEdit();
						}
					}
				}
				refreshDispatchDetailShow();
				break;
			case eMerge:
				if (dispatchAddressLayout != null) {
					dispatchAddressLayout.setVisibility(View.GONE);
				}
				if (dispatchMergeAddressLayout != null) {
					dispatchMergeAddressLayout.setVisibility(View.VISIBLE);
				}
				refreshDispatchDetailShow();
				break;
			case eNotNeedExpenseAccount:
				break;
		}
	}

	/**
	 * 刷新报销类型显示
	 */
	public void refreshInvoiceInfoShow() {
		invoiceTypeInfoBar.setVisibility(View.GONE);
		if (dispatchImportContentModel.invoiceInfoViewModel.invoiceTypeInfoList.size() > 0) {
			invoiceTypeInfoBar.setVisibility(View.VISIBLE);
			if (displayedInvoiceType != null && getActivity() != null) {
				SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(displayedInvoiceType);
				spannableStringBuilder.setSpan(new TextAppearanceSpan(getActivity(), 1510604975),
						0, displayedInvoiceType.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				invoiceTypeInfoBar.setValueText(spannableStringBuilder);
			}
			if(dispatchImportContentModel.invoiceInfoViewModel.invoiceTypeInfoList.size() == 1) {
				invoiceTypeInfoBar.setOnClickListener(null);
				invoiceTypeInfoBar.setClickable(false);
				invoiceTypeInfoBar.setHasArrow(false);
			}
		} else {
			invoiceTypeInfoBar.setVisibility(View.GONE);
		}
		invoiceTitleGroup.setVisibility(View.GONE);
		invoiceTitleGroup.setPersonalTaxNOHint(dispatchImportContentModel.personalTaxNOHint);
		invoiceTitleGroup.setCompanyTaxNOHint(dispatchImportContentModel.companyTaxNOHint);
		invoiceTitleGroup.setViewModel(dispatchModel.invoiceInfoViewModel);
		isNeedInvoice = dispatchModel.invoiceInfoViewModel.isSupportInvoice;

		if (isNeedInvoice) {
			invoiceTitleGroup.setVisibility(View.VISIBLE);
			invoiceTitleGroup.refreshTitles();
		}
	}
	
	/**
	 * 刷新发票抬头Title
	 */
	public void refreshInvoiceTitleGroup() {
		isNeedInvoice = dispatchModel.invoiceInfoViewModel.isSupportInvoice;
		if(isNeedInvoice) {
			invoiceTitleGroup.setVisibility(View.VISIBLE);
			invoiceTitleGroup.refreshTitles();
		} else {
		    invoiceTitleGroup.setVisibility(View.GONE);	
		}
	}

	/**
	 * eExpress, eDelivery and eSFExpress share the address container, while eMerge uses its own
	 * row. The type label is always redrawn.
	 */
	protected void refreshDispatchTypeShow() {
		dispatchAddressContainer.setVisibility(View.GONE);
		dispatchMergeAddressLayout.setVisibility(View.GONE);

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
					dispatchMergeAddressLayout.setVisibility(View.VISIBLE);
					break;
			}
		}
		displayDispatchResultType();
	}

	/**
	 * 更新配送栏显示的配送方式
	 */
	protected void displayDispatchResultType() {
		switch (dispatchModel.selectDispatchType) {
			case eExpress: {
				String typeName = dispatchImportContentModel.getDispatchNameWithType(dispatchModel.selectDispatchType);
				String activityDec = getDispatchActivityDec(dispatchModel.selectDispatchActivity.activityType);
				if (dispatchModel.selectDispatchActivity.activityType == EFlightDispatchActivityType.GRADE_ACTIVITY) {
					typeName = typeName + "(" + activityDec + ")";
				} else {
					typeName = typeName + activityDec;
				}
				dispatchTypeLayout.setValueText(typeName);
			}
			break;
			case eSFExpress: {
				String typeName = dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eSFExpress);
				if (dispatchImportContentModel.sfAddressModel.sendFee != null) {
					typeName += " " + FlightUtil.getString(2131230823) + dispatchImportContentModel.sfAddressModel.sendFee.getPriceValueForDisplay();
				}
				dispatchTypeLayout.setValueText(typeName);
			}
			break;
			case eMerge: {
				String typeName = dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eExpress);
				if (StringUtil.emptyOrNull(typeName)) {
					typeName = "快递";
				}
				typeName += dispatchImportContentModel.getDispatchNameWithType(dispatchModel.selectDispatchType);
				dispatchTypeLayout.setValueText(typeName);
			}
			break;
			default: {
				String typeName = dispatchImportContentModel.getDispatchNameWithType(dispatchModel.selectDispatchType);
				dispatchTypeLayout.setValueText(typeName);
			}
		}
	}
	
	/**
	 * Empty hook called at the end of onCreateView; subclasses can override it to render the
	 * invoice type.
	 */
	protected void displayInvoiceType(){
		
	}

	/**
	 * 更新配送地址或者发票收件人地址
	 */
	protected void refreshDispatchDetailShow() {
		String recipient;
		String address;
		String expressTime;
		switch (dispatchModel.selectDispatchType) {
			case eExpress:
				if (dispatchModel.selectExpressAddressModel.inforID != 0) {
					recipient = dispatchModel.selectExpressAddressModel.recipient + " ("
							+ FlightUtil.getFormattedPhoneNumber(dispatchModel.selectExpressAddressModel.mobilephone) + ")";
					address = dispatchModel.getDisplayAddressValue();
					expressTime = FlightCommonUtil.getExpressTimeShowInfo(dispatchModel.expressTime);
					dispatchAddressLayout.setValueText(DispatchUtil.getAppendContent(getActivity(),
							recipient + '\n' + address, expressTime));
				} else {
					dispatchAddressLayout.setValueText("");
				}
				break;
			case eDelivery:
				if (dispatchModel.selectDeliveryAddressModel.inforID != 0) {
					recipient = dispatchModel.selectDeliveryAddressModel.recipient + " ("
							+ FlightUtil.getFormattedPhoneNumber(dispatchModel.selectDeliveryAddressModel.mobilephone) + ")";
					address = dispatchModel.getDisplayAddressValue();
					expressTime = FlightCommonUtil.getExpressTimeShowInfo(dispatchModel.expressTime);
					dispatchAddressLayout.setValueText(DispatchUtil.getAppendContent(getActivity(),
							recipient + '\n' + address, expressTime));
				} else {
					dispatchAddressLayout.setValueText("");
				}
				break;
			case eSFExpress:
				if (dispatchModel.selectExpressAddressModel.inforID != 0) {
					recipient = dispatchModel.selectExpressAddressModel.recipient + " ("
							+ FlightUtil.getFormattedPhoneNumber(dispatchModel.selectExpressAddressModel.mobilephone) + ")";
					address = dispatchModel.getDisplayAddressValue();
					expressTime = FlightCommonUtil.getExpressTimeShowInfo(dispatchModel.SFexpressTime);
					dispatchAddressLayout.setValueText(DispatchUtil.getAppendContent(getActivity(),
							recipient + '\n' + address, expressTime));
				} else {
					dispatchAddressLayout.setValueText("");
				}
				break;
			case eMerge:
				if (dispatchModel.selectMergeAddress != null && !StringUtil.emptyOrNull(dispatchModel.selectMergeAddress.mainId)) {
					recipient = dispatchModel.selectMergeAddress.sendAddressModel.receiver + " ("
							+ FlightUtil.getFormattedPhoneNumber(dispatchModel.selectMergeAddress.sendAddressModel.mobilephone) + ")";
					address = dispatchModel.getDisplayAddressValue();
					expressTime = FlightCommonUtil.getExpressTimeShowInfo(dispatchModel.expressTime);
					dispatchMergeAddressLayout.setValueText(DispatchUtil.getAppendContent(getActivity(), recipient
							+ '\n' + address, expressTime));
				}
				break;
		}
	}

	/**
	 * 刷新配送方式与地址显示
	 */
	public void refreshDispatchTypeAndAddressView() {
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
	 * 有无地址的方法
	 */
	private boolean haveAddress() {
		ArrayList addressList = SessionCache.getInstance().getAddressList();
		return !(addressList != null && addressList.size() < 1 &&
				CtripAddressManager.getInstance().getLoadingState(OperateStateEnum.Read, null) == DownloaderStateEnum.isLoadingSuccess);
	}

	/**
	 * Asks the inline editor, if attached, to save its address and report through the given
	 * interface. It does nothing when no editor is attached.
	 */
	public void sendAddAddress(OnAddressOperateInterface onAddressOperateInterface) {
		AddressEditForDispatch addressEditForDispatch = (AddressEditForDispatch) getChildFragmentManager()
				.findFragmentByTag(AddressEditForDispatch.class.getName());
		if (addressEditForDispatch != null) {
			addressEditForDispatch.setOnAddressOperateInterface(onAddressOperateInterface);
			addressEditForDispatch.doSaveAddressAction();
		}
	}

	/**
	 * The editor is looked up by its class name, the same tag used when refreshAddressEdit
	 * attaches it.
	 */
	public boolean hasInitAddressEdit() {
		AddressEditForDispatch addressEditForDispatch = (AddressEditForDispatch) getChildFragmentManager()
				.findFragmentByTag(AddressEditForDispatch.class.getName());
		return addressEditForDispatch != null;
	}

	public void removeAddressEdit() {
		AddressEditForDispatch addressEditForDispatch = (AddressEditForDispatch) getChildFragmentManager()
				.findFragmentByTag(AddressEditForDispatch.class.getName());
		if (addressEditForDispatch != null) {
			CtripFragmentExchangeController.removeFragment(getChildFragmentManager(), addressEditForDispatch);
		}
	}

	/**
	 * 优惠活动细节
	 */
	protected String getDispatchActivityDec(EFlightDispatchActivityType activityType) {
		String dec = "";
		if (dispatchImportContentModel != null
				&& dispatchImportContentModel.dispatchActivityModelMap.containsKey(activityType)) {
			dec = dispatchImportContentModel.dispatchActivityModelMap.get(activityType).activityDescription;
		}
		return dec;
	}

	/**
	 * Resolves in this order: the requested type if it is not NULL and is in the map, then the
	 * import model's non-NULL default activity, then DispatchUtil's pick from the map.
	 */
	private DispatchActivityModel getDispatchActivityModel(EFlightDispatchActivityType selectDispatchActivity) {
		DispatchActivityModel returnsDispatchActivityModel = null;
		Map<EFlightDispatchActivityType, DispatchActivityModel> dispatchActivityModelMap = dispatchImportContentModel.dispatchActivityModelMap;

		if ((selectDispatchActivity != EFlightDispatchActivityType.NULL)
				&& dispatchActivityModelMap.containsKey(selectDispatchActivity)) {
			returnsDispatchActivityModel = dispatchActivityModelMap.get(selectDispatchActivity);
		} else if (dispatchImportContentModel.defaultDispatchActivity != null
				&& dispatchImportContentModel.defaultDispatchActivity.activityType != EFlightDispatchActivityType.NULL) {
			returnsDispatchActivityModel = dispatchImportContentModel.defaultDispatchActivity;
		} else {
			returnsDispatchActivityModel = DispatchUtil.getDefaultDispatchActivity(dispatchActivityModelMap);
		}
		return returnsDispatchActivityModel;
	}

	@Override
	public View getCustomerView(String tag) {
		return null;
	}

	@Override
	public void onSingleBtnClick(String tag) {
		if(TAG_CHECK_DISPATCH_ADDRESS.equals(tag)) {
			CtripActionLogUtil.logCode("c_dialog_sf");
			refreshAllDispatchInfo();
		}
	}

	/**
	 * 钻石会员检测
	 *
	 * @return true if the user is a diamond member
	 */
	private boolean checkIsDiamondVipMember() {
		if (FlightUtil.isDiamondMember()) {
			return true;
		}
		showErrorInfo(getString(2131231785), getString(1510539265), true, true, FlightUtil.DISPATCH_DIALOG_ERROR);
		return false;
	}

	/**
	 * 通过外部接口加载额外配送类型
	 */
	protected void loadExtraDispatchTypeList() {
		// Only runs when a host has registered the loader.
		if (typeList != null && loadExraDispatchInterface != null) {
			loadExraDispatchInterface.action();
		}
	}

	/**默认焦点视图请求焦点*/
	public void requestDefaultFocus() {
		if(defaultFocusView != null){
			defaultFocusView.requestFocus();
		}
	}

	/**
	 * Opens the title list in SELECT mode with the current title and the title type code "B". The
	 * caller's interface receives the pick.
	 */
	private void gotoInvoiceListFragment(String invoiceName, final FlightDispatchProxyInterface.InvoiceTitleSelectInterface titleSelectInterface){
		Bundle bundle = new Bundle();
		bundle.putInt("key_of_show_type", FlightInvoiceTitleListFragment.ShowType.SELECT.ordinal());
		bundle.putString("key_of_title_data", invoiceName);
        bundle.putString("key_of_title_type_data", "B");
        FlightInvoiceTitleListFragment invoiceTitleListFragment = FlightInvoiceTitleListFragment.getNewInstance(bundle);
		invoiceTitleListFragment.setInvoiceTitleSelectInterface(titleSelectInterface);
		gotoFragmentWithoutAnim(invoiceTitleListFragment, "FlightInvoiceTitleListFragment");
	}

    /**
     * Adds the fragment to the activity's manager with the default transition animation.
     */
    protected void gotoFragment(Fragment fragment, String tag) {
        if (getActivity().getSupportFragmentManager() != null) {
            CtripFragmentExchangeController.addFragment(getActivity().getSupportFragmentManager(), fragment, tag);
        }
    }

	protected void gotoFragmentWithoutAnim(Fragment fragment, String tag) {
		if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
			CtripFragmentExchangeController.addWithoutAnimFragment(getActivity().getSupportFragmentManager(), fragment, tag);
		}
	}

	/**
	 * Returns a string resource id for the first problem found, or -1 when there is none. The
	 * email field is checked first, then the invoice. The invoice check runs only when invoices
	 * are needed and the type is null or needCheckOrSendInvoiceInfo is true. A NULL type yields
	 * one message, and a false checkTitleEmpty yields another.
	 */
	protected int checkInvoice(EFlightDeliveryType selectDispatchType) {

		// 判断是不是有邮箱框
		if (dispatchModel.invoiceInfoViewModel.isShowEmail) {
			String dispatchEmail = emailEditInfoBar.getEditorText().trim();
			if (StringUtil.emptyOrNull(dispatchEmail)) {
				dispatchEmailSetFocus();
				return 1510539530;
			} else if (!FlightStringUtil.isValidEmailAddress(dispatchEmail)) {
				dispatchEmailSetFocus();
				return 1510539351;
			}
		}

		 if ((dispatchModel.invoiceInfoViewModel.selectedInvoiceType == null || dispatchModel.invoiceInfoViewModel.needCheckOrSendInvoiceInfo()) && isNeedInvoice) {
			 if(dispatchModel.invoiceInfoViewModel.selectedInvoiceType == FlightDispatchInvoiceTypeEnum.NULL){
				 return 1510539547;
			 }else {
			 	if(!dispatchModel.invoiceInfoViewModel.checkTitleEmpty()) {
			 		return 1510539556;
				}
			 }
		 }

		return -1;
	}

	/**
	 *邮箱输入框请求焦点
	 */
	public void dispatchEmailSetFocus(){
		emailEditInfoBar.getmEditText().setSelected(true);
		emailEditInfoBar.requestEditFocus();
	}
	/**邮箱输入框清除焦点*/
	public void dispatchEmailclearFocus(){
		emailEditInfoBar.getmEditText().clearFocus();
	}

	/**
	 * Runs only when isShowAddress is true, and it skips the check while the inline editor is
	 * attached. A missing address (null or inforID 0) gives one message id. An empty phone, or one
	 * that PersonUtil does not accept as mobile, gives addressTipsID. eMerge and other types
	 * always pass.
	 */
	protected int checkAddress() {
		int addressTipsID = 2131231659;
		if (dispatchModel.invoiceInfoViewModel.isShowAddress) {
			if (dispatchModel.selectDispatchType == EFlightDeliveryType.eDelivery) {
				if (!hasInitAddressEdit()) {
					if (dispatchModel.selectDeliveryAddressModel == null
							|| dispatchModel.selectDeliveryAddressModel.inforID == 0) {
						return 1510539561;
					} else if (StringUtil.emptyOrNull(dispatchModel.selectDeliveryAddressModel.mobilephone)
							|| PersonUtil.isMobileNumber(dispatchModel.selectDeliveryAddressModel.mobilephone) == 0) {
						return addressTipsID;
					}
				}
			} else if (dispatchModel.selectDispatchType == EFlightDeliveryType.eExpress || dispatchModel.selectDispatchType == EFlightDeliveryType.eSFExpress) {
				if (!hasInitAddressEdit()) {
					if (dispatchModel.selectExpressAddressModel == null
							|| dispatchModel.selectExpressAddressModel.inforID == 0) {
						return 1510539561;
					} else if (StringUtil.emptyOrNull(dispatchModel.selectExpressAddressModel.mobilephone)
							|| PersonUtil.isMobileNumber(dispatchModel.selectExpressAddressModel.mobilephone) == 0) {
						return addressTipsID;
					}
				}
			}
		}

		return -1;
	}

	/**
	 * 返回发票抬头验证结果，""时，验证通过
	 */
	public String checkInvoiceTitleValid() {
		if (isNeedInvoice) {
			return dispatchModel.invoiceInfoViewModel.checkTitleValid();
		}
		return "";
	}

	/**
	 * Address problems are reported only after the invoice checks pass, so the user sees one
	 * message at a time.
	 */
	public int checkDispatchData() {
		int ret = checkInvoice(dispatchModel.selectDispatchType);
		if (ret == -1) {
			ret = checkAddress();
		}
		return ret;
	}

	/**
	 * Opens the saved-address list, but only when haveAddress allows it. If the list is not loaded
	 * yet, a download starts in the background. In each callback, checkAddressNeedService runs
	 * before setAddressModel, because it compares against the address still stored; reversing the
	 * order would make every pick look unchanged.
	 */
	protected void go2AddressList() {
		if (haveAddress()) {
			if (CtripAddressManager.getInstance().getLoadingState(OperateStateEnum.Read, null) != DownloaderStateEnum.isLoadingSuccess) {
				CtripAddressManager.getInstance().download(false);
			}
			CustomerAddressItemModel addressItemModel = dispatchModel.getAddressModel();
			AddressListForFlight addressListFrgt = new AddressListForFlight(addressItemModel, dispatchModel.selectDispatchType);
			addressListFrgt.setOnSaveButtonClickListener(new FlightDispatchProxyInterface.OnAddressListSaveSelectedClickListener() {
				@Override
				public void OnAddressListSaveButtonClicked(CustomerAddressItemModel addressItemModel) {
					// A new eligibility request is sent only when the address changed or is not
					// yet confirmed. The list page is then closed by its tag.
					boolean isNeedServiceData = checkAddressNeedService(addressItemModel);
					dispatchModel.setAddressModel(addressItemModel);
					if (isNeedServiceData) {
						sendCheckAddressValid();
					}
					refreshDispatchDetailShow();
					CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(),
							"AddressListForFlight");
				}
			});
			addressListFrgt.setOnAddressOperateInterface(new OnAddressOperateInterface() {

				@Override
				public void onAddressEditClicked(CustomerAddressItemModel addressItemModel) {
					setAddressData(addressItemModel);
					CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(),
							"AddressListForFlight");
				}

				@Override
				public void onAddressDelectClicked(int addressInforId) {
					if (dispatchModel.selectExpressAddressModel != null) {
						if (addressInforId == dispatchModel.selectExpressAddressModel.inforID) {
							setAddressData(new CustomerAddressItemModel());
						} else if (dispatchModel.selectExpressAddressModel.inforID == 0 && !haveAddress()) {
							setAddressData(new CustomerAddressItemModel());
						}
					}
				}

				@Override
				public void onAddressAddClicked(CustomerAddressItemModel addressItemModel) {
					boolean isNeedServiceData = checkAddressNeedService(addressItemModel);
					dispatchModel.setAddressModel(addressItemModel);
					// A newly added address is never treated as verified; both flags are cleared
					// so only a later reply can confirm it.
					dispatchModel.isAddressCheckedValid = false;
					dispatchModel.isSFAddressCheckedValid = false;
					if (isNeedServiceData) {
						sendCheckAddressValid();
					}
					refreshAddressEdit();
					CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(),
							"AddressListForFlight");
				}
			});
			if (getActivity() != null) {
				gotoFragmentWithoutAnim(addressListFrgt, "AddressListForFlight");
			}
		}
	}

	/**
	 * 进入编辑页面
	 *
	 */
	public void go2AddressEdit() {// 编辑
		CustomerAddressItemModel addressModel = dispatchModel.getAddressModel();
		AddressEditForFlight addressEditForFlight = new AddressEditForFlight();
		Bundle bundle = new Bundle();
		bundle.putSerializable("KEY_EDIT_MODEL", addressModel);
		bundle.putBoolean("KEY_IS_ADD", false);
		bundle.putSerializable("KEY_DELIVERY_TYPE", dispatchModel.selectDispatchType);
		bundle.putBoolean("KEY_SHOW_PHONE_INPUT", true);
		addressEditForFlight.setArguments(bundle);
		addressEditForFlight.setOnAddressOperateInterface(new OnAddressOperateInterface() {

			@Override
			public void onAddressEditClicked(CustomerAddressItemModel addressItemModel) {
				setAddressData(addressItemModel);
			}

			@Override
			public void onAddressDelectClicked(int addressInforId) {
				if (dispatchModel.selectExpressAddressModel != null) {
					if (addressInforId == dispatchModel.selectExpressAddressModel.inforID) {
						setAddressData(new CustomerAddressItemModel());
					} else if (dispatchModel.selectExpressAddressModel.inforID == 0 && !haveAddress()) {
						setAddressData(new CustomerAddressItemModel());
					}
				}
			}

			@Override
			public void onAddressAddClicked(CustomerAddressItemModel addressItemModel) {
				boolean isNeedServiceData = checkAddressNeedService(addressItemModel);
				dispatchModel.setAddressModel(addressItemModel);
				dispatchModel.isAddressCheckedValid = false;
				dispatchModel.isSFAddressCheckedValid = false;
				if (isNeedServiceData) {
					sendCheckAddressValid();
				}
				refreshDispatchDetailShow();
			}
		});
		gotoFragment(addressEditForFlight, "AddressEditForFlight");
	}

	//设置地址信息
	private void setAddressData(CustomerAddressItemModel addressItemModel) {
		boolean isNeedServiceData = checkAddressNeedService(addressItemModel);
		dispatchModel.setAddressModel(addressItemModel);
		if (isNeedServiceData) {
			sendCheckAddressValid();
		}
		refreshAddressEdit();
	}

	/**
	 * Always compares against selectExpressAddressModel, whatever the current type. A different
	 * id, province, city or canton clears both flags and needs a check. The same address needs a
	 * check only if either flag is false. For example, the same id with isSFAddressCheckedValid
	 * false gives true. An empty address (inforID 0) clears the flags and returns false.
	 */
	private boolean checkAddressNeedService(CustomerAddressItemModel addressItemModel) {
		boolean isNeedServiceData = false;
		if (addressItemModel.inforID != 0) {
			if (dispatchModel.selectExpressAddressModel.inforID != addressItemModel.inforID
					|| dispatchModel.selectExpressAddressModel.provinceID != addressItemModel.provinceID
					|| dispatchModel.selectExpressAddressModel.cityID != addressItemModel.cityID
					|| dispatchModel.selectExpressAddressModel.cantonID != addressItemModel.cantonID) {
				dispatchModel.isAddressCheckedValid = false;
				dispatchModel.isSFAddressCheckedValid = false;
				isNeedServiceData = true;
			} else {
				if (!dispatchModel.isAddressCheckedValid || !dispatchModel.isSFAddressCheckedValid) {
					isNeedServiceData = true;
				}
			}
		} else {
			dispatchModel.isAddressCheckedValid = false;
			dispatchModel.isSFAddressCheckedValid = false;
		}
		return isNeedServiceData;
	}

	/**
	 * Marks the entry whose name equals displayedInvoiceType, so the list opens on the current
	 * choice. With no displayed name, the flags keep their old values.
	 */
	private void onSelectInvoiceTypeClick() {
		final ArrayList<FlightInvoiceTypeViewModel> invoiceTypeViewModels = dispatchImportContentModel.invoiceInfoViewModel.invoiceTypeInfoList;
		if(!StringUtil.emptyOrNull(displayedInvoiceType)){
			for (FlightInvoiceTypeViewModel invoiceTypeViewModel : invoiceTypeViewModels) {
				if(displayedInvoiceType.equals(invoiceTypeViewModel.invoiceName)){
					invoiceTypeViewModel.isSelected = true;
				}else {
					invoiceTypeViewModel.isSelected = false;
				}
			}
		}
		FlightReimTypeListFragment reimTypeListFragment = new FlightReimTypeListFragment();
		reimTypeListFragment.setArguments(reimTypeListInterface, invoiceTypeViewModels);
		gotoFragmentWithoutAnim(reimTypeListFragment, "FlightReimTypeListFragment");
	}

	/**
	 *处理用户点击配送方式的逻辑
	 */
	public void onSelectedDispatchType(FlightDispatchPickerViewModel viewModel){
		if(viewModel != null) {
			onSelectedExpressType(viewModel.dispatchType, viewModel.activityType);
		}
	}

	/**
	 * The new type is stored first, so a rejected choice restores previousType.
	 */
	private void onSelectedExpressType(EFlightDeliveryType dispatchResultType, EFlightDispatchActivityType activityType) {
		EFlightDeliveryType previousType = dispatchModel.selectDispatchType;
		dispatchModel.selectDispatchType = dispatchResultType;
		switch (dispatchResultType) {
					   case eExpress:
							if (activityType == EFlightDispatchActivityType.DIAMOND_ACTIVITY) {
								if (!checkIsDiamondVipMember()) {
									CtripActionLogUtil.logCode("c_delivery_free");
									dispatchModel.selectDispatchType = previousType;
									return;
								}
						   }
						   // Unknown or NULL activity types are resolved to a default by
						   // getDispatchActivityModel.
						   dispatchModel.selectDispatchActivity = getDispatchActivityModel(activityType);
							// 埋点：用户选择的快递类型
							if (activityType != null) {
								if (activityType == EFlightDispatchActivityType.GRADE_ACTIVITY) {
									CtripActionLogUtil.logCode("c_delivery_point");
								} else if (activityType == EFlightDispatchActivityType.NONE_ACTIVITY
										|| activityType == EFlightDispatchActivityType.NULL
										|| activityType == EFlightDispatchActivityType.GIFTCARD_ACTIVITY) {
									CtripActionLogUtil.logCode("c_delivery_cost");
								} else if (activityType == EFlightDispatchActivityType.DIAMOND_ACTIVITY) {
									CtripActionLogUtil.logCode("c_delivery_free");
								}
							}
							break;
						case eSFExpress:
							CtripActionLogUtil.logCode("c_delivery_sf");
							if (dispatchImportContentModel.sfAddressModel.needCheckAddressValid) {
								if (hasInitAddressEdit() ) {
									if (!StringUtil.emptyOrNull(mAddressArea)) {
										sendCheckAddressValid();
									}
								} else if (dispatchModel.selectExpressAddressModel != null
										&& dispatchModel.selectExpressAddressModel.inforID != 0) {
									if (dispatchModel.isSFAddressCheckedValid == false) {
										sendCheckAddressValid();
									}
								}
							}
							break;
						case eMerge:
							CtripActionLogUtil.logCode("c_delivery_merge");
							dispatchModel.selectMergeAddress = dispatchImportContentModel.mergeAddressModel;
							break;
		}
		if (refreshDispatchFeeInterface != null) {
			refreshDispatchFeeInterface.onSelected();
		}
		refreshAddressEdit();
		refreshDispatchTypeShow();
	}

	private void onSelectAddressClick() {
		go2AddressList();
	}

	/**
	 * Extra types load on the first opening only. The picker gets the generated options and the
	 * current type and activity pair, and it reports back through onSelectedDispatchType and
	 * onDispatchPickerClosed on this fragment.
	 */
	public void onPopupDispatchInfoPicker() {
		//首次点击时加载额外配送类型
		if(isFirstClickDispatchType) {
			loadExtraDispatchTypeList();
			isFirstClickDispatchType = false;
		}
		Bundle bundle = new Bundle();
		ArrayList<FlightDispatchPickerViewModel> dispatchTypeData = generateDispatchPickerList();
		bundle.putSerializable("DISPATCH_TYPE_DATA", dispatchTypeData);
		bundle.putSerializable("SELECTED_DISPATCH_TYPE_MODEL", new FlightDispatchPickerViewModel(dispatchModel.selectDispatchType, dispatchModel.selectDispatchActivity.activityType));
		FlightDispatchPickerForGlobal dispatchPickerFragment = new FlightDispatchPickerForGlobal();
		dispatchPickerFragment.setArguments(bundle);
		dispatchPickerFragment.setParentFrgt(this,0);
		CtripFragmentExchangeController.initFragment(getActivity().getSupportFragmentManager(), dispatchPickerFragment, "FlightDispatchPicker");
	}

	/**
	 * 生成配送类型列表
	 *
	 */
	protected ArrayList<FlightDispatchPickerViewModel> generateDispatchPickerList() {
		ArrayList<FlightDispatchPickerViewModel> dispatchTypeList = new ArrayList<FlightDispatchPickerViewModel>();
		FlightDispatchPickerViewModel dispatchPickerModel;

		if (dispatchImportContentModel.isSupportedForMRG && dispatchImportContentModel.mergeAddressModel != null) {
			dispatchPickerModel = new FlightDispatchPickerViewModel(EFlightDeliveryType.eMerge, dispatchModel.selectDispatchActivity.activityType);
			dispatchPickerModel.title = dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eMerge);
			dispatchTypeList.add(dispatchPickerModel);
		}
		Map<EFlightDispatchActivityType, DispatchActivityModel> dispatchActivityModelMap = dispatchImportContentModel.dispatchActivityModelMap;
		if (dispatchActivityModelMap.containsKey(EFlightDispatchActivityType.GIFTCARD_ACTIVITY)) {
			dispatchPickerModel = new FlightDispatchPickerViewModel(EFlightDeliveryType.eExpress, EFlightDispatchActivityType.GIFTCARD_ACTIVITY);
			dispatchPickerModel.title = getDispatchActivityDec(EFlightDispatchActivityType.GIFTCARD_ACTIVITY);
			dispatchTypeList.add(dispatchPickerModel);
		}
		if (dispatchActivityModelMap.containsKey(EFlightDispatchActivityType.NONE_ACTIVITY)) {
			dispatchPickerModel = new FlightDispatchPickerViewModel(EFlightDeliveryType.eExpress,EFlightDispatchActivityType.NONE_ACTIVITY);
			dispatchPickerModel.title = getDispatchActivityDec(EFlightDispatchActivityType.NONE_ACTIVITY);
			dispatchTypeList.add(dispatchPickerModel);
		}
		if (dispatchImportContentModel.isSupportedForSF && dispatchImportContentModel.sfAddressModel != null) {
			dispatchPickerModel = new FlightDispatchPickerViewModel(EFlightDeliveryType.eSFExpress, dispatchModel.selectDispatchActivity.activityType);
			if(dispatchImportContentModel.sfAddressModel.sendFee != null) {
				dispatchPickerModel.title = FlightUtil.getString(2131230823) +  dispatchImportContentModel.sfAddressModel.sendFee.getPriceValueForDisplay()
					+ " " + dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eSFExpress);
			} else {
				dispatchPickerModel.title = dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eSFExpress);
			}
			dispatchTypeList.add(dispatchPickerModel);
		}
		if (dispatchActivityModelMap.containsKey(EFlightDispatchActivityType.GRADE_ACTIVITY)) {
			dispatchPickerModel = new FlightDispatchPickerViewModel(EFlightDeliveryType.eExpress, EFlightDispatchActivityType.GRADE_ACTIVITY);
			dispatchPickerModel.title = getDispatchActivityDec(EFlightDispatchActivityType.GRADE_ACTIVITY);
			dispatchTypeList.add(dispatchPickerModel);
		}
		if (dispatchActivityModelMap.containsKey(EFlightDispatchActivityType.DIAMOND_ACTIVITY)) {
			dispatchPickerModel = new FlightDispatchPickerViewModel(EFlightDeliveryType.eExpress, EFlightDispatchActivityType.DIAMOND_ACTIVITY);
			dispatchPickerModel.title = getDispatchActivityDec(EFlightDispatchActivityType.DIAMOND_ACTIVITY);
			dispatchTypeList.add(dispatchPickerModel);
		} else {
			if (dispatchActivityModelMap.containsKey(EFlightDispatchActivityType.BOSS_ACTIVITY)) {
				dispatchPickerModel = new FlightDispatchPickerViewModel(EFlightDeliveryType.eExpress, EFlightDispatchActivityType.BOSS_ACTIVITY);
				dispatchPickerModel.title = getDispatchActivityDec(EFlightDispatchActivityType.BOSS_ACTIVITY);
				dispatchTypeList.add(dispatchPickerModel);
			}
		}
		return dispatchTypeList;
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
	 * 显示单按钮提示对话框
	 */

	private void showErrorInfo(String msgTitle, String msgText, boolean spaceable, boolean backable, String tag) {
		if (getActivity() != null) {
			CtripDialogExchangeModel exchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
					CtripDialogType.SINGLE, tag).setDialogTitle(msgTitle).setDialogContext(msgText).setSpaceable(spaceable)
					.setBackable(backable).creat();
			CtripDialogManager.showDialogFragment(getFragmentManager(), exchangeModel, this,
					(CtripBaseActivityV2) getActivity());
		}
	}

	/**
	 * 配送状态
	 */
	public boolean getActive() {
		return isActive;
	}

	/**
	 * Forces the activity back to the default, re-runs every default, which also sends a new
	 * eligibility request, and then redraws the rows. Errors are printed, not thrown.
	 */
	public void refreshAllDispatchInfo() {
		try {
			setDefaultDispatchActivity(true);
			initValue();
			refreshDispatchTypeAndAddressView();
			refreshInvoiceTitleGroup();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins the names of the chosen area. Only while the inline editor is attached does a
	 * non-empty area become the model's address and start an eligibility check.
	 */
	private FlightAddressEditBaseView.OnAddressAreaSelectedInterface onAddressAreaSelectedInterface = new FlightAddressEditBaseView.OnAddressAreaSelectedInterface() {
		@Override
		public void onAddressAreaSelected(CustomerAddressItemModel area){
			mAddressArea = area.provinceName + area.cityName + area.cantonName;
			if (!StringUtil.emptyOrNull(mAddressArea) && hasInitAddressEdit()) {
				dispatchModel.setAddressModel(area);
				sendCheckAddressValid();
			}
		}
	};

	@Override
	public void onTitleEditClick(String invoiceName, FlightDispatchProxyInterface.InvoiceTitleSelectInterface titleSelectInterface) {
		gotoInvoiceListFragment(invoiceName, titleSelectInterface);
	}
	
	/**
	 * Merges the passengers into the title list and redraws it. It has no effect when invoices are
	 * not needed or no list is given.
	 */
	public void updateInvoiceTitleList(ArrayList<CtripPassengerModel> passengerModels, boolean isNeedSelectTitle) {
		if(isNeedInvoice && passengerModels != null) {
			dispatchModel.invoiceInfoViewModel.updateTitleListWithPassengers(passengerModels, isNeedSelectTitle);
			invoiceTitleGroup.refreshTitles();
		}
	}
	
	/**
	 * Forwards the close event to the parent set by setParentFrgt, if that parent listens for it.
	 */
	public void onDispatchPickerClosed() {
		if (getParentFrgt() != null && getParentFrgt() instanceof FlightDispatchProxyInterface.DispatchListener) {
			((FlightDispatchProxyInterface.DispatchListener) (getParentFrgt())).onDispatchPickerClosed();
		}
	}

	/**
	 * 发送配送地址校验请求
	 */
	public void sendCheckAddressValid() {
		dispatchModel.isSFAddressCheckedValid = false;
		dispatchModel.isAddressCheckedValid = false;
		SenderResultModel requestModel = FlightCommonSender.getIns().sendCheckEligibleDelivery(dispatchModel, lastSegmentDepartDateTime);
		if(requestModel != null) {
			cancelOtherSession("CHECKELIGIBLEDELIVERY",requestModel.getToken());
			CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(requestModel);
			builder.addServerInterface(mServiceListener);
			CtripServerManager.getTargetNow(builder.create(), this, (CtripBaseActivityV2) getActivity());
		}
	}

	/**检验配送地址是否合法，不合法，重置配送信息，且返回不合法提示，*/
	public String checkDispatchAddress(){
		if(dispatchModel.selectDispatchType == EFlightDeliveryType.eSFExpress
				&& dispatchImportContentModel.sfAddressModel.needCheckAddressValid && dispatchModel.isSFAddressCheckedValid == false) {//顺丰配送，地址无效
			resetDispatchTypeAndActivity();
			String checkDispatchAddressTip = getCheckDispatchAddressTip();
			if (!StringUtil.emptyOrNull(checkDispatchAddressTip)) {
				return "您选择的配送地址不在顺丰快递的配送范围，已为您更改为" + checkDispatchAddressTip;
			}
		}
		return "";
	}

	/**重置配送方式和活动*/
	private void resetDispatchTypeAndActivity() {
		dispatchModel.selectDispatchActivity = new DispatchActivityModel();
		loadDispatchActivityInfo();
		dispatchModel.selectDispatchType = EFlightDeliveryType.eNotNeedExpenseAccount;
		typeList = getDispatchTypeList();
		if(typeList.size() > 0) {
			dispatchModel.selectDispatchType = typeList.get(0).getDispatchType();
			if (refreshDispatchFeeInterface != null) {
				refreshDispatchFeeInterface.onSelected();
			}
		}
	}

	/**获取默认的配送方式加活动提示*/
	private String getCheckDispatchAddressTip() {
		String typeName = "";
		switch (dispatchModel.selectDispatchType) {
			case eExpress: {
				typeName = dispatchImportContentModel.getDispatchNameWithType(dispatchModel.selectDispatchType);
				String activityDec = getDispatchActivityDec(dispatchModel.selectDispatchActivity.activityType);
				typeName = typeName + activityDec;
			}
			break;
			case eMerge: {
				typeName = dispatchImportContentModel.getDispatchNameWithType(EFlightDeliveryType.eExpress);
				if (StringUtil.emptyOrNull(typeName)) {
					typeName = "快递";
				}
				typeName += dispatchImportContentModel.getDispatchNameWithType(dispatchModel.selectDispatchType);
			}
			break;
			default: {
				typeName = dispatchImportContentModel.getDispatchNameWithType(dispatchModel.selectDispatchType);
			}
		}
		return typeName;
	}

	/**重新加载报销类型列表*/
	public void reloadInvoiceTypeList(){
		loadInvoiceTypeList();
	}
}

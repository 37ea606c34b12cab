/*
 * Lists the user's invoice titles in one of three modes (look, edit or select), read from the
 * arguments, and lets the user open, delete, add or pick a title. Loading starts in
 * onActivityCreated and fills a shared cache bean through the server manager. The loading layout's
 * callback or the delete callback then calls refreshList, which takes the bean's list into
 * mInvoiceTitleDatas and redraws the adapter. Row buttons all reach onClick with the row position
 * as their view tag. The edit page shares the same cache bean and reports back through
 * mInvoiceTitleOperateInterface, which reloads the list or, in select mode, passes the title to
 * mInvoiceTitleSelectInterface and closes this fragment.
 */
package ctrip.android.flight.dispatch.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.flight.dispatch.R;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.bundle.log.LogcatLogger;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightDispatchProxyInterface;
import ctrip.android.flight.order.common.subbundle.dispatch.util.DispatchTypeUtil;
import ctrip.android.personinfo.invoice.CtripInvoiceManager;
import ctrip.android.personinfo.invoice.model.InvoiceTitleManagerCacheBean;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.ui.loadinglayout.CtripLoadingCallBackListener;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.userinfo.CustomerUserInvoiceModel;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * 发票抬头列表：
 * 1，查看抬头，点击进入编辑页修改抬头
 * 2，选择抬头，点击抬头返回一个抬头
 * 3，编辑状态下删除抬头
 * 4，添加新的抬头
 */
public class FlightCommonInvoiceTitleListFragment extends CtripServiceFragment implements OnClickListener, CtripHandleDialogFragmentEvent, CtripSingleDialogFragmentCallBack{

	/**
	 * Used only by startBusiness, to log when a request is attempted while the fragment has no
	 * activity.
	 */
	private static final LogcatLogger logger = new LogcatLogger(FlightCommonInvoiceTitleListFragment.class);

	protected CtripTitleView mTopTitle;

	protected CtripLoadingLayout mLoadingLayout;

	/**
	 * Null until onActivityCreated creates it; the list and delete requests write their results
	 * into it, refreshList and the delete callback read it, and goToInvoiceTitleEdit hands the
	 * same instance to the edit page.
	 */
	protected InvoiceTitleManagerCacheBean mCachebean;

	protected ListView mListView;

	private LinearLayout emptyLayout;

	private View emptyView;

	protected RelativeLayout mAddNewInvoiceTitleView;

	protected BaseAdapter mAdapter;

	protected LayoutInflater inflater;

	/**
	 * Read from the "BusinessType" argument with default 0; the success toasts after an edit or
	 * delete are shown only when it equals 149.
	 */
	protected int businessType;

	/**
	 * Given to the delete confirm dialog; onPositiveBtnClick compares against it ignoring case
	 * before deleting.
	 */
	private final String deleteTitleTag = "delete_invoice_title";

	/**
	 * Given to the list-load failure dialog so that onSingleBtnClick can close the fragment when
	 * its button is pressed.
	 */
	private final String goBackDialogTag = "tag_go_back_dialog";

	protected ArrayList<CustomerUserInvoiceModel> mInvoiceTitleDatas = new ArrayList<CustomerUserInvoiceModel>();
	/**
	 * Starts as LOOK and is replaced in onCreate from the arguments; the title button later flips
	 * only between LOOK and EDIT, so SELECT stays fixed for the fragment's life.
	 */
	protected DispatchTypeUtil.ShowType mCurrentType = DispatchTypeUtil.ShowType.LOOK;
	/**
	 * Row index chosen in confirmDelete and consumed by onPositiveBtnClick; -1 means no row was
	 * chosen, and deleteInvoiceTitle returns early on it.
	 */
	private int pendingDeletePosition = -1;
	/**
	 * Title to show as checked in select mode; it is null if the arguments carry no
	 * "key_of_title_data", and then no row is checked.
	 */
	protected String mCurrentTitle = "";

	/**
	 * Receives the list-load results, because loadInvoiceTitles registers mLoadingLayout as the
	 * request's server interface.
	 */
	private CtripLoadingCallBackListener loadingCallBackListener = new CtripLoadingCallBackListener() {

		@Override
		public void businessSuccess(String tag, ResponseModel responseBean,
				boolean resultDataIsCache) {

			refreshList();
		}

		@Override
		public void businessFail(String tag, ResponseModel responseBean,
				boolean resultDataIsCache) {
			// The tag goBackDialogTag makes the dialog's single button close this fragment, so a
			// failed load leaves the page instead of showing an empty list.
			showDialog(CtripDialogType.SINGLE,responseBean.getErrorInfo(),
					"", "", goBackDialogTag);
		}

		@Override
		public void businessCancel(String tag, ResponseModel responseBean) {

		}
	};
	protected FlightDispatchProxyInterface.InvoiceTitleSelectInterface mInvoiceTitleSelectInterface = null;
	/**
	 * Receives only delete results; it is attached to the request in deleteInvoiceTitle.
	 */
	private BaseServerInterface deleteServerInterface = new BaseServerInterface() {

		@Override
		public void bussinessStar(SenderResultModel senderResultModel) {

		}

		@Override
		public void bussinessSuccess(String tag, ResponseModel responseBean,
				boolean resultDataIsCache) {

			if (null == mCachebean) {
				CommonUtil.showToast("删除失败，请稍后再试");
			}else{
				// The request can reach the server yet still fail; isExecuteSuccess tells the two
				// apart, and on failure the bean's result text is shown as a toast and the list is
				// left as it was.
				if (mCachebean.isExecuteSuccess) {
					refreshList();
				}else {
					CommonUtil.showToast(mCachebean.result);
				}
			}
		}

		@Override
		public void bussinessFail(String tag, ResponseModel responseBean,
				boolean resultDataIsCache) {

			// The empty tag matches neither dialog tag, so after a failed delete the button only
			// closes the dialog and the fragment stays open.
			showDialog(CtripDialogType.SINGLE,responseBean.getErrorInfo(),
					"", "", "");
		}

		@Override
		public void bussinessCancel(String tag, ResponseModel responseBean) {

		}


	};

	public FlightCommonInvoiceTitleListFragment() {
	}

	/**
	 * Handed to every edit page this fragment opens, so its save and delete events come back here.
	 */
	protected FlightCommonInvoiceTitleEditFragment.InvoiceTitleOperateInterface mInvoiceTitleOperateInterface = new FlightCommonInvoiceTitleEditFragment.InvoiceTitleOperateInterface() {

		@Override
		public void onInvoiceTitleSaved(String title, String tax, long inforId) {
			// In select mode a saved title is returned to the caller and the fragment closes, with
			// no reload; in the other modes the whole list is fetched again.
			if (mCurrentType == DispatchTypeUtil.ShowType.SELECT) {
				selectTitle(title, tax, inforId);
			}else{ //刷新列表
				loadInvoiceTitles();
				if (businessType == 149) {
					CommonUtil.showToast("编辑成功！");
				}
			}
		}

		@Override
		public void onInvoiceTitleDeleted(String title, String tax, long inforId) {
			loadInvoiceTitles();
			if (businessType == 149) {
				CommonUtil.showToast("删除成功！");
			}
		}
	};

	/**
	 * 新建抬头按钮
	 */
	private OnClickListener addClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Drops a second tap that arrives too soon, so that a quick double tap cannot open two
			// edit pages.
			if (CheckDoubleClick.isFastDoubleClick()) {
				return;
			}
			if (v.getId() == R.id.invoice_titlelist_view_addnew) {
				CtripActionLogUtil.logCode("c_new");
				// A new empty model with isAddTitle true opens the edit page for a new entry
				// rather than an existing one.
				goToInvoiceTitleEdit(new CustomerUserInvoiceModel(), true);
			}
		}
	};

	/**
	 * 行点击事件：查看时进入编辑页，选择时返回抬头
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (CheckDoubleClick.isFastDoubleClick()) {
				return;
			}
			CtripActionLogUtil.logCode("c_item");
            // In EDIT mode a row tap does nothing; deletion there goes through the delete icon or
            // the action area in onClick.
            if(mCurrentType == DispatchTypeUtil.ShowType.LOOK){
                goToInvoiceTitleEdit(mInvoiceTitleDatas.get(position),false);
            }else if(mCurrentType == DispatchTypeUtil.ShowType.EDIT){
            }else if(mCurrentType == DispatchTypeUtil.ShowType.SELECT){
                CustomerUserInvoiceModel item = mInvoiceTitleDatas.get(position);
                selectTitle(item.title, item.taxpayerNumber, item.inforID);
            }
		}
	};

	/**
	 * 标题栏按钮切换查看/编辑状态
	 */
	private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {
		@Override
		public void onTitleClick(View v) {

		}

		@Override
		public void onLogoClick(View v) {

		}

		@Override
		public void onButtonClick(View v) {
			CtripActionLogUtil.logCode("c_edit");
			// Only LOOK and EDIT are handled; in SELECT the button is hidden by
			// refreshTitleButton, so a press does not change the mode.
			if (mCurrentType == DispatchTypeUtil.ShowType.LOOK) {
				mTopTitle.setTitleButtonText(CtripBaseApplication.getInstance().getResources().getString(R.string.pi_finish));
				mCurrentType = DispatchTypeUtil.ShowType.EDIT;

			} else if (mCurrentType == DispatchTypeUtil.ShowType.EDIT) {
				mTopTitle.setTitleButtonText(CtripBaseApplication.getInstance().getResources().getString(R.string.invoice_edit));
				mCurrentType = DispatchTypeUtil.ShowType.LOOK;
			}
			// Redrawing makes getView copy the new mCurrentType into each row holder, which swaps
			// the delete icons and look areas.
			mAdapter.notifyDataSetChanged();

		}
	};

	/**
	 * 列表项内各按钮的点击处理：编辑、删除、选择
	 */
	@Override
	public void onClick(View v) {
		if (CheckDoubleClick.isFastDoubleClick()) {
			return;
		}
		// bind stores each row position as the view tag; the instanceof checks skip any view that
		// has no Integer tag.
		int id = v.getId();
		if (id == R.id.invoice_titlelist_item_edit) {
			if (v.getTag() instanceof Integer) {
				goToInvoiceTitleEdit(mInvoiceTitleDatas.get((Integer)v.getTag()), false);
			}
		}else if (id == R.id.invoice_titlelist_item_check) {
			if (v.getTag() instanceof Integer) {
				confirmDelete((Integer) v.getTag());
			}
		}else if (id == R.id.invoice_titlelist_item_select) {
			if (v.getTag() instanceof Integer) {
				CustomerUserInvoiceModel item = mInvoiceTitleDatas.get((Integer)v.getTag());
				selectTitle(item.title, item.taxpayerNumber, item.inforID);
			}
		}else if (id == R.id.invoice_titlelist_item_actionarea) {
			  // The same area does two things: it opens the edit page in SELECT or LOOK mode and
			  // asks to delete the row in EDIT mode.
			  if (mCurrentType == DispatchTypeUtil.ShowType.SELECT || mCurrentType == DispatchTypeUtil.ShowType.LOOK) {
				  if (v.getTag() instanceof Integer) {
					  goToInvoiceTitleEdit(mInvoiceTitleDatas.get((Integer) v.getTag()), false);
				  }
			  }else if (mCurrentType == DispatchTypeUtil.ShowType.EDIT) {
				  if (v.getTag() instanceof Integer) {
					  confirmDelete((Integer) v.getTag());
				  }
			  }


		}
	}

	/**
	 * Callers pass the mode, current title and business type in the bundle; onCreate reads them
	 * back.
	 */
	public static FlightCommonInvoiceTitleListFragment getNewInstance(Bundle bundle) {
		FlightCommonInvoiceTitleListFragment fragment = new FlightCommonInvoiceTitleListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        PageCode = "widget_invoice_main";
		Bundle args = getArguments();
		if (args != null) {
			// The mode arrives as an int and is mapped by ShowType.valueOf; goToInvoiceTitleEdit
			// sends mCurrentType.ordinal() to the edit page under the same key.
			int showTypeValue = args.getInt("key_of_show_type",0);
			mCurrentTitle = args.getString("key_of_title_data");
			mCurrentType = DispatchTypeUtil.ShowType.valueOf(showTypeValue);

			businessType = args.getInt("BusinessType",0);
		}
	}

	/**
	 * The layout that onCreateView inflates; it must contain every id looked up there, or the
	 * casts and setters that follow fail.
	 */
	protected int getLayout(){
		return R.layout.pi_invoice_list_view;
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View root = inflater.inflate(getLayout(), null);
		mTopTitle = (CtripTitleView) root.findViewById(R.id.invoice_titlelist_view_title);
		// In EDIT mode the whole title bar is hidden, so the LOOK/EDIT toggle cannot be reached.
		if (mCurrentType == DispatchTypeUtil.ShowType.EDIT) {
			mTopTitle.setVisibility(View.GONE);
		}
		mLoadingLayout = (CtripLoadingLayout) root.findViewById(R.id.invoice_titlelist_view_loadinglayout);
		mListView = (ListView) root.findViewById(R.id.invoice_titlelist_view_listview);

		emptyView = root.findViewById(R.id.invoice_titlelist_view_listviewEmptyData);
		emptyLayout = (LinearLayout) root.findViewById(R.id.invoice_titlelist_view_listviewEmpty);

		mListView.setOnItemClickListener(itemClickListener);
		mLoadingLayout.setCallBackListener(loadingCallBackListener);
		mTopTitle.setOnTitleClickListener(titleClickListener);
		root.findViewById(R.id.invoice_titlelist_view_addnew).setOnClickListener(addClickListener);

		// The adapter reads the mInvoiceTitleDatas field on every call, so it starts empty and
		// later follows whichever list refreshList assigns.
		mAdapter = new InvoiceTitleAdapter();
		mListView.setAdapter(mAdapter);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		// The bean must exist before loadInvoiceTitles passes it to the invoice manager;
		// mLoadingLayout is already set by onCreateView at this point.
		mCachebean = new InvoiceTitleManagerCacheBean();
		loadInvoiceTitles();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		// Before the first load completes the list is empty, so in LOOK or EDIT mode this hides
		// the title button until refreshList runs.
		refreshTitleButton();
		super.onResume();
	}

	public FlightDispatchProxyInterface.InvoiceTitleSelectInterface getInvoiceTitleSelectInterface() {
		return mInvoiceTitleSelectInterface;
	}
	public void setInvoiceTitleSelectInterface(
			FlightDispatchProxyInterface.InvoiceTitleSelectInterface invoiceTitleSelectInterface) {
		mInvoiceTitleSelectInterface = invoiceTitleSelectInterface;
	}

	/**
	 * 进入发票抬头编辑页面
	 * @param invoiceTitle
	 * @param isAddTitle 是否是添加抬头
	 */
    protected void goToInvoiceTitleEdit(CustomerUserInvoiceModel invoiceTitle,
                                        boolean isAddTitle) {
		// The edit page gets the title model, an add flag, the current mode and, inside a
		// CtripPageExchangeModel, the shared cache bean.
		Bundle args = new Bundle();
		args.putSerializable(FlightCommonInvoiceTitleEditFragment.KEY_INVOICE_TITLE, invoiceTitle);
		args.putBoolean(FlightCommonInvoiceTitleEditFragment.KEY_IS_ADD_TITLE, isAddTitle);
		args.putInt("key_of_show_type",mCurrentType.ordinal());

		CtripPageExchangeModel exchangeModel = new CtripPageExchangeModel();
		exchangeModel.setViewData(mCachebean);
		args.putParcelable("CtripBaseExchangeModel", exchangeModel);
		FlightCommonInvoiceTitleEditFragment editFragment = FlightCommonInvoiceTitleEditFragment.getNewInstance(args);
		editFragment.setInvoiceTitleOperateInterface(mInvoiceTitleOperateInterface);
        // The edit page is added only while the fragment is attached; with no activity the call
        // does nothing.
        if (getActivity() != null) {
            CtripFragmentExchangeController.addFragment(getFragmentManager(), editFragment, editFragment.getTagName());
        }
	}

	/**
	 * 把选中抬头拿出去
	 */
	private void selectTitle(String title,String tax,long inforId){
		// A title is passed on only when it is non-null and a select listener is set; otherwise
		// nothing happens and the fragment stays open.
		if (title != null && getInvoiceTitleSelectInterface() != null) {
			getInvoiceTitleSelectInterface().onTitleSelected(title,tax, inforId);
			dismissSelf();
		}
	}

	/**
	 * 刷新抬头操作按钮
	 */
	private void refreshTitleButton(){
		// SELECT always hides the button; LOOK and EDIT hide it for an empty list, so with zero
		// titles it is hidden and with three it shows the mode's label.
		if (mCurrentType == DispatchTypeUtil.ShowType.SELECT) {
			mTopTitle.setTitleButtonVisible(false);
		}else	if (mCurrentType == DispatchTypeUtil.ShowType.LOOK) {
			if(mInvoiceTitleDatas!=null && mInvoiceTitleDatas.size()==0){
				mTopTitle.setTitleButtonVisible(false);
			}else{
				mTopTitle.setTitleButtonVisible(true);
				mTopTitle.setTitleButtonText(CtripBaseApplication.getInstance().getResources().getString(2131231132));
			}
		}else 	if (mCurrentType == DispatchTypeUtil.ShowType.EDIT) {
			if(mInvoiceTitleDatas!=null && mInvoiceTitleDatas.size()==0){
				mTopTitle.setTitleButtonVisible(false);
			}else{
				mTopTitle.setTitleButtonVisible(true);
				mTopTitle.setTitleButtonText(CtripBaseApplication.getInstance().getResources().getString(R.string.pi_finish));
			}
		}
	}

	/**
	 * 删除抬头前弹出确认框
	 */
	private void confirmDelete(int position) {
		// The position is saved because the dialog result arrives later in onPositiveBtnClick,
		// which carries only the tag.
		pendingDeletePosition = position;
		showDialog(CtripDialogType.EXCUTE, ResoucesUtils.getString(R.string.invoice_delete_item), "", "", deleteTitleTag);
	}

	/**
	 * 删除一个抬头
	 */
	private void deleteInvoiceTitle(int position) {
		// Returns without a request when there is no list or the position is negative, which
		// covers the -1 left when no row was chosen.
		if (mInvoiceTitleDatas == null || position < 0 || position > mInvoiceTitleDatas.size()) {
			return;
		}

		// The request is built from the row's inforID and runs with a cover and a "删除中..."
		// progress text; its outcome goes to deleteServerInterface.
		SenderResultModel model = CtripInvoiceManager.getInstance().sendDeleteInvoiceTitle(mCachebean, mInvoiceTitleDatas.get(position).inforID);
		CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(model);
		builder.setJumpFirst(false)
		.setbShowCover(true)
		.setbShowProcess(true)
		.setProcessText("删除中...");
		CtripBussinessExchangeModel exchangeModel = builder.create();
		exchangeModel.addServerInterface(deleteServerInterface);
		startBusiness(exchangeModel);
	}

	/**
	 * 获得全部开票抬头
	 */
	private void loadInvoiceTitles() {
		// The loading layout acts as the server interface, so it shows the loading state and then
		// calls loadingCallBackListener.
		SenderResultModel model = CtripInvoiceManager.getInstance().sendGetInvoiceTitleList(mCachebean);
		CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(model);
		builder.setJumpFirst(false);
		CtripBussinessExchangeModel exchangeModel = builder.create();
		exchangeModel.addServerInterface(mLoadingLayout);
		startBusiness(exchangeModel);
	}

	/**
	 * getTargetNow receives this fragment and the host activity cast to CtripBaseActivity, so the
	 * host must be of that type.
	 */
	private void startBusiness(CtripBussinessExchangeModel exchangeModel){
        if (getActivity() == null) {
            logger.e("fragment activity is null!");
        } else {
            CtripServerManager.getTargetNow(exchangeModel, this, (CtripBaseActivity) getActivity());
        }
	}

	private void refreshList(){
		// The adapter reads mInvoiceTitleDatas on every call, so pointing it at the cache bean's
		// list is enough for the next notifyDataSetChanged to show the new rows; a missing list
		// leaves it empty rather than null.
		mInvoiceTitleDatas = mCachebean.invoiceTitleList != null ? mCachebean.invoiceTitleList : new ArrayList<CustomerUserInvoiceModel>();
		// If the bean has no list or the adapter does not exist yet, the else branch shows the
		// empty layout and leaves the list view as it was.
		if (mAdapter != null && mCachebean.invoiceTitleList != null) {
			if (mInvoiceTitleDatas.size() == 0){//列表为空时需要隐藏操作按钮
				emptyView.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
				mTopTitle.setTitleButtonVisible(false);
			}else{
				mListView.setVisibility(View.VISIBLE);//列表不为空
				emptyView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				refreshTitleButton();
			}
			mAdapter.notifyDataSetChanged();
		}else{
			emptyView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);//列表为空
		}
	}

	/**
	 * 列表项的控件持有者，按显示状态切换各控件
	 */
	private class InvoiceTitleViewHolder
	{
		DispatchTypeUtil.ShowType displayType;
		View checkArea;//选择状态下显示的区域
		ImageView checkBox;//选择状态下显示的勾选圆圈
		ImageView editIcon;//选择状态下显示的编辑笔
		ImageView deleteIcon;//在编辑过程中显示的减号
		TextView titleText;//中间的文本，抬头
		View actionArea;
		View lookArea;

		public InvoiceTitleViewHolder(DispatchTypeUtil.ShowType displayType) {
			this.displayType = displayType;
		}

		/**
		 * Example in select mode: with mCurrentTitle "A", the row whose title is "A" gets a
		 * selected check box and every other row is unselected.
		 */
		public void bind(CustomerUserInvoiceModel data,int position) {
			if (displayType == DispatchTypeUtil.ShowType.EDIT) {//编辑
				checkArea.setVisibility(View.GONE);
				editIcon.setVisibility(View.GONE);
				deleteIcon.setVisibility(View.VISIBLE);
				lookArea.setVisibility(View.GONE);
				checkBox.setVisibility(View.GONE);

			}else if (displayType == DispatchTypeUtil.ShowType.LOOK) {//查看列表的时候
				checkArea.setVisibility(View.GONE);
				editIcon.setVisibility(View.GONE);
				deleteIcon.setVisibility(View.GONE);
				lookArea.setVisibility(View.VISIBLE);
				checkBox.setVisibility(View.GONE);

			}else if (displayType == DispatchTypeUtil.ShowType.SELECT) {//选中的时候，返回表单用的
				checkArea.setVisibility(View.VISIBLE);
				editIcon.setVisibility(View.VISIBLE);
				deleteIcon.setVisibility(View.GONE);
				lookArea.setVisibility(View.GONE);
				checkBox.setVisibility(View.VISIBLE);

				if (StringUtil.equals(mCurrentTitle, data.title)) {
					checkBox.setSelected(true);
				}else {
					checkBox.setSelected(false);
				}
			}
			titleText.setText(data.title);

			// Tags and listeners are reset on every bind because a recycled row may now show a
			// different position; onClick reads these tags to find the row.
			checkBox.setTag(position);
			editIcon.setTag(position);
			deleteIcon.setTag(position);
			actionArea.setTag(position);

			checkBox.setOnClickListener(FlightCommonInvoiceTitleListFragment.this);
			editIcon.setOnClickListener(FlightCommonInvoiceTitleListFragment.this);
			deleteIcon.setOnClickListener(FlightCommonInvoiceTitleListFragment.this);
			actionArea.setOnClickListener(FlightCommonInvoiceTitleListFragment.this);
		}
	}

	public class InvoiceTitleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mInvoiceTitleDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mInvoiceTitleDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InvoiceTitleViewHolder holder = null;
			CustomerUserInvoiceModel data = (CustomerUserInvoiceModel) getItem(position);

			// A new row is inflated and its child views are looked up only once; recycled rows
			// take the holder back from the view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.pi_invoice_list_lvitem, null);
				holder = new InvoiceTitleViewHolder(mCurrentType);
				holder.checkArea = convertView.findViewById(R.id.invoice_titlelist_item_checkarea);
				holder.titleText = (TextView) convertView.findViewById(R.id.invoice_titlelist_item_title);
				holder.checkBox = (ImageView) convertView.findViewById(R.id.invoice_titlelist_item_select);
				holder.editIcon = (ImageView) convertView.findViewById(R.id.invoice_titlelist_item_edit);
				holder.deleteIcon = (ImageView) convertView.findViewById(R.id.invoice_titlelist_item_check);
				holder.lookArea = convertView.findViewById(R.id.invoice_titlelist_item_look);
				holder.actionArea = convertView.findViewById(R.id.invoice_titlelist_item_actionarea);
				convertView.setTag(holder);
			} else {
				holder = (InvoiceTitleViewHolder) convertView.getTag();
			}
			// A recycled row takes the list's current mode.
			holder.displayType = mCurrentType;
			holder.bind(data,position);
			return convertView;
		}

	}

	@Override
	public void onPositiveBtnClick(String tag) {
		// Confirming the dialog deletes the row saved by confirmDelete; the negative button leaves
		// pendingDeletePosition as it is.
		if (StringUtil.equalsIgnoreCase(tag,deleteTitleTag)){
			deleteInvoiceTitle(pendingDeletePosition);
		}
	}

	@Override
	public void onNegtiveBtnClick(String tag) {

	}
	@Override
	public void onSingleBtnClick(String tag) {
		// Only the load-failure dialog closes the fragment; the delete-failure dialog has an empty
		// tag and does not match.
		if (StringUtil.equalsIgnoreCase(tag,goBackDialogTag)){
			dismissSelf();
		}
	}
	/**
	 * 展示自定义的弹出
	 * @param dialogType
	 * @param content
	 * @param positiveButtonText
	 * @param negtiveButtonText
	 * @param tag
	 */
    private void showDialog(CtripDialogType dialogType, String content, String positiveButtonText,
                            String negtiveButtonText, String tag) {
		// Empty button texts are replaced with the confirm and cancel strings. SINGLE and EXCUTE
		// dialogs are built with setBackable(false) and setSpaceable(false), and CUSTOMER is built
		// without a title. For any other type the builder stays null and no dialog is shown.
		if (StringUtil.emptyOrNull(positiveButtonText))
			positiveButtonText = ResoucesUtils.getString(R.string.customer_confrim);
		if (StringUtil.emptyOrNull(negtiveButtonText))
			negtiveButtonText = ResoucesUtils.getString(R.string.customer_cancel);
		CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = null;
		if (dialogType == CtripDialogType.SINGLE) {
			builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(dialogType, tag);
			builder.setSingleText(positiveButtonText)
					.setDialogContext(content);
			builder.setBackable(false)
					.setSpaceable(false);
		} else if (dialogType == CtripDialogType.EXCUTE) {
			builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(dialogType, tag);
			builder.setPostiveText(positiveButtonText)
					.setDialogContext(content)
					.setNegativeText(negtiveButtonText);
			builder.setBackable(false)
					.setSpaceable(false);
		}else if (dialogType == CtripDialogType.CUSTOMER) {
			builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(dialogType, tag);
			builder.setHasTitle(false);
		}
		// The dialog's button events come back to this fragment through its dialog callback
		// methods, and it is shown only while a fragment manager exists.
		if (builder != null && getFragmentManager() != null) {
			CtripDialogManager.showDialogFragment(this.getFragmentManager(),
					builder.creat(), this, (CtripBaseActivity)getActivity());
		}

	}
}

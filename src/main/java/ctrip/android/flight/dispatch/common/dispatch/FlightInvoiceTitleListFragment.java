/*
 * Shows the user's invoice titles in a sliding panel, where a title can be picked or opened for
 * adding and editing. onCreate reads the show type, current title, title-type filter and dispatch
 * type from the arguments, and onCreateView binds the views and slides the panel in.
 * onActivityCreated creates the cache bean and sends the list request, whose callback either
 * refreshes the list from the bean or shows an error dialog whose button closes the panel. Picking
 * a row reports it through the select interface. Add and edit open an edit activity, and its
 * result comes back through receiveActivityResult into invoiceTitleOperateResult.
 */
package ctrip.android.flight.dispatch.common.dispatch;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.flight.dispatch.R;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightDispatchProxyInterface;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightSubDispatchFragment;
import ctrip.android.flight.sotp.FlightSOTPClient;
import ctrip.android.personinfo.CommonInfoSender;
import ctrip.android.personinfo.interfaces.ICommonInfoSotpCallback;
import ctrip.android.personinfo.invoice.model.InvoiceTitleManagerCacheBean;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SOTPClient;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.userinfo.CustomerUserInvoiceModel;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * 发票抬头
 */
public class FlightInvoiceTitleListFragment extends FlightSubDispatchFragment implements CtripSingleDialogFragmentCallBack {

    /**
     * Tag of the request-error dialog; onSingleBtnClick closes the panel only for a dialog
     * carrying this tag.
     */
    private final String goBackDialogTag = "tag_go_back_dialog";

    /**
     * Argument keys read in onCreate; goToInvoiceTitleEdit also writes the show-type and
     * dispatch-type keys into the edit activity's extras.
     */
    public static final String KEY_OF_SHOW_TYPE = "key_of_show_type";
    public static final String KEY_OF_TITLE_DATA = "key_of_title_data";
    public static final String KEY_OF_TITLE_TYPE_DATA = "key_of_title_type_data";
    public static final String KEY_OF_DISPATCH_TYPE = "key_of_dispatch_type";
    //--------- data ----------//
    protected BaseAdapter mAdapter;
    /**
     * Filtered rows the adapter reads on every call; refreshList replaces the whole list and never
     * leaves it null.
     */
    protected ArrayList<CustomerUserInvoiceModel> mInvoiceTitleDatas = new ArrayList<>();
    /**
     * Title whose row gets its check box ticked; it is null when the argument is absent, which the
     * adapter guards against.
     */
    protected String mCurrentTitle = "";

    /**
     * Receiver of selections; while null, picking a row or a successful SELECT-mode result does
     * nothing, not even close.
     */
    protected FlightDispatchProxyInterface.InvoiceTitleSelectInterface mInvoiceTitleSelectInterface = null;
    //--------- UI ----------//
    protected CtripLoadingLayout mLoadingLayout;
    protected ListView mListView;
    private View emptyView;
    private LinearLayout emptyLayout;
    protected LinearLayout layoutContainer;
    private TextView addTitleView;
    /**
     * Value 1 or 2 picks a different PageCode in onCreate, and it is forwarded to the edit
     * activity.
     */
    protected int dispatchType;

    /**
     * Stays SELECT when no arguments are given.
     */
    protected ShowType mCurrentType = ShowType.SELECT;
    /**
     * Filter for filterInvoiceTitles; an empty value turns filtering off.
     */
    protected String titleType = "";
    protected LayoutInflater inflater;

    /**
     * Passed to the list request and then read by filterInvoiceTitles once the response arrives;
     * it is also handed to the edit activity.
     */
    protected InvoiceTitleManagerCacheBean mCachebean;

    /**
     * Request and result codes are ignored, so every forwarded result is treated as an
     * edit-activity result.
     */
    public void receiveActivityResult(int requestCode, int resultCode, Intent data) {
        invoiceTitleOperateResult(data);
    }

    /**
     * With null data nothing happens, and a failed result just closes. On success in SELECT mode
     * it reports the title, tax number and id (0 when absent), and for edits it also reports the
     * rename and then closes. In other modes it reloads the list and shows a toast instead.
     */
    public void invoiceTitleOperateResult(Intent data) {
        if (data != null) {
            boolean success = data.getBooleanExtra("success", false);
            String invoicTitle = data.getStringExtra("invoice_title");
            String taxNo = data.getStringExtra("invoice_taxid");
            long titleId = data.getLongExtra("invoice_index", 0);
            String lastTitle = data.getStringExtra("invoice_last_title");
            boolean isAddTitle = data.getBooleanExtra(FlightInvoiceTitleEditFragment.KEY_IS_ADD_TITLE, false);
            if (success) {
                if (mCurrentType == ShowType.SELECT) {
                    // A null title returns without reporting or closing.
                    if (invoicTitle == null){
                        return;
                    }
                    if (getInvoiceTitleSelectInterface() != null) {
                        getInvoiceTitleSelectInterface().onTitleSelected(invoicTitle,taxNo,titleId);
                        // Only edits with a known previous title are reported, e.g. "A" renamed to
                        // "B" gives onTitleEdited("A", "B", taxNo); adding a title skips this.
                        if (!isAddTitle && !StringUtil.emptyOrNull(lastTitle)){
                            getInvoiceTitleSelectInterface().onTitleEdited(lastTitle, invoicTitle, taxNo);
                        }
                        closeAnim();
                    }
                } else {
                    // Reloads from the server so the edited entry shows in the list.
                    requestInvoiceTitleList();
                    CommonUtil.showToast("编辑成功！");
                }
            } else {
                closeAnim();
            }
        }
    }

    @Override
    public void onSingleBtnClick(String tag) {
        if (!StringUtil.emptyOrNull(tag) && tag.equalsIgnoreCase(goBackDialogTag)) {
            closeAnim();
        }
    }

    /**
     * 创建方法
     */
    public static FlightInvoiceTitleListFragment getNewInstance(Bundle data) {
        FlightInvoiceTitleListFragment mInstance = new FlightInvoiceTitleListFragment();
        mInstance.setArguments(data);
        return mInstance;
    }

    /**
     * The returned layout must contain the ids looked up in onCreateView.
     */
    protected int getLayout() {
        return R.layout.layout_invoice_title_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageCode = "widget_invoice_main";
        if (getArguments() != null) {
            Bundle data = getArguments();
            // The show type travels as an ordinal; ShowType.valueOf(int) throws for values outside
            // 0–2.
            int showType = data.getInt(KEY_OF_SHOW_TYPE, 0);
            mCurrentTitle = data.getString(KEY_OF_TITLE_DATA);
            mCurrentType = ShowType.valueOf(showType);
            titleType = data.getString(KEY_OF_TITLE_TYPE_DATA, "");
            dispatchType = data.getInt(KEY_OF_DISPATCH_TYPE, 0);

        }
        // Any dispatch type other than 1 or 2 keeps "widget_invoice_main".
        if (dispatchType == 1){
            PageCode = "flight_widget_invoice_main_inland";
        }else if (dispatchType == 2){
            PageCode = "flight_widget_title_int";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View mView = inflater.inflate(getLayout(), null);
        mLoadingLayout = (CtripLoadingLayout) mView.findViewById(R.id.flight_invoice_title_loading_layout);
        mListView = (ListView) mView.findViewById(R.id.flight_invoice_title_list);
        emptyView = mView.findViewById(R.id.title_list_empty_layout);
        emptyLayout = (LinearLayout) mView.findViewById(R.id.flight_invoice_empty_tip);
        addTitleView = (TextView) mView.findViewById(R.id.flight_invoice_add_title);
        layoutContainer = (LinearLayout) mView.findViewById(R.id.flight_invoice_title_container);


        // A layout without the list finishes the host activity and returns before any listener or
        // adapter is set.
        if (null == mListView) {
            this.getActivity().finish();
            return mView;
        }
        mListView.setOnItemClickListener(itemClickListener);
        mView.setOnClickListener(mCloseListener);
        addTitleView.setOnClickListener(addTitleClickListener);
        addTitleView.setText("+ 新增发票抬头");

        mAdapter = new FlightInvoiceTitleListAdapter();
        mListView.setAdapter(mAdapter);
        // The slide-in starts as soon as the views exist, while the data is still loading.
        startAnim();
        return mView;

    }

    private View.OnClickListener addTitleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Drops a second tap that follows too quickly, so the edit activity is not opened
            // twice.
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            CtripActionLogUtil.logCode("c_new");
            // An empty model flagged as an add; goToInvoiceTitleEdit fills its type from this
            // list's filter.
            goToInvoiceTitleEdit(new CustomerUserInvoiceModel(), true);
        }
    };


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The bean must exist before the request is sent, because the request fills it and
        // refreshList reads it.
        mCachebean = new InvoiceTitleManagerCacheBean();
        requestInvoiceTitleList();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Packs the model, the add flag, the show-type ordinal, the dispatch type and the cache bean
     * into extras. It starts the edit activity from the host activity with code 17, so Android
     * delivers the result to the activity rather than to this fragment.
     */
    protected void goToInvoiceTitleEdit(CustomerUserInvoiceModel model, boolean isAddTitle) {
        // A model with no type inherits the list's filter type, so a new title matches the list it
        // was added from.
        if (StringUtil.emptyOrNull(model.titleType)){
            model.titleType = titleType;
        }
        Bundle data = new Bundle();
        data.putSerializable(FlightInvoiceTitleEditFragment.KEY_INVOICE_TITLE, model);
        data.putBoolean(FlightInvoiceTitleEditFragment.KEY_IS_ADD_TITLE, isAddTitle);
        data.putInt(KEY_OF_SHOW_TYPE, mCurrentType.ordinal());
        data.putInt(KEY_OF_DISPATCH_TYPE, dispatchType);

        CtripPageExchangeModel viewExchangeModel = new CtripPageExchangeModel();
        viewExchangeModel.setViewData(mCachebean);

        data.putParcelable("CtripBaseExchangeModel", viewExchangeModel);
        Intent intent = new Intent(getActivity(),FlightInvoiceTitleEditActivity.class);
        intent.putExtras(data);
        getActivity().startActivityForResult(intent, 17);
    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            CtripActionLogUtil.logCode("c_item");
            // The position indexes mInvoiceTitleDatas directly, so rows and list entries must stay
            // in the same order.
            CustomerUserInvoiceModel model = mInvoiceTitleDatas.get(position);
            // Both tax numbers are passed; selectInvoiceTitle reports the second only when it is
            // non-null.
            selectInvoiceTitle(model.title, model.taxpayerNumber, model.taxpayerNumber2, model.inforID);
        }
    };


    /**
     * 展示数据
     */
    private void refreshList() {
        // Returns null only when no filter applies and the bean has no list.
        ArrayList<CustomerUserInvoiceModel> titles = filterInvoiceTitles();
        // The adapter reads this field, so a missing list leaves it empty rather than null.
        mInvoiceTitleDatas = titles != null ? titles : new ArrayList<CustomerUserInvoiceModel>();
        // With a null result or no adapter, the list's visibility is left alone and the adapter is
        // not notified; only the empty tip is shown.
        if (null != mAdapter && titles != null) {
            if (mInvoiceTitleDatas.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 控件进入动画
     */
    public void startAnim() {
        final Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.a_common_slide_in_bottom);
        // Fill-after holds the end position until the end listener clears the animation.
        anim.setFillAfter(true);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the finished animation from the container.
                layoutContainer.clearAnimation();
            }
        });
        layoutContainer.startAnimation(anim);
    }

    /**
     * 控件退出动画
     */
    public void closeAnim() {
        // Skips the animation once the fragment is detached from its activity.
        if (getActivity() != null) {
            layoutContainer.startAnimation(getAnimation());
        }
    }

    /**
     * Ignores the pick when no receiver is set or the title is null. Otherwise it reports title,
     * tax number and id, reports the second tax number separately only when it is non-null, and
     * closes.
     */
    private void selectInvoiceTitle(String invoicTitle, String taxNo,String taxNo2, long invoiceTitleId) {
        if (getInvoiceTitleSelectInterface() == null) {
            return;
        }
        if (invoicTitle == null){
            return;
        }
        getInvoiceTitleSelectInterface().onTitleSelected(invoicTitle,taxNo,invoiceTitleId);
        if (taxNo2 != null){
            getInvoiceTitleSelectInterface().onTitleTaxNOAssociated(taxNo2);
        }
        closeAnim();
    }

    /**
     * 显示提示弹窗
     */
    private void showTipDialog(CtripDialogType dialogType, String message, String okBtnStr, String cancelBtnStr, String dialogTag) {
        // Empty button labels fall back to the localized OK and Cancel strings.
        if (StringUtil.emptyOrNull(okBtnStr)) {
            okBtnStr = getStringById(R.string.key_flight_ok);
        }
        if (StringUtil.emptyOrNull(cancelBtnStr)) {
            cancelBtnStr = getStringById(R.string.key_flight_cancel);
        }
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder b = null;
        // Only SINGLE is used here; it and EXCUTE also call setBackable(false) and
        // setSpaceable(false).
        if (dialogType == CtripDialogType.SINGLE) {
            b = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                    dialogType, dialogTag);
            b.setSingleText(okBtnStr)
                    .setDialogContext(message);
            b.setBackable(false).setSpaceable(false);
        } else if (dialogType == CtripDialogType.EXCUTE) {
            b = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                    dialogType, dialogTag);
            b.setPostiveText(okBtnStr)
                    .setDialogContext(message)
                    .setNegativeText(cancelBtnStr);
            b.setBackable(false).setSpaceable(false);
        } else if (dialogType == CtripDialogType.CUSTOMER) {
            b = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                    dialogType, dialogTag);
            b.setHasTitle(false);
        }
        // Any other dialog type leaves the builder null, so nothing is shown; passing this routes
        // button taps to onSingleBtnClick.
        if (b != null && getFragmentManager() != null) {
            CtripDialogManager.showDialogFragment(getFragmentManager(),
                    b.creat(), this, (CtripBaseActivity) getActivity());
        }
    }

    private String getStringById(int id) {
        Resources res = getResources();
        // Returns "" when resources are missing or the id is negative.
        if (res == null || id < 0) {
            return "";
        }
        return res.getString(id);
    }

    //--------- data ----------//
    private String requestToken = "";

    /**
     * Keeps the token so onDestroy can cancel the request. Both outcomes remove the loading
     * indicator; an error shows its message in a dialog whose only button closes the panel.
     */
    private void requestInvoiceTitleList() {
        requestToken = CommonInfoSender.getInstance().sendGetInvoiceTitleList(mCachebean,
                new ICommonInfoSotpCallback() {
                    @Override
                    public void onResponse(String token, BusinessResponseEntity responseData, SOTPClient.SOTPError error) {
                        if (error == null) {
                            mLoadingLayout.removeProcess();
                            refreshList();
                        } else {
                            mLoadingLayout.removeProcess();
                            showTipDialog(CtripDialogType.SINGLE, error.errorInfo, "", "", goBackDialogTag);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the pending request so its callback does not run after the fragment is gone.
        FlightSOTPClient.cancelToken(requestToken);
    }

    /**
     * Reads the outer field on each call, so replacing mInvoiceTitleDatas and then notifying is
     * enough to redraw.
     */
    protected class FlightInvoiceTitleListAdapter extends BaseAdapter {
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
            // Uses the position as the id, matching itemClickListener's direct indexing.
            return position;


        }

        /**
         * Holds the row's looked-up views so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView titleView;
            CheckedTextView checkBox;
            ViewGroup editLayout;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_layout_invoice_title_manage, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.flight_invoice_title);
                holder.checkBox = (CheckedTextView) convertView.findViewById(R.id.flight_invoice_item_checkedtext);
                holder.editLayout = (ViewGroup) convertView.findViewById(R.id.flight_invoice_item_edit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CustomerUserInvoiceModel model = (CustomerUserInvoiceModel) getItem(position);
            // Ticks every row whose title equals the current title, so duplicate titles are all
            // ticked.
            if (!StringUtil.emptyOrNull(mCurrentTitle) && mCurrentTitle.equals(model.title)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.titleView.setText(model.title);
            // A new listener is set on each bind, capturing this row's position and opening the
            // edit activity in edit mode.
            holder.editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CustomerUserInvoiceModel model = mInvoiceTitleDatas.get(position);
                    goToInvoiceTitleEdit(model,false);
                }
            });
            return convertView;
        }
    }

    public FlightDispatchProxyInterface.InvoiceTitleSelectInterface getInvoiceTitleSelectInterface() {
        return mInvoiceTitleSelectInterface;
    }

    public void setInvoiceTitleSelectInterface(FlightDispatchProxyInterface.InvoiceTitleSelectInterface mInvoiceTitleSelectInterface) {
        this.mInvoiceTitleSelectInterface = mInvoiceTitleSelectInterface;
    }

    /**
     * 按抬头类型过滤：跳过类型不符的抬头；无类型时跳过过短的抬头，且要求G/P类型时全部跳过
     */
    private ArrayList<CustomerUserInvoiceModel> filterInvoiceTitles(){
        // Drops a title whose type is set and differs from the filter, ignoring case. A title with
        // no type is dropped when its text is empty, at most 9 bytes in the platform charset, or
        // the filter is G or P. Example: with filter "C", an untyped title of 12 bytes is kept;
        // with filter "G" it is dropped.
        if (!StringUtil.emptyOrNull(titleType) && mCachebean.invoiceTitleList != null){
            ArrayList<CustomerUserInvoiceModel> titles = new ArrayList<>();
            for (CustomerUserInvoiceModel ctripModel:mCachebean.invoiceTitleList){
                if ((!StringUtil.emptyOrNull(ctripModel.titleType) && !ctripModel.titleType.equalsIgnoreCase(titleType)) || (StringUtil.emptyOrNull(ctripModel.titleType) && (StringUtil.emptyOrNull(ctripModel.title) || (ctripModel.title.getBytes().length <= 9)) || (StringUtil.emptyOrNull(ctripModel.titleType) && (titleType.equalsIgnoreCase("G") || titleType.equalsIgnoreCase("P"))))) {
                    continue;
                }
                titles.add(ctripModel);
            }
            return titles;
        }
        // With no filter, or with no list in the bean, returns the bean's own list object, which
        // may be null.
        return mCachebean.invoiceTitleList;
    }

    /**
     * 发票抬头的展示类型
     */
    public enum ShowType {
        SELECT,//选择
        EDIT, //编辑
        LOOK;//查看
        /**
         * Maps an ordinal back to a constant, e.g. 1 gives EDIT; it throws
         * IndexOutOfBoundsException outside 0–2.
         */
        public static ShowType valueOf(int ordinal) {
            if (ordinal < 0 || ordinal >= values().length) {
                throw new IndexOutOfBoundsException("Invalid ordinal");
            }
            return values()[ordinal];
        }
    }


}

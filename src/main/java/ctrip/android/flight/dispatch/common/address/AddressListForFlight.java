/*
 * Shows the user's saved delivery addresses in a list fragment for flight booking, lets the user
 * pick one, and opens a React Native editor to add or change an address. onCreate reads the
 * preselected address and delivery type from the arguments that newInstance builds. onCreateView
 * shows a loading spinner, registers with the address manager and starts a download.
 * GetAddressFinished moves to the UI thread and calls loadAddresses, which builds the adapter and
 * switches between the list and the empty view. Picking a row runs checkAddress, which either
 * hands a valid address to the save listener or shows an error dialog; RN native methods for save
 * and delete report back through the operate listener.
 */
package ctrip.android.flight.dispatch.common.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Callback;

import ctrip.android.flight.dispatch.R;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.flight.component.hybrid.rn.bridge.RNFlightNativeMethod;
import ctrip.android.flight.component.hybrid.rn.container.FlightRNFloatLayerActivity;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightDispatchProxyInterface.OnAddressListSaveSelectedClickListener;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightSubDispatchFragment;
import ctrip.android.flight.order.common.subbundle.dispatch.util.DispatchUtil;
import ctrip.android.flight.util.FlightABTestUtilLocal;
import ctrip.android.flight.util.FlightJsonParser;
import ctrip.android.flight.util.FlightUrls;
import ctrip.android.personinfo.CommonInfoSender;
import ctrip.android.personinfo.address.CtripAddressManager;
import ctrip.android.personinfo.address.GetAddressListInterface;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.android.personinfo.address.view.OnAddressOperateInterface;
import ctrip.android.personinfo.interfaces.ICommonInfoSotpCallback;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripDialogExchangeModel.CtripDialogExchangeModelBuilder;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SOTPClient.SOTPError;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.MaskHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressListForFlight extends FlightSubDispatchFragment implements GetAddressListInterface, CtripSingleDialogFragmentCallBack {
    /**
     * Backing data for AddressAdapter. loadAddresses and refreshList replace it wholesale with the
     * manager's list, which may be null.
     */
    private ArrayList<CustomerAddressItemModel> addressList = new ArrayList<>();
    /**
     * Address passed in through the arguments; rows whose inforID equals its inforID are drawn
     * checked.
     */
    private CustomerAddressItemModel selectedAddress;
    private Context context;
    private CtripLoadingLayout loadingLayout;
    private LayoutInflater inflater;
    private LinearLayout animLayout;
    private TextView addButton;
    private TextView titleText;
    private View rootView;
    private ListView listView;
    private LinearLayout emptyView;
    private BaseAdapter adapter;
    private OnAddressListSaveSelectedClickListener saveClickListener;
    private OnAddressOperateInterface operateListener;
    /**
     * Sent as deliveryType in the editor parameters. onCreate overwrites this default with the
     * value from the arguments.
     */
    private EFlightDeliveryType deliveryType = EFlightDeliveryType.eDelivery;
    private boolean initialized = false;

    /**
     * Stores both values as Serializable under the keys that onCreate reads back, so the keys here
     * and there must match.
     */
    public static AddressListForFlight newInstance(CustomerAddressItemModel customerAddress, EFlightDeliveryType eFlightDeliveryType) {
        AddressListForFlight fragment = new AddressListForFlight();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectAddress", customerAddress);
        bundle.putSerializable("deliverytype", eFlightDeliveryType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnSaveButtonClickListener(OnAddressListSaveSelectedClickListener onAddressListSaveSelectedClickListener) {
        this.saveClickListener = onAddressListSaveSelectedClickListener;
    }

    public void setOnAddressOperateInterface(OnAddressOperateInterface onAddressOperateInterface) {
        this.operateListener = onAddressOperateInterface;
    }

    /**
     * The arguments must already be set, as newInstance does; both values are cast straight from
     * the bundle.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        this.selectedAddress = (CustomerAddressItemModel) arguments.get("selectAddress");
        this.deliveryType = (EFlightDeliveryType) arguments.get("deliverytype");
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.PageCode = "flight_widget_address_main";
        this.inflater = layoutInflater;
        this.rootView = this.inflater.inflate(1526923266, null);
        // Clicks on the root view go to mCloseListener, which comes from the base fragment.
        this.rootView.setOnClickListener(this.mCloseListener);
        // Kept so GetAddressFinished can post to the UI thread; it is cast to Activity there.
        this.context = getActivity();
        initListView();
        this.emptyView = (LinearLayout) this.rootView.findViewById(R.id.address_list_empty);
        this.loadingLayout = (CtripLoadingLayout) this.rootView.findViewById(R.id.address_list_loading);
        LinearLayout emptyLayout = this.emptyView;
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
        this.animLayout = (LinearLayout) this.rootView.findViewById(1527119877);
        this.addButton = (TextView) this.rootView.findViewById(1527119872);
        this.addButton.setOnClickListener(this.addClickListener);
        this.addButton.setText("+ 新增配送地址");
        // Add stays disabled until GetAddressFinished runs, whether or not the load succeeded.
        this.addButton.setEnabled(false);
        this.titleText = (TextView) this.rootView.findViewById(R.id.address_list_title);
        this.titleText.setText("配送地址");
        // The spinner stays up until GetAddressFinished removes it.
        this.loadingLayout.showProcess();
        // Registers this fragment as the manager's GetAddressListInterface receiver before the
        // download is started.
        CtripAddressManager.getInstance().registGetAddressData(this);
        CtripAddressManager.getInstance().download(false);
        return this.rootView;
    }

    private void initListView() {
        this.listView = (ListView) this.rootView.findViewById(R.id.address_list_view);
    }

    /**
     * Reads addressList from the enclosing fragment on every call. Replacing that field, or
     * calling notifyDataSetChanged, is enough to redraw the list. Rows are recycled, with a
     * ViewHolder kept in each view's tag.
     */
    public class AddressAdapter extends BaseAdapter {
        public int getCount() {
            return AddressListForFlight.this.addressList.size();
        }

        /**
         * An index past the end returns null instead of throwing; a negative index still reaches
         * ArrayList.get.
         */
        public Object getItem(int i) {
            if (i >= getCount()) {
                return null;
            }
            return AddressListForFlight.this.addressList.get(i);
        }

        /**
         * The position doubles as the id, so ids change whenever the list changes.
         */
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates and looks up the child views only when no recycled view is given; otherwise it
         * reuses the holder stored in the tag.
         */
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = AddressListForFlight.this.inflater.inflate(1526923265, null);
                viewHolder = new ViewHolder();
                viewHolder.mobileText = (TextView) view.findViewById(R.id.address_item_mobile);
                viewHolder.addressText = (TextView) view.findViewById(R.id.address_item_text);
                viewHolder.checkedView = (CheckedTextView) view.findViewById(1527119876);
                viewHolder.editArea = view.findViewById(1527119873);
                viewHolder.recipientText = (TextView) view.findViewById(R.id.address_item_recipient);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            CustomerAddressItemModel customerAddressItemModel = AddressListForFlight.this.addressList.get(i);
            // MaskHelper masks the phone and the address before display. The address is
            // provinceName, cityName, cantonName and address joined with no separator.
            viewHolder.mobileText.setText(MaskHelper.maskMobile(customerAddressItemModel.mobilephone));
            viewHolder.addressText.setText(MaskHelper.maskAddress(customerAddressItemModel.provinceName + customerAddressItemModel.cityName + customerAddressItemModel.cantonName + customerAddressItemModel.address));
            viewHolder.recipientText.setText(customerAddressItemModel.recipient);
            // When no address is selected, the row's check state is left untouched.
            if (AddressListForFlight.this.selectedAddress != null) {
                // Rows are matched by inforID compared with ==, so any model with the same id
                // counts as the selected one.
                if (AddressListForFlight.this.selectedAddress.inforID == customerAddressItemModel.inforID) {
                    viewHolder.checkedView.setChecked(true);
                } else {
                    viewHolder.checkedView.setChecked(false);
                }
            }
            View editArea = viewHolder.editArea;
            if (editArea != null) {
                // The row's model rides on the edit area's tag so editClickListener can read it
                // back. The tag is rewritten each time the view is recycled.
                editArea.setTag(customerAddressItemModel);
                viewHolder.editArea.setOnClickListener(AddressListForFlight.this.editClickListener);
            }
            return view;
        }

        class ViewHolder {
            View editArea;
            TextView addressText;
            TextView recipientText;
            CheckedTextView checkedView;
            TextView mobileText;

            ViewHolder() {
            }
        }
    }

    /**
     * Makes the list visible and replays the entry animation on animLayout on every call.
     */
    private void showList() {
        ListView list = this.listView;
        if (list != null) {
            list.setVisibility(View.VISIBLE);
        }
        startAnim();
    }

    private void hideList() {
        ListView list = this.listView;
        if (list != null) {
            list.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a fresh adapter on every call. A null list from the manager leaves the views
     * unchanged. An empty list attaches the adapter, hides the list, shows the empty view and
     * makes a tap on it open the add editor. Otherwise the list is shown, with row clicks wired to
     * itemClickListener.
     */
    private void loadAddresses() {
        this.addressList = CtripAddressManager.getInstance().getAddressList();
        this.adapter = new AddressAdapter();
        if (this.addressList == null) {
            return;
        }
        if (this.addressList.size() == 0) {
            ListView emptyList = this.listView;
            if (emptyList != null) {
                emptyList.setAdapter(this.adapter);
                hideList();
            }
            LinearLayout emptyLayout = this.emptyView;
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
                this.emptyView.setOnClickListener(this.addClickListener);
                return;
            }
            return;
        }
        ListView filledList = this.listView;
        if (filledList != null) {
            filledList.setAdapter(this.adapter);
            this.listView.setOnItemClickListener(this.itemClickListener);
            showList();
        }
        LinearLayout emptyLayout = this.emptyView;
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Acts only when the RN delivery-address switch is on. It launches FlightRNFloatLayerActivity
     * with a URL built from the parameters, then registers two native methods that the RN page can
     * call to delete or save an address. Mode is 2 for add and 1 for edit; for example, editing
     * sends mode 1, focusPhoneNum false, and the model serialized by fastjson under address.
     */
    private void openAddressEditor(final CustomerAddressItemModel addressItem, final boolean isAdd) {
        if (FlightABTestUtilLocal.isDeliveryAddressUseRN()) {
            try {
                JSONObject params = new JSONObject();
                params.put("mode", isAdd ? 2 : 1);
                params.put("deliveryType", this.deliveryType.getValue());
                params.put("focusPhoneNum", false);
                params.put("address", new JSONObject(JSON.toJSONString(addressItem)));
                String flightDeliveryAddressRNUrl = FlightUrls.getFlightDeliveryAddressRNUrl(params);
                Intent intent = new Intent(getActivity(), FlightRNFloatLayerActivity.class);
                intent.putExtra("CRN_URL", flightDeliveryAddressRNUrl);
                getActivity().startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Delete handler: reads infoID from the RN payload and sends the delete. On success it
            // refreshes the list, tells the operate listener and answers the callback with a
            // success map. On error the callback gets a failed map with the error text, plus the
            // error code as a second argument.
            RNFlightNativeMethod deleteAddressMethod = new RNFlightNativeMethod() {
                public void execute(JSONObject data, final Callback callback) {
                    final int infoId = FlightJsonParser.getFromJSON(data, "infoID", Integer.class);
                    CommonInfoSender.getInstance().sendDeleteAddress(infoId, new ICommonInfoSotpCallback() {
                        public void onResponse(String token, BusinessResponseEntity businessResponseEntity, SOTPError error) {
                            if (error == null) {
                                // refreshList works only on the main thread. In a test environment
                                // it throws otherwise; elsewhere it returns without doing
                                // anything.
                                AddressListForFlight.this.refreshList();
                                if (AddressListForFlight.this.operateListener != null) {
                                    AddressListForFlight.this.operateListener.onAddressDelectClicked(infoId);
                                }
                                if (callback != null) {
                                    callback.invoke(new Object[]{CRNPluginManager.buildSuccessMap("")});
                                    return;
                                }
                                return;
                            }
                            if (callback != null) {
                                callback.invoke(new Object[]{CRNPluginManager.buildFailedMap("", error.errorInfo), error.errorCode});
                            }
                        }
                    });
                }
            };
            registerNativeMethod4RN("flight_rn_delete_delivery_address", deleteAddressMethod);
            // Save handler: parses the RN payload into a CustomerAddressItemModel with fastjson.
            // It then sends an add or an edit, depending on the isAdd value captured when the
            // editor was opened. On success the operate listener receives a clone of the parsed
            // model; the list is not refreshed here.
            RNFlightNativeMethod saveAddressMethod = new RNFlightNativeMethod() {
                public void execute(JSONObject data, final Callback callback) {
                    final CustomerAddressItemModel customerAddressItemModel = JSON.parseObject(data.toString(), CustomerAddressItemModel.class);
                    ICommonInfoSotpCallback saveCallback = new ICommonInfoSotpCallback() {
                        public void onResponse(String token, BusinessResponseEntity businessResponseEntity, SOTPError error) {
                            if (error == null) {
                                if (AddressListForFlight.this.operateListener != null) {
                                    if (isAdd) {
                                        AddressListForFlight.this.operateListener.onAddressAddClicked(customerAddressItemModel.clone());
                                    } else {
                                        AddressListForFlight.this.operateListener.onAddressEditClicked(customerAddressItemModel.clone());
                                    }
                                }
                                if (callback != null) {
                                    callback.invoke(new Object[]{CRNPluginManager.buildSuccessMap("")});
                                    return;
                                }
                                return;
                            }
                            if (callback != null) {
                                callback.invoke(new Object[]{CRNPluginManager.buildFailedMap("", error.errorInfo), error.errorCode});
                            }
                        }
                    };
                    if (isAdd) {
                        CommonInfoSender.getInstance().sendAddAddress(customerAddressItemModel, "2", saveCallback);
                    } else {
                        CommonInfoSender.getInstance().sendEditAddress(customerAddressItemModel, "2", saveCallback);
                    }
                }
            };
            registerNativeMethod4RN("flight_rn_save_delivery_address", saveAddressMethod);
        }
    }

    /**
     * Rereads the manager's list and updates the existing adapter in place instead of building a
     * new one. It does nothing unless the list, the list view and the empty view are all present.
     * An empty list hides the list and shows the empty view. A non-empty list also needs the
     * adapter created by a prior loadAddresses.
     */
    private void refreshList() {
        if (Env.isTestEnv() && Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("refresh UI data outside UiThread");
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            this.addressList = CtripAddressManager.getInstance().getAddressList();
            ArrayList<CustomerAddressItemModel> currentList = this.addressList;
            if (currentList != null && this.listView != null && this.emptyView != null) {
                this.listView.setOnItemClickListener(this.itemClickListener);
                if (this.addressList.size() == 0) {
                    hideList();
                    this.emptyView.setVisibility(View.VISIBLE);
                } else if (this.adapter != null) {
                    this.adapter.notifyDataSetChanged();
                    showList();
                    this.emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    private OnClickListener addClickListener = new OnClickListener() {
        public void onClick(View view) {
            CtripActionLogUtil.logCode("c_address_add");
            // CheckDoubleClick filters fast repeated taps, but the log call above still runs on
            // each tap.
            if (!CheckDoubleClick.isFastDoubleClick()) {
                // Add mode starts from a new, empty model.
                AddressListForFlight.this.openAddressEditor(new CustomerAddressItemModel(), true);
            }
        }
    };
    private OnClickListener editClickListener = new OnClickListener() {
        public void onClick(View view) {
            CtripActionLogUtil.logCode("c_edit");
            if (!CheckDoubleClick.isFastDoubleClick()) {
                // The model comes from the tag that getView set on the edit area.
                AddressListForFlight.this.openAddressEditor((CustomerAddressItemModel) view.getTag(), false);
            }
        }
    };
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
            CtripActionLogUtil.logCode("c_item");
            if (!CheckDoubleClick.isFastDoubleClick()) {
                // The position indexes addressList directly, in the same order the adapter uses.
                AddressListForFlight.this.checkAddress(AddressListForFlight.this.addressList.get(i));
            }
        }
    };

    /**
     * DispatchUtil.checkAddress returns -1 for a usable address. Any other value is used as a
     * string resource id for the error dialog text. A usable address goes to the save listener if
     * one is set; otherwise nothing happens.
     */
    public void checkAddress(CustomerAddressItemModel customerAddressItemModel) {
        int checkResult = DispatchUtil.checkAddress(customerAddressItemModel);
        if (checkResult == -1) {
            OnAddressListSaveSelectedClickListener onAddressListSaveSelectedClickListener = this.saveClickListener;
            if (onAddressListSaveSelectedClickListener != null) {
                onAddressListSaveSelectedClickListener.OnAddressListSaveButtonClicked(customerAddressItemModel);
                return;
            }
            return;
        }
        // Single-button dialog tagged address_error. onSingleBtnClick does nothing, so the user
        // stays on the list to pick again.
        showDialogFragment(new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "address_error").setBackable(true).setSpaceable(true).setDialogContext(CtripBaseApplication.getInstance().getString(checkResult)).creat());
    }

    public void onSingleBtnClick(String tag) {
    }

    public void exitFragment() {
        dismissSelf();
    }

    /**
     * Skipped when the fragment has no activity. fillAfter holds the final frame until
     * onAnimationEnd clears the animation from animLayout.
     */
    public void startAnim() {
        if (getActivity() != null) {
            Animation loadAnimation = AnimationUtils.loadAnimation(getActivity(), 1510211585);
            loadAnimation.setFillAfter(true);
            loadAnimation.setAnimationListener(new AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    AddressListForFlight.this.animLayout.clearAnimation();
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            this.animLayout.startAnimation(loadAnimation);
        }
    }

    /**
     * Plays the animation returned by the inherited getAnimation on the same animLayout that
     * startAnim uses.
     */
    public void closeAnim() {
        this.animLayout.startAnimation(getAnimation());
    }

    /**
     * All view work is posted to the UI thread through the context saved in onCreateView; with no
     * context, nothing happens. Each view is null-checked because onDestroyView may already have
     * cleared it. On success the list is loaded; on failure the loading layout shows its error
     * state and the add button is still enabled.
     */
    public void GetAddressFinished(final boolean success, BusinessResponseEntity businessResponseEntity) {
        Context activityContext = this.context;
        if (activityContext != null) {
            ((Activity) activityContext).runOnUiThread(new Runnable() {
                public void run() {
                    if (AddressListForFlight.this.addButton != null) {
                        AddressListForFlight.this.addButton.setEnabled(true);
                    }
                    if (AddressListForFlight.this.loadingLayout != null) {
                        AddressListForFlight.this.loadingLayout.removeProcess();
                    }
                    if (success) {
                        AddressListForFlight.this.loadAddresses();
                    } else if (AddressListForFlight.this.loadingLayout != null) {
                        AddressListForFlight.this.loadingLayout.showError();
                    }
                }
            });
        }
    }

    /**
     * Drops the references to the inflated views; the null checks before each assignment change
     * nothing. Afterwards, callbacks such as GetAddressFinished see null fields and skip those
     * views, while context and adapter are kept.
     */
    public void onDestroyView() {
        super.onDestroyView();
        if (this.titleText != null) {
            this.titleText = null;
        }
        if (this.addButton != null) {
            this.addButton = null;
        }
        if (this.loadingLayout != null) {
            this.loadingLayout = null;
        }
        if (this.animLayout != null) {
            this.animLayout = null;
        }
        if (this.listView != null) {
            this.listView = null;
        }
        if (this.emptyView != null) {
            this.emptyView = null;
        }
        if (this.rootView != null) {
            this.rootView = null;
        }
    }
}

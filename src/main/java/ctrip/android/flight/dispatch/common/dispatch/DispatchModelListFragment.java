/*
 * Ticket-counter chooser for airport pickup: it shows the departure and arrival counter lists from
 * the arguments, preselects the previously chosen address, and hands a pick to the parent fragment
 * set through setParentFrgt. Both list listeners cast that parent to
 * FlightDispatchBaseInlandFragment, call onSelectAirGetAddress and then dismiss this fragment. An
 * arrival pick can first need confirmation: the address waits in pendingArriveAddress while a
 * yes/no dialog tagged DISPATCH_AIRGET_ARRIVE_SELECTED is shown. The dialog callbacks either
 * commit that address or clear it.
 */
package ctrip.android.flight.dispatch.common.dispatch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.flight.R;
import ctrip.android.flight.data.db.FlightDBUtils;
import ctrip.android.flight.model.city.FlightCityModel;
import ctrip.android.flight.order.common.model.DispatchAddressModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * 描述：投递方式列表 柜台 的选择框
 */
public class DispatchModelListFragment extends CtripBaseFragment implements CtripHandleDialogFragmentEvent {
    /**
     * Tag that links the arrival confirmation dialog to the button callbacks, compared
     * case-insensitively there.
     */
    public static final String DISPATCH_AIRGET_ARRIVE_SELECTED = "dispatch_airget_arrvie_selected";
    private ArrayList<DispatchAddressModel> departAddressList;
    private ArrayList<DispatchAddressModel> arriveAddressList;
    private EFlightDeliveryType deliveryType;
    private String[] insuranceSiteIds = new String[0];
    private boolean orderIncludeInsurance = false;
    private DispatchAddressModel selectedAddress;
    protected Fragment mParentFrgt;
    protected int mParentFrgtRequestCode;

    /**
     * Must be called before an item is picked; while the parent is null both list listeners and
     * the positive button ignore selections.
     */
    public void setParentFrgt(Fragment parent, int reqCode) {
        mParentFrgt = parent;
        mParentFrgtRequestCode = reqCode;
    }

    private Fragment getParentFrgt() {
        return mParentFrgt;
    }

    /**
     * Arrival address held while the confirmation dialog is open; committed on the positive
     * button, cleared on the negative one.
     */
    private DispatchAddressModel pendingArriveAddress;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        PageCode = "flight_ticket_counter";
        if (bundle != null) {
            // Argument keys are matched exactly as spelled, including INSRUANCE_SITE_ID;
            // getStringArray returns null when that key is absent, replacing the empty default.
            departAddressList = (ArrayList<DispatchAddressModel>) bundle.getSerializable("LIST_DATA_FOR_DEPART_AIRGET");
            arriveAddressList = (ArrayList<DispatchAddressModel>) bundle.getSerializable("LIST_DATA_FOR_ARRIVE_AIRGET");
            selectedAddress = (DispatchAddressModel) bundle.getSerializable("SELECT_MODEL");
            deliveryType = (EFlightDeliveryType) bundle.getSerializable("SELECT_DISPATCH_TYPE");
            insuranceSiteIds = bundle.getStringArray("INSRUANCE_SITE_ID");
            orderIncludeInsurance = bundle.getBoolean("IS_ORDER_INCLUDE_INSURANCE");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // rootView must be assigned before initViews, which looks up every child view from it.
        rootView = inflater.inflate(R.layout.flight_dispatch_top_model_list_fragment, null);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private CtripTitleView titleView;
    private TextView departCityTV;
    private TextView arriveCityTV;
    private LinearLayout departLayout;
    private LinearLayout arriveLayout;

    CtripTitleView.SimpleTitleClickListener titleClickListener = new CtripTitleView.SimpleTitleClickListener() {
        @Override
        public void onLogoClick(View view) {
            if (EFlightDeliveryType.eAirportGet == deliveryType) {

            }
        }

    };

    private void initViews() {
        titleView = (CtripTitleView) rootView.findViewById(R.id.flight_dispatch_top_title);
        titleView.setOnTitleClickListener(titleClickListener);
        departCityTV = (TextView) rootView.findViewById(R.id.flight_dispatch_sg_depart_city);
        arriveCityTV = (TextView) rootView.findViewById(R.id.flight_dispatch_sg_arrive_city);
        departLayout = (LinearLayout) rootView.findViewById(R.id.flight_dispatch_sg_depart_layout);
        arriveLayout = (LinearLayout) rootView.findViewById(R.id.flight_dispatch_sg_arrive_layout);
        DispatchSingleChoiceListView arriveList = (DispatchSingleChoiceListView) rootView.findViewById(R.id.flight_dispatch_sg_arrive_list_view);
        DispatchSingleChoiceListView departList = (DispatchSingleChoiceListView) rootView.findViewById(R.id.flight_dispatch_sg_depart_list_view);
        // The lists are only configured for airport pickup. Each side is shown only when its list
        // is non-empty, its first entry has a city code and the city lookup finds a model, and
        // that first entry's city names the whole section.
        if (EFlightDeliveryType.eAirportGet == deliveryType) {
            titleView.setTitleText("取票柜台");
            if (departAddressList != null && departAddressList.size() > 0 && !StringUtil.emptyOrNull(departAddressList.get(0).cityCode)) {
                FlightCityModel cityModel = FlightDBUtils.getFlightCityModelByStr(3, departAddressList.get(0).cityCode);
                if (cityModel != null) {
                    departLayout.setVisibility(View.VISIBLE);
                    departCityTV.setText(cityModel.cityName);
                    departList.setInsruanceSiteID(insuranceSiteIds);
                    departList.setListData(departAddressList);
                    departList.setItemLayout(R.layout.flight_dispatch_single_check_item);
                    departList.setOrderIncludeInsurance(orderIncludeInsurance);
                    departList.setShouldCheckDisable(true);
                    departList.setOnSingleItemSelectedListener(departItemListener);
                } else {
                    departLayout.setVisibility(View.GONE);
                }
            } else {
                departLayout.setVisibility(View.GONE);
            }

            if (arriveAddressList != null && arriveAddressList.size() > 0 && !StringUtil.emptyOrNull(arriveAddressList.get(0).cityCode)) {
                FlightCityModel cityModel = FlightDBUtils.getFlightCityModelByStr(3, arriveAddressList.get(0).cityCode);
                if (cityModel != null) {
                    arriveCityTV.setText(cityModel.cityName);
                    arriveLayout.setVisibility(View.VISIBLE);
                    arriveList.setVisibility(View.VISIBLE);
                    arriveList.setInsruanceSiteID(insuranceSiteIds);
                    arriveList.setListData(arriveAddressList);
                    arriveList.setItemLayout(R.layout.flight_dispatch_single_check_item);
                    arriveList.setOrderIncludeInsurance(orderIncludeInsurance);
                    arriveList.setShouldCheckDisable(true);
                    arriveList.setOnSingleItemSelectedListener(arriveItemListener);
                } else {
                    arriveLayout.setVisibility(View.GONE);
                }
            } else {
                arriveLayout.setVisibility(View.GONE);
            }
        }

        // Preselection needs a non-null selectedAddress. If its city code is set and absent from
        // the departure list, it is selected in the arrival list only when that list holds the
        // city; otherwise neither list is touched. Example: departure cities SHA, arrival PEK,
        // selected PEK selects the arrival item and clears departure. An empty city code or a
        // departure match selects it in the departure list instead.
        if (!StringUtil.emptyOrNull(selectedAddress.toString())) {
            if (!StringUtil.emptyOrNull(selectedAddress.cityCode) && !isCityInDepartList(selectedAddress.cityCode)) {
                if (isCityInArriveList(selectedAddress.cityCode)) {
                    arriveList.setListSelectedItem(selectedAddress);
                    departList.setListSelectedIndex(-1);
                }
            } else {
                departList.setListSelectedItem(selectedAddress);
                if (arriveList.getVisibility() == View.VISIBLE) {
                    arriveList.setListSelectedIndex(-1);
                }
            }
        } else {
            // With nothing previously chosen both lists start cleared; the arrival list is only
            // touched when visible.
            departList.setListSelectedIndex(-1);
            if (arriveList.getVisibility() == View.VISIBLE) {
                arriveList.setListSelectedIndex(-1);
            }
        }
    }

    private DispatchSingleChoiceListView.OnSingleItemSelectedListener departItemListener = new DispatchSingleChoiceListView.OnSingleItemSelectedListener() {
        @Override
        public void onSingleItemSelected(View selectedView, int position, long itemId, Object item) {
            if (getParentFrgt() != null) {
                if (EFlightDeliveryType.eAirportGet == deliveryType) {

                }
                // The position indexes departAddressList directly, so the list view's items must
                // stay in the same order as that list.
                DispatchAddressModel dispatchAddressModel = departAddressList.get(position);
                if (dispatchAddressModel != null) {
                    CtripActionLogUtil.logCode("c_depart_counter");
                    ((FlightDispatchBaseInlandFragment) getParentFrgt()).onSelectAirGetAddress(dispatchAddressModel);
                    dismissSelf();
                }
            }
        }
    };

    private DispatchSingleChoiceListView.OnSingleItemSelectedListener arriveItemListener = new DispatchSingleChoiceListView.OnSingleItemSelectedListener() {
        @Override
        public void onSingleItemSelected(View selectedView, int position, long itemId, Object item) {
            if (getParentFrgt() != null) {
                // When the parent reports the first-arrival dialog flag, the pick is parked and a
                // yes/no confirmation is shown instead of committing immediately.
                if (getParentFrgt() instanceof FlightDispatchBaseInlandFragment
                        && ((FlightDispatchBaseInlandFragment) getParentFrgt()).isFirstArriveAirgetDialogShow()) {
                    pendingArriveAddress = arriveAddressList.get(position);
                    showExcute("", "所选的取票机场与第一行程的起飞机场不一致，是否继续？", "是", "否",false, false, DISPATCH_AIRGET_ARRIVE_SELECTED);
                } else {
                    // Without the confirmation the arrival pick is logged, handed to the parent
                    // and the chooser closes, just like a departure pick.
                    DispatchAddressModel dispatchAddressModel = arriveAddressList.get(position);
                    if (dispatchAddressModel != null) {
                        CtripActionLogUtil.logCode("c_arrive_counter");
                        ((FlightDispatchBaseInlandFragment) getParentFrgt()).onSelectAirGetAddress(dispatchAddressModel);
                        dismissSelf();
                    }
                }
            }
        }
    };


    public static DispatchModelListFragment newInstance(final Bundle bundle) {
        DispatchModelListFragment fragment = new DispatchModelListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A null tag becomes "", and a non-empty title is joined to the content with a newline. This
     * fragment is the dialog handler, so the tag comes back through onPositiveBtnClick or
     * onNegtiveBtnClick.
     */
    public void showExcute(String title, String content, String positivetext, String negativetext, boolean isSpaceable,boolean isBackable, String tag)
    {
        if(null==tag){
            tag="";
        }
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, tag);
        if(!StringUtil.emptyOrNull(title)){
            builder.setDialogContext(title + "\n" + content);
        }else{
            builder.setDialogContext(content);
        }
        builder.setTag(tag);
        builder.setBackable(isBackable);
        builder.setPostiveText(positivetext);
        builder.setNegativeText(negativetext);
        builder.setSpaceable(isSpaceable);
        CtripDialogExchangeModel dialogExchangeModel = builder.creat();
        CtripDialogManager.showDialogFragment(getFragmentManager(), dialogExchangeModel, this, null);
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        if (!StringUtil.emptyOrNull(tag)) {
            // Confirming clears the parent's flag so later arrival picks skip the dialog, then
            // commits the parked address and closes the chooser.
            if(DISPATCH_AIRGET_ARRIVE_SELECTED.equalsIgnoreCase(tag)) {
                if(getParentFrgt() != null && pendingArriveAddress != null) {
                    if(getParentFrgt() instanceof  FlightDispatchBaseInlandFragment) {
                        CtripActionLogUtil.logCode("c_arrive_counter");
                        ((FlightDispatchBaseInlandFragment)getParentFrgt()).setFirstArriveAirgetDialogShow(false);
                        ((FlightDispatchBaseInlandFragment)getParentFrgt()).onSelectAirGetAddress(pendingArriveAddress);
                        dismissSelf();
                    }
                }
            }
        }

    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        if (!StringUtil.emptyOrNull(tag)) {
            if(DISPATCH_AIRGET_ARRIVE_SELECTED.equalsIgnoreCase(tag)) {
                // Declining drops the parked address and leaves the chooser open for another pick.
                pendingArriveAddress = null;
            }
        }
    }

    /**
     * Case-insensitive match of cityCode against each departure entry; a null or empty code, or a
     * null or empty list, gives false.
     */
    private boolean isCityInDepartList(String cityCode) {
        if (departAddressList != null && departAddressList.size() > 0 && !StringUtil.emptyOrNull(cityCode)) {
            for (DispatchAddressModel item : departAddressList) {
                if (cityCode.equalsIgnoreCase(item.cityCode)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same check against the arrival list, used to decide where a previously chosen address
     * belongs.
     */
    private boolean isCityInArriveList(String cityCode) {
        if (arriveAddressList != null && arriveAddressList.size() > 0 && !StringUtil.emptyOrNull(cityCode)) {
            for (DispatchAddressModel item : arriveAddressList) {
                if (cityCode.equalsIgnoreCase(item.cityCode)) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * A bottom-sheet picker that lets the user choose a delivery (dispatch) type, or an airport pickup
 * address at the departure or arrival end, and reports the choice to a parent fragment. Arguments
 * read in onCreate feed onCreateView, which binds the views, fills the two airport lists, builds
 * one check row per dispatch type and slides the panel in. A row click, a list selection or a
 * confirmed dialog forwards the choice to the parent only when it is a
 * FlightDispatchBaseInlandFragment, then calls closeAnim, whose end callback notifies the parent
 * and dismisses the picker. An arrival pickup may first need a yes/no dialog; the tapped item
 * waits in the pending fields until a button answers.
 */
package ctrip.android.flight.dispatch.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.dispatch.R;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.flight.component.hybrid.rn.container.FlightRNFloatLayerActivity;
import ctrip.android.flight.data.db.FlightDBUtils;
import ctrip.android.flight.dispatch.common.dispatch.DispatchSingleChoiceListView;
import ctrip.android.flight.dispatch.common.dispatch.FlightDispatchBaseInlandFragment;
import ctrip.android.flight.dispatch.common.view.FlightDispatchCheckLayout;
import ctrip.android.flight.dispatch.common.view.FlightDispatchMbrBenefitCheckLayout;
import ctrip.android.flight.model.city.FlightCityModel;
import ctrip.android.flight.order.common.model.DispatchAddressModel;
import ctrip.android.flight.order.common.model.FlightDispatchFreeTypeEnum;
import ctrip.android.flight.order.common.model.FlightDispatchPickerViewModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightSubDispatchFragment;
import ctrip.android.flight.order.common.subbundle.dispatch.util.DispatchUtil;
import ctrip.android.flight.util.FlightCheckDoubleClick;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.android.flight.util.FlightExceptionLogUtil;
import ctrip.android.flight.util.FlightUrls;
import ctrip.android.flight.util.FlightUtil;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * Implements the dialog callbacks so the dialog manager can fetch the prompt view through
 * getCustomerView and report button clicks back by dialog tag.
 */
public class FlightDispatchPicker extends FlightSubDispatchFragment implements CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent {
    /**
     * Receiver of every selection; each callback checks that it is non-null and a
     * FlightDispatchBaseInlandFragment, and otherwise skips notifying it.
     */
    protected Fragment mParentFrgt;
    protected int mParentFrgtRequestCode;

    public void setParentFrgt(Fragment parentFrgt, int parentFrgtRequestCode) {
        this.mParentFrgt = parentFrgt;
        this.mParentFrgtRequestCode = parentFrgtRequestCode;
    }


    private Fragment getParentFrgt() {
        return mParentFrgt;
    }

    /**
     * The sliding panel that the show and close animations run on; the root view around it gets
     * mCloseListener instead.
     */
    private View contentView;
    private LinearLayout customerView;
    private LinearLayout dispatchTypeLayout;
    private View airGetDivider;
    private ArrayList<DispatchAddressModel> departAirGetList;
    private ArrayList<DispatchAddressModel> arriveAirGetList;
    private ArrayList<FlightDispatchPickerViewModel> dispatchTypes;
    private FlightDispatchPickerViewModel selectedModel;
    private DispatchSingleChoiceListView departAirGetListView;
    private DispatchSingleChoiceListView arriveAirGetListView;
    private LinearLayout departAirGetLayout;
    private LinearLayout arriveAirGetLayout;
    private TextView departAirGetText;
    private TextView arriveAirGetText;
    private TextView headerText;
    /**
     * The arrival choice held while the confirmation dialog is open; onPositiveBtnClick acts only
     * when address and view are non-null and the position is at least 0, so -1 means nothing is
     * pending.
     */
    private DispatchAddressModel pendingArriveAddress;
    private View pendingArriveView = null;
    private int pendingArrivePosition = -1;
    /**
     * Dialog tag that routes the confirmation buttons back to the arrival flow; callbacks compare
     * it case-insensitively.
     */
    public static final String DISPATCH_AIRGET_ARRIVE_SELECTED = "dispatch_airget_arrvie_selected";
    /**
     * Tag of the custom prompt dialog; getCustomerView returns customerView only for this tag.
     */
    public static final String TAG_CUSTOMER_VIEW_1 = "tag_customer_view_1";


    /**
     * When true only the divider above the airport lists is hidden; the lists are hidden by being
     * empty, not by this flag.
     */
    protected boolean isNeedDisableAirGet = false;

    /**
     * The two member flags shape the benefit row: mIsMember shows its description, and scene sale
     * to a non-member swaps the selection click for the create and detail handlers.
     */
    protected boolean mIsMemberSceneSale = false;
    protected boolean mIsMember = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageCode = "flight_widget_dispatch_inland";
        // Missing arguments leave every list and selectedModel null; initAirGetLists reads
        // selectedModel fields without a null check, so the selected-model argument is in effect
        // required.
        Bundle args = getArguments();
        if (args != null) {
            departAirGetList = (ArrayList<DispatchAddressModel>) args.getSerializable("LIST_DATA_FOR_DEPART_AIRGET");
            arriveAirGetList = (ArrayList<DispatchAddressModel>) args.getSerializable("LIST_DATA_FOR_ARRIVE_AIRGET");
            dispatchTypes = (ArrayList<FlightDispatchPickerViewModel>) args.getSerializable("DISPATCH_TYPE_DATA");
            selectedModel = (FlightDispatchPickerViewModel) args.getSerializable("SELECTED_DISPATCH_TYPE_MODEL");
            // getBoolean returns false for an absent key, so each flag defaults to off.
            isNeedDisableAirGet = args.getBoolean("DISPATCH_IS_NEED_DISABLE_AIR_GET");
            mIsMemberSceneSale = args.getBoolean("MEMBER_SCENE_SALE", false);
            mIsMember = args.getBoolean("MEMBER_STATUS", false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run first because the list and row setup use the fields it binds, and the
        // show animation needs contentView to be set.
        View view = inflater.inflate(1526923292, null);
        initViews(view);
        initAirGetLists();
        initDispatchTypes();
        startShowAnimation();
        return view;
    }

    private void initViews(View view) {
        contentView = view.findViewById(1527119988);
        view.setOnClickListener(mCloseListener);
        headerText = (TextView) view.findViewById(1527119990);
        headerText.setVisibility(View.GONE);
        dispatchTypeLayout = (LinearLayout) view.findViewById(1527119991);
        airGetDivider = view.findViewById(1527119992);
        departAirGetListView = (DispatchSingleChoiceListView) view.findViewById(1527119995);
        arriveAirGetListView = (DispatchSingleChoiceListView) view.findViewById(1527119998);
        departAirGetLayout = (LinearLayout) view.findViewById(1527119993);
        arriveAirGetLayout = (LinearLayout) view.findViewById(1527119996);
        departAirGetText = (TextView) view.findViewById(1527119994);
        arriveAirGetText = (TextView) view.findViewById(1527119997);
        // A null or empty list hides both its list and its header; otherwise the header shows the
        // first city name that resolves from the list.
        if (departAirGetList == null || departAirGetList.size() == 0) {
            departAirGetListView.setVisibility(View.GONE);
            departAirGetLayout.setVisibility(View.GONE);
        } else {
            departAirGetText.setText(getFirstCityName(departAirGetList));
        }
        if (arriveAirGetList == null || arriveAirGetList.size() == 0) {
            arriveAirGetListView.setVisibility(View.GONE);
            arriveAirGetLayout.setVisibility(View.GONE);
        } else {
            arriveAirGetText.setText(getFirstCityName(arriveAirGetList));
        }
        // The divider is shown again whenever the flag is false, so the layout default does not
        // matter.
        if (isNeedDisableAirGet) {
            airGetDivider.setVisibility(View.GONE);
        } else {
            airGetDivider.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Both lists preselect the saved address only when the current type is airport pickup and the
     * address is non-empty; otherwise index -1 clears the selection, so a delivery choice never
     * highlights an airport.
     */
    private void initAirGetLists() {
        departAirGetListView.setListData(departAirGetList);
        departAirGetListView.setItemLayout(1526923298);
        // The same saved address is passed to both lists; the departure and arrival lists share
        // one selection source.
        if (StringUtil.emptyOrNull(selectedModel.airgetAddress) || selectedModel.dispatchType != EFlightDeliveryType.eAirportGet) {
            departAirGetListView.setListSelectedIndex(-1);
        } else {
            departAirGetListView.setListSelectedItem(selectedModel.airgetAddress);
        }
        departAirGetListView.setOnSingleItemSelectedListener(departAirGetSelectedListener);

        arriveAirGetListView.setListData(arriveAirGetList);
        arriveAirGetListView.setItemLayout(1526923298);
        if (StringUtil.emptyOrNull(selectedModel.airgetAddress) || selectedModel.dispatchType != EFlightDeliveryType.eAirportGet) {
            arriveAirGetListView.setListSelectedIndex(-1);
        } else {
            arriveAirGetListView.setListSelectedItem(selectedModel.airgetAddress);
        }
        arriveAirGetListView.setOnSingleItemSelectedListener(arriveAirGetSelectedListener);
    }


    /**
     * removeAllViews lets this run again without stacking duplicate rows; with no activity or no
     * types the row area stays empty, since inflation needs a context.
     */
    private void initDispatchTypes() {
        dispatchTypeLayout.removeAllViews();
        if (getActivity() != null && dispatchTypes != null && dispatchTypes.size() > 0) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // One LayoutParams with a 17 dp left margin, converted to pixels, is shared by every
            // row.
            lp.setMargins(DeviceInfoUtil.getPixelFromDip(17), 0, 0, 0);
            int lastChildIndex = dispatchTypes.size() - 1;
            for (FlightDispatchPickerViewModel dispatchType : dispatchTypes) {
                View dispatchLayout = createDispatchTypeView(dispatchType, lp);
                if (dispatchLayout != null) {
                    // Only the row whose model sits at the last index gets the last-row
                    // background; for three types, lastChildIndex is 2, so only the third row is
                    // styled.
                    if (dispatchTypes.lastIndexOf(dispatchType) == lastChildIndex) {
                        dispatchLayout.setBackgroundResource(R.drawable.flight_booking_picker_last_row_bg);
                    }
                    dispatchTypeLayout.addView(dispatchLayout, lp);
                }
            }
        }
    }

    private View createDispatchTypeView(FlightDispatchPickerViewModel dispatchType, LinearLayout.LayoutParams lp) {
        // Text is title, two spaces, titleLabel in brackets, then titleLabel2; title "A" with
        // label "B" and no second label gives "A  [B]", and the bracket delimiters and the orange
        // colour are then passed to DispatchUtil for formatting.
        StringBuilder builder = new StringBuilder();
        builder.append(StringUtil.isNotEmpty(dispatchType.title) ? dispatchType.title : "")
                .append("  ")
                .append(StringUtil.isNotEmpty(dispatchType.titleLabel) ? "[" + dispatchType.titleLabel + "]" : "")
                .append(StringUtil.isNotEmpty(dispatchType.titleLabel2) ? dispatchType.titleLabel2 : "");
        // The condition reduces to this: a plain check row unless freeTypeEnum is
        // MemberRightsEMSFree or MemberRightsSFFree; a null or Null value also gives a plain row.
        if (dispatchType.freeTypeEnum == null
                || FlightDispatchFreeTypeEnum.Null == dispatchType.freeTypeEnum
                || !(dispatchType.freeTypeEnum == FlightDispatchFreeTypeEnum.MemberRightsEMSFree
                || dispatchType.freeTypeEnum == FlightDispatchFreeTypeEnum.MemberRightsSFFree)) {
            FlightDispatchCheckLayout dispatchLayout = createCheckLayout();
            dispatchLayout.setTag(dispatchType);
            dispatchLayout.setContent(DispatchUtil.getDispatchFormatedContentWidthSeparator(builder, '[', ']', "#ff8332"));
            dispatchLayout.setSubContent(DispatchUtil.getDispatchFormatedContentWidthSeparator(dispatchType.subTitle, '[', ']', "#ff8332"));
            // A row is checked when its toString equals the selected model's toString; with no
            // selected model every row starts unchecked.
            dispatchLayout.setChecked(!(selectedModel == null || !selectedModel.toString().equals(dispatchType.toString())));
            // Runs after setContent because the gift-card case replaces the content set above.
            applyActivityDecorations(dispatchLayout, dispatchType);
            dispatchLayout.setOnClickListener(dispatchTypeClick);

            return dispatchLayout;
        }

        // The show event is logged each time a member-benefit row is built, so a rebuild logs it
        // again.
        CtripActionLogUtil.logCode("c_dispatch_member_tips_show");
        FlightDispatchMbrBenefitCheckLayout dispatchLayout = createMbrBenefitCheckLayout();
        dispatchLayout.setTag(dispatchType);
        dispatchLayout.setContent(DispatchUtil.getDispatchFormatedContentWidthSeparator(builder, "#cba445", '[', ']', "#ff8332"));
        dispatchLayout.setSubContent(DispatchUtil.getDispatchFormatedContentWidthSeparator(dispatchType.subTitle, '[', ']', "#ff8332"));
        dispatchLayout.setDescShow(mIsMember);
        dispatchLayout.setChecked(!(selectedModel == null || !selectedModel.toString().equals(dispatchType.toString())));
        // In this case the row itself gets no dispatchTypeClick; only its create and detail
        // handlers respond, and setMemberDispatchTypePicked is what checks it later.
        if (mIsMemberSceneSale && !mIsMember) {
            dispatchLayout.setMemberBenefitCreateClick(memberBenefitCreateClick);
            dispatchLayout.setMemberBenefitDetailClick(memberBenefitDetailClick);
        } else {
            dispatchLayout.setOnClickListener(dispatchTypeClick);
        }

        return dispatchLayout;
    }

    /**
     * Opens the benefit detail page (type 0); the debounce drops taps that come too fast.
     */
    private View.OnClickListener memberBenefitDetailClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!FlightCheckDoubleClick.isFastDoubleClick()) {
                openMemberBenefitPage(0);
            }
        }
    };

    /**
     * Opens the benefit creation page (type 1), with the same debounce.
     */
    private View.OnClickListener memberBenefitCreateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!FlightCheckDoubleClick.isFastDoubleClick()) {
                openMemberBenefitPage(1);
            }
        }
    };


    /**
     * Type 0 picks the detail URL and the "c_visit_member" log; any other value picks the create
     * URL and log. The log runs only after the activity starts, and any exception, for example
     * with no activity, is logged rather than thrown.
     */
    private void openMemberBenefitPage(int type) {
        try {
            String url = type == 0 ? FlightUrls.getDispatchMemberBenefitDetailRNUrl() : FlightUrls.getDispatchMemberBenefitCreateRNUrl();
            Intent intent = new Intent(getActivity(), FlightRNFloatLayerActivity.class);
            intent.putExtra("CRN_URL", url);
            getActivity().startActivity(intent);

            CtripActionLogUtil.logCode(type == 0 ? "c_visit_member" : "c_create_member");
        } catch (Exception e) {
            e.printStackTrace();
            FlightExceptionLogUtil.logException("initMemberBenefitView", e);
        }
    }

    /**
     * Called after membership is created: shows a toast, moves the parent's choice to the
     * member-rights type, then checks every benefit row and unchecks every plain row; unlike the
     * other selection paths it leaves the picker open.
     */
    public void setMemberDispatchTypePicked() {
        FlightCommonUtil.showToast("加入成功，即刻享受会员权益吧！");
        selectMemberRightsDispatchType();
        int childCount = dispatchTypeLayout.getChildCount();
        View childView;
        for (int i = 0; i < childCount; i++) {
            childView = dispatchTypeLayout.getChildAt(i);
            if (childView == null) {
                continue;
            }
            if (childView instanceof FlightDispatchMbrBenefitCheckLayout) {
                ((FlightDispatchMbrBenefitCheckLayout) childView).setChecked(true);
            } else if (childView instanceof FlightDispatchCheckLayout) {
                ((FlightDispatchCheckLayout) childView).setChecked(false);
            }
        }
    }


    /**
     * Changes the parent's choice only when the current selection is not already a member-rights
     * free type; it picks the first matching type in list order, or none if none match.
     * selectedModel itself is not updated here.
     */
    private void selectMemberRightsDispatchType() {
        if (getParentFrgt() == null
                || !(getParentFrgt() instanceof FlightDispatchBaseInlandFragment)) {
            return;
        }
        FlightDispatchBaseInlandFragment parentFrgt = (FlightDispatchBaseInlandFragment) getParentFrgt();
        if (!DispatchUtil.isSpecificFreeDispatch4MemberRights(selectedModel.dispatchType, selectedModel.activityType, selectedModel.freeTypeEnum)) {
            for (FlightDispatchPickerViewModel dispatchModel : dispatchTypes) {
                if (DispatchUtil.isSpecificFreeDispatch4MemberRights(dispatchModel.dispatchType, dispatchModel.activityType, dispatchModel.freeTypeEnum)) {
                    parentFrgt.onSelectedDispatchType(dispatchModel);
                    break;
                }
            }
        }
    }


    /**
     * Decorations apply only to express and delivery types; any other activity type leaves the row
     * unchanged.
     */
    private void applyActivityDecorations(final FlightDispatchCheckLayout layout, FlightDispatchPickerViewModel dispatchType) {
        if (dispatchType.dispatchType == EFlightDeliveryType.eExpress
                || dispatchType.dispatchType == EFlightDeliveryType.eDelivery) {
            switch (dispatchType.activityType) {
                case DIAMOND_ACTIVITY:
                    // 钻石会员配送提示
                    boolean isLogin = CtripLoginManager.isMemberLogin();
                    boolean isDiamond = FlightUtil.isDiamondMember();
                    if (!isLogin || !isDiamond) {
                        layout.setContentImgVisible(View.VISIBLE);
                        layout.setContentImgClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CtripActionLogUtil.logCode("c_bemenber");
                                showPromptView();
                            }
                        });
                    }
                    break;
                case GIFTCARD_ACTIVITY:
                    // 航旅赠送放送提示
                    String title = dispatchType.title;
                    int startIndex = title.indexOf(getActivity().getString(1510539264));
                    int endIndex = title.lastIndexOf(getActivity().getString(1510539264));
                    SpannableStringBuilder styledTitle = new SpannableStringBuilder(title);
                    if (startIndex >= 0) {
                        styledTitle.setSpan(new TextAppearanceSpan(getActivity(), 2131494286), startIndex, startIndex + FlightUtil.getNumIndex(startIndex, title), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (endIndex >= 0) {
                        styledTitle.setSpan(new TextAppearanceSpan(getActivity(), 2131494286), endIndex, endIndex + FlightUtil.getNumIndex(endIndex, title), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    layout.setContentImgVisible(View.VISIBLE);
                    layout.setContentImgClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CtripActionLogUtil.logCode("c_delivery_giftcard");
                            String url = FlightUrls.getFlightGiftDescUrl();
                            FlightUrls.goToFlightMaskH5Container(getActivity(), url);
                        }
                    });
                    // Replaces the bracket-formatted content set in createDispatchTypeView with
                    // the styled raw title.
                    layout.setContent(styledTitle);
                    break;
            }
        }
    }

    /**
     * Inflated with the activity as context; the cast assumes the layout root is this view class.
     */
    private FlightDispatchCheckLayout createCheckLayout() {
        return (FlightDispatchCheckLayout) View.inflate(getActivity(), 1526923291, null);
    }

    private FlightDispatchMbrBenefitCheckLayout createMbrBenefitCheckLayout() {
        return (FlightDispatchMbrBenefitCheckLayout) View.inflate(getActivity(), 1526923289, null);
    }

    /**
     * Departure pickup: ignores the tap when there is no suitable parent or the list item is null.
     * Otherwise it marks the index, toggles text1 if it is Checkable, sets selectedModel's type in
     * place to airport pickup, hands the address to the parent and closes.
     */
    private DispatchSingleChoiceListView.OnSingleItemSelectedListener departAirGetSelectedListener = new DispatchSingleChoiceListView.OnSingleItemSelectedListener() {
        @Override
        public void onSingleItemSelected(View itemView, int position, long id, Object entity) {
            if (getParentFrgt() == null
                    || !(getParentFrgt() instanceof FlightDispatchBaseInlandFragment)) {
                return;
            }
            DispatchAddressModel model = departAirGetList.get(position);
            FlightDispatchBaseInlandFragment parentFrgt = (FlightDispatchBaseInlandFragment) getParentFrgt();
            if (model == null || parentFrgt == null) {
                return;
            }
            CtripActionLogUtil.logCode("c_delivery_departtake");
            departAirGetListView.setListSelectedIndex(position);
            TextView selectedTitle = (TextView) itemView.findViewById(android.R.id.text1);
            if (selectedTitle instanceof Checkable) {
                ((Checkable) selectedTitle).toggle();
            }
            selectedModel.dispatchType = EFlightDeliveryType.eAirportGet;
            parentFrgt.onSelectAirGetAddress(model);
            closeAnim();
        }
    };

    /**
     * Arrival pickup follows the departure flow, except that while the parent says the
     * first-arrival dialog is due, the item is stashed and a yes/no confirmation is shown instead
     * of selecting.
     */
    private DispatchSingleChoiceListView.OnSingleItemSelectedListener arriveAirGetSelectedListener = new DispatchSingleChoiceListView.OnSingleItemSelectedListener() {
        @Override
        public void onSingleItemSelected(View itemView, int position, long id, Object entity) {
            if (getParentFrgt() == null
                    || !(getParentFrgt() instanceof FlightDispatchBaseInlandFragment)) {
                return;
            }
            DispatchAddressModel model = arriveAirGetList.get(position);
            FlightDispatchBaseInlandFragment parentFrgt = (FlightDispatchBaseInlandFragment) getParentFrgt();
            if (model == null || parentFrgt == null) {
                return;
            }
            if (parentFrgt.isFirstArriveAirgetDialogShow()) {
                pendingArrivePosition = position;
                pendingArriveView = itemView;
                pendingArriveAddress = model;
                // Not spaceable and not backable, so only the buttons dismiss it; the tag brings
                // the answer to onPositiveBtnClick or onNegtiveBtnClick.
                showExcute("", "所选的取票机场与第一行程的起飞机场不一致，是否继续？", "是", "否", false, false, DISPATCH_AIRGET_ARRIVE_SELECTED);
            } else {
                CtripActionLogUtil.logCode("c_delivery_arrivetake");
                arriveAirGetListView.setListSelectedIndex(position);
                TextView selectedTitle = (TextView) itemView.findViewById(android.R.id.text1);
                if (selectedTitle instanceof Checkable) {
                    ((Checkable) selectedTitle).toggle();
                }
                selectedModel.dispatchType = EFlightDeliveryType.eAirportGet;
                parentFrgt.onSelectAirGetAddress(model);
                closeAnim();
            }
        }
    };

    /**
     * The row's tag is the model set when it was built. Only the tapped row is checked and the
     * others are not cleared, because the picker closes straight after; closeAnim runs even when
     * the tag is null.
     */
    private View.OnClickListener dispatchTypeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object dispatchTypeObj = v.getTag();
            if (dispatchTypeObj != null) {
                FlightDispatchPickerViewModel dispatchTypeModel = (FlightDispatchPickerViewModel) dispatchTypeObj;
                if (v instanceof FlightDispatchCheckLayout) {
                    ((FlightDispatchCheckLayout) v).setChecked(true);
                }
                if (getParentFrgt() != null
                        && getParentFrgt() instanceof FlightDispatchBaseInlandFragment) {
                    ((FlightDispatchBaseInlandFragment) getParentFrgt()).onSelectedDispatchType(dispatchTypeModel);
                }

            }
            closeAnim();
        }
    };

    public void exitFragment() {
        dismissSelf();
    }


    private void startShowAnimation() {
        Animation showAnim = AnimationUtils.loadAnimation(CtripBaseApplication.getInstance(), ctrip.flight.R.anim.flight_dialog_slide_up);
        // Fill-after holds the slid-in frame until the end callback clears the animation, leaving
        // the panel at its layout position.
        showAnim.setFillAfter(true);
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentView.startAnimation(showAnim);
    }

    /**
     * The parent's onDispatchPickerClosed runs before dismissal and after the selection callback
     * made by the caller, so the parent sees the choice first and then the close.
     */
    public void closeAnim() {
        Animation closeAnim = getAnimation();
        closeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (getParentFrgt() != null
                        && getParentFrgt() instanceof FlightDispatchBaseInlandFragment) {
                    ((FlightDispatchBaseInlandFragment) getParentFrgt()).onDispatchPickerClosed();
                }
                exitFragment();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contentView.startAnimation(closeAnim);
    }

    /**
     * Builds a new wrapper each call, with weight 16 and vertical centring, around the inflated
     * prompt; tapping the wrapper removes the dialog by tag, and the dialog manager fetches the
     * wrapper through getCustomerView.
     */
    public void showPromptView() {
        if (getActivity() != null) {
            customerView = new LinearLayout(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 16);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            customerView.setLayoutParams(layoutParams);
            LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(1526923277, null);
            customerView.addView(view, layoutParams);
            if (customerView != null) {
                customerView.setLayoutParams(layoutParams);
                customerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!CheckDoubleClick.isFastDoubleClick()) {
                            removeChildView(TAG_CUSTOMER_VIEW_1);
                        }
                    }
                });
                addChildView(TAG_CUSTOMER_VIEW_1);
            }
        }
    }


    /**
     * 添加自定义view到通用dialog中
     */
    public void addChildView(String tag) {
        // Custom dialog that both back and outside taps can dismiss; the hosting activity is cast
        // to the base activity type, so the picker must be hosted by one.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER,
                tag);
        builder.setTag(tag).setBackable(true).setSpaceable(true);
        CtripDialogExchangeModel model = builder.creat();
        CtripDialogManager.showDialogFragment(getFragmentManager(),
                model, this, (CtripBaseActivity) getActivity());
    }

    /**
     * Removes the dialog fragment registered under the tag.
     */
    public void removeChildView(String tag) {
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), tag);
    }

    @Override
    public View getCustomerView(String tag) {
        if (TAG_CUSTOMER_VIEW_1.equalsIgnoreCase(tag)) {
            return customerView;
        }
        return null;
    }

    /**
     * Returns the first non-empty city name in list order; if the first airport's code is empty or
     * not in the database but the second resolves, the second's city is used. Returns "" when none
     * resolves.
     */
    private String getFirstCityName(ArrayList<DispatchAddressModel> airPortsList) {
        if (airPortsList == null || airPortsList.size() == 0) {
            return "";
        } else {
            for (DispatchAddressModel airportModel :
                    airPortsList) {
                String cityName = getCityName(airportModel.cityCode);
                if (!StringUtil.emptyOrNull(cityName)) {
                    return cityName;
                }
            }
        }
        return "";
    }

    private String getCityName(String code) {
        if (StringUtil.emptyOrNull(code)) {
            return "";
        } else {
            // Looks up the code in the local city database; a missing record gives "".
            FlightCityModel airPort = FlightDBUtils.getFlightCityModelByStr(3, code);
            return airPort != null ? airPort.cityName : "";
        }
    }

    /**
     * A null tag becomes "" so the builder always gets a string; a non-empty title is joined to
     * the message with a newline. The picker is the callback, and no activity is passed.
     */
    public void showExcute(String title, String subMsg, String positiveTxt, String negtiveTxt, boolean isSpaceable, boolean isBackAble, String dialogTag) {
        String tag = dialogTag;
        if (tag == null) {
            tag = "";
        }
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE,
                tag);
        if (!StringUtil.emptyOrNull(title)) {
            builder.setDialogContext(title + "\n" + subMsg);
        } else {
            builder.setDialogContext(subMsg);
        }
        builder.setTag(tag);
        builder.setBackable(isBackAble);
        builder.setPostiveText(positiveTxt);
        builder.setNegativeText(negtiveTxt);
        builder.setSpaceable(isSpaceable);
        CtripDialogExchangeModel model = builder.creat();
        CtripDialogManager.showDialogFragment(getFragmentManager(), model, this, null);
    }


    /**
     * Acts only for the arrival tag and a complete pending choice: it applies the stashed
     * selection as the direct path does, and clears the parent's first-dialog flag so later
     * arrival picks skip the dialog. The pending fields are not reset here.
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        if (!StringUtil.emptyOrNull(tag)) {
            if (DISPATCH_AIRGET_ARRIVE_SELECTED.equalsIgnoreCase(tag)) {
                if (getParentFrgt() == null
                        || !(getParentFrgt() instanceof FlightDispatchBaseInlandFragment)) {
                    return;
                }
                if (pendingArriveAddress != null && pendingArriveView != null && pendingArrivePosition >= 0) {
                    CtripActionLogUtil.logCode("c_delivery_arrivetake");
                    arriveAirGetListView.setListSelectedIndex(pendingArrivePosition);
                    TextView selectedTitle = (TextView) pendingArriveView.findViewById(android.R.id.text1);
                    if (selectedTitle instanceof Checkable) {
                        ((Checkable) selectedTitle).toggle();
                    }
                    selectedModel.dispatchType = EFlightDeliveryType.eAirportGet;
                    ((FlightDispatchBaseInlandFragment) getParentFrgt()).setFirstArriveAirgetDialogShow(false);
                    ((FlightDispatchBaseInlandFragment) getParentFrgt()).onSelectAirGetAddress(pendingArriveAddress);
                    closeAnim();
                }
            }
        }
    }

    /**
     * Clearing only the address is enough to stop the stale choice, since the positive handler
     * requires all three pending values.
     */
    @Override
    public void onNegtiveBtnClick(String tag) {
        if (!StringUtil.emptyOrNull(tag)) {
            if (DISPATCH_AIRGET_ARRIVE_SELECTED.equalsIgnoreCase(tag)) {
                pendingArriveAddress = null;
            }
        }
    }
}

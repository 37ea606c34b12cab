/*
 * Presents a selectable list of delivery options over a clickable mask, built from a serialized
 * list and a preselected model read from the fragment arguments in onCreate. onCreateView inflates
 * the layout, fills the list container with one check row per model and plays an enter animation
 * on the content view. Tapping a row or the mask runs the exit animation. Only when that animation
 * ends is the parent told, if it is a FlightDispatchBaseGlobalFragment, and the fragment
 * dismissed; a row tap also reports the chosen model to the parent before closing. Express and
 * delivery rows may get activity decoration, and the diamond case opens a prompt through the
 * dialog manager, which asks back for its view via getCustomerView.
 */
package ctrip.android.flight.dispatch.common.fragment;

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
import android.widget.LinearLayout;

import ctrip.android.flight.dispatch.R;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.flight.data.prediction.PredictionUtil;
import ctrip.android.flight.dispatch.common.dispatch.FlightDispatchBaseGlobalFragment;
import ctrip.android.flight.dispatch.common.view.FlightDispatchCheckLayout;
import ctrip.android.flight.order.common.model.FlightDispatchPickerViewModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightSubDispatchFragment;
import ctrip.android.flight.order.common.subbundle.dispatch.util.DispatchUtil;
import ctrip.android.flight.util.FlightUrls;
import ctrip.android.flight.util.FlightUtil;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class FlightDispatchPickerForGlobal extends FlightSubDispatchFragment implements CtripCustomerFragmentCallBack {

    /**
     * Dialog 展示时提供的tag参数
     */
    public static final String TAG_CUSTOMER_VIEW_1 = "tag_customer_view_1";
    /**
     * 配送方式列表容器
     */
    private LinearLayout listContainer;
    /**
     * 内容界面，用于执行进出动画
     */
    private View contentView;

    /**
     * 配送方式列表数据源
     */
    private ArrayList<FlightDispatchPickerViewModel> dispatchTypeList;
    /**
     * 已选择的配送方式
     */
    private FlightDispatchPickerViewModel selectedModel;
    /**
     * 保存父Fragment对象
     */
    private Fragment parentFragment;
    /**
     * 保存父Fragment传递过来的requestCode
     */
    protected int mParentFrgtRequestCode;
    /**
     * 提示浮层View
     */
    private LinearLayout promptView;


    /**
     * 设置父Fragment
     *
     * @param parentF           父Fragment对象
     * @param parentRequestCode 父Fragment传递过来的requestCode
     */
    public void setParentFrgt(Fragment parentF, int parentRequestCode) {
        // Only a parent that is a FlightDispatchBaseGlobalFragment receives selection and close
        // callbacks; any other fragment, or null, is stored but never called back. The listeners
        // read this field at click time, so it must be set before the user can tap.
        parentFragment = parentF;
        mParentFrgtRequestCode = parentRequestCode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageCode = "flight_int_dispatch_int";
        Bundle bundle = getArguments();
        // Without arguments both fields stay null and populateDispatchTypes leaves the list empty.
        if (bundle != null) {
            // The list and the selection must have been put as Serializable under these keys; the
            // cast is unchecked for the element type.
            dispatchTypeList = (ArrayList<FlightDispatchPickerViewModel>) bundle.getSerializable
                    ("DISPATCH_TYPE_DATA");
            selectedModel = (FlightDispatchPickerViewModel) bundle.getSerializable
                    ("SELECTED_DISPATCH_TYPE_MODEL");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(1526923293, null);
        // initViews must run first, because populateDispatchTypes writes into listContainer and
        // the enter animation targets contentView, and both are assigned there.
        initViews(view);
        populateDispatchTypes();
        startEnterAnimation();
        return view;
    }

    /**
     * 初始化界面元素
     *
     * @param view 根View
     */
    private void initViews(View view) {
        contentView = view.findViewById(1527119981);
        // The whole root acts as the mask, so clicks on it close the picker; rows handle their own
        // clicks through itemClickListener.
        view.setOnClickListener(maskClickListener);
        listContainer = (LinearLayout) view.findViewById(1527119984);
    }

    /**
     * 关闭Fragment
     */
    public void exitFragment() {
        dismissSelf();
    }


    /**
     * 展示配送方式列表
     */
    private void populateDispatchTypes() {
        // Clearing first lets this run again without duplicating rows; with no activity or no data
        // the container is simply left empty.
        listContainer.removeAllViews();
        if (getActivity() == null || dispatchTypeList == null || dispatchTypeList.size() <= 0)
            return;
        // Only the left margin is set, 17dp converted to pixels, and the same params object is
        // shared by every row.
        int leftMargin = DeviceInfoUtil.getPixelFromDip(17f);
        LinearLayout.LayoutParams params = new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                .LayoutParams.WRAP_CONTENT);
        params.setMargins(leftMargin, 0, 0, 0);
        for (FlightDispatchPickerViewModel model : dispatchTypeList) {
            final FlightDispatchCheckLayout checkLayout = createItemLayout();
            checkLayout.setTag(model);
            StringBuilder contentBuilder = new StringBuilder();
            // Content is the title, two spaces, the first label wrapped in brackets, then the
            // second label; for title "A", titleLabel "B" and an empty titleLabel2 it becomes "A
            // [B]". The bracket characters and a colour string are then passed to DispatchUtil as
            // the separators for the formatted content.
            contentBuilder.append(StringUtil.isNotEmpty(model.title) ? model.title : "")
                    .append("  ")
                    .append(StringUtil.isNotEmpty(model.titleLabel) ? "[" + model.titleLabel + "]"
                            : "")
                    .append(StringUtil.isNotEmpty(model.titleLabel2) ? model.titleLabel2 : "");
            checkLayout.setContent(DispatchUtil.getDispatchFormatedContentWidthSeparator
                    (contentBuilder, '[', ']', "#ff8332"));
            checkLayout.setSubContent(model.subTitle);
            // Selection is matched by toString equality, not by reference, so any model whose
            // string form equals selectedModel's is shown checked.
            if (selectedModel != null && selectedModel.toString().equals(model.toString())) {
                checkLayout.setChecked(true);
            }
            applyActivityDecoration(checkLayout, model);
            checkLayout.setOnClickListener(itemClickListener);
            // lastIndexOf uses equals, so in a three-item list the row whose model last matches at
            // index 2 gets the last-row background; an earlier element equal to the last one would
            // match as well.
            if (dispatchTypeList.lastIndexOf(model) == (dispatchTypeList.size() - 1)) {
                checkLayout.setBackgroundResource(R.color.flight_booking_picker_last_row);
            }
            listContainer.addView(checkLayout, params);
        }
    }


    /**
     * 显示活动命中效果，例如：礼品卡活动命中后需要显示文本高亮
     */
    private void applyActivityDecoration(FlightDispatchCheckLayout checkLayout, FlightDispatchPickerViewModel model) {

        // Only express and delivery types get decoration; every other type returns before the
        // switch.
        if ((model.dispatchType != EFlightDeliveryType.eExpress
                && model.dispatchType != EFlightDeliveryType.eDelivery)) return;

        switch (model.activityType) {
            case GIFTCARD_ACTIVITY:
                String originStr = model.title;
                // start and end are the first and last positions of the same string resource in
                // the title; with a single occurrence they are equal and the same range is styled
                // twice.
                int start = originStr.indexOf(getActivity().getString(1510539264));
                int end = originStr.lastIndexOf(getActivity().getString(1510539264));

                SpannableStringBuilder spannable = new SpannableStringBuilder(originStr);
                if (start >= 0) {
                    // Each span runs from the match position for the length FlightUtil.getNumIndex
                    // returns for that position; a missing match (-1) is skipped.
                    spannable.setSpan(new TextAppearanceSpan(getActivity(), R.style.FlightBookingGiftHighlight), start,
                            start + FlightUtil.getNumIndex(start, originStr), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (end >= 0) {
                    spannable.setSpan(new TextAppearanceSpan(getActivity(), R.style.FlightBookingGiftHighlight), end,
                            end + FlightUtil.getNumIndex(end, originStr), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The info image is shown, and tapping it logs a code and opens the gift card
                // description page in an H5 container.
                checkLayout.setContentImgVisible(View.VISIBLE);
                checkLayout.setContentImgClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CtripActionLogUtil.logCode("c_delivery_giftcard");
                        String url = FlightUrls.getFlightGiftDescUrl();
                        FlightUrls.goToFlightMaskH5Container(getActivity(), url);
                    }
                });
                // Sets the highlighted title as the row content, after the combined content set in
                // populateDispatchTypes.
                checkLayout.setContent(spannable);
                break;
            case DIAMOND_ACTIVITY:
                boolean isMember = CtripLoginManager.isMemberLogin();
                boolean isDiamond = FlightUtil.isDiamondMember();
                // The info image appears unless the user is logged in as a member and is also a
                // diamond member; tapping it logs a code and opens the membership prompt.
                if (!isMember || !isDiamond) {
                    checkLayout.setContentImgVisible(View.VISIBLE);
                    checkLayout.setContentImgClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CtripActionLogUtil.logCode("c_bemenber");
                            showPromptView();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * 创建一个配送方式列表项View
     *
     * @return 列表项View
     */
    private FlightDispatchCheckLayout createItemLayout() {
        return (FlightDispatchCheckLayout) View.inflate(getActivity(), 1526923290, null);
    }

    /**
     * Fragment带动画的关闭
     */
    @Override
    public void closeAnim() {
        // setFillAfter keeps the content in its final animated state until the fragment is
        // dismissed, so it does not snap back to its laid-out position.
        Animation exitAnim = AnimationUtils.loadAnimation(getActivity(), 1510211584);
        exitAnim.setFillAfter(true);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The parent is notified before dismissSelf, and only after the exit animation has
                // finished.
                if (parentFragment != null && parentFragment instanceof
                        FlightDispatchBaseGlobalFragment) {
                    ((FlightDispatchBaseGlobalFragment) parentFragment)
                            .onDispatchPickerClosed();
                }
                exitFragment();
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        contentView.startAnimation(exitAnim);
    }

    /**
     * 进入动画
     */
    private void startEnterAnimation() {
        Animation enterAnim = AnimationUtils.loadAnimation(getActivity(), 1510211585);
        enterAnim.setFillAfter(true);
        enterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the finished animation drops the fill-after transform, so the content
                // rests at its layout position.
                contentView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        contentView.startAnimation(enterAnim);
    }



    /**
     * Dialog背景点击事件
     */
    private View.OnClickListener maskClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Closing starts first; then, if mPageCodeToReset is non-empty, a prediction node
            // update and a page view are logged for that code.
            closeAnim();
            if (!StringUtil.isEmpty(mPageCodeToReset)) {
                PredictionUtil.updatePredictionNodeForPV(mPageCodeToReset);
                CtripActionLogUtil.logPage(mPageCodeToReset);
            }
        }
    };

    /**
     * 配送方式列表项点击事件
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            // Only rows tagged with a model in populateDispatchTypes react. The row is checked,
            // the parent receives the model, and then the picker closes; other rows are not
            // unchecked here.
            if (tag != null && tag instanceof FlightDispatchPickerViewModel) {
                if (view instanceof FlightDispatchCheckLayout) {
                    ((FlightDispatchCheckLayout) view).setChecked(true);
                }
                if (parentFragment != null && parentFragment instanceof
                        FlightDispatchBaseGlobalFragment) {
                    ((FlightDispatchBaseGlobalFragment) parentFragment)
                            .onSelectedDispatchType((FlightDispatchPickerViewModel) tag);
                }
                closeAnim();
            }

        }
    };

    @Override
    public View getCustomerView(String viewKey) {
        // Called by the dialog manager for the view to show under a key. The match ignores case,
        // and the method returns null for other keys or before showPromptView has built
        // promptView.
        if (TAG_CUSTOMER_VIEW_1.equalsIgnoreCase(viewKey)) {
            return this.promptView;
        }
        return null;
    }


    public void showPromptView() {
        // A new container is built on every call, replacing any previous promptView reference.
        promptView = new LinearLayout(getActivity());
        // The same params, filling both directions with weight 16 and centred vertically, are
        // applied to the container and to the inflated child.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup
                .LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 16.0f);
        params.gravity = Gravity.CENTER_VERTICAL;
        promptView.setLayoutParams(params);
        LinearLayout diamondPromptView = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(1526923277, null);
        promptView.addView(diamondPromptView, params);
        promptView.setLayoutParams(params);
        promptView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the prompt removes the dialog fragment tagged with
                // TAG_CUSTOMER_VIEW_1, ignoring fast double taps.
                if (!CheckDoubleClick.isFastDoubleClick())
                    removeChildView(TAG_CUSTOMER_VIEW_1);
            }
        });

        // Showing the dialog makes the manager call getCustomerView with this key, so promptView
        // must be assigned before this line.
        addChildView(TAG_CUSTOMER_VIEW_1);
    }

    /**
     * 发起添加childview请求
     */
    public void addChildView(String viewKey) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, viewKey);
        // The key also serves as the fragment tag, which is what removeChildView later looks up.
        CtripDialogExchangeModel model = builder.setTag(viewKey).setBackable(true).setSpaceable(true).creat();
        // This fragment is passed as the CtripCustomerFragmentCallBack that supplies the custom
        // view.
        CtripDialogManager.showDialogFragment(getFragmentManager(), model, this, getActivity());
    }


    /**
     * 移除childview
     */
    public void removeChildView(String viewKey) {
        // Removal relies on the tag set in addChildView, so callers must pass the same key that
        // was used to show the dialog.
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), viewKey);
    }



}

/*
 * Shows a popup panel of delivery choices: an optional merged-mailing row and up to three
 * activity-mailing rows, all filled from the import model passed in the fragment arguments.
 * onCreate reads that model and the currently selected activity and delivery types. onCreateView
 * binds the rows, lets updateViews decide which rows show and which is checked, and then plays the
 * open animation. Tapping a row checks it, reports the choice to the parent set through
 * setParentFrgt when that parent is a FlightDispatchInfoEditFragment, and then runs closeAnim.
 * Tapping the view with id dispatch_choose_popview closes the panel without reporting anything.
 */
package ctrip.android.flight.dispatch.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import ctrip.android.flight.dispatch.R;
import ctrip.android.flight.order.common.model.DispatchActivityModel;
import ctrip.android.flight.order.common.model.DispatchModifyImportModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDispatchActivityType;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * <pre>
 *  配送方式选择弹出层
 * </pre>
 */
public class FlightDispatchTypeFragment extends CtripBaseFragment {
  /**
   * Argument keys read in onCreate: the import model, the selected activity type and the selected
   * delivery type.
   */
  public static final String FLIGHT_DISPATCH_TYPE_IMORT_MODEL = "FLIGHT_DISPATCH_TYPE_IMORT_MODEL";
  public static final String FLIGHT_SELECTED_ACTIVITY_TYPE = "FLIGHT_SELECTED_ACTIVITY_TYPE";
  public static final String FLIGHT_SELECTED_DISPATCH_TYPE = "FLIGHT_SELECTED_DISPATCH_TYPE";

  /**
   * 合并邮寄选择
   */
  private CheckedTextView mMergeCheck;

  /**
   * 活动邮寄选择1
   */
  private CheckedTextView mActivityCheck1;

  /**
   * 活动邮寄选择2
   */
  private CheckedTextView mActivityCheck2;

  /**
   * 活动邮寄选择3
   */
  private CheckedTextView mActivityCheck3;

  /**
   * 合并邮寄
   */
  private View mMergeLayout;

  /**
   * 活动邮寄1
   */
  private View mActivityLayout1;

  /**
   * 活动邮寄2
   */
  private View mActivityLayout2;

  /**
   * 活动邮寄3
   */
  private View mActivityLayout3;

  /**
   * Panel that both the show and the hide animation run on.
   */
  private LinearLayout mContainer;

  /**
   * 活动邮寄列表
   */
  private ArrayList<DispatchActivityModel> mDispatchActivityList = new ArrayList<DispatchActivityModel>();
  /**
   * Supplies the merge flag, the merge model, the activity remark and the activity list. It stays
   * null when there are no arguments, and then updateViews changes nothing.
   */
  private DispatchModifyImportModel mImportModel;

  /**
   * Pre-selected activity type that each listed activity is compared against when updateViews
   * decides which row to check.
   */
  private EFlightDispatchActivityType mActivityType;

  /**
   * Pre-selected delivery type. eMerge checks the merge row, while eExpress or eDelivery lets an
   * activity row with a matching type be checked.
   */
  private EFlightDeliveryType mDeliveryType;

  /**
   * Receives the chosen row. It is reported to only when it is a FlightDispatchInfoEditFragment.
   */
  protected Fragment mParentFrgt;

  /**
   * Stored by setParentFrgt but not read anywhere in this class.
   */
  protected int mParentFrgtRequestCode;

  /**
   * The parent receives the chosen row through onActivitySelected or onMergeSelected.
   */
  public void setParentFrgt(Fragment frgt, int requestCode) {
    mParentFrgt = frgt;
    mParentFrgtRequestCode = requestCode;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments, every field keeps its default and the activity list stays the empty list
    // created at declaration.
    Bundle bundle = getArguments();
    if (bundle != null) {
      mImportModel = (DispatchModifyImportModel) bundle
          .getSerializable(FLIGHT_DISPATCH_TYPE_IMORT_MODEL);
      mActivityType = (EFlightDispatchActivityType) bundle
          .getSerializable(FLIGHT_SELECTED_ACTIVITY_TYPE);
      mDeliveryType = (EFlightDeliveryType) bundle
          .getSerializable(FLIGHT_SELECTED_DISPATCH_TYPE);
      // Replaces the empty default list with the model's own list, so updateViews walks the
      // model's activities.
      mDispatchActivityList = mImportModel.dispatchActivityList;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.flight_fill_order_dispatch_type_fragment, null);
    view.findViewById(R.id.dispatch_choose_popview).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        closeAnim();
      }
    });
    mContainer = (LinearLayout)view.findViewById(R.id.flight_dispatch_choose_container);
    mMergeCheck = (CheckedTextView) view.findViewById(R.id.dispatch_cb_merge);
    mMergeLayout = view.findViewById(R.id.flight_dispatch_merge_container);
    mActivityCheck1 = (CheckedTextView) view.findViewById(R.id.dispatch_cb_activity_1);
    mActivityLayout1 = view.findViewById(R.id.flight_dispatch_activity_container_1);
    mActivityCheck2 = (CheckedTextView) view.findViewById(R.id.dispatch_cb_activity_2);
    mActivityLayout2 = view.findViewById(R.id.flight_dispatch_activity_container_2);
    mActivityCheck3 = (CheckedTextView) view.findViewById(R.id.dispatch_cb_activity_3);
    mActivityLayout3 = view.findViewById(R.id.flight_dispatch_activity_container_3);
    // The merge row's listener logs nothing. The activity rows also log
    // "c_delivery" before closing.
    mMergeCheck.setOnClickListener(mMergeClickListener);
    mActivityCheck1.setOnClickListener(mDeliveryClickListener);
    mActivityCheck2.setOnClickListener(mDeliveryClickListener);
    mActivityCheck3.setOnClickListener(mDeliveryClickListener);

    // updateViews writes to every bound row, so it must run after all findViewById calls. openAnim
    // needs mContainer to be bound.
    updateViews();
    openAnim();
    return view;
  }

  /**
   * Only ever sets rows to VISIBLE. A row it skips keeps the visibility the layout file gives it.
   */
  private void updateViews() {
    if (mImportModel != null) {
      // 是否有合并邮寄活动
      if (mImportModel.isSupportedForMRG) {
        mMergeLayout.setVisibility(View.VISIBLE);
        mMergeCheck.setText(buildDescription(mImportModel.getDispatchNameWithType(EFlightDeliveryType.eMerge), mImportModel.mergeViewModel.remark));
        if (mDeliveryType == EFlightDeliveryType.eMerge) {
          mMergeCheck.setChecked(true);
        } else {
          mMergeCheck.setChecked(false);
        }
      }
      // 有无活动邮寄活动，如果有，活动数量及活动名称是怎样的
      int activityIndex = 0;
      for (DispatchActivityModel item : mDispatchActivityList) {
        if (item != null && !StringUtil.emptyOrNull(item.activityDescription)) {
          activityIndex += 1;
          switch (activityIndex) {
            case 1:
              mActivityLayout1.setVisibility(View.VISIBLE);
              // The tag carries the activity model so mDeliveryClickListener can read its
              // activityType when this row is tapped.
              mActivityCheck1.setTag(item);
              mActivityCheck1.setText(buildDescription(item.activityDescription, mImportModel.actvityRemark));
              // An activity row is checked only when the delivery type is express or delivery and
              // the activity type matches. With eMerge selected, no activity row is checked even
              // if the types are equal.
              if ((mDeliveryType == EFlightDeliveryType.eExpress
                  || mDeliveryType == EFlightDeliveryType.eDelivery)
                  && mActivityType == item.activityType) {
                mActivityCheck1.setChecked(true);
              } else {
                mActivityCheck1.setChecked(false);
              }
              break;
            case 2:
              mActivityLayout2.setVisibility(View.VISIBLE);
              mActivityCheck2.setTag(item);
              mActivityCheck2.setText(buildDescription(item.activityDescription, mImportModel.actvityRemark));
              if ((mDeliveryType == EFlightDeliveryType.eExpress
                  || mDeliveryType == EFlightDeliveryType.eDelivery)
                  && mActivityType == item.activityType) {
                mActivityCheck2.setChecked(true);
              } else {
                mActivityCheck2.setChecked(false);
              }
              break;
            case 3:
              mActivityLayout3.setVisibility(View.VISIBLE);
              mActivityCheck3.setTag(item);
              mActivityCheck3.setText(buildDescription(item.activityDescription, mImportModel.actvityRemark));
              if ((mDeliveryType == EFlightDeliveryType.eExpress
                  || mDeliveryType == EFlightDeliveryType.eDelivery)
                  && mActivityType == item.activityType) {
                mActivityCheck3.setChecked(true);
              } else {
                mActivityCheck3.setChecked(false);
              }
              break;
          }
        }
      }

    }
  }

  private void openAnim() {
    // setFillAfter holds the panel in its final shown pose until onAnimationEnd clears the
    // animation.
    Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.flight_popup_panel_show_anim);
    mAnimation.setFillAfter(true);
    mAnimation.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        mContainer.clearAnimation();
      }
    });

    mContainer.startAnimation(mAnimation);
  }

  /**
   * 退出动画
   */
  public void closeAnim() {
    // setFillAfter keeps the panel in its hidden pose until dismissSelf runs in onAnimationEnd, so
    // it does not flash back into view before removal.
    Animation mAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.flight_popup_panel_hide_anim);
    mAnimation.setFillAfter(true);
    mAnimation.setAnimationListener(new Animation.AnimationListener() {

      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        //退出流程要在动画执行结束后
        dismissSelf();
      }
    });
    mContainer.startAnimation(mAnimation);
  }

  /**
   * Reports the import model's merge view model as the choice. Unlike the activity rows, it logs
   * nothing.
   */
  private View.OnClickListener mMergeClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // The tapped row is checked before closing.
      if (v instanceof Checkable && !((Checkable) v).isChecked()) {
        ((Checkable) v).toggle();
      }
      // Any other kind of parent, or none, receives no choice, but the panel still closes.
      if (mParentFrgt instanceof FlightDispatchInfoEditFragment) {
        ((FlightDispatchInfoEditFragment) mParentFrgt).onMergeSelected(mImportModel.mergeViewModel);
      }
      closeAnim();
    }
  };

  private View.OnClickListener mDeliveryClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Toggles only an unchecked row, so tapping the row that is already checked leaves it
      // checked instead of clearing it.
      if (v instanceof Checkable && !((Checkable) v).isChecked()) {
        ((Checkable) v).toggle();
      }
      CtripActionLogUtil.logCode("c_delivery");
      // Reads the DispatchActivityModel that updateViews stored as this row's tag.
      if (mParentFrgt instanceof FlightDispatchInfoEditFragment) {
        ((FlightDispatchInfoEditFragment) mParentFrgt).onActivitySelected(((DispatchActivityModel) v.getTag()).activityType);
      }
      closeAnim();
    }
  };

  /**
   * Styles the main text with the subtitle appearance over its full length. A non-empty remark is
   * appended on a new line with a second appearance that spans exactly the remark. For example,
   * main "Express" (7 chars) and remark "Free" (4) give "Express\nFree" (12 chars), with spans 0–7
   * and 8–12.
   */
  private CharSequence buildDescription(String main, String remark) {
    SpannableStringBuilder ssb = new SpannableStringBuilder(main);
    ssb.setSpan(new TextAppearanceSpan(getActivity(), R.style.flight_fill_order_dispachtype_subtitle), 0, main.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    // The remark line is left out when the fragment has no activity or the remark is null or
    // empty.
    if (getActivity() != null && !StringUtil.emptyOrNull(remark)) {
      ssb.append("\n");
      ssb.append(remark);
      ssb.setSpan(new TextAppearanceSpan(getActivity(), R.style.flight_modifyfee_content), ssb.length() - remark.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return ssb;
  }
}

/*
 * Domestic variant of the inland dispatch fragment: it builds the delivery-option picker list and
 * keeps the member-rights tip and type labels up to date. generateDispatchPickerList starts from
 * the base list, drops options that the selected service packages switch off, and then appends
 * free-shipping variants. The selected package types come from the arguments in onCreate and are
 * later replaced through the listener that getPackageSelectChangedListener returns.
 * generateDispatchPickerList and isNeedDisableAirGet both match that selection against
 * dispatchPackageSettingModelList. After each base display, the tip view is chosen and labels
 * refreshed, and onShakeTipsView animates whichever tip view was chosen.
 */
package ctrip.android.flight.dispatch.common.dispatch;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ctrip.android.flight.R;
import ctrip.android.flight.dispatch.common.fragment.FlightDispatchPicker;
import ctrip.android.flight.order.common.model.FlightDispatchFreeTypeEnum;
import ctrip.android.flight.order.common.model.FlightDispatchPickerViewModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDispatchActivityType;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightDispatchProxyInterface;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightSubDispatchFragment;
import ctrip.android.flight.order.common.subbundle.dispatch.util.DispatchTypeUtil;
import ctrip.android.flight.order.common.subbundle.dispatch.util.DispatchUtil;
import ctrip.android.flight.order.inland.model.DispatchPackageSettingItemModel;
import ctrip.android.flight.order.inland.model.DispatchPackageSettingModel;
import ctrip.android.flight.order.inland.util.FlightInlandAnimationUtil;
import ctrip.android.flight.util.FlightCommonUtil;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * 描述：国内控件
 */
public class DispatchFragmentForDomestic extends FlightDispatchBaseInlandFragment {
    /**
     *  已选中的服务包类型
     */
    private ArrayList<Integer> selectedPackageTypes = new ArrayList<>();

    /**
     * Tag view that the latest refreshMemberTipView used for the member-rights tip, or null when
     * no tip is shown; onShakeTipsView acts only on this reference.
     */
    private TextView memberTipView = null;

    public DispatchFragmentForDomestic() {
        super(DISPATCH_FRAGMENT_DOMESTIC);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // The list from the arguments replaces the empty default; without one the default stays.
            if (bundle.getSerializable("SELECTED_PACKAGE_LIST") != null) {
                selectedPackageTypes = (ArrayList<Integer>) bundle.getSerializable("SELECTED_PACKAGE_LIST");
            }
            // Falls back to an empty string when the argument is absent, so mPageCodeToReset is
            // never null after a bundle is present.
            mPageCodeToReset = bundle.getString("PAGE_CODE_TO_RESET", "");
        }
    }

    /**
     * The bundle is only read later in onCreate, under the keys SELECTED_PACKAGE_LIST and
     * PAGE_CODE_TO_RESET.
     */
    public static DispatchFragmentForDomestic newInstance(final Bundle bundle) {
        DispatchFragmentForDomestic fragment = new DispatchFragmentForDomestic();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected ArrayList<FlightDispatchPickerViewModel> generateDispatchPickerList() {
        ArrayList<FlightDispatchPickerViewModel> tgtList = super.generateDispatchPickerList();
        ArrayList<FlightDispatchPickerViewModel> disabledList = new ArrayList<>();
        // For each selected package type, every package model of that type is scanned, and each
        // item with setting 1 names an int dispatch type. Every picker whose converted type equals
        // that int is collected. Example: selection [2], package 2 holds item {dispatchType 5,
        // setting 1}, so all pickers converting to 5 are collected. An empty selection or a null
        // settings list skips the filter.
        if(dispatchPackageSettingModelList!=null && selectedPackageTypes.size()>0) {
            for(int disabledTypeID : selectedPackageTypes) {
                for (DispatchPackageSettingModel packageModel : dispatchPackageSettingModelList) {
                    if (packageModel.packageType == disabledTypeID) {
                        for (DispatchPackageSettingItemModel settingModel : packageModel.dispatchPackageSettingItemList) {
                            if (settingModel.setting == 1) {
                                for (FlightDispatchPickerViewModel model : tgtList) {
                                    if (DispatchTypeUtil.
                                            convertDispatchType2Int(model.dispatchType) == settingModel.dispatchType) {
                                        disabledList.add(model);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Removal happens after the loops because removing from tgtList while iterating it would
        // throw ConcurrentModificationException; duplicates collected twice are harmless to
        // removeAll.
        tgtList.removeAll(disabledList);

        // A zero EMS send fee adds a policy-free EMS option; a null result from the generator is
        // simply not added, here and in every block below.
        if(dispatchImportContentModel.sendFeeForEMS.priceValue == 0) {
            FlightDispatchPickerViewModel specialTypeModel = DispatchUtil.genDispatchFreePickerViewModel(mIsMember,
                    dispatchImportContentModel,
                    EFlightDeliveryType.eExpress,
                    EFlightDispatchActivityType.NONE_ACTIVITY,
                    FlightDispatchFreeTypeEnum.PolicyEMSFree);
            if (specialTypeModel != null) {
                tgtList.add(specialTypeModel);
            }
        }

        // 服务包商品的包邮类型
        if(dispatchImportContentModel.flightDispatchAdditionalViewModel.isDispatchFreeEMS4CouponPkg()) {
            FlightDispatchPickerViewModel eExpressPickViewModel =
                    DispatchUtil.genDispatchFreePickerViewModel(mIsMember, dispatchImportContentModel,
                    EFlightDeliveryType.eExpress,
                    EFlightDispatchActivityType.NONE_ACTIVITY,
                    FlightDispatchFreeTypeEnum.TravelCouponPkgEMSFree);
            if(eExpressPickViewModel != null) {
                tgtList.add(eExpressPickViewModel);
            }
        }

        // eExpress 与 eSFExpress 互斥
        FlightDispatchPickerViewModel eExpressPickViewModel = null;
        FlightDispatchPickerViewModel eSFExpressPickViewModel = null;

        // 联名卡包邮
       if(dispatchImportContentModel.flightDispatchAdditionalViewModel.isDispatchFreeEMS4CoBrandedCard() &&
               DispatchTypeUtil.isSupportDispatchType(EFlightDeliveryType.eExpress, dispatchImportContentModel) &&
               isHasJointCard()) {
           // The co-branded EMS branch is tested first, and SF is only considered when the EMS
           // conditions fail; both require isHasJointCard and support for that delivery type, so
           // at most one of the two models is set.
           eExpressPickViewModel = DispatchUtil.genDispatchFreePickerViewModel(mIsMember,
                   dispatchImportContentModel,
                   EFlightDeliveryType.eExpress,
                   EFlightDispatchActivityType.NONE_ACTIVITY,
                   FlightDispatchFreeTypeEnum.CoBrandedCardEMSFree);
        } else if(dispatchImportContentModel.flightDispatchAdditionalViewModel.isDispatchFreeSF4CoBrandedCard() &&
               DispatchTypeUtil.isSupportDispatchType(EFlightDeliveryType.eSFExpress, dispatchImportContentModel) &&
               isHasJointCard()) {
           eSFExpressPickViewModel = DispatchUtil.genDispatchFreePickerViewModel(mIsMember,
                   dispatchImportContentModel,
                   EFlightDeliveryType.eSFExpress,
                   EFlightDispatchActivityType.NONE_ACTIVITY,
                   FlightDispatchFreeTypeEnum.CoBrandedCardSFFree);
       }
       // SF takes precedence when set, otherwise the EMS model (if any) is added.
       if(eSFExpressPickViewModel != null) {
           tgtList.add(eSFExpressPickViewModel);
       } else {
           if(eExpressPickViewModel != null) {
               tgtList.add(eExpressPickViewModel);
           }
       }

        // Both locals are reset so the co-branded result is not added again. This member-rights
        // block can therefore append a second free option next to a co-branded one.
        if(CtripLoginManager.isMemberLogin()) {
            // eExpress 与 eSFExpress 互斥
            eExpressPickViewModel = null;
            eSFExpressPickViewModel = null;
            if(dispatchImportContentModel.flightDispatchAdditionalViewModel.isDispatchFreeEMS4MemberRights() &&
                    DispatchTypeUtil.isSupportDispatchType(EFlightDeliveryType.eExpress, dispatchImportContentModel)) {
                eExpressPickViewModel = DispatchUtil.genDispatchFreePickerViewModel(mIsMember,
                        dispatchImportContentModel,
                        EFlightDeliveryType.eExpress,
                        EFlightDispatchActivityType.NONE_ACTIVITY,
                        FlightDispatchFreeTypeEnum.MemberRightsEMSFree);
            } else if(dispatchImportContentModel.flightDispatchAdditionalViewModel.isDispatchFreeSF4MemberRights() &&
                    DispatchTypeUtil.isSupportDispatchType(EFlightDeliveryType.eSFExpress, dispatchImportContentModel)) {
                eSFExpressPickViewModel = DispatchUtil.genDispatchFreePickerViewModel(mIsMember,
                        dispatchImportContentModel,
                        EFlightDeliveryType.eSFExpress,
                        EFlightDispatchActivityType.NONE_ACTIVITY,
                        FlightDispatchFreeTypeEnum.MemberRightsSFFree);
            }
            if(eSFExpressPickViewModel != null) {
                tgtList.add(eSFExpressPickViewModel);
            } else {
                if(eExpressPickViewModel != null) {
                    tgtList.add(eExpressPickViewModel);
                }
            }
        }

        return tgtList;
    }

    @Override
    protected void displayDispatchResultType() {
        // The two refreshes measure and read what the base class has just displayed (the bar's
        // value text and dispatchModel), so they run after super.
        super.displayDispatchResultType();
        refreshMemberTipView();
        refreshDispatchTypeLabels();
    }

    /*
    * 是否需要禁用接机领票
    * */
    @Override
    protected boolean isNeedDisableAirGet() {
        // Same package lookup as the picker filter, but returns true at the first enabled item
        // (setting 1) whose dispatch type equals the int form of airport pickup; no selection or
        // no settings yields false.
        if(dispatchPackageSettingModelList != null && selectedPackageTypes.size()>0) {
            for (int disabledTypeID : selectedPackageTypes) {
                for (DispatchPackageSettingModel packageModel : dispatchPackageSettingModelList) {
                    if (packageModel.packageType == disabledTypeID) {
                        for (DispatchPackageSettingItemModel settingModel : packageModel.dispatchPackageSettingItemList) {
                            if (settingModel.setting == 1 && settingModel.dispatchType == DispatchTypeUtil.convertDispatchType2Int(EFlightDeliveryType.eAirportGet)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public FlightDispatchProxyInterface.InlandPackageSelectChangedListener getPackageSelectChangedListener() {
        return packageSelectChangedListener;
    }

    /**
     * Replaces the whole selection reference; the next picker generation and isNeedDisableAirGet
     * read the new list.
     */
    private FlightDispatchProxyInterface.InlandPackageSelectChangedListener packageSelectChangedListener = new FlightDispatchProxyInterface.InlandPackageSelectChangedListener() {
        @Override
        public void onInlandPackageSelectChanged(ArrayList<Integer> newList) {
            selectedPackageTypes = newList;
        }
    };

    private void refreshDispatchTypeLabels() {

        // The coupon title is shown in the first label only when it is non-empty and the current
        // dispatch counts as the specific rechargeable one; otherwise the label is hidden.
        String rechargeableTypePromptDescriptor = dispatchImportContentModel.flightDispatchAdditionalViewModel.couponDesModel.couponTitle;
        if(StringUtil.isNotEmpty(rechargeableTypePromptDescriptor) &&
                DispatchUtil.isSpecificRechargeableDispatch(dispatchModel, dispatchImportContentModel)) {
            dispatchTypeLabelTV.setVisibility(View.VISIBLE);
            dispatchTypeLabelTV.setText(rechargeableTypePromptDescriptor);
        } else {
            dispatchTypeLabelTV.setVisibility(View.GONE);
        }

        // The remaining-count prompt goes to the second label; formatStringStyle receives '[' and
        // ']' as delimiters with flight_orange, and an empty prompt hides the label.
        String promptStr = DispatchUtil.getRestCountStr4SpecificFreeDispatch(dispatchModel,
                dispatchImportContentModel);
        if (StringUtil.isNotEmpty(promptStr)) {
            dispatchTypeLabelTV2.setVisibility(View.VISIBLE);
            dispatchTypeLabelTV2.setText(FlightCommonUtil.formatStringStyle(
                    CtripBaseApplication.getInstance(),
                    promptStr,
                    '[',
                    ']',
                    R.color.flight_orange));
        } else {
            dispatchTypeLabelTV2.setVisibility(View.GONE);
        }
    }

    /**
     * 会员权益提示语的展示位置
     * 默认放在第一个标签，宽度不够时改用第二个标签
     */
    private void refreshMemberTipView() {
        // A tip is computed only in a member sale scene and when the current dispatch is not
        // already the specific member-rights free dispatch; otherwise it stays empty and nothing
        // is shown.
        String memberRightGive = "";
        if(mIsMemberSceneSale &&
                !DispatchUtil.isSpecificFreeDispatch4MemberRightsTips(mIsMember, dispatchModel, dispatchImportContentModel)) {
            memberRightGive = DispatchUtil.getDispatchMemberRightTips(dispatchModel, dispatchImportContentModel);
        }
        // Both tag views are hidden and the reference cleared first, so a tip from an earlier
        // refresh never stays visible once the tip becomes empty.
        dispatchTypeTagTV.setVisibility(View.GONE);
        dispatchTypeTagTV2.setVisibility(View.GONE);
        memberTipView = null;
        if (StringUtil.isNotEmpty(memberRightGive)) {
            memberTipView = chooseTagView(memberRightGive);
            if(memberTipView != null) {
                memberTipView.setText(memberRightGive);
                memberTipView.setVisibility(View.VISIBLE);
            }
        }
    }

    private TextView chooseTagView(String tag) {
        // Chooses the second tag view when value text plus tag no longer fit in screen width minus
        // 54dp minus mLabelWidth. Example: 1080px screen, 54dp = 162px at density 3, label 200px
        // gives a limit of 718; value 400 plus tag 350 = 750 exceeds it, so dispatchTypeTagTV2 is
        // used. Null text is measured as "".
        String valueText = dispatchTypeBar.getmValueText().getText().toString();
        float valueWidth = dispatchTypeBar.getmValueText().getPaint().measureText(valueText != null ? valueText : "");
        float tagWidth = dispatchTypeTagTV.getPaint().measureText(tag == null ? "" : tag);
        if (valueWidth + tagWidth > DeviceUtil.getScreenWidth() - DeviceUtil.getPixelFromDip(54.0F) - mLabelWidth) {
            return dispatchTypeTagTV2;
        } else {
            return dispatchTypeTagTV;
        }
    }

    @Override
    public void setDispatchFreeTypePicked() {
        // Looks up the picker by tag "FlightDispatchPicker" in the activity's support fragment
        // manager and, when it is a FlightDispatchPicker, marks the member dispatch type picked;
        // the fragment must be attached for getActivity to be usable.
        super.setDispatchFreeTypePicked();
        FlightSubDispatchFragment pickerFragment = ((FlightSubDispatchFragment)getActivity().getSupportFragmentManager().
                findFragmentByTag("FlightDispatchPicker"));
        if(pickerFragment != null && pickerFragment instanceof FlightDispatchPicker) {
            ((FlightDispatchPicker)pickerFragment).setMemberDispatchTypePicked();
        }
    }

    @Override
    public void onShakeTipsView() {
        super.onShakeTipsView();
        // Shakes only a tip that is currently shown in a member sale scene; the second argument is
        // true when the chosen view is the one with id flight_dispatch_bottom_tip.
        if(memberTipView != null && mIsMemberSceneSale) {
            FlightInlandAnimationUtil.leftRightShakeAnimation(memberTipView,
                    (memberTipView.getId() == R.id.flight_dispatch_bottom_tip));
        }
    }

    @Override
    public void onNotifyMemberStatusChange(boolean isMember) {
        super.onNotifyMemberStatusChange(isMember);
        // Keeps mIsMember current so the next picker generation passes the new status to the
        // free-option generator.
        this.mIsMember = isMember;
    }
}

/*
 * Stateless static helpers the delivery widget calls for its validation, display text and
 * defaults. Address and invoice checks signal success with -1 or an empty string, and failure with
 * a resource id or a message. Display methods build SpannableStringBuilder text, with all
 * colouring going through colorRange and appendStyled. The picker list and the delivery bar both
 * get titles from genExpressTitle and genSFTitle, so both show the same text.
 * setDispatchFreeTypePicked writes selectFreeTypeEnum from the selected delivery type, and the
 * display, rechargeable and member-rights methods read that field, so it should run after the type
 * changes.
 */
package ctrip.android.flight.order.common.subbundle.dispatch.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;

import java.util.ArrayList;
import java.util.Map;

import ctrip.android.flight.dispatch.R;
import ctrip.android.flight.order.common.model.DispatchActivityModel;
import ctrip.android.flight.order.common.model.DispatchImportContentModel;
import ctrip.android.flight.order.common.model.DispatchModel;
import ctrip.android.flight.order.common.model.FlightDispatchAdditionalViewModel;
import ctrip.android.flight.order.common.model.FlightDispatchFreeTypeEnum;
import ctrip.android.flight.order.common.model.FlightDispatchPickerViewModel;
import ctrip.android.flight.order.common.model.InvoiceInfoViewModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDispatchActivityType;
import ctrip.android.flight.order.common.util.FlightAddressVarify;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;

/**
 * 配送控件的展示文字、默认值和校验
 */
public class DispatchUtil {
    /**
     * Grey used for secondary appended text such as labels and expected arrival notes.
     */
    private static final String APPEND_COLOR = "#999999";
    /**
     * Highlight colour for the action text after the icon in the delivery date line.
     */
    private static final String ACTION_COLOR = "#0086f6";
    /** 不在中国大陆的省级地区 */
    private static final String[] NON_MAINLAND_REGIONS = {"香港", "澳门", "台湾"};
    /** 发票抬头可用的字符：汉字、字母、数字、括号、空格和 · & - . ；< > 由输入框去掉，不算错 */
    private static final String INVOICE_TITLE_PATTERN = "[\\u4e00-\\u9fa5A-Za-z0-9()（）·&\\-. <>]+";
    /** 纳税人识别号（统一社会信用代码）：15、17、18 或 20 位字母或数字 */
    private static final String TAX_NUMBER_PATTERN = "[0-9A-Za-z]{15}|[0-9A-Za-z]{17,18}|[0-9A-Za-z]{20}";

    //------------ 地址 ------------

    /**
     * 中国大陆地址返回-1；港澳台、省份为空的地址返回0
     */
    public static int isChinaMainLandAddress(String provinceName, String cityName) {
        // A null or blank province is treated as missing and gives 0 before any region test.
        String province = provinceName == null ? "" : provinceName.trim();
        if (province.length() == 0) {
            return 0;
        }
        for (String region : NON_MAINLAND_REGIONS) {
            // Prefix matching on both province and city. Province "广东省" with city "深圳市" matches no
            // region and gives -1. Province "香港特别行政区" gives 0, and so does any province whose city
            // starts with "台湾".
            if (province.startsWith(region) || (cityName != null && cityName.startsWith(region))) {
                return 0;
            }
        }
        return -1;
    }

    /**
     * 从地址列表选中的地址：通过时返回-1，否则返回提示语的资源id
     */
    public static int checkAddress(CustomerAddressItemModel address) {
        if (address == null) {
            return R.string.flight_dispatch_address_empty;
        }
        // General field validation runs first; any result other than -1 is handed back unchanged,
        // and only then is the region checked.
        int result = FlightAddressVarify.isAddressDataValidate(address, false, false);
        if (result != -1) {
            return result;
        }
        // Anything that isn't mainland, including a blank province, gets the not-mainland message.
        if (isChinaMainLandAddress(address.provinceName, address.cityName) != -1) {
            return R.string.flight_dispatch_address_not_mainland;
        }
        return -1;
    }

    //------------ 发票抬头、税号 ------------

    /**
     * 抬头只含汉字、字母、数字、括号、空格和 · & - . （以及输入框会去掉的 < >）时返回true
     */
    public static boolean checkInvoiceTitleValidity(String title) {
        // The trimmed title must match the pattern as a whole, since matches() tests the full
        // string: "北京公司(A)" passes, while "公司@" fails because of the '@'.
        return title != null && title.trim().length() > 0 && title.trim().matches(INVOICE_TITLE_PATTERN);
    }

    /**
     * 抬头不合规时返回提示语，合规或未填写时返回空串（未填写由 checkTitleEmpty 检查）
     */
    public static String checkInvoiceTitleValid(String title) {
        // Blank input passes here on purpose, so this check never reports emptiness.
        if (title == null || title.trim().length() == 0) {
            return "";
        }
        if (!checkInvoiceTitleValidity(title)) {
            return "请填写正确的发票抬头";
        }
        // Runs after the character check, because digits and spaces are allowed characters.
        // "12345" and "12 34" pass the pattern but are rejected here, while "12a" is accepted.
        if (title.trim().matches("[0-9 ]+")) {
            return "发票抬头不能为纯数字";
        }
        return "";
    }

    public static boolean isInvoiceTaxNumberFormatValid(String taxNO) {
        // Not trimmed, so a leading or trailing space fails. Lengths 15, 17, 18 and 20 match; a
        // 16- or 19-character number matches none of the alternatives.
        return taxNO != null && taxNO.matches(TAX_NUMBER_PATTERN);
    }

    /**
     * These accessors return an empty string or false when either the view model or the field is
     * null, so views can bind them without null checks.
     */
    public static String getInvoiceTitleGovernmentLabel(InvoiceInfoViewModel viewModel) {
        return viewModel == null || viewModel.invoiceTitleGovernmentLabel == null ? "" : viewModel.invoiceTitleGovernmentLabel;
    }

    public static boolean getInvoiceTitleGovernmentLabelSwitch(InvoiceInfoViewModel viewModel) {
        return viewModel != null && viewModel.invoiceTitleGovernmentLabelSwitch;
    }

    public static String getInvoiceTaxNOPopLabel(InvoiceInfoViewModel viewModel) {
        return viewModel == null || viewModel.invoiceTaxNOPopLabel == null ? "" : viewModel.invoiceTaxNOPopLabel;
    }

    public static boolean getInvoiceTaxNOPopLabelSwitch(InvoiceInfoViewModel viewModel) {
        return viewModel != null && viewModel.invoiceTaxNOPopLabelSwitch;
    }

    public static String getInvoiceTaxNOInvalidLabel2(InvoiceInfoViewModel viewModel) {
        return viewModel == null || viewModel.invoiceTaxNOInvalidLabel == null ? "" : viewModel.invoiceTaxNOInvalidLabel;
    }

    public static boolean getInvoiceTaxNOInvalidLabel2Switch(InvoiceInfoViewModel viewModel) {
        return viewModel != null && viewModel.invoiceTaxNOInvalidLabelSwitch;
    }

    public static String getInvoiceTaxNOInvalidActionLabel(InvoiceInfoViewModel viewModel) {
        return viewModel == null || viewModel.invoiceTaxNOInvalidActionLabel == null ? "" : viewModel.invoiceTaxNOInvalidActionLabel;
    }

    //------------ 展示文字 ------------

    /**
     * 内容后另起一行追加灰色小字（如预计送达时间），追加内容为空时只有内容
     */
    public static CharSequence getAppendContent(Context context, String content, String append) {
        // Null content becomes an empty builder, so the result is never null.
        SpannableStringBuilder builder = new SpannableStringBuilder(content == null ? "" : content);
        // The newline is added only together with non-empty extra text, so plain content gets no
        // trailing line break.
        if (append != null && append.length() > 0) {
            builder.append("\n");
            // Grey at 85% of the surrounding text size.
            appendStyled(builder, append, APPEND_COLOR, 0.85f);
        }
        return builder;
    }

    /**
     * 两段内容分两行，第二段为灰色小字
     */
    public static CharSequence getDispatchAppendContentWidthNewline(Context context, String content, String append) {
        return getAppendContent(context, content, append);
    }

    /**
     * 配送日期栏：说明标签、日期说明，再接图标和操作文字，如“预计送达 5月20日前送达  [图标]修改日期”
     */
    public static CharSequence getDispatchSequentialAppendContent(Context context, Drawable icon, String content, String action, String label) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The label is followed by a space and drawn in grey at normal size, before the plain
        // content.
        if (label != null && label.length() > 0) {
            appendStyled(builder, label + " ", APPEND_COLOR, 1f);
        }
        builder.append(content == null ? "" : content);
        // Icon and action appear only when there is action text; a non-null icon is ignored if the
        // action is empty.
        if (action != null && action.length() > 0) {
            builder.append("  ");
            if (icon != null) {
                // An ImageSpan draws its drawable within the drawable's bounds, so without setting
                // them to the intrinsic size the icon would take up no space.
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                int start = builder.length();
                // A single space serves as the character the ImageSpan replaces with the icon.
                builder.append(" ");
                builder.setSpan(new ImageSpan(icon), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            appendStyled(builder, action, ACTION_COLOR, 1f);
        }
        return builder;
    }

    /**
     * 去掉分隔符，分隔符之间的文字用高亮色：“快递 [免费]” 展示为 “快递 免费”，“免费”为高亮色
     */
    public static CharSequence getDispatchFormatedContentWidthSeparator(CharSequence content, char start, char end, String highlightColor) {
        return getDispatchFormatedContentWidthSeparator(content, null, start, end, highlightColor);
    }

    /**
     * 同上，其余文字用 baseColor（为空时不设颜色）
     */
    public static CharSequence getDispatchFormatedContentWidthSeparator(CharSequence content, String baseColor, char start, char end, String highlightColor) {
        // Separators are dropped from the output, so span offsets refer to the builder's length,
        // not to the index in the source text.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (content == null) {
            return builder;
        }
        String text = content.toString();
        int plainFrom = 0;
        // from is the builder offset where the open highlight began, or -1 outside a highlight;
        // plainFrom is where the current plain run began.
        int from = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A second start character inside an open highlight is not treated as a separator; it
            // falls through to the else branch and is kept as text, as is an end character with no
            // open highlight.
            if (c == start && from < 0) {
                // Trace for "快递 [免费]" with '[' and ']'. At '[' the plain run 0..3 ("快递 ") gets
                // baseColor and from becomes 3. At ']' the range 3..5 ("免费") gets highlightColor
                // and plainFrom becomes 5.
                colorRange(builder, plainFrom, builder.length(), baseColor);
                from = builder.length();
            } else if (c == end && from >= 0) {
                colorRange(builder, from, builder.length(), highlightColor);
                from = -1;
                plainFrom = builder.length();
            } else {
                builder.append(c);
            }
        }
        // Closes the final run: trailing plain text gets baseColor, and an unclosed start
        // highlights everything to the end. In the trace above the range 5..5 is empty and gets no
        // span.
        colorRange(builder, from >= 0 ? from : plainFrom, builder.length(), from >= 0 ? highlightColor : baseColor);
        return builder;
    }

    private static void colorRange(SpannableStringBuilder builder, int from, int to, String color) {
        // Null or empty colours and empty ranges add no span. Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse, so colours must be in a form such
        // as "#999999".
        if (color != null && color.length() > 0 && to > from) {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private static void appendStyled(SpannableStringBuilder builder, String text, String color, float size) {
        int start = builder.length();
        builder.append(text);
        colorRange(builder, start, builder.length(), color);
        // A size of 1 means normal size, so no RelativeSizeSpan is added.
        if (size != 1f) {
            builder.setSpan(new RelativeSizeSpan(size), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    //------------ 配送方式、活动 ------------

    /**
     * 默认活动：优先常规（无活动），其次按积分、礼品卡、商旅、钻石的顺序取第一个；没有活动时为常规（无活动），与配送方式浮层中的常规快递项一致
     */
    public static DispatchActivityModel getDefaultDispatchActivity(Map<EFlightDispatchActivityType, DispatchActivityModel> activityModelMap) {
        if (activityModelMap != null) {
            // Priority order for the default. A map holding only GIFTCARD and DIAMOND gives the
            // GIFTCARD model, and a map that has NONE_ACTIVITY gives that model whatever else it
            // holds.
            EFlightDispatchActivityType[] order = {EFlightDispatchActivityType.NONE_ACTIVITY, EFlightDispatchActivityType.GRADE_ACTIVITY,
                    EFlightDispatchActivityType.GIFTCARD_ACTIVITY, EFlightDispatchActivityType.BOSS_ACTIVITY, EFlightDispatchActivityType.DIAMOND_ACTIVITY};
            for (EFlightDispatchActivityType type : order) {
                DispatchActivityModel model = activityModelMap.get(type);
                if (model != null) {
                    return model;
                }
            }
        }
        // Built fresh on each call and not put into the map, so callers get a new object every
        // time.
        DispatchActivityModel noneActivity = new DispatchActivityModel();
        noneActivity.activityType = EFlightDispatchActivityType.NONE_ACTIVITY;
        return noneActivity;
    }

    /**
     * 当前配送方式的默认配送日期：该配送方式可选日期的第一天（yyyyMMdd），没有时为空串
     */
    public static String genDispatchDateByDeliveryType(DispatchImportContentModel importModel, DispatchModel dispatchModel) {
        String start = importModel.getExpressStartDateByDispatchType(dispatchModel.selectDispatchType);
        // A value longer than eight characters is cut to its first eight, the yyyyMMdd part.
        // Shorter values, including the empty string, are returned as they are.
        return start.length() > 8 ? start.substring(0, 8) : start;
    }

    private static String getActivityDescription(DispatchImportContentModel importModel, EFlightDispatchActivityType type) {
        DispatchActivityModel model = importModel.dispatchActivityModelMap.get(type);
        // A missing activity or missing description both give "", which genExpressTitle treats as
        // having no description.
        return model == null || model.activityDescription == null ? "" : model.activityDescription;
    }

    /** 快递名称加活动描述，积分活动的描述放在括号中 */
    private static String genExpressTitle(DispatchImportContentModel importModel, EFlightDispatchActivityType type) {
        String name = importModel.getDispatchNameWithType(EFlightDeliveryType.eExpress);
        String description = getActivityDescription(importModel, type);
        // With no description, the regular and NULL activities show the express fee, as in "name
        // ¥fee"; any other activity shows the name alone.
        if (description.length() == 0) {
            if (type == EFlightDispatchActivityType.NONE_ACTIVITY || type == EFlightDispatchActivityType.NULL) {
                return name + " ¥" + importModel.sendFeeForEMS.getPriceValueForDisplay();
            }
            return name;
        }
        // For example, a grade activity described "X" gives "name(X)", and a gift card described
        // "X" gives "nameX".
        return type == EFlightDispatchActivityType.GRADE_ACTIVITY ? name + "(" + description + ")" : name + description;
    }

    private static String genSFTitle(DispatchImportContentModel importModel) {
        String name = importModel.getDispatchNameWithType(EFlightDeliveryType.eSFExpress);
        // The SF fee is shown only when both the SF address model and its fee exist; otherwise the
        // title is the bare name.
        if (importModel.sfAddressModel != null && importModel.sfAddressModel.sendFee != null) {
            return name + " ¥" + importModel.sfAddressModel.sendFee.getPriceValueForDisplay();
        }
        return name;
    }

    private static String getRemark(DispatchImportContentModel importModel, EFlightDeliveryType type) {
        String remark = importModel.expressRemarkMap.get(type);
        return remark == null ? "" : remark;
    }

    private static FlightDispatchPickerViewModel genPickerViewModel(DispatchImportContentModel importModel, EFlightDeliveryType type,
                                                                    EFlightDispatchActivityType activityType, String title) {
        // The subtitle is the remark configured for the delivery type, or "" when there is none.
        FlightDispatchPickerViewModel model = new FlightDispatchPickerViewModel(type, activityType);
        model.title = title;
        model.subTitle = getRemark(importModel, type);
        return model;
    }

    /**
     * 配送方式浮层的列表：合并邮寄、快递（每个活动一项；礼品卡、常规、积分，钻石优先于商旅）、顺丰、市内配送。
     * 机场自取由浮层中的柜台列表选择。
     */
    public static ArrayList<FlightDispatchPickerViewModel> genDispatchPickerTypeList(DispatchImportContentModel importModel, DispatchModel dispatchModel) {
        ArrayList<FlightDispatchPickerViewModel> list = new ArrayList<>();
        // Merged delivery comes first and carries the currently selected activity type, not an
        // activity of its own.
        if (importModel.isSupportedForMRG && importModel.mergeAddressModel != null) {
            list.add(genPickerViewModel(importModel, EFlightDeliveryType.eMerge, dispatchModel.selectDispatchActivity.activityType,
                    importModel.getDispatchNameWithType(EFlightDeliveryType.eMerge)));
        }
        if (importModel.isSupportedForEMS) {
            Map<EFlightDispatchActivityType, DispatchActivityModel> activities = importModel.dispatchActivityModelMap;
            // An empty activity map still yields one regular express item; the loop below then
            // adds nothing. A non-empty map without NONE_ACTIVITY yields no regular item.
            if (activities.isEmpty()) {
                list.add(genPickerViewModel(importModel, EFlightDeliveryType.eExpress, EFlightDispatchActivityType.NONE_ACTIVITY,
                        genExpressTitle(importModel, EFlightDispatchActivityType.NONE_ACTIVITY)));
            }
            // Fixed display order, independent of the map's iteration order.
            EFlightDispatchActivityType[] order = {EFlightDispatchActivityType.GIFTCARD_ACTIVITY, EFlightDispatchActivityType.NONE_ACTIVITY,
                    EFlightDispatchActivityType.GRADE_ACTIVITY};
            for (EFlightDispatchActivityType type : order) {
                if (activities.containsKey(type)) {
                    list.add(genPickerViewModel(importModel, EFlightDeliveryType.eExpress, type, genExpressTitle(importModel, type)));
                }
            }
            // Diamond and business activities are mutually exclusive in the list: for a map {NONE,
            // BOSS, DIAMOND} the express items are regular then diamond.
            if (activities.containsKey(EFlightDispatchActivityType.DIAMOND_ACTIVITY)) {
                list.add(genPickerViewModel(importModel, EFlightDeliveryType.eExpress, EFlightDispatchActivityType.DIAMOND_ACTIVITY,
                        genExpressTitle(importModel, EFlightDispatchActivityType.DIAMOND_ACTIVITY)));
            } else if (activities.containsKey(EFlightDispatchActivityType.BOSS_ACTIVITY)) {
                list.add(genPickerViewModel(importModel, EFlightDeliveryType.eExpress, EFlightDispatchActivityType.BOSS_ACTIVITY,
                        genExpressTitle(importModel, EFlightDispatchActivityType.BOSS_ACTIVITY)));
            }
        }
        if (importModel.isSupportedForSF) {
            // Like the merged item, the SF and city delivery items carry the current activity
            // type.
            list.add(genPickerViewModel(importModel, EFlightDeliveryType.eSFExpress, dispatchModel.selectDispatchActivity.activityType,
                    genSFTitle(importModel)));
        }
        if (importModel.isSupportedForPJS) {
            list.add(genPickerViewModel(importModel, EFlightDeliveryType.eDelivery, dispatchModel.selectDispatchActivity.activityType,
                    importModel.getDispatchNameWithType(EFlightDeliveryType.eDelivery)));
        }
        return list;
    }

    /**
     * 配送栏展示的配送方式：快递带活动描述，顺丰带费用，合并邮寄前加快递名称，免配送费时注明
     */
    public static CharSequence genDispatchTypeResultForDisplay(DispatchImportContentModel importModel, DispatchModel dispatchModel) {
        EFlightDeliveryType type = dispatchModel.selectDispatchType;
        String result;
        switch (type) {
            case eExpress:
                result = genExpressTitle(importModel, dispatchModel.selectDispatchActivity.activityType);
                break;
            case eSFExpress:
                result = genSFTitle(importModel);
                break;
            case eMerge:
                // The merged delivery label is the express name followed directly by the merged
                // delivery name, with no separator.
                result = importModel.getDispatchNameWithType(EFlightDeliveryType.eExpress) + importModel.getDispatchNameWithType(EFlightDeliveryType.eMerge);
                break;
            default:
                result = importModel.getDispatchNameWithType(type);
                break;
        }
        // A chosen free type replaces the activity or fee text, but only for express and SF. For
        // example, CoBrandedCardSFFree on SF shows "<SF name> 联名卡免配送费".
        if (dispatchModel.selectFreeTypeEnum != null && dispatchModel.selectFreeTypeEnum != FlightDispatchFreeTypeEnum.Null
                && (type == EFlightDeliveryType.eExpress || type == EFlightDeliveryType.eSFExpress)) {
            result = importModel.getDispatchNameWithType(type) + " " + getFreeTypeName(dispatchModel.selectFreeTypeEnum) + "免配送费";
        }
        return result;
    }

    //------------ 免配送费 ------------

    private static String getFreeTypeName(FlightDispatchFreeTypeEnum freeType) {
        switch (freeType) {
            case PolicyEMSFree:
                return "限时";
            case MemberRightsEMSFree:
            case MemberRightsSFFree:
                return "会员权益";
            case CoBrandedCardEMSFree:
            case CoBrandedCardSFFree:
                return "联名卡";
            case TravelCouponPkgEMSFree:
                return "服务包";
            // Any other free type gets no source word, which leaves just "免配送费" after the space.
            default:
                return "";
        }
    }

    private static boolean isMemberRights(FlightDispatchFreeTypeEnum freeType) {
        return freeType == FlightDispatchFreeTypeEnum.MemberRightsEMSFree || freeType == FlightDispatchFreeTypeEnum.MemberRightsSFFree;
    }

    private static boolean isCoBrandedCard(FlightDispatchFreeTypeEnum freeType) {
        return freeType == FlightDispatchFreeTypeEnum.CoBrandedCardEMSFree || freeType == FlightDispatchFreeTypeEnum.CoBrandedCardSFFree;
    }

    public static FlightDispatchPickerViewModel genDispatchFreePickerViewModel(DispatchImportContentModel importModel, EFlightDeliveryType type,
                                                                               EFlightDispatchActivityType activityType, FlightDispatchFreeTypeEnum freeType) {
        // Passes isMember as false, so a member-rights item built through this overload always
        // shows the join-membership label.
        return genDispatchFreePickerViewModel(false, importModel, type, activityType, freeType);
    }

    /**
     * 免配送费的一项：配送方式名称，[免费] 标签和来源；该配送方式不可选或没有免邮类型时返回null。
     * 会员权益对非会员注明“开通会员可享”。
     */
    public static FlightDispatchPickerViewModel genDispatchFreePickerViewModel(boolean isMember, DispatchImportContentModel importModel,
                                                                               EFlightDeliveryType type, EFlightDispatchActivityType activityType,
                                                                               FlightDispatchFreeTypeEnum freeType) {
        // A null or Null free type, or a delivery type this order doesn't offer, gives no item, so
        // callers must skip null results.
        if (freeType == null || freeType == FlightDispatchFreeTypeEnum.Null || !DispatchTypeUtil.isSupportDispatchType(type, importModel)) {
            return null;
        }
        FlightDispatchPickerViewModel model = new FlightDispatchPickerViewModel(type, activityType, freeType);
        model.title = importModel.getDispatchNameWithType(type);
        model.titleLabel = "免费";
        // Non-members see the join prompt for member-rights items; every other case shows the
        // source, such as "服务包免配送费".
        model.titleLabel2 = isMemberRights(freeType) && !isMember ? "开通会员可享" : getFreeTypeName(freeType) + "免配送费";
        // Read directly, so the import model must carry an additional view model with a free-type
        // description map. A description set for the free type takes precedence over the delivery
        // type's remark.
        String description = importModel.flightDispatchAdditionalViewModel.freeTypeDescMap.get(freeType);
        model.subTitle = description == null ? getRemark(importModel, type) : description;
        return model;
    }

    public static boolean isSpecificFreeDispatch4MemberRights(EFlightDeliveryType type, EFlightDispatchActivityType activityType,
                                                              FlightDispatchFreeTypeEnum freeType) {
        // Each member-rights free type matches only its own delivery type: SF with
        // MemberRightsEMSFree gives false.
        return (type == EFlightDeliveryType.eExpress && freeType == FlightDispatchFreeTypeEnum.MemberRightsEMSFree)
                || (type == EFlightDeliveryType.eSFExpress && freeType == FlightDispatchFreeTypeEnum.MemberRightsSFFree);
    }

    public static boolean isSpecificFreeDispatch4CoBrandedCard(EFlightDeliveryType type, EFlightDispatchActivityType activityType,
                                                               FlightDispatchFreeTypeEnum freeType) {
        return (type == EFlightDeliveryType.eExpress && freeType == FlightDispatchFreeTypeEnum.CoBrandedCardEMSFree)
                || (type == EFlightDeliveryType.eSFExpress && freeType == FlightDispatchFreeTypeEnum.CoBrandedCardSFFree);
    }

    private static boolean isMemberRightsOffered(DispatchImportContentModel importModel) {
        FlightDispatchAdditionalViewModel additional = importModel.flightDispatchAdditionalViewModel;
        // Counts as offered if either express or SF has a member-rights free option.
        return additional.isDispatchFreeEMS4MemberRights() || additional.isDispatchFreeSF4MemberRights();
    }

    /**
     * 不需要会员权益提示时返回true：本单没有会员免配送费，或会员已选了会员免配送费
     */
    public static boolean isSpecificFreeDispatch4MemberRightsTips(boolean isMember, DispatchModel dispatchModel, DispatchImportContentModel importModel) {
        // When the order has no member-rights offer, no tip is needed.
        if (!isMemberRightsOffered(importModel)) {
            return true;
        }
        // Otherwise the tip is suppressed only for a member whose current choice is the matching
        // member-rights free type; non-members always get false.
        return isMember && isSpecificFreeDispatch4MemberRights(dispatchModel.selectDispatchType,
                dispatchModel.selectDispatchActivity.activityType, dispatchModel.selectFreeTypeEnum);
    }

    public static String getDispatchMemberRightTips(DispatchModel dispatchModel, DispatchImportContentModel importModel) {
        // The tip text is returned only when a member-rights offer exists, and a null tip becomes
        // "".
        if (!isMemberRightsOffered(importModel)) {
            return "";
        }
        String tips = importModel.flightDispatchAdditionalViewModel.memberRightsTips;
        return tips == null ? "" : tips;
    }

    /**
     * 选了会员免配送费时的剩余次数说明，如“本月剩余[2]次”
     */
    public static String getRestCountStr4SpecificFreeDispatch(DispatchModel dispatchModel, DispatchImportContentModel importModel) {
        int restCount = importModel.flightDispatchAdditionalViewModel.memberRightsRestCount;
        // A negative count is treated as unknown and gives "". For example, a count of 2 with
        // MemberRightsEMSFree on express gives "本月剩余[2]次", whose brackets are the kind of
        // separators getDispatchFormatedContentWidthSeparator removes.
        if (restCount >= 0 && isSpecificFreeDispatch4MemberRights(dispatchModel.selectDispatchType,
                dispatchModel.selectDispatchActivity.activityType, dispatchModel.selectFreeTypeEnum)) {
            return "本月剩余[" + restCount + "]次";
        }
        return "";
    }

    /**
     * 当前是需付配送费的快递或顺丰（可用优惠券抵扣）时返回true
     */
    public static boolean isSpecificRechargeableDispatch(DispatchModel dispatchModel, DispatchImportContentModel importModel) {
        // Any chosen free type means there is no fee to pay.
        if (dispatchModel.selectFreeTypeEnum != null && dispatchModel.selectFreeTypeEnum != FlightDispatchFreeTypeEnum.Null) {
            return false;
        }
        if (dispatchModel.selectDispatchType == EFlightDeliveryType.eExpress) {
            EFlightDispatchActivityType activity = dispatchModel.selectDispatchActivity.activityType;
            // For express, only the regular or NULL activity pays the express fee, and only when
            // that fee is above zero; any other activity counts as not rechargeable.
            return (activity == EFlightDispatchActivityType.NULL || activity == EFlightDispatchActivityType.NONE_ACTIVITY)
                    && importModel.sendFeeForEMS.priceValue > 0;
        }
        if (dispatchModel.selectDispatchType == EFlightDeliveryType.eSFExpress) {
            // The SF fee is read through sfAddressModel, so that model must be present when SF is
            // selected.
            return importModel.sfAddressModel.sendFee != null && importModel.sfAddressModel.sendFee.priceValue > 0;
        }
        return false;
    }

    /**
     * 确定当前配送方式的免配送费类型：已选的类型不再可享时取消（会员权益需是会员，联名卡需有持卡人），
     * 没有时按会员权益、联名卡、服务包、政策包邮的顺序选第一个可享的。
     */
    public static void setDispatchFreeTypePicked(DispatchModel dispatchModel, DispatchImportContentModel importModel,
                                                 boolean isMember, boolean isHoldJointCard) {
        FlightDispatchAdditionalViewModel additional = importModel.flightDispatchAdditionalViewModel;
        EFlightDeliveryType type = dispatchModel.selectDispatchType;
        FlightDispatchFreeTypeEnum current = dispatchModel.selectFreeTypeEnum;
        if (current != null && current != FlightDispatchFreeTypeEnum.Null) {
            // PolicyEMSFree is kept even when it is missing from freeTypeList, because it depends
            // on a zero express fee rather than on an offer in that list.
            boolean stillValid = additional.freeTypeList.contains(current) || current == FlightDispatchFreeTypeEnum.PolicyEMSFree;
            if (isMemberRights(current)) {
                stillValid = stillValid && isMember;
            } else if (isCoBrandedCard(current)) {
                stillValid = stillValid && isHoldJointCard;
            }
            // The current choice is kept only if it is still allowed and belongs to the selected
            // type. For example, MemberRightsEMSFree kept after switching to SF fails
            // freeTypeMatches and is picked again below, becoming MemberRightsSFFree if the user
            // is a member and it is offered.
            if (stillValid && freeTypeMatches(type, current)) {
                return;
            }
        }
        // Starts from Null, so a previous choice that no longer holds is cleared even when nothing
        // new applies.
        FlightDispatchFreeTypeEnum picked = FlightDispatchFreeTypeEnum.Null;
        if (type == EFlightDeliveryType.eExpress) {
            if (isMember && additional.isDispatchFreeEMS4MemberRights()) {
                picked = FlightDispatchFreeTypeEnum.MemberRightsEMSFree;
            } else if (isHoldJointCard && additional.isDispatchFreeEMS4CoBrandedCard()) {
                picked = FlightDispatchFreeTypeEnum.CoBrandedCardEMSFree;
            } else if (additional.isDispatchFreeEMS4CouponPkg()) {
                picked = FlightDispatchFreeTypeEnum.TravelCouponPkgEMSFree;
            } else if (importModel.isSupportedForEMS && importModel.sendFeeForEMS.priceValue == 0) {
                picked = FlightDispatchFreeTypeEnum.PolicyEMSFree;
            }
        } else if (type == EFlightDeliveryType.eSFExpress) {
            if (isMember && additional.isDispatchFreeSF4MemberRights()) {
                picked = FlightDispatchFreeTypeEnum.MemberRightsSFFree;
            } else if (isHoldJointCard && additional.isDispatchFreeSF4CoBrandedCard()) {
                picked = FlightDispatchFreeTypeEnum.CoBrandedCardSFFree;
            }
        }
        dispatchModel.selectFreeTypeEnum = picked;
    }

    private static boolean freeTypeMatches(EFlightDeliveryType type, FlightDispatchFreeTypeEnum freeType) {
        // The SF free types belong to SF. Every other free type, including PolicyEMSFree and
        // TravelCouponPkgEMSFree, belongs to express.
        switch (freeType) {
            case MemberRightsSFFree:
            case CoBrandedCardSFFree:
                return type == EFlightDeliveryType.eSFExpress;
            default:
                return type == EFlightDeliveryType.eExpress;
        }
    }
}

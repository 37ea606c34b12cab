/*
 * Groups the callbacks between the delivery widget and its host page as nested interfaces. They
 * cover picker closing, package changes, e-voucher email, the tax-number prompt, title selection
 * and tax-number association, invoice-type changes, loading extra delivery types, address
 * selection and fee refresh.
 */
package ctrip.android.flight.order.common.subbundle.dispatch.interfaces;

import java.util.ArrayList;

import ctrip.android.flight.order.common.model.FlightDispatchInvoiceTypeEnum;
import ctrip.android.flight.order.inland.model.FlightInvoiceTypeViewModel;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;

/**
 * 配送控件与宿主页面（下单页、订单详情）之间的回调
 */
public interface FlightDispatchProxyInterface {

    /** 宿主页面：配送方式浮层已关闭 */
    interface DispatchListener {
        void onDispatchPickerClosed();
    }

    /** 国内下单页：已选服务包变化（服务包类型列表） */
    interface InlandPackageSelectChangedListener {
        /**
         * newList holds the selected package type codes as Integers.
         */
        void onInlandPackageSelectChanged(ArrayList<Integer> newList);
    }

    /** 报销凭证邮箱变化 */
    interface InvoiceEmailChangeListener {
        void emailChanged(String email);
    }

    /** 税号校验弹窗：返回修改 / 继续预订 */
    interface InvoiceTaxNubmerValidResultInterface {
        void handleBackwardStep();

        void handleForwardStep();
    }

    /** 发票抬头列表选中、编辑、税号联想的结果 */
    interface InvoiceTitleSelectInterface {
        void onTitleSelected(String title, String taxNO, long invoiceInfoID);

        /**
         * Passes both the previous and the new title, so the handler can tell what changed.
         */
        void onTitleEdited(String lastTitle, String invoiceTitle, String taxNO);

        void onTitleTaxNOAssociated(String taxNO);
    }

    /** 发票类型变化，由下单页处理提示、样例和价格栏 */
    interface InvoiceTypeChangedInterface {
        void showAttentionDialog(FlightInvoiceTypeViewModel viewModel);

        void onInvoiceSampleOpen(FlightInvoiceTypeViewModel viewModel);

        void onXConflictCheck();

        /**
         * Passes the newly chosen domestic voucher type so the listing can be rebuilt for it.
         */
        void onContentListingRefresh(FlightDispatchInvoiceTypeEnum invoiceType);
    }

    /** 加载额外的配送方式（机场自取） */
    interface LoadExraDispatchInterface {
        void action();
    }

    /** 地址列表点击保存（选中） */
    interface OnAddressListSaveSelectedClickListener {
        void OnAddressListSaveButtonClicked(CustomerAddressItemModel value);
    }

    /** 公司抬头税号联想提示框的取消 / 确认 */
    interface OnInvoiceTaxNOAssociateListener {
        void onAssociateCancel();

        void onAssociateConfirm(String taxNO);
    }

    /** 配送方式或费用变化，下单页刷新价格 */
    interface RefreshDispatchFeeInterface {
        void onSelected();
    }
}

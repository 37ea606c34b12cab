/*
 * Popup that suggests an invoice title and taxpayer number, which the user can accept or cancel.
 * The caller stores the values with setArguments and then calls renderView to show them.
 * setArguments alone does not update the views. The cancel and confirm buttons share one click
 * listener, which forwards to the OnInvoiceTaxNOAssociateListener. Confirm does so only when a tax
 * number is stored.
 */
package ctrip.android.flight.dispatch.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.flight.dispatch.R;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightDispatchProxyInterface;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.foundation.util.StringUtil;

public class FlightInvoiceTaxNOAssociatePopView extends LinearLayout {

  private TextView mTitleText;//发票抬头

  private TextView mTaxNoText;//纳税人识别号

  private String mTitle;

  private String mTaxNo;

  /**
   * Dispatches on view id. Cancel always notifies a set listener, while confirm also requires a
   * non-empty stored tax number.
   */
  private OnClickListener mClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      if (v.getId() == R.id.flight_dispatch_invoice_associate_cancel) {
        if (mAssociateListener != null) {
          mAssociateListener.onAssociateCancel();
        }
      } else if (v.getId() == R.id.flight_dispatch_invoice_associate_confirm) {
        // Confirming with an empty tax number does nothing: no callback and no trace.
        if (!StringUtil.isEmpty(mTaxNo)) {
          if (mAssociateListener != null) {
            mAssociateListener.onAssociateConfirm(mTaxNo);
            // The acceptance trace is logged only after the listener has been called, so it is
            // skipped when no listener is set.
            FlightActionLogUtil.logTrace("o_flt_dev_taxno",mTaxNo,"纳税人识别号推荐接受");
          }
        }
      }
    }
  };

  /**
   * 关联回调监听器
   */
  private FlightDispatchProxyInterface.OnInvoiceTaxNOAssociateListener mAssociateListener;

  public FlightInvoiceTaxNOAssociatePopView(Context context) {
    super(context);
    initView();
  }

  public FlightInvoiceTaxNOAssociatePopView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    // Inflated without a parent. The content is added at full width and wrapped height below.
    View mContentView = LayoutInflater.from(getContext()).inflate(
        R.layout.activit_flight_dispatch_invoice_taxno_associate, null);
    mTitleText = (TextView) mContentView.findViewById(R.id.flight_dispatch_invoice_associate_title);
    mTaxNoText = (TextView) mContentView.findViewById(R.id.flight_dispatch_invoice_associate_taxno);
    View mCancelView = mContentView.findViewById(R.id.flight_dispatch_invoice_associate_cancel);
    // Each button is wired only if the layout contains it.
    if (mCancelView != null) {
      mCancelView.setOnClickListener(mClickListener);
    }
    View mConfirmView = mContentView.findViewById(R.id.flight_dispatch_invoice_associate_confirm);
    if (mConfirmView != null) {
      mConfirmView.setOnClickListener(mClickListener);
    }
    addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
  }

  public void renderView() {
    // Renders only when both the title and the tax number are non-empty. Otherwise the views keep
    // their previous text and no trace is logged. Each successful call logs a recommendation
    // trace, so rendering twice logs twice.
    if (mTitleText != null && mTaxNoText != null && !StringUtil.isEmpty(mTitle)
        && !StringUtil.isEmpty(mTaxNo)) {
      mTitleText.setText(mTitle);
      mTaxNoText.setText(mTaxNo);
      FlightActionLogUtil.logTrace("o_flt_dev_taxno",mTaxNo,"纳税人识别号推荐");
    }
  }

  /**
   * Only stores the values. renderView must be called afterwards to display them.
   */
  public void setArguments(String title, String taxNo) {
    mTitle = title;
    mTaxNo = taxNo;
  }

  public FlightDispatchProxyInterface.OnInvoiceTaxNOAssociateListener getOnInvoiceTaxNOAssociateListener() {
    return mAssociateListener;
  }

  public void setOnInvoiceTaxNOAssociateListener(FlightDispatchProxyInterface.OnInvoiceTaxNOAssociateListener listener) {
    mAssociateListener = listener;
  }

}

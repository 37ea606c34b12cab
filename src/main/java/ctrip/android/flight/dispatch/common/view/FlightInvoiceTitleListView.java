/*
 * Builds a white vertical list with one FlightInvoiceTitleItemView per view model. The tax field
 * flags are read once from FlightUtil in the constructor. Hints and listeners are copied into each
 * item only when updateList rebuilds the rows, so setters called afterwards take effect only on
 * the next updateList.
 */
package ctrip.android.flight.dispatch.common.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import ctrip.android.flight.order.common.model.FlightInvoiceTitleViewModel;
import ctrip.android.flight.util.FlightUtil;

import java.util.ArrayList;

public class FlightInvoiceTitleListView extends LinearLayout {

    private ArrayList<FlightInvoiceTitleViewModel> viewModels;
    private FlightInvoiceTitleGroup.InvoiceTitleClickListener titleClickListener;
    private String personalTaxNOHint = "";
    private String companyTaxNOHint = "";
    private String governmentTaxNOHint = "";
    private FlightInvoiceTitleGroup.InvoiceTitleUpdateListener refreshListener;
    protected boolean isShowPersonalTitleTaxNoEdit = false;
    protected boolean isShowCompanyTitleTaxNoEdit = false;
    protected boolean isShowGovernmentTitleTaxNoEdit = false;


    public FlightInvoiceTitleListView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.parseColor("#ffffffff"));
        isShowPersonalTitleTaxNoEdit = FlightUtil.isShowPersonalTaxNOEdit();
        isShowCompanyTitleTaxNoEdit = FlightUtil.isShowCompanyTaxNOEdit();
        isShowGovernmentTitleTaxNoEdit = FlightUtil.isShowGovernmentTaxNOEdit();
    }

    /**
     * A null list is ignored and the current rows stay in place.
     */
    public void updateList(ArrayList<FlightInvoiceTitleViewModel> list) {
        if (list != null) {
            viewModels = list;
            renderView();
        }
    }

    protected void renderView() {
        // Every row is discarded and rebuilt from scratch, so state held only in the old item
        // views is lost.
        removeAllViews();
        for (int i = 0; i < viewModels.size(); i++) {
            LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(getView(i), lp);
        }
    }

    public View getView(int position) {
        FlightInvoiceTitleViewModel viewModel = viewModels.get(position);
        FlightInvoiceTitleItemView itemView = new FlightInvoiceTitleItemView(getContext());
        // The hints overwrite the fields on the shared view model itself, not on a copy held by
        // the item.
        viewModel.personalTaxNOHint = personalTaxNOHint;
        viewModel.companyTaxNOHint = companyTaxNOHint;
        viewModel.governmentTaxNOHint = governmentTaxNOHint;
        itemView.setInvoiceTitleClickListener(titleClickListener);
        itemView.setRefreshTitleListener(refreshListener);
        // Each row receives the same flags and a source of -1.
        itemView.setArguments(viewModel, isShowCompanyTitleTaxNoEdit, isShowPersonalTitleTaxNoEdit, isShowGovernmentTitleTaxNoEdit, -1);
        return itemView;
    }

    public void setPersonalTaxNOHint(String hint) {
        personalTaxNOHint = hint;
    }

    public void setCompanyTaxNOHint(String hint) {
        companyTaxNOHint = hint;
    }

    public void setGovernmentTaxNOHint(String hint) {
        governmentTaxNOHint = hint;
    }

    public void setTitleClickListener(FlightInvoiceTitleGroup.InvoiceTitleClickListener listener) {
        titleClickListener = listener;
    }

    public void setRefreshListener(FlightInvoiceTitleGroup.InvoiceTitleUpdateListener listener) {
        refreshListener = listener;
    }
}

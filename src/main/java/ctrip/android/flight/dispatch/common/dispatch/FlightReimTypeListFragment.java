/*
 * Shows a list of invoice types as checked rows and reports the one tapped. Callers must set the
 * listener and list through setArguments or setIntlArguments before the view is created, because
 * populateList reads them once in onCreateView. Tapping a row forwards to its CheckedTextView,
 * which calls selectReimType with that row's item and then closeAnim. Intl mode also wires a back
 * button and shows each type's description.
 */
package ctrip.android.flight.dispatch.common.dispatch;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ctrip.android.flight.dispatch.R;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightSubDispatchFragment;
import ctrip.android.flight.order.inland.model.FlightInvoiceTypeViewModel;

import java.util.ArrayList;

public class FlightReimTypeListFragment extends FlightSubDispatchFragment implements
    OnClickListener {

  private ReimTypeListInterface listener;
  private LinearLayout reimTypeContainer;
  /**
   * Set only by setIntlArguments and read in populateList.
   */
  private boolean intlMode = false;
  private ImageView backButton;
  /**
   * Starts empty, so without setArguments no rows are added.
   */
  private ArrayList<FlightInvoiceTypeViewModel> invoiceTypes = new ArrayList<>();
  private OnClickListener backListener;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.feature_flight_dispatch_reim_type_list, null);
    // Taps on the root view go to the inherited mCloseListener.
    view.setOnClickListener(mCloseListener);

    populateList(view);
    return view;
  }

  private void populateList(View view) {

    if (intlMode) {
      backButton = view.findViewById(R.id.img_back);
      backButton.setOnClickListener(backListener);
    }

    reimTypeContainer = view.findViewById(R.id.reim_cost_container);
    // Adds one row per invoice type, with its checked state copied from isSelected.
    if (invoiceTypes.size() > 0) {
      for (int i = 0; i < invoiceTypes.size(); i++) {
        View reimCostItem = View.inflate(getActivity(), R.layout.feature_flight_checked_item, null);
        CheckedTextView checkedText = reimCostItem.findViewById(R.id.checked_title);
        checkedText.setText(invoiceTypes.get(i).invoiceName);
        checkedText.setChecked(invoiceTypes.get(i).isSelected);

        if (intlMode) {
          CheckedTextView checkedSubText = reimCostItem.findViewById(R.id.checked_sub_title);
          checkedSubText.setText(invoiceTypes.get(i).invoiceDesc);
          checkedSubText.setVisibility(View.VISIBLE);
        }

        // The whole row forwards its tap to the checked text, so both share one selection path.
        reimCostItem.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View view) {
            checkedText.performClick();
          }
        });
        // Copies the loop index for the click handler, so each row reports its own item.
        final int index = i;
        checkedText.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View view) {
            listener.selectReimType(invoiceTypes.get(index));
            closeAnim();
          }
        });

        reimTypeContainer.addView(reimCostItem);
      }
    }

  }

  /**
   * Rows and the back button carry their own listeners, so this handler does nothing.
   */
  @Override
  public void onClick(View view) {

  }

  public void setArguments(ReimTypeListInterface listener,
      ArrayList<FlightInvoiceTypeViewModel> invoiceTypes) {
    this.listener = listener;
    this.invoiceTypes = invoiceTypes;
  }

  /**
   * Stores the same data as setArguments, plus the back handler, and turns on intl mode.
   */
  public void setIntlArguments(OnClickListener backListener, ReimTypeListInterface listener,
      ArrayList<FlightInvoiceTypeViewModel> invoiceTypes) {
    setArguments(listener, invoiceTypes);
    intlMode = true;
    this.backListener = backListener;
  }

  public interface ReimTypeListInterface {

    void selectReimType(FlightInvoiceTypeViewModel invoiceTypeViewModel);
  }
}

/*
 * Shows the address edit form used on the delivery (dispatch) page, on top of the shared
 * address-edit base fragment. onCreate reads the arguments: a clone of the address model, the add
 * flag and an optional phone number. onCreateView then inflates the dispatch layout and fills in
 * the base class's shared fields (phone, receiver, address area and code bars), which the
 * inherited save logic works on. For the phone, receiver and address fields it hides the keyboard
 * and clear button on focus loss, and shows the clear button on focus only when text is present.
 * It hides the title, the code field and the optional rows, aligns the label widths, and pre-fills
 * the phone. setChangeOrReturn and setPageCode only take effect if called before onCreateView,
 * which is where both values are read.
 */
package ctrip.android.flight.dispatch.common.address;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.flight.dispatch.R;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.flight.dispatch.common.view.FlightAddressEditBaseView;
import ctrip.android.flight.dispatch.common.view.FlightAddressEditBaseViewForArea;
import ctrip.android.flight.order.common.util.FlightPhoneUtil;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.StringUtil;

public class AddressEditForDispatch extends FlightAddressEditBaseView{
	private View changeOrReturnRow;
	private View firstOptionalRow;
	private View secondOptionalRow;
	private String dispatchPhoneNum = "";
	private boolean changeOrReturn = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			Bundle bundle = getArguments();
			// The value is cast without a check, so KEY_EDIT_MODEL must hold a
			// CustomerAddressItemModel; if the key is absent, getSerializable returns null and the
			// clone call throws.
			editModel = ((CustomerAddressItemModel)bundle.getSerializable("KEY_EDIT_MODEL")).clone();
			isAdd = bundle.getBoolean("KEY_IS_ADD");
			// This can be null when the key is missing; the emptyOrNull check before pre-filling
			// the phone field handles that.
			dispatchPhoneNum = bundle.getString("DISPATCH_PHONENUM");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The default page code applies only when none was set through setPageCode before the view
		// was created.
		if (StringUtil.emptyOrNull(PageCode)) {
			PageCode = "widget_address_added";
		}
		view = inflater.inflate(R.layout.fragment_edit_address_for_dispatch, null);
		titleView = (CtripTitleView) view.findViewById(R.id.title_address);
		context = this.getActivity();
		if (isAdd) {
			titleView.setTitleText(getResources().getString(R.string.ctrip_edit_address_add_title_label));
		}
		//手机号输入框
		phoneInfoBar =(CtripEditableInfoBar)this.view.findViewById(R.id.edit_phone);
		modifyEditTitleAndValueStyle(phoneInfoBar);
		// Attaches the phone-number formatting controller to the phone input, using the base
		// class's phoneModel.
		FlightPhoneUtil.setFormatControllerForPhoneNumber(phoneInfoBar.getmEditText(), phoneModel,null);
		phoneInfoBar.getmEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(phoneInfoBar != null){
					if(!hasFocus){
						CtripInputMethodManager.hideSoftInput(phoneInfoBar.getmEditText());
						phoneInfoBar.showClearButton(false);
					}else{
						if(phoneInfoBar.getEditorText().toString().length()>0){
							phoneInfoBar.showClearButton(true);
						}else{
							phoneInfoBar.showClearButton(false);
						}
					}
				}
			}
		});
		// Both Done and Next only close the keyboard and return true, which consumes the action,
		// so Next does not move focus to another field.
		phoneInfoBar.getmEditText().setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT)
				{
					CtripInputMethodManager.hideSoftInput(AddressEditForDispatch.this);
					return true;
				}
				return false;
			}
		});
		// The change/return row is shown only when changeOrReturn is true; the reference is
		// dropped again in onDestroyView.
		changeOrReturnRow = this.view.findViewById(R.id.change_return_row);
		//收件人
		edit_receiver =(CtripEditableInfoBar)this.view.findViewById(R.id.edit_receiver);
		modifyEditTitleAndValueStyle(edit_receiver);
		edit_receiver.getmEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(edit_receiver != null){
					if(!hasFocus){
						CtripInputMethodManager.hideSoftInput(edit_receiver.getmEditText());
						edit_receiver.showClearButton(false);
					}else{
						if(edit_receiver.getEditorText().toString().length()>0){
							edit_receiver.showClearButton(true);
						}else{
							edit_receiver.showClearButton(false);
						}
					}
				}
			}
		});
		if(isAdd){
		}
		//收件地址
		mAddressPositonLayout = (FlightAddressEditBaseViewForArea)view.findViewById(R.id.address_position_layout);
		// The area layout is initialised before its edit field is fetched and given a listener
		// below.
		initAddressPositonLayout();
		mAddressPositonLayout.getAddressEdit().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(mAddressPositonLayout != null){
					if(!hasFocus){
						CtripInputMethodManager.hideSoftInput(mAddressPositonLayout.getAddressEdit());
						mAddressPositonLayout.getEditClean().setVisibility(View.GONE);
					}else{
						// The clear icon for the address is a separate view toggled by visibility,
						// unlike the info bars, which have showClearButton.
						if(mAddressPositonLayout.getAddressEdit().getText().length()>0){
							mAddressPositonLayout.getEditClean().setVisibility(View.VISIBLE);
						}else{
							mAddressPositonLayout.getEditClean().setVisibility(View.GONE);
						}
					}
				}
			}
		});
		firstOptionalRow = this.view.findViewById(R.id.firstoptional_row);
		secondOptionalRow = this.view.findViewById(R.id.secondoptional_row);
		edit_code =(CtripEditableInfoBar)this.view.findViewById(R.id.edit_code);
		modifyEditTitleAndValueStyle(edit_code);
		// The code field is looked up and styled like the other fields but is always hidden in
		// this form.
		edit_code.setVisibility(View.GONE);
		TextView btnSaveForDispatch = (TextView)view.findViewById(R.id.btn_dispatch_save);
		if(isAdd){
			// When adding a new address, the dispatch save button is hidden; it is shown only in
			// edit mode.
			btnSaveForDispatch.setVisibility(View.GONE);
		}

		titleView = (CtripTitleView) view.findViewById(R.id.title_address);
		// The title bar is hidden in every case, whatever title text was set earlier.
		titleView.setVisibility(View.GONE);

		// Values are given in dip and converted to pixels for the current screen density; for
		// example, 107 dip is the shared label width.
		int bottomMargin =  DeviceInfoUtil.getPixelFromDip(10);
		int topMargin =  DeviceInfoUtil.getPixelFromDip(12);
		int leftMargin =  DeviceInfoUtil.getPixelFromDip(15);
		int heightForMore =  DeviceInfoUtil.getPixelFromDip(90);
		int heightForTwin =  DeviceInfoUtil.getPixelFromDip(92);
		int heightForSingle = DeviceInfoUtil.getPixelFromDip(110);
		int labelWith =  DeviceInfoUtil.getPixelFromDip(107);
		
		// Both branches hide the two optional rows, give the receiver and phone labels the same
		// width, and colour the address and area hints blue. Only the change/return mode also
		// shows its row and adds 15 dip of horizontal and 10 dip of vertical padding to the
		// receiver and phone bars.
		if(changeOrReturn){
			changeOrReturnRow.setVisibility(View.VISIBLE);
			firstOptionalRow.setVisibility(View.GONE);
			secondOptionalRow.setVisibility(View.GONE);
			
			edit_receiver.setLabelWidth(labelWith);
			phoneInfoBar.setLabelWidth(labelWith);
			edit_receiver.setPadding(leftMargin, bottomMargin, leftMargin, bottomMargin);
			phoneInfoBar.setPadding(leftMargin, bottomMargin, leftMargin, bottomMargin);
			
			// Giving the address and area titles the same fixed width as the info-bar labels lines
			// all labels up in one column.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(labelWith,RelativeLayout.LayoutParams.WRAP_CONTENT);
			mAddressPositonLayout.getAddressEdit().setHintTextColor(getResources().getColor(R.color.flight_dispatch_blue));
			mAddressPositonLayout.getAddressTitleTextView().setLayoutParams(params);
			mAddressPositonLayout.getAreaTitleTextView().setLayoutParams(params);
			mAddressPositonLayout.getAreaTextView().setHintTextColor(getResources().getColor(R.color.flight_dispatch_blue));
		}else{
			firstOptionalRow.setVisibility(View.GONE);
			secondOptionalRow.setVisibility(View.GONE);
			
			edit_receiver.setLabelWidth(labelWith);
			phoneInfoBar.setLabelWidth(labelWith);
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(labelWith,RelativeLayout.LayoutParams.WRAP_CONTENT);
			mAddressPositonLayout.getAddressEdit().setHintTextColor(getResources().getColor(R.color.flight_dispatch_blue));
			mAddressPositonLayout.getAddressTitleTextView().setLayoutParams(params);
			mAddressPositonLayout.getAreaTitleTextView().setLayoutParams(params);
			mAddressPositonLayout.getAreaTextView().setHintTextColor(getResources().getColor(R.color.flight_dispatch_blue));
		}

		if (!StringUtil.emptyOrNull(dispatchPhoneNum)){
			// A phone number passed in the arguments is shown in its formatted form; an empty or
			// null one leaves the field as it is.
			phoneInfoBar.setEditorText(FlightPhoneUtil.getFormattedPhoneNumber(dispatchPhoneNum));
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void doSaveAddressAction() {
		super.doSaveAddressAction();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The row references are cleared when the view is destroyed, so the fragment does not keep
		// views that are no longer attached once they are rebuilt in onCreateView.
		if(changeOrReturnRow!=null){
			changeOrReturnRow = null;
		}
		if(firstOptionalRow!=null){
			firstOptionalRow = null;
		}
		if(secondOptionalRow!=null){
			secondOptionalRow = null;
		}
	}
	
	/**
	 * This is read only in onCreateView, so it must be called before the view is created to change
	 * the layout.
	 */
	public void setChangeOrReturn(boolean change){
		this.changeOrReturn = change;
	}

	@Override
	public int getBussinessType() {
		return 121;
	}

	@Override
	public void dismissSelf() {
	}

	/**
	 * Sets the base class's page code; a value set here before onCreateView replaces the default.
	 */
	public void setPageCode(String pageCode) {
		PageCode = pageCode;
	}
}

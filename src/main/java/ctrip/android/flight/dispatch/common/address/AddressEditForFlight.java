/*
 * Edits a saved address for flight delivery, reusing the layout of the shared address-edit base
 * fragment. onCreate copies the arguments: a clone of the model, the add flag, the delivery type
 * and whether to open the phone keyboard. onActivityCreated runs after the base view exists. It
 * picks the title from the add flag and whether the delivery type is express, then can focus the
 * phone field and open the keyboard.
 */
package ctrip.android.flight.dispatch.common.address;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import ctrip.android.flight.dispatch.common.view.FlightAddressEditBaseView;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.foundation.imm.IMMResult;

public class AddressEditForFlight extends FlightAddressEditBaseView {

	private boolean showPhoneInput = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			Bundle bundle = getArguments();
			// KEY_EDIT_MODEL must hold a CustomerAddressItemModel; if it is missing, clone is
			// called on null and throws.
			editModel = ((CustomerAddressItemModel) bundle.getSerializable("KEY_EDIT_MODEL")).clone();
			isAdd = bundle.getBoolean("KEY_IS_ADD");
			deliveryType = (EFlightDeliveryType) bundle.getSerializable("KEY_DELIVERY_TYPE");
			showPhoneInput = bundle.getBoolean("KEY_SHOW_PHONE_INPUT");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(isAdd){
			titleView.setTitleText((EFlightDeliveryType.eExpress == deliveryType)?"新增常用地址":"新增常用送票地址");
		}else{
			titleView.setTitleText((EFlightDeliveryType.eExpress == deliveryType)?"编辑常用地址":"编辑常用送票地址");
		}
		if (showPhoneInput){
			showPhoneKeyboard();
			// The flag is reset, so the keyboard opens automatically only on the first
			// onActivityCreated call on this instance.
			showPhoneInput = false;
		}
	}

	private void showPhoneKeyboard(){
		if (phoneInfoBar != null){
			showKeyboard(phoneInfoBar.getmEditText());
		}
	}

	private void showKeyboard(final View view){
		// Focus is requested first so the input method targets this field.
		view.requestFocus();
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		final IMMResult result = new IMMResult();
		imm.showSoftInput(view, 0, result); // 显示输入法
		// After 300 ms, if the input method reported that it stayed hidden, the keyboard is
		// toggled to force it open.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (result.getResult() == InputMethodManager.RESULT_UNCHANGED_HIDDEN) {
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0); // 仍未显示时强制显示输入法
				}
			}
		}, 300);
	}

	@Override
	public int getBussinessType() {
		return 153;
	}
}

/*
 * Compound view for editing a delivery address: an area row showing the chosen district or city, a
 * location button, and an address field with a clear icon. The constructor inflates the layout,
 * initView binds the views and listeners, and the inflated content is then added at full width.
 * Taps on the area row and the location button are logged and forwarded to the
 * SelectProvinceClickInterface. Tapping the clear icon empties the field. A text watcher and a
 * focus listener together keep the clear icon visible only while the field has focus and holds
 * text. The dialog callbacks do nothing here, and the getters let callers restyle the inner views.
 */
package ctrip.android.flight.dispatch.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.flight.dispatch.R;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * <pre>
 * 编辑地址
 * </pre>
 */
public class FlightAddressEditBaseViewForArea extends LinearLayout implements View.OnClickListener, CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent, CtripSingleDialogFragmentCallBack {

    /**
     * 布局
     */
    protected View view;


    /**
     * Area row. Tapping it logs "c_province" and calls onProvinceClick.
     */
    protected RelativeLayout mAreaLayout;

    /**
     * Address row, exposed only through getAddressLayout.
     */
    protected RelativeLayout mAddressLayout;

    /**
     * Shows the area passed to setAreaText.
     */
    protected TextView mAreaText;

    protected TextView mAreaTitle;

    /**
     * 收件人地址头
     */
    protected TextView edit_address_title;

    /**
     * 收件人地址
     */
    protected EditText edit_address;

    /**
     * android:id="@+id/select_area_city_line"
     */
    protected ImageView middleLine;

    /**
     * 自动定位
     */
    private LinearLayout mLocationButton;

    /**
     * 地址EditText右侧清除
     */
    protected ImageView mEditClean;

    /**
     * onClick calls this without a null check, so it must be set before the area row or the
     * location button can be tapped.
     */
    private SelectProvinceClickInterface mProvinceClickInterface;


    /**
     * Callback through which the host handles province selection and location requests.
     */
    public static interface SelectProvinceClickInterface {
        void onProvinceClick();

        void onLocationClick();
    }

    public FlightAddressEditBaseViewForArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout params come from the explicit MATCH_PARENT ×
        // WRAP_CONTENT passed to addView below.
        view = inflater.inflate(R.layout.flight_choose_address_area_for_edit, null);
        initView();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(view, layoutParams);
    }

    public FlightAddressEditBaseViewForArea(Context context) {
        this(context, null);
    }


    private void initView() {

        mAreaLayout = (RelativeLayout) view.findViewById(R.id.select_area_layout);
        mAddressLayout = (RelativeLayout) view.findViewById(R.id.select_address_layout);
        // The area text and title are looked up inside the area row, not in the whole layout.
        mAreaText = (TextView) mAreaLayout.findViewById(R.id.select_area_city_text);
        mAreaTitle = (TextView) mAreaLayout.findViewById(R.id.select_area_title);

        edit_address = (EditText) view.findViewById(R.id.edit_address);
        edit_address_title = (TextView) view.findViewById(R.id.edit_address_title);
        mEditClean = (ImageView) view.findViewById(R.id.clean_edit);
        mEditClean.setOnClickListener(this);

        middleLine = (ImageView) view.findViewById(R.id.select_area_city_line);
        mLocationButton = (LinearLayout) view.findViewById(R.id.select_location_button);
        mAreaLayout.setOnClickListener(this);
        mLocationButton.setOnClickListener(this);

        edit_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both conditions are needed. Text set from code while the field is unfocused, for
                // example through setAddressText, leaves the icon hidden.
                if (s.length() > 0 && edit_address.isFocused()) {
                    mEditClean.setVisibility(View.VISIBLE);
                } else {
                    mEditClean.setVisibility(View.GONE);
                }
            }
        });

        edit_address.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus always hides the icon. Gaining focus shows it only if the field
                // already holds text.
                if (!hasFocus) {
                    mEditClean.setVisibility(View.GONE);
                } else {
                    if (edit_address.getText().length() > 0) {
                        mEditClean.setVisibility(View.VISIBLE);
                    } else {
                        mEditClean.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Returns null, so no custom dialog view is supplied.
     */
    @Override
    public View getCustomerView(String tag) {
        return null;
    }

    @Override
    public void onSingleBtnClick(String tag) {

    }

    @Override
    public void onPositiveBtnClick(String s) {

    }

    @Override
    public void onNegtiveBtnClick(String s) {

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. Clearing the text fires afterTextChanged with length 0, which
        // hides the clear icon again.
        switch (v.getId()) {
            case R.id.clean_edit:
                edit_address.setText("");
                break;
            case R.id.select_area_layout:
                CtripActionLogUtil.logCode("c_province");
                mProvinceClickInterface.onProvinceClick();
                break;
            case R.id.select_location_button:
                CtripActionLogUtil.logCode("c_location");
                mProvinceClickInterface.onLocationClick();
                break;
        }
    }

    public void setSelectProvinceClickInterface(SelectProvinceClickInterface selectProvinceClickInterface) {
        this.mProvinceClickInterface = selectProvinceClickInterface;
    }

    /**
     * 设置区县城市
     */
    public void setAreaText(String str) {
        // A null or empty value is ignored and leaves the previous area text in place.
        if (!StringUtil.emptyOrNull(str)) {
            mAreaText.setText(str);
        }

    }

    /**
     * Returns the raw field text, which may be empty.
     */
    public String getAddressText() {
        return edit_address.getText().toString();
    }

    public void setAddressText(String str) {
        edit_address.setText(str);
    }

    public EditText getAddressEdit() {
        return edit_address;
    }

    public TextView getAddressTitleTextView() {
        return edit_address_title;
    }

    public TextView getAreaTitleTextView() {
        return mAreaTitle;
    }

    public TextView getAreaTextView() {
        return mAreaText;
    }


    public RelativeLayout getAreaLayout() {
        return mAreaLayout;
    }

    public RelativeLayout getAddressLayout() {
        return mAddressLayout;
    }

    public ImageView getEditClean() {
        return mEditClean;
    }

    public ImageView getMiddleLine() {
        return middleLine;
    }
}

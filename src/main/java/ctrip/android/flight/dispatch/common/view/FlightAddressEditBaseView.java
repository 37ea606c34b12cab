/*
 * An abstract Android fragment that adds or edits a delivery address. It fills its form from a
 * working copy of a CustomerAddressItemModel and keeps the chosen province, city and district as
 * names plus IDs in public fields. The title button validates the form and sends an add or edit
 * request through CommonInfoSender. Every request reports to one shared SOTP callback, which
 * dismisses the fragment and notifies up to two listeners, or else shows an error dialog. The area
 * comes from a wheel dialog built in getCustomerView, or from device location matched against the
 * local area database after a permission check. Dialog buttons come back through tag strings in
 * onPositiveBtnClick, and subclasses supply the business type used by a few branches.
 */
package ctrip.android.flight.dispatch.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ctrip.android.flight.dispatch.R;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.ContactsUtil;
import ctrip.android.bus.Bus;
import ctrip.android.flight.order.common.model.FlightPhoneViewModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightSubDispatchFragment;
import ctrip.android.flight.order.common.util.FlightAddressVarify;
import ctrip.android.flight.order.common.util.FlightPhoneUtil;
import ctrip.android.flight.util.FlightActionLogUtil;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.personinfo.CommonInfoSender;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.android.personinfo.address.view.OnAddressOperateInterface;
import ctrip.android.personinfo.interfaces.ICommonInfoSotpCallback;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.citylist.CityCantonModel;
import ctrip.business.citylist.ProvinceCityModel;
import ctrip.business.citylist.ProvinceModel;
import ctrip.business.citylist.model.OtherCantonDataSynchronizeModel;
import ctrip.business.comm.SOTPClient;
import ctrip.business.database.AddressDBUtil;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.imm.IMMResult;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

/**
 * Implements the dialog callback interfaces so that each dialog this fragment opens reports its
 * buttons, and its custom view request, back here keyed by tag.
 */
public abstract class FlightAddressEditBaseView extends FlightSubDispatchFragment
        implements CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent, CtripSingleDialogFragmentCallBack {
    public static final String KEY_EDIT_MODEL = "KEY_EDIT_MODEL";
    public static final String KEY_IS_ADD = "KEY_IS_ADD";
    public static final String KEY_SHOW_PHONE_INPUT = "KEY_SHOW_PHONE_INPUT";
    public static final String KEY_DELIVERY_TYPE = "KEY_DELIVERY_TYPE";
    public static final String KEY_IS_SND = "is_snd";
    protected Context context;
    protected View view;
    protected CtripEditableInfoBar edit_code;
    protected CtripEditableInfoBar edit_receiver;
    protected CtripEditableInfoBar phoneInfoBar;
    /**
     * Working copy of the address. The two-argument constructor stores a clone instead of the
     * caller's object. doSaveAddressAction writes the form into it, and the response callback
     * replaces it with a fresh clone.
     */
    public CustomerAddressItemModel editModel;
    protected FlightAddressEditBaseViewForArea mAddressPositonLayout;
    protected CtripTitleView titleView;
    /**
     * Current area selection as names. They are seeded from editModel in onCreateView and
     * onResume, overwritten by the wheel dialog or by location matching, and copied into editModel
     * on save.
     */
    public String provinceName = "", cityName = "", cantonName = "";
    /**
     * IDs paired with the names above. Zero means nothing has been resolved yet; onResume tests
     * cityID == 0 to decide whether to copy the IDs it resolved into these fields.
     */
    public int provinceID = 0, cityID = 0, cantonID = 0;
    protected boolean isAdd;
    /**
     * When true, checkNecessary skips the province, district and city name checks, and the flag is
     * also passed to FlightAddressVarify during save.
     */
    protected boolean isCitySend = false;
    /**
     * When true together with isAdd, onCreateView does not move the initial focus to the receiver
     * field.
     */
    protected boolean isAddressEditForCitySend;
    /**
     * Bound to the phone field by FlightPhoneUtil in onCreateView. The saved mobile number is read
     * from this model rather than from the field text.
     */
    protected FlightPhoneViewModel phoneModel = new FlightPhoneViewModel();
    protected EFlightDeliveryType deliveryType = EFlightDeliveryType.eDelivery;
    protected OnAddressOperateInterface onAddressOperateInterface;
    /**
     * Called before onAddressOperateInterface on each successful add, edit or delete response;
     * either listener may be null and is then skipped.
     */
    protected OnAddressOperateInterface onInnerAddressOperateInterface;
    /**
     * Told about an area picked in the wheel dialog or found by location; set through
     * setOnAddressAreaSelectedInterface.
     */
    protected OnAddressAreaSelectedListener onAddressAreaSelectedInterface;
    /**
     * Keeps startLocating2 from starting a second request while one is running; every callback of
     * the location listener clears it again.
     */
    protected boolean islocationNow = false;
    /**
     * Handle returned by CTLocationManager.startLocating, kept so stopLocating can cancel the
     * request.
     */
    protected Object locationReq;
    /**
     * Serves as the tag for the area wheel dialog, the fragment tag removed when that dialog
     * closes, and the flag getCustomerView checks before it builds the wheel.
     */
    protected static final String ADDITION_INFO_POP_LAYOUT = "addition_info_layout";

    /**
     * Leaves editModel null; doSaveAddressAction then creates a new model when the form is saved.
     */
    public FlightAddressEditBaseView() {
    }

    /**
     * clone is called on the argument, so a null editModel throws a NullPointerException here.
     */
    public FlightAddressEditBaseView(CustomerAddressItemModel editModel, boolean isAdd) {
        this.editModel = editModel.clone();
        this.isAdd = isAdd;
    }

    /**
     * Removes '<' and '>' from the receiver name as it is typed, then rechecks the required
     * fields. Example: typing "AB<" leaves "AB". If this watcher sits on the same field, setText
     * calls it once more, and that pass finds no brackets and stops.
     */
    protected TextWatcher watcherName = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (text.contains("<") || text.contains(">")) {
                EditText editText = edit_receiver.getmEditText();
                editText.setText(text.replace("<", "").replace(">", ""));
                // setText puts the cursor back at the start, so it is moved to the end of the
                // cleaned text to let typing continue where it was.
                editText.setSelection(editText.getText().length());
            }
            checkNecessary();
        }
    };
    /**
     * Same bracket stripping for the address field of the area layout. onResume registers it, then
     * checkNecessary runs after each change.
     */
    protected TextWatcher watcherAddress = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            if (text.contains("<") || text.contains(">")) {
                EditText editText = mAddressPositonLayout.getAddressEdit();
                editText.setText(text.replace("<", "").replace(">", ""));
                editText.setSelection(editText.getText().length());
            }
            checkNecessary();
        }
    };

    /**
     * The tap is logged before the double-click guard, so fast repeats are still logged. The
     * confirm dialog has the tag "delete_address", and its positive button sends the delete in
     * onPositiveBtnClick.
     */
    protected View.OnClickListener deleteBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CtripActionLogUtil.logCode("c_delete");
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            CtripDialogExchangeModel exchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "delete_address").setBackable(false).setSpaceable(true)
                    .setDialogContext("\u786e\u5b9a\u5220\u9664\u8be5\u5730\u5740\uff1f").creat();
            showDialogFragment(exchangeModel);
        }
    };

    /**
     * Shared by add, edit and delete requests, which are told apart by a substring of the request
     * tag. A response counts as a success only when there is no SOTP error and the tag is
     * non-empty.
     */
    private ICommonInfoSotpCallback sotpCallback = new ICommonInfoSotpCallback() {
        @Override
        public void onResponse(final String tag, final BusinessResponseEntity responseEntity, final SOTPClient.SOTPError sotpError) {
            if (sotpError == null && StringUtil.isNotEmpty(tag)) {
                // The field is replaced by a clone, so the instance handed to the send call is no
                // longer the one this fragment holds. Listeners receive the new clone.
                editModel = editModel.clone();
                // Add and edit results share this branch, and isAdd picks which listener method
                // runs. The fragment is dismissed before either listener is called.
                if (tag.contains("sendAddAddress") || tag.contains("sendEditAddress")) {
                    if (isAdd) {
                        dismissSelf();
                        if (onInnerAddressOperateInterface != null) {
                            onInnerAddressOperateInterface.onAddressAddClicked(editModel);
                        }
                        if (onAddressOperateInterface != null) {
                            onAddressOperateInterface.onAddressAddClicked(editModel);
                        }
                    } else {
                        dismissSelf();
                        if (onInnerAddressOperateInterface != null) {
                            onInnerAddressOperateInterface.onAddressEditClicked(editModel);
                        }
                        if (onAddressOperateInterface != null) {
                            onAddressOperateInterface.onAddressEditClicked(editModel);
                        }
                    }
                } else if (tag.contains("sendDeleteAddress")) {
                    dismissSelf();
                    if (onInnerAddressOperateInterface != null) {
                        onInnerAddressOperateInterface.onAddressDelectClicked(editModel.inforID);
                    }
                    if (onAddressOperateInterface != null) {
                        onAddressOperateInterface.onAddressDelectClicked(editModel.inforID);
                    }
                }
            } else if (responseEntity != null && responseEntity.getErrorCode() == 90001) {
                CtripDialogExchangeModel exchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "NETFAIL_CALL")
                        .setNegativeText("\u77e5\u9053\u4e86")
                        .setPostiveText("\u62e8\u6253\u7535\u8bdd")
                        .setDialogTitle(CtripBaseApplication.getInstance().getResources().getString(R.string.address_edit_no_network_title))
                        .setBackable(false).setSpaceable(false)
                        .setDialogContext(CtripBaseApplication.getInstance().getResources().getString(R.string.address_edit_no_network_content))
                        .creat();
                // The dialog is shown only when the host is a CtripBaseActivity, because the
                // dialog manager takes its fragment manager and the activity itself.
                if (getActivity() != null && getActivity() instanceof CtripBaseActivity) {
                    CtripBaseActivity activity = (CtripBaseActivity) getActivity();
                    CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(), exchangeModel, FlightAddressEditBaseView.this, activity);
                }
            } else if (getActivity() != null && sotpError != null) {
                ResponseModel responseModel = new ResponseModel();
                responseModel.setSuccess(false);
                responseModel.setErrorCode(sotpError.errorCode);
                responseModel.setErrorInfo(sotpError.errorInfo);
                CtripServerManager.processErrorDialog(responseModel, FlightAddressEditBaseView.this, (CtripBaseActivity) getActivity(), true);
            }
        }
    };

    /**
     * Copies the form and the current area fields into editModel, then validates them.
     * FlightAddressVarify returns -1 for valid data; any other value is a string resource ID that
     * is shown directly as the dialog message.
     */
    protected void doSaveAddressAction() {
        hideKeyboard();
        // Without a model (no-arg constructor and no arguments) the form is saved into a new one.
        if (editModel == null) {
            editModel = new CustomerAddressItemModel();
        }
        // Every space is removed, not just the ends trimmed; for example "Road 1 No 5" is saved as
        // "Road1No5".
        editModel.address = mAddressPositonLayout.getAddressText().replace(" ", "");
        editModel.cantonName = cantonName;
        editModel.cityName = cityName;
        editModel.provinceName = provinceName;
        editModel.cantonID = cantonID;
        editModel.cityID = cityID;
        editModel.provinceID = provinceID;
        // The recipient is trimmed and then has all inner spaces removed, so "A B" is saved as
        // "AB".
        editModel.recipient = edit_receiver.getEditorText().trim().replace(" ", "");
        // The phone comes from phoneModel, which the formatter attached in onCreateView fills, not
        // from the raw field text.
        editModel.mobilephone = phoneModel.getPhoneNumber();
        int resIndex = FlightAddressVarify.isAddressDataValidate(editModel, isCitySend, false);
        if (resIndex == -1) {
            // isAdd picks add or edit, and the result returns asynchronously through sotpCallback.
            if (isAdd) {
                CommonInfoSender.getInstance().sendAddAddress(editModel, "2", sotpCallback);
            } else {
                CommonInfoSender.getInstance().sendEditAddress(editModel, "2", sotpCallback);
            }
            hideKeyboard();
            FlightActionLogUtil.logTrace("o_flt_dev_address", editModel, "\u65b0\u589e\u7f16\u8f91\u5730\u5740");
        } else {
            // For business type 121, the generic invalid-phone message is replaced by the booking
            // mobile message before it is shown.
            if (resIndex == R.string.flight_address_phone_invalid && getBussinessType() == 121) {
                resIndex = R.string.flight_booking_mobile_invalid;
            }
            showSingleDialog(resIndex, "alert_other");
            FlightActionLogUtil.logTrace("o_flt_dev_address", CtripBaseApplication.getInstance().getString(resIndex), "\u65b0\u589e\u5730\u5740\u5931\u8d25");
        }
    }

    public void setOnAddressOperateInterface(OnAddressOperateInterface onAddressOperateInterface) {
        this.onAddressOperateInterface = onAddressOperateInterface;
    }

    public void setOnInnerAddressOperateInterface(OnAddressOperateInterface onInnerAddressOperateInterface) {
        this.onInnerAddressOperateInterface = onInnerAddressOperateInterface;
    }


    /**
     * A logo tap cancels any running location request. The title button saves, and fast double
     * clicks are dropped so only one request goes out.
     */
    protected CtripTitleView.OnTitleClickListener titleClick = new CtripTitleView.OnTitleClickListener() {
        @Override
        public void onTitleClick(View view) {

        }

        @Override
        public void onLogoClick(View view) {
            stopLocating();
        }

        @Override
        public void onButtonClick(View view) {
            if (CheckDoubleClick.isFastDoubleClick()) {
                return;
            }
            doSaveAddressAction();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one startContactPicker uses. The Uri of the chosen contact fills
        // the name, phone and address fields.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null)
                fillContactInfo(data.getData());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inflates the form and wires the title, scroll view, phone, receiver, postcode and delete
     * views. It then fills the fields from editModel when one exists. onResume runs afterwards to
     * resolve the area IDs and attach the text watchers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PageCode = "flight_widget_address_added";
        view = inflater.inflate(1526923267, null);
        titleView = (CtripTitleView) view.findViewById(R.id.address_edit_title);
        context = getActivity();
        titleView.setOnTitleClickListener(titleClick);
        titleView.setTitleButtonText(getResources().getString(R.string.address_edit_save));
        if (isAdd) {
            PageCode = "flight_widget_address_added";
            titleView.setTitleText(getResources().getString(R.string.address_edit_add_title));
        } else {
            PageCode = "flight_widget_address_edit";
            titleView.setTitleText(getResources().getString(R.string.address_edit_edit_title));
        }
        final ScrollView sv_view = (ScrollView) view.findViewById(R.id.address_edit_scroll);
        // Touching or dragging the scroll view hides the keyboard. Returning false still lets the
        // scroll view handle the event and scroll.
        sv_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        hideKeyboard();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        addButton = (Button) view.findViewById(R.id.address_edit_contacts);
        phoneInfoBar = (CtripEditableInfoBar) view.findViewById(R.id.address_edit_phone);
        FlightPhoneUtil.setFormatControllerForPhoneNumber(phoneInfoBar.getmEditText(), phoneModel, null);
        phoneInfoBar.setLabelWidth(DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 100));
        EditText telEditText = phoneInfoBar.getmEditText();
        telEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done or Next on the phone field only hides the keyboard and consumes the action,
                // so focus does not move to another field.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    CtripInputMethodManager.hideSoftInput(FlightAddressEditBaseView.this);
                    return true;
                }
                return false;
            }
        });
        edit_receiver = (CtripEditableInfoBar) view.findViewById(R.id.address_edit_receiver);
        edit_receiver.setLabelWidth(DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 100));
        // A new address puts focus on the receiver field first, except in the city-send edit mode.
        if (isAdd && !isAddressEditForCitySend) {
            edit_receiver.requestEditFocus();
        }
        edit_code = (CtripEditableInfoBar) view.findViewById(R.id.address_edit_postcode);
        // The postcode field is always hidden, whether adding or editing.
        edit_code.setVisibility(View.GONE);
        TextView tv_sub = (TextView) view.findViewById(R.id.address_edit_delete);

        if (isAdd) {
            tv_sub.setVisibility(View.GONE);
        } else {
            // The delete link appears only when editing an existing address, since a new one has
            // no inforID to delete yet.
            tv_sub.setOnClickListener(deleteBtnClickListener);
            tv_sub.setVisibility(View.VISIBLE);
        }
        ((Activity) context).getWindow().setSoftInputMode(0);
        // Cached here for onNegtiveBtnClick, which branches on it.
        businessType = getBussinessType();
        // The contacts button is hidden in both cases. The click handler, set only when adding,
        // opens the contacts permission dialog.
        if (isAdd) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showContactsAuthDialog();
                }
            });
            addButton.setVisibility(View.GONE);
        } else
            addButton.setVisibility(View.GONE);

        mAddressPositonLayout = (FlightAddressEditBaseViewForArea) view.findViewById(1527119878);
        initAddressPositonLayout();
        // Only the city and district names are copied here; onResume fills provinceName. The area
        // text joins the names with no separator, so province "P", city "C" and district "D" show
        // as "PCD".
        if (editModel != null) {
            cityName = editModel.cityName;
            cantonName = editModel.cantonName;
            mAddressPositonLayout.setAreaText(editModel.provinceName + editModel.cityName + editModel.cantonName);
            mAddressPositonLayout.setAddressText(editModel.address);
            edit_receiver.setEditorText(editModel.recipient);
            phoneInfoBar.setEditorText(editModel.mobilephone);
        }
        return view;
    }


    @Override
    public void onResume() {
        // On each resume, the area IDs are looked up from the names in the local AddressDBUtil
        // tables, the text watchers are registered and the save button is refreshed. All of this
        // is skipped when editModel is null.
        if (editModel != null) {
            if (!StringUtil.emptyOrNull(editModel.provinceName)) {
                provinceName = editModel.provinceName;
            }
            // This local String provinceID shadows the int field of the same name. Until an area is
            // picked, the resolved IDs are copied into the fields at the end, so a save keeps them.
            String provinceID = "0";
            if (StringUtil.emptyOrNull(provinceName)) {
                provinceID = "0";
            } else {
                ProvinceModel provinceModel = AddressDBUtil.getProvinceByName(provinceName);
                provinceID = provinceModel != null ? provinceModel.getId() : "0";
            }
            // A like-name province lookup is tried when the exact lookup found nothing, or when
            // the stored editModel.provinceID is -1.
            if (StringUtil.emptyOrNull(provinceID) || "0".equalsIgnoreCase(provinceID) || -1 == editModel.provinceID) {
                ProvinceModel provinceModel = AddressDBUtil.getProvinceModelLikeProName(provinceName);
                if (null != provinceModel) provinceID = provinceModel.getId();
            }
            // The province ID string becomes an int here, and the city and district lookups below
            // are narrowed by it.
            editModel.provinceID = StringUtil.toInt(provinceID);
            OtherCantonDataSynchronizeModel cityInfo = AddressDBUtil.getAddressCityIDByNameAndProvinceID(editModel.cityName, editModel.provinceID);
            // When no city matches, editModel.cityID keeps its stored value; the district lookup
            // below does the same for cantonID.
            if (cityInfo != null) {
                editModel.cityID = cityInfo.cityId;
            }
            OtherCantonDataSynchronizeModel cantonModel = AddressDBUtil.getCantonDataSyncModelLikeName(editModel.cantonName, editModel.provinceID, editModel.cityID);
            if (cantonModel != null) {
                editModel.cantonID = cantonModel.cantonId;
            }
            if (cityID == 0) {
                this.provinceID = editModel.provinceID;
                cityID = editModel.cityID;
                cantonID = editModel.cantonID;
            }
            edit_receiver.setEditorWatchListener(watcherName);
            mAddressPositonLayout.getAddressEdit().addTextChangedListener(watcherAddress);
            checkNecessary();
        }
        super.onResume();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The connection is checked once, when the activity is created. Being offline only shows a
        // toast, and the form stays usable.
        if (!NetworkStateUtil.checkNetworkState()) {
            CommonUtil.showToast("\u60a8\u7684\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\n\u8bf7\u91cd\u65b0\u8bbe\u7f6e\u540e\u518d\u8bd5");
        }
    }

    /**
     * The receiver and address must each contain a non-blank character. Unless isCitySend is set,
     * the province, district and city names must also be present. The outcome is passed to
     * refreshNecessary.
     */
    protected void checkNecessary() {
        if (edit_receiver.getEditorText().toString().trim().length() < 1) {
            refreshNecessary(false);
        } else if (mAddressPositonLayout.getAddressEdit().getText().toString().trim().length() < 1) {
            refreshNecessary(false);
        } else {
            if (!isCitySend) {
                if (StringUtil.emptyOrNull(provinceName)) {
                    refreshNecessary(false);
                    return;
                }
                if (StringUtil.emptyOrNull(cantonName)) {
                    refreshNecessary(false);
                    return;
                }
                if (StringUtil.emptyOrNull(cityName)) {
                    refreshNecessary(false);
                    return;
                }
            }
            refreshNecessary(true);
        }
    }

    protected void refreshNecessary(boolean isEnable) {
        titleView.setClickable(true);
        titleView.setTitleButtonEnable(true);
        titleView.setOnTitleClickListener(titleClick);
    }

    /**
     * Receives the chosen area. For a located area, the model is new and carries only the
     * province, city and district names and IDs.
     */
    public  interface  OnAddressAreaSelectedListener {
        void onAddressAreaSelected(CustomerAddressItemModel customerAddressItemModel);
    }

    @Override
    public void onSingleBtnClick(String tag) {

    }


    /**
     * Acts on the dialog tag. NETFAIL_CALL places a call through the Bus service. EXCUTE and
     * delete_address both send the delete for editModel.inforID, with its result returning through
     * sotpCallback. dialog_contacts_auth opens the contact picker.
     */
    @Override
    public void onPositiveBtnClick(String flag) {
        if (flag.equals("NETFAIL_CALL")) {
            if (getActivity() != null && getActivity() instanceof CtripBaseActivity) {
                // The channel number comes from a separate Bus call and is passed, together with
                // PageCode, to call/goCall.
                Bus.callData((CtripBaseActivity) getActivity(), "call/goCall", (CtripBaseActivity) getActivity(), (String) Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, PageCode);
            }
        } else if (flag.equals("DELETE_FAIL") || flag.equals("ADD_FAIL")) {
            // failure dialogs need no further action
        } else if (flag.equals("EXCUTE")) {
            CommonInfoSender.getInstance().sendDeleteAddress(editModel.inforID, sotpCallback);
        } else if (flag.equals("delete_address")) {
            CommonInfoSender.getInstance().sendDeleteAddress(editModel.inforID, sotpCallback);
        } else if (flag.equals("dialog_contacts_auth")) {
            startContactPicker();
        }
    }

    @Override
    public void onNegtiveBtnClick(String flag) {
        if (flag.equals("delete_address")) {
            switch (businessType) {
                case 153:
                    if (deliveryType != EFlightDeliveryType.eExpress && deliveryType == EFlightDeliveryType.eDelivery) {
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The keyboard is hidden and any location request cancelled while context and the layout still
     * exist. After that, the view references are dropped so the fragment stops holding the
     * destroyed layout.
     */
    @Override
    public void onDestroyView() {
        hideKeyboard();
        stopLocating();
        super.onDestroyView();
        if (edit_code != null) edit_code = null;
        if (edit_receiver != null) edit_receiver = null;
        if (addButton != null) addButton = null;
        if (mAddressPositonLayout != null) mAddressPositonLayout = null;
        if (phoneInfoBar != null) phoneInfoBar = null;
        if (titleView != null) titleView = null;
        if (view != null) view = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The keyboard is hidden only when the fragment becomes hidden, not when it is shown
        // again.
        if (isHidden()) {
            hideKeyboard();
        }
    }

    /**
     * Asks the input method to hide the keyboard for the address field's window. After 500 ms it
     * toggles the keyboard if IMMResult still reports 0. context is set in onCreateView, so this
     * needs that method to have run, and nothing is posted when the fragment has no view.
     */
    private void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        final IMMResult result = new IMMResult();
        if (mAddressPositonLayout != null && mAddressPositonLayout.getAddressEdit() != null) {
            imm.hideSoftInputFromWindow(mAddressPositonLayout.getAddressEdit().getWindowToken(), 0, result);
        }

        View view = getView();
        if (view != null)
            view.postDelayed(new Runnable() {
                public void run() {
                    if (result.getResult() == 0)
                        imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                }
            }, 500);
    }

    /**
     * Subclass business type. It is cached as businessType, and value 121 changes the
     * invalid-phone message during save.
     */
    public abstract int getBussinessType();

    private Button addButton;

    private int businessType;

    /**
     * Asks before the contacts are opened. The positive tag dialog_contacts_auth leads to
     * startContactPicker, and the negative button does nothing for this tag.
     */
    private void showContactsAuthDialog() {
        Resources resources = getResources();
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.EXCUTE, "dialog_contacts_auth");
        builder.setBackable(true).setSpaceable(true);
        builder.setDialogTitle(getString(R.string.flight_booking_tip_title)).setDialogContext(resources.getString(R.string.address_edit_contacts_auth_content));
        builder.setPostiveText(resources.getString(R.string.address_edit_contacts_auth_allow));
        builder.setNegativeText(resources.getString(R.string.address_edit_contacts_auth_deny));
        CtripDialogManager.showDialogFragment(getActivity().getSupportFragmentManager(), builder.creat(), this, null);
    }

    /**
     * messageId is a string resource, such as the index that FlightAddressVarify returns; the
     * dialog has a single button and cannot be closed with back.
     */
    private void showSingleDialog(int messageId, String tag) {
        CtripDialogExchangeModel exchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, tag).setBackable(false).setSpaceable(true)
                .setDialogContext(CtripBaseApplication.getInstance().getString(messageId)).creat();
        showDialogFragment(exchangeModel);
    }

    /**
     * The location error paths call this with an empty tag, so its button needs no handling in
     * onSingleBtnClick.
     */
    protected void showErrorInfo(String message, String tag) {
        CtripDialogExchangeModel exchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, tag).setBackable(false).setSpaceable(true)
                .setDialogContext(message).creat();
        showDialogFragment(exchangeModel);
    }

    /**
     * Reads the contact and address row IDs from the chosen Uri, at index 0 and 1. It then fills
     * the name, phone and primary address, putting an empty string wherever nothing is found. A
     * null address array also leaves the address empty.
     */
    private void fillContactInfo(Uri contactsUri) {

        long contactsId = ContactsUtil.getCurrentContacterIdV2(context, contactsUri)[0];
        long addressId = ContactsUtil.getCurrentContacterIdV2(context, contactsUri)[1];

        String displayName = ContactsUtil.getContactsNameV2(context, contactsId + "");
        edit_receiver.setEditorText(TextUtils.isEmpty(displayName) ? "" : displayName);

        String phoneNum = ContactsUtil.getContactPhoneNumberV2(context, contactsId + "");
        phoneInfoBar.setEditorText(TextUtils.isEmpty(phoneNum) ? "" : phoneNum);

        String[] address = ContactsUtil.getContacterPrimaryAddressAndPostCode(context,
                addressId);
        String addr = "";
        if (address != null) {
            addr = address[0];
        }
        mAddressPositonLayout.setAddressText(TextUtils.isEmpty(addr) ? "" : addr);
    }


    /**
     * Runs only inside a CtripBaseActivity. It asks for one phone entry with request code 1, which
     * onActivityResult matches.
     */
    private void startContactPicker() {
        if (getActivity() == null || !(getActivity() instanceof CtripBaseActivity)) return;
        Intent picker = new Intent(Intent.ACTION_GET_CONTENT);
        picker.setType("vnd.android.cursor.item/phone_v2");
        startActivityForResult(picker, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, null);
        // Request code 0 is the location request. Both this path and the permission listener can
        // call startLocating2, and islocationNow keeps them from starting two requests at once.
        if (requestCode == 0) {
            startLocating2();
        }
    }

    /**
     * When a rationale is due, location is requested again by fragment with code 0, and that
     * result arrives in onRequestPermissionsResult.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionsGranted(int requestCode, int[] grantResult, String... permission) {
            if (requestCode == 0) {
                startLocating2();
            }
        }

        @Override
        public void onPermissionsDenied(int requestCode, int[] grantResult, String... permission) {
        }

        @Override
        public void onShowRequestPermissionRationale(int requestCode, boolean isShow, String... permission) {
            PermissionsDispatcher.requestPermissionsByFragment(FlightAddressEditBaseView.this, 0, android.Manifest.permission.ACCESS_FINE_LOCATION);
        }

        @Override
        public void onPermissionsError(int requestCode, int[] grantResult, String str, String... permission) {
        }
    };

    /**
     * Starts at most one location request. A geo address must match a fixed country name and the
     * short name CN, and must contain a province, city and district. Its names are then matched to
     * the local area data; a full match updates the area text and notifies
     * onAddressAreaSelectedInterface, while any other outcome shows an error.
     */
    private void startLocating2() {
        if (!islocationNow) {
            islocationNow = true;
            locationReq = CTLocationManager.getInstance(CtripBaseApplication.getInstance()).startLocating(new CTLocationListener() {
                        @Override
                        public void onCoordinateSuccess(CTCoordinate2D coordinate) {
                            super.onCoordinateSuccess(coordinate);
                            islocationNow = false;
                        }

                        @Override
                        public void onGeoAddressSuccess(CTGeoAddress address) {
                            super.onGeoAddressSuccess(address);
                            islocationNow = false;
                            if (!address.country.equals("\u4e2d\u56fd") || !address.countryShortName.equals("CN")) {
                                showErrorInfo("\u5f88\u62b1\u6b49\uff0c\u60a8\u5f53\u524d\u6240\u5728\u533a\u57df\u4e0d\u652f\u6301\u914d\u9001\uff0c\u8bf7\u624b\u52a8\u8f93\u5165", "");
                                return;
                            }
                            // A located address missing the province, city or district cannot be
                            // matched, so it stops here with an error.
                            if (StringUtil.emptyOrNull(address.province) || StringUtil.emptyOrNull(address.city) || StringUtil.emptyOrNull(address.district)) {
                                showErrorInfo("\u5b9a\u4f4d\u5931\u8d25\uff0c\u60a8\u53ef\u4ee5\u901a\u8fc7\u5728\u8bbe\u7f6e\u4e2d\u5f00\u542f\u5b9a\u4f4d\u670d\u52a1\uff0c\u4ee5\u63d0\u9ad8\u5b9a\u4f4d\u7684\u6210\u529f\u7387\uff1b\u6216\u624b\u52a8\u8f93\u5165", "");
                                return;
                            }
                            // matchAndFillArea writes the fields as it goes, so a partial match
                            // can change the province or city fields even when it returns false.
                            if (matchAndFillArea(address.province, address.city, address.district)) {
                                mAddressPositonLayout.setAreaText(provinceName + cityName + cantonName);
                                if (null != onAddressAreaSelectedInterface) {
                                    // The listener gets a new model built from the fields, not
                                    // editModel, so editModel is changed only at the next save.
                                    CustomerAddressItemModel addressItemModel = new CustomerAddressItemModel();
                                    addressItemModel.provinceName = provinceName;
                                    addressItemModel.provinceID = provinceID;
                                    addressItemModel.cityName = cityName;
                                    addressItemModel.cityID = cityID;
                                    addressItemModel.cantonName = cantonName;
                                    addressItemModel.cantonID = cantonID;
                                    onAddressAreaSelectedInterface.onAddressAreaSelected(addressItemModel);
                                }
                            } else {
                                showErrorInfo("\u5b9a\u4f4d\u5931\u8d25\uff0c\u60a8\u53ef\u4ee5\u901a\u8fc7\u5728\u8bbe\u7f6e\u4e2d\u5f00\u542f\u5b9a\u4f4d\u670d\u52a1\uff0c\u4ee5\u63d0\u9ad8\u5b9a\u4f4d\u7684\u6210\u529f\u7387\uff1b\u6216\u624b\u52a8\u8f93\u5165", "");
                            }
                        }

                        @Override
                        public void onLocationFail(CTLocation.CTLocationFailType failType) {
                            super.onLocationFail(failType);
                            islocationNow = false;
                            showErrorInfo("\u5b9a\u4f4d\u5931\u8d25\uff0c\u60a8\u53ef\u4ee5\u901a\u8fc7\u5728\u8bbe\u7f6e\u4e2d\u5f00\u542f\u5b9a\u4f4d\u670d\u52a1\uff0c\u4ee5\u63d0\u9ad8\u5b9a\u4f4d\u7684\u6210\u529f\u7387\uff1b\u6216\u624b\u52a8\u8f93\u5165", "");
                        }

                        @Override
                        public void onLocationCtripCity(CTCtripCity city) {
                            super.onLocationCtripCity(city);
                            islocationNow = false;
                        }
                    }
            );
        }
    }

    protected void initAddressPositonLayout() {
        mAddressPositonLayout.setSelectProvinceClickInterface(new FlightAddressEditBaseViewForArea.SelectProvinceClickInterface() {
            @Override
            public void onProvinceClick() {
                // Both text fields lose the keyboard before the wheel dialog opens, so the
                // keyboard does not cover it.
                CtripInputMethodManager.hideSoftInput(edit_receiver.getmEditText());
                CtripInputMethodManager.hideSoftInput(phoneInfoBar.getmEditText());
                // The dialog content comes from getCustomerView with this same tag.
                addChildDialogView(ADDITION_INFO_POP_LAYOUT);
            }

            @Override
            public void onLocationClick() {
                // Request code 0 ties this check to the startLocating2 calls in permissionListener
                // and onRequestPermissionsResult.
                PermissionsDispatcher.checkPermissionsByFragment(FlightAddressEditBaseView.this, 0,
                        permissionListener, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION});
            }
        });
    }

    private void stopLocating() {
        // Does nothing when no request was ever started.
        if (null != locationReq) {
            CTLocationManager.getInstance(context).cancelLocating(locationReq);
        }
    }


    // Matches located names against the local area database and fills the area fields
    private boolean matchAndFillArea(String locatedProvince, String locatedCity, String locatedCanton) {
        // A located name matches when it contains the database name; for example "P Province"
        // matches "P". The first province in list order wins, then the first city within it, then
        // the first district within that city. The method returns true only when all three match,
        // and false at once when the province list is empty.
        int proIndex = 0;
        int cityIndex = 0;
        boolean isProvinceSuccessful = false;
        boolean isCitySuccessful = false;
        boolean isCantonSuccessful = false;
        ArrayList<ProvinceModel> provinceList = AddressDBUtil.getInlandProvinceList();
        ArrayList<ProvinceCityModel> cityList = null;
        ArrayList<CityCantonModel> cantonList = null;

        if (provinceList != null && provinceList.size() > 0) {
            for (ProvinceModel provinceModel : provinceList) {
                // Cities are searched only in a matched province, and districts only in a matched
                // city, so no field takes a name from another province or city.
                if (!StringUtil.emptyOrNull(provinceModel.getName()) && locatedProvince.contains(provinceModel.getName())) {
                    isProvinceSuccessful = true;
                    proIndex = provinceList.indexOf(provinceModel);
                    provinceName = provinceModel.getName();
                    provinceID = StringUtil.toInt(provinceModel.getId());
                    break;
                }
            }

        } else {
            return false;
        }
        // Cities are loaded only when a province matched; otherwise cityList stays null and the
        // city and district steps are skipped.
        if (isProvinceSuccessful && proIndex < provinceList.size() && provinceList.get(proIndex) != null) {
            cityList = AddressDBUtil.getCitiesByProvinceId(provinceList.get(proIndex).getId());
        }
        if (cityList != null && cityList.size() > 0) {
            for (ProvinceCityModel cityModel : cityList) {
                if (!StringUtil.emptyOrNull(cityModel.getCityName()) && locatedCity.contains(cityModel.getCityName())) {
                    isCitySuccessful = true;
                    cityIndex = cityList.indexOf(cityModel);
                    cityName = cityModel.getCityName();
                    cityID = StringUtil.toInt(cityModel.getCityId());
                    break;
                }
            }
        }
        if (isCitySuccessful && cityList != null && cityIndex < cityList.size() && cityList.get(cityIndex) != null) {
            cantonList = AddressDBUtil.getDistrictsByCityId(cityList.get(cityIndex).getCityId());
        }
        if (cantonList != null && cantonList.size() > 0) {
            for (CityCantonModel cantonModel : cantonList) {
                if (!StringUtil.emptyOrNull(cantonModel.getCantonName()) && locatedCanton.contains(cantonModel.getCantonName())) {
                    isCantonSuccessful = true;
                    cantonName = cantonModel.getCantonName();
                    // The district ID comes from getCanton when that is set. Otherwise it falls
                    // back to the sync table, looked up by the located district name within the
                    // matched province and city IDs. If that fails too, cantonID keeps its earlier
                    // value.
                    if (!StringUtil.emptyOrNull(cantonModel.getCanton())) {
                        cantonID = StringUtil.toInt(cantonModel.getCanton());
                    } else {
                        OtherCantonDataSynchronizeModel syncCantonModel = AddressDBUtil.getCantonDataSyncModelLikeName(locatedCanton, provinceID, cityID);
                        if (syncCantonModel != null) {
                            cantonID = syncCantonModel.cantonId;
                        }
                    }
                    break;
                }
            }
        }
        return isProvinceSuccessful && isCitySuccessful && isCantonSuccessful;
    }


    /**
     * Builds the area wheel only for ADDITION_INFO_POP_LAYOUT while an activity exists, seeded
     * with the current names; otherwise it returns null. On selection, the area text is updated
     * and the listener notified before the fields are overwritten.
     */
    @Override
    public View getCustomerView(String flag) {
        View dialogView = null;
        if (ADDITION_INFO_POP_LAYOUT.equals(flag) && getActivity() != null) {
            FlightProvinceWheelView addPopView = new FlightProvinceWheelView(getActivity(), provinceName, cityName, cantonName);
            addPopView.setLastData(provinceName, cityName, cantonName);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            addPopView.setLayoutParams(params);
            addPopView.setClickInterface(new FlightProvinceWheelView.ClickInterface() {
                @Override
                public void onCancel() {
                    removeChildDialogView(ADDITION_INFO_POP_LAYOUT);
                }

                @Override
                public void onAddressSelected(CustomerAddressItemModel customerAddressItemModel) {
                    mAddressPositonLayout.setAreaText(customerAddressItemModel.provinceName + customerAddressItemModel.cityName + customerAddressItemModel.cantonName);
                    if (null != onAddressAreaSelectedInterface) {
                        onAddressAreaSelectedInterface.onAddressAreaSelected(customerAddressItemModel);
                    }
                    // The names and IDs are taken from the wheel's model as they are. Once cityID
                    // is non-zero, onResume stops copying resolved IDs into these fields.
                    provinceName = customerAddressItemModel.provinceName;
                    cityName = customerAddressItemModel.cityName;
                    cantonName = customerAddressItemModel.cantonName;
                    provinceID = customerAddressItemModel.provinceID;
                    cityID = customerAddressItemModel.cityID;
                    cantonID = customerAddressItemModel.cantonID;
                    removeChildDialogView(ADDITION_INFO_POP_LAYOUT);
                }
            });
            dialogView = addPopView;
        }
        return dialogView;
    }

    public void setOnAddressAreaSelectedInterface(OnAddressAreaSelectedListener onAddressAreaSelectedInterface) {
        this.onAddressAreaSelectedInterface = onAddressAreaSelectedInterface;
    }

    /**
     * Removes the dialog fragment by tag from getFragmentManager, the same manager
     * addChildDialogView shows it in.
     */
    public void removeChildDialogView(String tag) {
        CtripFragmentExchangeController.removeFragment(getFragmentManager(), tag);
    }

    /**
     * Shows a CUSTOMER-type dialog with this fragment as its callback, which is how
     * getCustomerView receives the tag as its flag.
     */
    protected void addChildDialogView(String tag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, tag);
        builder.setTag(tag);
        CtripDialogExchangeModel exchangeModel = builder.creat();
        CtripDialogManager.showDialogFragment(getFragmentManager(), exchangeModel, this, (CtripBaseActivity) getActivity());
    }

    protected void modifyEditTitleAndValueStyle(CtripEditableInfoBar edit) {
        // Does nothing for a null bar; otherwise it applies a fixed title and value style pair.
        if (null != edit) edit.setTitleAndValueStyle(1510605051, 1510605052);
    }
}

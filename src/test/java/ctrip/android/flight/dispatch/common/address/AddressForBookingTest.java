/*
 * Tests the booking delivery section's address handling end to end. It covers the inline form
 * shown when the book is empty and its validation messages. It also covers picking from the
 * saved-address list, the RN edit page's delete and save callbacks, the fallback from eSFExpress
 * for an address it does not serve, and the chained region wheels. Each test builds a fresh
 * BookingSection, may save addresses first, opens it, then checks the screens and the address
 * manager. The RN page is switched on by a system property that the @After method clears.
 */
package ctrip.android.flight.dispatch.common.address;

import static ctrip.android.flight.dispatch.common.BookingSection.idle;
import static ctrip.android.flight.dispatch.common.BookingSection.later;
import static ctrip.android.flight.dispatch.common.BookingSection.tap;
import static ctrip.android.flight.dispatch.common.BookingSection.tapText;
import static ctrip.android.flight.dispatch.common.BookingSection.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.flight.component.hybrid.rn.container.FlightRNFloatLayerActivity;
import ctrip.android.flight.dispatch.R;
import ctrip.android.flight.dispatch.common.BookingSection;
import ctrip.android.flight.dispatch.common.view.FlightProvinceWheelView;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.view.common.widget.provincewheel.WheelView;
import ctrip.android.personinfo.address.CtripAddressManager;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.android.personinfo.address.view.OnAddressOperateInterface;

@RunWith(RobolectricTestRunner.class)
public class AddressForBookingTest {
    private static final int LIST_VIEW = R.id.address_list_view;
    /**
     * A view id inside each list row; tapping it starts editing that row's address.
     */
    private static final int ROW_EDIT = 0x5b060001;

    /**
     * Collects what the section hands to onAddressAddClicked. The edit and delete callbacks are
     * not checked.
     */
    private final List<CustomerAddressItemModel> added = new ArrayList<>();
    private final OnAddressOperateInterface bookingPage = new OnAddressOperateInterface() {
        @Override
        public void onAddressAddClicked(CustomerAddressItemModel address) {
            added.add(address);
        }

        @Override
        public void onAddressEditClicked(CustomerAddressItemModel address) {
        }

        @Override
        public void onAddressDelectClicked(int inforID) {
        }
    };

    @After
    public void switchRnOff() {
        // Clearing the property after every test keeps the RN page off for the next test.
        System.clearProperty("flight.ab.rnAddressEdit");
    }

    /**
     * A form field is either a CtripEditableInfoBar or a plain EditText; any other view fails the
     * cast.
     */
    private static void type(View form, int id, String text) {
        View bar = form.findViewById(id);
        if (bar instanceof CtripEditableInfoBar) {
            ((CtripEditableInfoBar) bar).setEditorText(text);
        } else {
            ((EditText) bar).setText(text);
        }
    }

    private static void swipe(WheelView wheel, int steps) {
        // The same 40dp as WheelView's item height, but not rounded.
        float itemHeight = 40 * wheel.getResources().getDisplayMetrics().density;
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 300, 0));
        // Moving one pixel beyond steps item heights keeps the truncating division from falling
        // one short: for one step with density 2, 81px / 80 gives 1.
        wheel.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 0, 300 - steps * itemHeight - 1, 0));
        // Up ends the drag, which makes the wheel send its finished notice.
        wheel.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 300 - steps * itemHeight - 1, 0));
    }

    private static String addressRow(BookingSection booking) {
        return texts(booking.view(R.id.flight_dispatch_address_layout));
    }

    private static ListView openList(BookingSection booking) {
        // Tapping the address row opens the list page, found afterwards under the tag
        // AddressListForFlight.
        tap(booking.view(R.id.flight_dispatch_address_layout));
        return booking.page("AddressListForFlight").getView().findViewById(LIST_VIEW);
    }

    private static void pick(ListView list, int row) {
        // The wait before the click avoids a double-click refusal. The idle and wait after it let
        // the list page close and its animation end.
        later();
        list.performItemClick(list.getChildAt(row), row, row);
        idle();
        later();
    }

    @Test
    public void addsTheFirstAddressThroughTheInlineForm() {
        BookingSection booking = new BookingSection();
        booking.open();
        // The inline form is found in the section's child manager under its class name as the tag.
        AddressEditForDispatch form = (AddressEditForDispatch) booking.section.getChildFragmentManager()
                .findFragmentByTag(AddressEditForDispatch.class.getName());
        View view = form.getView();
        // The bundle's phone 13800138000 is prefilled in 3-4-4 groups.
        assertEquals("138 0013 8000", ((CtripEditableInfoBar) view.findViewById(R.id.edit_phone)).getEditorText());

        // Submitting with no recipient shows the alert and adds nothing.
        booking.section.sendAddAddress(bookingPage);
        idle();
        assertTrue(texts(booking.dialog("alert_other")).contains("请填写收件人"));
        assertTrue(added.isEmpty());

        type(view, R.id.edit_receiver, "张三");
        // Opens the region picker. Confirming at once takes the wheels' initial choice, which the
        // next assertion reads as 北京北京东城区.
        tap(view.findViewById(R.id.select_area_layout));
        tapText(booking.dialog("addition_info_layout"), "确定");
        // Lets the picker dialog close before typing goes on.
        later();
        type(view, R.id.edit_address, "人民路1号");
        assertTrue(texts(view).contains("北京北京东城区"));
        booking.section.sendAddAddress(bookingPage);
        idle();

        assertEquals(1, added.size());
        assertEquals("张三", added.get(0).recipient);
        assertEquals("东城区", added.get(0).cantonName);
        // The new address is also stored in the manager under the same inforID.
        assertEquals(1, CtripAddressManager.getInstance().getAddressList().size());
        assertEquals(added.get(0).inforID, CtripAddressManager.getInstance().getAddressList().get(0).inforID);
    }

    @Test
    public void formReportsTheBookingPhoneMessageAndAMissingRegion() {
        BookingSection booking = new BookingSection();
        booking.open();
        View view = booking.section.getChildFragmentManager().findFragmentByTag(AddressEditForDispatch.class.getName()).getView();
        type(view, R.id.edit_receiver, "张三");
        type(view, R.id.edit_address, "人民路1号");
        booking.section.sendAddAddress(bookingPage);
        idle();
        assertTrue(texts(booking.dialog("alert_other")).contains("请选择所在地区"));

        // The region is still unset here, yet the phone message is the one shown. The phone is
        // therefore checked before the region, and with the booking page's own string.
        type(view, R.id.edit_phone, "12345");
        booking.section.sendAddAddress(bookingPage);
        idle();
        String bookingPhoneMessage = booking.host.getString(R.string.flight_booking_mobile_invalid);
        assertTrue(texts(booking.dialog("alert_other")).contains(bookingPhoneMessage));
        assertTrue(added.isEmpty());
    }

    @Test
    public void picksASavedAddressFromTheList() {
        BookingSection booking = new BookingSection();
        booking.saveAddress("张三", "13800138000", "北京", "北京", "东城区", "人民路1号");
        booking.saveAddress("李四", "13900139000", "上海", "上海", "浦东新区", "世纪大道2号");
        booking.open();
        ListView list = openList(booking);
        // One row for each saved address.
        assertEquals(2, list.getChildCount());

        // Picking the second row, 李四, closes the list page and fills the address row.
        pick(list, 1);

        assertNull(booking.page("AddressListForFlight"));
        // The row shows "name (grouped phone)", then a line break, then province, city, district
        // and street run together.
        assertTrue(addressRow(booking).contains("李四 (139 0013 9000)\n上海上海浦东新区世纪大道2号"));
    }

    @Test
    public void deletingTheChosenAddressOnTheRnPageClearsTheRow() {
        BookingSection booking = new BookingSection();
        booking.saveAddress("张三", "13800138000", "北京", "北京", "东城区", "人民路1号");
        booking.open();
        pick(openList(booking), 0);
        assertTrue(addressRow(booking).contains("张三"));

        // From here on, tapping a row's edit control starts the RN float-layer activity instead of
        // the native form.
        System.setProperty("flight.ab.rnAddressEdit", "true");
        ListView list = openList(booking);
        tap(list.getChildAt(0).findViewById(ROW_EDIT));
        Intent rnPage = shadowOf(booking.host).getNextStartedActivity();
        assertEquals(FlightRNFloatLayerActivity.class.getName(), rnPage.getComponent().getClassName());
        assertTrue(rnPage.getStringExtra("CRN_URL").length() > 0);

        final List<Object> answers = new ArrayList<>();
        // Plays the RN page calling native to delete infoID 1, the first address saved after the
        // reset. The callback must answer exactly once.
        FlightRNFloatLayerActivity.callNativeMethod("flight_rn_delete_delivery_address", "{\"infoID\":1}", args -> answers.add(args[0]));
        idle();

        assertEquals(1, answers.size());
        assertTrue(CtripAddressManager.getInstance().getAddressList().isEmpty());
        // Deleting the chosen address also clears it from the booking row.
        assertFalse(addressRow(booking).contains("张三"));
    }

    @Test
    public void rnSaveCallSetsTheEditedAddress() {
        BookingSection booking = new BookingSection();
        booking.saveAddress("李四", "13900139000", "上海", "上海", "浦东新区", "世纪大道2号");
        booking.open();
        System.setProperty("flight.ab.rnAddressEdit", "true");
        tap(openList(booking).getChildAt(0).findViewById(ROW_EDIT));

        // Saves with the same inforID 1 but a new district and street; no callback is passed.
        FlightRNFloatLayerActivity.callNativeMethod("flight_rn_save_delivery_address",
                "{\"inforID\":1,\"recipient\":\"李四\",\"mobilephone\":\"13900139000\",\"provinceName\":\"上海\","
                        + "\"cityName\":\"上海\",\"cantonName\":\"徐汇区\",\"address\":\"漕溪北路3号\"}", null);
        idle();

        // The one save closes the list page, updates the row and changes the stored address.
        assertNull(booking.page("AddressListForFlight"));
        assertTrue(addressRow(booking).contains("上海上海徐汇区漕溪北路3号"));
        assertEquals("漕溪北路3号", CtripAddressManager.getInstance().getAddressList().get(0).address);
    }

    @Test
    public void anAddressSfDoesNotServeSwitchesTheTypeWithTheTip() {
        BookingSection booking = new BookingSection();
        booking.saveAddress("王五", "13700137000", "广东", "珠海", "香洲区", "情侣路4号");
        // eSFExpress is offered with an address check and the same date window as express, and it
        // starts as the chosen type.
        booking.content.isSupportedForSF = true;
        booking.content.sfAddressModel.needCheckAddressValid = true;
        booking.content.expressStartDateMap.put(EFlightDeliveryType.eSFExpress, booking.content.expressStartDateMap.get(EFlightDeliveryType.eExpress));
        booking.content.expressEndDateMap.put(EFlightDeliveryType.eSFExpress, booking.content.expressEndDateMap.get(EFlightDeliveryType.eExpress));
        booking.dispatch.selectDispatchType = EFlightDeliveryType.eSFExpress;
        booking.open();
        tap(booking.view(R.id.rb_flight_invoice_type_first));

        pick(openList(booking), 0);

        // For this address in 广东 珠海 the section falls back to eExpress and opens the tip dialog.
        assertEquals(EFlightDeliveryType.eExpress, booking.dispatch.selectDispatchType);
        View tip = booking.dialog("TAG_OVER_PRICE_DIALOG");
        assertNotNull(tip);
        assertTrue(texts(tip).contains("您选择的配送地址不在顺丰快递的配送范围，已为您更改为"));

        tapText(tip, "知道了");
        // Once the tip is dismissed, the type row shows express with its price.
        assertTrue(texts(booking.view(R.id.flight_dev_type_layout)).contains("|快递 ¥10|"));
    }

    @Test
    public void regionWheelChainsProvinceCityAndDistrict() {
        BookingSection booking = new BookingSection();
        // Starts at 广东 / 深圳 / 南山区. Each wheel's items depend on the wheel to its left.
        FlightProvinceWheelView wheels = new FlightProvinceWheelView(booking.host, "广东", "深圳", "南山区");
        final List<CustomerAddressItemModel> chosen = new ArrayList<>();
        wheels.setClickInterface(new FlightProvinceWheelView.ClickInterface() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onAddressSelected(CustomerAddressItemModel model) {
                chosen.add(model);
            }
        });
        WheelView province = wheels.findViewById(R.id.flight_province);
        WheelView city = wheels.findViewById(R.id.flight_city);
        WheelView district = wheels.findViewById(R.id.flight_canton);
        assertTrue(texts(city).contains("深圳") && texts(district).contains("南山区"));

        // Rows above index 0 are blank plain views, so a text starting with "南京|" means the city
        // wheel is back at its first item. The province step reset city and district.
        swipe(province, 1);
        assertTrue(texts(city).startsWith("南京|"));
        assertTrue(texts(district).startsWith("玄武区|"));
        // Moving the city on by one resets the district to that city's first entry.
        swipe(city, 1);
        assertTrue(texts(district).startsWith("姑苏区|"));

        // Confirming hands back one model that joins the three wheels' current names and ids.
        tap(wheels.findViewById(R.id.flight_btn_province_selector_ok));
        later();
        assertEquals(1, chosen.size());
        assertEquals("江苏苏州姑苏区", chosen.get(0).provinceName + chosen.get(0).cityName + chosen.get(0).cantonName);
        // Each level carries a positive id as well as its name.
        assertTrue(chosen.get(0).provinceID > 0 && chosen.get(0).cityID > 0 && chosen.get(0).cantonID > 0);
    }
}

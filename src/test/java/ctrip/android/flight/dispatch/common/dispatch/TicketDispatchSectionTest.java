/*
 * Robolectric tests for the change-ticket and return-ticket delivery sections. They check which
 * rows the sections show, what address text they render and what checkDispatchData returns. setUp
 * clears the fake BookingServer and the address manager, then builds a fresh CtripBaseActivity.
 * Each test builds its arguments with booking(), attaches the section with show(), drives it
 * through its visibility setters or the address list and edit pages, and reads rows through
 * value(). Addresses seeded with "AddAddress" are the ones the address list offers and
 * "GetAddressList" returns. A section's view exists only after show(), and every click is followed
 * by idle() so that posted fragment work has run before the asserts.
 */
package ctrip.android.flight.dispatch.common.dispatch;

import static ctrip.android.flight.dispatch.common.BookingSection.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.CtripInfoBar;
import ctrip.android.flight.dispatch.R;
import ctrip.android.flight.order.common.model.DispatchImportContentModel;
import ctrip.android.flight.order.common.model.DispatchModel;
import ctrip.android.flight.order.common.model.FlightInvoiceTitleViewModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.personinfo.address.CtripAddressManager;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.business.server.BookingServer;

@RunWith(RobolectricTestRunner.class)
public class TicketDispatchSectionTest {
    private static final int ADDRESS_MISSING = 0x3109028b;
    private CtripBaseActivity activity;

    @Before
    public void setUp() {
        // Both stores are static, so without these resets addresses from an earlier test would
        // stay in the list and change what position 0 is.
        BookingServer.reset();
        CtripAddressManager.reset();
        // setup() runs the activity through create, start and resume, so its fragment manager can
        // commit at once.
        activity = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
    }

    /**
     * Only id, recipient and mobile vary; the area names are fixed, so every expected row ends in
     * the same address line. The last test shows that an inforID of 0 leaves the address row
     * blank.
     */
    private static CustomerAddressItemModel address(int id, String recipient, String mobile) {
        CustomerAddressItemModel address = new CustomerAddressItemModel();
        address.inforID = id;
        address.recipient = recipient;
        address.mobilephone = mobile;
        address.provinceName = "上海";
        address.cityName = "上海市";
        address.cantonName = "浦东新区";
        address.address = "世纪大道100号";
        return address;
    }

    /** The booking that the change or return page hands to the section: express only, the passenger's title. */
    private static Bundle booking(CustomerAddressItemModel chosen) {
        // Express is the only delivery allowed here, which matches the eExpress type chosen below.
        DispatchImportContentModel importModel = new DispatchImportContentModel();
        importModel.isSupportedForEMS = true;
        DispatchModel dispatchModel = new DispatchModel();
        dispatchModel.dispatchPageType = 1;
        dispatchModel.selectDispatchType = EFlightDeliveryType.eExpress;
        // With null the model keeps its default express address, so the section starts with none
        // chosen and checkDispatchData reports ADDRESS_MISSING.
        if (chosen != null) {
            dispatchModel.selectExpressAddressModel = chosen;
        }
        // The merged title is also added to invoiceTitleList, so the title row has one personal
        // entry to show.
        dispatchModel.invoiceInfoViewModel.mergeTitleModel =
                new FlightInvoiceTitleViewModel(FlightInvoiceTitleViewModel.TITLE_TYPE_PERSONAL, "张三");
        dispatchModel.invoiceInfoViewModel.invoiceTitleList.add(dispatchModel.invoiceInfoViewModel.mergeTitleModel);
        Bundle args = new Bundle();
        args.putSerializable("DISPATCH_MODEL", dispatchModel);
        args.putSerializable("DISPATCH_IMPORT_CONTENT_MODEL", importModel);
        args.putBoolean("SUPPORT_INVOICE", true);
        args.putString("DISPATCH_PHONENUM", "13812345678");
        return args;
    }

    /**
     * commitNow adds the section synchronously under the tag "section", and idle() then runs
     * whatever its start posted. The same instance is returned so it can be chained with
     * newInstance.
     */
    private <T extends DispatchFlightFragment> T show(T section) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, section, "section").commitNow();
        idle();
        return section;
    }

    private static void idle() {
        // Advancing the main looper clock by one second also runs delayed posts that fall due
        // within that time, not only immediate ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String value(View root, int id) {
        // Throws ClassCastException if the id is not a CtripInfoBar.
        return ((CtripInfoBar) root.findViewById(id)).getmValueText().getText().toString();
    }

    /**
     * Depth-first in child order; returns the first ListView found, or null if the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void changeTicketSectionShowsItsRowsAndTakesAnAddressFromTheList() throws Exception {
        // One stored address gives the address list exactly one entry at position 0 to click.
        JSONObject request = new JSONObject();
        request.put("address", JSON.toJSON(address(0, "李四", "13900001111")));
        BookingServer.handle("AddAddress", request);
        DispatchFragmentForChangeTicket section = show(DispatchFragmentForChangeTicket.newInstance(booking(null)));

        section.setVisibilities4ChangeTicket(0, "EMS", 2);
        View root = section.getView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.dispatch_select_type).getVisibility());
        assertEquals("免费快递\n发票将于两个工作日内寄出", value(root, R.id.dispatch_select_type));
        assertEquals(View.VISIBLE, root.findViewById(R.id.dispatch_select_post_layout).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.invoice_title_id).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.invoice_type_id).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.dispatch_select_air_layout).getVisibility());
        section.setVisibilities4ChangeTicket(0, "EMS", 0);
        assertEquals(View.GONE, root.findViewById(R.id.invoice_title_id).getVisibility());

        // No address was given in booking(null), so the check fails with the missing-address id
        // rather than -1.
        assertEquals(ADDRESS_MISSING, section.checkDispatchData());
        assertEquals("请选择配送地址", activity.getString(section.checkDispatchData()));

        // The click opens the AddressListForFlight page, and idle() lets that transaction commit
        // before the lookup.
        root.findViewById(R.id.dispatch_select_post_layout).performClick();
        idle();
        ListView list = findList(activity.getSupportFragmentManager().findFragmentByTag("AddressListForFlight").getView());
        // The adapter builds a fresh row view for position 0, so the click does not depend on the
        // list having laid out its children.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        // Choosing an entry removes the list page again.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AddressListForFlight"));
        // The row renders as "recipient (mobile)" on the first line and province, city, district
        // and street joined on the second.
        assertEquals("李四 (13900001111)\n上海上海市浦东新区世纪大道100号", value(root, R.id.dispatch_select_post_layout));
        // -1 means every dispatch check passed.
        assertEquals(-1, section.checkDispatchData());
    }

    @Test
    public void returnTicketSectionAlwaysShowsTheTitlesAndPassesWithAnAddress() {
        // The return-ticket section gets its address in the booking, so it passes without a trip
        // through the list.
        DispatchFragmentForReturnTicket section = show(DispatchFragmentForReturnTicket.newInstance(booking(address(7, "赵六", "13700002222"))));

        // Unlike the change-ticket setter this one takes no third argument, and the title row
        // stays visible.
        section.setVisibilities4ReturnTicket(0, "EMS");
        View root = section.getView();
        assertEquals("免费快递\n发票将于两个工作日内寄出", value(root, R.id.dispatch_select_type));
        assertEquals(View.VISIBLE, root.findViewById(R.id.invoice_title_id).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.invoice_type_id).getVisibility());
        assertEquals("赵六 (13700002222)\n上海上海市浦东新区世纪大道100号", value(root, R.id.dispatch_select_post_layout));
        assertEquals(-1, section.checkDispatchData());
    }

    @Test
    public void anAddressEditedWithoutANewAreaKeepsItsAreaIds() throws Exception {
        JSONObject request = new JSONObject();
        request.put("address", JSON.toJSON(address(0, "李四", "13900001111")));
        BookingServer.handle("AddAddress", request);
        DispatchFragmentForReturnTicket section = show(DispatchFragmentForReturnTicket.newInstance(booking(address(1, "李四", "13900001111"))));
        // Opens the AddressEditForFlight page for the chosen address; tapText then presses its
        // save label.
        section.go2AddressEdit();
        idle();
        tapText(activity.getSupportFragmentManager().findFragmentByTag("AddressEditForFlight").getView(), activity.getString(R.string.address_edit_save));

        assertNull(activity.getSupportFragmentManager().findFragmentByTag("AddressEditForFlight"));
        // Reads the first record of the server's address list after the save.
        JSONObject saved = BookingServer.handle("GetAddressList", new JSONObject()).getJSONArray("addressList").getJSONObject(0);
        assertEquals(2, saved.getIntValue("provinceID"));
        assertEquals(2, saved.getIntValue("cityID"));
        assertEquals(203, saved.getIntValue("cantonID"));
    }

    @Test
    public void theAddressRowLeavesOutWhatTheAddressLacks() {
        // Built without an address so that each case below only sets selectExpressAddressModel and
        // redraws.
        DispatchFragmentForChangeTicket section = show(DispatchFragmentForChangeTicket.newInstance(booking(null)));
        DispatchModel model = section.getInvoiceDispatchModel();

        // An empty mobile drops the parenthesised part entirely: "王五" followed by the address
        // line.
        model.selectExpressAddressModel = address(3, "王五", "");
        section.refreshDispatchDetailShow();
        assertEquals("王五\n上海上海市浦东新区世纪大道100号", value(section.getView(), R.id.dispatch_select_post_layout));

        // An empty recipient keeps the space before the parentheses: " (13900001111)".
        model.selectExpressAddressModel = address(3, "", "13900001111");
        section.refreshDispatchDetailShow();
        assertEquals(" (13900001111)\n上海上海市浦东新区世纪大道100号", value(section.getView(), R.id.dispatch_select_post_layout));

        // A model with an inforID but no names or area at all renders as an empty row.
        CustomerAddressItemModel bare = new CustomerAddressItemModel();
        bare.inforID = 3;
        model.selectExpressAddressModel = bare;
        section.refreshDispatchDetailShow();
        assertEquals("", value(section.getView(), R.id.dispatch_select_post_layout));

        // A complete address with inforID 0 also renders empty, so the id alone decides whether
        // the row shows anything.
        model.selectExpressAddressModel = address(0, "王五", "13900001111");
        section.refreshDispatchDetailShow();
        assertEquals("", value(section.getView(), R.id.dispatch_select_post_layout));
    }
}

/*
 * Opens the invoice title list through the Bus route the booking page uses, passing a callback
 * that records what the list hands back. The tests also drive the title editor, an activity the
 * list starts for result. Each test builds the editor from the recorded intent, fills it in,
 * confirms it, and passes its result back to the list by hand. Saved titles come from
 * CommonInfoSender, and the tests read rows and texts from the list's view.
 */
package ctrip.android.flight.dispatch.common.dispatch;

import static ctrip.android.flight.dispatch.common.BookingSection.idle;
import static ctrip.android.flight.dispatch.common.BookingSection.later;
import static ctrip.android.flight.dispatch.common.BookingSection.tap;
import static ctrip.android.flight.dispatch.common.BookingSection.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.bus.Bus;
import ctrip.android.flight.dispatch.R;
import ctrip.android.flight.dispatch.common.BookingSection;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightDispatchProxyInterface;
import ctrip.android.personinfo.CommonInfoSender;
import ctrip.android.personinfo.invoice.model.InvoiceTitleManagerCacheBean;
import ctrip.business.userinfo.CustomerUserInvoiceModel;

@RunWith(RobolectricTestRunner.class)
public class InvoiceTitleListTest {
    /**
     * JUnit builds one instance per test, so each test gets a new host and an empty record.
     */
    private final BookingSection booking = new BookingSection();
    /**
     * Callback results are kept in call order, so tests can check both which calls came and in
     * what sequence. Tax-number association is not recorded.
     */
    private final List<String> handedBack = new ArrayList<>();
    private final FlightDispatchProxyInterface.InvoiceTitleSelectInterface bookingPage = new FlightDispatchProxyInterface.InvoiceTitleSelectInterface() {
        @Override
        public void onTitleSelected(String title, String taxNO, long invoiceInfoID) {
            handedBack.add("selected " + title + " " + taxNO + " " + invoiceInfoID);
        }

        @Override
        public void onTitleEdited(String lastTitle, String invoiceTitle, String taxNO) {
            handedBack.add("edited " + lastTitle + " -> " + invoiceTitle);
        }

        @Override
        public void onTitleTaxNOAssociated(String taxNO) {
        }
    };

    /**
     * Saves a title through the same sender the list reads from, then idles so the save is done
     * before any list is opened.
     */
    private static void saveTitle(String title, String taxNumber) {
        CustomerUserInvoiceModel invoice = new CustomerUserInvoiceModel();
        invoice.title = title;
        invoice.taxpayerNumber = taxNumber;
        CommonInfoSender.getInstance().sendAddInvoiceTitle(new InvoiceTitleManagerCacheBean(), invoice, null);
        idle();
    }

    /**
     * The show type travels as the enum's ordinal, the title data is empty and the dispatch type
     * is 1. The list page is then looked up on the host by its tag.
     */
    private FlightInvoiceTitleListFragment openList(FlightInvoiceTitleListFragment.ShowType showType) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_of_show_type", showType.ordinal());
        bundle.putString("key_of_title_data", "");
        bundle.putString("key_of_title_type_data", "");
        bundle.putInt("key_of_dispatch_type", 1);
        Bus.callData(booking.host, "flightDispatch/goFlightInvoiceTitleListFrgt", bundle, bookingPage);
        idle();
        return (FlightInvoiceTitleListFragment) booking.page("FlightInvoiceTitleListFragment");
    }

    /** Opens the editor the list started, as the system would. */
    private FlightInvoiceTitleEditActivity openEditor() {
        // Takes the next start-for-result request off the host's queue, so each call uses up one
        // request.
        Intent intent = shadowOf(booking.host).getNextStartedActivityForResult().intent;
        FlightInvoiceTitleEditActivity editor = Robolectric.buildActivity(FlightInvoiceTitleEditActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    /** Runs the editor the list started and hands its result to the list as the host page does. */
    private FlightInvoiceTitleEditActivity runEditor(FlightInvoiceTitleListFragment list, String title, String taxNumber) {
        return runEditor(list, openEditor(), title, taxNumber);
    }

    /**
     * Fills both fields and taps OK. The editor finishes only when it accepts the input, and only
     * then is its result handed to the list with request code 17. A refused title leaves the list
     * untouched.
     */
    private FlightInvoiceTitleEditActivity runEditor(FlightInvoiceTitleListFragment list, FlightInvoiceTitleEditActivity editor, String title, String taxNumber) {
        ((CtripEditableInfoBar) editor.findViewById(R.id.flight_input_invoice_title)).setEditorText(title);
        ((CtripEditableInfoBar) editor.findViewById(R.id.flight_input_invoice_taxpayer_number)).setEditorText(taxNumber);
        tap(editor.findViewById(R.id.flight_edit_invoice_ok_btn));
        if (editor.isFinishing()) {
            list.receiveActivityResult(17, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            later();
        }
        return editor;
    }

    private static ListView rows(FlightInvoiceTitleListFragment list) {
        return list.getView().findViewById(R.id.flight_invoice_title_list);
    }

    @Test
    public void theBusOpensTheListWithTheTravellersTitles() {
        saveTitle("上海某某科技有限公司", "91310000MA1FL0XX1X");
        FlightInvoiceTitleListFragment list = openList(FlightInvoiceTitleListFragment.ShowType.SELECT);
        assertTrue(texts(list.getView()).contains("上海某某科技有限公司"));
    }

    @Test
    public void aTitleAddedInTheEditorAppearsInTheList() {
        FlightInvoiceTitleListFragment list = openList(FlightInvoiceTitleListFragment.ShowType.EDIT);
        // An account with no saved titles shows the no-titles text.
        assertTrue(texts(list.getView()).contains("暂无常用发票抬头"));
        tap(list.getView().findViewById(R.id.flight_invoice_add_title));
        FlightInvoiceTitleEditActivity editor = openEditor();
        CtripEditableInfoBar title = editor.findViewById(R.id.flight_input_invoice_title);
        // typed angle brackets are taken out and leave no tip
        title.setEditorText("北京<某某>旅行社有限公司");
        assertEquals("北京某某旅行社有限公司", title.getEditorText());
        assertNotEquals(View.VISIBLE, editor.findViewById(R.id.flight_invoice_title_error_tip).getVisibility());
        assertTrue(editor.findViewById(R.id.flight_edit_invoice_ok_btn).isEnabled());

        // Confirming adds the title, after which the list shows exactly one row.
        runEditor(list, editor, "北京某某旅行社有限公司", "91110000MA00ABCD1E");

        assertTrue(texts(list.getView()).contains("北京某某旅行社有限公司"));
        assertEquals(1, rows(list).getChildCount());
    }

    @Test
    public void editingATitleOpensItInTheEditorAndHandsTheNewTitleBack() {
        saveTitle("上海某某科技", "91310000MA1FL0XX1X");
        FlightInvoiceTitleListFragment list = openList(FlightInvoiceTitleListFragment.ShowType.SELECT);
        tap(rows(list).getChildAt(0).findViewById(R.id.flight_invoice_item_edit));

        // The editor opens already filled with the saved title and tax number.
        FlightInvoiceTitleEditActivity editor = openEditor();
        assertEquals("上海某某科技", ((CtripEditableInfoBar) editor.findViewById(R.id.flight_input_invoice_title)).getEditorText());
        assertEquals("91310000MA1FL0XX1X", ((CtripEditableInfoBar) editor.findViewById(R.id.flight_input_invoice_taxpayer_number)).getEditorText());
        runEditor(list, editor, "上海某某科技有限公司", "91310000MA1FL0XX1X");

        // Editing produces two callbacks, in this order: the new title selected with its saved id
        // 1, then the change from the old title to the new one. The list closes afterwards.
        assertEquals("selected 上海某某科技有限公司 91310000MA1FL0XX1X 1", handedBack.get(0));
        assertEquals("edited 上海某某科技 -> 上海某某科技有限公司", handedBack.get(1));
        assertNull(booking.page("FlightInvoiceTitleListFragment"));
    }

    @Test
    public void selectingATitleHandsTitleAndTaxNumberToTheBookingPage() {
        saveTitle("上海某某科技有限公司", "91310000MA1FL0XX1X");
        FlightInvoiceTitleListFragment list = openList(FlightInvoiceTitleListFragment.ShowType.SELECT);
        later();
        // Picking the row hands back the title, the tax number and id 1, and closes the list.
        rows(list).performItemClick(rows(list).getChildAt(0), 0, 0);
        later();
        assertEquals("selected 上海某某科技有限公司 91310000MA1FL0XX1X 1", handedBack.get(0));
        assertNull(booking.page("FlightInvoiceTitleListFragment"));
    }

    @Test
    public void theEditorRefusesTitlesItsRulesForbid() {
        FlightInvoiceTitleListFragment list = openList(FlightInvoiceTitleListFragment.ShowType.SELECT);
        tap(list.getView().findViewById(R.id.flight_invoice_add_title));
        // Each pair holds a refused title and the exact tip the editor shows for it. The spaced
        // word gets the same tip as the word written without the space, and the last case gets the
        // general tip.
        String[][] cases = {
                {"12345", "请填写正确的发票抬头，内容不可为纯数字"},
                {"公 司", "请填写正确的发票抬头，内容不可为公司"},
                {"机票款", "请填写正确的发票抬头，内容不可为机票款"},
                {"某某公司<>@", "请填写正确的发票抬头"}};
        // For each case the editor stays open, shows the tip and disables OK. Any further started
        // request is taken off the queue before add is tapped again, so the next openEditor reads
        // the editor that tap starts.
        for (String[] refused : cases) {
            FlightInvoiceTitleEditActivity editor = runEditor(list, refused[0], "");
            assertFalse(refused[0], editor.isFinishing());
            TextView tip = editor.findViewById(R.id.flight_invoice_title_error_tip);
            assertEquals(refused[0], refused[1], tip.getText().toString());
            assertFalse(editor.findViewById(R.id.flight_edit_invoice_ok_btn).isEnabled());
            shadowOf(booking.host).getNextStartedActivityForResult();
            tap(list.getView().findViewById(R.id.flight_invoice_add_title));
        }
        // No refused title reaches the booking page.
        assertTrue(handedBack.isEmpty());
    }
}

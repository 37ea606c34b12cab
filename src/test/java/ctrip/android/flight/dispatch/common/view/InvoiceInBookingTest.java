/*
 * Robolectric tests for the invoice part of the booking section, driven through the shared
 * BookingSection helper. saveTitle stores invoice titles through CommonInfoSender, so the title
 * list page has entries to choose from. Tests tap the invoice type radios, choose or edit titles,
 * and then call the section's check methods, where -1 means passed. Switches on booking.dispatch
 * are set before booking.open(), as the suggestion and invalid-number tests do. The last test
 * checks the title and tax-number rules on an InvoiceInfoViewModel alone.
 */
package ctrip.android.flight.dispatch.common.view;

import static ctrip.android.flight.dispatch.common.BookingSection.idle;
import static ctrip.android.flight.dispatch.common.BookingSection.later;
import static ctrip.android.flight.dispatch.common.BookingSection.tap;
import static ctrip.android.flight.dispatch.common.BookingSection.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.flight.dispatch.R;
import ctrip.android.flight.dispatch.common.BookingSection;
import ctrip.android.flight.dispatch.common.dispatch.FlightInvoiceTitleListFragment;
import ctrip.android.flight.order.common.model.FlightInvoiceTitleViewModel;
import ctrip.android.flight.order.common.model.InvoiceInfoViewModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightDispatchProxyInterface;
import ctrip.android.flight.util.FlightUtil;
import ctrip.android.personinfo.CommonInfoSender;
import ctrip.android.personinfo.invoice.model.InvoiceTitleManagerCacheBean;
import ctrip.business.userinfo.CustomerUserInvoiceModel;

@RunWith(RobolectricTestRunner.class)
public class InvoiceInBookingTest {
    /**
     * Raw view ids used as the tests use them: COMPANY picks the company type, TITLE_BAR opens the
     * title list, and the others are the title editor, its error tip, the tax number editor and
     * its suggestion panel.
     */
    private static final int COMPANY = 0x5f070162;
    private static final int TITLE_BAR = 0x5b060061;
    private static final int TITLE_EDIT = 0x5b06005f;
    private static final int TITLE_ERROR = 0x5b060060;
    private static final int TAX_NO_EDIT = 0x5b060063;
    private static final int TAX_NO_SUGGESTION = 0x5b060064;

    /**
     * JUnit makes a new test instance for each method, so every test gets its own BookingSection.
     */
    private final BookingSection booking = new BookingSection();

    /**
     * taxpayerNumber2 is the number the suggestion panel later offers. idle() lets the send finish
     * before the section opens and loads the list.
     */
    private static void saveTitle(String title, String taxNumber, String suggestedTaxNumber) {
        CustomerUserInvoiceModel invoice = new CustomerUserInvoiceModel();
        invoice.title = title;
        invoice.taxpayerNumber = taxNumber;
        invoice.taxpayerNumber2 = suggestedTaxNumber;
        CommonInfoSender.getInstance().sendAddInvoiceTitle(new InvoiceTitleManagerCacheBean(), invoice, null);
        idle();
    }

    /** Picks the company type, opens the title list from the row and chooses its first title. */
    private void chooseCompanyTitleFromList() {
        tap(booking.view(COMPANY));
        tap(booking.view(TITLE_BAR));
        // The list is looked up first, then later() is called before getChildAt(0), so the row
        // views exist when the click is made.
        ListView list = booking.page("FlightInvoiceTitleListFragment").getView().findViewById(R.id.flight_invoice_title_list);
        later();
        list.performItemClick(list.getChildAt(0), 0, 0);
        later();
    }

    /**
     * Depth-first search for the first Button whose label starts with the prefix; returns null if
     * there is none.
     */
    private static Button button(View root, String startsWith) {
        if (root instanceof Button && ((Button) root).getText().toString().startsWith(startsWith)) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), startsWith);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void switchingTheInvoiceTypeShowsAndHidesTheEmailRow() {
        booking.open();
        View email = booking.view(R.id.flight_dispatch_email_layout);
        // The second type shows the email row and the first hides it again, while the title group
        // stays visible for both.
        tap(booking.view(R.id.rb_flight_invoice_type_second));
        assertEquals(View.VISIBLE, email.getVisibility());
        assertEquals(View.VISIBLE, booking.view(R.id.flight_invoice_title_group).getVisibility());
        tap(booking.view(R.id.rb_flight_invoice_type_first));
        assertEquals(View.GONE, email.getVisibility());
        assertEquals(View.VISIBLE, booking.view(R.id.flight_invoice_title_group).getVisibility());
    }

    @Test
    public void aCompanyTitleChosenFromTheListFillsTheRowAndPassesTheChecks() {
        // No suggested number is saved, so no suggestion panel comes up and the saved tax number
        // fills the editor directly.
        saveTitle("上海某某科技有限公司", "91310000MA1FL0XX1X", "");
        booking.open();
        tap(booking.view(R.id.rb_flight_invoice_type_first));

        chooseCompanyTitleFromList();

        assertTrue(texts(booking.view(TITLE_BAR)).contains("上海某某科技有限公司"));
        assertEquals("91310000MA1FL0XX1X", ((EditText) booking.view(TAX_NO_EDIT)).getText().toString());
        // Type and title checks return -1 on success, while the tax check returns a boolean.
        assertEquals(-1, booking.section.checkInvoiceType());
        assertEquals(-1, booking.section.checkInvoiceTitle());
        assertTrue(booking.section.checkInvoiceTaxNumberValid());
    }

    @Test
    public void aSuggestedTaxNumberIsTakenWhenConfirmed() {
        // The title has no tax number of its own, only a suggested one. The switch set before
        // open() allows the suggestion panel to appear.
        saveTitle("上海某某科技有限公司", "", "91310000MA1FL0XX1X");
        booking.dispatch.invoiceInfoViewModel.invoiceTaxNOPopLabelSwitch = true;
        booking.open();

        chooseCompanyTitleFromList();

        View suggestion = booking.view(TAX_NO_SUGGESTION);
        assertEquals(View.VISIBLE, suggestion.getVisibility());
        // Confirming hides the panel and copies the suggested number into the tax editor.
        tap(suggestion.findViewById(R.id.flight_dispatch_invoice_associate_confirm));
        assertEquals(View.GONE, suggestion.getVisibility());
        assertEquals("91310000MA1FL0XX1X", ((EditText) booking.view(TAX_NO_EDIT)).getText().toString());
    }

    @Test
    public void aTitleEditedInTheListIsRenamedInTheBookingWithoutItsSuggestedTaxNumber() {
        saveTitle("上海某某科技", "91310000MA1FL0XX1X", "");
        FlightInvoiceTitleViewModel passenger = new FlightInvoiceTitleViewModel(FlightInvoiceTitleViewModel.TITLE_TYPE_COMPANY, "上海某某科技");
        // The passenger title carries an associated tax number; after the rename it is cleared to
        // "".
        passenger.setInvoiceAssociateTaxNOForStatistics("91310000MA1FL0XX1X");
        booking.dispatch.invoiceInfoViewModel.invoiceTitleList.add(passenger);
        booking.open();
        tap(booking.view(COMPANY));
        tap(booking.view(TITLE_BAR));
        FlightInvoiceTitleListFragment list = (FlightInvoiceTitleListFragment) booking.page("FlightInvoiceTitleListFragment");
        // what the list tells the row once its editor has saved the new title
        list.getInvoiceTitleSelectInterface().onTitleEdited("上海某某科技", "上海某某科技有限公司", "91310000MA1FL0XX1X");

        assertEquals("上海某某科技有限公司", passenger.getInvoiceTitle());
        assertEquals("", passenger.invoiceAssociateTaxNO);
    }

    @Test
    public void anEmptyTitleAndAMalformedEmailAreReported() {
        booking.open();
        tap(booking.view(R.id.rb_flight_invoice_type_second));
        // With the second type chosen and no title typed, the title check returns this value
        // instead of -1.
        assertEquals(1510539607, booking.section.checkInvoiceTitle());
        ((CtripEditableInfoBar) booking.view(R.id.flight_invoice_application_email_layout)).setEditorText("zhang@");
        // "zhang@" has no domain, so the email check returns this value instead of -1.
        assertEquals(1510539374, booking.section.checkEmail());

        EditText title = (EditText) booking.view(TITLE_EDIT);
        // typed angle brackets are taken out and leave no tip
        title.setText("张三<>");
        assertEquals("张三", title.getText().toString());
        assertNotEquals(View.VISIBLE, booking.view(TITLE_ERROR).getVisibility());
        // Unlike angle brackets, "@" stays in the text and brings up the error tip.
        title.setText("张三@");
        // The "|" characters are removed from the collected texts before comparing.
        assertEquals("请填写正确的发票抬头", texts(booking.view(TITLE_ERROR)).replace("|", ""));
        title.setText("张三");
        ((CtripEditableInfoBar) booking.view(R.id.flight_invoice_application_email_layout)).setEditorText("zhang@example.com");
        // Once the title is plain and the email is complete, both checks pass with -1.
        assertEquals(-1, booking.section.checkInvoiceTitle());
        assertEquals(-1, booking.section.checkEmail());
    }

    @Test
    public void anInvalidTaxNumberAsksBackOrGoOn() {
        // "123" is the stored tax number, and the switch below lets the invalid-number dialog
        // appear.
        saveTitle("上海某某科技有限公司", "123", "");
        booking.dispatch.invoiceInfoViewModel.invoiceTaxNOInvalidLabelSwitch = true;
        final List<String> steps = new ArrayList<>();
        booking.open();
        // Records which dialog button was pressed, so the test can assert the order of steps.
        booking.section.setInvoiceTaxNubmerValidResultInterface(new FlightDispatchProxyInterface.InvoiceTaxNubmerValidResultInterface() {
            @Override
            public void handleBackwardStep() {
                steps.add("back");
            }

            @Override
            public void handleForwardStep() {
                steps.add("go on");
            }
        });
        tap(booking.view(R.id.rb_flight_invoice_type_first));
        chooseCompanyTitleFromList();

        // The first check fails and, after idle(), shows the DISPATCH_INVOICE_TAX_NUMBER_INVALID
        // dialog.
        assertFalse(booking.section.checkInvoiceTaxNumberValid());
        idle();
        View dialog = booking.dialog(FlightUtil.DISPATCH_INVOICE_TAX_NUMBER_INVALID);
        assertNotNull(dialog);
        // The button whose label starts with string 0x5b040001 calls handleBackwardStep.
        tap(button(dialog, booking.host.getString(0x5b040001)));
        assertEquals("back", steps.get(0));
        // Going back does not accept the number, so checking again fails and brings the dialog
        // back.
        assertFalse(booking.section.checkInvoiceTaxNumberValid());
        idle();

        // The button whose label starts with 0x5b040002 calls handleForwardStep, after which the
        // check returns true.
        tap(button(booking.dialog(FlightUtil.DISPATCH_INVOICE_TAX_NUMBER_INVALID), booking.host.getString(0x5b040002)));
        assertEquals("go on", steps.get(1));
        assertTrue(booking.section.checkInvoiceTaxNumberValid());
    }

    @Test
    public void titleAndTaxNumberRulesOfTheInvoiceModel() {
        InvoiceInfoViewModel model = new InvoiceInfoViewModel();
        FlightInvoiceTitleViewModel first = new FlightInvoiceTitleViewModel();
        FlightInvoiceTitleViewModel second = new FlightInvoiceTitleViewModel();
        model.invoiceTitleList.add(first);
        model.invoiceTitleList.add(second);
        model.mergeTitleModel.invoiceTitleType = FlightInvoiceTitleViewModel.TITLE_TYPE_PERSONAL;
        model.mergeTitleModel.setInvoiceTitle("张三");
        // Only the merged title counts here, and checkTitleEmpty returns true while that title is
        // filled.
        assertTrue(model.checkTitleEmpty());
        assertEquals("", model.checkTitleValid());
        // A personal title with no tax number gives -1.
        assertEquals(-1, model.checkInvoiceTaxNumberValid());

        model.mergeTitleModel.setInvoiceTitle("12345");
        // An all-digit title returns this message instead of "".
        assertEquals("发票抬头不能为纯数字", model.checkTitleValid());
        model.mergeTitleModel.setInvoiceTitle("张三");
        model.mergeTitleModel.setInvoiceTaxNO("12");
        // With the tax number "12" on the merged title, the tax check returns 0 instead of -1.
        assertEquals(0, model.checkInvoiceTaxNumberValid());

        // per passenger: each shown title counts, a company title needs a tax number
        model.isShowAllInvoiceTitle = true;
        first.setInvoiceTitle("李四");
        second.invoiceTitleType = FlightInvoiceTitleViewModel.TITLE_TYPE_COMPANY;
        assertFalse(model.checkTitleEmpty());
        second.setInvoiceTitle("上海某某科技有限公司");
        assertTrue(model.checkTitleEmpty());
        // second is a company title with no tax number and sits at position 1 in invoiceTitleList,
        // which is the value returned. The merged title's bad "12" no longer counts.
        assertEquals(1, model.checkInvoiceTaxNumberValid());
        second.setInvoiceTaxNO("91310000MA1FL0XX1X");
        // Once the company title has a number, every shown title passes with -1.
        assertEquals(-1, model.checkInvoiceTaxNumberValid());
    }
}

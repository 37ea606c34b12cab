/*
 * Builds a Robolectric host activity and fills a delivery model and import content with one
 * express type and two invoice types. open() then fetches the inland delivery fragment through the
 * bus and commits it into the activity. Tests move the main looper with idle and later, tap with
 * performClick, and read screens as '|'-joined visible texts. Dialogs are found by a depth-first
 * search through the activity's and the fragments' managers. The server and the address manager
 * are reset in the constructor, so the book holds only addresses saved before open().
 */
package ctrip.android.flight.dispatch.common;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.robolectric.Robolectric;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.flight.dispatch.common.dispatch.FlightDispatchBaseFragment;
import ctrip.android.flight.order.common.model.DispatchImportContentModel;
import ctrip.android.flight.order.common.model.DispatchModel;
import ctrip.android.flight.order.common.model.FlightDispatchInvoiceTypeEnum;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.FlightDispatchProxyInterface;
import ctrip.android.flight.order.inland.model.DispatchPackageSettingModel;
import ctrip.android.flight.order.inland.model.FlightInvoiceTypeViewModel;
import ctrip.android.personinfo.CommonInfoSender;
import ctrip.android.personinfo.address.CtripAddressManager;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.business.server.BookingServer;
import ctrip.business.util.CheckDoubleClick;

/**
 * Test helper: does the booking page's part for the address and invoice tests. It opens the inland
 * delivery section through the bus with a booking made of the module's own models, and reads and taps
 * what the screens show.
 */
public class BookingSection {
    /** The booking page's invoice type callbacks, which these tests do not look at. */
    public static final FlightDispatchProxyInterface.InvoiceTypeChangedInterface IGNORED_INVOICE_TYPE_CHANGES =
            new FlightDispatchProxyInterface.InvoiceTypeChangedInterface() {
        // All four callbacks do nothing, so no booking page reacts to invoice type changes.
        @Override
        public void showAttentionDialog(FlightInvoiceTypeViewModel viewModel) {
        }

        @Override
        public void onInvoiceSampleOpen(FlightInvoiceTypeViewModel viewModel) {
        }

        @Override
        public void onXConflictCheck() {
        }

        @Override
        public void onContentListingRefresh(FlightDispatchInvoiceTypeEnum invoiceType) {
        }
    };

    public final CtripBaseActivity host;
    /**
     * Tests change these before open(), and the section starts from them through the bundle.
     */
    public final DispatchModel dispatch = new DispatchModel();
    public final DispatchImportContentModel content = new DispatchImportContentModel();
    public final ArrayList<FlightInvoiceTypeViewModel> invoiceTypes = new ArrayList<>();
    /**
     * Null until open() has run.
     */
    public FlightDispatchBaseFragment section;

    public BookingSection() {
        // Reset before the activity is built, so each test starts with an empty server and an
        // empty address book.
        BookingServer.reset();
        CtripAddressManager.reset();
        host = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        // The clock starts again with each test: this first check forgets the last test's taps.
        CheckDoubleClick.isFastDoubleClick();
        // Express is offered with a window from one to five days ahead, and the flights on day(3)
        // fall inside it.
        content.isSupportedForEMS = true;
        content.sendFeeForEMS = new DispatchImportContentModel.PriceModel(1000);
        content.expressStartDateMap.put(EFlightDeliveryType.eExpress, day(1));
        content.expressEndDateMap.put(EFlightDeliveryType.eExpress, day(5));
        dispatch.selectDispatchType = EFlightDeliveryType.eExpress;
        dispatch.invoiceInfoViewModel.isSupportInvoice = true;
        invoiceTypes.add(invoiceType(FlightDispatchInvoiceTypeEnum.TravelItinerary, "行程单"));
        invoiceTypes.add(invoiceType(FlightDispatchInvoiceTypeEnum.EInvoice, "电子发票"));
    }

    /**
     * Today plus the given number of days, as yyyyMMdd. Calendar.add rolls the month and the year
     * over, and Locale.US keeps the digits ASCII.
     */
    static String day(int plus) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plus);
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime());
    }

    static FlightInvoiceTypeViewModel invoiceType(FlightDispatchInvoiceTypeEnum type, String name) {
        FlightInvoiceTypeViewModel model = new FlightInvoiceTypeViewModel();
        model.invoiceType = type;
        model.invoiceName = name;
        return model;
    }

    /** Saves an address in the traveller's address book through the program's own sender. */
    public CustomerAddressItemModel saveAddress(String recipient, String phone, String province, String city, String district, String street) {
        CustomerAddressItemModel address = new CustomerAddressItemModel();
        address.recipient = recipient;
        address.mobilephone = phone;
        address.provinceName = province;
        address.cityName = city;
        address.cantonName = district;
        address.address = street;
        // idle() lets the sender's main-looper work finish before the model is returned.
        CommonInfoSender.getInstance().sendAddAddress(address, "2", null);
        idle();
        return address;
    }

    /** Downloads the address book, as the booking page has done before the section opens, and opens the section. */
    public FlightDispatchBaseFragment open() {
        CtripAddressManager.getInstance().download(false);
        // Runs the download's posted work so that the book is filled before the section is
        // created.
        idle();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DISPATCH_MODEL", dispatch);
        bundle.putSerializable("DISPATCH_IMPORT_CONTENT_MODEL", content);
        // Date and time joined as yyyyMMddHHmm: departure at 09:30 and arrival at 12:00 on day(3).
        bundle.putString("DEPART_DATE_TIME", day(3) + "0930");
        bundle.putString("ARRIVE_DATE_TIME", day(3) + "1200");
        bundle.putString("LAST_SEGMENT_DEPART_DATE_TIME", day(3) + "0930");
        bundle.putString("DEPART_CITY_NAME", "上海");
        bundle.putString("DISPATCH_PHONENUM", "13800138000");
        bundle.putSerializable("INVOICE_TYPE_LIST", invoiceTypes);
        bundle.putSerializable("DISPATCH_PACKAGE_SETTING_MODEL", new ArrayList<DispatchPackageSettingModel>());
        bundle.putSerializable("SELECTED_PACKAGE_LIST", new ArrayList<Integer>());
        // The cast fails if the bus returns anything other than a delivery fragment.
        section = (FlightDispatchBaseFragment) Bus.callData(host, "flightDispatch/getInlandDispatchInstance", bundle);
        section.setInvoiceTypeChangedInterface(IGNORED_INVOICE_TYPE_CHANGES);
        // commitNow adds the fragment synchronously, so its view exists once idle() has run the
        // posted work.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, section, "booking_dispatch").commitNow();
        idle();
        return section;
    }

    public View view(int id) {
        // Valid only after open(), because section is null before that.
        return section.getView().findViewById(id);
    }

    public Fragment page(String tag) {
        return host.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static void idle() {
        // Runs the tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass: animations end, delayed work runs, and the next tap is no double click. */
    public static void later() {
        // Moves the looper clock 600 ms forward and runs whatever falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    public static void tap(View view) {
        // The wait comes before the click, so two taps in a row never count as a double click.
        later();
        view.performClick();
        idle();
    }

    /** The visible texts of a view tree, in screen order, separated by '|'. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view drops its whole subtree, even children that are themselves visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add nothing, not even a separator. Every other text is followed by '|', so
        // two labels give "A|B|".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The root view of the dialog shown under tag, searching the activity's and its fragments' managers. */
    public View dialog(String tag) {
        DialogFragment dialog = findDialog(host.getSupportFragmentManager(), tag);
        // Null when no such dialog is added or it has no Dialog yet. Otherwise the decor view
        // holds all of the dialog's content.
        return dialog == null || dialog.getDialog() == null ? null : dialog.getDialog().getWindow().getDecorView();
    }

    private static DialogFragment findDialog(FragmentManager manager, String tag) {
        Fragment found = manager.findFragmentByTag(tag);
        // Only an added DialogFragment is taken. Any other fragment with this tag is passed over,
        // and the search goes on into the children.
        if (found instanceof DialogFragment && found.isAdded()) {
            return (DialogFragment) found;
        }
        // Depth first through each fragment's child manager, and the first match wins.
        for (Fragment fragment : manager.getFragments()) {
            DialogFragment inner = findDialog(fragment.getChildFragmentManager(), tag);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Taps the first visible text view under root whose text is text. */
    public static void tapText(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            // The message lists what is visible, so a missing button shows what was there instead.
            throw new AssertionError("no '" + text + "' in " + texts(root));
        }
        tap(found);
    }

    /** The first visible text view under view whose text is text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the whole text only, so a view whose text merely contains the text is not found.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Robolectric tests for FlightDispatchInfoEditActivity, the page that changes an order's delivery
 * and invoice after booking. setUp clears the fake BookingServer and address manager, blanks the
 * address in FlightInvoiceSession and stores one address for the list. start() wraps an order
 * cache bean in a CtripPageExchangeModel and launches the activity, with "FromNative" deciding the
 * exit path. Tests work the page fragment and its overlays: delivery type, address list, title
 * list and editor, and invoice type dropdown. submit() goes through the confirm dialog, and the
 * result is read back from BookingServer as the saved order 1001. A native start then opens the
 * order detail, while a start from the web page broadcasts and finishes.
 */
package ctrip.android.flight.dispatch.inland;

import static ctrip.android.flight.dispatch.common.BookingSection.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.CtripInfoBar;
import ctrip.android.flight.business.inland.model.AvaliableInvoiceInformationModel;
import ctrip.android.flight.data.session.FlightInvoiceSession;
import ctrip.android.flight.dispatch.R;
import ctrip.android.flight.dispatch.common.address.AddressListForFlight;
import ctrip.android.flight.dispatch.common.fragment.FlightCommonInvoiceTitleEditFragment;
import ctrip.android.flight.dispatch.common.fragment.FlightCommonInvoiceTitleListFragment;
import ctrip.android.flight.dispatch.common.fragment.FlightDispatchTypeFragment;
import ctrip.android.flight.order.common.model.DispatchActivityModel;
import ctrip.android.flight.order.common.model.FlightInvoiceTitleViewModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDispatchActivityType;
import ctrip.android.flight.sender.common.bean.FlightOrderDetailModifyDeliveryBaseCacheBean;
import ctrip.android.flight.sender.inland.bean.FlightOrderDetailModifyDeliveryCacheBean;
import ctrip.android.flight.util.FlightUtil;
import ctrip.android.flight.view.inland.FlightOrderDetailActivity;
import ctrip.android.flight.view.model.FlightInvoiceAndDispatchOptionEnum;
import ctrip.android.personinfo.address.CtripAddressManager;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.business.server.BookingServer;
import ctrip.business.util.CheckDoubleClick;

@RunWith(RobolectricTestRunner.class)
public class FlightDispatchInfoEditActivityTest {

    @Before
    public void setUp() throws Exception {
        BookingServer.reset();
        CtripAddressManager.reset();
        // The clock starts again with each test: this first check forgets the last test's taps.
        CheckDoubleClick.isFastDoubleClick();
        FlightInvoiceSession.getInstance().saveCustomerAddressItemModel(new CustomerAddressItemModel());
        CustomerAddressItemModel address = new CustomerAddressItemModel();
        address.recipient = "李四";
        address.mobilephone = "13900001111";
        address.provinceName = "上海";
        address.cityName = "上海市";
        address.cantonName = "浦东新区";
        address.address = "世纪大道100号";
        JSONObject request = new JSONObject();
        request.put("address", JSON.toJSON(address));
        BookingServer.handle("AddAddress", request);
    }

    private static DispatchActivityModel activity(EFlightDispatchActivityType type, String description) {
        DispatchActivityModel model = new DispatchActivityModel();
        model.activityType = type;
        model.activityDescription = description;
        return model;
    }

    /** An inland order whose tickets are not sent yet: delivery and invoice may both be changed. */
    private static FlightOrderDetailModifyDeliveryCacheBean inlandOrder() {
        // Same data as fill(), but on the inland subclass of the cache bean.
        return fill(new FlightOrderDetailModifyDeliveryCacheBean());
    }

    /**
     * Works for the base bean and the inland subclass. orderID 1001 is the key getSavedOrder reads
     * later.
     */
    private static <T extends FlightOrderDetailModifyDeliveryBaseCacheBean> T fill(T order) {
        order.orderID = 1001;
        order.isNeedModifyDelivery = true;
        order.isNeedModifyInvoice = true;
        order.delivery = "不需要配送";
        // The first activity is shown by default as "快递" plus its description. The second is the
        // one the tests pick through dispatch_cb_activity_2.
        order.dispatchModifyImportModel.dispatchActivityList.add(activity(EFlightDispatchActivityType.NONE_ACTIVITY, "（运费10元）"));
        order.dispatchModifyImportModel.dispatchActivityList.add(activity(EFlightDispatchActivityType.GRADE_ACTIVITY, "500积分抵运费"));
        order.dispatchModifyImportModel.actvityRemark = "出票后两个工作日内寄出";
        order.modifyDispatchModel.optionEnum = FlightInvoiceAndDispatchOptionEnum.NULL;
        order.modifyDispatchModel.invoiceTitleList.add(
                new FlightInvoiceTitleViewModel(FlightInvoiceTitleViewModel.TITLE_TYPE_PERSONAL, "张三"));
        return order;
    }

    /**
     * setup() runs the whole activity lifecycle, and idle() lets the page fragment attach before
     * tests look it up.
     */
    private static FlightDispatchInfoEditActivity start(FlightOrderDetailModifyDeliveryBaseCacheBean order, boolean fromNative) {
        CtripPageExchangeModel page = new CtripPageExchangeModel();
        page.setViewData(order);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlightDispatchInfoEditActivity.class);
        intent.putExtra("FromNative", fromNative);
        intent.putExtra("CtripBaseExchangeModel", page);
        FlightDispatchInfoEditActivity activity = Robolectric.buildActivity(FlightDispatchInfoEditActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void tap(View view) {
        idle();
        // performClick returns true only when the view has a click listener, so tapping a view
        // that does nothing fails here. The idle() calls around it let both earlier and resulting
        // posted work run.
        assertTrue(view.performClick());
        idle();
    }

    private static String value(View root, int id) {
        return ((CtripInfoBar) root.findViewById(id)).getmValueText().getText().toString();
    }

    private static Fragment fragment(FlightDispatchInfoEditActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Returns null when no dialog fragment has that tag, so callers can test for the dialog's
     * absence.
     */
    private static View dialog(FlightDispatchInfoEditActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) fragment(activity, tag);
        return dialog == null ? null : dialog.getDialog().getWindow().getDecorView();
    }

    /** Taps 提交 and confirms; returns the texts of the refusal the page shows, or null. */
    private static List<String> submit(FlightDispatchInfoEditActivity activity) {
        // The button is found by its text anywhere in the activity's window.
        tap(find(activity.getWindow().getDecorView(), "提交"));
        tap(find(dialog(activity, "DIALOG_SUBMIT_TAG"), "确认"));
        // With no error dialog the submission went through, and null is returned.
        View refusal = dialog(activity, FlightUtil.DISPATCH_DIALOG_ERROR);
        if (refusal == null) {
            return null;
        }
        List<String> texts = new ArrayList<>();
        texts(refusal, texts);
        // The refusal is dismissed so later taps are not blocked by it.
        tap(find(refusal, "知道了"));
        return texts;
    }

    /**
     * Depth-first; Buttons and CheckedTextViews are TextViews too, so their labels are collected
     * as well.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void pickAddress(FlightDispatchInfoEditActivity activity, View page) {
        tap(page.findViewById(R.id.address));
        // In this activity the address list fragment is tagged with its class name. The first
        // entry is the address seeded in setUp.
        ListView list = findList(fragment(activity, AddressListForFlight.class.getName()).getView());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
    }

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

    private static View page(FlightDispatchInfoEditActivity activity) {
        // The page fragment is tagged with its fully qualified class name.
        return fragment(activity, "ctrip.android.flight.dispatch.common.fragment.FlightDispatchInfoEditFragment").getView();
    }

    @Test
    public void theOrdersDeliveryAndInvoiceAreShown() {
        View page = page(start(inlandOrder(), true));
        // The default activity's description is appended to "快递" as given, with its full-width
        // parentheses, and the remark goes on the second line.
        assertEquals("快递（运费10元）\n出票后两个工作日内寄出", value(page, R.id.dispatch_type));
        assertEquals(View.VISIBLE, page.findViewById(R.id.address).getVisibility());
        // The address row is visible but empty until an address is picked.
        assertEquals("", value(page, R.id.address));
        assertEquals(View.GONE, page.findViewById(R.id.contact).getVisibility());
        // The order's single personal title is shown as the invoice title.
        assertEquals("张三", value(page, R.id.invoice_title));

        // an order that sets no option is changed the same way
        FlightOrderDetailModifyDeliveryCacheBean noOption = inlandOrder();
        noOption.modifyDispatchModel.optionEnum = null;
        page = page(start(noOption, true));
        assertEquals("快递（运费10元）\n出票后两个工作日内寄出", value(page, R.id.dispatch_type));
        assertEquals("张三", value(page, R.id.invoice_title));
    }

    @Test
    public void anotherActivityIsChosenInTheTypeOverlayWhichTheBackKeyClosesFirst() {
        FlightDispatchInfoEditActivity activity = start(inlandOrder(), true);
        View page = page(activity);
        String typeTag = FlightDispatchTypeFragment.class.getName();
        // The overlay opens from the value text of the delivery-type row, not from the row itself.
        tap(((CtripInfoBar) page.findViewById(R.id.dispatch_type)).getmValueText());
        assertNotNull(fragment(activity, typeTag));
        // The back key first closes the overlay and reports the key as handled, so the activity
        // keeps running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        assertNull(fragment(activity, typeTag));
        assertFalse(activity.isFinishing());

        tap(((CtripInfoBar) page.findViewById(R.id.dispatch_type)).getmValueText());
        CheckedTextView row = fragment(activity, typeTag).getView().findViewById(R.id.dispatch_cb_activity_2);
        assertFalse(row.isChecked());
        tap(row);
        assertTrue(row.isChecked());
        // Choosing the points activity wraps its description in half-width parentheses:
        // "快递(500积分抵运费)". The remark stays on the second line.
        assertEquals("快递(500积分抵运费)\n出票后两个工作日内寄出", value(page, R.id.dispatch_type));
        // Choosing an activity also closes the overlay.
        assertNull(fragment(activity, typeTag));
    }

    @Test
    public void aTitleAddedInTheTitleListIsTakenForTheInvoice() throws Exception {
        FlightDispatchInfoEditActivity activity = start(inlandOrder(), true);
        View page = page(activity);
        tap(page.findViewById(R.id.invoice_title));
        Fragment list = fragment(activity, FlightCommonInvoiceTitleListFragment.class.getName());
        tap(list.getView().findViewById(R.id.invoice_titlelist_view_addnew));
        Fragment edit = fragment(activity, FlightCommonInvoiceTitleEditFragment.class.getName());
        ((CtripEditableInfoBar) edit.getView().findViewById(0x5b060020)).getmEditText().setText("上海浦东发展有限公司");
        // Saving closes both the editor and the list, puts the new title on the page and stores it
        // on the server.
        tap(find(edit.getView(), "保存"));

        assertNull(fragment(activity, FlightCommonInvoiceTitleEditFragment.class.getName()));
        assertNull(fragment(activity, FlightCommonInvoiceTitleListFragment.class.getName()));
        assertEquals("上海浦东发展有限公司", value(page, R.id.invoice_title));
        JSONObject titles = BookingServer.handle("GetInvoiceTitleList", new JSONObject());
        assertEquals("上海浦东发展有限公司", titles.getJSONArray("invoiceTitleList").getJSONObject(0).getString("title"));
    }

    @Test
    public void aTitleEditedFromTheTitleListIsSavedAndTaken() throws Exception {
        JSONObject request = new JSONObject();
        request.put("invoice", new JSONObject());
        request.getJSONObject("invoice").put("title", "上海浦东发展有限公司");
        // Stores one title, so the list's first row is the one edited below.
        BookingServer.handle("AddInvoiceTitle", request);
        FlightDispatchInfoEditActivity activity = start(inlandOrder(), true);
        tap(page(activity).findViewById(R.id.invoice_title));
        ListView list = findList(fragment(activity, FlightCommonInvoiceTitleListFragment.class.getName()).getView());
        tap(list.getChildAt(0).findViewById(R.id.invoice_titlelist_item_edit));
        Fragment edit = fragment(activity, FlightCommonInvoiceTitleEditFragment.class.getName());
        ((CtripEditableInfoBar) edit.getView().findViewById(0x5b060020)).getmEditText().setText("上海浦东发展集团有限公司");
        tap(find(edit.getView(), "保存"));

        assertNull(fragment(activity, FlightCommonInvoiceTitleListFragment.class.getName()));
        assertEquals("上海浦东发展集团有限公司", value(page(activity), R.id.invoice_title));
        JSONObject titles = BookingServer.handle("GetInvoiceTitleList", new JSONObject());
        // Editing replaces the stored title instead of adding one, so the server still holds a
        // single title.
        assertEquals(1, titles.getJSONArray("invoiceTitleList").size());
        assertEquals("上海浦东发展集团有限公司", titles.getJSONArray("invoiceTitleList").getJSONObject(0).getString("title"));
    }

    @Test
    public void theSaveReachesTheBackEndAndReturnsToTheOrderDetail() {
        FlightOrderDetailModifyDeliveryCacheBean order = inlandOrder();
        FlightDispatchInfoEditActivity activity = start(order, true);
        tap(((CtripInfoBar) page(activity).findViewById(R.id.dispatch_type)).getmValueText());
        tap(fragment(activity, FlightDispatchTypeFragment.class.getName()).getView().findViewById(R.id.dispatch_cb_activity_2));
        pickAddress(activity, page(activity));
        assertEquals("李四(13900001111)\n上海上海市浦东新区世纪大道100号", value(page(activity), R.id.address));
        assertNull(submit(activity));

        // The server keeps the submitted order under its orderID. The activity is saved by its
        // enum name, here the points activity chosen above.
        JSONObject saved = BookingServer.getSavedOrder(1001);
        assertEquals("GRADE_ACTIVITY", saved.getJSONObject("activity").getString("activityType"));
        assertEquals("李四", saved.getJSONObject("address").getString("recipient"));
        assertEquals("张三", saved.getJSONArray("invoiceTitleList").getJSONObject(0).getString("title"));
        // A native start ends by opening the order detail with a request to refresh it.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlightOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("KEY_ISNEED_REFRESH", false));
    }

    @Test
    public void startedFromTheWebPageTheSaveBroadcastsAndCloses() {
        // The base bean with "FromNative" false stands for a page opened from the web.
        FlightDispatchInfoEditActivity activity = start(fill(new FlightOrderDetailModifyDeliveryBaseCacheBean()), false);
        pickAddress(activity, page(activity));
        assertNull(submit(activity));

        assertNotNull(BookingServer.getSavedOrder(1001));
        // No activity is started; instead an "update web view" broadcast goes out and the page
        // finishes.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("update web view", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anInvoiceTypeIsChosenInTheDropdown() {
        FlightOrderDetailModifyDeliveryBaseCacheBean order = fill(new FlightOrderDetailModifyDeliveryBaseCacheBean());
        // This option adds an invoice where the order had none, which brings up the invoice type
        // dropdown.
        order.modifyDispatchModel.optionEnum = FlightInvoiceAndDispatchOptionEnum.FLIGHT_DISPATCH_ADD_INVOICE_FROM_NONE;
        for (String name : new String[] {"国际行程单", "电子发票"}) {
            AvaliableInvoiceInformationModel type = new AvaliableInvoiceInformationModel();
            // Types are numbered from the list size, so "国际行程单" gets 1 and "电子发票" gets 2. The
            // first one is shown by default.
            type.invoiceType = order.modifyDispatchModel.avaliableInvoiceTypeList.size() + 1;
            type.invoiceName = name;
            order.modifyDispatchModel.avaliableInvoiceTypeList.add(type);
        }
        FlightDispatchInfoEditActivity activity = start(order, false);
        View page = page(activity);
        assertEquals("国际行程单", value(page, R.id.select_type));
        tap(page.findViewById(R.id.select_type));
        // Choosing an entry in the INVOICE_TYPE_LIST dialog updates the row and dismisses the
        // dialog.
        tap(find(dialog(activity, "INVOICE_TYPE_LIST"), "电子发票"));
        assertEquals("电子发票", value(page, R.id.select_type));
        assertNull(fragment(activity, "INVOICE_TYPE_LIST"));
        // the added invoice is mailed to the address chosen on the page
        pickAddress(activity, page);
        assertNull(submit(activity));
        assertEquals("李四", BookingServer.getSavedOrder(1001).getJSONObject("address").getString("recipient"));
    }

    /** Starts the page for an order with these titles, chooses the address and submits. */
    private static List<String> refusal(boolean merged, String... titles) {
        FlightOrderDetailModifyDeliveryCacheBean order = inlandOrder();
        // The default title from fill() is replaced by the given ones, all of them personal.
        order.modifyDispatchModel.invoiceTitleList.clear();
        for (String title : titles) {
            order.modifyDispatchModel.invoiceTitleList.add(
                    new FlightInvoiceTitleViewModel(FlightInvoiceTitleViewModel.TITLE_TYPE_PERSONAL, title));
        }
        // The merged flag decides whether only the first title is checked or each one is, as the
        // cases below show.
        order.modifyDispatchModel.isDefaultMergeInvoice = merged;
        FlightDispatchInfoEditActivity activity = start(order, true);
        pickAddress(activity, page(activity));
        return submit(activity);
    }

    @Test
    public void theSaveIsRefusedForTheFirstFaultFound() {
        // Without a picked address the address check refuses first, before any title is looked at.
        assertTrue(submit(start(inlandOrder(), true)).contains("请选择配送地址"));
        assertTrue(refusal(true, "").contains("请填写发票抬头"));
        // A title of "机票款" is refused by name.
        assertTrue(refusal(true, "机票款").contains("发票抬头不能为“机票款”或“公司”"));
        String longest = "上海浦东国际机场候机楼东方航空服务有限公司第一分公司财务部门报销专用抬头名";
        // 37 characters pass, while the same text plus one more character is refused with the
        // 37-character message.
        assertEquals(37, longest.length());
        assertTrue(refusal(true, longest + "甲").contains("发票抬头不能超过37个字"));
        // Not merged, the empty second title is checked and refused.
        assertTrue(refusal(false, longest, "").contains("请填写发票抬头"));
        // Merged, only the first title is checked, so the empty second one is accepted and the
        // first is saved unchanged.
        assertNull(refusal(true, longest, ""));
        assertEquals(longest, BookingServer.getSavedOrder(1001).getJSONArray("invoiceTitleList").getJSONObject(0).getString("title"));
    }
}

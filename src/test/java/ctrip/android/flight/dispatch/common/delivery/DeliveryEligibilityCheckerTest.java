/*
 * Tests the delivery eligibility checker singleton against a BookingServer that is reset before
 * each test, recording what the view callback hears as tagged strings. The check helper calls
 * checkEligibility and asserts that nothing has been heard yet, because the answer only arrives
 * when the main looper is idled. It then returns the request token, so each test can match the
 * callback entry to that token. The tests check which DispatchModel flags, times, remark and tip
 * each outcome writes or clears, for express and eSFExpress types and for an unserved
 * city-delivery address.
 */
package ctrip.android.flight.dispatch.common.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.flight.order.common.model.DispatchModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.sotp.FlightSOTPViewCallBack;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.business.comm.SOTPClient;
import ctrip.business.server.BookingServer;

@RunWith(RobolectricTestRunner.class)
public class DeliveryEligibilityCheckerTest {

    /** What the view callback heard: "ok:token" or "fail:token:code". */
    private final List<String> heard = new ArrayList<>();

    /**
     * Turns each callback into one entry of heard; a null error on failure gives an empty code
     * instead of throwing.
     */
    private final FlightSOTPViewCallBack view = new FlightSOTPViewCallBack() {
        @Override
        public void onUISuccess(String taskCode, Object responseBean) {
            heard.add("ok:" + taskCode);
        }

        @Override
        public void onUIFailed(String taskCode, SOTPClient.SOTPError error) {
            heard.add("fail:" + taskCode + ":" + (error == null ? "" : error.errorCode));
        }
    };

    @Before
    public void setUp() {
        // BookingServer.reset is static and the checker is a shared instance, so each test is
        // reset to begin from the same server state.
        BookingServer.reset();
    }

    /**
     * Every field except province and city is fixed, so only the region decides whether the
     * address is served.
     */
    private static CustomerAddressItemModel address(String province, String city) {
        CustomerAddressItemModel address = new CustomerAddressItemModel();
        address.inforID = 3;
        address.recipient = "张三";
        address.mobilephone = "13800138000";
        address.provinceName = province;
        address.cityName = city;
        address.cantonName = "某区";
        address.address = "某路1号";
        return address;
    }

    /**
     * setAddressModel is called after the type is set, so the address is stored for that type; the
     * unserved-city test depends on this order.
     */
    private static DispatchModel model(EFlightDeliveryType type, CustomerAddressItemModel address) {
        DispatchModel model = new DispatchModel();
        model.selectDispatchType = type;
        model.setAddressModel(address);
        return model;
    }

    /**
     * Clears heard so each call's entries start at index zero. The empty assertion before idling
     * proves the callback is posted, not called inside checkEligibility.
     */
    private String check(DispatchModel model, String takeOffTime) {
        heard.clear();
        String token = DeliveryEligibilityChecker.getInstance().checkEligibility(model, takeOffTime, view);
        assertTrue(heard.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        return token;
    }

    @Test
    public void aServedCityWritesTheTimeAndFlagOfItsOwnType() {
        // express (code 1) serves 西安 in 3 days
        DispatchModel express = model(EFlightDeliveryType.eExpress, address("陕西", "西安市"));
        // Take-off times use yyyyMMddHHmmss; the express time comes back three days later with the
        // same time of day.
        String token = check(express, "20261220093000");
        assertEquals("ok:" + token, heard.get(0));
        assertTrue(token.startsWith("sendCheckEligibleDelivery"));
        assertTrue(express.isAddressCheckedValid);
        assertEquals("20261223093000", express.expressTime);
        assertEquals("预计12月23日前送达", express.expressRemark);
        // Only the selected type's flag and time are written; the eSFExpress fields keep their
        // defaults of false and an empty string.
        assertFalse(express.isSFAddressCheckedValid);
        assertEquals("", express.SFexpressTime);

        // SF (code 3) serves 杭州 in 2 days and writes only the SF fields
        DispatchModel sf = model(EFlightDeliveryType.eSFExpress, address("浙江", "杭州"));
        // A marker value that must survive, showing a check for eSFExpress leaves the express time
        // alone.
        sf.expressTime = "earlier";
        // A date-only take-off time is accepted; the result below gets zeros for its time of day.
        check(sf, "20261220");
        assertTrue(sf.isSFAddressCheckedValid);
        assertEquals("20261222000000", sf.SFexpressTime);
        // The remark field is shared by both types, so an eSFExpress result overwrites it too.
        assertEquals("预计12月22日前送达", sf.expressRemark);
        assertFalse(sf.isAddressCheckedValid);
        assertEquals("earlier", sf.expressTime);
    }

    @Test
    public void anUnservedCityClearsTheFlagsAndTimesAndKeepsTheReason() {
        // Delivery checks its own address: 杭州 is outside the city delivery, though the express address (北京) is not.
        DispatchModel model = new DispatchModel();
        // Set before the type is chosen, this lands in selectExpressAddressModel, as the last
        // assertion shows; the second call stores the city-delivery address.
        model.setAddressModel(address("北京", "北京"));
        model.selectDispatchType = EFlightDeliveryType.eDelivery;
        model.setAddressModel(address("浙江", "杭州"));
        // Both flags and both times start filled so the test can show that an unserved result
        // clears all of them, not just the selected type's.
        model.isAddressCheckedValid = true;
        model.isSFAddressCheckedValid = true;
        model.expressTime = "20261223093000";
        model.SFexpressTime = "20261222093000";

        String token = check(model, "20261220093000");
        // An unserved city still takes the success path; the negative outcome is carried in the
        // model fields.
        assertEquals("ok:" + token, heard.get(0));
        assertFalse(model.isAddressCheckedValid);
        assertFalse(model.isSFAddressCheckedValid);
        assertEquals("", model.expressTime);
        assertEquals("", model.SFexpressTime);
        assertEquals("您选择的配送地址不在市内配送的配送范围", model.addressCheckedTip);
        assertEquals("北京", model.selectExpressAddressModel.cityName);
    }

    @Test
    public void aRefusedRequestTakesTheFailPathAndKeepsTheEarlierTipAndRemark() {
        DispatchModel model = model(EFlightDeliveryType.eExpress, address("上海", "上海"));
        // Earlier valid results are filled in so the test can tell what the fail path clears and
        // what it keeps.
        model.isAddressCheckedValid = true;
        model.expressTime = "20261223093000";
        model.expressRemark = "预计12月23日前送达";
        model.addressCheckedTip = "earlier tip";

        // no take-off time: the back end refuses the request
        String token = check(model, "");
        // A refused request gives the fail callback with the server's refusal code; the flag and
        // time are cleared, while the remark and tip keep their earlier values.
        assertEquals("fail:" + token + ":" + BookingServer.ERROR_REFUSED, heard.get(0));
        assertFalse(model.isAddressCheckedValid);
        assertEquals("", model.expressTime);
        assertEquals("预计12月23日前送达", model.expressRemark);
        assertEquals("earlier tip", model.addressCheckedTip);
    }
}

/*
 * Runs the inland section's date and type logic on a fragment that is never attached. section()
 * sets its models and a bare date layout by hand. The tests then call its date reset, its
 * date-pick listener and its type-list builder directly.
 */
package ctrip.android.flight.dispatch.common.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ctrip.android.flight.order.common.model.DispatchImportContentModel;
import ctrip.android.flight.order.common.model.DispatchModel;
import ctrip.android.flight.order.common.subbundle.dispatch.interfaces.EFlightDeliveryType;
import ctrip.android.flight.viewmodel.FlightModifyDispatchMergeViewModel;

/**
 * The per-type state of DispatchModel as the inland section's base uses it: the delivery date kept for
 * each type, and the list of types built from what the booking offers.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchModelTest {

    /**
     * Fields are assigned directly instead of arriving through a Bundle. A RelativeLayout built on
     * the application context gives the date methods a layout without inflating the fragment's
     * view.
     */
    private static DispatchFragmentForDomestic section(DispatchModel model, DispatchImportContentModel offer) {
        DispatchFragmentForDomestic section = new DispatchFragmentForDomestic();
        section.dispatchModel = model;
        section.dispatchImportContentModel = offer;
        section.dispatchDateLayout = new RelativeLayout(RuntimeEnvironment.getApplication());
        return section;
    }

    /**
     * clear() zeroes the time fields first, so the result is midnight of that December day and
     * formats to the same yyyyMMdd string on every run.
     */
    private static Date day(int dayOfDecember) {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2026, Calendar.DECEMBER, dayOfDecember);
        return day.getTime();
    }

    /** As the section does when another type is chosen. */
    private static void switchTo(DispatchFragmentForDomestic section, EFlightDeliveryType type) {
        section.dispatchModel.selectDispatchType = type;
        section.resetSelectedDispatchDateByDeliveryType(type);
    }

    @Test
    public void aPickedDateIsKeptPerTypeAndEachOtherTypeStartsAtItsFirstDate() {
        DispatchImportContentModel offer = new DispatchImportContentModel();
        offer.expressStartDateMap.put(EFlightDeliveryType.eExpress, "20261221");
        offer.expressStartDateMap.put(EFlightDeliveryType.eDelivery, "20261220093000");
        DispatchModel model = new DispatchModel();
        model.selectDispatchType = EFlightDeliveryType.eExpress;
        DispatchFragmentForDomestic section = section(model, offer);

        // Resetting on a type that has no pick yet takes that type's start date. The null pick
        // that follows is ignored, so the earlier pick of the 24th survives.
        section.resetSelectedDispatchDateByDeliveryType(model.selectDispatchType);
        assertEquals("20261221", model.selectedDispatchDate);
        section.mDispatchDatePickListener.onDateSelected(day(24), null);
        section.mDispatchDatePickListener.onDateSelected(null, null);
        assertEquals("20261224", model.selectedDispatchDate);

        // eDelivery's start date carries a time of day, yet only its eight date digits are kept.
        // Each type then keeps its own pick: switching back returns the 24th for express and the
        // 22nd for delivery.
        switchTo(section, EFlightDeliveryType.eDelivery);
        assertEquals("20261220", model.selectedDispatchDate);
        section.mDispatchDatePickListener.onDateSelected(day(22), null);
        switchTo(section, EFlightDeliveryType.eExpress);
        assertEquals("20261224", model.selectedDispatchDate);
        switchTo(section, EFlightDeliveryType.eDelivery);
        assertEquals("20261222", model.selectedDispatchDate);
    }

    @Test
    public void theOfferedTypesAreListedEachWithItsOwnTypeAndName() {
        // All five types are offered, but only express has a name in dispatchNameMap, so the
        // others show their default names. The list puts merge first, then express, SF, city
        // delivery and airport pickup. Building it also copies the offer's merge address into the
        // model as the same object.
        DispatchImportContentModel offer = new DispatchImportContentModel();
        offer.isSupportedForEMS = true;
        offer.isSupportedForSF = true;
        offer.isSupportedForPJS = true;
        offer.isSupportedForAIR = true;
        offer.isSupportedForMRG = true;
        offer.mergeAddressModel = new FlightModifyDispatchMergeViewModel();
        offer.dispatchNameMap.put(EFlightDeliveryType.eExpress, "EMS快递");
        DispatchModel model = new DispatchModel();

        List<String> listed = new ArrayList<>();
        for (DispatchTypeModel type : section(model, offer).getDispatchTypeList()) {
            listed.add(type.getDispatchType() + " " + type);
        }
        assertEquals("[eMerge 合并寄送, eExpress EMS快递, eSFExpress 顺丰快递, eDelivery 市内配送, eAirportGet 机场自取]",
                listed.toString());
        assertSame(offer.mergeAddressModel, model.selectMergeAddress);
    }
}

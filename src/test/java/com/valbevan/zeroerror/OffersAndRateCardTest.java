/*
 * Exercises the offers screens and the rate card flow against back-end data. Each test waits for a
 * list or warning to fill, reads the shown text, and follows started intents into KnowMore or
 * RateCardDetails by rebuilding the next activity from that intent. The rate card depends on the
 * "cityId" entry in the app's shared preferences, which startRateCard writes before it launches
 * the screen. The offer row's expected text is computed from today's date, so it stays correct on
 * any run.
 */
package com.valbevan.zeroerror;

import static com.valbevan.zeroerror.StandIn.shown;
import static com.valbevan.zeroerror.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.valbevan.utils.ZeroError_Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

/** Offers and rate cards, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OffersAndRateCardTest extends StandInTest {

    @Test
    public void offersOfTheFirstServiceShowDaysLeftAndKnowMoreShowsTheDetails() throws Exception {
        MyOffers offers = Robolectric.setupActivity(MyOffers.class);
        RecyclerView list = (RecyclerView) offers.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 2);
        // Days left are counted from today to the offer's end date. For example, thirty days
        // before that date the row reads "30 Days".
        long daysLeft = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(2030, 12, 31));
        assertEquals("20% off your first bike service\nFIRST20\n" + daysLeft + " Days\nKnow more\n", shown(list.getChildAt(0)));

        list.getChildAt(0).findViewById(R.id.knowMore).performClick();
        // Know more starts KnowMore with the offer's id as the "offer_id" extra. Building the next
        // activity from that same intent carries the id across.
        Intent next = shadowOf(offers).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("offer_id"));
        KnowMore knowMore = Robolectric.buildActivity(KnowMore.class, next).setup().get();
        ViewGroup units = (ViewGroup) knowMore.findViewById(R.id.units);
        waitFor(() -> units.getChildCount() == 1);
        assertEquals("For the first booking of a new account. One coupon per booking.\n", shown(units));
    }

    @Test
    public void aServiceWithoutOffersSaysSo() throws Exception {
        MyOffers offers = Robolectric.setupActivity(MyOffers.class);
        Spinner services = (Spinner) offers.findViewById(R.id.spinner);
        waitFor(() -> services.getAdapter() != null);
        // Item 1 of the service spinner is Car Care, which has no offers. Selecting it must
        // replace the list with the warning.
        assertEquals("Car Care", services.getAdapter().getItem(1));
        services.setSelection(1);
        TextView warning = (TextView) offers.findViewById(R.id.txtwarning);
        waitFor(() -> warning.getVisibility() == View.VISIBLE);
        assertEquals("No offers available for selected Service!", warning.getText().toString());
    }

    @Test
    public void anOfferWithBlankDetailsSaysNoneFound() throws Exception {
        // Offer "2" exists but has blank details, so KnowMore is started directly with that id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KnowMore.class).putExtra("offer_id", "2");
        KnowMore knowMore = Robolectric.buildActivity(KnowMore.class, intent).setup().get();
        TextView warning = (TextView) knowMore.findViewById(R.id.txtwarning);
        waitFor(() -> warning.getVisibility() == View.VISIBLE);
        assertEquals("No details found", warning.getText().toString());
    }

    @Test
    public void rateCardTilesLeaveOutTheStoreAndOpenTheServicesCardsByGroup() throws Exception {
        RateCard rateCard = startRateCard("1");
        RecyclerView tiles = (RecyclerView) rateCard.findViewById(R.id.recycler_view);
        // Only two service tiles are shown, which confirms that the store entry is left out.
        assertEquals("Bike Service\nCar Care\n", shown(tiles));

        tiles.getChildAt(0).performClick();
        Intent next = shadowOf(rateCard).getNextStartedActivity();
        // The first tile passes its service id as the "service_id" extra.
        assertEquals("1", next.getStringExtra("service_id"));
        RateCardDetails details = Robolectric.buildActivity(RateCardDetails.class, next).setup().get();
        ViewGroup groups = (ViewGroup) details.findViewById(R.id.linear_ListView);
        waitFor(() -> groups.getChildCount() == 2);
        View general = groups.getChildAt(0);
        assertEquals("General Service\n", shown(general));
        // The group headers here also open on a raw touch-down, not a click.
        general.findViewById(R.id.linearFirst).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Entries are grouped under Standard and Premium, and each price is printed with two
        // decimals.
        assertEquals("General Service\nStandard\nOil change\nRs.250.00\nBrake check\nRs.150.00\nPremium\nFull inspection\nRs.600.00\n",
                shown(general));
        assertEquals("Wash\n", shown(groups.getChildAt(1)));
        groups.getChildAt(1).findViewById(R.id.linearFirst).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("Wash\nStandard\nFoam wash\nRs.200.00\n", shown(groups.getChildAt(1)));
    }

    @Test
    public void rateCardListsTheServicesOfTheStoredCityOrAllWithoutOne() throws Exception {
        // City "2" lists only its own services. A null city lists all three.
        assertEquals("Bike Service\nAC Repair\n", shown(startRateCard("2").findViewById(R.id.recycler_view)));
        assertEquals("Bike Service\nCar Care\nAC Repair\n", shown(startRateCard(null).findViewById(R.id.recycler_view)));
    }

    private static RateCard startRateCard(String cityId) throws Exception {
        // A null cityId removes the key, because SharedPreferences treats putString with null as
        // remove. commit writes synchronously, so RateCard sees the value when it is created.
        RuntimeEnvironment.getApplication().getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE)
                .edit().putString("cityId", cityId).commit();
        RateCard rateCard = Robolectric.setupActivity(RateCard.class);
        RecyclerView tiles = (RecyclerView) rateCard.findViewById(R.id.recycler_view);
        // startRateCard returns only once every tile is laid out, so callers can read shown text
        // right away.
        waitFor(() -> tiles.getAdapter() != null && tiles.getChildCount() == tiles.getAdapter().getItemCount());
        return rateCard;
    }
}

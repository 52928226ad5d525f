/*
 * Walks the booking flow under Robolectric. Rate cards are picked in the expandable list of
 * SelectServices or the tabbed SelectServiceTabs, then scheduled in AppSchedule, reviewed in
 * OrderReview and booked, both signed in and as a guest. Chosen card ids, tab lists, the chosen
 * address and date all live in static fields of ZeroError_Properties, which the tests both set and
 * assert on. Clicks therefore act in the order they are made. Only the steps that write to tables
 * are wrapped in a StandIn.keep try-with-resources.
 */
package com.valbevan.zeroerror;

import static com.valbevan.zeroerror.StandIn.all;
import static com.valbevan.zeroerror.StandIn.shown;
import static com.valbevan.zeroerror.StandIn.snackbar;
import static com.valbevan.zeroerror.StandIn.text;
import static com.valbevan.zeroerror.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valbevan.utils.ZeroError_Properties;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;

/** Choose rate cards, schedule, review and book a service, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookServiceTest extends StandInTest {

    @Before
    public void chooseService() {
        // A static field, so it is set again before every test rather than kept from an earlier
        // one.
        ZeroError_Properties.Sel_Service_Name = "Bike Service";
    }

    @Test
    public void aSignedInUserBooksTheChosenCardAtTheChosenDateTimeAndAddress() throws Exception {
        StandIn.signIn("1", "demo@zeroerror.test");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectServices.class)
                .putExtra("service_id", "1").putExtra("service_name", "Bike Service");
        SelectServices services = StandIn.start(Robolectric.buildActivity(SelectServices.class, start));
        // The service has two groups. General Service is found by its shown text, and its list
        // sits in the group's parent.
        waitFor(() -> ((ViewGroup) services.findViewById(R.id.linear_ListView)).getChildCount() == 2);
        ExpandableListView general = null;
        for (View group : all(services.findViewById(R.id.linear_ListView), R.id.linearFirst)) {
            if (shown(group).startsWith("General Service")) {
                general = (ExpandableListView) ((View) group.getParent()).findViewById(R.id.expandableListView1);
            }
        }
        ExpandableListView standard = general;
        // Expanding Standard adds one card row, and card 101 becomes chosen without the test
        // ticking anything.
        waitFor(() -> standard.getChildCount() == 2);
        assertEquals("Standard\n", shown(standard.getChildAt(0)));
        standard.getChildAt(0).performClick();
        waitFor(() -> standard.getChildCount() == 3);
        assertEquals("Oil change\nRs.250.00\n", shown(standard.getChildAt(1)));
        assertEquals(Arrays.asList("101"), ZeroError_Properties.Service_Ids);

        services.continueOk(null);
        AppSchedule schedule = StandIn.startNext(services, AppSchedule.class);
        // Waits until the schedule has made the user's saved address 1 the chosen one.
        waitFor(() -> "1".equals(ZeroError_Properties.Sel_Add_Id));
        assertEquals("Demo User\n12 MG Road,Indiranagar\n560038\n", shown(schedule.findViewById(R.id.recycler_view_add)));
        String date = pickDateTimeAndConditions(schedule);

        schedule.review(null);
        OrderReview review = StandIn.startNext(schedule, OrderReview.class);
        ViewGroup units = (ViewGroup) review.findViewById(R.id.units);
        waitFor(() -> units.getChildCount() == 1 && !((TextView) review.findViewById(R.id.namedetail)).getText().toString().isEmpty());
        // Date and time are joined by a comma, so the text is the booked date followed by ",9:00AM
        // - 10:00AM".
        assertEquals(date + ",9:00AM - 10:00AM", text(review, R.id.datetimedetail));
        assertEquals("Bike Service", text(review, R.id.servicetxt));
        // Each unit line gives the card, its sub-service and group in brackets, then the amount.
        // The review shows whole rupees, "Rs. 250", where the list showed Rs.250.00.
        assertEquals("Oil change(Standard,General Service)\nRs. 250\n", shown(units));
        assertEquals("Rs. 250", text(review, R.id.total));
        assertEquals("Demo User", text(review, R.id.namedetail));

        // The Request table is kept only around booking, the one step here that writes to it.
        try (AutoCloseable restore = StandIn.keep("Request")) {
            // book is called on the schedule, and the success snackbar appears there too.
            schedule.book(null);
            waitFor(() -> snackbar(schedule).equals("Your service is booked!"));
            JSONObject request = StandIn.last("Request");
            assertEquals("demo@zeroerror.test", request.getString("Request_EmailID"));
            assertEquals(date, request.getString("Req_ServiceDate"));
            assertEquals("9:00AM - 10:00AM", request.getString("Req_ServiceTime"));
            assertEquals("12 MG Road", request.getString("Req_Address"));
            // RateCard_IDs holds the chosen card id, the amount is sent as a whole number, and
            // Req_Attended starts at "0".
            assertEquals("101", request.getString("RateCard_IDs"));
            assertEquals("250", request.getString("Req_PaymetFinalAmt"));
            assertEquals("0", request.getString("Req_Attended"));
        }
    }

    @Test
    public void choosingAnotherGroupMovesTheSelectionAndItsArrowsToThatGroup() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectServices.class)
                .putExtra("service_id", "1").putExtra("service_name", "Bike Service");
        SelectServices services = StandIn.start(Robolectric.buildActivity(SelectServices.class, start));
        waitFor(() -> ((ViewGroup) services.findViewById(R.id.linear_ListView)).getChildCount() == 2);
        ExpandableListView list = null;
        for (View group : all(services.findViewById(R.id.linear_ListView), R.id.linearFirst)) {
            if (shown(group).startsWith("General Service")) {
                list = (ExpandableListView) ((View) group.getParent()).findViewById(R.id.expandableListView1);
            }
        }
        ExpandableListView general = list;
        waitFor(() -> general.getChildCount() == 2);
        View standard = general.getChildAt(0);
        standard.performClick();
        waitFor(() -> general.getChildCount() == 3);
        // The right arrow steps Standard's card to the next one, so 102 replaces 101 instead of
        // being added.
        general.getChildAt(1).findViewById(R.id.imageright).performClick();
        assertEquals(Arrays.asList("102"), ZeroError_Properties.Service_Ids);

        // Clicking Premium moves the selection to that group: its card 103 replaces the choice,
        // and Standard's box unticks.
        general.getChildAt(2).performClick();
        // Standard is now collapsed and Premium is expanded with its card row.
        waitFor(() -> shown(general).equals("Standard\nPremium\nFull inspection\nRs.600.00\n"));
        assertEquals(Arrays.asList("103"), ZeroError_Properties.Service_Ids);
        assertFalse(((CheckBox) general.getChildAt(0).findViewById(R.id.chckbox)).isChecked());
        // The left arrow cannot move off 103, so the choice stays the same.
        general.getChildAt(2).findViewById(R.id.imageleft).performClick();
        assertEquals(Arrays.asList("103"), ZeroError_Properties.Service_Ids);
    }

    @Test
    public void theTabsScreenChoosesCardsOfEachTabAndTheScheduleAddsThemUp() throws Exception {
        StandIn.signIn("1", "demo@zeroerror.test");
        // The tab lists are static, and these two ids and names give the Interior and Exterior
        // tabs.
        ZeroError_Properties.Tab_Service_Ids = new java.util.ArrayList<>(Arrays.asList("21", "22"));
        ZeroError_Properties.Tab_Service_Names = new java.util.ArrayList<>(Arrays.asList("Interior", "Exterior"));
        SelectServiceTabs tabs = Robolectric.setupActivity(SelectServiceTabs.class);
        View pager = tabs.findViewById(R.id.pager);
        // One checkbox for each loaded row. Ticking both adds each row's first card, 201 and then
        // 202.
        waitFor(() -> all(pager, R.id.chcbx).size() == 2);
        for (View box : all(pager, R.id.chcbx)) {
            box.performClick();
        }
        assertEquals(Arrays.asList("201", "202"), ZeroError_Properties.Service_Ids);

        tabs.continueOk(null);
        AppSchedule schedule = StandIn.startNext(tabs, AppSchedule.class);
        TextView total = (TextView) schedule.findViewById(R.id.totalAmt);
        waitFor(() -> total.getText().length() > 0);
        // The schedule sums both cards into a single whole-rupee total.
        assertEquals("Rs. 1700", total.getText().toString());
    }

    @Test
    public void touchingARowCountsOnItsOwnTabsBadge() throws Exception {
        ZeroError_Properties.Tab_Service_Ids = new java.util.ArrayList<>(Arrays.asList("21", "22"));
        ZeroError_Properties.Tab_Service_Names = new java.util.ArrayList<>(Arrays.asList("Interior", "Exterior"));
        SelectServiceTabs tabs = Robolectric.setupActivity(SelectServiceTabs.class);
        View pager = tabs.findViewById(R.id.pager);
        waitFor(() -> all(pager, R.id.chcbx).size() == 2);
        View polish = null;
        for (View top : all(pager, R.id.top_layout)) {
            if (shown(top).startsWith("Polish")) {
                polish = top;
            }
        }
        View row = polish;
        // Climbs from the Polish row to the first ancestor that holds a count badge, which is the
        // badge of that row's tab.
        while (row.findViewById(R.id.txtcounnt) == null) {
            row = (View) row.getParent();
        }
        TextView exterior = (TextView) row.findViewById(R.id.txtcounnt);
        java.util.List<View> badges = all(pager, R.id.txtcounnt);
        // Taking Exterior's badge out of all the badges leaves Interior's.
        badges.remove(exterior);
        View interior = badges.get(0);

        // A touch down toggles the row. The first touch shows count 1 on its own tab only, and the
        // second hides it again.
        polish.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, exterior.getVisibility());
        assertEquals("1", exterior.getText().toString());
        assertEquals(View.GONE, interior.getVisibility());
        polish.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, exterior.getVisibility());
    }

    @Test
    public void eachRowOfATabTicksAndStepsThroughItsOwnCards() throws Exception {
        // Both tables are kept because this test clears a Service image and adds two RateCard rows
        // for service 21.
        try (AutoCloseable restore = StandIn.keep("RateCard", "Service")) {
            // A service without an image still lists its rows.
            JSONArray services = StandIn.backend().table("Service");
            for (int i = 0; i < services.length(); i++) {
                if (services.getJSONObject(i).getString("Pk_Service_ID").equals("21")) {
                    services.getJSONObject(i).put("Service_Image", "");
                }
            }
            JSONArray cards = StandIn.backend().table("RateCard");
            // With 203 and 204, service 21 has cards under Seats and under Dashboard.
            cards.put(new JSONObject().put("Pk_RateCard_ID", "203").put("FK_ServiceID", "21").put("SubService_Name", "Seats")
                    .put("RateCard_Name", "Seat shampoo").put("RateCard_Amt", "950").put("MergedTot", "Seat shampoo"));
            cards.put(new JSONObject().put("Pk_RateCard_ID", "204").put("FK_ServiceID", "21").put("SubService_Name", "Dashboard")
                    .put("RateCard_Name", "Dash polish").put("RateCard_Amt", "300").put("MergedTot", "Dash polish"));
            ZeroError_Properties.Tab_Service_Ids = new java.util.ArrayList<>(Arrays.asList("21"));
            ZeroError_Properties.Tab_Service_Names = new java.util.ArrayList<>(Arrays.asList("Interior"));
            SelectServiceTabs tabs = Robolectric.setupActivity(SelectServiceTabs.class);
            View pager = tabs.findViewById(R.id.pager);
            waitFor(() -> all(pager, R.id.chcbx).size() == 2);
            View seats = null, dashboard = null;
            for (View top : all(pager, R.id.top_layout)) {
                if (shown(top).startsWith("Seats")) {
                    // The parent of each top_layout holds that row's checkbox and arrows.
                    seats = (View) top.getParent();
                } else {
                    dashboard = (View) top.getParent();
                }
            }

            dashboard.findViewById(R.id.chcbx).performClick();
            // Ticking Dashboard chooses its card 204.
            assertEquals(Arrays.asList("204"), ZeroError_Properties.Service_Ids);
            View seatsRow = seats.findViewById(R.id.top_layout);
            seatsRow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            // Touching Seats appends its first card 201 after 204, so the list keeps pick order.
            assertEquals(Arrays.asList("204", "201"), ZeroError_Properties.Service_Ids);
            seats.findViewById(R.id.imageright).performClick();
            // The right arrow swaps 201 for 203 in place, and the row then shows Seat shampoo at
            // Rs.950.00.
            assertEquals(Arrays.asList("204", "203"), ZeroError_Properties.Service_Ids);
            assertEquals("Seats\nRs.950.00\nSeat shampoo\n", shown(seats));
            dashboard.findViewById(R.id.chcbx).performClick();
            // Unticking Dashboard removes only 204 and leaves Seats' card.
            assertEquals(Arrays.asList("203"), ZeroError_Properties.Service_Ids);
        }
    }

    @Test
    public void aGuestBooksWithTheDetailsGivenInNewAddress() throws Exception {
        // Set directly, because the guest path starts at the schedule with card 104 already
        // chosen.
        ZeroError_Properties.Service_Ids = new java.util.ArrayList<>(Arrays.asList("104"));
        AppSchedule schedule = Robolectric.setupActivity(AppSchedule.class);
        // With no session set, add opens New_Address for the guest's details.
        schedule.add(null);
        New_Address form = StandIn.startNext(schedule, New_Address.class);
        String[] values = {"Guest", "guest@mail.test", "9000000001", "4 Lake View", "Jayanagar", "560041"};
        int[] fields = {R.id.name, R.id.email, R.id.phone, R.id.address, R.id.location, R.id.pincode};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) form.findViewById(fields[i])).setText(values[i]);
        }
        form.save(null);
        // The form is already finishing when save returns, so no wait is needed.
        assertEquals(true, form.isFinishing());
        shadowOf(schedule).receiveResult(new Intent(schedule, New_Address.class), Activity.RESULT_OK, null);
        // The guest line gives name and phone, then address and location joined by a comma, then
        // the pin code.
        assertEquals("Guest, 9000000001\n4 Lake View,Jayanagar\n560041", text(schedule, R.id.guestDetails));

        pickDateTimeAndConditions(schedule);
        try (AutoCloseable restore = StandIn.keep("Request")) {
            schedule.book(null);
            waitFor(() -> snackbar(schedule).equals("Your service is booked!"));
            JSONObject request = StandIn.last("Request");
            // A guest booking carries registration id "0" and the e-mail typed into the form.
            assertEquals("0", request.getString("FK_RegistrationID"));
            assertEquals("guest@mail.test", request.getString("Request_EmailID"));
            assertEquals("104", request.getString("RateCard_IDs"));
        }
    }

    @Test
    public void continueWithNothingChosenAsksForAService() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectServices.class)
                .putExtra("service_id", "1").putExtra("service_name", "Bike Service");
        SelectServices services = Robolectric.buildActivity(SelectServices.class, start).setup().get();
        services.continueOk(null);
        waitFor(() -> snackbar(services).equals("Please select service(s)"));
        // With nothing chosen, no activity is started.
        assertEquals(null, shadowOf(services).getNextStartedActivity());
    }

    @Test
    public void dateCardsStartTodayAndBookingWithoutATimeAsksForOne() throws Exception {
        StandIn.signIn("1", "demo@zeroerror.test");
        AppSchedule schedule = Robolectric.setupActivity(AppSchedule.class);
        RecyclerView dates = (RecyclerView) schedule.findViewById(R.id.recycler_view_date);
        waitFor(() -> dates.getAdapter() != null && dates.getChildCount() > 0);
        Calendar today = Calendar.getInstance();
        // There is one card for each day left in the month, today included. On the 30th of a
        // 31-day month that is 31 - 30 + 1 = 2 cards.
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH) - today.get(Calendar.DAY_OF_MONTH) + 1, dates.getAdapter().getItemCount());
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), shown(dates.getChildAt(0)).trim());

        dates.getChildAt(0).performClick();
        // Clicking a date card fills Sel_date.
        waitFor(() -> !ZeroError_Properties.Sel_date.isEmpty());
        schedule.book(null);
        // A date alone is not enough to book, and book then asks for a time.
        waitFor(() -> snackbar(schedule).equals("Please select Time."));
    }

    /** Picks the first day of next month, its first time and both conditions; returns the date as booked. */
    private static String pickDateTimeAndConditions(AppSchedule schedule) throws Exception {
        String date = StandIn.pickDateAndTime(schedule, 0);
        // Clicks instead of setChecked, so the schedule's own click handling runs.
        schedule.findViewById(R.id.checkBox3).performClick();
        schedule.findViewById(R.id.checkBox4).performClick();
        return date;
    }
}

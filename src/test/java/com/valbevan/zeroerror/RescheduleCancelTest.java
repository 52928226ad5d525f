package com.valbevan.zeroerror;

import static com.valbevan.zeroerror.StandIn.snackbar;
import static com.valbevan.zeroerror.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.valbevan.utils.ZeroError_Properties;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;


/** Reschedule and cancel an upcoming appointment, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RescheduleCancelTest extends StandInTest {
    /**
     * Restores the Request table when closed; pendingAppointment sets it and putBack closes it, so
     * rows a test adds or changes never reach the next test.
     */
    private AutoCloseable restore;

    /** The demo user has appointment 50 pending at 9 in the morning. */
    @Before
    public void pendingAppointment() throws Exception {
        // The snapshot is taken before request 50 is added, so restoring it removes that row
        // again.
        restore = StandIn.keep("Request");
        // Copies row 0 through its JSON text, so the changes leave row 0 itself untouched;
        // attended "0" and a service date far ahead keep the copy pending and upcoming.
        JSONObject pending = new JSONObject(StandIn.backend().table("Request").getJSONObject(0).toString())
                .put("Pk_Request_ID", "50").put("Req_Attended", "0").put("Req_ServiceDate", "28/12/2099");
        StandIn.backend().table("Request").put(pending);
        // Writes user "1" and the demo address into the app's shared preferences, as the login
        // screen does.
        StandIn.signIn("1", "demo@zeroerror.test");
    }

    @After
    public void putBack() throws Exception {
        restore.close();
    }

    @Test
    public void reschedulingSavesTheNewDateAndTheNewlyPickedTime() throws Exception {
        ReScheduleOrder screen = open();
        // Selects next month, then its day 1 and time row 1; the returned date is "1/" followed by
        // that month as MM/yyyy, the form the saved row must hold.
        String date = StandIn.pickDateAndTime(screen, 1);
        screen.makereshedule(null);
        // makereshedule takes a null view, as a click handler would get; waitFor idles the main
        // looper in 50 ms steps and fails after about ten seconds.
        waitFor(() -> snackbar(screen).equals("Updation Successfull"));
        // The row added in setup is the table's last, so this is request 50 after the update.
        JSONObject request = StandIn.last("Request");
        assertEquals(date, request.getString("Req_ServiceDate"));
        assertEquals("10:00AM - 11:00AM", request.getString("Req_ServiceTime"));
        // The address is not picked here, so it must keep the value copied from row 0.
        assertEquals("12 MG Road", request.getString("Req_Address"));
    }

    @Test
    public void reschedulingToAnAddressThatIsGoneSaysSoAndClosesTheDialog() throws Exception {
        ReScheduleOrder screen = open();
        StandIn.pickDateAndTime(screen, 1);
        ZeroError_Properties.Sel_Add_Id = "999";
        screen.makereshedule(null);
        waitFor(() -> snackbar(screen).equals("Server Down try later"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reschedulingWithoutATimeAsksForOne() throws Exception {
        ReScheduleOrder screen = open();
        RecyclerView dates = (RecyclerView) screen.findViewById(R.id.recycler_view_date);
        // Clicks a date but no time; waiting for the time list's adapter shows the date click was
        // handled before the save is tried.
        dates.getChildAt(dates.getChildCount() - 1).performClick();
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.recycler_view_time)).getAdapter() != null);
        screen.makereshedule(null);
        waitFor(() -> snackbar(screen).equals("Please select Time."));
    }

    @Test
    public void reschedulingRightAfterABookingWithNothingPickedAsksForADate() throws Exception {
        // Sets the static list of service ids that AppSchedule books.
        ZeroError_Properties.Service_Ids = new ArrayList<>(Arrays.asList("102"));
        AppSchedule schedule = Robolectric.setupActivity(AppSchedule.class);
        // AppSchedule loads the user's addresses in the background; this waits until address "1"
        // is selected before picking a date.
        waitFor(() -> "1".equals(ZeroError_Properties.Sel_Add_Id));
        StandIn.pickDateAndTime(schedule, 2);
        schedule.findViewById(R.id.checkBox3).performClick();
        schedule.findViewById(R.id.checkBox4).performClick();
        schedule.book(null);
        waitFor(() -> snackbar(schedule).equals("Your service is booked!"));
        // Taps the booking snackbar's action as a user would; the booked row is kept as JSON text
        // so every field can be compared later.
        StandIn.tapSnackbarAction(schedule);
        String booked = StandIn.last("Request").toString();

        // Nothing is picked on this screen, so saving must stop at the date check and leave the
        // booked row exactly as it was.
        ReScheduleOrder screen = open(StandIn.last("Request").getString("Pk_Request_ID"));
        screen.makereshedule(null);
        waitFor(() -> snackbar(screen).equals("Please select Date."));
        assertEquals(booked, StandIn.last("Request").toString());
    }

    @Test
    public void afterAnAddressIsAddedTheSameAppointmentOpensAgain() throws Exception {
        ReScheduleOrder screen = open();
        // Calling add with a null view starts AddAddress. Returning RESULT_OK for that intent must
        // make the screen start again with order id "50".
        screen.add(null);
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddAddress.class.getName(), add.getComponent().getClassName());
        shadowOf(screen).receiveResult(add, Activity.RESULT_OK, null);
        assertEquals("50", shadowOf(screen).getNextStartedActivity().getStringExtra("Order_Id"));
    }

    @Test
    public void cancellingTakesTheAppointmentOutOfThePendingList() throws Exception {
        // Request 50 must be in the pending list first, so its absence afterwards proves that the
        // cancel removed it.
        assertTrue(StandIn.get("SelectPendingRequestByEmailforWeb/demo@zeroerror.test").contains("\"Pk_Request_ID\":\"50\""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CancelAppointment.class).putExtra("Order_Id", "50");
        CancelAppointment screen = Robolectric.buildActivity(CancelAppointment.class, intent).setup().get();
        screen.cancel(null);
        waitFor(screen::isFinishing);
        assertFalse(StandIn.get("SelectPendingRequestByEmailforWeb/demo@zeroerror.test").contains("\"Pk_Request_ID\":\"50\""));
    }

    private static ReScheduleOrder open() throws Exception {
        return open("50");
    }

    /**
     * setup runs create, start and resume, but the lists load on background threads. The screen is
     * returned only after exactly one address row and at least one date row show.
     */
    private static ReScheduleOrder open(String orderId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReScheduleOrder.class).putExtra("Order_Id", orderId);
        ReScheduleOrder screen = Robolectric.buildActivity(ReScheduleOrder.class, intent).setup().get();
        RecyclerView addresses = (RecyclerView) screen.findViewById(R.id.recycler_view_add);
        waitFor(() -> addresses.getChildCount() == 1 && ((RecyclerView) screen.findViewById(R.id.recycler_view_date)).getChildCount() > 0);
        return screen;
    }
}

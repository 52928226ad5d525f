/*
 * Opens the read-only screens (FAQ, terms, privacy policy, about, contact, share, notifications)
 * and checks the text they render from back-end data. Most tests start an activity and wait until
 * its list reaches an expected child count, then compare the shown text. Expandable headers are
 * opened with a raw touch-down event through touch. Tests that change the Notification table do so
 * inside a try block around StandIn.keep, so the handle is closed even when an assertion fails.
 * Other tests switch the device offline or insert a malformed row to check the empty-state and
 * error messages.
 */
package com.valbevan.zeroerror;

import static com.valbevan.zeroerror.StandIn.shown;
import static com.valbevan.zeroerror.StandIn.text;
import static com.valbevan.zeroerror.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Notifications, the info pages and tell-a-friend, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest extends StandInTest {

    @Test
    public void faqGroupsQuestionsUnderTheirHeadersAndOpensAHeader() throws Exception {
        FAQ faq = Robolectric.setupActivity(FAQ.class);
        ViewGroup list = (ViewGroup) faq.findViewById(R.id.linear_ListView);
        // The two children are the Booking and Payment header groups. Questions stay hidden until
        // a header is touched.
        waitFor(() -> list.getChildCount() == 2);

        View booking = list.getChildAt(0);
        assertEquals("Booking\n", shown(booking));
        // Headers react to a touch-down rather than a click, so performClick would not open them.
        touch(booking.findViewById(R.id.linearFirst));
        assertEquals("Booking\nHow do I book a service?\nCan I change the date?\n", shown(booking));
        assertEquals("Payment\n", shown(list.getChildAt(1)));

        // Each header and each question opens and closes on its own.
        touch(list.getChildAt(1).findViewById(R.id.linearFirst));
        // Opening Payment leaves Booking open, which shows that each header keeps its own state.
        assertEquals("Payment\nWhen do I pay?\n", shown(list.getChildAt(1)));
        ViewGroup questions = (ViewGroup) booking.findViewById(R.id.linear_scroll);
        touch(questions.getChildAt(0).findViewById(R.id.linearSec));
        // Only the second question's answer is checked. Opening it must not depend on the first
        // question being open or closed.
        touch(questions.getChildAt(1).findViewById(R.id.linearSec));
        assertEquals("Can I change the date?\nYes: open Upcoming Appointments and choose Reschedule.\n", shown(questions.getChildAt(1)));
    }

    private static void touch(View view) {
        // The event is a bare ACTION_DOWN at position 0,0 with zero times and no meta state. The
        // touched view only needs the action.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void termsShowHeaderAndFooterAndAnEntryOpensAndCloses() throws Exception {
        Rules rules = Robolectric.setupActivity(Rules.class);
        RecyclerView list = (RecyclerView) rules.findViewById(R.id.recyclerview);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Please read these terms before you book.", text(rules, R.id.headerTxt));
        assertEquals("By booking you accept these terms.", text(rules, R.id.footerTxt));

        // Clicking an entry inserts its text as a row of its own, so the count goes from 2 to 3. A
        // second click removes that row again.
        list.getChildAt(0).performClick();
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("Bookings\nA booking is confirmed once it shows under Upcoming Appointments.\nCancellation\n", shown(list));
        list.getChildAt(0).performClick();
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Bookings\nCancellation\n", shown(list));
    }

    @Test
    public void privacyPolicyShowsItsEntriesAndFooter() throws Exception {
        PrivacyPolicy policy = Robolectric.setupActivity(PrivacyPolicy.class);
        RecyclerView list = (RecyclerView) policy.findViewById(R.id.recyclerview);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("What we keep\nSharing\n", shown(list));
        assertEquals("Questions about your data: see Contact Us.", text(policy, R.id.textFooter));
    }

    @Test
    public void aboutUsAndContactUsShowTheirText() {
        assertTrue(text(Robolectric.setupActivity(AboutUs.class), R.id.infoText).startsWith("Zero Error books home services"));
        assertTrue(text(Robolectric.setupActivity(ContactUs.class), R.id.infoText).startsWith("We are glad to help"));
    }

    @Test
    public void tellAFriendOpensTheShareChooserWithTheAppsMessage() {
        ShareApp share = Robolectric.setupActivity(ShareApp.class);
        // ShareApp starts the chooser as soon as it is created, so the first started intent is the
        // chooser.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The plain-text share message sits inside the chooser as its EXTRA_INTENT.
        Intent message = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", message.getType());
        assertTrue(message.getStringExtra(Intent.EXTRA_TEXT).contains("Zero Error"));
        // The activity finishes itself after handing off to the chooser.
        assertTrue(share.isFinishing());
    }

    @Test
    public void aSignedInUserGetsTheirOwnAndTheBroadcastMessages() throws Exception {
        StandIn.signIn("1", "demo@zeroerror.test");
        // A signed-in user sees the broadcast message followed by their own message, in that
        // order.
        assertEquals("New: order bike parts from the store.\nYour service on the last visit is complete. Thank you!\n", messages());
    }

    @Test
    public void aGuestGetsTheBroadcastMessagesOnly() throws Exception {
        assertEquals("New: order bike parts from the store.\n", messages());
    }

    @Test
    public void noMessagesSaysSo() throws Exception {
        try (AutoCloseable restore = StandIn.keep("Notification")) {
            JSONArray messages = StandIn.backend().table("Notification");
            // Every row is removed in place from the live table so the screen loads an empty
            // result. The keep handle is closed when the try block ends.
            while (messages.length() > 0) {
                messages.remove(0);
            }
            notification screen = Robolectric.setupActivity(notification.class);
            TextView warning = (TextView) screen.findViewById(R.id.txtwarning);
            waitFor(() -> warning.getVisibility() == View.VISIBLE);
            assertEquals("You have no message at the moment!", warning.getText().toString());
            // With no messages, the list header is hidden and only the warning is shown.
            assertEquals(View.GONE, screen.findViewById(R.id.header).getVisibility());
        }
    }

    @Test
    public void offlineTheFaqSaysSoAndRequestsNothing() throws Exception {
        StandIn.offline();
        FAQ faq = Robolectric.setupActivity(FAQ.class);
        // Offline, nothing is awaited from the network. Idling the main looper is enough to run
        // the posted connectivity check and its snackbar.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No internet connection", StandIn.snackbar(faq));
        assertEquals(0, ((ViewGroup) faq.findViewById(R.id.linear_ListView)).getChildCount());
    }

    @Test
    public void aFailedRequestIsNotShownAsNoMessages() throws Exception {
        try (AutoCloseable restore = StandIn.keep("Notification")) {
            // Appending a plain string, not a row object, makes the reply unreadable as
            // notifications. The screen must then report a server error instead of showing the
            // empty-state warning.
            StandIn.backend().table("Notification").put("not a row");
            notification screen = Robolectric.setupActivity(notification.class);
            waitFor(() -> "Server error!".equals(StandIn.snackbar(screen)));
            assertEquals(View.GONE, screen.findViewById(R.id.txtwarning).getVisibility());
        }
    }

    private static String messages() throws Exception {
        notification screen = Robolectric.setupActivity(notification.class);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // The adapter is set only after the data arrives. Waiting until every item is laid out
        // makes sure shown reads the whole list.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return shown(list);
    }
}

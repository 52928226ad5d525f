package com.valbevan.zeroerror;

import static com.valbevan.zeroerror.StandIn.shown;
import static com.valbevan.zeroerror.StandIn.snackbar;
import static com.valbevan.zeroerror.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.valbevan.utils.ZeroError_Properties;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

/** The start and home, against the back-end stand-in, on a tall screen that shows whole lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class StartAndHomeTest extends StandInTest {

    @Test
    public void theFirstRunAsksForACityAndThenOpensHome() throws Exception {
        // With no city stored, this is a first run; three seconds of main-looper time must leave
        // SelectCity as the next started activity.
        startpage splash = Robolectric.setupActivity(startpage.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        SelectCity cities = StandIn.startNext(splash, SelectCity.class);
        ListView list = (ListView) cities.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Bengaluru\nMysuru\n", shown(list));
        // Picking row 1 stores city id "2" and the name with three leading spaces; startNext then
        // asserts that home is started next.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("2", prefs().getString("cityId", null));
        assertEquals("   Mysuru", prefs().getString("cityName", null));
        StandIn.startNext(cities, MainActivity.class);
    }

    @Test
    public void laterRunsOpenHomeAtOnceAndTellASignedInUserOfTheirMessages() throws Exception {
        // A stored city id makes this a later run.
        prefs().edit().putString("cityId", "1").commit();
        StandIn.signIn("1", "demo@zeroerror.test");
        startpage splash = Robolectric.setupActivity(startpage.class);
        NotificationManager notices = (NotificationManager) splash.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notices).size() == 1);
        assertEquals("Your service on the last visit is complete. Thank you!",
                shadowOf(shadowOf(notices).getAllNotifications().get(0)).getContentText().toString());
        // After the same three seconds home opens directly, without the city list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        StandIn.startNext(splash, MainActivity.class);
    }

    @Test
    public void homeShowsTheStoredCitysServicesAnotherCityReloadsThemAndTheMenuOpensMessages() throws Exception {
        prefs().edit().putString("cityId", "1").commit();
        MainActivity home = StandIn.start(Robolectric.buildActivity(MainActivity.class));
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler_view);
        // City 1 has three services, shown in this order.
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals("Bike Service\nCar Care\nZero Store\n", shown(grid));
        // The label shows the stored city's name.
        assertEquals("Bengaluru", StandIn.text(home, R.id.textView));

        // Tapping the city name shows a city list inside home; picking row 1 reloads the grid with
        // city 2's services and stores its id.
        home.findViewById(R.id.cityname).performClick();
        ListView cities = (ListView) home.findViewById(R.id.list);
        waitFor(() -> cities.getChildCount() == 2);
        cities.performItemClick(cities.getChildAt(1), 1, 1);
        waitFor(() -> shown(grid).equals("Bike Service\nZero Store\nAC Repair\n"));
        assertEquals("2", prefs().getString("cityId", null));

        // The settings menu item must start the notification screen.
        shadowOf(home).clickMenuItem(R.id.action_settings);
        assertEquals(notification.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSliderStopsTurningOnceHomeIsClosed() throws Exception {
        prefs().edit().putString("cityId", "1").commit();
        // The controller is kept so the test can drive the screen through pause, stop and destroy.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class);
        MainActivity home = StandIn.start(screen);
        screen.pause().stop().destroy();
        // Real time passes while the looper is still, then idle runs whatever was posted;
        // currentPage must still be 0 after home is destroyed.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, home.currentPage);
    }

    @Test
    public void aCityWithoutServicesSaysSo() throws Exception {
        // The try-with-resources block puts the City table back even when an assertion fails.
        try (AutoCloseable restore = StandIn.keep("City")) {
            StandIn.backend().table("City").put(new JSONObject().put("PK_City_ID", "9").put("City_Name", "Hubli"));
            prefs().edit().putString("cityId", "9").commit();
            MainActivity home = StandIn.start(Robolectric.buildActivity(MainActivity.class));
            waitFor(() -> snackbar(home).equals("No Services available for selected city."));
            assertEquals(0, ((RecyclerView) home.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        }
    }

    @Test
    public void homeTilesOpenTheServiceTheTabsOrTheStore() throws Exception {
        prefs().edit().putString("cityId", "1").commit();
        MainActivity home = StandIn.start(Robolectric.buildActivity(MainActivity.class));
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getChildCount() == 3);

        // Tile 0 starts SelectServices with that service's id and name; the start follows a
        // background step, hence the wait.
        grid.getChildAt(0).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent services = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectServices.class.getName(), services.getComponent().getClassName());
        assertEquals("1", services.getStringExtra("service_id"));
        assertEquals("Bike Service", services.getStringExtra("service_name"));

        // Tile 1 fills the static tab id and name lists with two sub-services, then starts
        // SelectServiceTabs.
        grid.getChildAt(1).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(SelectServiceTabs.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList("21", "22"), ZeroError_Properties.Tab_Service_Ids);
        assertEquals(Arrays.asList("Interior", "Exterior"), ZeroError_Properties.Tab_Service_Names);

        // Tile 2 opens the store without a wait, so the start must happen within the click; it
        // carries service id "3".
        grid.getChildAt(2).performClick();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(ZeroStoreAll.class.getName(), store.getComponent().getClassName());
        assertEquals("3", store.getStringExtra("service_id"));
    }

    @Test
    public void theDrawerOffersSignInToAGuestAndTheUsersListsWhenSignedIn() throws Exception {
        // No user is stored in preferences here, so the header is hidden and the drawer begins
        // with sign-in.
        MainActivity guest = StandIn.start(Robolectric.buildActivity(MainActivity.class));
        assertEquals(View.GONE, guest.findViewById(R.id.headerblock).getVisibility());
        assertTrue(drawer(guest).startsWith("Sign In\nOffers\n"));

        StandIn.signIn("1", "demo@zeroerror.test");
        MainActivity user = StandIn.start(Robolectric.buildActivity(MainActivity.class));
        waitFor(() -> StandIn.text(user, R.id.profile_name).equals("Demo User"));
        assertTrue(drawer(user).startsWith("Upcomming Appointments\nPast Appointments\nMy Orders\nProducts Delivered\nOffers\n"));
    }

    @Test
    public void everyDrawerEntryOpensItsScreen() throws Exception {
        StandIn.signIn("1", "demo@zeroerror.test");
        MainActivity home = StandIn.start(Robolectric.buildActivity(MainActivity.class));
        ListView entries = (ListView) home.findViewById(R.id.left_drawer);
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        // A signed-in user gets twelve entries; the screens array below lists them in row order.
        waitFor(() -> entries.getChildCount() == 12);
        Class<?>[] screens = {UpAppointments.class, MyOrders.class, MyOrderCart.class, MyOrderHistory.class, MyOffers.class,
                RateCard.class, ShareApp.class, ContactUs.class, FAQ.class, Rules.class, PrivacyPolicy.class, AboutUs.class};
        for (int i = 0; i < screens.length; i++) {
            // Each click must start its own screen, read off one at a time with
            // getNextStartedActivity.
            entries.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Opens the drawer without animation, waits for its rows and returns their text, one row per
     * line.
     */
    private static String drawer(MainActivity home) throws Exception {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START, false);
        ListView entries = (ListView) home.findViewById(R.id.left_drawer);
        waitFor(() -> entries.getChildCount() > 0);
        return shown(entries);
    }

    /**
     * Uses the same preferences file that StandIn.signIn writes.
     */
    private static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE);
    }
}

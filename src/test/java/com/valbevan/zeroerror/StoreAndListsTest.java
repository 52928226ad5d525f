package com.valbevan.zeroerror;

import static com.valbevan.zeroerror.StandIn.shown;
import static com.valbevan.zeroerror.StandIn.snackbar;
import static com.valbevan.zeroerror.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valbevan.utils.ZeroError_Properties;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The store, upcoming and past appointments, and store orders, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class StoreAndListsTest extends StandInTest {
    /**
     * Restores the three tables when closed in putBack.
     */
    private AutoCloseable restore;

    @Before
    public void keepData() throws Exception {
        // Tables that tests in this class change; ProductBrand and City are kept separately by the
        // tests that change them.
        restore = StandIn.keep("Cart", "Request", "StoreDetails");
        // cart_items is static and outlives each test's activities, so it is emptied before every
        // test.
        ZeroError_Properties.cart_items = new java.util.ArrayList();
    }

    @After
    public void putBack() throws Exception {
        restore.close();
    }

    @Test
    public void theStoreLeadsThroughBrandsToProductsAndAddsToTheCart() throws Exception {
        StandIn.signIn("1", "demo@zeroerror.test");
        // Service "3" lists two store products; start lets the options menu exist before answers
        // arrive.
        ZeroStoreAll all = StandIn.start(Robolectric.buildActivity(ZeroStoreAll.class, store("3")));
        RecyclerView products = (RecyclerView) all.findViewById(R.id.recycler_view);
        waitFor(() -> products.getChildCount() == 2);
        assertEquals("Riding gear\nEngine oil\n", shown(products));
        // Product 0 has a brand, so the click starts SelectBrand rather than the items screen.
        products.getChildAt(0).performClick();
        waitFor(() -> shadowOf(all).peekNextStartedActivity() != null);
        SelectBrand brands = StandIn.startNext(all, SelectBrand.class);
        RecyclerView list = (RecyclerView) brands.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Steelbird\n", shown(list));
        list.getChildAt(0).performClick();
        Intent next = shadowOf(brands).getNextStartedActivity();
        // The item screen receives both the brand id and the product's parent id, each "1" here.
        assertEquals("1", next.getStringExtra("brand_id"));
        assertEquals("1", next.getStringExtra("parent_id"));

        ZeroStore store = StandIn.start(Robolectric.buildActivity(ZeroStore.class, next));
        RecyclerView items = (RecyclerView) store.findViewById(R.id.recycler_view);
        waitFor(() -> items.getChildCount() == 2);
        View helmet = items.getChildAt(0);
        // The helmet shows a list price of 1000 and a price of 900, so the discount line reads
        // 10.0% off and the list price is struck through.
        assertEquals("Helmet\nFull-face helmet, ISI marked.\nRs. 1000\nRs. 900\n10.0% off\n", shown(helmet));
        assertTrue((((TextView) helmet.findViewById(R.id.listprice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The gloves have a single price, so no discount lines show.
        assertEquals("Gloves\nRiding gloves with knuckle guard.\nRs. 400\n", shown(items.getChildAt(1)));
        // A row view reused for the other product shows only that product's prices.
        RecyclerView.Adapter adapter = items.getAdapter();
        // Paint flags stay on a reused view, so rebinding must clear the strike-through, not only
        // set it.
        adapter.bindViewHolder(items.getChildViewHolder(helmet), 1);
        assertEquals("Gloves\nRiding gloves with knuckle guard.\nRs. 400\n", shown(helmet));
        assertEquals(0, ((TextView) helmet.findViewById(R.id.listprice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        // The other way round: the gloves' view bound to the helmet must gain both discount lines.
        adapter.bindViewHolder(items.getChildViewHolder(items.getChildAt(1)), 0);
        assertEquals("Helmet\nFull-face helmet, ISI marked.\nRs. 1000\nRs. 900\n10.0% off\n", shown(items.getChildAt(1)));
        // Binds each view back to its own position so the click below adds the gloves.
        adapter.bindViewHolder(items.getChildViewHolder(helmet), 0);
        adapter.bindViewHolder(items.getChildViewHolder(items.getChildAt(1)), 1);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        items.getChildAt(1).findViewById(R.id.imageButton).performClick();
        // The badge lives in the action view of the store's cart menu item, so the menu must
        // exist; it must read "1" and be visible.
        TextView badge = (TextView) store.menu.findItem(R.id.badgecart).getActionView().findViewById(R.id.cart_count);
        waitFor(() -> badge.getText().toString().equals("1") && badge.getVisibility() == View.VISIBLE);
        assertTrue(StandIn.get("SelectCartByUserID/1").contains("\"Cart_SubProductname\":\"Gloves\""));
        // Tapping the badge's action view opens the cart review.
        store.menu.findItem(R.id.badgecart).getActionView().performClick();
        assertEquals(CartReview.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aProductWithoutBrandsOpensItsItemsAtOnce() throws Exception {
        ZeroStoreAll all = StandIn.start(Robolectric.buildActivity(ZeroStoreAll.class, store("3")));
        RecyclerView products = (RecyclerView) all.findViewById(R.id.recycler_view);
        waitFor(() -> products.getChildCount() == 2);
        // Product 1 has no brand, so the click starts ZeroStore directly with brand id "0" and its
        // parent id "2".
        products.getChildAt(1).performClick();
        waitFor(() -> shadowOf(all).peekNextStartedActivity() != null);
        Intent next = shadowOf(all).getNextStartedActivity();
        assertEquals(ZeroStore.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("parent_id"));
        assertEquals("0", next.getStringExtra("brand_id"));
    }

    @Test
    public void aFailedBrandLookupSaysSoAndOpensNothing() throws Exception {
        try (AutoCloseable brands = StandIn.keep("ProductBrand")) {
            // A string that is not a row in ProductBrand makes the brand lookup fail; the store
            // must show the snackbar and start nothing.
            StandIn.backend().table("ProductBrand").put("not a row");
            ZeroStoreAll all = StandIn.start(Robolectric.buildActivity(ZeroStoreAll.class, store("3")));
            RecyclerView products = (RecyclerView) all.findViewById(R.id.recycler_view);
            waitFor(() -> products.getChildCount() == 2);
            products.getChildAt(1).performClick();
            waitFor(() -> StandIn.snackbar(all).equals("Server down try later!"));
            assertEquals(null, shadowOf(all).getNextStartedActivity());
        }
    }

    @Test
    public void aGuestAddingToTheCartSignsInAndComesBackToTheStore() throws Exception {
        // No user is signed in, so adding to the cart asks for a login.
        Intent brand = new Intent(RuntimeEnvironment.getApplication(), ZeroStore.class).putExtra("parent_id", "1").putExtra("brand_id", "1");
        ZeroStore store = StandIn.start(Robolectric.buildActivity(ZeroStore.class, brand));
        RecyclerView items = (RecyclerView) store.findViewById(R.id.recycler_view);
        waitFor(() -> items.getChildCount() == 2);
        items.getChildAt(0).findViewById(R.id.imageButton).performClick();
        waitFor(() -> snackbar(store).equals("Please login to continue...?"));
        // The snackbar's action opens the login page.
        StandIn.tapSnackbarAction(store);
        loginpage login = StandIn.startNext(store, loginpage.class);
        ((TextView) login.findViewById(R.id.input_email)).setText("demo@zeroerror.test");
        ((TextView) login.findViewById(R.id.input_password)).setText("demo1234");
        login.login(null);
        waitFor(login::isFinishing);
        MainActivity home = StandIn.startNext(login, MainActivity.class);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent back = shadowOf(home).getNextStartedActivity();
        assertEquals(ZeroStore.class.getName(), back.getComponent().getClassName());
        assertEquals("1", back.getStringExtra("brand_id"));
    }

    @Test
    public void upcomingAppointmentsListFromTodayOnAndReloadAfterACancel() throws Exception {
        StandIn.signIn("1", "demo@zeroerror.test");
        JSONArray requests = StandIn.backend().table("Request");
        // Adds one pending request far ahead and one long past; only the first may be listed,
        // since the list starts from today.
        requests.put(request("60", "28/12/2099", "0")).put(request("61", "01/01/2020", "0"));
        UpAppointments upcoming = Robolectric.setupActivity(UpAppointments.class);
        RecyclerView list = (RecyclerView) upcoming.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 1);
        // The row shows the id, date, service, price and both buttons.
        assertEquals("60\n28/12/2099\nBike Service\nRs. 250\nReschedule\nCancel\n", shown(list));

        list.getChildAt(0).findViewById(R.id.btnreschedule).performClick();
        assertEquals("60", shadowOf(upcoming).getNextStartedActivity().getStringExtra("Order_Id"));
        list.getChildAt(0).findViewById(R.id.btncancel).performClick();
        Intent cancel = shadowOf(upcoming).getNextStartedActivity();
        assertEquals(CancelAppointment.class.getName(), cancel.getComponent().getClassName());
        StandIn.get("CancelRequest/60");
        shadowOf(upcoming).receiveResult(cancel, Activity.RESULT_OK, null);
        TextView warning = (TextView) upcoming.findViewById(R.id.txtwarning);
        waitFor(() -> warning.getVisibility() == View.VISIBLE);
        assertEquals("No appointments found", warning.getText().toString());
    }

    @Test
    public void pastAppointmentsListTheAttendedRequests() throws Exception {
        StandIn.signIn("1", "demo@zeroerror.test");
        // A pending request is added, yet the list must still hold only the attended request 1.
        StandIn.backend().table("Request").put(request("62", "28/12/2099", "0"));
        MyOrders past = Robolectric.setupActivity(MyOrders.class);
        RecyclerView list = (RecyclerView) past.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(shown(list).startsWith("1\n10/11/2026\nBike Service\nRs. 250\n"));
    }

    @Test
    public void pastAppointmentsOfAnUnknownAccountSaySoAndCloseTheDialog() throws Exception {
        StandIn.signIn("99", "nobody@zeroerror.test");
        MyOrders past = Robolectric.setupActivity(MyOrders.class);
        waitFor(() -> snackbar(past).equals("Server error!"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pendingStoreOrdersAreCancelledAndDeliveredOnesListed() throws Exception {
        StandIn.signIn("1", "demo@zeroerror.test");
        // Adds a pending copy of store order row 0 as order 7; the list must show only that order.
        StandIn.backend().table("StoreDetails").put(new JSONObject(StandIn.backend().table("StoreDetails").getJSONObject(0).toString())
                .put("PK_StoreDetails", "7").put("Store_Status", "Pending").put("Store_OrderedDate", "15/12/2026"));
        MyOrderCart pending = Robolectric.setupActivity(MyOrderCart.class);
        RecyclerView list = (RecyclerView) pending.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(shown(list).startsWith("7\n15/12/2026\n"));
        list.getChildAt(0).findViewById(R.id.cancelview).performClick();
        waitFor(() -> snackbar(pending).equals("Sure to cancel ?"));
        StandIn.tapSnackbarAction(pending);
        waitFor(pending::isFinishing);
        assertEquals(MyOrderCart.class.getName(), shadowOf(pending).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[]", StandIn.get("SelectStoreDetailsBYFK_UserIDPendingProduct/1"));

        MyOrderHistory delivered = Robolectric.setupActivity(MyOrderHistory.class);
        RecyclerView history = (RecyclerView) delivered.findViewById(R.id.recycler_view);
        waitFor(() -> history.getChildCount() == 1);
        // The delivered order from row 0 is listed with its price as a decimal.
        assertEquals("1\n05/11/2026\nEngine oil 1L\nRs. 350.0\n", shown(history));
    }

    /**
     * Builds the intent for ZeroStoreAll with a service id.
     */
    private static Intent store(String serviceId) {
        return new Intent(RuntimeEnvironment.getApplication(), ZeroStoreAll.class).putExtra("service_id", serviceId);
    }

    /** A copy of the demo user's request with another id, date and state. */
    private static JSONObject request(String id, String date, String attended) throws Exception {
        // Copies row 0 through its JSON text so the stored row stays unchanged.
        return new JSONObject(StandIn.backend().table("Request").getJSONObject(0).toString())
                .put("Pk_Request_ID", id).put("Req_ServiceDate", date).put("Req_Attended", attended);
    }
}

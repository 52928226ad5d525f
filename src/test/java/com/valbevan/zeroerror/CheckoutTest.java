/*
 * Drives the store checkout end to end through real activities: each test builds the cart over
 * HTTP, opens CartReview, then follows the started intents into MakePaymentCart and
 * OrderConfirmCart. The back end is read both through StandIn tables and through GET paths, and
 * the app's shared ZeroError_Properties statics are polled. That lets the tests check totals on
 * screen and what was stored. fillCart must run before every test, and putBack closes the handle
 * it opened, so each test starts from the same two cart rows.
 */
package com.valbevan.zeroerror;

import static com.valbevan.zeroerror.StandIn.shown;
import static com.valbevan.zeroerror.StandIn.snackbar;
import static com.valbevan.zeroerror.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.utils.ZeroError_configSettings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Cart review, payment, order review and confirmation, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest extends StandInTest {
    /**
     * Handle from StandIn.keep, opened in fillCart and closed in putBack; it is reassigned before
     * every test.
     */
    private AutoCloseable restore;

    /** The demo user has put a helmet (900, saving 100) and gloves (400) in the cart, as the store does. */
    @Before
    public void fillCart() throws Exception {
        // Keep is called before any cart rows are posted, so the rows added below fall inside what
        // the handle covers.
        restore = StandIn.keep("Cart", "StoreDetails");
        StandIn.signIn("1", "demo@zeroerror.test");
        addToCart("1001");
        // The order matters only for the rows on screen: Helmet is added first and Gloves second,
        // which is the row order the assertions on shown text expect.
        addToCart("1002");
    }

    @After
    public void putBack() throws Exception {
        restore.close();
    }

    @Test
    public void theUserChangesAQuantityAndPlacesTheOrderWhichEmptiesTheCart() throws Exception {
        CartReview cart = openCart();
        TextView total = (TextView) cart.findViewById(R.id.totalPrice);
        // The starting total is 900 for the helmet plus 400 for the gloves, giving 1300.
        assertEquals("Total Rs.1300.0", total.getText().toString());
        ((RecyclerView) cart.findViewById(R.id.recycler_view)).getAdapter().notifyDataSetChanged();
        StandIn.settle();
        assertEquals("Total Rs.1300.0", total.getText().toString());
        setQuantity(cart, "Gloves", "2");
        // With gloves at quantity 2, the total becomes 900 + 2 × 400 = 1700.
        waitFor(() -> total.getText().toString().equals("Total Rs.1700.0"));

        // Checkout takes a View argument that is not used here, so null is passed.
        cart.checkout(null);
        MakePaymentCart payment = StandIn.startNext(cart, MakePaymentCart.class);
        assertEquals("Rs. 1700.0", ((TextView) payment.findViewById(R.id.rupees)).getText().toString());
        // Both condition boxes are ticked. The next test ticks only checkBox3 to show that booking
        // then refuses.
        payment.findViewById(R.id.checkBox3).performClick();
        payment.findViewById(R.id.checkBox4).performClick();
        StandIn.settle();
        payment.book(null);
        waitFor(() -> snackbar(payment).equals("Order placed successfully!"));
        JSONObject order = StandIn.last("StoreDetails");
        assertEquals("1700.0", order.getString("Store_Totalamount"));
        // The 100 saved on the helmet is the only discount, since the gloves carry none.
        assertEquals("100.0", order.getString("Store_TotalDiscountAmount"));
        assertEquals("12 MG Road,Indiranagar,560038", order.getString("Store_Address"));
        // The ordered products show up as pending for user 1 right after booking.
        String pending = StandIn.get("SelectStoreDetailsBYFK_UserIDPendingProduct/1");
        assertTrue(pending.contains("Helmet") && pending.contains("Gloves"));

        StandIn.tapSnackbarAction(payment);
        OrderConfirmCart confirm = StandIn.startNext(payment, OrderConfirmCart.class);
        assertEquals(order.getString("PK_StoreDetails"), ((TextView) confirm.findViewById(R.id.order)).getText().toString());
        ViewGroup items = (ViewGroup) confirm.findViewById(R.id.units);
        // The two item rows and the emptied cart are awaited together. Checking the units text
        // earlier could catch a partly filled list.
        waitFor(() -> items.getChildCount() == 2 && StandIn.get("SelectCartByUserID/1").equals("[]"));
        // The helmet line prints "Rs. 900" while the edited gloves line prints "Rs. 800.0" (2 ×
        // 400). These are the exact strings the screen builds.
        assertEquals("(Helmet)Quantity: 1\nRs. 900\n(Gloves)Quantity: 2\nRs. 800.0\n", shown(items));
        // The shared cart total is cleared to "0" after the order, and the test polls for it
        // because the clearing happens asynchronously.
        waitFor(() -> ZeroError_Properties.Total_Amt_Cart.equals("0"));
    }

    @Test
    public void placingTheOrderWaitsForBothConditions() throws Exception {
        CartReview cart = openCart();
        cart.checkout(null);
        MakePaymentCart payment = StandIn.startNext(cart, MakePaymentCart.class);
        payment.findViewById(R.id.checkBox3).performClick();
        payment.book(null);
        waitFor(() -> snackbar(payment).equals("Please agree conditions above."));
        // The last StoreDetails row still has key 1, so the refused booking stored no new order.
        assertEquals("1", StandIn.last("StoreDetails").getString("PK_StoreDetails"));
    }

    @Test
    public void aProductDeletedFromTheCartLeavesIt() throws Exception {
        CartReview cart = openCart();
        RecyclerView list = (RecyclerView) cart.findViewById(R.id.recycler_view);
        // imageButton is the delete control; it only asks for confirmation through a snackbar.
        row(cart, "Helmet").findViewById(R.id.imageButton).performClick();
        waitFor(() -> snackbar(cart).equals("Sure to Delete ?"));
        StandIn.tapSnackbarAction(cart);
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(shown(list).startsWith("Gloves"));
        // The back end also drops the row, leaving one cart entry for user 1.
        assertEquals(1, new JSONArray(StandIn.get("SelectCartByUserID/1")).length());
    }

    @Test
    public void aQuantityOfNoneCountsAsOne() throws Exception {
        CartReview cart = openCart();
        // An empty quantity is applied first, then "0". Both must end with quantity 1, so the
        // gloves total is 1 × 400 = 400.0.
        setQuantity(cart, "Gloves", "");
        setQuantity(cart, "Gloves", "0");
        waitFor(() -> StandIn.get("SelectCartByUserID/1").contains("\"Cart_TotalAmount\":\"400.0\""));
        assertTrue(StandIn.get("SelectCartByUserID/1").contains("\"Cart_Quantity\":\"1\""));
    }

    private static CartReview openCart() throws Exception {
        CartReview cart = Robolectric.setupActivity(CartReview.class);
        RecyclerView list = (RecyclerView) cart.findViewById(R.id.recycler_view);
        // Waiting for Sel_Add_Id to be "1" makes sure the selected delivery address has loaded
        // before checkout. Without it, the order's Store_Address could be unset.
        waitFor(() -> list.getChildCount() == 2 && "1".equals(ZeroError_Properties.Sel_Add_Id));
        return cart;
    }

    /**
     * Matches on the start of each row's shown text, because a row's text begins with its product
     * name. The first match wins.
     */
    private static View row(CartReview cart, String title) {
        RecyclerView list = (RecyclerView) cart.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shown(list.getChildAt(i)).startsWith(title)) {
                return list.getChildAt(i);
            }
        }
        // Fails the test, naming the missing title, instead of returning null.
        throw new AssertionError("no row " + title);
    }

    private static void setQuantity(CartReview cart, String title, String quantity) {
        // The new quantity only takes effect when the row's apply button is clicked, so typing
        // alone changes nothing.
        View row = row(cart, title);
        ((EditText) row.findViewById(R.id.quantity)).setText(quantity);
        row.findViewById(R.id.apply).performClick();
    }

    /** Posts the product to the cart with the fields StoreAdapter sends. */
    private static void addToCart(String productId) throws Exception {
        // Product ids map to SubProduct rows by offset: "1001" takes row 0 and "1002" takes row 1.
        // This relies on the table's row order.
        JSONObject product = new JSONArray(StandIn.backend().table("SubProduct").toString()).getJSONObject(Integer.parseInt(productId) - 1001);
        // Field names are kept exactly as the cart service reads them. The cost and total fields
        // both take SubProduct_DiscountAmount, the price after discount.
        JSONObject cart = new JSONObject()
                .put("FK_MasterProductID", productId).put("FK_UserID", "1")
                .put("Cart_Image", product.getString("SubProduct_Image"))
                .put("Cart_SubProductname", product.getString("SubProduct_Name")).put("Cart_Quantity", "1")
                .put("Cart_ToatalDiscountAmonut", product.getString("SubProduct_Amount"))
                .put("Cart_Amount", product.getString("SubProduct_RateCard"))
                .put("Cart_Cost", product.getString("SubProduct_DiscountAmount"))
                .put("Cart_DiscountPercentage", product.getString("SubProduct_DiscountPercentage"))
                .put("Cart_DiscountAmount", product.getString("SubProduct_Amount"))
                .put("Cart_TotalAmount", product.getString("SubProduct_DiscountAmount"))
                .put("Cart_OrderedDate", "10/10/2015");
        HttpURLConnection post = (HttpURLConnection) new URL(ZeroError_configSettings.Service_URL + "AddCart").openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-type", "application/json");
        try (OutputStream out = post.getOutputStream()) {
            out.write(cart.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request. Any status other than 200 stops fillCart, so the test
        // never runs on a half-built cart.
        assertEquals(200, post.getResponseCode());
    }
}

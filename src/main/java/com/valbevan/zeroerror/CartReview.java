/*
 * Loads a signed-in user's cart and delivery addresses in two background GETs. For a guest it
 * shows the cart held in ZeroError_Properties.cart_items_without_login_data without any request.
 * onCreate clears Sel_Add_Id first, so a signed-in user's checkout passes only once an address has
 * been chosen after this screen opened, while a guest needs a stored name. Adding an address
 * returns through request 100, after which only a signed-in user's list is fetched again. The cart
 * adapters are handed root and the total view.
 */
package com.valbevan.zeroerror;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevan.adapters.CartReviewAdapter;
import com.valbevan.adapters.CartReviewWithoutLoginAdapter;
import com.valbevan.adapters.reschedule.addcard.AddCardAdapter;
import com.valbevan.utilities.Cart_Pojo;
import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.utils.ZeroError_configSettings;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The cart before checkout: its products with quantity and delete (CartReviewAdapter keeps the
 * totals), the delivery address, and checkout to MakePaymentCart. A guest's cart is the one kept
 * on the device.
 */
public class CartReview extends AppCompatActivity {
    RecyclerView mRecyclerView, mRecyclerViewAdd;
    RelativeLayout root;
    TextView total;
    ConnectionDetector cd;
    /**
     * A null userId marks a guest; user_email is used only to fetch a signed-in user's addresses.
     */
    SharedPreferences sharedPref;
    String userId, user_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart_review);
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        root = (RelativeLayout) findViewById(R.id.root);
        total = (TextView) findViewById(R.id.totalPrice);
        cd = new ConnectionDetector(this);
        sharedPref = getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE);
        userId = sharedPref.getString("userId", null);
        user_email = sharedPref.getString("emailId", null);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewAdd = (RecyclerView) findViewById(R.id.recycler_view_add);
        mRecyclerViewAdd.setLayoutManager(new LinearLayoutManager(this));
        // Cleared so that an address chosen on an earlier screen does not satisfy checkout here.
        ZeroError_Properties.Sel_Add_Id = "";

        // Offline, tapping Ok closes this screen, and nothing is loaded.
        if (!cd.isConnectingToInternet()) {
            Snackbar snack = Snackbar.make(root, "No internet connection", Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(Color.RED)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
            View view = snack.getView();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.TOP;
            params.setMargins(0, 75, 0, 0);
            view.setLayoutParams(params);
            snack.show();
        } else if (TextUtils.isEmpty(userId)) {
            // The shared guest list itself is passed to the adapter, and no address list is loaded
            // for a guest.
            mRecyclerView.setAdapter(new CartReviewWithoutLoginAdapter(this, ZeroError_Properties.cart_items_without_login_data, root, total));
        } else {
            new AsyncCallWS().execute();
            new AsyncCallWS_Add().execute();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A guest's details come back in ZeroError_Properties and this screen does not list them,
        // so only a signed-in user's addresses are fetched again.
        if (requestCode == 100 && !TextUtils.isEmpty(userId)) {
            new AsyncCallWS_Add().execute();
        }
    }

    public void add(View v) {
        startActivityForResult(new Intent(this, TextUtils.isEmpty(userId) ? New_Address.class : AddAddress.class), 100);
    }

    public void checkout(View v) {
        // Same rule as AppSchedule.book: a guest needs a stored name, and a signed-in user needs a
        // chosen address id.
        boolean hasAddress = TextUtils.isEmpty(userId) ? !TextUtils.isEmpty(ZeroError_Properties.temp_Request_Name)
                : !TextUtils.isEmpty(ZeroError_Properties.Sel_Add_Id);
        if (!hasAddress) {
            Snackbar.make(root, "Please add an address.", Snackbar.LENGTH_LONG).setActionTextColor(Color.RED).show();
        } else {
            // No extras are passed to the payment screen.
            startActivity(new Intent(this, MakePaymentCart.class));
        }
    }

    /**
     * Fetches Service_URL + method. Returns an empty array on a non-200 status or any error.
     */
    public JSONArray getArray(String method) {
        // Does network I/O, so it is called only from doInBackground. Any error or a body that is
        // not a JSON array gives the empty array.
        JSONArray rows = new JSONArray();
        try {
            HttpResponse response = new DefaultHttpClient().execute(new HttpGet(ZeroError_configSettings.Service_URL + method));
            if (response.getStatusLine().getStatusCode() == 200) {
                rows = new JSONArray(EntityUtils.toString(response.getEntity()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * Loads the user's cart into CartReviewAdapter, with the same keys as its reload.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... params) {
            return getArray("SelectCartByUserID/" + userId);
        }

        @Override
        protected void onPostExecute(JSONArray about) {
            // Cart_Cost fills the price, the cart price and the total cost alike, so each row
            // starts with its total equal to the stored cost.
            ArrayList<Cart_Pojo> items = new ArrayList<Cart_Pojo>();
            // A missing key throws JSONException; the rows parsed before it are kept and still
            // shown.
            try {
                for (int i = 0; i < about.length(); i++) {
                    JSONObject obj = about.getJSONObject(i);
                    Cart_Pojo ta = new Cart_Pojo();
                    ta.setItem_id(obj.getString("FK_MasterProductID"));
                    ta.setTitle(obj.getString("Cart_SubProductname"));
                    ta.setPrice(obj.getString("Cart_Cost"));
                    ta.setPriceCatr(obj.getString("Cart_Cost"));
                    ta.setCart_id(obj.getString("PK_CartID"));
                    ta.setTotCost(obj.getString("Cart_Cost"));
                    ta.setQty(obj.getString("Cart_Quantity"));
                    ta.setImage(obj.getString("Cart_Image"));
                    ta.setCart_DiscountAmount(obj.getString("Cart_DiscountAmount"));
                    ta.setCart_TotalAmount(obj.getString("Cart_TotalAmount"));
                    ta.setCart_Total_Discount_Amount(obj.getString("Cart_ToatalDiscountAmonut"));
                    ta.setCart_Amount(obj.getString("Cart_Amount"));
                    items.add(ta);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty cart, including one from a failed fetch, shows this text; the adapter is
            // still built with the empty list.
            if (items.isEmpty()) {
                total.setText("Your cart is empty!");
            }
            mRecyclerView.setAdapter(new CartReviewAdapter(CartReview.this, items, root, total));
        }
    }

    /**
     * Lists the user's saved addresses; the first is chosen for delivery.
     */
    private class AsyncCallWS_Add extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... params) {
            // Addresses are fetched by e-mail, while the cart above is fetched by userId.
            return getArray("SelectAddressByEmail/" + user_email);
        }

        @Override
        protected void onPostExecute(JSONArray cats) {
            mRecyclerViewAdd.setAdapter(AddCardAdapter.fromAddresses(CartReview.this, cats));
        }
    }
}

/*
 * Shows a one-column list of sub-products loaded from a web service, for either a parent product
 * or a brand, and sends a logged-in user with a non-empty cart to the cart review screen. onCreate
 * reads the parent and brand ids from the launching intent and copies them into shared static
 * properties. If a connection is present, it shows a cancellable progress dialog and starts one of
 * two background tasks, chosen by the brand id. Each product task does a blocking HTTP GET off the
 * UI thread, then on the UI thread turns the JSON rows into Cart_Pojo items for a StoreAdapter,
 * which also receives the menu and the cart badge view. Returning from cart review with request
 * code 100 reloads the user's cart to update the toolbar badge.
 */
package com.valbevan.zeroerror;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevan.adapters.StoreAdapter;
import com.valbevan.utilities.Brand_Pojo;
import com.valbevan.utilities.Cart_Pojo;
import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.utils.ZeroError_configSettings;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ZeroStore extends AppCompatActivity {
    /**
     * Taken from the launching intent; the value "0" selects the parent-product listing instead of
     * the brand listing.
     */
    String brand_id;
    ConnectionDetector cd;
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    /**
     * Read from preferences with a null default, so it stays null when no user has logged in;
     * TextUtils.isEmpty treats null and "" alike in the login checks.
     */
    String userId = "";
    String city__Id = "";
    String mNotifCount = "0";
    RelativeLayout rootlayout;
    RecyclerView mRecyclerView;
    StoreAdapter mAdapter;

    /**
     * Badge text inside the badgecart action view; it is found in onCreateOptionsMenu, updated by
     * getCartAsnc and handed to StoreAdapter.
     */
    TextView cart_count;
    RecyclerView.LayoutManager mLayoutManager;
    String parent_id;
    /**
     * Shared by onCreate, onActivityResult and all three tasks; each task dismisses whichever
     * dialog this field refers to when it finishes.
     */
    ProgressDialog progress;
    /**
     * Rebuilt from scratch by each product task, so a reload replaces the list rather than
     * appending to it.
     */
    ArrayList<Cart_Pojo> mItems;
    ArrayList<Brand_Pojo> brandList;
    /**
     * Kept so that getCartAsnc can switch between the two cart icons and StoreAdapter can receive
     * the menu; it is null until onCreateOptionsMenu has run.
     */
    public Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zero_store);
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootlayout = (RelativeLayout) findViewById(R.id.root);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // A grid with a span count of 1 lays the items out as a single vertical column.
        mLayoutManager = new GridLayoutManager(ZeroStore.this, 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        Intent in = getIntent();
        parent_id = in.getStringExtra("parent_id");
        brand_id = in.getStringExtra("brand_id");
        // Copied into shared static properties so other screens can read the current parent and
        // brand without intent extras.
        ZeroError_Properties.parent_id = parent_id;
        ZeroError_Properties.brand_id = brand_id;
        cd = new ConnectionDetector(ZeroStore.this);
        sharedPref = ZeroStore.this.getSharedPreferences(ZeroError_Properties.ze_PrefName, MODE_PRIVATE);
        userId = sharedPref.getString("userId", null);
        boolean net = cd.isConnectingToInternet();
        // Without a connection, nothing is loaded; an indefinite snackbar stays until its empty
        // "Ok" action, which dismisses a Snackbar by default.
        if (!net) {
            Snackbar snack = Snackbar.make(rootlayout, "No internet connection", Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(Color.RED)
                    .setAction("Ok", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                        }
                    });
            View snackView = snack.getView();
            // The snackbar is moved from the bottom to the top with a 75-pixel top margin;
            // setMargins takes raw pixels, not dp.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackView.getLayoutParams();
            params.gravity = Gravity.TOP;
            params.setMargins(0, 75, 0, 0);
            snackView.setLayoutParams(params);
            snack.show();
        } else {
            progress = new ProgressDialog(ZeroStore.this, R.style.MyTheme);
            // The back key cancels the dialog but a touch outside it does not; cancelling finishes
            // the activity, so the user never stays on a half-loaded screen.
            progress.setCancelable(true);
            progress.setCanceledOnTouchOutside(false);
            progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progress.show();
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    ZeroStore.this.finish();
                }
            });
            // "0" means no brand was chosen, so list the products of the parent
            if (brand_id.equalsIgnoreCase("0")) {
                new AsyncCallWS().execute();
            } else {
                new AsyncCallWSbrand().execute();

            }
        }
    }

    /**
     * Takes a View so it can serve as a click handler. With a user and at least one cart entry, it
     * opens CartReview for request code 100, and onActivityResult then refreshes the badge. With a
     * user but an empty cart, it shows a hint. Without a user, it offers a Login action.
     */
    public void cont(View v) {
        if (!TextUtils.isEmpty(userId)) {
            if (ZeroError_Properties.cart_items.size() < 1) {
                alert("select an item atleast");
            } else {
                Intent imn = new Intent(ZeroStore.this, CartReview.class);
                imn.putExtra("parent_id", parent_id);
                startActivityForResult(imn,100);
            }
        } else {
            final Snackbar snackbar = Snackbar
                    .make(rootlayout, Html.fromHtml("<b>Please login to continue...?</b>"), Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(Color.RED)
                    .setAction("Login", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // Sets the shared isCart flag before opening the login page; the badge
                            // action view below sets it too, but the empty-cart menu item does
                            // not.
                            ZeroError_Properties.isCart = true;
                            startActivity(new Intent(ZeroStore.this, loginpage.class));
                        }
                    });

            // Tapping the snackbar body dismisses it, since an indefinite snackbar would otherwise
            // stay until its action is used.
            snackbar.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                }
            });
            snackbar.show();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_zero_store,menu);

        this.menu = menu;
        final View count = menu.findItem(R.id.badgecart).getActionView();
        count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(userId)) {
                    if (ZeroError_Properties.cart_items.size() < 1) {
                        alert("select an item atleast");
                    } else {
                        Intent imn = new Intent(ZeroStore.this, CartReview.class);
                        imn.putExtra("parent_id", parent_id);
                        startActivityForResult(imn,100);
                    }

                } else {
                    final Snackbar snackbar = Snackbar
                            .make(rootlayout, Html.fromHtml("<b>Please login to continue...?</b>"), Snackbar.LENGTH_INDEFINITE)
                            .setActionTextColor(Color.RED)
                            .setAction("Login", new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    ZeroError_Properties.isCart = true;
                                    startActivity(new Intent(ZeroStore.this, loginpage.class));
                                }
                            });
                    snackbar.getView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackbar.dismiss();
                        }
                    });
                    snackbar.show();
                }
            }
        });
        // The count TextView lives inside the inflated action layout, not in the activity layout,
        // so it can only be looked up here.
        cart_count =(TextView)count.findViewById(R.id.cart_count);
        Log.e("cart_count ", cart_count.getText().toString());
        // The menu starts with the empty-cart icon shown; getCartAsnc swaps to the badge icon once
        // a non-empty cart has been loaded.
        menu.findItem(R.id.badgecart).setVisible(false);
        menu.findItem(R.id.emptybadgecart).setVisible(true);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == R.id.emptybadgecart) {
            if (!TextUtils.isEmpty(userId)) {
                if (ZeroError_Properties.cart_items.size() < 1) {
                    alert("select an item atleast");
                } else {

                    Intent imn = new Intent(ZeroStore.this, CartReview.class);
                    imn.putExtra("parent_id", parent_id);
                    startActivityForResult(imn,100);
                }
            } else {
                final Snackbar snackbar = Snackbar
                        .make(rootlayout, Html.fromHtml("<b>Please login to continue...?</b>"), Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(Color.RED)
                        .setAction("Login", new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(ZeroStore.this, loginpage.class));
                                finish();
                            }
                        });
                snackbar.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                    }
                });
                snackbar.show();
            }
        } else {
            switch (item.getItemId()) {
                case android.R.id.home:
                    // Up is handled the same way as the back button, once the result is set.
                    Intent returnIntent = new Intent();
                    // The result extra 100 and RESULT_OK are set before onBackPressed so they are
                    // delivered to the calling activity.
                    returnIntent.putExtra("result", 100);
                    setResult(RESULT_OK, returnIntent);
                    super.onBackPressed();
                    finish();

                    break;
                default:
                    // Items not handled here are left to the superclass, whose return value is
                    // passed back.
                    result = super.onOptionsItemSelected(item);
                    break;
            }
        }
        return result;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            Log.e("refresh", "d");
            progress = new ProgressDialog(ZeroStore.this, R.style.MyTheme);
            progress.setCancelable(true);
            progress.setCanceledOnTouchOutside(false);
            progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progress.show();
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    ZeroStore.this.finish();
                }
            });
            new getCartAsnc(userId).execute();

        }
    }
    /**
     * Appends the parent id to the service URL and blocks until the response arrives, so it is
     * called only from doInBackground. A non-200 status or any exception, such as a network
     * failure or a body that is not a JSON array, leaves the empty array. The caller then shows
     * "No Products available", the same as for a real empty result.
     */
    public JSONArray getProducts(String id) {
        String URL = ZeroError_configSettings.Service_URL+"SelectSubProductByFK_ParentProductID/"+id;
        JSONArray aboutHeader = new JSONArray();
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet get = new HttpGet(URL);

            HttpResponse responseGet = client.execute(get);

            if (responseGet.getStatusLine().getStatusCode() == 200) {

                HttpEntity resEntityGet = responseGet.getEntity();
                String string_response = EntityUtils.toString(resEntityGet);
                aboutHeader = new JSONArray(string_response);

            }


        } catch (Exception e) {

            e.printStackTrace();

        }

        return aboutHeader;
    }

    /**
     * Shows msg in an indefinite snackbar that closes through its "Ok" action; the return value is
     * always null, and callers ignore it.
     */
    public String alert(String msg) {
        final Snackbar snackbar = Snackbar
                .make(rootlayout, msg, Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(Color.RED)
                .setAction("Ok", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                    }
                });

        snackbar.show();
        return null;
    }

    //Fetching products of the selected brand
    public JSONArray getbrands() {
        // Follows the same request and failure handling as getProducts, but reads the brand_id
        // field instead of taking a parameter.
        String URL = ZeroError_configSettings.Service_URL + "SelectSubProductByFK_ProductBrandID/" + brand_id;
        JSONArray aboutData = new JSONArray();
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet get = new HttpGet(URL);

            HttpResponse responseGet = client.execute(get);

            if (responseGet.getStatusLine().getStatusCode() == 200) {

                HttpEntity resEntityGet = responseGet.getEntity();
                String string_response = EntityUtils.toString(resEntityGet);
                aboutData = new JSONArray(string_response);

            }
        } catch (Exception e) {

            e.printStackTrace();

        }

        return aboutData;
    }
    /**
     * Loads the brand listing chosen in onCreate when brand_id is not "0".
     */
    private class AsyncCallWSbrand extends AsyncTask<String, Void, Void> {
        JSONArray aboutDataBind = null;

        @Override
        protected Void doInBackground(String... params) {
            // Gives the worker thread a Looper only if it lacks one, since Looper.prepare throws
            // when it is called twice on the same thread.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            aboutDataBind = getbrands();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The array is never null here, because getbrands always returns an array; an empty
            // one leads to the "No Products available" snackbar.
            if (aboutDataBind.length() > 0) {
                try {
                    mItems = new ArrayList<>();
                    for (int i = 0; i < aboutDataBind.length(); i++) {
                        JSONObject obj = aboutDataBind.getJSONObject(i);
                        // Fields are mapped as follows: price and cart amount both come from
                        // SubProduct_RateCard; cart discount amount comes from SubProduct_Amount;
                        // cart cost and total both come from SubProduct_DiscountAmount.
                        Cart_Pojo ta = new Cart_Pojo();
                        ta.setItem_id(obj.getString("PK_SubProductID"));
                        ta.setTitle(obj.getString("SubProduct_Name"));
                        ta.setPrice(obj.getString("SubProduct_RateCard"));
                        ta.setImage(obj.getString("SubProduct_Image"));
                        ta.setDec(obj.getString("SubProduct_Description"));
                        ta.setDisPercent(obj.getString("SubProduct_DiscountPercentage"));
                        ta.setCart_DiscountAmount(obj.getString("SubProduct_Amount"));
                        ta.setCart_Amount(obj.getString("SubProduct_RateCard"));
                        ta.setCart_Cost(obj.getString("SubProduct_DiscountAmount"));
                        ta.setCart_TotalAmount(obj.getString("SubProduct_DiscountAmount"));
                        mItems.add(ta);
                    }
                    // If a row lacks one of the keys, getString throws before this point, no
                    // adapter is set, and the list stays empty; the dialog is still dismissed,
                    // because the dismissal is outside the try block.
                    mAdapter = new StoreAdapter(ZeroStore.this, mItems,rootlayout,menu,cart_count);
                    mRecyclerView.setAdapter(mAdapter);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                final Snackbar snackbar = Snackbar
                        .make(rootlayout, "No Products available", Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(Color.RED)
                        .setAction("Ok", new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                            }
                        });
                snackbar.show();
            }

            // The isShowing check avoids dismissing a dialog that the user has already cancelled,
            // and cancelling the dialog has already finished the activity.
            if (progress.isShowing()) {
                progress.dismiss();
            }


        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
    /**
     * Loads the products of parent_id, used when brand_id is "0"; the row parsing and the failure
     * handling are the same as in AsyncCallWSbrand.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, Void> {
        JSONArray about = null;

        @Override
        protected Void doInBackground(String... params) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            // parent_id comes from the activity field, so this task shows the parent set in
            // onCreate.
            about = getProducts(parent_id);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (about.length() > 0) {
                try {
                    mItems = new ArrayList<>();
                    for (int i = 0; i < about.length(); i++) {
                        JSONObject obj = about.getJSONObject(i);
                        Cart_Pojo ta = new Cart_Pojo();
                        ta.setItem_id(obj.getString("PK_SubProductID"));
                        ta.setTitle(obj.getString("SubProduct_Name"));
                        ta.setPrice(obj.getString("SubProduct_RateCard"));
                        ta.setImage(obj.getString("SubProduct_Image"));
                        ta.setDec(obj.getString("SubProduct_Description"));
                        ta.setDisPercent(obj.getString("SubProduct_DiscountPercentage"));
                        ta.setCart_DiscountAmount(obj.getString("SubProduct_Amount"));
                        ta.setCart_Amount(obj.getString("SubProduct_RateCard"));
                        ta.setCart_Cost(obj.getString("SubProduct_DiscountAmount"));
                        ta.setCart_TotalAmount(obj.getString("SubProduct_DiscountAmount"));
                        mItems.add(ta);
                    }
                    // The adapter gets the same menu and badge view as in the brand task, so the
                    // badge works the same way in both listings.
                    mAdapter = new StoreAdapter(ZeroStore.this, mItems,rootlayout,menu,cart_count);
                    mRecyclerView.setAdapter(mAdapter);


                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                final Snackbar snackbar = Snackbar
                        .make(rootlayout, "No Products available", Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(Color.RED)
                        .setAction("Ok", new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {

                            }
                        });
                snackbar.show();
            }

            if (progress.isShowing()) {
                progress.dismiss();
            }


        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Fetches the cart rows for the given user with the same request pattern and failure handling
     * as getProducts; a failed request looks like an empty cart.
     */
    public JSONArray getCart(String userId) {
        String URL = ZeroError_configSettings.Service_URL + "SelectCartByUserID/" + userId;
        JSONArray aboutHeader = new JSONArray();
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet get = new HttpGet(URL);

            HttpResponse responseGet = client.execute(get);

            if (responseGet.getStatusLine().getStatusCode() == 200) {

                HttpEntity resEntityGet = responseGet.getEntity();
                String string_response = EntityUtils.toString(resEntityGet);
                aboutHeader = new JSONArray(string_response);

            }


        } catch (Exception e) {

            e.printStackTrace();

        }

        return aboutHeader;
    }

    //Getting user cart
    private class getCartAsnc extends AsyncTask<String, Void, Void> {
        /**
         * This userId shadows the activity field and holds the value passed to the constructor,
         * the activity's userId when the task was started.
         */
        JSONArray about = null;
        String userId = "";

        public getCartAsnc(String id) {
            userId = id;
        }

        @Override
        protected Void doInBackground(String... params) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            about = getCart(userId);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Both cart items are looked up on every run, because one of them is shown and the
            // other hidden depending on the result.
            final MenuItem m = menu.findItem(R.id.badgecart);
            final MenuItem em = menu.findItem(R.id.emptybadgecart);
            try {
                if (about.length() > 0) {
                    // Replaces the shared cart list with each row's FK_MasterProductID. For
                    // example, three rows give a list of size 3, show the badge icon and set the
                    // count text to "3".
                    ZeroError_Properties.cart_items = new ArrayList<>();
                    for (int i = 0; i < about.length(); i++) {
                        JSONObject obj = about.getJSONObject(i);
                        ZeroError_Properties.cart_items.add(obj.getString("FK_MasterProductID"));
                    }
                    if (ZeroError_Properties.cart_items.size() > 0) {
                        em.setVisible(false);
                        m.setVisible(true);
                        cart_count.setVisibility(View.VISIBLE);
                        Log.e("cart_countadapter ", cart_count.getText().toString());
                        Log.e("cart_countadded ", " " + ZeroError_Properties.cart_items.size());
                    }
                    cart_count.setText(String.valueOf(ZeroError_Properties.cart_items.size()));
                } else {
                    // An empty or failed response resets the shared list, so the size check below
                    // always passes; the empty-cart icon returns, the badge text is hidden and its
                    // text becomes "0".
                    ZeroError_Properties.cart_items = new ArrayList<>();
                    if (ZeroError_Properties.cart_items.size() < 1) {
                        m.setVisible(false);
                        em.setVisible(true);
                        cart_count.setVisibility(View.GONE);
                    }
                    cart_count.setText(String.valueOf(ZeroError_Properties.cart_items.size()));
                }
                // The dialog started in onActivityResult is dismissed only after the badge has
                // been updated.
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}

/*
 * Lists the signed-in user's pending store orders. onCreate checks connectivity and a stored
 * "userId". With both present, it shows a progress dialog and starts AsyncCallWSOrder, which
 * fetches the orders over HTTP in the background. Back on the UI thread, the task either binds the
 * orders to the RecyclerView or shows a no-orders message. Without a user ID, a snackbar offers
 * the login page instead. onActivityResult reruns the same load for request code 100, using the
 * userId read in onCreate.
 */
package com.valbevan.zeroerror;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevan.adapters.MyorderAdapterCart;
import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utilities.MyOrders_Pojo;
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

public class MyOrderCart extends AppCompatActivity {
    RelativeLayout rootlayout;
    RelativeLayout header;
    TextView txtwarning;
    ConnectionDetector cd;
    ProgressDialog progress;
    SharedPreferences sharedPref;
    /**
     * Read once in onCreate from preferences; null or empty means no user is logged in, and the
     * same value is reused for reloads.
     */
    String userId;
    String Request_Name="";
    String Request_EmailID="";
    String Request_PhoneNo="";
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_cart);
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rootlayout = (RelativeLayout) findViewById(R.id.root);
        header = (RelativeLayout) findViewById(R.id.header);
        txtwarning = (TextView) findViewById(R.id.txtwarning);
        cd = new ConnectionDetector(MyOrderCart.this);
        sharedPref = getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE);
        userId = sharedPref.getString("userId", null);
        // Offline, no request starts, and tapping Ok closes the activity; the bar is anchored to
        // header.
        if (!cd.isConnectingToInternet()) {
            Snackbar snack = Snackbar
                    .make(header, "No internet connection", Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.RED)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
            View view = snack.getView();

            // Moves the bar from the bottom to the top with a 75-pixel top margin, the same as the
            // offers screen does.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
                    .getLayoutParams();
            params.gravity = Gravity.TOP;
            params.setMargins(0, 75, 0, 0);
            view.setLayoutParams(params);
            snack.show();
        }
        else {

            // TextUtils.isEmpty covers both a missing key, which yields null, and an empty stored
            // ID.
            if (TextUtils.isEmpty(userId)) {
                final Snackbar snackbar = Snackbar.make(rootlayout, Html.fromHtml("<b>Please login to continue...?</b>"), Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.RED)
                        .setAction("Login", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Starts the login page and closes this screen, so going back from
                                // login does not return here.
                                Intent i=new Intent(MyOrderCart.this, loginpage.class);
                                startActivity(i);
                                finish();
                            }
                        });
                // Tapping the bar itself, outside the Login action, dismisses it and closes the
                // screen.
                snackbar.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                        finish();
                    }
                });

                snackbar.show();
            }
            else{
                progress = new ProgressDialog(MyOrderCart.this, R.style.MyTheme);
                progress.setCancelable(true);
                // Only back cancels the dialog, not touches outside it; the cancel listener then
                // closes the activity.
                progress.setCanceledOnTouchOutside(false);
                progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);

                progress.show();
                progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
finish();
                    }
                });
                // The user ID goes in through the constructor and is placed in the request path.
                new AsyncCallWSOrder(userId).execute();
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_order_cart, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean hadle = true;
        int id = item.getItemId();

        // the settings item is consumed without any action
        if (id != R.id.action_settings) {
            switch (item.getItemId()) {
                case android.R.id.home:
                  finish();
                    break;
                default:
                    hadle = super.onOptionsItemSelected(item);
                    break;
            }
        }

        return hadle;
    }
    /**
     * Blocking GET with the given ID as the last path segment, so it must run off the main thread.
     * A non-200 status or any exception leaves the array empty, so the result is never null and a
     * failure looks the same as having no orders.
     */
    public JSONArray getPendingStoreOrders(String email) {
        String URL = ZeroError_configSettings.Service_URL+"SelectStoreDetailsBYFK_UserIDPendingProduct/"+email;


        String result = "";
        JSONArray aboutHeader = new JSONArray();
        HttpClient httpclient = new DefaultHttpClient();
        // Prepare a request object
        try {
            HttpGet httpGet = new HttpGet(URL);
            HttpResponse httpResponse = httpclient.execute(httpGet);
            if(httpResponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity httpEntity = httpResponse.getEntity();
                result = EntityUtils.toString(httpEntity);
                aboutHeader = new JSONArray(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aboutHeader;
    }

    private class AsyncCallWSOrder extends AsyncTask<String, Void, Void> {

        JSONArray about = null;
        String email="";
        public AsyncCallWSOrder(String id) {
            email=id;
        }

        @Override
        protected Void doInBackground(String... params) {
            // Gives the worker thread a Looper if it has none, as the offers tasks also do.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            about = getPendingStoreOrders(email);

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {


        }

        @Override
        protected void onPostExecute(Void result) {
            // Built fresh on every run, so a reload replaces the earlier orders rather than adding
            // to them.
            ArrayList<MyOrders_Pojo> mItems = new ArrayList<MyOrders_Pojo>();
            if(about.length()>0){
                txtwarning.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);
                try {
                    for (int i = 0; i < about.length(); i++) {
                        JSONObject vallue = about.getJSONObject(i);
                        MyOrders_Pojo model = new MyOrders_Pojo();
                        JSONObject value = about.getJSONObject(i);
                        model.setOrderId(vallue.getString("PK_StoreDetails"));
                        model.setPlacedOn(vallue.getString("Store_OrderedDate"));
                        model.setPlacedTime(vallue.getString("Store_OrderedDate"));
                        model.setPname(vallue.getString("SubStore_Productname"));
                        model.setTamt(vallue.getString("Store_Totalamount"));


                        mItems.add(model);
                    }


                    // The RecyclerView and its manager are set up on each non-empty load rather
                    // than in onCreate, so an empty result never touches them.
                    mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

                    mRecyclerView.setHasFixedSize(true);

                    // use a linear layout manager
                    mLayoutManager = new LinearLayoutManager(MyOrderCart.this);
                    mRecyclerView.setLayoutManager(mLayoutManager);

                    // specify an adapter
                    mAdapter = new MyorderAdapterCart(MyOrderCart.this, mItems,rootlayout);
                    mRecyclerView.setAdapter(mAdapter);
                }catch(Exception e){e.printStackTrace();}
            }
            else{
                // On an empty or failed load, the indefinite bar stays until Ok is tapped, which
                // closes the screen.
                Snackbar snack = Snackbar
                        .make(rootlayout, "No orders available", Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.RED)
                        .setAction("Ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                finish();
                            }
                        });
                snack.show();
                txtwarning.setText("No orders found");
                txtwarning.setVisibility(View.VISIBLE);
                header.setVisibility(View.GONE);
            }
            // Dismisses whichever dialog the field holds; after onActivityResult, that is the
            // newer one.
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {}
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 starts a reload; other results go to the superclass alone.
        if(requestCode==100){
            // A new dialog replaces the field, set up like the one in onCreate, so the reload's
            // task dismisses this one when it finishes.
            progress = new ProgressDialog(MyOrderCart.this, R.style.MyTheme);
            progress.setCancelable(true);
            progress.setCanceledOnTouchOutside(false);
            progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);

            progress.show();
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    finish();
                }
            });
            // Reloads the stored user's orders, as onCreate does.
            new AsyncCallWSOrder(userId).execute();
        }
    }
}

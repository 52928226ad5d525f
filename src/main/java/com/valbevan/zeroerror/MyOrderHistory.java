/*
 * Shows the signed-in user's store order history in a list. onCreate checks connectivity and the
 * stored userId. With no connection or no userId it shows an indefinite Snackbar whose actions
 * close the screen or open the login page; otherwise it shows a cancellable progress dialog and
 * starts AsyncCallWSOrder. That task fetches a JSON array through getStoreOrders on a worker
 * thread, then on the UI thread maps each element into a MyOrders_Pojo, binds the list to the
 * RecyclerView and dismisses the dialog. onActivityResult with request code 100 repeats the same
 * load.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevan.adapters.MyorderAdapterHistory;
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

/**
 * progress, rootlayout, header and txtwarning are assigned in onCreate and read later by
 * AsyncCallWSOrder.onPostExecute, so the task may only be started after onCreate has set them.
 */
public class MyOrderHistory extends AppCompatActivity {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    RelativeLayout rootlayout, header;
    ProgressDialog progress;
    ConnectionDetector cd;
    TextView txtwarning;
    SharedPreferences sharedPref;
    String userId;
   String Request_Name="";
    String Request_EmailID="";
    String Request_PhoneNo="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_history);

        Toolbar topToolBar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootlayout = (RelativeLayout) findViewById(R.id.root);
        header = (RelativeLayout) findViewById(R.id.header);
        txtwarning = (TextView) findViewById(R.id.txtwarning);
        cd = new ConnectionDetector(this);
        sharedPref = getSharedPreferences(ZeroError_Properties.ze_PrefName, MODE_PRIVATE);
        // Null when no userId was ever stored; TextUtils.isEmpty below treats null and an empty
        // value alike and sends both to the login prompt.
        userId = sharedPref.getString("userId", null);

        // Connectivity is checked before login, so an offline user sees only the connection
        // message even when not logged in.
        if (!cd.isConnectingToInternet()) {
            Snackbar snack = Snackbar.make(header, "No internet connection", Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.RED)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
            View view = snack.getView();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            // 48 is the value of Gravity.TOP, so with the 75-pixel top margin the bar is drawn
            // near the top of the screen instead of the bottom.
            params.gravity = 48;
            params.setMargins(0, 75, 0, 0);
            view.setLayoutParams(params);
            snack.show();
        } else {

            if (TextUtils.isEmpty(userId)) {
                final Snackbar snackbar = Snackbar.make(rootlayout, Html.fromHtml("<b>Please login to continue...?</b>"), Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(Color.RED)
                        .setAction("Login", new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                Intent loginscreen = new Intent(MyOrderHistory.this, loginpage.class);
                                startActivity(loginscreen);
                                finish();

                            }
                        });

                // Tapping the bar itself, rather than its Login action, dismisses it and closes
                // the screen.
                snackbar.getView().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        snackbar.dismiss();
                        finish();
                    }
                });

                snackbar.show();
            } else {

                progress = new ProgressDialog(MyOrderHistory.this, R.style.MyTheme);
                // Back cancels the dialog but a touch outside it does not; the cancel listener
                // below then finishes the activity.
                progress.setCancelable(true);
                progress.setCanceledOnTouchOutside(false);
                progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                progress.show();
                progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });

                // The user id goes into the request path as the value named email in
                // getStoreOrders.
                new AsyncCallWSOrder(userId).execute();

            }
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_order_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Starts as true so the settings item is consumed without any action; only other items
        // reach the switch.
        boolean res = true;
        if (item.getItemId() != R.id.action_settings) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;

                default:
                    res = super.onOptionsItemSelected(item);
                    break;
            }
        }
        return res;
    }

    /**
     * Returns an empty array, never null, when the status is not 200 or any exception is thrown,
     * so callers can test length() alone. Example: a 404 response yields [] and the screen then
     * shows the no-orders state.
     */
    public JSONArray getStoreOrders(String email) {

        String URL = ZeroError_configSettings.Service_URL+"SelectStoreDetailsBYFK_UserID/"+email;
        JSONArray aboutHeader = new JSONArray();



        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet get = new HttpGet(URL);
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity e = response.getEntity();
                String str = EntityUtils.toString(e);
                // The body must be a top-level JSON array; an object body throws here and the
                // method falls back to the empty array.
                aboutHeader = new JSONArray(str);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aboutHeader;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 reloads the list with a new progress dialog; reassigning the progress
        // field makes onPostExecute dismiss this new dialog. Other request codes are ignored.
        if (requestCode == 100) {

            progress = new ProgressDialog(MyOrderHistory.this, R.style.MyTheme);
            progress.setCancelable(true);
            progress.setCanceledOnTouchOutside(false);
            progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progress.show();
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });

            new AsyncCallWSOrder(userId).execute();
        }


    }

    /**
     * about is written on the worker thread in doInBackground and read in onPostExecute, which
     * AsyncTask runs on the UI thread after doInBackground returns.
     */
    private class AsyncCallWSOrder extends AsyncTask<String, Void, Void> {
        JSONArray about = null;
        String email = "";

        public AsyncCallWSOrder(String id) {
            this.email = id;
        }

        @Override
        protected Void doInBackground(String... params) {

                // Looper.prepare throws if the thread already has a Looper, hence the check; a
                // pooled worker thread keeps its Looper from an earlier task.
                if (Looper.myLooper() == null)
                {
                    Looper.prepare();
                }
                about = getStoreOrders(email);

            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void result) {

            ArrayList<MyOrders_Pojo> myorder = new ArrayList<>();
            // An empty array covers both a user with no orders and a failed request, since
            // getStoreOrders returns [] in both cases.
            if (about.length() > 0) {
                txtwarning.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);
                // Parsing and the RecyclerView setup share one try, so a single element lacking
                // one of the keys aborts the whole list: no adapter is set and the header stays
                // visible with no rows.
                try {
                    for (int i = 0; i < about.length(); i++) {
                        JSONObject obj = about.getJSONObject(i);
                        MyOrders_Pojo data = new MyOrders_Pojo();
                        about.getJSONObject(i);
                        data.setOrderId(obj.getString("PK_StoreDetails"));
                        // Placed date and placed time are both taken from the same
                        // Store_OrderedDate value.
                        data.setPlacedOn(obj.getString("Store_OrderedDate"));
                        data.setPlacedTime(obj.getString("Store_OrderedDate"));
                        data.setPname(obj.getString("SubStore_Productname"));
                        data.setTamt(obj.getString("Store_Totalamount"));
                        myorder.add(data);

                    }
                    mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
                    mRecyclerView.setHasFixedSize(true);
                    // use a linear layout manager
                    mLayoutManager = new LinearLayoutManager(MyOrderHistory.this);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    // A new layout manager and adapter are built on each load, so a reload through
                    // onActivityResult replaces the rows shown before.
                    mAdapter = new MyorderAdapterHistory(MyOrderHistory.this, myorder, rootlayout);
                    mRecyclerView.setAdapter(mAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                final Snackbar snack    = Snackbar.make(rootlayout, "No history available", Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.RED)

                        .setAction("Ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                // No-orders state: the warning text takes the place of the list header.
                txtwarning.setText("No orders found");
                txtwarning.setVisibility(View.VISIBLE);
                header.setVisibility(View.GONE);

            }
            // The isShowing check covers a dialog the user already cancelled with Back.
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }
}

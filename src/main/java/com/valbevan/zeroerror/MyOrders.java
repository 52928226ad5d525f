/*
 * Lists the signed-in user's completed service requests in two chained network steps. After
 * connectivity and login checks, AsyncCallWS_User fetches the registration for the stored userId
 * and keeps its name, email and phone in fields. Its onPostExecute then starts AsyncCallWSOrder
 * with that email, which fetches the completed requests, maps each into a MyOrders_Pojo and binds
 * them to the RecyclerView. The progress dialog shown in onCreate stays open across both tasks and
 * is dismissed by whichever step ends the chain. onActivityResult with request code 100 reruns
 * only the second step, using the email saved by the first.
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

import com.valbevan.adapters.MyorderAdapter;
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
 * progress, rootlayout, header and txtwarning are assigned in onCreate and used from both tasks'
 * onPostExecute, which run on the UI thread after their background work.
 */
public class MyOrders extends AppCompatActivity {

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
    /**
     * Empty until AsyncCallWS_User succeeds; onActivityResult passes this field straight to
     * AsyncCallWSOrder.
     */
    String Request_EmailID="";
    String Request_PhoneNo="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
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
                                Intent loginscreen = new Intent(MyOrders.this, loginpage.class);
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

                progress = new ProgressDialog(MyOrders.this, R.style.MyTheme);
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

                // Starts the chain. AsyncCallWS_User's onPostExecute starts AsyncCallWSOrder once the
                // email is known.
                new AsyncCallWS_User().execute();

            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_orders, menu);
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
     * Reads userId from the field rather than a parameter, so it depends on onCreate having loaded
     * it. It returns an empty array, never null, on a non-200 status or any exception, which
     * AsyncCallWS_User reports as a server error.
     */
    public JSONArray getRegistration() {

        String URL = ZeroError_configSettings.Service_URL+"selectRegistrationByID/"+userId;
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

    /**
     * Same fallback as getRegistration. Example: a 500 response returns [], which AsyncCallWSOrder
     * shows as the no-orders state, just as for a user with no completed requests.
     */
    public JSONArray getCompletedRequests(String email) {

        String URL = ZeroError_configSettings.Service_URL+"SelectCompletedRequestByEmailforWeb/"+email;
        JSONArray aboutHeader = new JSONArray();

        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet get = new HttpGet(URL);
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity e = response.getEntity();
                String str = EntityUtils.toString(e);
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
        // Request code 100 reloads with a new progress dialog; reassigning the progress field
        // makes AsyncCallWSOrder dismiss this new dialog. The saved Request_EmailID is reused, so
        // the registration lookup is not repeated.
        if (requestCode == 100) {

            progress = new ProgressDialog(MyOrders.this, R.style.MyTheme);
            progress.setCancelable(true);
            progress.setCanceledOnTouchOutside(false);
            progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progress.show();
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });

            new AsyncCallWSOrder(Request_EmailID).execute();
        }


    }
    /**
     * about is written on the worker thread and read in onPostExecute on the UI thread, after
     * doInBackground has returned.
     */
    private class AsyncCallWS_User extends AsyncTask<String, Void, Void> {
        JSONArray about = null;

        @Override
        protected Void doInBackground(String... params) {
            // Looper.prepare throws if the thread already has a Looper, hence the check; a pooled
            // worker thread keeps its Looper from an earlier task.
            if (Looper.myLooper() == null)
            {
                Looper.prepare();
            }
            about = getRegistration();
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void result) {
            // Only the first registration is used. After an empty result or a missing key the
            // order step does not run, and the dialog is closed here with a message.
            if (about.length() > 0) {

                try {
                    JSONObject obj = about.getJSONObject(0);
                    // All three keys must be present here, although only the email is passed to
                    // the next step.
                    Request_Name=obj.getString("Registration_Name");
                    Request_EmailID=obj.getString("Registration_EmailID");
                    Request_PhoneNo=obj.getString("Registration_PhoneNo");
                    // The dialog stays open during the second request, and AsyncCallWSOrder's
                    // onPostExecute closes it.
                    new AsyncCallWSOrder(Request_EmailID).execute();
                    return;

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            progress.dismiss();
            Snackbar.make(rootlayout, "Server error!", Snackbar.LENGTH_INDEFINITE).show();


        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }
    /**
     * Gets the email through its constructor; it is started both from AsyncCallWS_User and from
     * onActivityResult.
     */
    private class AsyncCallWSOrder extends AsyncTask<String, Void, Void> {
        JSONArray about = null;
        String email="";

        public AsyncCallWSOrder(String s) {
            this.email=s;
        }

        @Override
        protected Void doInBackground(String... params) {
            // Same Looper guard as in AsyncCallWS_User, since both tasks may run on the same
            // pooled thread.
            if (Looper.myLooper() == null)
            {
                Looper.prepare();
            }
            about = getCompletedRequests(email);

            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void result) {

            ArrayList<MyOrders_Pojo> myorder = new ArrayList<>();
            // An empty array covers both no completed requests and a failed request, since
            // getCompletedRequests returns [] in both cases.
            if (about.length() > 0) {
                txtwarning.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);
                // Parsing and the RecyclerView setup share one try, so a single element lacking
                // one of the keys aborts the whole list: no adapter is set and the header stays
                // visible with no rows.
                try {
                    for(int i=0;i<about.length(); i++)
                    {
                        JSONObject obj = about.getJSONObject(i);
                        MyOrders_Pojo data = new MyOrders_Pojo();
                        about.getJSONObject(i);
                        data.setOrderId(obj.getString("Pk_Request_ID"));
                        // Unlike the date, the time comes from its own key, Req_ServiceTime.
                        data.setPlacedOn(obj.getString("Req_ServiceDate"));
                        data.setPlacedTime(obj.getString("Req_ServiceTime"));
                        data.setPname(obj.getString("Request_ParentService"));
                        data.setTamt(obj.getString("Req_PaymetFinalAmt"));
                        myorder.add(data);
                    }
                    mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
                    mRecyclerView.setHasFixedSize(true);
                    // use a linear layout manager
                    mLayoutManager = new LinearLayoutManager(MyOrders.this);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    // A new layout manager and adapter are built on each load, so a reload
                    // replaces the rows shown before.
                    mAdapter = new MyorderAdapter(MyOrders.this, myorder);
                    mRecyclerView.setAdapter(mAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {

                // An empty adapter is set even here, so a reload that finds nothing clears rows
                // from an earlier load instead of leaving them under the no-orders message.
                ArrayList<MyOrders_Pojo> myorder1 = new ArrayList<>();
                mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
                mRecyclerView.setHasFixedSize(true);
                // use a linear layout manager
                mLayoutManager = new LinearLayoutManager(MyOrders.this);
                mRecyclerView.setLayoutManager(mLayoutManager);
                mAdapter = new MyorderAdapter(MyOrders.this, myorder1);
                mRecyclerView.setAdapter(mAdapter);
                final Snackbar snack    =   Snackbar.make(rootlayout, "No orders available", Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.RED)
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

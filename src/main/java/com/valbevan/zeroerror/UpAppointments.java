/*
 * Lists the signed-in user's upcoming service requests, meaning those dated today or later, in a
 * single-column RecyclerView. onCreate checks the connection first and then the stored email. Only
 * when both are present does it show a progress dialog and start AsyncCallWS_user. That task calls
 * getUserAppontments on a worker thread, keyed by the email. Back on the UI thread, onPostExecute
 * filters and maps the JSON into MyOrders_Pojo items, swaps in a new AppointmentAdapter, toggles
 * the warning text and header, and closes the dialog. onActivityResult can rerun the same fetch
 * once an email has been stored.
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

import com.valbevan.adapters.AppointmentAdapter;
import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utilities.MyOrders_Pojo;
import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.utils.ZeroError_configSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class UpAppointments extends AppCompatActivity {

    ArrayList<MyOrders_Pojo> mItems;
    RecyclerView mRecyclerView;
    AppointmentAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    String userId;
    RelativeLayout header;
    /**
     * Day-first pattern, the same one the task uses when it reads Req_ServiceDate values.
     */
    SimpleDateFormat formater = new SimpleDateFormat("dd/MM/yyyy");
    String CurDate;
    ProgressDialog progress;
    String u_email;
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    String uname;
    RelativeLayout root;

    TextView txtwarning;
    ConnectionDetector cd;
    RelativeLayout rootlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_appointments);

        //topToolBar
        Toolbar topToolBar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootlayout = (RelativeLayout)findViewById(R.id.root);
        header=(RelativeLayout)findViewById(R.id.header);
        cd = new ConnectionDetector(UpAppointments.this);
        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(false);

        mLayoutManager = new GridLayoutManager(this,1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        root=(RelativeLayout)findViewById(R.id.root);
        txtwarning = (TextView) findViewById(R.id.txtwarning);
        sharedPref = this.getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE);
        // Both keys default to null when absent; the request is keyed only by emailId, not by
        // userId.
        userId = sharedPref.getString("userId", null);
        u_email = sharedPref.getString("emailId", null);
        CurDate = formater.format(new Date());


        // Without a connection nothing is fetched; the only way forward is the Ok action, which
        // closes the screen.
        if(cd.isConnectingToInternet() == false) {
            Snackbar snack = Snackbar.make(rootlayout, "No internet connection", Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(Color.RED)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
            View view = snack.getView();
            // Assumes the Snackbar view sits in a FrameLayout-style parent; it moves the bar to
            // the top with a 75-pixel top margin, so it does not cover the bottom of the screen.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.TOP;
            params.setMargins(0, 75, 0, 0);
            view.setLayoutParams(params);
            snack.show();
        }else {

            // TextUtils.isEmpty treats a missing (null) email and an empty one alike, so both lead
            // to the login prompt.
            if(TextUtils.isEmpty(u_email))
            {
                final Snackbar snackbar = Snackbar.make(rootlayout, Html.fromHtml("<b>Please login to continue...?</b>"), Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(Color.RED)
                        .setAction("Login", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                startActivity(new Intent(UpAppointments.this, loginpage.class));
                                finish();

                            }
                        });


                // Tapping the bar body, not the action, dismisses it and closes the screen; only
                // the Login action opens loginpage.
                snackbar.getView().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                                    snackbar.dismiss();
                                    finish();

                    }
                });

                snackbar.show();
            }
            else {
                // setting progress bar
                progress = new ProgressDialog(this, R.style.MyTheme);
                // Back cancels the dialog and finishes the activity, but the running task is not
                // cancelled and its onPostExecute still runs afterwards.
                progress.setCancelable(true);
                progress.setCanceledOnTouchOutside(false);
                progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                progress.show();
                progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });

                // The email is handed to the task's constructor and kept in the task's own userId
                // field, which shadows the activity field.
                new AsyncCallWS_user(u_email).execute();
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_up_appointments, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        switch(item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;


            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Splits the work so that the blocking HTTP call runs in doInBackground and all view changes
     * happen in onPostExecute on the UI thread.
     */
    private class AsyncCallWS_user extends AsyncTask<String, Void, Void> {
        String userId;

        public AsyncCallWS_user(String UserId) {
            this.userId = UserId;
        }

        JSONArray cats = null;

        @Override
        protected Void doInBackground(String... params) {

            // Looper.prepare throws if the thread already has a looper, so it is only called when
            // myLooper() is null.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            // cats is never null here, because getUserAppontments returns an empty array on any
            // failure.
            cats = getUserAppontments(userId);

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
            SimpleDateFormat dfDate = new SimpleDateFormat("dd/MM/yyyy");
            Calendar cal = Calendar.getInstance();

            // An empty array can mean either no records or a failed call. Both show the same empty
            // list, warning text, and Snackbar.
            if (cats.length() == 0) {
                mItems = new ArrayList<>();
                mAdapter = new AppointmentAdapter(UpAppointments.this, mItems, rootlayout);
                mRecyclerView.setAdapter(mAdapter);
                Snackbar.make(rootlayout, "No appointments found", Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(Color.RED)
                        .setAction("Ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).show();
                txtwarning.setText("No appointments found");
                txtwarning.setVisibility(View.VISIBLE);
                header.setVisibility(View.GONE);


            } else {
                txtwarning.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);

                try {
                    mItems = new ArrayList<MyOrders_Pojo>();
                    for (int j = 0; j < cats.length(); j++) {
                        Date d = dfDate.parse(cats.getJSONObject(j).getString("Req_ServiceDate"));
                        // Formatting now and parsing it back drops the time of day, so d1 is today
                        // at midnight. A record dated today parses to that same midnight, so
                        // equals() keeps it; a record dated yesterday is before d1 and is skipped.
                        Date d1 = dfDate.parse(dfDate.format(cal.getTime()));
                        Log.e("yest", d1 + "");
                        Log.e("comming", d + "");
                        // Keeps only records dated today or later; past requests are never added.
                        if (d.after(d1) || d.equals(d1)) {
                            MyOrders_Pojo ta = new MyOrders_Pojo();
                            ta.setOrderId(cats.getJSONObject(j).getString("Pk_Request_ID"));
                            ta.setPlacedOn(cats.getJSONObject(j).getString("Req_ServiceDate"));
                            ta.setPlacedTime(cats.getJSONObject(j).getString("Req_ServiceTime"));
                            ta.setPname(cats.getJSONObject(j).getString("Request_ParentService"));
                            ta.setTamt(cats.getJSONObject(j).getString("Req_PaymetFinalAmt"));
                            mItems.add(ta);
                        }

                    }

                } catch (Exception e) {
                    // A bad date or a missing JSON key ends the loop early; items added before the
                    // failure are still shown.
                    Log.d("Error", ":" + e.getMessage());
                }
                // Reached when every returned record is in the past, or when parsing failed on the
                // first record.
                if(mItems.size()<1){
                    txtwarning.setText("No appointments found");
                    txtwarning.setVisibility(View.VISIBLE);
                    header.setVisibility(View.GONE);
                }
                else {

                    txtwarning.setVisibility(View.GONE);
                    header.setVisibility(View.VISIBLE);
                    mAdapter = new AppointmentAdapter(UpAppointments.this, mItems, rootlayout);

                    mRecyclerView.setAdapter(mAdapter);
                }
            }
            // progress is always created before the task is started, on both launch paths, so it
            // is non-null here.
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            Log.d("WebInvoke", "User details called");
        }
    }
    /**
     * Blocking network call, so it must run off the main thread; here it runs from doInBackground.
     * It returns the parsed body only on HTTP 200, and an empty array on any other status, I/O
     * error, or invalid JSON.
     */
    public JSONArray getUserAppontments(String UserId) {

        // The caller's value, the stored email, is appended as the last path segment with no
        // encoding.
        String URL = ZeroError_configSettings.Service_URL+"SelectPendingRequestByEmailforWeb/"+UserId;
        JSONArray categories = new JSONArray();
        HttpGet get;

        HttpClient client = new DefaultHttpClient();
        try {
            get = new HttpGet(URL);
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity e = response.getEntity();
                String data = EntityUtils.toString(e);
                categories = new JSONArray(data);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return categories;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-reads emailId from preferences, so a value saved since onCreate is picked up.
        u_email = sharedPref.getString("emailId", null);
        // Refetches only for request code 100 and only if an email is now present; otherwise the
        // screen is left as it is.
        if (requestCode == 100 && !TextUtils.isEmpty(u_email)) {
            // setting progress bar
            progress = new ProgressDialog(this, R.style.MyTheme);
            progress.setCancelable(true);
            progress.setCanceledOnTouchOutside(false);
            progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progress.show();
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });

            new AsyncCallWS_user(u_email).execute();
        }
    }
}

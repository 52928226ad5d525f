/*
 * Shows the offers for a chosen top-level service. onCreate checks connectivity, then starts
 * AsyncCallWS. That task fetches the service list over HTTP in the background and, back on the UI
 * thread, fills the spinner with the services whose parent ID is "0". Each spinner selection
 * starts AsyncCallWS_Offers with the matching ID from serviceIds. Its result replaces the
 * RecyclerView's adapter with one built from the returned offers and switches between the warning
 * text and the header. The shared ProgressDialog is shown in onCreate and on selection, and only
 * the offers task dismisses it.
 */
package com.valbevan.zeroerror;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valbevan.adapters.OffersAdapter;
import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utilities.MyOffers_Pojo;
import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.utils.ZeroError_configSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class MyOffers extends AppCompatActivity {
    SharedPreferences sharedPref;
    ConnectionDetector cd;
    SharedPreferences.Editor editor;
    RelativeLayout rootlayout;
    RelativeLayout header;
    TextView txtwarning;
    ProgressDialog progress;
    Spinner services;
    /**
     * Spinner labels and their service IDs, kept the same length and order by
     * AsyncCallWS.onPostExecute so a spinner position indexes both; null until that runs.
     */
    String[] allservices;
    String[] serviceIds;
    /**
     * Backs the current offers adapter and is replaced by a new list on every offers load, so
     * results from different services are never mixed.
     */
    ArrayList<MyOffers_Pojo> mItems;
    OffersAdapter mAdapter;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_offers);
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sharedPref = getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE);
        editor = sharedPref.edit();
        services = (Spinner) findViewById(R.id.spinner);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Tells the RecyclerView that changes to its content don't change its own size, so it can
        // skip relaying itself out on updates.
        mRecyclerView.setHasFixedSize(true);

        // A grid with a single span lays the offers out as one column.
        mLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(mLayoutManager);
        cd = new ConnectionDetector(this);
        rootlayout = (RelativeLayout) findViewById(R.id.rootlayout);
        header = (RelativeLayout) findViewById(R.id.header);
        txtwarning = (TextView) findViewById(R.id.txtwarning);
        // Offline, no request is started and the bar stays until Ok is tapped, which closes the
        // activity.
        if (!cd.isConnectingToInternet()) {
            Snackbar snack = Snackbar
                    .make(rootlayout, "No internet connection", Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.RED)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
            View view = snack.getView();

            // The snackbar view's params are read as FrameLayout params so gravity can be set; TOP
            // with a 75-pixel top margin moves the bar from the bottom to near the top.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
                    .getLayoutParams();
            params.gravity = Gravity.TOP;
            params.setMargins(0, 75, 0, 0);
            view.setLayoutParams(params);
            snack.show();
        } else {

            // Cancelable, but with no cancel listener, so back only hides the dialog while the
            // request keeps running.
            progress = new ProgressDialog(this, R.style.MyTheme);
            progress.setCancelable(true);
            progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);

            progress.show();
            // No arguments are passed; the task reads nothing from params.
            new AsyncCallWS().execute();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_offers, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean hadle = true;
        int id = item.getItemId();

        // the settings item is consumed without any action
        if (id != R.id.action_settings) {
            // Home closes the activity and is reported as handled; any other id is left to the
            // superclass.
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

    public JSONArray getAllServices() {
        JSONArray cats = null;
        String URL = ZeroError_configSettings.Service_URL + "SelectServicesMain";
        Log.d("here", "URL: " + URL);
        String result = "";
        cats=new JSONArray();
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpGet httpGet = new HttpGet(URL);
            HttpResponse httpResponse = httpclient.execute(httpGet);
            if(httpResponse.getStatusLine().getStatusCode() != 200){
                return cats;
            }
            HttpEntity httpEntity = httpResponse.getEntity();
            result = EntityUtils.toString(httpEntity);
            cats = new JSONArray(result);
            Log.d("getting", "JSON " + cats);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cats;
    }

    /**
     * Same request pattern as getAllServices, with the service ID appended as the last path
     * segment; also returns an empty array on a non-200 status or error, never null.
     */
    public JSONArray getAllOffers(String id) {
        JSONArray cats = null;
        String URL = ZeroError_configSettings.Service_URL + "SelectOffersByServiceID/" + id;
        Log.d("here", "URL: " + URL);
        String result = "";
        cats=new JSONArray();
        HttpClient httpclient = new DefaultHttpClient();
        try {
            HttpGet httpGet = new HttpGet(URL);
            HttpResponse httpResponse = httpclient.execute(httpGet);
            if(httpResponse.getStatusLine().getStatusCode() != 200){
                return cats;
            }
            HttpEntity httpEntity = httpResponse.getEntity();
            result = EntityUtils.toString(httpEntity);
            cats = new JSONArray(result);
            Log.d("getting", "JSON " + cats);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cats;
    }

    private class AsyncCallWS extends AsyncTask<String, Void, Void> {
        String resp = "";
        JSONArray cats = null;
        String uname;
        String cityId;
        String cityNamee;

        @Override
        protected Void doInBackground(String... params) {
            // Gives the worker thread a Looper if it has none, so anything called here that needs
            // one finds it.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            cats = getAllServices();

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {


        }

        @Override
        protected void onPostExecute(Void result) {
            // An empty array, whether from an empty list or a failed request, leaves the spinner
            // with no adapter or listener, so no offers load.
            if (cats.length() != 0) {
                // Both arrays are filled at the same index with the entries whose
                // FK_ParentServiceID is "0", so spinner position i always maps to serviceIds[i].
                // For example, if the second of three entries is a child, the arrays become [A, C].
                allservices = new String[cats.length()];
                serviceIds = new String[cats.length()];
                int n = 0;
                try {
                    for (int i = 0; i < cats.length(); i++) {
                        if (cats.getJSONObject(i).getString("FK_ParentServiceID").equalsIgnoreCase("0")) {
                            serviceIds[n] = cats.getJSONObject(i).getString("Pk_Service_ID");
                            allservices[n++] = cats.getJSONObject(i).getString("Service_Name");
                        }
                    }
                } catch (Exception e) {
                    // A malformed entry ends the loop. The spinner is still built from what was
                    // filled.
                    Log.d("error:", "<><>" + e.getMessage());
                }
                // Trims both arrays to the n top-level entries, so the spinner shows no null slots
                // for skipped child services.
                allservices = Arrays.copyOf(allservices, n);
                serviceIds = Arrays.copyOf(serviceIds, n);
                ArrayAdapter<String> spnAdapter = new ArrayAdapter<String>(MyOffers.this, R.layout.spin_item_offer, allservices);
                services.setAdapter(spnAdapter);
                // Android usually calls this listener for the first item once the adapter is set,
                // so offers for the first service load without a tap.
                services.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                        // The dialog may still be showing from onCreate; showing it again is
                        // skipped then.
                        if (!progress.isShowing()) {

                            progress.show();
                        }
                        // The selected position indexes serviceIds, which lines up with the
                        // labels. Every selection starts a separate task, and each task replaces
                        // the list when it finishes.
                        new AsyncCallWS_Offers(serviceIds[services.getSelectedItemPosition()]).execute();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }

                });

            }
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Loads the offers for one service ID given to the constructor rather than through execute's
     * params.
     */
    private class AsyncCallWS_Offers extends AsyncTask<String, Void, Void> {
        String resp = "";
        JSONArray cats = null;
        String uname;
        String cityId;
        String cityNamee;
        String[] allservices;
        String[] serviceIds;
String id;
        public AsyncCallWS_Offers(String id) {
this.id=id;
        }

        @Override
        protected Void doInBackground(String... params) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            cats = getAllOffers(id);

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... progress) {


        }

        @Override
        protected void onPostExecute(Void result) {
            // An empty result, which getAllOffers also returns on failure, installs an adapter
            // over a new empty list, so offers from an earlier service don't stay on screen.
            if (cats.length() <= 0) {
                Snackbar.make(rootlayout, "No offers available for selected Service", Snackbar.LENGTH_LONG).setActionTextColor(Color.RED)
                        .setAction("Ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        }).show();
                mItems = new ArrayList<MyOffers_Pojo>();
                // specify an adapter
                mAdapter = new OffersAdapter(MyOffers.this, mItems, rootlayout);
                mRecyclerView.setAdapter(mAdapter);
                txtwarning.setText("No offers available for selected Service!");
                txtwarning.setVisibility(View.VISIBLE);
                header.setVisibility(View.GONE);
            } else {
                txtwarning.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);
                mItems = new ArrayList<MyOffers_Pojo>();
                try {
                    for (int i = 0; i < cats.length(); i++) {
                        MyOffers_Pojo pojo = new MyOffers_Pojo();
                        pojo.setCoupencode(cats.getJSONObject(i).getString("Offers_CouponCode"));
                        // Dates are read as day/month/year. Formatting now and parsing it back
                        // drops the time of day, so both dates fall at midnight and their
                        // difference is a whole number of days.
                        SimpleDateFormat dfDate = new SimpleDateFormat("dd/MM/yyyy");
                        Date endDate = null;
                        Date today = null;
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(new Date());
                        try {
                            endDate = dfDate.parse(cats.getJSONObject(i).getString("Offers_EndDate"));
                            today = dfDate.parse(dfDate.format(cal.getTime()));

                        } catch (ParseException e1) {
                            e1.printStackTrace();
                            Log.d("error:", "<><>" + e1.getMessage());
                        }
                        long diff = endDate.getTime() - today.getTime();
                        // Converts milliseconds to days by integer division, which truncates. An
                        // end date five days ahead gives 432,000,000 / 86,400,000 = 5, shown as "5
                        // Days"; an end date in the past gives a negative count.
                        diff = diff / (1000 * 60 * 60 * 24);
                        int diffInDays = (int) diff;
                        System.out.println(diffInDays);
                        // Each offer is tagged with the service ID this task was created with, not
                        // with a value read from the response.
                        pojo.setService_id(id);
                        pojo.setExpires(diffInDays + " Days");
                        pojo.setOffer_id(cats.getJSONObject(i).getString("Pk_Offers_ID"));
                        pojo.setDesc(cats.getJSONObject(i).getString("Offers_Name"));


                        mItems.add(pojo);
                    }
                } catch (Exception e) {
                    Log.d("error:", "<><>" + e.getMessage());
                }

                // specify an adapter
                mAdapter = new OffersAdapter(MyOffers.this, mItems, rootlayout);
                mRecyclerView.setAdapter(mAdapter);
            }
            // Hides the dialog shown in onCreate or on selection, whichever branch ran above.
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
        }
    }
}

/*
 * Shows a two-column grid of top-level services for the rate card, loaded from the web service.
 * The city id saved in shared preferences picks the request: with a stored id it asks for the
 * services available in that city, otherwise for all services. Offline, a top snackbar whose Ok
 * action closes the screen replaces the load. Online, a non-cancelable progress dialog covers
 * AsyncCallWS_Services, which fetches on a worker thread, filters the result and hands it to
 * RateCardAdapter on the main thread, then closes the dialog. onDestroy also closes the dialog if
 * the screen goes first.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valbevan.adapters.RateCardAdapter;
import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utilities.services_pojo;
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

public class RateCard extends AppCompatActivity {
    RecyclerView mRecyclerView;
    RateCardAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    RelativeLayout rootlayout;
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    String city__Id ="";
    //Progress Dialog
    ProgressDialog progress;
    //for internet check
    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_card);
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        //recycler view fixed layout
        rootlayout = (RelativeLayout) findViewById(R.id.header);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Tells the RecyclerView that its size does not depend on the adapter's contents.
        mRecyclerView.setHasFixedSize(true);
        // Two columns per row.
        mLayoutManager = new GridLayoutManager(this, 2);

        mRecyclerView.setLayoutManager(mLayoutManager);

        sharedPref = this.getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE);
        editor = sharedPref.edit();

        // getString's null default replaces the field's empty initial value when no city id is
        // stored.
        city__Id = sharedPref.getString("cityId", null);

        cd = new ConnectionDetector(this);

        if (!cd.isConnectingToInternet()) {
            // Internet connection is not present
            // Ask user to connect to Internet
            Snackbar snack = Snackbar.make(rootlayout, "No internet connection", Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(Color.RED)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ok closes the screen, since the rate card cannot load offline.
                            RateCard.this.finish();
                        }
                    });

            View view = snack.getView();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.TOP;
            params.setMargins(0, 75, 0, 0);
            view.setLayoutParams(params);
            snack.show();

        } else {

            progress = new ProgressDialog(this, R.style.MyTheme);
            // Not cancelable, so the dialog stays until the task's onPostExecute or onDestroy
            // closes it.
            progress.setCancelable(false);
            progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progress.show();

            // A null, empty or real city id is passed as it is, and the task decides which request
            // to make.
            new AsyncCallWS_Services(city__Id).execute();
        }
    }

    // A dialog still up when the screen goes is closed with it, so the load's end finds it closed.
    @Override
    protected void onDestroy() {
        if (progress != null) {
            progress.dismiss();
        }
        super.onDestroy();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rate_card, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        // The settings item is consumed with no action, home finishes the activity, and any other
        // item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    public JSONArray getAllServices() {
        // All services, used when no city id is stored. The call blocks and returns an empty array
        // on a non-200 status, a network error or a body that is not a JSON array.
        String URL = ZeroError_configSettings.Service_URL + "SelectServices";
        JSONArray categories = new JSONArray();
        HttpClient httpclient;
        HttpGet request;
        HttpResponse response = null;
        httpclient = new DefaultHttpClient();
        try {
            try {
                request = new HttpGet(URL);
                response = httpclient.execute(request);

                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity e = response.getEntity();
                    String str = EntityUtils.toString(e);
                    categories = new JSONArray(str);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
        }
        return categories;
    }

    public JSONArray getAllServices(String city_Id) {
        // Services for one city, with the id appended to the path. The same empty-array fallback
        // applies, so to the caller a failed request looks the same as a city with no services.
        String URL = ZeroError_configSettings.Service_URL + "SelectServicesAvlByCityID/" + city_Id;
        JSONArray categories = new JSONArray();
        HttpClient httpclient;
        HttpGet request;
        HttpResponse response = null;
        httpclient = new DefaultHttpClient();
        try {
            try {
                request = new HttpGet(URL);
                response = httpclient.execute(request);

                if (response.getStatusLine().getStatusCode() == 200) {
                    HttpEntity e = response.getEntity();
                    String str = EntityUtils.toString(e);
                    categories = new JSONArray(str);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
        }
        return categories;
    }


    private class AsyncCallWS_Services extends AsyncTask<String, Void, Void> {
        JSONArray cats = null;
        /**
         * Holds the city id. The constructor may set it to null, which TextUtils.isEmpty treats
         * like the empty string.
         */
        String keyId = "";

        public AsyncCallWS_Services(String city_Id) {
            this.keyId = city_Id;
        }

        @Override
        protected Void doInBackground(String... params) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            // A null or empty id selects the unfiltered list; any other value selects the city
            // request.
            if(TextUtils.isEmpty(keyId))
                cats = getAllServices();

            else
                cats = getAllServices(keyId);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // An empty array, whether from a failed request or from no data, only shows the toast,
            // and the grid and its adapter are left as they were.
            if(cats.length()==0){
                Toast.makeText(getApplicationContext(), "No rate card found", Toast.LENGTH_LONG).show();
            }
            else
            {
                ArrayList<services_pojo> labels = new ArrayList<services_pojo>();
                try {
                    for (int i = 0; i < cats.length(); i++) {
                        // Keeps only top-level services, those whose parent id equals 0 in a
                        // case-insensitive string compare; entries with any other parent id are
                        // skipped.
                        if (cats.getJSONObject(i).getString("FK_ParentServiceID").equalsIgnoreCase("0")) {
                            services_pojo service = new services_pojo();
                            String temp = cats.getJSONObject(i).getString("Service_Name");
                            temp.toUpperCase();
                            // The upper-cased copy makes the STORE check case-insensitive: a
                            // Service_Name of Home Store becomes HOME STORE and is left out of the
                            // grid.
                            String key = temp.toUpperCase();
                            Log.d("store", key);
                            if(!key.contains("STORE")) {
                                // Copies the fields the adapter reads into a services_pojo.
                                service.setService_parentcat(cats.getJSONObject(i).getString("FK_ParentServiceID"));
                                service.setService_name(cats.getJSONObject(i).getString("Service_Name"));
                                service.setService_id(cats.getJSONObject(i).getString("Pk_Service_ID"));
                                service.setService_imagename(cats.getJSONObject(i).getString("Service_Image"));
                                service.setService_parentName(cats.getJSONObject(i).getString("Parentservice"));
                                labels.add(service);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A JSON error ends the loop, but services gathered before it still reach the
                    // adapter below.
                    Log.d("error:", e.getMessage());
                }

                // pass results to the recycler view
                mAdapter = new RateCardAdapter(RateCard.this, labels,rootlayout);
                mRecyclerView.setAdapter(mAdapter);

            }

            // progress is non-null here because this task is started only on the online path that
            // creates it. After onDestroy it is already closed.
            if (progress.isShowing())
                progress.dismiss();
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

    }
}

/*
 * Shows the "know more" text for one offer. onCreate reads the offer_id extra and checks
 * connectivity. With no connection it shows a Snackbar that closes the screen; otherwise it shows
 * a progress dialog and starts AsyncCallWS_Offers. The task's background step calls getAllOffers,
 * which fetches a JSON array from the configured service. onPostExecute then shows either the
 * first element's Offers_KnowMore text or a warning, and dismisses the dialog that onCreate
 * created, so the task must only be started after progress is set.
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
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valbevan.adapters.OffersAdapter;
import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utilities.MyOffers_Pojo;
import com.valbevan.utils.ZeroError_configSettings;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/*Details of offers*/

public class KnowMore extends AppCompatActivity {
    RecyclerView.LayoutManager mLayoutManager;
    String[] allservices, serviceIds;

    Spinner services;
    RelativeLayout root;
    ProgressDialog progress;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPref;
    ConnectionDetector cd;
    TextView txtwarning;
    public static String[] unit = new String[]{"For single use only", "Cannot be clubbed with other offers"};

    LinearLayout lin;
    RecyclerView mRecyclerView;
    OffersAdapter mAdapter;
    ArrayList<MyOffers_Pojo> mItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_know_more);
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        topToolBar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_close_circle_black));
        cd = new ConnectionDetector(KnowMore.this);
        lin = (LinearLayout) findViewById(R.id.units);
        root = (RelativeLayout) findViewById(R.id.root);
        txtwarning = (TextView) findViewById(R.id.txtwarning);
        // If the extra is absent this is null, and the request URL built later ends in the literal
        // text "null".
        final String offerid = getIntent().getStringExtra("offer_id");
        if (!cd.isConnectingToInternet()) {
            // The Snackbar is indefinite, so without a connection the screen stays until the user
            // taps Ok, which finishes the activity.
            Snackbar snack = Snackbar.make(root, "No internet connection", Snackbar.LENGTH_INDEFINITE).
                    setActionTextColor(Color.RED)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
            View view3 = snack.getView();
            // The cast assumes the Snackbar view sits in a FrameLayout parent; gravity TOP with a
            // 75 pixel top margin moves it from the bottom edge to near the top.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view3.getLayoutParams();
            params.gravity = Gravity.TOP;
            params.setMargins(0, 75, 0, 0);
            view3.setLayoutParams(params);
            snack.show();
        } else {
            progress = new ProgressDialog(this, R.style.MyTheme);
            // Because the dialog can be cancelled with back, the task keeps running and
            // onPostExecute still executes, which is why it checks isShowing before dismissing.
            progress.setCancelable(true);
            progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progress.show();
            // The offer id travels through the constructor rather than execute arguments, so
            // doInBackground ignores its varargs.
            new AsyncCallWS_Offers(offerid).execute();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_know_more, menu);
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
            // The settings item is consumed without doing anything.
            return true;
        }
        switch (item.getItemId()) {
            // Home is the up button, whose icon onCreate replaced with a close icon, so it
            // finishes the screen.
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    /**
     * Blocking network call, meant to run off the main thread; it never returns null, only a
     * parsed or empty array.
     */
    public JSONArray getAllOffers(String id) {

        String URL = ZeroError_configSettings.Service_URL + "SelectOffersByID/" + id;
        Log.d("here", "URL: " + URL);
        String getResponse = null;
        JSONArray array = new JSONArray();
        HttpClient httpClient = new DefaultHttpClient();

        try {
            HttpGet httpGet = new HttpGet(URL);

            HttpResponse response = httpClient.execute(httpGet);
            // A non-200 status yields the same empty array as a server reply with no rows, so the
            // caller cannot tell the two apart.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return array;
            }
            HttpEntity entity = response.getEntity();
            getResponse = EntityUtils.toString(entity);
            // Throws if the body is not a JSON array (for example a single object), which the
            // catch turns into an empty result.
            array = new JSONArray(getResponse);
        } catch (Exception ex) {
            ex.printStackTrace();
            return array;
        }
        try {
            Log.d("getting", "JSON " + array);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return array;
    }

    private class AsyncCallWS_Offers extends AsyncTask<String, Void, Void> {
        String resp = "";
        JSONArray cats = null;
        String uname, cityId, cityNamee;
        String[] serviceIds, allservices;
        String id;

        public AsyncCallWS_Offers(String id) {
            this.id = id;
        }

        @Override
        protected Void doInBackground(String... params) {
            // Looper.prepare throws if the thread already has a looper, and AsyncTask reuses pool
            // threads, so the check prevents a crash on a second run.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            cats = getAllOffers(id);
            return null;
        }


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Void result) {
            // An empty array covers no connection to the service, a bad status, a parse failure
            // and genuinely no offers.
            if (cats.length() == 0) {
                Snackbar.make(root, "No details available", Snackbar.LENGTH_INDEFINITE).
                        setActionTextColor(Color.RED)
                        .setAction("Ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).show();
                txtwarning.setText("No details available.");
                txtwarning.setVisibility(View.VISIBLE);
                lin.setVisibility(View.GONE);
            } else {
                try {
                    // Only the first element is read. A missing Offers_KnowMore key makes
                    // getString throw, which skips to the catch and leaves the layout unchanged
                    // apart from the dialog dismissal below.
                    if (TextUtils.isEmpty(cats.getJSONObject(0).getString("Offers_KnowMore").trim())) {
                        txtwarning.setText("No details found");
                        txtwarning.setVisibility(View.VISIBLE);
                        lin.setVisibility(View.GONE);
                    } else {
                        txtwarning.setVisibility(View.GONE);
                        lin.setVisibility(View.VISIBLE);

                        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Inflating with a null parent drops the layout parameters declared on the
                        // row's root element.
                        View mLinearView = inflater.inflate(R.layout.know_more_txt, null);
                        TextView tv1 = (TextView) mLinearView.findViewById(R.id.unit);
                        tv1.setText(cats.getJSONObject(0).getString("Offers_KnowMore"));
                        // addView appends, so each completed task adds another row rather than
                        // replacing the previous one.
                        lin.addView(mLinearView);
                    }

                } catch (Exception e) {
                    Log.d("error:", "<> <>" + e.getMessage());
                }
            }
            // Reached on every branch, including after a caught exception, so the dialog never
            // stays up once the task finishes.
            if (progress.isShowing())
                progress.dismiss();
        }


        @Override
        protected void onProgressUpdate(Void... values) {
        }


    }

}

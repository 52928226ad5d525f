/*
 * Fetches the rate cards for one service id from the launching intent and shows them as
 * collapsible groups, one per service name, each holding sub-service sections with named prices.
 * onCreate checks connectivity first. Only when connected does it show the progress dialog and
 * start AsyncCallWS. That task's background step calls getAllRatecards, and its onPostExecute
 * groups the rows and inflates every view on the UI thread. The dialog is dismissed at the end of
 * that onPostExecute, and isFirstViewClick is shared by the build pass and every group's touch
 * listener.
 */
package com.valbevan.zeroerror;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utils.ZeroError_configSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class RateCardDetails extends AppCompatActivity {

    private RecyclerView recyclerview;
    RelativeLayout root;
    /**
     * Read from the "service_id" intent extra and appended as the last path segment of the request
     * URL; the worker thread reads it after onCreate has assigned it.
     */
    String Service_Id;
    ConnectionDetector cd;
    /**
     * Created only on the connected path, which is also the only path that starts the task that
     * dismisses it.
     */
    ProgressDialog progress;
    /**
     * Receives one inflated parent view per distinct service name, in the order the names first
     * appear in the response.
     */
    private LinearLayout mLinearListView;
    /**
     * The build pass reads this to choose each group's initial look, and every group's touch
     * listener overwrites it. During the single build pass in onPostExecute it is still false,
     * because touches are handled on the same UI thread only after that pass returns, so each
     * group starts collapsed.
     */
    boolean isFirstViewClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_card_details);
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        topToolBar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_close_circle_black));
        cd = new ConnectionDetector(this);
        Service_Id = getIntent().getStringExtra("service_id");
        root = (RelativeLayout) findViewById(R.id.root);

        mLinearListView = (LinearLayout) findViewById(R.id.linear_ListView);

        // Offline, no request is made and the container stays empty; the action's click handler is
        // empty, so tapping Ok only dismisses the bar and the activity stays open.
        if (!cd.isConnectingToInternet()) {

            Snackbar snack = Snackbar.make(root, "No internet connection", Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(Color.RED)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }

                    });

            View view = snack.getView();
            // Moves the indefinite bar to the top with a 75-pixel top margin; the cast expects the
            // snackbar's layout params to be FrameLayout params.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.TOP;
            params.setMargins(0, 75, 0, 0);
            view.setLayoutParams(params);
            snack.show();
        } else {

            progress = new ProgressDialog(this, R.style.MyTheme);
            progress.setCancelable(true);
            progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progress.show();
            new AsyncCallWS().execute();
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rate_card_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean returnval = true;

        // The settings item is consumed with no action, Up closes the activity, and every other
        // item goes to the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                returnval = super.onOptionsItemSelected(item);
        }

        return returnval;
    }

    /**
     * Performs a blocking GET, so it runs off the main thread from AsyncCallWS.doInBackground. It
     * never returns null: a non-200 status, a network error or a body that is not a JSON array all
     * leave the empty array below. The caller treats that the same as a service with no cards, and
     * the exception is only logged.
     */
    public JSONArray getAllRatecards(String id) {
        /*creating a method to get all rate cards
        * */
        String URL = ZeroError_configSettings.Service_URL + "SelectRateCardByFk_ServiceID1" + "/" + id;
        JSONArray aboutHeader = new JSONArray();
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet get = new HttpGet(URL);
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity e = response.getEntity();
                String data = EntityUtils.toString(e);
                aboutHeader = new JSONArray(data);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aboutHeader;
    }


    private class AsyncCallWS extends AsyncTask<String, Void, Void> {
        JSONArray about = null;

        @Override
        protected Void doInBackground(String... params) {
            // Looper.prepare throws if the thread already has a Looper, and pool threads can be
            // reused across tasks, so it is prepared only when none exists.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            about = getAllRatecards(Service_Id);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            // An empty array covers both a failed request and a service with no cards, and both
            // end in the "No Ratecard details found" bar.
            if (about.length() > 0) {
                try {
                    LinkedHashSet Set = new LinkedHashSet();
                    LinkedHashSet Set1 = new LinkedHashSet();
                    /*getting the list of main service
                    * */
                    HashMap<String,ArrayList<String>> services=new HashMap<String,ArrayList<String>>();
                    // First pass collects distinct service names in first-seen order; the
                    // LinkedHashSet drops repeats, so rows named A, B, A give groups A then B.
                    for (int i = 0; i < about.length(); i++) {
                        JSONObject obj = about.getJSONObject(i);
                        Set.add(obj.getString("Service_Name"));
                    }
                    /*getting the list of keys and values
                    * */
                    Iterator its=   Set.iterator();
                   // Second pass rescans all rows for each service name and keeps its distinct
                   // sub-service names in first-seen order. This fills services with each name
                   // mapped to its ordered sub-service list, and the matching ignores case.
                   while (its.hasNext())
                   {
                       LinkedHashSet Set3 = new LinkedHashSet();
                       String name=its.next().toString();
                       for (int i = 0; i < about.length(); i++) {
                           JSONObject obj = about.getJSONObject(i);
                           if (name.equalsIgnoreCase(obj.getString("Service_Name"))) {
                               Set3.add(obj.getString("SubService_Name"));
                           }
                       }
                       Iterator im = Set3.iterator();
                       ArrayList<String> arr=new ArrayList<String>();
                       while (im.hasNext()) {
                           arr.add(im.next().toString());
                       }
                       services.put(name,arr);
                   }
                    /*getting the list of main service
                   * */
                    Iterator it = Set.iterator();

                    // Third pass builds one parent view per service and fills it either with
                    // titled sub-service sections or directly with rate-card rows.
                    while (it.hasNext()) {
                        String name = it.next().toString();
                        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
                                        Context.LAYOUT_INFLATER_SERVICE);
                        View mLinearView = inflater.inflate(R.layout.ratecarddetails_parent, null);
                        /*Find the ids of main services
                        * */

                        final TextView mProductName = (TextView) mLinearView.findViewById(R.id.textViewName);
                        RelativeLayout mLinearFirstArrow = (RelativeLayout) mLinearView.findViewById(R.id.linearFirst);
                        final ImageView mImageArrowFirst = (ImageView) mLinearView.findViewById(R.id.imageFirstArrow);
                        final LinearLayout mLinearScrollSecond = (LinearLayout) mLinearView.findViewById(R.id.linear_scroll);
                        mProductName.setText(name);
/*Get unique values of each key based on keys
* */
                        ArrayList<String> subs = services.get(name);

                        // With sub-service names, each becomes a titled section holding its rate
                        // cards; with none, the service's rate cards go straight into the group
                        // body in the else branch.
                        if (subs.size() > 0) {

                            for (int m = 0; m < subs.size(); m++) {

                                LayoutInflater subInflater = (LayoutInflater) getApplicationContext().getSystemService(
                                        Context.LAYOUT_INFLATER_SERVICE);
                                View subView = subInflater.inflate(R.layout.ratecard_detail_sub, null);
                                LinearLayout linear_sub = (LinearLayout) subView.findViewById(R.id.linear_sub);

                                TextView SubName = (TextView) subView.findViewById(R.id.textname);
                                SubName.setText(subs.get(m));


                            // For each section the whole response is scanned again, matching
                            // service and sub-service names ignoring case. A group with k sections
                            // over n rows therefore costs n times k comparisons.
                            for (int j = 0; j < about.length(); j++) {
                                JSONObject obj = about.getJSONObject(j);
                                if (name.equalsIgnoreCase(obj.getString("Service_Name")) && subs.get(m).equalsIgnoreCase(obj.getString("SubService_Name"))) {


                                    LayoutInflater itemInflater = (LayoutInflater) getApplicationContext().getSystemService(
                                                    Context.LAYOUT_INFLATER_SERVICE);
                                    View itemView = itemInflater.inflate(R.layout.ratecard_detail_item, null);
                                    TextView ProductName = (TextView) itemView.findViewById(R.id.textname);
                                    TextView ProductRate = (TextView) itemView.findViewById(R.id.txtrate);

                                    ProductName.setText(obj.getString("RateCard_Name"));
                                    // The price is the R.string.rs text, then the raw RateCard_Amt
                                    // string, then ".00"; an amount of "250" shows as that prefix
                                    // followed by "250.00".
                                    ProductRate.setText(getResources().getText(R.string.rs) + obj.getString("RateCard_Amt") + ".00");
                                    linear_sub.addView(itemView);
                                }
                            }
                            // The section is added after its rows; if no row matched, only its
                            // title shows.
                            mLinearScrollSecond.addView(subView);
                            }
                        }
                        else
                        {
                           /* if no values for the respective key
                           * */
                            for (int j = 0; j < about.length(); j++) {
                                JSONObject obj = about.getJSONObject(j);
                                if (name.equalsIgnoreCase(obj.getString("Service_Name"))) {


                                    LayoutInflater itemInflater = (LayoutInflater) getApplicationContext().getSystemService(
                                            Context.LAYOUT_INFLATER_SERVICE);
                                    View itemView = itemInflater.inflate(R.layout.ratecard_detail_item, null);
                                    TextView ProductName = (TextView) itemView.findViewById(R.id.textname);
                                    TextView ProductRate = (TextView) itemView.findViewById(R.id.txtrate);


                                    ProductName.setText(obj.getString("RateCard_Name"));
                                    ProductRate.setText(getResources().getText(R.string.rs) + obj.getString("RateCard_Amt") + ".00");
                                    mLinearScrollSecond.addView(itemView);
                                }
                            }

                        }
                        // Picks the collapsed look (hidden body, plus icon, black title) or the
                        // expanded look (visible body, minus icon, accent title) from the shared
                        // flag.
                        if (!isFirstViewClick) {
                            mLinearScrollSecond.setVisibility(View.GONE);
                            mImageArrowFirst.setBackgroundResource(R.drawable.ic_expandable_plus);
                            mProductName.setTextColor(Color.BLACK);
                        } else {
                            mLinearScrollSecond.setVisibility(View.VISIBLE);
                            mImageArrowFirst.setBackgroundResource(R.drawable.ic_expandable_minus);
                            mProductName.setTextColor(getResources().getColor(R.color.accent_material_light));
                        }
                        // Each group gets its own listener that captures its own final views, so
                        // touching one header changes only that group's body, icon and title
                        // colour.
                        mLinearFirstArrow.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Opens or closes by this group's own state.
                                if (mLinearScrollSecond.getVisibility() != View.VISIBLE) {
                                    isFirstViewClick = true;
                                    mImageArrowFirst.setBackgroundResource(R.drawable.ic_expandable_minus);
                                    mLinearScrollSecond.setVisibility(View.VISIBLE);
                                    mProductName.setTextColor(getResources().getColor(R.color.accent_material_light));
                                } else {
                                    isFirstViewClick = false;
                                    mProductName.setTextColor(Color.BLACK);
                                    mImageArrowFirst.setBackgroundResource(R.drawable.ic_expandable_plus);
                                    mLinearScrollSecond.setVisibility(View.GONE);
                                }

                                // Returning false leaves the touch event unconsumed, so the view's
                                // own touch handling still receives it.
                                return false;
                            }
                        });
                        // If any JSON lookup in this pass throws, the empty catch below ends the
                        // build there: groups added so far stay on screen and the rest are
                        // dropped.
                        mLinearListView.addView(mLinearView);
                    }

                } catch (Exception e) {
                }

            } else {
                /*if no rate card data has been received
                * */
                Snackbar snackbar = Snackbar
                        .make(root, "No Ratecard details found", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();

                            }
                        });

                snackbar.setActionTextColor(Color.RED);
                snackbar.show();
            }

            // Runs after either branch and after the catch, so the dialog closes even when the
            // build stops part way.
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {

        }

    }


}

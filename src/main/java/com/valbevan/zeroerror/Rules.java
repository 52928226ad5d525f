/*
 * Shows the rules screen: header and footer texts plus an expandable list of rule titles, each
 * opening to its description, loaded from two web endpoints. When connected, onCreate shows the
 * progress dialog and starts AsyncCallWS. That task fetches getRulesHeaderFooter on a worker
 * thread, writes both texts on the UI thread, then starts AsyncCallWS_List. The second task
 * fetches getRulesList, turns each row into a title item with one hidden description child for
 * ExpandableListAdapterMenu, and installs the adapter. Both fetch methods return an empty array
 * rather than null on failure.
 */
package com.valbevan.zeroerror;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevan.adapters.ExpandableListAdapterMenu;
import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utils.ZeroError_configSettings;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Rules extends AppCompatActivity {
    private RecyclerView recyclerview;
    private TextView header, footer;
    ConnectionDetector cd;
    /**
     * Created only when connected; offline it stays null and neither task runs.
     */
    ProgressDialog progress;
    /**
     * Holds the view with id header, which anchors the offline snackbar.
     */
    RelativeLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        header = (TextView) findViewById(R.id.headerTxt);
        footer = (TextView) findViewById(R.id.footerTxt);
        root = (RelativeLayout) findViewById(R.id.header);
        cd = new ConnectionDetector(this);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // Vertical, non-reversed layout so rule titles run top to bottom; the adapter is attached
        // only after the list request completes.
        recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Offline, nothing is requested and tapping Ok closes the activity.
        if (!cd.isConnectingToInternet()) {
            Snackbar snack = Snackbar.make(root, "No internet connection", Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(Color.RED)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    });
            View view = snack.getView();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.TOP;
            params.setMargins(0, 75, 0, 0);
            view.setLayoutParams(params);
            snack.show();
        } else {
            // The dialog opened here is dismissed only by AsyncCallWS_List, the second of the two
            // chained tasks.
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
        getMenuInflater().inflate(R.menu.menu_rules, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean returnValue = true;
        // Settings is consumed with no action, Up finishes the activity, and anything else goes to
        // the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return returnValue;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                returnValue =  super.onOptionsItemSelected(item);

        }
        return returnValue;
    }
    /**
     * Blocking GET run from AsyncCallWS.doInBackground. A non-200 status, a network error or a
     * non-array body leaves the empty array, so the caller's loop runs zero times.
     */
    public JSONArray getRulesHeaderFooter() {
        /*Getting the header and footer text of the rules
        * */
        String URL = ZeroError_configSettings.Service_URL + "SelectTermsCondHF";
        JSONArray rulesHeader = new JSONArray();
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet get = new HttpGet(URL);
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity e = response.getEntity();
                String data = EntityUtils.toString(e);
                rulesHeader = new JSONArray(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rulesHeader;
    }
    /**
     * Same request pattern for the rule list, run from AsyncCallWS_List; any failure yields an
     * empty array and therefore an empty list.
     */
    public JSONArray getRulesList() {
        /*getting dynamic data for expandable listview
        * */
        String URL = ZeroError_configSettings.Service_URL + "SelectTermsCond";
        JSONArray ruleDataBind = new JSONArray();
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet get = new HttpGet(URL);
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity e = response.getEntity();
                String data = EntityUtils.toString(e);
                ruleDataBind = new JSONArray(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ruleDataBind;
    }
    private class AsyncCallWS_List extends AsyncTask<String, Void, Void> {
        JSONArray ruleDataBind=null;

        @Override
        protected Void doInBackground(String... params) {
            // Looper.prepare throws when the thread already has a Looper, and pool threads are
            // reused, hence the check.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            ruleDataBind = getRulesList();
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                List<ExpandableListAdapterMenu.Item> data = new ArrayList<>();
                // One list entry per row: rows named A and B give two collapsed headers, each
                // holding its description as the only item in invisibleChildren.
                for (int i = 0; i < ruleDataBind.length(); i++) {
                    JSONObject obj = ruleDataBind.getJSONObject(i);
                    // type 0: header row, type 1: child row
                    ExpandableListAdapterMenu.Item places = new ExpandableListAdapterMenu.Item(0, obj.getString("TermsCond_Name"));
                    places.invisibleChildren = new ArrayList<>();
                    places.invisibleChildren.add(new ExpandableListAdapterMenu.Item(1, obj.getString("TermsCond_Description")));
                    data.add(places);
                }
                // The adapter is set only after the loop, so a missing key jumps to the catch and
                // no adapter is set, while the dismiss below still runs.
                recyclerview.setAdapter(new ExpandableListAdapterMenu(data));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached whether the list was empty, filled or failed to parse, so the dialog opened
            // in onCreate always closes here.
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
        }
    }
    /**
     * First of two chained tasks. It loads the header and footer, then starts AsyncCallWS_List for the
     * list.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
         * the UI thread.
         */
        JSONArray rulesHeader=null;
        @Override
        protected Void doInBackground(String... params) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
                        rulesHeader=getRulesHeaderFooter();
            return null;
        }
        @Override
        protected void onProgressUpdate(Void... values) {}
        @Override
        protected void onPostExecute(Void result) {
            try {
                // Each row overwrites both texts, so with several rows the last one remains; with
                // no rows both keep their layout text.
                for (int i = 0; i < rulesHeader.length(); i++) {
                    JSONObject obj = rulesHeader.getJSONObject(i);
                    // A missing key throws into the catch, leaving the texts written by earlier
                    // rows in place.
                    footer.setText(obj.getString("TermsCondHF_FooterText"));
                    header.setText(obj.getString("TremsCondHF_HeaderText"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The list request starts even when the header row could not be read.
            new AsyncCallWS_List().execute();
        }
        @Override
        protected void onPreExecute() {
        }
    }
}

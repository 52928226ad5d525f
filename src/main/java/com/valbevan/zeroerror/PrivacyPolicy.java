/*
 * Shows the privacy policy as an expandable list with a footer line, both fetched from the web
 * service. Offline, a top snackbar offers an Ok action that closes the screen, and nothing is
 * requested. Online, a cancelable progress dialog is shown and two requests run one after the
 * other. AsyncCallWS reads the header/footer data and sets the footer, then its onPostExecute
 * starts AsyncCallWS_List, which builds one expandable item per policy entry and closes the
 * dialog. The HTTP helpers block and return an empty array on any failure, and here they are
 * called only from doInBackground.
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

public class PrivacyPolicy extends AppCompatActivity {
    /**
     * Anchor for the offline snackbar.
     */
    RelativeLayout rootlayout;
    /**
     * Vertical list that receives the ExpandableListAdapterMenu built from the policy entries.
     */
    private RecyclerView recyclerview;
    private TextView footer;
    ConnectionDetector cd;
    /**
     * Non-null only on the online path; it stays up across both requests.
     */
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        cd = new ConnectionDetector(this);

        rootlayout = (RelativeLayout) findViewById(R.id.header);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        if (!cd.isConnectingToInternet()) {
            // Internet connection is not present
            // Ask user to connect to Internet
            Snackbar snack = Snackbar.make(rootlayout, "No internet connection", Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(Color.RED)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ok closes the screen, since nothing can be loaded without a
                            // connection.
                            PrivacyPolicy.this.finish();
                        }
                    });

            View view = snack.getView();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.TOP;
            params.setMargins(0, 75, 0, 0);
            view.setLayoutParams(params);
            snack.show();

        } else {

            // The dialog exists only on the online path, and only AsyncCallWS_List dismisses it.
            progress = new ProgressDialog(PrivacyPolicy.this, R.style.MyTheme);
            progress.setCancelable(true);
            progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progress.show();
            // Loads the footer first; the policy entries are loaded afterwards
            new AsyncCallWS().execute();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_privacy_policy, menu);
        return true;
    }

    /**
     * The settings item is consumed with no action, home finishes the activity, and any other item
     * goes to the superclass.
     */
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

        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    //FOOTER......
    public JSONArray getPrivacyHeaderFooter() {
        // Blocking GET for the header/footer records. The array is replaced only for HTTP 200 with
        // a JSON-array body, so a failure of any kind returns the empty array created below.
        String URL = ZeroError_configSettings.Service_URL + "SelectPrivacyPolicyHF";
        JSONArray data = new JSONArray();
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
                    data = new JSONArray(str);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
        }
        return data;
    }

    /**
     * First step of the chain: fetches the footer data off the main thread, then shows it and
     * starts the entry list.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, Void> {

        JSONArray privacyFooter = null;

        @Override
        protected Void doInBackground(String... params) {
            // Prepares a Looper only when the worker thread has none, since a second prepare
            // throws.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            privacyFooter = getPrivacyHeaderFooter();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            JSONObject obj;
            try {
                footer = (TextView) findViewById(R.id.textFooter);
                // Each record overwrites the footer text, so the last record's
                // PrivacyPolHF_FooterText is what stays. With an empty array, the layout's own
                // text is kept.
                for (int i = 0; i < privacyFooter.length(); i++) {
                    obj = privacyFooter.getJSONObject(i);
                    footer.setText(obj.getString("PrivacyPolHF_FooterText"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The entries request starts even when the footer could not be read.
            new AsyncCallWS_List().execute();
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }


    }

    //**CALL FOR BIND THE DATA INFO
    public JSONArray getPrivacyList() {
        // Policy entries request, with the same empty-array fallback as getPrivacyHeaderFooter.
        String URL = ZeroError_configSettings.Service_URL + "SelectPrivacyPolicy";
        JSONArray data = new JSONArray();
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
                    data = new JSONArray(str);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
        }
        return data;
    }

    private class AsyncCallWS_List extends AsyncTask<String, Void, Void> {

        JSONArray PrivacyDataBind = null;

        @Override
        protected Void doInBackground(String... params) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            PrivacyDataBind = getPrivacyList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            JSONObject obj;
            try {
                List<ExpandableListAdapterMenu.Item> data = new ArrayList<>();

                // Each entry becomes a type-0 item holding PrivacyPol_Name, with a single type-1
                // child holding PrivacyPol_Description placed in invisibleChildren. Three entries
                // give the adapter three top-level items.
                for (int i = 0; i < PrivacyDataBind.length(); i++) {
                    obj = PrivacyDataBind.getJSONObject(i);
                    ExpandableListAdapterMenu.Item places = new ExpandableListAdapterMenu.Item(0, obj.getString("PrivacyPol_Name"));
                    places.invisibleChildren = new ArrayList<>();
                    places.invisibleChildren.add(new ExpandableListAdapterMenu.Item(1, obj.getString("PrivacyPol_Description")));
                    data.add(places);

                }
                // The adapter is set only after every entry has parsed. One entry missing a key
                // throws before this line, so the list stays empty.
                recyclerview.setAdapter(new ExpandableListAdapterMenu(data));

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Last step of the chain. progress is non-null because the chain starts only on the
            // online path, and the isShowing check covers a dialog the user already cancelled.
            if(progress.isShowing())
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

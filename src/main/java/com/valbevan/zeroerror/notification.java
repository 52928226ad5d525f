/*
 * Shows the stored user's notification messages in a list. onCreate reads userId from shared
 * preferences; when a connection is available it shows a progress dialog and starts
 * AsyncCallWS_Notifications. That task calls getNotifications on a worker thread. Back on the UI
 * thread it reports a server error, shows an empty-state message, or fills the RecyclerView
 * through NotificationAdapter. When offline, only a snackbar at the top appears and nothing is
 * fetched. The dialog is created only in the branch that starts the task, so onPostExecute always
 * has a dialog to dismiss.
 */
package com.valbevan.zeroerror;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevan.adapters.NotificationAdapter;
import com.valbevan.utilities.ConnectionDetector;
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

import sh.com.adoptor.NotifyPojo;

public class notification extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Rows are appended in onPostExecute and never cleared; each onCreate starts at most one task,
     * so the list holds one fetch's messages.
     */
    ArrayList<NotifyPojo> list = new ArrayList<>();
    ConnectionDetector cd;
    Toolbar topToolBar ;
    ProgressDialog progress;
    RelativeLayout rootlayout,header;
    String userId;
    TextView txtwarning;
    SharedPreferences sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rootlayout =(RelativeLayout) findViewById(R.id.root);
        cd = new ConnectionDetector(notification.this);
        header =(RelativeLayout) findViewById(R.id.header);
        txtwarning =(TextView) findViewById(R.id.txtwarning);
        sharedPref = getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE);
        // Null when no user id has been saved; the fetch below treats null and empty alike.
        userId = sharedPref.getString("userId", null);

        if (!cd.isConnectingToInternet()) {
            Snackbar snack = Snackbar.make(rootlayout, "No internet connection", Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.RED)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

            // Moves the snackbar to the top of the screen with a 75-pixel top margin (setMargins
            // takes pixels). The cast relies on the snackbar view carrying
            // FrameLayout.LayoutParams.
            View view = snack.getView();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.TOP;
            params.setMargins(0, 75, 0, 0);
            view.setLayoutParams(params);
            snack.show();

        } else {
            progress = new ProgressDialog(notification.this, R.style.MyTheme);
            // Back cancels the dialog and the cancel listener closes the screen. A touch outside
            // does nothing, so the fetch can only be abandoned by leaving.
            progress.setCancelable(true);
            progress.setCanceledOnTouchOutside(false);
            progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progress.show();
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            // A missing or empty userId is sent as "0", so the request path ends in "/0" rather
            // than "/null".
            if(TextUtils.isEmpty(userId)) {
                new AsyncCallWS_Notifications("0").execute();
            }else{
                new AsyncCallWS_Notifications(userId).execute();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_notification, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (item.getItemId()) {
            // The Up arrow goes back and also finishes this activity, then falls through to return
            // true as handled.
            case android.R.id.home:
                onBackPressed();
                finish();
                break;
            default:
                // The settings item is reported as handled but does nothing.
                if (id == R.id.action_settings) {
                    return true;
                }else{
                    return super.onOptionsItemSelected(item);
                }
        }
        return true;
    }

    /**
     * Fetches one user's notifications off the UI thread and binds them on it. The uid is fixed at
     * construction and execute() receives no parameters.
     */
    private class AsyncCallWS_Notifications extends AsyncTask<String, Void, Void> {
        JSONArray aboutDataBind = null;
        String uid;

        public AsyncCallWS_Notifications(String uid){
            this.uid=uid;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... params) {
            // Looper.prepare throws if the thread already has a Looper, and pooled worker threads
            // are reused, so it runs only the first time on a given thread.
            if (Looper.myLooper() == null)
            {
                Looper.prepare();
            }

            aboutDataBind = getNotifications(uid);

            return null;

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {


            // getNotifications returns null for a non-200 status or any exception, so both end up
            // here.
            if(aboutDataBind==null) {
                snackDisplay("Server error!");
            }else if(aboutDataBind.length()==0) {
                // The empty state is shown twice: an indefinite snackbar whose OK closes the
                // screen, and a warning text that replaces the list header.
                Snackbar.make(rootlayout, "You have no message at the moment!", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).setActionTextColor(Color.RED).show();
                txtwarning.setText("You have no message at the moment!");
                txtwarning.setVisibility(View.VISIBLE);
                header.setVisibility(View.GONE);
            }else {
                txtwarning.setVisibility(View.GONE);
                header.setVisibility(View.VISIBLE);
                try {
                    // Every element must have a string "Notification_Message". A JSONException on
                    // element k leaves the earlier rows in the list but skips the RecyclerView
                    // setup, because the catch below jumps past it.
                    for (int k = 0; k < aboutDataBind.length(); k++) {
                        NotifyPojo data = new NotifyPojo();
                        data.setText(aboutDataBind.getJSONObject(k).getString("Notification_Message"));
                        list.add(data);
                    }
                    mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
                    mRecyclerView.setHasFixedSize(true);
                    mLayoutManager = new LinearLayoutManager(notification.this);
                    mRecyclerView.setLayoutManager(mLayoutManager);

                    mAdapter = new NotificationAdapter(notification.this, list);
                    mRecyclerView.setAdapter(mAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs on every outcome, including the error and empty cases.
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }

    }

    /**
     * Builds Service_URL + "SelectNotificationByRegistrationID/" + ui; for ui "7" the path ends in
     * ".../7". It returns the parsed array only for status 200 with a top-level JSON array body.
     * Any other status, or a network or parse failure, leaves the initial null.
     */
    public JSONArray getNotifications(String ui){
        String URL = ZeroError_configSettings.Service_URL+"SelectNotificationByRegistrationID/"+ui;
        JSONArray aboutData = null;
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet httpGet = new HttpGet(URL);
            HttpResponse httpResponse = client.execute(httpGet);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                HttpEntity httpEntity = httpResponse.getEntity();
                String result = EntityUtils.toString(httpEntity);
                aboutData = new JSONArray(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aboutData;
    }

    /**
     * Indefinite snackbar whose OK action only dismisses it; used here for the server-error case.
     */
    public void snackDisplay(String msg){

        Snackbar snackbar = Snackbar
                .make(rootlayout, msg, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

        snackbar.setActionTextColor(Color.RED);
        snackbar.show();

    }
}

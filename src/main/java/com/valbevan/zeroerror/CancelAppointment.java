/*
 * Shows the appointment id from the Order_Id extra in a confirmation line. On cancel it sends one
 * GET to CancelRequest/ followed by that id, from a background task. A non-cancelable progress
 * dialog covers the screen from the tap until onPostExecute. The activity closes only when the
 * reply body reads true in any letter case.
 */
package com.valbevan.zeroerror;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utils.ZeroError_configSettings;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Asks to confirm, then cancels the appointment given as the "Order_Id" extra and closes, so the
 * calling list reloads.
 */
public class CancelAppointment extends AppCompatActivity {
    /**
     * Read once in onCreate and used both in the message text and in the request path.
     */
    String Order_Id;
    RelativeLayout root;
    ConnectionDetector cd;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_appointment);
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cd = new ConnectionDetector(this);
        root = (RelativeLayout) findViewById(R.id.root);
        Order_Id = getIntent().getStringExtra("Order_Id");
        ((TextView) findViewById(R.id.message)).setText("Sure to cancel appointment " + Order_Id + " ?");
    }

    public void cancel(View v) {
        // Offline, no dialog is shown and nothing is sent; the indefinite bar's OK only dismisses
        // it.
        if (!cd.isConnectingToInternet()) {
            snackDisplay("No internet connection");
        } else {
            progress = new ProgressDialog(this, R.style.MyTheme);
            progress.setCancelable(false);
            progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progress.show();
            new AsyncCallWS().execute();
        }
    }

    public void snackDisplay(String msg) {
        Snackbar.make(root, msg, Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.RED)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class AsyncCallWS extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String str = "";
            try {
                // The body is read only on status 200, so any other status or an exception leaves
                // str empty.
                HttpResponse response = new DefaultHttpClient().execute(new HttpGet(ZeroError_configSettings.Service_URL + "CancelRequest/" + Order_Id));
                if (response.getStatusLine().getStatusCode() == 200) {
                    str = EntityUtils.toString(response.getEntity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return str;
        }

        @Override
        protected void onPostExecute(String resp) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            // With the literal on the left, a null reply would simply fail the check. An empty
            // reply or "false" shows the message and keeps the screen open, so cancel can be
            // tapped again.
            if ("true".equalsIgnoreCase(resp)) {
                finish();
            } else {
                snackDisplay("Server down try later..");
            }
        }
    }
}

/*
 * Validates the address form, then posts it as JSON from a background task to AddAddress, or to
 * UpdateAddress when Address_ID holds a value, and closes only when the reply body reads true.
 * save checks the fields and the connection, shows a non-cancelable progress dialog and then
 * starts AsyncCallWS. The task's onPostExecute dismisses that dialog, so the dialog must be shown
 * before the task starts. The address is tied to the account through the emailId preference rather
 * than a typed e-mail.
 */
package com.valbevan.zeroerror;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.utils.ZeroError_configSettings;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONStringer;

/**
 * Saves a new address for the signed-in user (pref emailId) and closes, so the caller lists the
 * addresses again. With Address_ID set (editaddress), it saves the changes to that address.
 */
public class AddAddress extends AppCompatActivity {
    /**
     * The form fields are read again on the background thread when the JSON is built, so their
     * text is taken as it stands when the task runs.
     */
    EditText name, phone, address, location, landmark, pincode;
    RelativeLayout root;
    ConnectionDetector cd;
    ProgressDialog progress;
    /**
     * Null means a new address: the AddAddress method is used and no Address_ID key is written to
     * the JSON.
     */
    String Address_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_form);
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cd = new ConnectionDetector(this);
        root = (RelativeLayout) findViewById(R.id.root);
        // The address form layout has an e-mail row; it is hidden here because the JSON sends the
        // account's stored e-mail instead.
        findViewById(R.id.email).setVisibility(View.GONE);
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        address = (EditText) findViewById(R.id.address);
        location = (EditText) findViewById(R.id.location);
        landmark = (EditText) findViewById(R.id.landmark);
        pincode = (EditText) findViewById(R.id.pincode);
    }

    public void save(View v) {
        // Landmark is left out of this check, so it may be blank. A field holding only spaces
        // counts as empty because it is trimmed first, and the first empty field stops the save
        // with one message.
        for (EditText field : new EditText[]{name, phone, address, location, pincode}) {
            if (TextUtils.isEmpty(field.getText().toString().trim())) {
                snackDisplay("Please fill all the fields.");
                return;
            }
        }
        if (!cd.isConnectingToInternet()) {
            snackDisplay("No internet connection");
            return;
        }
        // Not cancelable, so the user stays on the form until onPostExecute dismisses the dialog.
        progress = new ProgressDialog(this, R.style.MyTheme);
        progress.setCancelable(false);
        progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progress.show();
        new AsyncCallWS().execute();
    }

    public void snackDisplay(String msg) {
        Snackbar.make(root, msg, Snackbar.LENGTH_LONG).setActionTextColor(Color.RED).show();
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
                // Falls back to an empty e-mail when no emailId preference is stored.
                String email = getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE).getString("emailId", "");
                JSONStringer data = new JSONStringer().object();
                // JSONStringer needs object() before any key, and endObject() below closes it. The
                // id key is written only for an update.
                if (Address_ID != null) {
                    data.key("Address_ID").value(Address_ID);
                }
                data.key("Registration_EmailID").value(email)
                        .key("Address_Name").value(name.getText().toString().trim())
                        .key("Addess_Mobile").value(phone.getText().toString().trim())
                        .key("Address_Address").value(address.getText().toString().trim())
                        .key("Address_Location").value(location.getText().toString().trim())
                        .key("Address_LandMark").value(landmark.getText().toString().trim())
                        .key("Address_Pincode").value(pincode.getText().toString().trim())
                        .endObject();
                HttpPost request = new HttpPost(ZeroError_configSettings.Service_URL + (Address_ID == null ? "AddAddress" : "UpdateAddress"));
                request.setHeader("Accept", "application/json");
                request.setHeader("Content-type", "application/json");
                StringEntity entity = new StringEntity(data.toString(), "UTF-8");
                entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                entity.setContentType("application/json");
                request.setEntity(entity);
                HttpResponse response = new DefaultHttpClient().execute(request);
                // A non-200 status becomes "false" and an exception leaves "", so onPostExecute
                // treats either as a failure.
                str = response.getStatusLine().getStatusCode() == 200 ? EntityUtils.toString(response.getEntity()) : "false";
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
            // Only a body of true in any letter case closes the screen; a JSON-quoted "true" would
            // not match and shows the error instead.
            if (resp.equalsIgnoreCase("true")) {
                finish();
            } else {
                snackDisplay("Server Down try later");
            }
        }
    }
}

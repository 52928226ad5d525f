/*
 * Signs a user in. login checks both fields and the connection on the UI thread, shows a
 * non-cancelable progress dialog, then passes the trimmed e-mail and password to a background task
 * that posts them as JSON to CheckLogin. The JSON array that comes back decides between an error
 * snackbar and saving the session and restarting home. The progress field is shared between login,
 * which creates it, and onPostExecute, which dismisses it.
 */
package com.valbevan.zeroerror;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Signs in with e-mail and password. The user's id and e-mail are saved as userId and emailId,
 * and a fresh home opens with the signed-in drawer.
 */
public class loginpage extends AppCompatActivity {
    /**
     * Bound once in onCreate and read again on every login tap.
     */
    EditText email, pass;
    RelativeLayout root;
    ConnectionDetector cd;
    /**
     * Created anew for each accepted login and dismissed by the task; it stays null until the
     * first request goes out.
     */
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginpage);
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        email = (EditText) findViewById(R.id.input_email);
        pass = (EditText) findViewById(R.id.input_password);
        root = (RelativeLayout) findViewById(R.id.root);
        // Consulted before each request so that no request is started while offline.
        cd = new ConnectionDetector(this);
    }

    public void login(View v) {
        // The checks run in order and stop at the first failure: empty or all-space e-mail, then
        // password, then connectivity. A request is sent only when all of them pass.
        if (TextUtils.isEmpty(email.getText().toString().trim())) {
            alert("Please enter email");
        } else if (TextUtils.isEmpty(pass.getText().toString().trim())) {
            alert("Please enter password");
        } else if (!cd.isConnectingToInternet()) {
            alert("No internet connection");
        } else {
            progress = new ProgressDialog(this, R.style.MyTheme);
            // Not cancelable, so the user cannot start a second request while one is running; only
            // the task's onPostExecute removes it.
            progress.setCancelable(false);
            progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progress.show();
            // The values are trimmed again so the request carries exactly what was checked. A
            // password with leading or trailing spaces is sent without them.
            new AsyncCallWS(email.getText().toString().trim(), pass.getText().toString().trim()).execute();
        }
    }

    public void register(View v) {
        startActivity(new Intent(this, registerpage.class));
    }

    public void alert(String msg) {
        Snackbar.make(root, msg, Snackbar.LENGTH_LONG).setActionTextColor(Color.RED).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this page and returns to whatever screen started it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Background sign-in call. It takes the credentials through its constructor, and execute is
     * called with no params.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, JSONArray> {
        String em, pw;

        AsyncCallWS(String em, String pw) {
            this.em = em;
            this.pw = pw;
        }

        @Override
        protected JSONArray doInBackground(String... params) {
            // Empty default, so a non-200 status or any exception returns zero rows. onPostExecute
            // reports that as wrong credentials.
            JSONArray user = new JSONArray();
            try {
                JSONStringer data = new JSONStringer().object()
                        .key("Registration_EmailID").value(em)
                        .key("Registration_Password").value(pw)
                        .endObject();
                HttpPost request = new HttpPost(ZeroError_configSettings.Service_URL + "CheckLogin");
                request.setHeader("Accept", "application/json");
                request.setHeader("Content-type", "application/json");
                StringEntity entity = new StringEntity(data.toString(), "UTF-8");
                entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                entity.setContentType("application/json");
                request.setEntity(entity);
                HttpResponse response = new DefaultHttpClient().execute(request);
                if (response.getStatusLine().getStatusCode() == 200) {
                    user = new JSONArray(EntityUtils.toString(response.getEntity()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return user;
        }

        @Override
        protected void onPostExecute(JSONArray user) {
            // Dismissed first, so the dialog never outlives the request, whether sign-in succeeds
            // or fails.
            if (progress.isShowing()) {
                progress.dismiss();
            }
            // The first row is taken as the user. An empty array, including the failure default,
            // gives null and the credentials message.
            JSONObject row = user.optJSONObject(0);
            if (row == null) {
                alert("Invalid email or password");
                return;
            }
            // commit writes synchronously, so userId and emailId are stored before the next
            // activity starts.
            getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE).edit()
                    .putString("userId", row.optString("Pk_Registration_ID"))
                    .putString("emailId", row.optString("Registration_EmailID"))
                    .commit();
            Intent home = new Intent(loginpage.this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK clears the existing task before home starts, so the new
            // home begins fresh with nothing behind it.
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(home);
            finish();
        }
    }
}

/*
 * Collects a phone number for an email address passed in through the Intent, then asks the server
 * to send a verification code for that email. verify validates input and connectivity and stores
 * the trimmed values in eemail and ephone. It then starts AsyncCallWS, whose sendCode call reads
 * eemail to build the request, so eemail must be set before the task runs. A reply of "true" moves
 * on to Enter_Code with the email; any other reply is shown as an error through alert.
 */
package com.valbevan.zeroerror;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utils.ZeroError_configSettings;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class VerifyMobileNumber extends AppCompatActivity {
    /**
     * emailET holds the email and passET holds the phone number, despite its name.
     */
    EditText emailET, passET;
    String email, phone;
    /**
     * Trimmed copies taken in verify; only eemail reaches the server, and ephone is only
     * length-checked.
     */
    String eemail, ephone;
    RelativeLayout rootlayout;

    ProgressDialog progress;
    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile_number);

        Toolbar topToolBar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootlayout = (RelativeLayout) findViewById(R.id.alert);
        Intent intent = getIntent();
        email = intent.getStringExtra("email");
        phone = intent.getStringExtra("phone");
        emailET = (EditText) findViewById(R.id.input_email);
        passET = (EditText) findViewById(R.id.input_contact);
        cd = new ConnectionDetector(VerifyMobileNumber.this);
        // The email field is read-only, so the value sent is the one from the "email" extra.
        emailET.setEnabled(false);
        emailET.setText(email);
        passET.setText(phone);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_verify_mobile_number, menu);
        return true;
    }

    /**
     * Click handler bound from the layout. Requires a non-empty phone of exactly 10 characters
     * after trimming, plus a connection. Sets eemail, which sendCode() reads to build the URL.
     */
    public void verify(View v) {
        // Rebinds both fields from the layout on each click before reading them.
        passET = (EditText) findViewById(R.id.input_contact);
        emailET = (EditText) findViewById(R.id.input_email);

        ephone = passET.getText().toString().trim();
        eemail = emailET.getText().toString().trim();
        if (TextUtils.isEmpty(ephone)) {
            alert("please enter phone number");
        } else {
            // Counts characters, not digits, so any 10-character input passes this check.
            if (ephone.length() != 10) {
                alert("not a valid phone number");
            } else {
                if (cd.isConnectingToInternet() == false) {
                    Snackbar snack = Snackbar.make(rootlayout, "No internet connection", Snackbar.LENGTH_INDEFINITE)
                            .setActionTextColor(Color.RED)
                            .setAction("Ok", new View.OnClickListener() {
                                // The action does nothing itself; the Snackbar dismisses on an
                                // action click.
                                @Override
                                public void onClick(View v) {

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
                    // The dialog cannot be cancelled, so it stays up until onPostExecute dismisses
                    // it.
                    progress.setCancelable(false);
                    progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                    progress.show();
                    // eemail was set a few lines above, before the task reads it in sendCode.
                    new AsyncCallWS().execute();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        switch(item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;


            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private class AsyncCallWS extends AsyncTask<String, Void, Void> {

        String about = null;

        @Override
        protected Void doInBackground(String... params) {

            // Guarded because Looper.prepare throws on a thread that already has a looper.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            about = sendCode();


            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {

            if (progress.isShowing()) {
                progress.dismiss();
            }
            try {

                // about is never null, because sendCode() returns "" on failure. Only a body
                // equal to "true", ignoring case, moves on; anything else, including the empty
                // reply from a failed call, shows the server message.
                if (about.equalsIgnoreCase("true")) {


                           // Passes the email on to Enter_Code and finishes this screen, so back
                           // does not return to the phone form.
                           Intent in = new Intent(VerifyMobileNumber.this, Enter_Code.class);
                            in.putExtra("email", eemail);

                            startActivity(in);
                            finish();
                        }

                        else{
                            alert("Server Down.. Try Later..?");
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }

        @Override
        protected void onPreExecute() {

        }
    }


    /**
     * Blocking GET run from doInBackground. It returns the raw body on HTTP 200 and the empty
     * string on any other status or exception.
     */
    public String sendCode() {
        String URL = ZeroError_configSettings.Service_URL+"SendVerificationByEmailID/"+eemail;
        String aboutHeader = "";

        HttpGet get;

        HttpClient client = new DefaultHttpClient();
        try {
            get = new HttpGet(URL);
            HttpResponse response = client.execute(get);
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity e = response.getEntity();
                String data = EntityUtils.toString(e);
                aboutHeader = data;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return aboutHeader;
    }


    /**
     * Shows msg in an indefinite Snackbar whose Ok only dismisses it; it always returns null.
     */
    public String alert(String msg) {

        Snackbar snackbar = Snackbar.make(rootlayout, msg, Snackbar.LENGTH_INDEFINITE)
                .setActionTextColor(Color.RED)
                .setAction("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        snackbar.show();
        return null;
    }

}

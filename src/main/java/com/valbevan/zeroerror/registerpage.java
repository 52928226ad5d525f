/*
 * Registration screen that validates name, email, phone and password, then posts them with a
 * random four-digit verification code to the AddRegistration service. register(View) trims the
 * inputs into the e* fields, checks them in a fixed order and, when online, starts AsyncCallWS.
 * That task runs saveRegistration on a worker thread. saveRegistration serializes those same
 * fields together with date and vCode, so it depends on register having filled them first. On the
 * UI thread the reply decides between opening VerifyMobileNumber and showing a snackbar through
 * alert.
 */
package com.valbevan.zeroerror;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.utils.ZeroError_configSettings;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONStringer;

public class registerpage extends AppCompatActivity {
    EditText name,email,phone,pass;
    /**
     * date is captured once when the screen is created, so every registration sent from this
     * screen carries that moment rather than the submit time. vCode is regenerated on each valid
     * submit.
     */
    String date,vCode,ename,eemail,ephone,epass;
    ConnectionDetector cd;
    LinearLayout rootlayout;
    ProgressDialog progress;
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;

    Random rand = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registerpage);
        sharedPref = getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE);
        editor = sharedPref.edit();

        name = (EditText)findViewById(R.id.input_name);
        email = (EditText)findViewById(R.id.input_email);
        phone = (EditText)findViewById(R.id.input_contact);
        pass = (EditText)findViewById(R.id.input_password);

        rootlayout = (LinearLayout)findViewById(R.id.alert);
        cd = new ConnectionDetector(registerpage.this);

        // hh is a 12-hour clock with no AM/PM marker, so 2:05 in the afternoon is written as
        // 02:05:00.
        SimpleDateFormat formater = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
        date = formater.format(new Date());

        CheckBox mCbShowPwd = (CheckBox) findViewById(R.id.checkBox);;

        mCbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text; unchecked restores the dots.
                if (!isChecked) {
                    pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }

            }
        });

    }

    public void register(View v){
        ename = name.getText().toString().trim();
        eemail = email.getText().toString().trim();
        ephone = phone.getText().toString().trim();
        epass = pass.getText().toString().trim();

        if(TextUtils.isEmpty(ename)) {
            alert("Please enter name");
        }else if(TextUtils.isEmpty(eemail)) {
            alert("Please enter email");
        }else if(!isValidEmail(eemail)){
            alert("Invalid email");
        }else if(TextUtils.isEmpty(ephone)){
            alert("Please enter phone number");
        }else if(TextUtils.isEmpty(epass)){
            alert("Please enter password");
        }else if(ephone.length()!=10){
            alert("Please enter valid phone number");
        }else if(epass.length()<4){
            alert("Password contain atleast 4 characters");
        }else{
            // four-digit verification code (1000-9999)
            int Code = new SecureRandom().nextInt(9000)+1000;
            vCode = String.valueOf(Code);

            if (!cd.isConnectingToInternet()) {
                Snackbar snack = Snackbar.make(rootlayout, "No internet connection", Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.RED)
                        .setAction("Ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                View view = snack.getView();
                // Pins the offline snackbar to the top of the screen with no margin. The cast
                // relies on the snackbar view carrying FrameLayout.LayoutParams.
                FrameLayout.LayoutParams params =(FrameLayout.LayoutParams)view.getLayoutParams();
                params.gravity = Gravity.TOP;
                params.setMargins(0, 0,0,0);
                view.setLayoutParams(params);
                snack.show();
            }else {
                progress = new ProgressDialog(registerpage.this,R.style.MyTheme);
                // The dialog cannot be cancelled, so the user waits until onPostExecute dismisses
                // it.
                progress.setCancelable(false);
                progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                progress.show();
                new AsyncCallWS().execute();
            }
        }
    }

    private class AsyncCallWS extends AsyncTask<String, Void, Void> {
        /**
         * Starts empty, so a failed request that returns "" falls into the "Server error!" branch.
         */
        String resp="";

        @Override
        protected void onPreExecute() {}

        @Override
        protected Void doInBackground(String... params) {
            if (Looper.myLooper() == null)
            {
                Looper.prepare();
            }
            resp=saveRegistration();
            return null;

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            // The service replies with a quoted JSON string, so success is the five characters "1"
            // including quotes, not the bare digit. "2" means the email is taken. Anything else,
            // including "false" or "", counts as a server error.
            if(resp.equalsIgnoreCase("\"1\"")){
                // Email and phone travel to the verification screen as extras, and this screen
                // finishes so Back does not return to the filled-in form.
                Intent i = new Intent(registerpage.this, VerifyMobileNumber.class);
                i.putExtra("email",eemail);
                i.putExtra("phone",ephone);
                startActivity(i);
                finish();
            }else if(resp.equalsIgnoreCase("\"2\"")){
                alert("EmailId already exists!");
            }else{
                alert("Server error!");
            }

            if (progress.isShowing()) {
                progress.dismiss();
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_registerpage, menu);
        return true;
    }
    /**
     * Opens the login screen without finishing this one, so Back returns here.
     */
    public void logintext(View v){
        Intent intent = new Intent(registerpage.this, loginpage.class);

        startActivity(intent);
    }

    /**
     * Must run after register has set ename, eemail, ephone, epass and vCode, since it reads those
     * fields. FK_CityID is always sent as 0.
     */
    public String saveRegistration(){
        String jsonResult ="";
        int statusCode=0;

        try {

            String URL = ZeroError_configSettings.Service_URL+"AddRegistration";

            HttpPost httpPost = new HttpPost(URL);
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            // JSONStringer escapes the values, so quotes or backslashes typed into a field do not
            // break the body.
            JSONStringer userJson = new JSONStringer()
                    .object()
                    .key("Registration_Name").value(ename)
                    .key("Registration_EmailID").value(eemail)
                    .key("Registration_PhoneNo").value(ephone)
                    .key("Registration_Password").value(epass)
                    .key("Registration_VerCode").value(vCode)
                    .key("Registration_CreatedDate").value(date)
                    .key("FK_CityID").value(0L)
                    .endObject();
            StringEntity jsonEntity = new StringEntity(userJson.toString(), "UTF-8");

            Log.d("WebInvoke", "Saving entity :" + jsonEntity.toString());
            jsonEntity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            jsonEntity.setContentType("application/json");
            httpPost.setEntity(jsonEntity);

            DefaultHttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(httpPost);
            Log.d("WebInvoke", "Saving :" + response.getStatusLine().getStatusCode());
            statusCode = response.getStatusLine().getStatusCode();
            HttpEntity httpEntityr = response.getEntity();
            jsonResult = EntityUtils.toString(httpEntityr);
            Log.d("WebInvoke", "Saving :" + jsonResult);
            // A non-200 status turns the result into "false", which onPostExecute treats as a
            // server error. An exception keeps whatever jsonResult held when it was thrown.
            if (statusCode==200){

                HttpEntity httpEntity = response.getEntity();
                jsonResult = EntityUtils.toString(httpEntity);
            }else{
                jsonResult="false";
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResult;
    }

    /**
     * Shows msg in an indefinite snackbar dismissed by its Ok action; always returns null.
     */
    public String alert(String msg){
        Snackbar snackbar = Snackbar
                .make(rootlayout, msg, Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.RED)
                .setAction("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

        snackbar.show();
        return null;
    }

    private boolean isValidEmail(String email) {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
}

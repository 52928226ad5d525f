/*
 * Shows the signed-in user's profile, keyed by the session values userId and emailId that sign-in
 * saves. onCreate starts two independent background loads: the user record with its photo, and the
 * address list. onActivityResult reruns the address load after the address form returns and
 * uploads a newly picked photo. Every GET goes through getText, which returns an empty string on
 * any failure, so each task has to handle "" as well as real JSON.
 */
package com.valbevan.zeroerror;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevan.adapters.AddressAdapter;
import com.valbevan.services.ZeroService;
import com.valbevan.utilities.Address_pojo;
import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.utils.ZeroError_configSettings;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The signed-in user's profile: name, e-mail, phone and photo, the saved addresses (edit, delete,
 * add), a new photo uploaded through ZeroService, and sign out.
 */
public class myprofile extends AppCompatActivity {
    TextView name, email, phone;
    ImageView photo;
    RecyclerView mRecyclerView;
    RelativeLayout base;
    ConnectionDetector cd;
    ProgressDialog progress;
    SharedPreferences sharedPref;
    /**
     * Read once in onCreate. userId keys the user and photo requests, and user_email keys the
     * address list.
     */
    String userId, user_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myprofile);
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        name = (TextView) findViewById(R.id.profile_name);
        email = (TextView) findViewById(R.id.profile_email);
        phone = (TextView) findViewById(R.id.profile_phone);
        photo = (ImageView) findViewById(R.id.photo);
        base = (RelativeLayout) findViewById(R.id.base);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_add);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        cd = new ConnectionDetector(this);
        sharedPref = getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE);
        userId = sharedPref.getString("userId", null);
        user_email = sharedPref.getString("emailId", null);
        // With no connection neither load starts, and the views keep their layout defaults.
        if (!cd.isConnectingToInternet()) {
            snackDisplay("No internet connection");
        } else {
            // The two tasks run independently and may finish in either order; each one fills only
            // its own views.
            new AsyncCallWS_user().execute();
            new AsyncCallWS_Add().execute();
        }
    }

    public void addAddress(View v) {
        // Request code 100 marks the address form. Its return, with any result code, reloads the
        // list.
        startActivityForResult(new Intent(this, AddAddress.class), 100);
    }

    public void changePhoto(View v) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        startActivityForResult(pick, 200);
    }

    public void signOut(View v) {
        // Both session keys are removed synchronously before closing, so whichever screen resumes
        // next finds no session.
        sharedPref.edit().remove("userId").remove("emailId").commit();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads even when the form was cancelled, because resultCode is not checked for this
        // request.
        if (requestCode == 100) {
            new AsyncCallWS_Add().execute();
        } else if (requestCode == 200 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Reads the whole image into memory in 8192-byte chunks, because the complete file
                // is needed before it can be Base64-encoded.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                // The dialog opens only after the file was read, so a read failure shows the
                // snackbar without leaving a dialog on screen.
                progress = new ProgressDialog(this, R.style.MyTheme);
                progress.setCancelable(false);
                progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                progress.show();
                // NO_WRAP keeps the Base64 text on one line, without the line breaks
                // Base64.DEFAULT would insert.
                new AsyncCallWS_Photo(Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).execute();
            } catch (Exception e) {
                snackDisplay("Could not read the photo");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void snackDisplay(String msg) {
        Snackbar.make(base, msg, Snackbar.LENGTH_LONG).setActionTextColor(Color.RED).show();
    }

    /**
     * Fetches Service_URL + method: the response body on 200, else "".
     */
    public String getText(String method) {
        try {
            // Blocks the calling thread. Every caller here is a doInBackground, which keeps the
            // network off the UI thread.
            HttpResponse response = new DefaultHttpClient().execute(new HttpGet(ZeroError_configSettings.Service_URL + method));
            if (response.getStatusLine().getStatusCode() == 200) {
                return EntityUtils.toString(response.getEntity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private class AsyncCallWS_user extends AsyncTask<String, Void, Bitmap> {
        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask runs these in that order,
         * so the UI thread sees the value.
         */
        JSONObject user;

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                // An empty string from getText makes the JSONArray constructor throw into the
                // catch. user then stays null, and the placeholder image is returned.
                user = new JSONArray(getText("selectRegistrationByID/" + userId)).optJSONObject(0);
                // A blank photo path skips the download, and the placeholder drawable is decoded
                // instead.
                if (user != null && !user.optString("Registration_PhotoPath").isEmpty()) {
                    InputStream in = new java.net.URL(ZeroError_configSettings.Images_Path_URL + user.optString("Registration_PhotoPath")).openStream();
                    return BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when there is no user, no photo path, or any failure while loading.
            return BitmapFactory.decodeResource(getResources(), R.drawable.no_image_for);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The text fields change only when the record loaded, but the image is set every time,
            // whether it is the photo or the placeholder.
            if (user != null) {
                name.setText(user.optString("Registration_Name"));
                email.setText(user.optString("Registration_EmailID"));
                phone.setText(user.optString("Registration_PhoneNo"));
            }
            photo.setImageBitmap(result);
        }
    }

    /**
     * Lists the saved addresses for AddressAdapter: landmark and address of each.
     */
    private class AsyncCallWS_Add extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // An empty or failed response makes onPostExecute show an empty list.
            return getText("SelectAddressByEmail/" + user_email);
        }

        @Override
        protected void onPostExecute(String result) {
            ArrayList<Address_pojo> items = new ArrayList<Address_pojo>();
            try {
                // A parse error or a missing key ends the loop at that row. Rows before it are
                // still shown, because the adapter is built after the catch.
                JSONArray cats = new JSONArray(result);
                for (int i = 0; i < cats.length(); i++) {
                    JSONObject obj = cats.getJSONObject(i);
                    Address_pojo ta = new Address_pojo();
                    ta.setAdd_id(obj.getString("Address_ID"));
                    ta.setAdd_Name(obj.getString("Address_Name"));
                    ta.setLandmark(obj.getString("Address_LandMark"));
                    // The display text for each row puts the name first, then address and location
                    // joined by a bare comma, then the pin code. For example, "Demo User\n12 MG
                    // Road,Indiranagar\n560038".
                    ta.setAdd_Content(obj.getString("Address_Name") + "\n" + obj.getString("Address_Address") + ","
                            + obj.getString("Address_Location") + "\n" + obj.getString("Address_Pincode"));
                    items.add(ta);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each reload replaces the adapter with a new one built from the fresh list.
            mRecyclerView.setAdapter(new AddressAdapter(myprofile.this, items, base));
        }
    }

    /**
     * Uploads the photo, records its file name as the user's photo, then shows it.
     */
    private class AsyncCallWS_Photo extends AsyncTask<String, Void, String> {
        String base64;

        AsyncCallWS_Photo(String base64) {
            this.base64 = base64;
        }

        @Override
        protected String doInBackground(String... params) {
            // A null file name means the upload failed. In that case "" is returned, so
            // onPostExecute reports failure without a second call.
            String fileName = ZeroService.uploadFileString(base64);
            // The path is, for example, UpdatePhotoPath/1/ followed by the returned file name. Its
            // body is checked in onPostExecute.
            return fileName == null ? "" : getText("UpdatePhotoPath/" + userId + "/" + fileName);
        }

        @Override
        protected void onPostExecute(String resp) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            // Only a body of true, in any letter case, counts as saved. The user task then reloads
            // the fields and the new photo.
            if (resp.equalsIgnoreCase("true")) {
                new AsyncCallWS_user().execute();
            } else {
                snackDisplay("Server Down try later");
            }
        }
    }
}

/*
 * Loads one saved address into the inherited address form so it can be edited. onCreate builds the
 * form through the parent and takes the address id from the launching intent. It then fetches that
 * address on a background task and copies its fields into the inherited text fields once the
 * request returns.
 */
package com.valbevan.zeroerror;

import android.os.AsyncTask;
import android.os.Bundle;

import com.valbevan.utils.ZeroError_configSettings;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Edits the saved address given as the "Add_id" extra: the form of AddAddress, filled with the
 * address, saved with UpdateAddress.
 */
public class editaddress extends AddAddress {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before the task starts, because doInBackground reads Address_ID to build the
        // SelectAddressByID request path.
        Address_ID = getIntent().getStringExtra("Add_id");
        new AsyncCallWS_Get().execute();
    }

    private class AsyncCallWS_Get extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... params) {
            // Starts as an empty array, so a non-200 status, a network error or an unparsable body
            // all reach onPostExecute as zero rows rather than null.
            JSONArray rows = new JSONArray();
            try {
                HttpResponse response = new DefaultHttpClient().execute(new HttpGet(ZeroError_configSettings.Service_URL + "SelectAddressByID/" + Address_ID));
                if (response.getStatusLine().getStatusCode() == 200) {
                    rows = new JSONArray(EntityUtils.toString(response.getEntity()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rows;
        }

        @Override
        protected void onPostExecute(JSONArray rows) {
            // optJSONObject(0) returns null for an empty array, so a failed fetch and an unknown
            // id both end at the error snackbar and leave the form as the parent built it.
            JSONObject add = rows.optJSONObject(0);
            if (add == null) {
                snackDisplay("Server Down try later");
                return;
            }
            // optString gives an empty string for a missing key, so a key absent from the row
            // empties its box instead of throwing.
            name.setText(add.optString("Address_Name"));
            phone.setText(add.optString("Addess_Mobile"));
            address.setText(add.optString("Address_Address"));
            location.setText(add.optString("Address_Location"));
            landmark.setText(add.optString("Address_LandMark"));
            pincode.setText(add.optString("Address_Pincode"));
        }
    }
}

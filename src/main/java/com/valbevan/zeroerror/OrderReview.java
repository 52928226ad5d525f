/*
 * Shows a review of the pending order: the grand total from the intent, the selected service name,
 * the chosen date and time joined as day/month/year,time, the contact details and one row per
 * selected rate card. When offline only a snackbar is shown. When online, the contact details come
 * from the temporary request fields if no user id is stored; otherwise AsyncCallWS loads them
 * through getAddress. A shared progress dialog is then shown, and one AsyncCallWS_Rate is started
 * per id in the shared service id list. Each rate task appends a row to lin and dismisses the
 * dialog if it is still showing, so the first task to finish closes it.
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
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.utils.ZeroError_configSettings;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderReview extends AppCompatActivity {

    //connection detector class
    ConnectionDetector cd;
    //network string
    String grandTotal, itemId;
    String total = "0";
    String userId;
    LinearLayout lin;
    ListView lv;
    SharedPreferences sharedPref;
    ArrayList prgmName;
    TextView name, phone, address;
    //status dialog
    ProgressDialog progress;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_review);
        //actionbar
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        // The up button shows a close icon; onOptionsItemSelected finishes the activity when it is
        // pressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        topToolBar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_close_circle_black));
        Intent in = getIntent();
        cd = new ConnectionDetector(this);
        grandTotal = in.getStringExtra("grandTotal");
        //date time
        TextView tv6 = (TextView) findViewById(R.id.datetimedetail);
        //service name
        TextView tv3 = (TextView) findViewById(R.id.servicetxt);
        TextView tv4 = (TextView) findViewById(R.id.total);
        TextView tv5 = (TextView) findViewById(R.id.subtotal);
        tv3.setText(ZeroError_Properties.Sel_Service_Name);
        tv4.setText(getResources().getString(R.string.rs) + " " + grandTotal);
        tv5.setText(getResources().getString(R.string.rs) + " " + grandTotal);
        lin = (LinearLayout) findViewById(R.id.units);
        //address
        name = (TextView) findViewById(R.id.namedetail);
        phone = (TextView) findViewById(R.id.numberdetail);
        address = (TextView) findViewById(R.id.addressdetail);
        sharedPref = getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE);
        // An empty default means TextUtils.isEmpty below treats a missing id as a user who has not
        // signed in.
        userId = sharedPref.getString("userId", "");
        //sending date time details
        tv6.setText(ZeroError_Properties.Sel_date + "/" + ZeroError_Properties.Sel_mon + "/" + ZeroError_Properties.Sel_year + "," + ZeroError_Properties.Sel_time);
        //check the internet connection status
        if (!cd.isConnectingToInternet()) {
            // Offline, neither the contact details nor the rate rows are loaded.
            Snackbar snack = Snackbar.make(lin, "No internet connection", Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.RED)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });

            // Move the snackbar to the top of the screen
            View view = snack.getView();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.TOP;
            params.setMargins(0, 75, 0, 0);
            view.setLayoutParams(params);

            snack.show();
        } else {
            //getting address & set text (if user signed-in)
            if (TextUtils.isEmpty(userId)) {
                // For a user who has not signed in, the address and location are joined with a
                // comma, with no space.
                name.setText(ZeroError_Properties.temp_Request_Name);
                phone.setText(ZeroError_Properties.temp_Request_PhoneNo);
                address.setText(ZeroError_Properties.temp_Req_Address + "," + ZeroError_Properties.temp_Req_Location);
            } else {
                // A signed-in user's address is looked up by the selected address id, not by the
                // user id.
                new AsyncCallWS().execute();
            }
            //getting Sub Items from Service
            ArrayList<String> rates = new ArrayList<>();
            rates = ZeroError_Properties.Service_Ids;
            Log.d("error:", "<><>" + rates.size());
            //showing progress bar dialog
            progress = new ProgressDialog(OrderReview.this, R.style.MyTheme);
            // No cancel listener is set, so cancelling only hides the dialog; the running tasks
            // still add their rows.
            progress.setCancelable(true);
            progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progress.show();
            //taking all the ratecardId for displaying data in header
            for (int i = 0; i < rates.size(); i++) {
                // The itemId field is overwritten on each pass, but each task keeps its own id
                // from its constructor, so three ids start three requests and give up to three
                // rows.
                itemId = rates.get(i);
                new AsyncCallWS_Rate(itemId).execute();
            }
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_order_review, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        // action_settings has already returned true above; home finishes the activity and returns
        // true, and any other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home: // Use the home id to finish your activity
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    //Fetches the selected address
    public JSONArray getAddress() {
        // Returns an empty array on a non-200 status or an exception; onPostExecute then throws
        // reading index 0, and the contact fields keep their previous text.
        String URL = ZeroError_configSettings.Service_URL + "SelectAddressByID/" + ZeroError_Properties.Sel_Add_Id;
        JSONArray aboutHeader = new JSONArray();
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet getRequest = new HttpGet(URL);

            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                String aboutData1 = EntityUtils.toString(entity);
                aboutHeader = new JSONArray(aboutData1);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aboutHeader;
    }

    //Fetches the rate card with the given id
    public JSONArray getRateCard(String item_Id) {
        // Follows the same pattern as getAddress: it returns a parsed array on HTTP 200 and an
        // empty array otherwise.
        String URL = ZeroError_configSettings.Service_URL + "SelectRateCardByID/" + item_Id;
        JSONArray aboutData = new JSONArray();
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet getRequest = new HttpGet(URL);
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                String aboutBind = EntityUtils.toString(entity);
                aboutData = new JSONArray(aboutBind);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aboutData;
    }

    private class AsyncCallWS extends AsyncTask<String, Void, Void> {
        JSONArray about = null;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            // getAddress reads the shared selected address id at the moment this runs.
            about = getAddress();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Only the first element of the response is used; any further elements are
                // ignored.
                JSONObject obj = about.getJSONObject(0);
                name.setText(obj.getString("Address_Name"));
                phone.setText(obj.getString("Addess_Mobile"));
                // With Address_Location "Main Road" and Address_LandMark "Near Park" the address
                // shows "Main Road,Near Park".
                address.setText(obj.getString("Address_Location") + "," + obj.getString("Address_LandMark"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * One instance is started per rate card id and adds at most one row.
     */
    private class AsyncCallWS_Rate extends AsyncTask<String, Void, Void> {
        JSONArray aboutDataBind = null;
        String item_Id;

        public AsyncCallWS_Rate(String itemId) {
            item_Id = itemId;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            aboutDataBind = getRateCard(item_Id);
            return null;
        }

        /**
         * Rows are appended in the order the tasks' onPostExecute calls run, which need not match
         * the order of the id list.
         */
        @Override
        protected void onPostExecute(Void result) {
            int i;
            try {
                // The loop runs exactly once and reads index 0; an empty response throws, and no
                // row is added for that id.
                for (i = 0; i < 1; i++) {
                    LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View mLinearView = inflater.inflate(R.layout.order_review_txt,
                            null);
                    TextView tv1 = (TextView) mLinearView.findViewById(R.id.unit);
                    TextView tv2 = (TextView) mLinearView.findViewById(R.id.price);
                    JSONObject obj = aboutDataBind.getJSONObject(i);
                    // With MergedTot "2 Units", SubService_Name "Deep Clean" and Service_Name
                    // "Cleaning" the label reads "2 Units(Deep Clean,Cleaning)".
                    tv1.setText(obj.getString("MergedTot") + "(" + obj.getString("SubService_Name") + "," + obj.getString("Service_Name") + ")");
                    tv2.setText(getResources().getString(R.string.rs) + " " + obj.getString("RateCard_Amt"));
                    lin.addView(mLinearView);
                }
            } catch (Exception e) {
                // When the id list is empty no rate task runs, so the dialog stays up until the
                // user cancels it.
                e.printStackTrace();
            }
            //dismissing progress dialog
            if (progress.isShowing())
                progress.dismiss();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}

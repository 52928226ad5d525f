/*
 * Shows an order summary before confirmation: the chosen service, the date and time, a grand total
 * passed in the launching Intent, the contact details and one row per cart line. Selections come
 * from static fields of ZeroError_Properties, and the user id comes from shared preferences. With
 * no connection it only shows a top snackbar. Otherwise it fills the contact details from the
 * temporary request fields, or from the saved address fetched by AsyncCallWS, then shows a
 * progress dialog and loads the cart through AsyncCallWS_Cart. Each task runs its blocking HTTP
 * helper on a worker thread and touches views only in onPostExecute, which runs on the main
 * thread.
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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class OrderReviewCart extends AppCompatActivity {
    /**
     * Contact views, filled either from the temporary request fields or from the first fetched
     * address record.
     */
    TextView name,phone,address;
    /**
     * Container that receives one inflated row per cart entry; it is also the anchor for the
     * offline snackbar.
     */
    LinearLayout lin;
    ListView lv;

    String itemId;
    ArrayList prgmName;
    String total ="0";
    Context context;
    /**
     * Grand total from the launching Intent's grandTotal extra; it is null when the extra is
     * absent, and string concatenation then shows the text null.
     */
    String grandTotal;
    //for internet check
    ConnectionDetector cd;
    /**
     * Created only on the online path, just before the cart request.
     */
    ProgressDialog progress;
    SharedPreferences sharedPref;
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_review);
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        topToolBar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_close_circle_black));


        Intent in = getIntent();
        cd = new ConnectionDetector(this);

        grandTotal = in.getStringExtra("grandTotal");

        sharedPref = this.getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE);
        userId = sharedPref.getString("userId", null);



        TextView tv6 = (TextView) findViewById(R.id.datetimedetail);
        TextView tv3 = (TextView) findViewById(R.id.servicetxt);
        TextView tv4 = (TextView) findViewById(R.id.total);
        TextView tv5 = (TextView) findViewById(R.id.subtotal);


        tv3.setText(ZeroError_Properties.Sel_Service_Name);
        // Total and subtotal both show the same passed-in grand total, each prefixed by the
        // currency string resource and a space.
        tv4.setText(getResources().getString(R.string.rs)+" "+grandTotal);
        tv5.setText(getResources().getString(R.string.rs)+" "+grandTotal);

        lin = (LinearLayout) findViewById(R.id.units);

        name = (TextView) findViewById(R.id.namedetail);
        phone = (TextView) findViewById(R.id.numberdetail);
        address = (TextView) findViewById(R.id.addressdetail);

        // This second read replaces the earlier one, so with no stored id userId is the empty
        // string rather than null; that is the value AsyncCallWS_Cart gets.
        sharedPref = this.getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE);
        userId = sharedPref.getString("userId", "");

        // Date shown as day/month/year followed by a comma and the time, all read from static
        // selection fields set elsewhere.
        tv6.setText(ZeroError_Properties.Sel_date+"/"+ZeroError_Properties.Sel_mon+"/"+ZeroError_Properties.Sel_year+","+ZeroError_Properties.Sel_time);

        // Offline: only the snackbar is shown. Neither the address nor the cart is requested, and
        // no progress dialog is created.
        if (!cd.isConnectingToInternet()) {
            // Internet connection is not present
            // Ask user to connect to Internet
            Snackbar snack = Snackbar.make(lin, "No internet connection", Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(Color.RED)
                    .setAction("Ok", new View.OnClickListener() {
                        // The action adds nothing to the Snackbar's own dismissal on click, so the
                        // screen stays open.
                        @Override
                        public void onClick(View v) {

                        }
                    });

            View view = snack.getView();
            // Moves the snackbar from its default bottom position to the top, 75 pixels down.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.TOP;
            params.setMargins(0, 75, 0, 0);
            view.setLayoutParams(params);
            snack.show();

        } else {

            // With no stored user id, the contact details come from the guest request fields, with
            // address and location joined by a comma; otherwise the saved address is fetched.
            if(TextUtils.isEmpty(userId)) {
                name.setText(ZeroError_Properties.temp_Request_Name);
                phone.setText(ZeroError_Properties.temp_Request_PhoneNo);
                address.setText(ZeroError_Properties.temp_Req_Address + "," + ZeroError_Properties.temp_Req_Location);

            }
            else {
                new AsyncCallWS().execute();
            }

        ArrayList<String> price_array =  ZeroError_Properties.Service_Ids;
            // Logs only the number of selected service ids; the list is not used further here.
            Log.d("error:","<><>"+price_array.size());

        // The dialog covers only the cart request and is dismissed in AsyncCallWS_Cart.onPostExecute.
        // It is cancelable, so the user can close it early.
        progress = new ProgressDialog(OrderReviewCart.this, R.style.MyTheme);
        progress.setCancelable(true);
        progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progress.show();
        // Runs whichever contact branch was taken, so with no stored id the request URL ends in
        // SelectCartByUserID/ with nothing after it.
        new AsyncCallWS_Cart(userId).execute();

    }



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_order_review, menu);
        return true;
    }

    /**
     * The settings item is consumed with no action, the toolbar's home (close) icon finishes the
     * activity, and any other item goes to the superclass.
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

    public JSONArray getAddress() {
        // Blocking GET for the address chosen elsewhere (Sel_Add_Id, not userId), so it must run
        // off the main thread. The parsed array is returned only for HTTP 200 with a JSON-array
        // body; a non-200 status, a network error or a body that is not a JSON array all yield the
        // empty array created below.
        String URL = ZeroError_configSettings.Service_URL + "SelectAddressByID/" + ZeroError_Properties.Sel_Add_Id;
        JSONArray aboutHeader = new JSONArray();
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
                    aboutHeader = new JSONArray(str);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
        }
        return aboutHeader;
    }

    /**
     * Fetches the address on a worker thread, then writes the first record into the contact views
     * on the main thread.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, Void> {

        JSONArray about = null;

        @Override
        protected Void doInBackground(String... params) {
            // Gives the worker thread a Looper only if it has none, because calling prepare on a
            // thread that already has one throws.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            about = getAddress();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            JSONObject obj;
            try {
                // Only the first record is used. An empty array throws here and is caught, so the
                // contact views stay blank. The address line is location and landmark joined by a
                // comma.
                obj = about.getJSONObject(0);

                name.setText(obj.getString("Address_Name"));
                phone.setText(obj.getString("Addess_Mobile"));
                address.setText(obj.getString("Address_Location") +","+ obj.getString("Address_LandMark"));

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }


    }

    //AsyncCallWS_Cart
    public JSONArray getCart(String item_Id) {
        // Same contract as getAddress: an empty array on any failure. The argument is the user id,
        // despite its name.
        String URL = ZeroError_configSettings.Service_URL + "SelectCartByUserID/" + item_Id;
        JSONArray aboutData = new JSONArray();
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
                    aboutData = new JSONArray(str);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
        }
        return aboutData;
    }

    /**
     * Loads the cart for the id given to the constructor, appends its lines under lin, then closes
     * the progress dialog.
     */
    private class AsyncCallWS_Cart extends AsyncTask<String, Void, Void> {

        JSONArray aboutDataBind = null;
        String item_Id;

        public AsyncCallWS_Cart(String item_Id) {
            this.item_Id = item_Id;
        }

        @Override
        protected Void doInBackground(String... params) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            // getCart blocks, so it runs here; the result is read only in onPostExecute, which
            // runs after this method returns.
            aboutDataBind = getCart(item_Id);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            JSONObject obj;
            try {
                // Appends one inflated row per entry, and lin is never cleared, so rows add to
                // whatever it already holds. An entry with Cart_SubProductname Tap, Cart_Quantity
                // 2 and Cart_TotalAmount 300 gives the rows (Tap)Quantity: 2 and the currency
                // string followed by 300. A missing key throws and ends the loop, and rows already
                // added stay.
                for(int i =0;i<aboutDataBind.length();i++) {
                    View mLinearView = null;
                    LayoutInflater li = (LayoutInflater) getApplicationContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    mLinearView = li.inflate(R.layout.order_confirm_txt, null);
                    TextView tv1 = (TextView) mLinearView.findViewById(R.id.unit);
                    TextView tv2 = (TextView) mLinearView.findViewById(R.id.price);

                    obj = aboutDataBind.getJSONObject(i);
                    tv1.setText("(" + obj.getString("Cart_SubProductname") + ")" + "Quantity: " + obj.getString("Cart_Quantity"));
                    tv2.setText(getResources().getString(R.string.rs)+ " " + obj.getString("Cart_TotalAmount"));
                    lin.addView(mLinearView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached even after a parse failure, because the catch falls through. The isShowing
            // check skips dismissal when the user has already cancelled the dialog.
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

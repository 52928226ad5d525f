/*
 * Checkout screen that places a cart order with the server. On creation it shows the cart total
 * from ZeroError_Properties and ties two agreement checkboxes to static flags. For a signed-in
 * user it runs two chained background lookups, first the registration and then the selected
 * address, which fill the contact fields on the main thread. book() needs both flags and a
 * connection, then shows a progress dialog and runs AsyncCallWS_Save, whose worker calls saveOrder
 * to POST the order as JSON. The activity fields are written by those callbacks and read by
 * saveOrder on a worker thread, so an order sends whatever values they hold when saving starts.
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
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.utils.ZeroError_configSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class MakePaymentCart extends AppCompatActivity {

    private CheckBox check1,check2;
    ConnectionDetector cd;
    RelativeLayout root;
    SharedPreferences sharedPref;
    /**
     * Values saveOrder sends. When a lookup fails they keep these defaults, so a logged-in order
     * whose address lookup failed sends Store_Address as ",0," from "" + "," + "0" + "," + "".
     */
    String userId="",Request_Name="",Request_EmailID="",Request_PhoneNo="",Req_ServiceDate="",Req_ServiceTime="0",Req_Location="0";
    String Req_Address="",Req_Pincode="",Req_CouponCode="0",Req_PaymentType="0",Req_PayemtAmt="0",Req_PayemtDis="0",Req_PaymetFinalAmt="0";
    /**
     * addId keeps "0" only until onCreate copies the selected address id over it.
     */
    String Req_PaymentStatus="",Req_Attended="",Req_CreatedID="",Req_CreatedDate="",Request_ParentService="0",addId="0",serviceId="0";
    /**
     * Created in book() just before saving starts. The AsyncCallWS_Save, AsyncCallWS and
     * clearCartAsnc callbacks dismiss it if it is still showing.
     */
    ProgressDialog progress;
    String itemId;
    /**
     * Rows are appended in AsyncCallWS.onPostExecute and never cleared in this class, so each run
     * of that task adds its rows after the earlier ones.
     */
    JSONArray jArray = new JSONArray();
    TextView textView4;
    EditText coupenCode;
    float tot=0f;
    Button cont;
    String grandTotal;
    TextView totalAmt;
    private CardView first,second;
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_payment_cart);
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //Back button mention above statement


        //Total amount displaying
        totalAmt=(TextView) findViewById(R.id.rupees);
        // Label text is the rupee string resource, a space, then the total as stored, so a total
        // of "450" shows the symbol followed by " 450".
        totalAmt.setText(getResources().getString(R.string.rs)+ " "+ZeroError_Properties.Total_Amt_Cart);



        check1 = (CheckBox)findViewById(R.id.checkBox3);
        check2 = (CheckBox)findViewById(R.id.checkBox4);
        root = (RelativeLayout) findViewById(R.id.root);

        sharedPref=getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE);
        // Null when no id is stored. TextUtils.isEmpty treats null and "" alike, so both count as
        // a guest.
        userId=sharedPref.getString("userId", null);
        cd = new ConnectionDetector(this);

        // Copied once at creation, so getAddress uses this value even if Sel_Add_Id changes later.
        addId = ZeroError_Properties.Sel_Add_Id;
        // Resetting both flags means book() needs both boxes ticked again each time this screen is
        // created, even if they were accepted earlier.
        ZeroError_Properties.chk1=false;
        ZeroError_Properties.chk2=false;
        // onClick fires after the box toggles, so isChecked() already reports the new state that
        // is mirrored into the statics.
        check1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (check1.isChecked()) {
                    ZeroError_Properties.check1="1";
                    ZeroError_Properties.chk1=true;
                } else {
                    ZeroError_Properties.check1="0";
                    ZeroError_Properties.chk1=false;
                }
            }
        });
        // Same mirroring as the first box, into check2 and chk2.
        check2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (check2.isChecked()) {
                    ZeroError_Properties.check2="1";
                    ZeroError_Properties.chk2=true;
                } else {
                    ZeroError_Properties.check2="0";
                    ZeroError_Properties.chk2=false;
                }
            }
        });
        // Only logged-in users load profile and address from the server. Guests are filled from
        // the temp_ fields in saveOrder.
        if(!TextUtils.isEmpty(userId)) {

            new AsyncCallWS_User().execute();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_make_payment_cart, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean rc = true;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without doing anything.
            return true;
        }

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up/Home closes this screen and returns to whatever is beneath it on the back
                // stack.
                finish();
                break;
            default:
                rc = super.onOptionsItemSelected(item);
        }

        return rc;
    }
    /**
     * Opens the review screen and passes the current static cart total as grandTotal.
     */
    public void review(View v){
        Intent go=new Intent(MakePaymentCart.this,OrderReviewCart.class);
        go.putExtra("grandTotal", ZeroError_Properties.Total_Amt_Cart);
        startActivity(go);

    }

    // service connect1
    public JSONArray getRegistration() {

        // getRegistration returns an empty array on a non-200 status or any exception, never null.
        String URL = ZeroError_configSettings.Service_URL + "selectRegistrationByID/"+userId;

        JSONArray aboutHeader= new JSONArray();
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet httpPost = new HttpGet(URL);
            // A blocking call. It must run off the main thread, where Android rejects network
            // access, so it is called from AsyncCallWS_User.doInBackground.
            HttpResponse response = httpClient.execute(httpPost);
            //Read the response
            int statuscode = response.getStatusLine().getStatusCode();
            if (statuscode == 200) {

                HttpEntity httpEntity = response.getEntity();
                String serResponse = EntityUtils.toString(httpEntity);
                aboutHeader = new JSONArray(serResponse);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return aboutHeader;
    }


    /**
     * First step of the profile chain. It fetches the registration on a worker thread and, on
     * success, starts the address lookup from the main thread.
     */
    private class AsyncCallWS_User extends AsyncTask<String, Void, Void> {
        JSONArray about =null;
        @Override
        protected Void doInBackground(String... params) {
            // Pool threads are reused and Looper.prepare throws if a thread already has a looper,
            // so it is only prepared when none exists.
            if(Looper.myLooper() == null)
            {
                Looper.prepare();
            }
            about= getRegistration();
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            // about is never null here because getRegistration returns an empty array on failure.
            // An empty result stops the chain and leaves the name, email and address defaults.
            if (about.length() > 0) {
                try {
                    JSONObject obj = about.getJSONObject(0);

                    //Request_Name,Request_EmailID
                    Request_Name= obj.getString("Registration_Name");

                    Request_EmailID= obj.getString("Registration_EmailID");
                    // Runs only after both name and email parsed. A missing key throws
                    // JSONException first, so the address is then never fetched.
                    new AsyncCallWSLoc().execute();
                }

                catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }

        @Override
        protected void onPreExecute() {}
        @Override
        protected void onProgressUpdate(Void... values) {}
    }

    /**
     * Same request pattern as getRegistration, keyed by addId, returning an empty array on a
     * non-200 status or any exception.
     */
    public JSONArray getAddress() {

        String URL = ZeroError_configSettings.Service_URL + "SelectAddressByID/"+addId;

        JSONArray aboutHeader= new JSONArray();
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet httpPost = new HttpGet(URL);
            HttpResponse response = httpClient.execute(httpPost);
            //Read the response
            int statuscode = response.getStatusLine().getStatusCode();
            if (statuscode == 200) {

                HttpEntity httpEntity = response.getEntity();
                String serResponse = EntityUtils.toString(httpEntity);
                aboutHeader = new JSONArray(serResponse);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return aboutHeader;
    }


    /**
     * Second step of the profile chain, started only by AsyncCallWS_User after the registration
     * parsed.
     */
    private class AsyncCallWSLoc extends AsyncTask<String, Void, Void> {
        JSONArray about =null;
        @Override
        protected Void doInBackground(String... params) {
            if(Looper.myLooper() == null)
            {
                Looper.prepare();
            }
            about= getAddress();
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            try {
                // On an empty array getJSONObject(0) throws JSONException, which is caught below,
                // and all four address fields keep their defaults.
                JSONObject obj = about.getJSONObject(0);

                // Fields are assigned one at a time, so a missing later key leaves the earlier
                // ones updated and the rest at their defaults.
                Req_Location= obj.getString("Address_Location");
                Req_Address= obj.getString("Address_Address");
                Req_Pincode= obj.getString("Address_Pincode");
                Request_PhoneNo= obj.getString("Addess_Mobile");

                ArrayList<String> rates= new ArrayList<>();
                rates=ZeroError_Properties.Service_Ids;
                Log.d("error:", "<><>" + rates.size());
                // After the loop itemId holds the last entry, so ["4","7"] leaves "7". An empty
                // list leaves itemId unchanged, and a null list throws NullPointerException, which
                // is caught below.
                for(int i=0;i<rates.size();i++){
                    itemId=rates.get(i);
                }



            }

            catch (Exception e) {
                e.printStackTrace();

            }
        }

        @Override
        protected void onPreExecute() {}
        @Override
        protected void onProgressUpdate(Void... values) {}
    }
    //**************************
    private class AsyncCallWS extends AsyncTask<String, Void, Void> {
        JSONArray about =null;
        /**
         * Shadows the activity's userId, so getCart uses the id passed in, not the field.
         */
        String userId="";
        public AsyncCallWS(String userId) {
            this.userId=userId;
        }

        @Override
        protected Void doInBackground(String... params) {
            if(Looper.myLooper() == null)
            {
                Looper.prepare();
            }
            about= getCart(userId);
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            // Save is only started for a non-empty cart. A JSONException partway through keeps the
            // rows already added and still logs and saves.
            if (about.length() > 0) {
                try {
                    for (int i = 0; i < about.length(); i++) {
                        JSONObject obj = about.getJSONObject(i);
                        JSONObject jGroup = new JSONObject();

                        jGroup.put("FK_StoreDetailsID", obj.getString("FK_MasterProductID"));
                        jGroup.put("SubStore_Productname", obj.getString("Cart_SubProductname"));
                        jGroup.put("SubStore_ProductQuantity", obj.getString("Cart_Quantity"));
                        jGroup.put("SubStore_ProductTotalAmt", obj.getString("Cart_TotalAmount"));

                        //Add JsonObject
                        jArray.put(jGroup);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("json", jArray.toString());
                new AsyncCallWS_Save().execute();
            }
            // Dismissed right after AsyncCallWS_Save is launched, before that save has finished.
            if(progress.isShowing()){
                progress.dismiss();
            }

        }

        @Override
        protected void onPreExecute() {}
        @Override
        protected void onProgressUpdate(Void... values) {}
    }


    // service ******************************

    public JSONArray getCart(String userId) {

        String URL = ZeroError_configSettings.Service_URL + "SelectCartByUserID/"+userId;

        JSONArray aboutHeader= new JSONArray();
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet httpPost = new HttpGet(URL);
            HttpResponse response = httpClient.execute(httpPost);
            //Read the response
            int statuscode = response.getStatusLine().getStatusCode();
            if (statuscode == 200) {

                HttpEntity httpEntity = response.getEntity();
                String serResponse = EntityUtils.toString(httpEntity);
                aboutHeader = new JSONArray(serResponse);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return aboutHeader;
    }

    // **********************************************
    private class AsyncCallWS_Save extends AsyncTask<String, Void, Void> {
        /**
         * Starts as "", so onPostExecute treats a save that never set it as a failure.
         */
        String resp="";
        @Override
        protected Void doInBackground(String... params) {
            if(Looper.myLooper() == null)
            {
                Looper.prepare();
            }
            resp=saveOrder();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // saveOrder returns "false" when the server rejected the order
            if (!resp.equalsIgnoreCase("")&&!resp.equalsIgnoreCase("\"\"")&&!resp.equalsIgnoreCase("false")) {
                // Resets the shared cart item list to a new empty list once the order is accepted.
                ZeroError_Properties.cart_items=new ArrayList<String>();
                // Indefinite, so the snackbar stays until the user taps OK, and only that tap
                // opens the confirmation screen.
                Snackbar snackbar = Snackbar.make(root, "Order placed successfully!", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i=new Intent(MakePaymentCart.this,OrderConfirmCart.class);
                                // The order id is the raw response body. A plain body of 123 gives
                                // "123", and a JSON string body keeps its quote characters.
                                i.putExtra("orderId",resp);
                                i.putExtra("grandTotal", ZeroError_Properties.Total_Amt_Cart);
                                startActivity(i);

                                // Finishing here means Back from the confirmation screen does not
                                // return to this checkout.
                                finish();
                            }
                        });

                snackbar.setActionTextColor(Color.RED);
                snackbar.show();
            }
            else{
                // Shown for "", a body of two quote characters, or "false". Per saveOrder, these
                // mean an exception before the body was read, an empty JSON string, or a non-200
                // status.
                snackDisplay("Server Down. Try Later.?");
            }
            // Dismissed on both outcomes, so the non-cancelable dialog always closes once the save
            // returns.
            if(progress.isShowing()){
                progress.dismiss();
            }
        }
        @Override
        protected void onPreExecute() {}
        @Override
        protected void onProgressUpdate(Void... values) {}
    }

    public void book(View v){
        try{
            // Both agreement flags must be true. They only become true through the checkbox
            // listeners set up in onCreate.
            if(ZeroError_Properties.chk1&&ZeroError_Properties.chk2) {
                if (!cd.isConnectingToInternet()) {
                    Snackbar snack = Snackbar.make(root, "No internet connection", Snackbar.LENGTH_INDEFINITE)
                            .setActionTextColor(Color.RED)
                            .setAction("Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });

                    View snackView = snack.getView();
                    // The cast expects the snackbar view to have FrameLayout params. Any exception
                    // in book(), including this cast, is caught at its end, and then no snackbar
                    // appears.
                    FrameLayout.LayoutParams params =  (FrameLayout.LayoutParams) snackView.getLayoutParams();
                    params.gravity = Gravity.TOP;
                    // Moves the snackbar to the top with a 75-pixel top margin. setMargins takes
                    // raw pixels, not dp.
                    params.setMargins(0, 75, 0, 0);
                    snackView.setLayoutParams(params);
                    snack.show();

                }
                else {
                    progress = new ProgressDialog(MakePaymentCart.this, R.style.MyTheme);
                    // Not cancelable. It is dismissed in AsyncCallWS_Save.onPostExecute.
                    progress.setCancelable(false);
                    progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                    progress.show();
                    // Both branches start the same task. The guest or member difference is handled
                    // inside saveOrder through the userId check.
                    if(!TextUtils.isEmpty(userId)) {
                        new AsyncCallWS_Save().execute();

                    }
                    else{
                        // saveOrder sends a guest's order with the temp_ contact details.
                        Log.e("in", "without login");
                        new AsyncCallWS_Save().execute();
                    }
                }
            }
            else{
                // Shown when either box is unticked. Nothing is sent and no progress dialog is
                // created.
                Snackbar snackbar = Snackbar.make(root, "Please agree conditions above.", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                snackbar.setActionTextColor(Color.RED);
                snackbar.show();
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    //Posting ResponseData

    public String saveOrder() {
        // Kept local to the call because SimpleDateFormat is not thread-safe and saveOrder runs on a
        // worker thread.
        SimpleDateFormat formater=new SimpleDateFormat("dd/MM/yyyy");
        // This is the pre-discount amount: savings plus payable total, e.g. "50" + "450" gives
        // 500.0. It is parsed before the try block, so a non-numeric or null value throws out of
        // saveOrder instead of returning "".
        float Store_BeforeDiscountTotalAmount=Float.parseFloat(ZeroError_Properties.Total_Savings_Cart)+ Float.parseFloat(ZeroError_Properties.Total_Amt_Cart);
        // For a guest, userId becomes "0" and stays so in the field. A later saveOrder in the same
        // activity therefore skips this block and reuses the temp_ values already copied.
        if(TextUtils.isEmpty(userId))
        {

            userId="0";
            Request_Name=ZeroError_Properties.temp_Request_Name;
            Request_EmailID=ZeroError_Properties.temp_Request_EmailID;
            Request_PhoneNo=ZeroError_Properties.temp_Request_PhoneNo;
            Req_Address=ZeroError_Properties.temp_Req_Address;
            Req_Location=ZeroError_Properties.temp_Req_Location;
            Req_Pincode=ZeroError_Properties.temp_Req_Pincode;
        }
        // Today's date as zero-padded day/month/four-digit year, in the device's default time
        // zone.
        String date=formater.format(new Date()) ;
        String finalResult="";
        try {
            String URL = ZeroError_configSettings.Service_URL + "AddRequestStore1";
            HttpPost request = new HttpPost(URL);
            request.setHeader("Accept", "application/json");
            // In the JSON body built next, FK_UserID, Store_Totalamount and
            // Store_TotalDiscountAmount are sent as JSON strings as held.
            // Store_BeforeDiscountTotalAmount is sent as a JSON number.
            request.setHeader("Content-type", "application/json");
            /*Store_Totalamount(float), FK_UserID(int), Store_OrderedDate (data), Store_Username (string), Store_Email (string),
            Store_Phone (string), Store_Address (string), Store_TotalDiscountAmount (float),
            Store_BeforeDiscountTotalAmount (float)*/
            JSONStringer indata31 = new JSONStringer()
                    .object()
                    .key("FK_UserID").value(userId)
                    .key("Store_Totalamount").value(ZeroError_Properties.Total_Amt_Cart)
                    .key("Store_OrderedDate").value(date)
                    .key("Store_Username").value(Request_Name)
                    .key("Store_Email").value(Request_EmailID)
                    .key("Store_Phone").value(Request_PhoneNo)
                    .key("Store_Address").value(Req_Address + "," + Req_Location + "," + Req_Pincode)
                    .key("Store_TotalDiscountAmount").value(ZeroError_Properties.Total_Savings_Cart)
                    .key("Store_BeforeDiscountTotalAmount").value(Store_BeforeDiscountTotalAmount)
                    .endObject();

            Log.d("WebInvoke", "Saving data :" + indata31.toString());
            // Encoding the body as UTF-8 keeps non-ASCII names and addresses intact.
            StringEntity params = new StringEntity(indata31.toString(), "UTF-8");

            Log.d("WebInvoke", "Saving entity :" + params.toString());
            params.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            params.setContentType("application/json");
            request.setEntity(params);

            HttpClient httpClient = new DefaultHttpClient();

            // Blocks until the server answers. It runs on the AsyncCallWS_Save worker thread.
            HttpResponse response = httpClient.execute(request);
            Log.d("WebInvoke", "Saving :" + response.getStatusLine().getStatusCode());

            int statusCode = response.getStatusLine().getStatusCode();

            HttpEntity entity = response.getEntity();

            // The body is read for every status code, and it is logged before the status check
            // replaces it.
            finalResult = EntityUtils.toString(entity);

            Log.d("WebInvoke", "Saving :" + finalResult);
            // the response body has already been read above
            if (statusCode != 200) {
                finalResult = "false";

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns "" if an exception happened before the body was read. Otherwise it returns the
        // body, or "false" for a non-200 status.
        return finalResult;
    }
    //*************************************
    public String clearCart(String Id) {

        String URL = ZeroError_configSettings.Service_URL + "DeleteByuserID/"+Id;

        String aboutHeader= "";
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet httpPost = new HttpGet(URL);
            HttpResponse response = httpClient.execute(httpPost);
            //Read the response
            int statuscode = response.getStatusLine().getStatusCode();
            if (statuscode == 200) {

                HttpEntity httpEntity = response.getEntity();
                String serResponse = EntityUtils.toString(httpEntity);
                aboutHeader = serResponse;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return aboutHeader;
    }

    // **********************************************
    private class clearCartAsnc extends AsyncTask<String, Void, Void> {
        String about=null;
        String Id="";
        public clearCartAsnc(String Id) {
            this.Id=Id;
        }

        @Override
        protected Void doInBackground(String... params) {
            if(Looper.myLooper() == null)
            {
                Looper.prepare();
            }
            about= clearCart(Id);
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            // The literal goes first, so a null result compares as false instead of throwing. Only
            // "true", in any letter case, matches.
            if ("true".equalsIgnoreCase(about)) {


            }
            // Closed whatever the delete returned.
            if(progress.isShowing()){
                progress.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {}
        @Override
        protected void onProgressUpdate(Void... values) {}
    }
    /**
     * Shows msg in an indefinite snackbar whose OK action only dismisses it, with red action text.
     */
    public void snackDisplay(String msg){
        Snackbar snackbar = Snackbar.make(root, msg, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

        snackbar.setActionTextColor(Color.RED);
        snackbar.show();
    }
}

/*
 * Shows the confirmation screen for a placed order, then fetches the user's cart to list its items
 * and afterwards asks the server to delete that cart. onCreate reads the order id and grand total
 * from the launching intent and the user id from preferences. When a connection is available it
 * shows a progress dialog and starts AsyncCallWS_Cart. That task's onPostExecute adds one row per
 * cart item and only then starts clearCartAsnc, so deletion always follows the fetch. Both tasks
 * share the progress field and each dismisses it only if it is still showing, and cancelling the
 * dialog finishes the activity.
 */
package com.valbevan.zeroerror;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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

/**
 * The user id read from preferences serves as the key both for fetching the cart and for deleting
 * it.
 */
public class OrderConfirmCart extends AppCompatActivity {
    //network
    String grandTotal, orderId,userId;
    String itemId;
    LinearLayout lin;
    ConnectionDetector cd;
    ProgressDialog progress;
    SharedPreferences sharedPref;
    TextView orderid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm_cart);
        //actionbar
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        sharedPref = getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE);
        // The default is null, so when no id is stored the task is still started with a null id.
        userId = sharedPref.getString("userId", null);
        Intent in = getIntent();
        orderId = in.getStringExtra("orderId");
        grandTotal = in.getStringExtra("grandTotal");
        //To replace double quotes"" from the order ID.
        if (orderId.contains("\"")) {
            // Strips every double quote from the id, so an extra such as "\"1024\"" is displayed
            // as 1024.
            orderId = orderId.replaceAll("\"", "");
            orderId = orderId.replaceAll("\"", "");
        }
        //total
        TextView tv4 = (TextView) findViewById(R.id.total);
        TextView tv5 = (TextView) findViewById(R.id.subtotal);
        //Set text
        tv4.setText(getResources().getString(R.string.rs) + " " + grandTotal);
        tv5.setText(getResources().getString(R.string.rs) + " " + grandTotal);
        //connection detector class
        cd = new ConnectionDetector(this);
        TextView name = (TextView) findViewById(R.id.name);
        TextView orderid = (TextView) findViewById(R.id.order);
        orderid.setText(orderId);
        name.setText(ZeroError_Properties.Sel_Service_Name);
        lin = (LinearLayout) findViewById(R.id.units);
        //check the internet connection status
        if (cd.isConnectingToInternet()==false) {
            // Offline, only this snackbar appears: no dialog is created, no task runs and no cart
            // rows are added, but the done button below is still wired.
            Snackbar snack = Snackbar.make(lin, "No internet connection", Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.RED)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });

            // Move the snackbar to the top of the screen
            View view = snack.getView();
            // The cast requires the snackbar view to carry FrameLayout params; gravity TOP with a
            // 75-pixel top margin moves it from the bottom to the top of the screen.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.TOP;
            params.setMargins(0, 75, 0, 0);
            view.setLayoutParams(params);

            snack.show();
        } else {
            //getting cart items from service
            ArrayList<String> rates = new ArrayList<>();
            // The local list is replaced by the shared service id list, and here only its size is
            // logged.
            rates = ZeroError_Properties.Service_Ids;
            Log.d("error:", "<><>" + rates.size());
            //showing progress bar dialog
            progress = new ProgressDialog(OrderConfirmCart.this, R.style.MyTheme);
            // Back cancels the dialog but a touch outside does not; the cancel listener then
            // finishes the activity while the tasks keep running.
            progress.setCancelable(true);
            progress.setCanceledOnTouchOutside(false);
            progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progress.show();
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    //close the activity when the dialog is cancelled
                    OrderConfirmCart.this.finish();
                }
            });
            // The user id goes in through the constructor; doInBackground ignores the execute
            // parameters.
            new AsyncCallWS_Cart(userId).execute();
        }
        //On clicking done button
        Button done = (Button) findViewById(R.id.done);
        // Done closes the screen without waiting for the fetch or the clear request.
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderConfirmCart.this.finish();
            }
        });

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_order_confirm, menu);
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

        return super.onOptionsItemSelected(item);
    }
    /**
     * Runs getCart off the UI thread and builds the item rows in onPostExecute, which runs on the
     * UI thread.
     */
    private class AsyncCallWS_Cart extends AsyncTask<String, Void, Void> {
        JSONArray aboutDataBind = null;
        String item_Id;
        public AsyncCallWS_Cart(String itemId) {
            item_Id = itemId;
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected Void doInBackground(String... params) {
            // Looper.prepare throws if the thread already has a Looper, so the check keeps a
            // reused worker thread from failing here.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            aboutDataBind = getCart(item_Id);
            return null;
        }

        /**
         * The dialog is dismissed after this method whether parsing succeeded or not;
         * clearCartAsnc checks isShowing before dismissing again.
         */
        @Override
        protected void onPostExecute(Void result) {
            int i;
            try {
                // aboutDataBind is never null here. On failure getCart returns an empty array,
                // which gives zero rows but still clears the cart.
                for(i=0;i<aboutDataBind.length();i++) {
                    // Rows are inflated without a parent, so lin gives each one its default layout
                    // params when it is added.
                    LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View mLinearView = inflater.inflate(R.layout.order_confirm_txt,
                            null);
                    TextView tv1 = (TextView) mLinearView.findViewById(R.id.unit);
                    TextView tv2 = (TextView) mLinearView.findViewById(R.id.price);
                    JSONObject obj = aboutDataBind.getJSONObject(i);
                    // With Cart_SubProductname "Sofa" and Cart_Quantity "2" the label reads
                    // "(Sofa)Quantity: 2".
                    tv1.setText("(" +obj.getString("Cart_SubProductname")+")" + "Quantity: " +obj.getString("Cart_Quantity"));
                    tv2.setText(getResources().getString(R.string.rs) + " " + obj.getString("Cart_TotalAmount"));
                    lin.addView(mLinearView);
                }
                // Reached only if every row parsed; a missing key throws a JSONException into the
                // catch, and the cart is then not cleared.
                new clearCartAsnc(userId).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //dismissing progress dialog
            if(progress.isShowing())
                progress.dismiss();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
    //Fetches the cart items of the given user
    public JSONArray getCart(String item_Id) {
        // Parses the body as a JSON array only on HTTP 200; any other status or an exception
        // returns the empty array created above.
        String URL = ZeroError_configSettings.Service_URL + "SelectCartByUserID/" +item_Id;
        String aboutHeader = "";
        JSONArray aboutData = new JSONArray();
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet getRequest = new HttpGet(URL);
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                aboutHeader = EntityUtils.toString(entity);
                aboutData = new JSONArray(aboutHeader);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aboutData;
    }
    //Deletes the cart of the given user
    public String clearCart(String Id) {

        // Sends the delete as a GET; the raw body is returned on HTTP 200, otherwise an empty
        // string.
        String URL = ZeroError_configSettings.Service_URL + "DeleteByuserID/" + Id;
        String aboutHeader = "";
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet getRequest = new HttpGet(URL);
            HttpResponse response = client.execute(getRequest);
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                aboutHeader = EntityUtils.toString(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aboutHeader;
    }
    /**
     * Runs clearCart in the background and resets the shared cart totals when the server answers
     * true.
     */
    private class clearCartAsnc extends AsyncTask<String, Void, Void> {

        String about = null;
        String Id = "";

        public clearCartAsnc(String Id) {
            this.Id = Id;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... params) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            about = clearCart(Id);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The comparison ignores case, so a body of TRUE matches, but a body with surrounding
            // quotes or whitespace does not.
            if ("true".equalsIgnoreCase(about)) {
                // On any other answer the shared totals keep their previous values.
                ZeroError_Properties.Total_Amt_Cart = "0";
                ZeroError_Properties.Total_Savings_Cart = "0";

            }
            if(progress.isShowing())
                progress.dismiss();

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }
}

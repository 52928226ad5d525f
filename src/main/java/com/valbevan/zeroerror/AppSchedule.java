/*
 * Collects a service booking over several steps and posts it. onCreate clears the earlier choices
 * and builds six month entries for the spinner. When online it starts the total task plus either
 * the saved-address list or the guest's details. Picking a month refills the date cards and clears
 * the time cards. The date, time, address and conditions sit in ZeroError_Properties fields, which
 * book checks in order before AsyncCallWS_Book builds the request JSON off the main thread. Every
 * fetch goes through getArray, which turns any failure into an empty array.
 */
package com.valbevan.zeroerror;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valbevan.adapters.datecard.DateCardAdapter;
import com.valbevan.adapters.reschedule.addcard.AddCardAdapter;
import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utilities.MyOffers_Pojo;
import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.utils.ZeroError_configSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpResponse;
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

/**
 * Books the chosen rate cards (ZeroError_Properties.Service_Ids): a date from the month spinner
 * and the date cards, a time card, the signed-in user's saved address or a guest's details, and
 * the two conditions of ConditionsFragment. Review opens OrderReview with the total; book posts the request.
 */
public class AppSchedule extends AppCompatActivity {
    /**
     * These lists hold the date cards, the time cards and the address cards; the date adapter is
     * given the time list as well.
     */
    RecyclerView mRecyclerView, mRecyclerViewtime, mRecyclerViewAdd;
    ConnectionDetector cd;
    ProgressDialog progress;
    RelativeLayout root;
    TextView guest, total;
    SharedPreferences sharedPref;
    String userId, user_email;
    /**
     * These two lists run in parallel: dataSpin at index i is the label shown for monthStarts at
     * index i, so one spinner position indexes both.
     */
    ArrayList<String> dataSpin = new ArrayList<String>();
    ArrayList<Calendar> monthStarts = new ArrayList<Calendar>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_schedule);
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(ZeroError_Properties.Sel_Service_Name);
        cd = new ConnectionDetector(this);
        root = (RelativeLayout) findViewById(R.id.root);
        guest = (TextView) findViewById(R.id.guestDetails);
        total = (TextView) findViewById(R.id.totalAmt);
        sharedPref = getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE);
        // A missing userId (null) marks a guest. Every branch below tests it with
        // TextUtils.isEmpty, which treats null and "" alike.
        userId = sharedPref.getString("userId", null);
        user_email = sharedPref.getString("emailId", null);

        // A new booking starts with nothing chosen; ConditionsFragment's boxes start unticked.
        ZeroError_Properties.Sel_date = "";
        ZeroError_Properties.Sel_time = "";
        ZeroError_Properties.Sel_Add_Id = "";
        ZeroError_Properties.chk1 = false;
        ZeroError_Properties.chk2 = false;
        getSupportFragmentManager().beginTransaction().replace(R.id.conditions, new ConditionsFragment()).commit();

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_date);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerViewtime = (RecyclerView) findViewById(R.id.recycler_view_time);
        mRecyclerViewtime.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerViewAdd = (RecyclerView) findViewById(R.id.recycler_view_add);
        mRecyclerViewAdd.setLayoutManager(new LinearLayoutManager(this));

        // This month and the five after it, as in ReScheduleOrder.
        SimpleDateFormat format = new SimpleDateFormat("MMM yyyy");
        // Setting day 1 before adding months keeps each entry on the first of its month, whatever
        // today's day is. For example, on the 31st, adding one month without it would land on the
        // next month's last day rather than its first. Entry 0 is this month and entry 5 is five
        // months on.
        for (int i = 0; i < 6; i++) {
            Calendar month = Calendar.getInstance();
            month.set(Calendar.DAY_OF_MONTH, 1);
            month.add(Calendar.MONTH, i);
            monthStarts.add(month);
            dataSpin.add(format.format(month.getTime()));
        }
        final Spinner months = (Spinner) findViewById(R.id.spinner2);
        months.setAdapter(new ArrayAdapter<String>(this, R.layout.spin_item, dataSpin));
        // Android reports the first item once the spinner is laid out, so this month's cards
        // appear without a tap.
        months.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Calendar month = monthStarts.get(position);
                // Month and year come from the chosen entry; "MM" pads to two digits. For example,
                // the third entry when the current month is October gives "12".
                ZeroError_Properties.Sel_year = new SimpleDateFormat("yyyy").format(month.getTime());
                ZeroError_Properties.Sel_mon = new SimpleDateFormat("MM").format(month.getTime());
                // Day and time are cleared because a day chosen in another month may not be valid
                // here, and the old time cards are removed.
                ZeroError_Properties.Sel_date = "";
                ZeroError_Properties.Sel_time = "";
                mRecyclerView.setAdapter(new DateCardAdapter(AppSchedule.this, dateCards(position), mRecyclerViewtime, null));
                mRecyclerViewtime.setAdapter(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Offline, nothing is fetched: Total_Amt keeps its last stored value, no addresses load,
        // and tapping Ok only dismisses the bar. The bar is moved to the top with a 75-pixel
        // margin by rewriting its layout params, which requires the cast to
        // FrameLayout.LayoutParams to hold.
        if (!cd.isConnectingToInternet()) {
            Snackbar snack = Snackbar.make(root, "No internet connection", Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(Color.RED)
                    .setAction("Ok", new View.OnClickListener() {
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
            // The total and the address list load in separate tasks, so either may finish first.
            new AsyncCallWS_Total().execute();
            if (TextUtils.isEmpty(userId)) {
                showGuest();
            } else {
                new AsyncCallWS_Add().execute();
            }
        }
    }

    /**
     * One card per day of the month at the position: from today in this month, from the first in
     * the later ones.
     */
    ArrayList<MyOffers_Pojo> dateCards(int position) {
        Calendar month = monthStarts.get(position);
        // For example, on the 20th of a 30-day month, position 0 gives cards 20 to 30, eleven in
        // all, and a later 28-day month gives 1 to 28. The card text is String.valueOf(n), so day
        // 7 is "7", not "07".
        int first = position == 0 ? Calendar.getInstance().get(Calendar.DAY_OF_MONTH) : 1;
        ArrayList<MyOffers_Pojo> items = new ArrayList<MyOffers_Pojo>();
        for (int n = first; n <= month.getActualMaximum(Calendar.DAY_OF_MONTH); n++) {
            MyOffers_Pojo card = new MyOffers_Pojo();
            card.setCoupencode(String.valueOf(n));
            items.add(card);
        }
        return items;
    }

    /**
     * The guest block is shown only once New_Address has stored a name; otherwise it is left as it
     * was.
     */
    private void showGuest() {
        if (!TextUtils.isEmpty(ZeroError_Properties.temp_Request_Name)) {
            guest.setText(ZeroError_Properties.temp_Request_Name + ", " + ZeroError_Properties.temp_Request_PhoneNo + "\n"
                    + ZeroError_Properties.temp_Req_Address + "," + ZeroError_Properties.temp_Req_Location + "\n"
                    + ZeroError_Properties.temp_Req_Pincode);
            guest.setVisibility(View.VISIBLE);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from adding an address: list the addresses again, or show the guest's details.
        if (requestCode == 100) {
            if (TextUtils.isEmpty(userId)) {
                showGuest();
            } else {
                new AsyncCallWS_Add().execute();
            }
        }
    }

    public void add(View v) {
        if (TextUtils.isEmpty(userId)) {
            // Guests enter their details through New_Address, and signed-in users save to the
            // server through AddAddress. Both use request code 100, which onActivityResult checks.
            startActivityForResult(new Intent(this, New_Address.class), 100);
        } else {
            startActivityForResult(new Intent(this, AddAddress.class), 100);
        }
    }

    public void review(View v) {
        Intent go = new Intent(this, OrderReview.class);
        // Passes whatever Total_Amt holds at the moment of the tap. Until AsyncCallWS_Total
        // finishes, that is the value an earlier screen left.
        go.putExtra("grandTotal", ZeroError_Properties.Total_Amt);
        startActivity(go);
    }

    public void book(View v) {
        // A guest counts as having an address once a name is stored; a signed-in user needs a
        // chosen saved-address id.
        boolean hasAddress = TextUtils.isEmpty(userId) ? !TextUtils.isEmpty(ZeroError_Properties.temp_Request_Name)
                : !TextUtils.isEmpty(ZeroError_Properties.Sel_Add_Id);
        // The checks run in this order and stop at the first failure, so the user sees one message
        // at a time; the connection is checked last.
        if (TextUtils.isEmpty(ZeroError_Properties.Sel_date)) {
            snackDisplay("Please select Date.");
        } else if (TextUtils.isEmpty(ZeroError_Properties.Sel_time)) {
            snackDisplay("Please select Time.");
        } else if (!hasAddress) {
            snackDisplay("Please add an address.");
        } else if (!(ZeroError_Properties.chk1 && ZeroError_Properties.chk2)) {
            snackDisplay("Please agree conditions above.");
        } else if (!cd.isConnectingToInternet()) {
            snackDisplay("No internet connection");
        } else {
            progress = new ProgressDialog(this, R.style.MyTheme);
            progress.setCancelable(false);
            progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progress.show();
            new AsyncCallWS_Book().execute();
        }
    }

    /**
     * Indefinite: the bar stays until OK is tapped or another bar replaces it.
     */
    public void snackDisplay(String msg) {
        Snackbar snackbar = Snackbar.make(root, msg, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
        snackbar.setActionTextColor(Color.RED);
        snackbar.show();
    }

    /**
     * Fetches Service_URL + method. Returns an empty array on a non-200 status or any error.
     */
    public JSONArray getArray(String method) {
        // Does network I/O, so every caller here runs it from doInBackground. A reply body that is
        // not a JSON array also yields the empty array.
        JSONArray rows = new JSONArray();
        try {
            HttpResponse response = new DefaultHttpClient().execute(new HttpGet(ZeroError_configSettings.Service_URL + method));
            if (response.getStatusLine().getStatusCode() == 200) {
                rows = new JSONArray(EntityUtils.toString(response.getEntity()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * Adds up the chosen rate cards' amounts into Total_Amt.
     */
    private class AsyncCallWS_Total extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            int sum = 0;
            // Iterates over a copy, so a change to the shared list from the main thread cannot
            // disturb the loop. For example, two ids whose first rows carry amounts 300 and 450
            // give 750, and an id with no rows adds nothing.
            for (String id : new ArrayList<String>(ZeroError_Properties.Service_Ids)) {
                JSONArray card = getArray("SelectRateCardByID/" + id);
                if (card.length() > 0) {
                    sum += Integer.parseInt(card.optJSONObject(0).optString("RateCard_Amt", "0"));
                }
            }
            return sum;
        }

        @Override
        protected void onPostExecute(Integer sum) {
            // Stored as text because review and the booking JSON both pass it on as a string.
            ZeroError_Properties.Total_Amt = String.valueOf(sum);
            total.setText(getResources().getString(R.string.rs) + " " + sum);
        }
    }

    /**
     * Lists the signed-in user's saved addresses; the first is chosen.
     */
    private class AsyncCallWS_Add extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... params) {
            return getArray("SelectAddressByEmail/" + user_email);
        }

        @Override
        protected void onPostExecute(JSONArray cats) {
            mRecyclerViewAdd.setAdapter(AddCardAdapter.fromAddresses(AppSchedule.this, cats));
        }
    }

    /**
     * Posts the request with the chosen date, time, cards and address. The reply is the new
     * request's id, or "false".
     */
    private class AsyncCallWS_Book extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String str = "";
            try {
                // Guests are sent with registration id "0"; a signed-in user's own id replaces it
                // below.
                String registrationId = "0", name, email, phone, address, location, pincode;
                if (TextUtils.isEmpty(userId)) {
                    name = ZeroError_Properties.temp_Request_Name;
                    email = ZeroError_Properties.temp_Request_EmailID;
                    phone = ZeroError_Properties.temp_Request_PhoneNo;
                    address = ZeroError_Properties.temp_Req_Address;
                    location = ZeroError_Properties.temp_Req_Location;
                    pincode = ZeroError_Properties.temp_Req_Pincode;
                } else {
                    // The chosen address is looked up again by its id. If that returns no rows,
                    // getJSONObject(0) throws, the catch leaves str empty, and onPostExecute
                    // reports the server as down.
                    JSONObject add = getArray("SelectAddressByID/" + ZeroError_Properties.Sel_Add_Id).getJSONObject(0);
                    registrationId = userId;
                    name = add.getString("Address_Name");
                    email = user_email;
                    phone = add.getString("Addess_Mobile");
                    address = add.getString("Address_Address");
                    location = add.getString("Address_Location");
                    pincode = add.getString("Address_Pincode");
                }
                // The amount and the final amount are both Total_Amt, with discount "0", no
                // coupon, cash payment and status "0". The date is day/month/year, so day card 7
                // in a month stored as "03" gives "7/03/" followed by the four-digit year.
                // RateCard_IDs joins the chosen ids with commas, so 4 and 9 become "4,9".
                JSONStringer data = new JSONStringer().object()
                        .key("FK_RegistrationID").value(registrationId)
                        .key("Request_Name").value(name)
                        .key("Request_EmailID").value(email)
                        .key("Request_PhoneNo").value(phone)
                        .key("Request_ParentService").value(ZeroError_Properties.Sel_Service_Name)
                        .key("Req_ServiceDate").value(ZeroError_Properties.Sel_date + "/" + ZeroError_Properties.Sel_mon + "/" + ZeroError_Properties.Sel_year)
                        .key("Req_ServiceTime").value(ZeroError_Properties.Sel_time)
                        .key("Req_Location").value(location)
                        .key("Req_Address").value(address)
                        .key("Req_Pincode").value(pincode)
                        .key("Req_CouponCode").value("")
                        .key("Req_PaymentType").value("Cash")
                        .key("Req_PayemtAmt").value(ZeroError_Properties.Total_Amt)
                        .key("Req_PayemtDis").value("0")
                        .key("Req_PaymetFinalAmt").value(ZeroError_Properties.Total_Amt)
                        .key("Req_PaymentStatus").value("0")
                        .key("RateCard_IDs").value(TextUtils.join(",", ZeroError_Properties.Service_Ids))
                        .endObject();
                HttpPost request = new HttpPost(ZeroError_configSettings.Service_URL + "AddRequest");
                request.setHeader("Accept", "application/json");
                request.setHeader("Content-type", "application/json");
                StringEntity entity = new StringEntity(data.toString(), "UTF-8");
                entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                entity.setContentType("application/json");
                request.setEntity(entity);
                HttpResponse response = new DefaultHttpClient().execute(request);
                // A non-200 status becomes "false" and an exception leaves "", and onPostExecute
                // rejects both.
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
            // A JSON-encoded empty string also counts as failure; any other body is taken as the
            // new request's id and counts as success.
            if (TextUtils.isEmpty(resp) || resp.equals("\"\"") || resp.equalsIgnoreCase("false")) {
                snackDisplay("Server Down try later");
            } else {
                Snackbar snackbar = Snackbar.make(root, "Your service is booked!", Snackbar.LENGTH_INDEFINITE)
                        .setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // ReScheduleOrder.reset() is called and the screen closes only
                                // when OK is tapped; until then the screen stays open with its
                                // choices.
                                ReScheduleOrder.reset();
                                finish();
                            }
                        });
                snackbar.setActionTextColor(Color.RED);
                snackbar.show();
            }
        }
    }
}

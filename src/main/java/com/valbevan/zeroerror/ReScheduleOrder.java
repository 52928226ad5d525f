/*
 * Lets a user move an existing service order to another day, time slot and saved address, then
 * sends the change to a web service. onCreate starts loading the order named by the intent's
 * Order_Id into op, builds a month spinner for the current and next five months, a horizontal list
 * of days and a fixed list of time slots, and fetches the saved addresses for the stored email.
 * The chosen date, month, year, time and address id live in static fields of ZeroError_Properties,
 * and makereshedule reads them. makereshedule copies the date and time into op, then chains
 * AsyncCallWSLoc and AsyncCallWS_Save, so op must have been loaded before the button is pressed.
 * Each network call runs in an AsyncTask, and the results are applied to the activity's fields on
 * the main thread.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.valbevan.adapters.TimeCardAdapter;
import com.valbevan.adapters.datecard.DateCardAdapter;
import com.valbevan.adapters.reschedule.addcard.AddCardAdapter;
import com.valbevan.utilities.Address_pojo;
import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utilities.MyOffers_Pojo;
import com.valbevan.utilities.Order_Pojo;
import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.utils.ZeroError_configSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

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

/**
 * Holds the order being edited in op, plus the day, month and time lists behind the three recycler
 * views and the spinner. The nested AsyncTask classes do the HTTP calls and write their results
 * into these fields from onPostExecute.
 */
public class ReScheduleOrder extends AppCompatActivity {

    RecyclerView mRecyclerView;
    RecyclerView mRecyclerViewAdd;
    ConnectionDetector cd;
    /**
     * Day numbers for the chosen month, each stored through setCoupencode in its own
     * MyOffers_Pojo. The spinner listener rebuilds it whenever the month changes.
     */
    ArrayList<MyOffers_Pojo> mItems;
    /**
     * Slot labels appended by set_Timecard. Because set_Timecard only appends, the list must be
     * empty or freshly created before each refill.
     */
    ArrayList<String> mTimeItems;
    /**
     * Address_pojo entries built from the address response and shown through AddCardAdapter.
     */
    ArrayList mItemsadd = new ArrayList();
    RecyclerView mRecyclerViewtime;
    /**
     * Handed, together with mRecyclerViewtime, to every DateCardAdapter built in this class.
     */
    TimeCardAdapter mAdaptertime;
    RecyclerView.LayoutManager mLayoutManager;
    ProgressDialog progress;
    RelativeLayout root;
    SharedPreferences.Editor editor;
    SharedPreferences sharedPref;
    String uname, userId, user_email;
    /**
     * Length of the month being listed, 28 to 31. The day loops run up to and including this
     * value.
     */
    int numDays = 0;
    String Order_Id;
    /**
     * These formats give the four-digit year, the English short month name, the day of the month,
     * the two-digit month number and a full month/day/year date.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy");
    // English short names, which the month-length checks below compare against.
    SimpleDateFormat format1 = new SimpleDateFormat("MMM", Locale.ENGLISH);
    SimpleDateFormat format2 = new SimpleDateFormat("dd");
    SimpleDateFormat format12 = new SimpleDateFormat("MM");
    SimpleDateFormat format3 = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Parallel lists with one entry per spinner position: short month name, two-digit month
     * number, four-digit year and the combined label. Position 0 is the current month.
     */
    public ArrayList<String> month, months, year, dataSpin;
    /**
     * mo is the short name of the current month and decides where a day list starts. The Req_
     * fields are filled by the address lookup and sent by saveorder.
     */
    String mo, Req_Location, Req_Address, Req_Pincode;
    /**
     * Day of the month when the screen was created. It is the first day offered for the current
     * month.
     */
    int today;
    /**
     * Order loaded by AsyncCallWS_GetDetails. It stays null until that request returns at least
     * one row.
     */
    Order_Pojo op;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_re_schedule_order);
        //Top toolbar
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent inte = getIntent();
        // Kept in a field because onActivityResult passes it on when the screen restarts.
        Order_Id = inte.getStringExtra("Order_Id");
        // The load runs in the background and only sets op when it finishes, so nothing else in
        // onCreate waits for it.
        new AsyncCallWS_GetDetails(Order_Id).execute();
        cd = new ConnectionDetector(this);
        root = (RelativeLayout) findViewById(R.id.root);
        month = new ArrayList<String>();
        months = new ArrayList<String>();
        year = new ArrayList<String>();
        dataSpin = new ArrayList<String>();
        mTimeItems = new ArrayList<String>();
        Date current = new Date();
        final Date cur = new Date();
        mo = format1.format(current);
        int yr = Integer.parseInt(format.format(cur));
        today = Integer.parseInt(format2.format(cur));
        // Month length for the current month, so the first day list runs from today to the month's
        // last day. On the 28th of a 30-day month it offers 28, 29 and 30.
        if (mo.equalsIgnoreCase("apr") || mo.equalsIgnoreCase("jun") || mo.equalsIgnoreCase("sep") || mo.equalsIgnoreCase("nov")) {
            numDays = 30;
        } else if (mo.equalsIgnoreCase("feb")) {
            numDays = (isleapYear(yr)) ? 29 : 28;
        } else {
            numDays = 31;
        }

        System.out.println(current);
        Calendar cal = Calendar.getInstance();
        cal.setTime(current);
        // Six passes give six spinner entries: the current month and the five after it.
        for (int i = 0; i < 6; i++) {
            // add rolls a month past December into the next year and keeps the day within the
            // month, so from January 31 it gives February 28 (or 29). For example, month 10
            // (November) plus 3 gives February of the following year.
            cal.add(Calendar.MONTH, i);
            current = cal.getTime();
            // The label joins the short month name and the four-digit year with a space. The other
            // three lists keep the pieces at the same index, so a spinner position can look them
            // up.
            dataSpin.add(format1.format(current) + " " + format.format(current));
            month.add(format1.format(current));
            year.add(format.format(current));
            months.add(format12.format(current));

            System.out.println(format1.format(current) + "," + format.format(current));
            // Resets cal to the current date so the next pass adds i months to today rather than
            // to the last result. Without the reset the offsets would pile up to 0, 1, 3, 6, 10
            // and 15 months.
            cal.setTime(cur);
        }
        // Fills the slot labels for the first display.
        set_Timecard();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_date);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(this, 1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mItems = new ArrayList<MyOffers_Pojo>();
        MyOffers_Pojo ta;
        // For the current month the list starts at today, so days already past are not offered.
        for (int n = today; n <= numDays; n++) {

            ta = new MyOffers_Pojo();
            ta.setCoupencode(String.valueOf(n));
            mItems.add(ta);
        }
        mRecyclerViewtime = (RecyclerView) findViewById(R.id.recycler_view_time);
        mRecyclerViewtime.setClickable(false);
        // The same time view and time adapter are passed to each DateCardAdapter, including the
        // ones made later by the spinner listener.
        mRecyclerView.setAdapter(new DateCardAdapter(this, mItems, mRecyclerViewtime, mAdaptertime));
        mRecyclerViewtime.setHasFixedSize(true);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewtime.setLayoutManager(layoutManager1);
        final Spinner services = (Spinner) findViewById(R.id.spinner2);

        ArrayAdapter<String> spnAdapter = new ArrayAdapter<String>(this, R.layout.spin_item, dataSpin);
        services.setAdapter(spnAdapter);
        // A Spinner also reports its initial selection once it is laid out, so this also runs for
        // position 0 and stores the current month and year.
        services.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {
                // The position indexes all four parallel lists. Sel_year and Sel_mon become the
                // year and month parts of the date that makereshedule builds.
                ZeroError_Properties.Sel_year = year.get(services.getSelectedItemPosition());
                ZeroError_Properties.Sel_mon = months.get(services.getSelectedItemPosition());
                String mon = month.get(services.getSelectedItemPosition());
                int yr = Integer.parseInt(year.get(services.getSelectedItemPosition()));


                // Uses the same month-length rule as onCreate, applied to the chosen month and
                // that month's own year. A February in the following year is therefore judged by
                // that year.
                if (mon.equalsIgnoreCase("apr") || mon.equalsIgnoreCase("jun") || mon.equalsIgnoreCase("sep") || mon.equalsIgnoreCase("nov")) {
                    numDays = 30;
                } else if (mon.equalsIgnoreCase("feb")) {
                    numDays = (isleapYear(yr)) ? 29 : 28;
                } else {
                    numDays = 31;
                }
                mItems = new ArrayList<MyOffers_Pojo>();
                MyOffers_Pojo ta;
                // Among the six listed months, only position 0 has the current month's name, so
                // only it starts at today. Every later month lists all days from 1.
                if (mon.equalsIgnoreCase(mo)) {
                    for (int n = today; n <= numDays; n++) {

                        ta = new MyOffers_Pojo();
                        ta.setCoupencode(String.valueOf(n));
                        mItems.add(ta);

                    }
                } else {

                    for (int n = 1; n <= numDays; n++) {

                        ta = new MyOffers_Pojo();
                        ta.setCoupencode(String.valueOf(n));
                        mItems.add(ta);
                    }
                }
                // A new list is needed because set_Timecard appends. Reusing the old one would
                // hold 16 labels after the first change.
                mTimeItems = new ArrayList<String>();
                set_Timecard();
                // Replacing the adapter is what makes the day list show the rebuilt mItems.
                mRecyclerView.setAdapter(new DateCardAdapter(ReScheduleOrder.this, mItems, mRecyclerViewtime, mAdaptertime));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        mRecyclerViewAdd = (RecyclerView) findViewById(R.id.recycler_view_add);
        mRecyclerViewAdd.setHasFixedSize(true);
        mLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerViewAdd.setLayoutManager(mLayoutManager);
        // Reads the stored ids. uname holds the value saved under "cityId".
        sharedPref = getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE);
        uname = sharedPref.getString("cityId", null);
        userId = sharedPref.getString("userId", null);
        user_email = sharedPref.getString("emailId", null);
        // Addresses are requested only when a connection is reported. Otherwise a banner appears
        // and the address list stays empty.
        if (cd.isConnectingToInternet() == false) {
            Snackbar snack = Snackbar.make(root, "No internet connection", Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(Color.RED)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
            View view = snack.getView();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            // Pins the snackbar to the top of the screen, 75 pixels down.
            params.gravity = Gravity.TOP;
            params.setMargins(0, 75, 0, 0);
            view.setLayoutParams(params);
            snack.show();
        } else {
            // Loads the saved addresses for the stored email. The first one becomes the default
            // address for the save.
            new AsyncCallWS_Add(user_email).execute();
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_re_schedule_order, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean ret;
        int id = item.getItemId();


        // The settings item is consumed with no action. The home (up) arrow closes the screen, and
        // anything else goes to the superclass.
        if (id == R.id.action_settings) {
            ret = true;
        } else {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    ret = true;
                    break;

                default:
                    ret = super.onOptionsItemSelected(item);
            }
        }

        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 comes from add(). Any result code, including a cancel, restarts this
        // screen for the same order.
        switch (requestCode) {
            case 100:
                // Reload this screen after an address was added
                Intent inta = new Intent(this, ReScheduleOrder.class);
                inta.putExtra("Order_Id", Order_Id);
                // Starting a fresh instance and finishing this one runs onCreate again, which
                // refetches the order and the address list.
                startActivity(inta);
                finish();
                break;


            default:
                break;

        }
    }

    /**
     * Returns true when yr divides by 4 with no remainder and false otherwise. Callers use it to
     * pick 29 or 28 days for February.
     */
    public boolean isleapYear(int yr) {
        boolean ret = false;
        if (yr % 4 == 0)
            ret = true;
        else
            ret = false;
        return ret;
    }

    /**
     * Appends eight one-hour slot labels and leaves out the span from 12PM to 2PM. Calling it
     * twice on the same list duplicates every label.
     */
    public void set_Timecard() {
        mTimeItems.add("9:00AM - 10:00AM");
        mTimeItems.add("10:00AM - 11:00AM");
        mTimeItems.add("11:00AM - 12:00PM");
        mTimeItems.add("2:00PM - 3:00PM");
        mTimeItems.add("3:00PM - 4:00PM");
        mTimeItems.add("4:00PM - 5:00PM");
        mTimeItems.add("5:00PM - 6:00PM");
        mTimeItems.add("6:00PM - 7:00PM");


    }

    /**
     * Button handler. It checks that a day and a time are set, copies them into op and, when
     * online, starts the address lookup that leads to the save.
     */
    public void makereshedule(View v) {
        // TextUtils.isEmpty treats both null and empty as unset, which is also the state reset
        // leaves behind.
        if (TextUtils.isEmpty(ZeroError_Properties.Sel_date)) {
            snackDisplay("Please select Date.");
        } else if (TextUtils.isEmpty(ZeroError_Properties.Sel_time)) {
            snackDisplay("Please select Time.");
        } else {
            // Builds the date as day/month/year from the selection fields. Day 7 with month 04
            // gives 7/04/ followed by the year.
            String seldate = ZeroError_Properties.Sel_date + "/" + ZeroError_Properties.Sel_mon + "/" + ZeroError_Properties.Sel_year;
            // The catch absorbs a failure of the setters, such as op still being null, and the flow
            // goes on to the connection check.
            try {
                Log.d("here ", "date is " + seldate);

                op.setReq_ServiceDate(seldate);
                op.setReq_ServiceTime(ZeroError_Properties.Sel_time);
            } catch (Exception e) {
                Log.d("here ", "date error:  " + e.getMessage());

            }
            if (cd.isConnectingToInternet() == false) {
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
                // The dialog is cancelable, so the user can close it while the requests are still
                // running.
                progress = new ProgressDialog(this, R.style.MyTheme);
                progress.setCancelable(true);
                progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                progress.show();
                // Sel_Add_Id defaults to the first saved address, set in AsyncCallWS_Add. The
                // chain runs AsyncCallWSLoc, then AsyncCallWS_Save, which dismisses progress;
                // AsyncCallWSLoc does when it finds no address.
                new AsyncCallWSLoc(ZeroError_Properties.Sel_Add_Id).execute();


            }
        }
    }

    /**
     * Runs on a worker thread. It sends a GET to SelectAddressByEmail with the email appended and
     * parses the body as a JSON array. A non-200 status, a network error or a parse error all
     * return an empty array, never null.
     */
    public JSONArray getAllAddress(String email) {

        String URL = ZeroError_configSettings.Service_URL + "SelectAddressByEmail/" + email;
        JSONArray categories = new JSONArray();
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet get = new HttpGet(URL);
            HttpResponse responseGet = client.execute(get);
            if (responseGet.getStatusLine().getStatusCode() == 200) {
                HttpEntity e = responseGet.getEntity();
                String str = EntityUtils.toString(e);
                categories = new JSONArray(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categories;
    }

    /**
     * The snackbar stays on screen until OK is tapped or another snackbar replaces it.
     */
    @SuppressWarnings("deprecation")
    public void snackDisplay(String msg) {
        Snackbar snackbar = Snackbar
                .make(root, msg, Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Nothing to do
                    }
                });
        // Changing action button text color
        snackbar.setActionTextColor(Color.RED);

        snackbar.show();
    }


    /**
     * Fetches the saved addresses for one email and, back on the main thread, fills mItemsadd and
     * the address list.
     */
    private class AsyncCallWS_Add extends AsyncTask<String, Void, Void> {
        JSONArray cats = null;
        String em;


        public AsyncCallWS_Add(String em) {
            super();
            this.em = em;
        }

        @Override
        protected Void doInBackground(String... params) {
            // AsyncTask worker threads start without a Looper, so one is prepared for code that
            // needs it. The check matters because calling prepare twice on a thread throws.
            if (Looper.myLooper() == null)
                Looper.prepare();
            cats = getAllAddress(em);


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {


            // cats is never null here, since getAllAddress returns an empty array on failure. An
            // empty result leaves the earlier list and adapter untouched.
            if (cats.length() != 0) {
                try {
                    mItemsadd = new ArrayList<Object>();
                    for (int i = 0; i < cats.length(); i++) {
                        // The first address becomes the default Sel_Add_Id, and a reschedule sends
                        // it until another value is stored.
                        if (i == 0) {
                            ZeroError_Properties.Sel_Add_Id = cats.getJSONObject(0).getString("Address_ID");
                        }
                        Address_pojo ta = new Address_pojo();
                        ta.setAdd_id(cats.getJSONObject(i).getString("Address_ID"));
                        ta.setAdd_Name(cats.getJSONObject(i).getString("Address_Name"));
                        // The display text joins the street and location with a comma and puts the
                        // pincode on a second line.
                        String adr = cats.getJSONObject(i).getString("Address_Address");
                        adr += "," + cats.getJSONObject(i).getString("Address_Location");
                        adr += "\n" + cats.getJSONObject(i).getString("Address_Pincode");
                        ta.setAdd_Content(adr);
                        mItemsadd.add(ta);
                    }

                } catch (Exception e) {
                }
                // Runs even if parsing failed partway, so the addresses read before the failure
                // are still shown.
                mRecyclerViewAdd.setAdapter(new AddCardAdapter(ReScheduleOrder.this, mItemsadd, 0));

            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * First step of a save. It fetches the chosen address by id and copies its location, street
     * and pincode into the Req_ fields that saveorder sends.
     */
    private class AsyncCallWSLoc extends AsyncTask<String, Void, Void> {
        JSONArray about = null;
        String Addid;


        public AsyncCallWSLoc(String add) {
            super();
            this.Addid = add;
        }

        @Override
        protected Void doInBackground(String... params) {
            if (Looper.myLooper() == null)
                Looper.prepare();

            about = getAddress(Addid);


            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Void result) {
            // If the address lookup returns no rows, no save is attempted and the dialog is
            // closed with a message.
            if (about.length() > 0) {
                try {
                    // Only the first row is used.
                    JSONObject obj = about.getJSONObject(0);
                    Req_Location = obj.getString("Address_Location");
                    Req_Address = obj.getString("Address_Address");
                    Req_Pincode = obj.getString("Address_Pincode");

                } catch (Exception e) {
                    // After a missing key the save still starts, using whatever the Req_ fields
                    // hold.
                    e.printStackTrace();
                }

                new AsyncCallWS_Save().execute();
            } else {
                progress.dismiss();
                snackDisplay("Server Down try later");
            }


        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Runs on a worker thread. It sends a GET to SelectAddressByID with the id appended and
     * returns the parsed array, or an empty array for a non-200 status or any exception.
     */
    public JSONArray getAddress(String addid) {

        String URL = ZeroError_configSettings.Service_URL + "SelectAddressByID/" + addid;
        JSONArray aboutHeader = new JSONArray();
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet get = new HttpGet(URL);
            HttpResponse responseGet = client.execute(get);
            if (responseGet.getStatusLine().getStatusCode() == 200) {
                HttpEntity e = responseGet.getEntity();
                String str = EntityUtils.toString(e);
                aboutHeader = new JSONArray(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return aboutHeader;
    }

    /**
     * Final step. It posts the update and reports the result. resp starts empty, so a request that
     * never sets it counts as a failure.
     */
    private class AsyncCallWS_Save extends AsyncTask<String, Void, Void> {
        String resp = "";

        @Override
        protected Void doInBackground(String... params) {
            if (Looper.myLooper() == null)
                Looper.prepare();
            resp = saveorder();


            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Void result) {
            // The user may already have cancelled the dialog, so it is only dismissed while it is
            // still showing.
            if (progress.isShowing()) {
                progress.dismiss();
            }
            // Only a body that reads true, in any case, counts as success. Empty or any other text
            // shows the error message.
            if (resp.equalsIgnoreCase("true")) {
                Snackbar snackbar = Snackbar
                        .make(root, "Updation Successfull", Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Clears the shared selection before closing, so other screens
                                // that read ZeroError_Properties do not see this choice.
                                reset();
                                finish();
                            }
                        });
                // Changing action button text color
                snackbar.setActionTextColor(Color.RED);
                snackbar.show();

            } else {
                snackDisplay("Server Down try later");
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Sets the ten listed static selection fields to empty strings, so isEmpty checks such as
     * those in makereshedule see them as unset. The fields are static, so this affects every
     * screen that reads them.
     */
    public static void reset() {
        ZeroError_Properties.Sel_Service_Name = "";
        ZeroError_Properties.Sel_Service_Id = "";
        ZeroError_Properties.Sel_date = "";
        ZeroError_Properties.Sel_time = "";
        ZeroError_Properties.Sel_year = "";
        ZeroError_Properties.Sel_mon = "";
        ZeroError_Properties.Sel_Add_Id = "";
        ZeroError_Properties.Spcl_Instruction = "";
        ZeroError_Properties.Total_Amt = "";
        ZeroError_Properties.Tab_num = "";
    }

    /**
     * Runs on a worker thread. It sends op's request id, service date and time, together with the
     * looked-up address, as a JSON body to UpdateRequest. It returns "false" for any status other
     * than 200, and AsyncCallWS_Save compares the returned text with "true".
     */
    public String saveorder() {
        String str = "";
        SimpleDateFormat fmtreal = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
        fmtreal.format(new Date());
        try {
            String URL = ZeroError_configSettings.Service_URL + "UpdateRequest";
            HttpPost request = new HttpPost(URL);
            HttpResponse response = null;

            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            String st = Req_Location;
            // Commas in the location become spaces before sending, so "a,b" is sent as "a b".
            st = st.replaceAll(",", " ");
            // The keys match the field names read in AsyncCallWS_GetDetails. The date and time
            // come from op as set by makereshedule.
            JSONStringer data = new JSONStringer().object()
                    .key("Pk_Request_ID").value(op.getPk_Request_ID())
                    .key("Req_ServiceDate").value(op.getReq_ServiceDate())
                    .key("Req_ServiceTime").value(op.getReq_ServiceTime())
                    .key("Req_Location").value(st)
                    .key("Req_Address").value(Req_Address)
                    .key("Req_Pincode").value(Req_Pincode)
                    .key("Req_ModifiedID").value(4)
                    .key("Req_ModifiedDate").value("12/12/2015")

                    .endObject();
            Log.d("WebInvoke", "Saving data :" + data.toString());
            StringEntity entity = new StringEntity(data.toString(), "UTF-8");
            Log.d("WebInvoke", "Saving entity :" + entity.toString());
            entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
                    "application/json"));
            entity.setContentType("application/json");
            request.setEntity(entity);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            response = httpClient.execute(request);
            Log.d("WebInvoke", "Saving :" + response.getStatusLine().getStatusCode());
            int status = response.getStatusLine().getStatusCode();

            HttpEntity e = response.getEntity();
            str = EntityUtils.toString(e);
            Log.d("WebInvoke", "Saving :" + str);
            // A non-200 status replaces any text already read with "false".
            if (status == 200) {
                HttpEntity entity1 = response.getEntity();
                str = EntityUtils.toString(entity1);
            } else {
                str = "false";
            }


        } catch (Exception e) {

            e.printStackTrace();


        }
        return str;
    }

    /**
     * Loads the order by id. The constructor parameter is named AddId, but onCreate passes
     * Order_Id to it.
     */
    private class AsyncCallWS_GetDetails extends AsyncTask<String, Void, Void> {
        String AddId;
        JSONArray cats = null;


        public AsyncCallWS_GetDetails(String AddId) {
            super();
            this.AddId = AddId;
        }

        @Override
        protected Void doInBackground(String... params) {
            if (Looper.myLooper() == null)
                Looper.prepare();
            cats = getUserOrder(AddId);


            return null;
        }

        @Override
        protected void onPreExecute() {
            Log.d("WebInvoke", "AsyncCallWS_Get called");

        }

        @Override
        protected void onPostExecute(Void result) {

            // op is created only when rows come back, so after an empty or failed response it
            // stays null. Each row is copied over the same object, so with several rows the last
            // one wins.
            if (cats.length() != 0) {
                op = new Order_Pojo();
                try {
                    for (int i = 0; i < cats.length(); i++) {
                        op.setPk_Request_ID(cats.getJSONObject(i).getString("Pk_Request_ID"));
                        op.setFK_RegistrationID(cats.getJSONObject(i).getString("FK_RegistrationID"));
                        op.setRequest_Name(cats.getJSONObject(i).getString("Request_Name"));
                        op.setRequest_EmailID(cats.getJSONObject(i).getString("Request_EmailID"));
                        op.setRequest_PhoneNo(cats.getJSONObject(i).getString("Request_PhoneNo"));
                        op.setRequest_ParentService(cats.getJSONObject(i).getString("Request_ParentService"));
                        op.setReq_ServiceDate(cats.getJSONObject(i).getString("Req_ServiceDate"));
                        op.setReq_ServiceTime(cats.getJSONObject(i).getString("Req_ServiceTime"));
                        op.setReq_Location(cats.getJSONObject(i).getString("Req_Location"));
                        op.setReq_Address(cats.getJSONObject(i).getString("Req_Address"));
                        op.setReq_Pincode(cats.getJSONObject(i).getString("Req_Pincode"));
                        op.setReq_CouponCode(cats.getJSONObject(i).getString("Req_CouponCode"));
                        op.setReq_PaymentType(cats.getJSONObject(i).getString("Req_PaymentType"));
                        op.setReq_PayemtAmt(cats.getJSONObject(i).getString("Req_PayemtAmt"));
                        op.setReq_PayemtDis(cats.getJSONObject(i).getString("Req_PayemtDis"));
                        op.setReq_PaymetFinalAmt(cats.getJSONObject(i).getString("Req_PaymetFinalAmt"));
                        op.setReq_PaymentStatus(cats.getJSONObject(i).getString("Req_PaymentStatus"));
                        // These three values are set locally rather than read from the response.
                        op.setReq_Attended("0");
                        op.setReq_ModifiedID("0");
                        op.setReq_ModifiedDate("12/12/2015");


                    }
                } catch (Exception e) {
                    Log.d("Error", ":" + e.getMessage());
                }
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Runs on a worker thread. It sends a GET to SelectRequestByID with the id appended, logs the
     * body and returns the parsed array. A non-200 status or any exception gives an empty array.
     */
    public JSONArray getUserOrder(String AddId) {

        String URL = ZeroError_configSettings.Service_URL + "SelectRequestByID/" + AddId;
        String str = "";
        JSONArray categories = new JSONArray();
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet get = new HttpGet(URL);
            HttpResponse responseGet = client.execute(get);
            if (responseGet.getStatusLine().getStatusCode() == 200) {
                HttpEntity e = responseGet.getEntity();
                str = EntityUtils.toString(e);
                categories = new JSONArray(str);
            }
            Log.d("Saving ", ":" + str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categories;
    }

    /**
     * Opens one of two address screens with request code 100. When that screen returns,
     * onActivityResult restarts this one so the new address appears.
     */
    public void add(View v) {
        userId = sharedPref.getString("userId", null);
        // A stored userId that is null or empty leads to New_Address. Any other value leads to
        // AddAddress.
        if (TextUtils.isEmpty(userId)) {

            Intent intent3 = new Intent(this, New_Address.class);

            startActivityForResult(intent3, 100);
        } else {
            Intent intent3 = new Intent(this, AddAddress.class);

            startActivityForResult(intent3, 100);
        }
    }
}

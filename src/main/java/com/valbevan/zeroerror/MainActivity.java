/*
 * Builds the home screen: a navigation drawer whose entries depend on whether a user id is stored
 * in shared preferences, an auto-advancing image carousel, a collapsible city list and a
 * two-column grid of top-level services. When a connection is reported, onCreate starts up to
 * three background tasks. One fills the city list, one fills the service grid for the stored city
 * id (or all services when none is stored), and one loads the signed-in user's name and photo into
 * the drawer header. Each task does its HTTP work in doInBackground and touches views only in
 * onPostExecute, sharing activity fields such as progress, cityName and recyclerView. Picking a
 * city saves it to preferences and reruns the services task, and returning from any started
 * activity reloads the user header.
 */
package com.valbevan.zeroerror;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;
import com.valbevan.adapters.HomeAdapter;
import com.valbevan.adapters.ImagePagerAdapter;
import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utilities.services_pojo;
import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.utils.ZeroError_configSettings;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

import sh.com.asymgrid.MarginDecoration;

public class MainActivity extends ActionBarActivity {

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;

    private CharSequence mDrawerTitle;
    private CharSequence mTitle;


    RelativeLayout cityname, headerblock;
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    ProgressDialog progress;
    RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;

    FrameLayout root;
    ConnectionDetector cd;
    TextView cityName, profile_name;
    LinearLayout mDrawerLinear;

    /**
     * Arrow icon beside the city name, swapped between up and down images each time the city list
     * is toggled.
     */
    public static ImageView img;

    CircleImageView circleView;


    /**
     * True while the city list is expanded; it starts false to match the list being hidden in
     * onCreate.
     */
    boolean dropdown = false;
    private Toolbar topToolBar;

    ListView listview;
    /**
     * Holds the stored city id read from the "cityId" preference; it is passed to the first
     * services fetch.
     */
    String uname;
    String userId;

    LinearLayout caro;
    ViewPager mPager;

    boolean doubleBackToExitPressedOnce = false;
    /**
     * Index of the stored city in the fetched city list; it stays 0 when nothing matches, so the
     * first row is checked.
     */
    int MyPos = 0;
    /**
     * Time in milliseconds of the last back press that did not exit; it is static, so it belongs
     * to the class rather than to one activity instance.
     */
    private static long back_pressed;

    /**
     * Value at which the carousel's page counter wraps back to 0; init sets it.
     */
    public int NUM_PAGES = 0;
    /**
     * Carousel drawables; init copies only the first four into ImagesArray.
     */
    private int[] IMAGE_IDS = {R.drawable.slider2, R.drawable.slider3,
            R.drawable.slider4, R.drawable.slider1, R.drawable.slider5,
            R.drawable.slider4, R.drawable.slider5, R.drawable.slider5,
            R.drawable.slider5, R.drawable.slider4};

    /**
     * List handed to the pager adapter, filled by init before the adapter is created.
     */
    private ArrayList<Integer> ImagesArray = new ArrayList<Integer>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.mTitle = this.mDrawerTitle = this.getTitle();
        topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);

        root = (FrameLayout) findViewById(R.id.main_fragment_container);
        cd = new ConnectionDetector(MainActivity.this);
        sharedPref = getSharedPreferences(ZeroError_Properties.ze_PrefName,
                MODE_PRIVATE);
        editor = sharedPref.edit();

        circleView = (CircleImageView) findViewById(R.id.circleView);
        profile_name = (TextView) findViewById(R.id.profile_name);


        // init looks up the pager and indicator views, so it must run after setContentView; it
        // also starts the carousel timer.
        init();


        uname = sharedPref.getString("cityId", null);

        userId = sharedPref.getString("userId", null);

        headerblock = (RelativeLayout) findViewById(R.id.headerblock);

        // Logs the signing-certificate digests; this has no effect on the screen.
        getMyKeyHash("com.valbevan.zeroerror");
        mDrawerLinear = (LinearLayout) findViewById(R.id.left_drawer1);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        List<ItemObject> listViewItems = new ArrayList<ItemObject>();

        // Without a user id the drawer gets a Sign In entry, and with one it gets four account
        // entries instead, so the shared entries from Offers onward sit three positions lower for
        // a signed-in user (Offers is at index 1 signed out and at index 4 signed in).
        if (TextUtils.isEmpty(userId)) {
            listViewItems.add(new ItemObject("Sign In"));
        }

        if (!TextUtils.isEmpty(userId)) {
            listViewItems.add(new ItemObject("Upcomming Appointments"));
            listViewItems.add(new ItemObject("Past Appointments"));
            listViewItems.add(new ItemObject("My Orders"));
            listViewItems.add(new ItemObject("Products Delivered"));
        }
        listViewItems.add(new ItemObject("Offers"));
        listViewItems.add(new ItemObject("Rate Card"));
        listViewItems.add(new ItemObject("Tell a friend"));
        listViewItems.add(new ItemObject("Contact Us"));
        listViewItems.add(new ItemObject("FAQ"));
        listViewItems.add(new ItemObject("Terms & Conditions"));
        listViewItems.add(new ItemObject("Privacy Policy"));
        listViewItems.add(new ItemObject("About Us"));
        mDrawerList.setAdapter(new CustomAdapter(MainActivity.this,
                listViewItems, mDrawerLayout));


        // ActionBarDrawerToggle ties together the proper interactions
        // between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(this, /* host Activity */
                mDrawerLayout, /* DrawerLayout object */
                R.string.drawer_open, /* "open drawer" description for accessibility */
                R.string.drawer_close /* "close drawer" description for accessibility */
        ) {
            public void onDrawerClosed(View view) {

            }

            public void onDrawerOpened(View drawerView) {

            }
        };
        // Registers the toggle so that drawer slide and open or close events reach it and the
        // action-bar icon follows the drawer.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        cityName = (TextView) findViewById(R.id.textView);
        cityname = (RelativeLayout) findViewById(R.id.cityname);
        img = (ImageView) findViewById(R.id.imagedown);

        // Opens the profile screen with request code 100; onActivityResult reloads the user
        // details on return whatever code or result comes back.
        headerblock.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, myprofile.class);
                startActivityForResult(i, 100);
                mDrawerLayout.closeDrawers();

            }
        });

        // The profile header only makes sense for a signed-in user, so it is hidden when no user
        // id is stored.
        if (TextUtils.isEmpty(userId)) {
            headerblock.setVisibility(View.GONE);
        }


        // Each tap flips dropdown and shows or hides the city list with the matching arrow icon.
        // listview is assigned further down, but no tap can arrive before onCreate returns.
        cityname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (dropdown) {
                    dropdown = false;
                    listview.setVisibility(View.GONE);
                    img.setImageResource(R.drawable.ic_arrow_bottom_circle);


                } else {
                    img.setImageResource(R.drawable.ic_arrow_up_circle);
                    dropdown = true;
                    listview.setVisibility(View.VISIBLE);
                }

            }
        });

        listview = (ListView) findViewById(R.id.list);

        listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listview.setTextFilterEnabled(true);
        // Hidden at start to agree with dropdown being false.
        listview.setVisibility(View.GONE);

        try {
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            recyclerView.addItemDecoration(new MarginDecoration(this));
            recyclerView.setHasFixedSize(true);
            // Two-column grid where every third item spans both columns: position % 3 == 0 gives
            // span 2, so items 0, 3 and 6 take a full row while 1 and 2, then 4 and 5, share a
            // row.
            mLayoutManager = new GridLayoutManager(this, 2);
            ((GridLayoutManager) mLayoutManager)
                    .setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            return position % 3 == 0 ? 2 : 1;
                        }
                    });
            recyclerView.setLayoutManager(mLayoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Offline: an indefinite snackbar is moved from the bottom to the top with a 75-pixel top
        // margin, no data tasks start, and progress stays null.
        if (!cd.isConnectingToInternet()) {
            Snackbar snack = Snackbar
                    .make(root, "No internet connection", Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(Color.RED)
                    .setAction("Ok", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                        }
                    });
            View view = snack.getView();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
                    .getLayoutParams();

            params.gravity = Gravity.TOP;
            params.setMargins(0, 75, 0, 0);
            view.setLayoutParams(params);
            snack.show();
        } else {

            if (!TextUtils.isEmpty(userId)) {

                new AsyncCallWS_user(userId).execute();
            } else {
                headerblock.setVisibility(View.GONE);
            }
            // The spinner stays up until the services task finishes. Cancelling it with back
            // finishes the activity, while touches outside it are ignored.
            progress = new ProgressDialog(MainActivity.this, R.style.MyTheme);
            progress.setCancelable(true);
            // disable dismiss by tapping outside of the dialog
            progress.setCanceledOnTouchOutside(false);
            progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progress.show();
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    MainActivity.this.finish();
                }
            });
            // The city and services tasks run independently; the services task uses the city id
            // read from preferences, not anything the city task fetches.
            new AsyncCallWS().execute();

            new AsyncCallWS_Services(uname).execute();


        }

    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps mTitle in step with the title shown on the support action bar.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean drawerOpen = mDrawerLayout.isDrawerOpen(mDrawerLinear);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item opens the notification screen when online and shows the top snackbar
        // otherwise. Any other item goes first to the drawer toggle, which consumes the home
        // button, and then to the superclass.
        boolean handled = true;
        if (item.getItemId() == R.id.action_settings) {
            if (!cd.isConnectingToInternet()) {
                Snackbar snack = Snackbar
                        .make(root, "No internet connection", Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(Color.RED)
                        .setAction("Ok", new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                            }
                        });
                View view = snack.getView();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
                        .getLayoutParams();

                params.gravity = Gravity.TOP;
                params.setMargins(0, 75, 0, 0);
                view.setLayoutParams(params);
                snack.show();
            } else {
                Intent in = new Intent(MainActivity.this, notification.class);
                startActivity(in);
            }


        } else if (mDrawerToggle.onOptionsItemSelected(item)) {

        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Blocking GET of the SelectCity endpoint, so it may only be called off the main thread. On a
     * 200 status the body is parsed as a JSON array. Any other status, a network error or a parse
     * failure leaves the empty array, which callers read as "no cities".
     */
    public JSONArray getAllCities() {

        String URL = ZeroError_configSettings.Service_URL + "SelectCity";
        JSONArray categories = new JSONArray();
        HttpClient httpClient = new DefaultHttpClient();

        try {
            HttpGet getRequest = new HttpGet(URL);
            HttpResponse getResponse = httpClient.execute(getRequest);
            final int statusCode = getResponse.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity httpEntity = getResponse.getEntity();
                String resp = EntityUtils.toString(httpEntity);
                categories = new JSONArray(resp);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return categories;
    }

    /**
     * Same request and error pattern as getAllCities, against SelectServicesSUBAll; it is used
     * when no city id is stored.
     */
    public JSONArray getAllServices() {

        String URL = ZeroError_configSettings.Service_URL + "SelectServicesSUBAll";
        JSONArray categories = new JSONArray();
        HttpClient httpClient = new DefaultHttpClient();

        try {
            HttpGet getRequest = new HttpGet(URL);
            HttpResponse getResponse = httpClient.execute(getRequest);
            final int statusCode = getResponse.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity httpEntity = getResponse.getEntity();
                String resp = EntityUtils.toString(httpEntity);
                categories = new JSONArray(resp);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return categories;
    }

    /**
     * Appends the city id as a path segment, for example "7" gives Service_URL +
     * "SelectServicesAvlByCityID/7". The services task calls the no-argument overload instead when
     * the id is null or empty. Failures again yield an empty array.
     */
    public JSONArray getAllServices(String cityId) {

        String URL = ZeroError_configSettings.Service_URL
                + "SelectServicesAvlByCityID/" + cityId;
        JSONArray categories = new JSONArray();
        HttpClient httpClient = new DefaultHttpClient();

        try {
            HttpGet getRequest = new HttpGet(URL);
            HttpResponse getResponse = httpClient.execute(getRequest);
            final int statusCode = getResponse.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity httpEntity = getResponse.getEntity();
                String resp = EntityUtils.toString(httpEntity);
                categories = new JSONArray(resp);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return categories;
    }

    /**
     * Fetches the registration record for one user id as a JSON array; the user task reads only
     * its first element, and an empty array means nothing is shown.
     */
    public JSONArray getUserDetail(String userId) {

        String URL = ZeroError_configSettings.Service_URL
                + "selectRegistrationByID/" + userId;
        JSONArray categories = new JSONArray();
        HttpClient httpClient = new DefaultHttpClient();

        try {
            HttpGet getRequest = new HttpGet(URL);
            HttpResponse getResponse = httpClient.execute(getRequest);
            final int statusCode = getResponse.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity httpEntity = getResponse.getEntity();
                String resp = EntityUtils.toString(httpEntity);
                categories = new JSONArray(resp);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return categories;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rereads the user id after every returning activity, so a sign-in elsewhere loads the
        // header and an empty id hides it.
        userId = sharedPref.getString("userId", null);

        if (!TextUtils.isEmpty(userId)) {

            new AsyncCallWS_user(userId).execute();
        } else {
            headerblock.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches all cities, fills the city list and wires row taps to save the chosen city and
     * reload the service grid.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, Void> {
        /**
         * Display labels, each prefixed with three spaces; cityIds holds the id for the same
         * index.
         */
        String[] allCities = null;
        String[] cityIds = null;
        JSONArray cats = null;
        String resp = "";
        /**
         * Shadows the activity's uname and is refreshed from preferences in onPostExecute, so a
         * city saved after launch is honoured.
         */
        String uname = "";
        String cityNamee;
        String cityId;

        @Override
        protected Void doInBackground(String... arg0) {
            // Gives the worker thread a Looper when it lacks one, so code that needs a Looper on
            // this thread can run.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            cats = getAllCities();


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            uname = sharedPref.getString("cityId", null);
            // An empty array means the request failed or returned no cities; the label is cleared
            // and an indefinite message is shown.
            if (cats.length() == 0) {
                cityName.setText("");
                snackDisplay("No cities found");

            } else {
                allCities = new String[cats.length()];
                cityIds = new String[cats.length()];
                try {
                    // A row whose PK_City_ID equals the stored id, ignoring case, sets MyPos and
                    // cityNamee. With stored id "3" and that id in the third row, MyPos becomes 2,
                    // and that row is later checked and scrolled to.
                    for (int i = 0; i < cats.length(); i++) {
                        if (!TextUtils.isEmpty(uname)) {
                            if (uname.equalsIgnoreCase(cats.getJSONObject(i)
                                    .getString("PK_City_ID"))) {
                                MyPos = i;
                                cityNamee = cats.getJSONObject(i)
                                        .getString("City_Name");
                                Log.d("getting ", " cityNamee " + cityNamee);
                                cityName.setText(cats.getJSONObject(i)
                                        .getString("City_Name"));
                            }
                        }

                        cityIds[i] = cats.getJSONObject(i).getString(
                                "PK_City_ID");
                        // The padded label is also what gets saved as the "cityName" preference
                        // when the row is tapped.
                        allCities[i] = "   "
                                + cats.getJSONObject(i).getString("City_Name");

                    }
                } catch (Exception e) {
                }
                listview.setAdapter(new ArrayAdapter<String>(MainActivity.this,
                        R.layout.list_item_checked, allCities));
                // Checks and scrolls to the stored city. cityNamee is null when no row matched, so
                // the label then shows no text.
                listview.setItemChecked(MyPos, true);
                cityName.setText(cityNamee);
                listview.setSelection(MyPos);
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> a, View v, int i,
                                            long id) {

                        // Skips a row carrying the placeholder label.
                        if (!allCities[i]
                                .equalsIgnoreCase("No cities Found")) {
                            String city_ID = cityIds[i];
                            cityNamee = allCities[i];
                            cityId = cityIds[i];
                            cityName.setText(cityNamee);

                            if (!cd.isConnectingToInternet()) {
                                Snackbar snack = Snackbar
                                        .make(root, "No internet connection", Snackbar.LENGTH_INDEFINITE)
                                        .setActionTextColor(Color.RED)
                                        .setAction("Ok", new View.OnClickListener() {

                                            @Override
                                            public void onClick(View view) {
                                            }
                                        });
                                View view = snack.getView();
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view
                                        .getLayoutParams();

                                params.gravity = Gravity.TOP;
                                params.setMargins(0, 75, 0, 0);
                                view.setLayoutParams(params);
                                snack.show();
                            } else {

                                // commit writes the new id synchronously before the reload starts,
                                // so the next launch and the next city fetch see this choice.
                                // progress is non-null here because this task is only started in
                                // the online branch of onCreate.
                                editor.putString("cityName", allCities[i]);
                                editor.putString("cityId", cityIds[i]);
                                editor.commit();
                                if (!progress.isShowing()) {
                                    progress.show();
                                }
                                // Reloads the grid for the chosen city; its onPostExecute
                                // dismisses the spinner shown just above.
                                new AsyncCallWS_Services(cityId).execute();
                            }


                        }
                    }
                });


            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Loads services for one city id, or all services when the id is null or empty, and replaces
     * the grid adapter with the top-level ones.
     */
    private class AsyncCallWS_Services extends AsyncTask<String, Void, Void> {
        String keyId = "";
        JSONArray cats = null;

        public AsyncCallWS_Services(String city) {
            keyId = city;
        }

        @Override
        protected Void doInBackground(String... arg0) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            if (TextUtils.isEmpty(keyId)) {
                cats = getAllServices();
            }
            else {
                cats = getAllServices(keyId);
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // With no services the grid still gets a new empty adapter, so cards from a previously
            // chosen city disappear.
            if (cats.length() == 0) {
                snackDisplay("No Services available for selected city.");
                ArrayList<services_pojo> labels = new ArrayList<services_pojo>();
                recyclerView.setAdapter(new HomeAdapter(MainActivity.this, labels,
                        root));
            } else {
                ArrayList<services_pojo> labels = new ArrayList<services_pojo>();

                try {
                    for (int i = 0; i < cats.length(); i++) {
                        // Only rows whose FK_ParentServiceID is "0" become cards; for rows with
                        // parents "0", "5" and "0" the grid shows two cards.
                        if (cats.getJSONObject(i).getString("FK_ParentServiceID")
                                .equalsIgnoreCase("0")) {

                            services_pojo service = new services_pojo();
                            service.setService_parentcat(cats.getJSONObject(i).getString("FK_ParentServiceID"));
                            service.setService_name(cats.getJSONObject(i).getString("Service_Name"));
                            service.setService_id(cats.getJSONObject(i).getString("Pk_Service_ID"));
                            service.setService_imagename(cats.getJSONObject(i).getString("Service_Image"));
                            service.setService_parentName(cats.getJSONObject(i).getString("Parentservice"));
                            labels.add(service);

                        }
                    }


                } catch (Exception e) {

                    // A JSON error stops the loop, but the cards built so far are still shown
                    // below.
                    Log.d("error:", e.getMessage());
                }
                recyclerView.setAdapter(new HomeAdapter(MainActivity.this, labels,
                        root));
            }
            // Assumes progress was created; this task is only started from the online branch of
            // onCreate and from a city tap.
            if (progress.isShowing()) {
                progress.dismiss();
            }
            // isCart is a static flag set elsewhere. When it is set, the store screen opens once
            // with the pending parent and brand ids, and the flag and both ids are cleared so
            // later service loads do not reopen it.
            if (ZeroError_Properties.isCart) {
                if (!progress.isShowing()) {
                    progress.show();
                }
                Log.e("flag", ZeroError_Properties.isCart + "");
                ZeroError_Properties.isCart = false;
                Intent in = new Intent(MainActivity.this, ZeroStore.class);
                in.putExtra("parent_id", ZeroError_Properties.parent_id);
                in.putExtra("brand_id", ZeroError_Properties.brand_id);
                ZeroError_Properties.parent_id = "";
                ZeroError_Properties.brand_id = "";
                startActivity(in);
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Fetches the signed-in user's record and shows the name, plus the photo when a path is
     * present, in the drawer header.
     */
    private class AsyncCallWS_user extends AsyncTask<String, Void, Void> {

        JSONArray cats = null;
        String userId;

        public AsyncCallWS_user(String userId) {
            this.userId = userId;
        }

        @Override
        protected Void doInBackground(String... arg0) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            cats = getUserDetail(userId);


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // An empty array (failed request or unknown id) leaves the header as it was.
            if (cats.length() != 0) {


                try {
                    profile_name.setText(cats.getJSONObject(0).getString(
                            "Registration_Name"));

                    if (!TextUtils.isEmpty(cats.getJSONObject(0).getString(
                            "Registration_PhotoPath"))) {
                        // The photo URL is Images_Path_URL followed by the stored
                        // Registration_PhotoPath; the download runs in its own task.
                        new DownloadImageTask(circleView)
                                .execute(ZeroError_configSettings.Images_Path_URL
                                                + cats.getJSONObject(0).getString(
                                        "Registration_PhotoPath"));
                    }

                } catch (Exception e) {

                    Log.d("Error", ":" + e.getMessage());

                }

            }
        }

        @Override
        protected void onPreExecute() {
            Log.d("WebInvoke", "User details called");
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Downloads one image URL into a bitmap off the main thread and sets it on the given view.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        CircleImageView bmImage;

        public DownloadImageTask(CircleImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                // Any exception while opening or reading the stream switches to the bundled
                // no_image_for drawable. decodeStream can also return null without throwing, in
                // which case null is set on the view.
                mIcon11 = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                mIcon11 = BitmapFactory.decodeResource(getResources(),
                        R.drawable.no_image_for);
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }

    /**
     * Shows msg in an indefinite snackbar at its default position; it stays until the OK action is
     * tapped, which dismisses it.
     */
    public void snackDisplay(String msg) {
        Snackbar snackbar = Snackbar
                .make(root, msg, Snackbar.LENGTH_INDEFINITE)
                .setAction("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

        // Changing action text color
        snackbar.setActionTextColor(Color.RED);
        snackbar.show();
    }

    /**
     * One press closes an open drawer and also counts toward exiting. A second press within 2000
     * ms of the recorded time moves the task back and kills the process. For example, presses at t
     * and t+1500 exit, while a press at t+2500 shows the prompt again and resets the time.
     */
    @Override
    public void onBackPressed() {
        try {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
            if (back_pressed + 2000 > System.currentTimeMillis()) {

                this.moveTaskToBack(true);
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
                System.exit(1);

                super.onBackPressed();


            } else {
                Snackbar snack = Snackbar
                        .make(root, "Please click BACK again to exit!", Snackbar.LENGTH_SHORT)
                        .setActionTextColor(Color.RED);
                snack.show();
                back_pressed = System.currentTimeMillis();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For each signing certificate of the app package, computes a SHA digest and logs it
     * Base64-encoded with flag 0 (DEFAULT). A missing package or algorithm is only printed.
     */
    public void getMyKeyHash(String packageName) {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.valbevan.zeroerror", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("YourKeyHash :", Base64.encodeToString(md.digest(), 0));
                System.out.println("YourKeyHash: "
                        + Base64.encodeToString(md.digest(), 0));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the carousel from the first four drawables, ties the circle indicator to the pager and
     * starts a timer that advances the pager every three seconds.
     */
    private void init() {
        for (int i = 0; i < 4; i++)
            ImagesArray.add(IMAGE_IDS[i]);

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new ImagePagerAdapter(MainActivity.this, ImagesArray));

        CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);

        indicator.setViewPager(mPager);

        // Converts the indicator radius from 4 density-independent units to pixels; at density 2.0
        // the radius is 8 pixels.
        final float density = getResources().getDisplayMetrics().density;

//Set circle indicator radius
        indicator.setRadius(4 * density);

        NUM_PAGES =5 ;

        // Auto start of viewpager
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Wraps the counter once it reaches NUM_PAGES, then shows the current page with a
                // smooth scroll and moves the counter on.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        // First tick after 3000 ms, then every 3000 ms until onDestroy cancels the timer.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage in line with the page actually shown, including after a manual
                // swipe, so auto-advance continues from there.
                currentPage = position;

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });

    }
    /**
     * Page index shared by the timer Runnable and the page listener; both run on the main thread.
     */
    int currentPage = 0;
    /**
     * Created in init; it must be cancelled when the activity goes away, or its thread keeps
     * posting page changes.
     */
    Timer swipeTimer;

    @Override
    protected void onDestroy() {
        // Stops the timer thread before the activity is torn down.
        swipeTimer.cancel();
        super.onDestroy();
    }
}

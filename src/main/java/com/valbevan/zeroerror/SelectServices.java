/*
 * Lists the rate cards of one service and collects the user's picks before scheduling. onCreate
 * reads the service id and name from the launching Intent and resets the shared total and
 * selected-id list in ZeroError_Properties. When online, it shows a progress dialog and starts
 * AsyncCallWS. That task fetches a JSON array through getAllRatecards off the main thread. Its
 * onPostExecute groups the rows by Service_Name and SubService_Name and inflates one parent row
 * per service, each holding an ExpandableListView of rate cards. continueOk moves to AppSchedule
 * only when Service_Ids is non-empty.
 */
package com.valbevan.zeroerror;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevan.test.Child;
import com.valbevan.test.ExpandListAdapter;
import com.valbevan.test.Group;
import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utilities.Items;
import com.valbevan.utilities.pagerDispAdapter;
import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.utils.ZeroError_configSettings;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class SelectServices extends AppCompatActivity {
	RelativeLayout rootlayout, helpbar, gotit, choose;
	private RecyclerView recyclerview;
	FragmentPagerAdapter adapterViewPager;
	private ArrayList<Items> mainList;
	private ArrayList<Items.SubCategory> subArrayList1;
	private ArrayList<Items.SubCategory> subArrayList2;
	private ArrayList<Items.SubCategory> subArrayList3;
	boolean isFirstViewClick = true, isSecondViewClick = false;
	private LinearLayout mLinearListView;
	public Context mContext;
	String Service_Id;
	String id = "";
	TextView mSubItemPrice;
	ConnectionDetector cd;
	Toolbar topToolBar;
	public Menu menu;
	public int count = 0;
	public int counter = 0;
	ProgressDialog progress;
	boolean isFirstRate = false;
	String service_name;
	Button notifCount;
	/**
	 * Text shown on the badge button when the options menu is built.
	 */
	String mNotifCount = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_services);

		// Prepare the top toolbar
		topToolBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(topToolBar);

		// Display the back button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The title comes from the static Sel_Service_Name, not from the service_name extra read
		// below.
		getSupportActionBar().setTitle(ZeroError_Properties.Sel_Service_Name);

		mContext = this;
		mLinearListView = (LinearLayout) findViewById(R.id.linear_ListView);
		// Both values are reset on each creation, so a new visit starts with a zero total and no
		// selected services; continueOk checks the size of Service_Ids.
		ZeroError_Properties.Total_Amt = "0";
		ZeroError_Properties.Service_Ids = new ArrayList<String>();

		rootlayout = (RelativeLayout) findViewById(R.id.root);

		Intent in = getIntent();
		Service_Id = in.getStringExtra("service_id");

		service_name = in.getStringExtra("service_name");

		choose = (RelativeLayout) findViewById(R.id.title);

		String temp = service_name;

		// The launching Intent must carry a service_name extra; without it, temp is null and
		// toUpperCase throws.
		Log.e("temp", temp);
		Log.e("uppercase ", temp.toUpperCase());
		// The match ignores letter case. For example, "Full Service" becomes "FULL SERVICE", which
		// contains "FULL", so the choose header is shown.
		if (temp.toUpperCase().contains("FULL"))

		{
			choose.setVisibility(View.VISIBLE);
		}

		cd = new ConnectionDetector(this);

		helpbar = (RelativeLayout) findViewById(R.id.header1);
		gotit = (RelativeLayout) findViewById(R.id.relat);

		gotit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				helpbar.setVisibility(View.GONE);
				// menu is assigned in onCreateOptionsMenu. Closing the help bar brings back the
				// help action, which is hidden while the bar is showing.
				menu.findItem(R.id.action_help).setVisible(true);
			}
		});

		ViewPager vpPager = (ViewPager) findViewById(R.id.vpPager);
		adapterViewPager = new pagerDispAdapter(getSupportFragmentManager());
		vpPager.setAdapter(adapterViewPager);

		// When offline, no fetch starts and the list stays empty. Instead an indefinite snackbar
		// appears, moved to the top of the screen with a 75-pixel top margin.
		if (!cd.isConnectingToInternet()) {
			Snackbar snack = Snackbar
					.make(rootlayout, "No internet connection", Snackbar.LENGTH_INDEFINITE)
					.setActionTextColor(android.graphics.Color.RED)
					.setAction("Ok", new View.OnClickListener() {
						@Override
						public void onClick(View view) {

						}
					});
			View view = snack.getView();
			// The cast requires the snackbar view's params to be FrameLayout.LayoutParams. Setting
			// gravity to TOP is what lifts the bar from its default bottom position.
			FrameLayout.LayoutParams params =(FrameLayout.LayoutParams) view.getLayoutParams();
			params.gravity = Gravity.TOP;
			params.setMargins(0, 75, 0, 0);
			view.setLayoutParams(params);
			snack.show();

		} else {

			progress = new ProgressDialog(this,
					R.style.MyTheme);
			// Back cancels the dialog but an outside touch does not. Cancelling fires the listener
			// below, which finishes the activity while the fetch may still be running.
			progress.setCancelable(true);
			progress.setCanceledOnTouchOutside(false);

			progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);

			progress.show();
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			// The dialog is shown before the task starts; onPostExecute dismisses it on both its
			// success and empty branches.
			new AsyncCallWS().execute();

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_select_services, menu);
		this.menu = menu;
		MenuItem fav = menu.findItem(R.id.action_help);
		// The help action starts hidden. Tapping the got-it view shows it again, and choosing it
		// hides it while reopening the help bar.
		fav.setVisible(false);

		notifCount = (Button) menu.findItem(R.id.badge).getActionView()
				.findViewById(R.id.notif_count);
		notifCount.setText(String.valueOf(mNotifCount));

		MenuItem m = menu.findItem(R.id.badge);

		// The badge item is hidden after its button text is set, so a count is prepared but not
		// displayed at start.
		m.setVisible(false);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		// The home case is checked before action_help and finishes the screen without falling
		// through.
		switch (item.getItemId()) {
		case android.R.id.home:
			// app icon in action bar clicked; close this screen
			finish();
			return true;
		default:
			break;
		}

		if (id == R.id.action_help) {
			// menu is null until onCreateOptionsMenu has run, so the guard skips the toggle in
			// that window.
			if (menu != null) {
				MenuItem fav_on = menu.findItem(R.id.action_help);
				fav_on.setVisible(false);
				helpbar.setVisibility(View.VISIBLE);
			}

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void continueOk(View v) {
		// Uses the same top-pinned offline snackbar as onCreate, so nothing proceeds without a
		// connection.
		if (!cd.isConnectingToInternet()) {
			Snackbar snack = Snackbar
					.make(rootlayout, "No internet connection", Snackbar.LENGTH_INDEFINITE)
					.setActionTextColor(android.graphics.Color.RED)
					.setAction("Ok", new View.OnClickListener() {
						@Override
						public void onClick(View view) {

						}
					});
			View view = snack.getView();
			FrameLayout.LayoutParams params =(FrameLayout.LayoutParams) view.getLayoutParams();
			params.gravity = Gravity.TOP;
			params.setMargins(0, 75, 0, 0);
			view.setLayoutParams(params);
			snack.show();
		} else {
			// At least one selected service id is required before moving on. Navigating also
			// finishes this screen, so Back from AppSchedule does not return here.
			if (ZeroError_Properties.Service_Ids.size() > 0) {

				Intent intent = new Intent(SelectServices.this,
						AppSchedule.class);
				startActivity(intent);
				finish();
			} else {
				Snackbar snackbar = Snackbar
						.make(rootlayout, "Please select service(s)", Snackbar.LENGTH_INDEFINITE)
						.setActionTextColor(android.graphics.Color.RED)
						.setAction("Ok", new View.OnClickListener() {
							@Override
							public void onClick(View view) {

							}
						});
				snackbar.show();
			}
		}

	}

	/**
	 * Builds the URL from Service_URL, a fixed path and the id, then performs a blocking GET. A
	 * non-200 status or any exception (network or JSON) leaves the initial empty array, so callers
	 * always get a non-null array, empty on failure. Because of the network call, it must run off
	 * the main thread.
	 */
	public JSONArray getAllRatecards(String id) {
		String URL = ZeroError_configSettings.Service_URL
				+ "SelectRateCardByFk_ServiceID1/" + id;
		JSONArray aboutHeader = new JSONArray();
		HttpClient client = new DefaultHttpClient();
		HttpGet get;
		try {
			get = new HttpGet(URL);
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity e = response.getEntity();
				String str = EntityUtils.toString(e);
				aboutHeader = new JSONArray(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aboutHeader;

	}

	private class AsyncCallWS extends AsyncTask<String, Void, Void> {

		JSONArray about = null;
		ArrayList<String> units = new ArrayList<String>();
		ArrayList<String> rates = new ArrayList<String>();
		ArrayList<String> ids = new ArrayList<String>();

		@Override
		protected Void doInBackground(String... params) {
			// Prepares a Looper for the worker thread if it has none, then does the blocking
			// fetch.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			about = getAllRatecards(Service_Id);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// about is never null here because getAllRatecards always returns an array; an empty
			// one leads to the "No Subservices available" snackbar.
			if (about.length() > 0) {
				// Any exception while reading fields or inflating ends the build silently; rows
				// already added to mLinearListView stay on screen.
				try {
					LinkedHashSet<String> subname;
					HashSet<String> parentNames;
					HashSet<String> parentNameIds;

					subname = new LinkedHashSet<String>();
					parentNames = new HashSet<String>();
					parentNameIds = new HashSet<String>();

					// Create a Hashmap to store Parent Name and its respective
					// Child names
					HashMap<String, ArrayList<String>> Services = new HashMap<String, ArrayList<String>>();

					// parentNames is a HashSet, so duplicate service names collapse and iteration
					// order need not follow the JSON order.
					for (int i = 0; i < about.length(); i++) {

						parentNames.add(about.getJSONObject(i).getString(
								"Service_Name"));

					}

					for (int i = 0; i < about.length(); i++) {

						// Each entry pairs a name with its image through the "<@@>" separator. A
						// service appearing with two different images therefore yields two
						// entries, and two parent rows, with the same name.
						parentNameIds.add(about.getJSONObject(i).getString(
								"Service_Name")
								+ "<@@>"
								+ about.getJSONObject(i).getString(
										"Service_Image"));

					}

					// using the unique Parent names stored in parentName set
					Iterator it1 = parentNames.iterator();
					while (it1.hasNext()) {

						String name = it1.next().toString();

						// collect only this parent's sub service names
						subname.clear();
						for (int i = 0; i < about.length(); i++) {
							if (name.equalsIgnoreCase(about.getJSONObject(i)
									.getString("Service_Name"))) {
								subname.add(about.getJSONObject(i).getString(
										"SubService_Name"));
							}
						}

						Iterator im = subname.iterator();
						// The names are copied into a fresh list because subname is cleared on the
						// next pass.
						ArrayList<String> arr = new ArrayList<String>();

						while (im.hasNext()) {

							arr.add(im.next().toString());

						}

						// Populate the Parent Node and the child list together
						// in the Hashmap.
						Services.put(name, arr);

					}

					String[] nm;
					String name;
					String s;

					Iterator it = parentNameIds.iterator();
					while (it.hasNext()) {

						// nm[0] is the service name used for the lookups below; nm[1] is the image
						// part of the pair.
						nm = it.next().toString().split("<@@>");
						name = nm[0];
						s = nm[1];

						LayoutInflater inflater = (LayoutInflater) getApplicationContext()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View mLinearView = inflater.inflate(
								R.layout.service_details_parent, null);
						TextView mProductName = (TextView) mLinearView
								.findViewById(R.id.textViewName);

						TextView txtcounnt = (TextView) mLinearView
								.findViewById(R.id.txtcounnt);
						// The per-row counter is hidden unless count is positive.
						if (count > 0)

						{
						} else {
							txtcounnt.setVisibility(View.GONE);

						}
						RelativeLayout layout = (RelativeLayout) mLinearView
								.findViewById(R.id.linearFirst);
						final ImageView view1 = (ImageView) mLinearView
								.findViewById(R.id.imageFirstArrow);

						final LinearLayout mLinearScrollSecond = (LinearLayout) mLinearView
								.findViewById(R.id.linear_scroll);

						mProductName.setText(name);

						// This is never null, because every name in parentNameIds also went into
						// parentNames and so has an entry in Services.
						ArrayList<String> subs = Services.get(name);

						LayoutInflater inflater0 = (LayoutInflater) getApplicationContext()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

						View mLinearView0 = inflater0.inflate(
								R.layout.service_detail_sub_test, null);

						ExpandableListView ex = (ExpandableListView) mLinearView0
								.findViewById(R.id.expandableListView1);
						// group_names is an activity field and is overwritten for each parent row.
						group_names = new String[subs.size()];

						if (subs.size() > 0)

						{

							for (int v = 0; v < subs.size(); v++)

							{

								group_names[v] = subs.get(v);

							}

							ArrayList<Group> list = new ArrayList<Group>();
							int size = 4;
							for (String group_name : group_names) {

								Group gru = new Group();
								gru.setName(group_name);
								gru.setSelId(0);
								ArrayList<Child> ch_list = new ArrayList<Child>();

								// Each group collects every row whose service and subservice names
								// both match, ignoring case. For example, RateCard_Amt "350"
								// becomes the rs string followed by "350.00".
								for (int i = 0; i < about.length(); i++) {
									if (name.equalsIgnoreCase(about
											.getJSONObject(i).getString(
													"Service_Name"))
											&& group_name
													.equalsIgnoreCase(about
															.getJSONObject(i)
															.getString(
																	"SubService_Name"))) {
										// After the loops, id holds the last matching rate card
										// id.
										id = about.getJSONObject(i).getString(
												"Pk_RateCard_ID");
										Child ch = new Child();
										ch.setId(about.getJSONObject(i)
												.getString("Pk_RateCard_ID"));
										ch.setName(about.getJSONObject(i)
												.getString("RateCard_Name"));
										ch.setAmt(getResources().getText(
												R.string.rs)
												+ about.getJSONObject(i)
														.getString(
																"RateCard_Amt")
												+ ".00");
										ch.setImage(R.drawable.imagetwo);
										ch_list.add(ch);

									}

								}
								// Each group starts with its first child as the current choice and
								// selection id 0.
								if (ch_list.size() > 0) {
									gru.setCh(ch_list.get(0));

								}

								gru.setItems(ch_list);
								list.add(gru);
								size += 4;

							}

							// The adapter receives the parent row, the menu and the toolbar, so
							// child interaction can update views outside the list.
							ExpandListAdapter ExpAdapter = new ExpandListAdapter(
									SelectServices.this, list, ex, mLinearView,
									menu, topToolBar);

							ex.setAdapter(ExpAdapter);

							// The expandable list is attached only when the service has
							// subservices. The parent row itself is added either way.
							mLinearScrollSecond.addView(mLinearView0);

						}

						mLinearListView.addView(mLinearView);

					}

				} catch (Exception e) {

				}

			} else {
				Snackbar snackbar = Snackbar
						.make(rootlayout, "No Subservices available", Snackbar.LENGTH_INDEFINITE)
						.setActionTextColor(android.graphics.Color.RED)
						.setAction("Ok", new View.OnClickListener() {
							@Override
							public void onClick(View view) {

							}
						});
				snackbar.show();

			}

			// The dismiss runs after both branches, so the dialog closes whether or not data
			// arrived.
			if (progress.isShowing()) {
				progress.dismiss();

			}

		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	String[] group_names;

	/**
	 * Downloads a bitmap from urls[0] on a worker thread and sets it as the background of the
	 * given layout. If the stream cannot be opened, it falls back to the no_image_avail drawable.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		ImageView bmImage;
		RelativeLayout rel;

		public DownloadImageTask(RelativeLayout rel) {

			this.rel = rel;
		}

		protected Bitmap doInBackground(String... urls) {

			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			String urldisplay = urls[0];
			Bitmap mIcon11 = null;
			try {
				InputStream in = new java.net.URL(urldisplay).openStream();
				mIcon11 = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e("Error", String.valueOf(e.getMessage()));
				mIcon11 = BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.no_image_avail);
				e.printStackTrace();
			}

			return mIcon11;
		}

		protected void onPostExecute(Bitmap result) {
			// The conversion runs in onPostExecute, on the main thread, which is required for
			// setBackground.
			Drawable dr = new BitmapDrawable(result);
			rel.setBackground(dr);
		}
	}
}

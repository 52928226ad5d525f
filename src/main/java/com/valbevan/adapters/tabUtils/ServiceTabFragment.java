/*
 * Shows the rate card for one service tab. The tab position in the arguments selects a service id
 * from ZeroError_Properties.RateTab_Service_Ids. getAllRatecards fetches that service's JSON rows
 * over HTTP on a background thread, and onPostExecute groups them by Service_Name, then
 * SubService_Name, into collapsible header views. The calls must run in this order: onCreate reads
 * the position and builds the ConnectionDetector, onCreateView finds the ScrollView used to anchor
 * the offline Snackbar, and onViewCreated sets mContext and the list container before starting the
 * load. A progress dialog is shown before the task runs and dismissed when it finishes or when the
 * fragment is destroyed.
 */
package com.valbevan.adapters.tabUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.utils.ZeroError_configSettings;
import com.valbevan.zeroerror.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class ServiceTabFragment extends Fragment {

	/**
	 * One flag is shared by every group. It decides whether groups built later start expanded, and
	 * each header touch sets it to match the state that touch leaves.
	 */
	boolean isFirstViewClick = false;
	boolean isSecondViewClick = false;

	String Service_Id, hint;
	public Context mContext;
	private RecyclerView.Adapter mAdapter;
	private RecyclerView mRecyclerView;
	private RecyclerView recyclerview;
	private LinearLayoutManager mLayoutManager;
	private List<String> testList;
	private LinearLayout mLinearListView;
	private TextView content;
	private ImageView image;
	ScrollView scroll;
	TextView mSubItemPrice;
	/** The position. */
	private int position;
	String id = "";
	ProgressDialog progress;
	SharedPreferences sharedpref;
	ConnectionDetector cd;
	String uname;
	/**
	 * Instantiates a new chat fragment.
	 * 
	 * @return the instance
	 */
	public static Fragment getInstance(int position) {
		// A fragment made through this factory always carries "position", so getArguments() in
		// onCreate returns a bundle.
		ServiceTabFragment f = new ServiceTabFragment();
		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt("position", position);
		f.setArguments(args);
		return f;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This index later picks the service id in setContentView.
		position = getArguments().getInt("position");

		cd = new ConnectionDetector(getActivity());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
	 * , android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.fragmnt_rate, container, false);

		scroll = (ScrollView) root.findViewById(R.id.scroll);

		return root;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onViewCreated(android.view.View,
	 * android.os.Bundle)
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mContext = view.getContext();
		mLinearListView = (LinearLayout) view
				.findViewById(R.id.linear_ListView);

		// This call needs mContext and mLinearListView set just above, and scroll from
		// onCreateView for the offline Snackbar.
		setContentView(position);
	}

	// A dialog still up when the screen goes is closed with it, so the load's end finds it closed.
	@Override
	public void onDestroy() {
		if (progress != null) {
			progress.dismiss();
		}
		super.onDestroy();
	}
	
	private void setContentView(int pos) {
			
		// When offline, nothing is loaded and there is no retry; the list stays empty and a
		// Snackbar is pinned near the top. Tapping Ok only dismisses it, as Snackbar does after
		// any action.
		if (!cd.isConnectingToInternet()) {
			// Internet Connection is not present

			Snackbar snack = Snackbar.make(scroll,"No internet connection",Snackbar.LENGTH_INDEFINITE)
		    .setActionTextColor(Color.RED)
		    .setAction("Ok", new View.OnClickListener() {
		
		        @Override
		        public void onClick(View view) {
		        }
		    });
			
			View view = snack.getView();
			// The cast relies on the Snackbar view's layout params being FrameLayout params; the
			// top margin of 75 is in pixels.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
			params.gravity = Gravity.TOP;
			params.setMargins(0,75,0,0);
			view.setLayoutParams(params);
				
			snack.show();
		} else {

			// The dialog cannot be cancelled by the user, so it stays up until onPostExecute or
			// onDestroy dismisses it.
			progress = new ProgressDialog(mContext, R.style.MyTheme);
			progress.setCancelable(false);
			progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
			progress.show();
			// pos must be a valid index into RateTab_Service_Ids, or get throws before the task
			// starts.
			new AsyncCallWS(ZeroError_Properties.RateTab_Service_Ids.get(pos)).execute();

		}
	}

	/**
	 * The Class AsyncCallWS.
	 */
	private class AsyncCallWS extends AsyncTask<String, Void, Void> {

		String service;
		public AsyncCallWS(String service){
			this.service = service;
		}
		/**
		 * This array is written in doInBackground and read in onPostExecute. It is never null
		 * there, because getAllRatecards returns an empty array on failure.
		 */
		JSONArray about = null;


		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Void doInBackground(String... params) {
			
			// The background thread gets a Looper only if it has none, since prepare throws when
			// called twice on one thread.
			if (Looper.myLooper() == null) {
			    Looper.prepare();
			}
			about = getAllRatecards(service);
			return null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Void result) {

			// progress is non-null here because setContentView creates it before executing this
			// task.
			if (progress.isShowing()) {
				progress.dismiss();

			}

			// An empty array, from a failed request or a non-200 status, skips the build and
			// leaves the list empty.
			int length = about.length();

			// Any JSON error ends the build and is printed. Groups already added stay on screen
			// and the rest are dropped.
			try {
				if (length > 0) {

					// pname holds the distinct service names. Because it is a HashSet, groups
					// appear in hash iteration order rather than JSON order.
					final HashSet<String> pname = new HashSet<String>();
					final HashSet<String> subname = new HashSet<String>();
					final HashMap<String, ArrayList<String>> ppw = new HashMap<String, ArrayList<String>>();

					for (int i = 0; i < about.length(); i++) {
						pname.add(about.getJSONObject(i).getString(
								"Service_Name"));
					}

					Iterator its = pname.iterator();
					while (its.hasNext()) {
						String pas = its.next().toString();

						// Sub-services are collected per service
						subname.clear();
						for (int i = 0; i < about.length(); i++) {
							if (pas.equalsIgnoreCase(about.getJSONObject(i)
									.getString("Service_Name"))) {

								subname.add(about.getJSONObject(i).getString(
										"SubService_Name"));
							}
						}
						Iterator im = subname.iterator();

						ArrayList<String> arr = new ArrayList<String>();

						while (im.hasNext()) {
							arr.add(im.next().toString());

						}
						// For rows (A,x), (A,x), (A,y), (B,z), ppw ends as A→[x,y] and B→[z], each
						// list deduplicated.
						ppw.put(pas, arr);

					}

					Iterator it = pname.iterator();
					while (it.hasNext()) {

						final String val = it.next().toString();
						LayoutInflater inflater = (LayoutInflater) mContext
								.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
						View mLinearView = inflater.inflate(
								R.layout.ratecarddetails_parent, null);
						final TextView mProductName = (TextView) mLinearView
								.findViewById(R.id.textViewName);
						final RelativeLayout mLinearFirstArrow = (RelativeLayout) mLinearView
								.findViewById(R.id.linearFirst);
						final ImageView mImageArrowFirst = (ImageView) mLinearView
								.findViewById(R.id.imageFirstArrow);
						final LinearLayout mLinearScrollSecond = (LinearLayout) mLinearView
								.findViewById(R.id.linear_scroll);
						mProductName.setText(val);

						ArrayList<String> subs = ppw.get(val);
						// Each sub-service gets a ratecard_detail_sub block holding every row
						// whose service and sub-service names both match, ignoring case.
						if (subs.size() > 0) {

							for (int m = 0; m < subs.size(); m++) {

								LayoutInflater inflater1 = (LayoutInflater) mContext
										.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
								View mLinearView1 = inflater1.inflate(
										R.layout.ratecard_detail_sub, null);

								LinearLayout linear_sub = (LinearLayout) mLinearView1
										.findViewById(R.id.linear_sub);
								TextView SubName = (TextView) mLinearView1
										.findViewById(R.id.textname);
								SubName.setText(subs.get(m).toString());

								// The whole array is rescanned for each sub-service, so the work
								// grows with rows times sub-services.
								for (int j = 0; j < about.length(); j++) {
									if (val.equalsIgnoreCase(about
											.getJSONObject(j).getString(
													"Service_Name"))
											) {
										if (subs.get(m).toString()
												.equalsIgnoreCase(about.getJSONObject(j).getString(
														"SubService_Name"))) {

										LayoutInflater inflater3 = (LayoutInflater) mContext
												.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
										View mLinearView3 = inflater3
												.inflate(
														R.layout.ratecard_detail_item,
														null);
										TextView ProductName = (TextView) mLinearView3
												.findViewById(R.id.textname);
										TextView ProductRate = (TextView) mLinearView3
												.findViewById(R.id.txtrate);
										ProductName
												.setText(about.getJSONObject(j)
														.getString(
																"RateCard_Name"));
										// The shown price is the rs string followed by
										// RateCard_Amt and ".00"; an amount of "500" displays as
										// that prefix plus "500.00".
										ProductRate
												.setText(getResources()
														.getText(R.string.rs)
														+ about.getJSONObject(
																j).getString(
																"RateCard_Amt")+".00");

										linear_sub.addView(mLinearView3);
										}
									}

								}

								mLinearScrollSecond.addView(mLinearView1);
							}
						} else {
							for (int j = 0; j < about.length(); j++) {
								if (val.equalsIgnoreCase(about.getJSONObject(j)
										.getString("Service_Name"))) {

									LayoutInflater inflater3 = (LayoutInflater) mContext
											.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
									View mLinearView3 = inflater3.inflate(
											R.layout.ratecard_detail_item, null);
									TextView ProductName = (TextView) mLinearView3
											.findViewById(R.id.textname);
									TextView ProductRate = (TextView) mLinearView3
											.findViewById(R.id.txtrate);
									ProductName.setText(about.getJSONObject(j)
											.getString("RateCard_Name"));
									ProductRate
											.setText(getResources().getText(
													R.string.rs)
													+ about.getJSONObject(j)
															.getString(
																	"RateCard_Amt")+".00");

									mLinearScrollSecond.addView(mLinearView3);

								}

							}
						}

						// The group's starting state comes from the shared flag at build time, so
						// it reflects the most recent header touch.
						if (!isFirstViewClick) {
							mLinearScrollSecond.setVisibility(android.widget.LinearLayout.GONE);
							mImageArrowFirst
									.setBackgroundResource(R.drawable.ic_expandable_plus);
							mProductName.setTextColor(Color.BLACK);
						} else {
							mLinearScrollSecond.setVisibility(android.widget.LinearLayout.VISIBLE);
							mImageArrowFirst
									.setBackgroundResource(R.drawable.ic_expandable_minus);
							mProductName.setTextColor(getResources().getColor(
									R.color.accent_material_light));
						}
						// Each touch event delivered to the header toggles the group. Returning
						// false lets the event continue to the view's own handling.
						mLinearFirstArrow.setOnTouchListener(new OnTouchListener() {

							@Override
							public boolean onTouch(View v, MotionEvent event) {
								if (mLinearScrollSecond.getVisibility() != View.VISIBLE) {
									isFirstViewClick = true;

									mImageArrowFirst
											.setBackgroundResource(R.drawable.ic_expandable_minus);
									mLinearScrollSecond.setVisibility(android.widget.LinearLayout.VISIBLE);
									mProductName.setTextColor(getResources()
											.getColor(
													R.color.accent_material_light));

								} else {
									isFirstViewClick = false;
									mProductName.setTextColor(Color.BLACK);
									mImageArrowFirst
											.setBackgroundResource(R.drawable.ic_expandable_plus);
									mLinearScrollSecond.setVisibility(android.widget.LinearLayout.GONE);
								}

								return false;
							}
						});
						// The header, with its nested rows already attached, is appended to the
						// list in pname order.
						mLinearListView.addView(mLinearView);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
		 */
		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	/**
	 * Gets the all ratecards.
	 *
	 * @param id the service id
	 * @return the all ratecards
	 */
	public JSONArray getAllRatecards(String id) {

		// URL of the requested service
		final String URL = ZeroError_configSettings.Service_URL
				+ "SelectRateCardByFk_ServiceID1/" + id;

		// The array starts empty, so any exception or non-200 status returns an empty array
		// instead of null.
		JSONArray aboutHeader = new JSONArray();
		HttpClient client = new DefaultHttpClient();

		try {
			HttpGet get = new HttpGet(URL);
			HttpResponse response = client.execute(get);
			// Only a 200 response body is parsed as a JSON array; other statuses leave the array
			// empty.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity e = response.getEntity();
				String str = EntityUtils.toString(e);
				aboutHeader = new JSONArray(str);
			}

		} catch (Exception e) {
			// Network and JSON parse errors are printed and swallowed, and the caller sees the
			// empty array.
			e.printStackTrace();
		}
		return aboutHeader;

	}
	
	/**
	 * The Class DownloadImageTask.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Downloads a bitmap from urls[0] and sets it as the background of the given
		 * RelativeLayout.
		 */
		RelativeLayout rel;
	    ImageView bmImage;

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

	        	// If the download or decode throws, R.drawable.header is used in its place.
	        	mIcon11 = BitmapFactory.decodeResource(mContext.getResources(),
	        			R.drawable.header);
	        	
	            e.printStackTrace();
	        }
	        return mIcon11;
	    }

	    protected void onPostExecute(Bitmap result) {
	       
	    	Drawable dr = new BitmapDrawable(result);
			// This runs on the UI thread, so the background can be set here directly.
			rel.setBackground(dr);

	    }
	}
	
	public int count = 0, counter = 0;
	boolean isFirstRate = false;

	JSONArray ja = new JSONArray();
}

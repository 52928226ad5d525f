/*
 * Builds an expandable list of one service's rate cards for a tab and records which cards the user
 * picks. The factory stores a tab position, onCreate reads it, and onViewCreated calls
 * setContentView. That call either shows an offline snackbar, or shows a progress dialog and
 * starts AsyncCallWS with the tab's service id. The task fetches a JSON array through
 * getAllRatecards and, back on the main thread, groups its rows by Service_Name and
 * SubService_Name into parent, sub and card rows, and each parent row starts a DownloadImageTask
 * for its background. Checkbox, touch and arrow handlers add and remove rate card ids in the
 * static ZeroError_Properties.Service_Ids and update the fragment-wide count badge.
 */
package com.valbevan.tabUtils;

import android.annotation.SuppressLint;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

public class ServiceTabFragment extends Fragment 
{
	/**
	 * Fragments must come from this factory. onCreate reads "position" from the arguments and
	 * fails when there are none.
	 */
	public static Fragment getInstance(int position) 
	{
		ServiceTabFragment f = new ServiceTabFragment();

		Bundle args = new Bundle();
		args.putInt("position", position);
		f.setArguments(args);

		return f;
	}
	
	/**
	 * Set just before AsyncCallWS starts, so it is non-null whenever that task's onPostExecute
	 * reads it.
	 */
	ProgressDialog progress;
	private TextView content;
	private ImageView image;
	public Context mContext;
	/**
	 * Receives one parent row per distinct pair of Service_Name and Service_Image.
	 */
	private LinearLayout mLinearListView;
	TextView mSubItemPrice;
	/**
	 * Both flags are fragment fields: isFirstViewClick is shared by every parent row and
	 * isSecondViewClick by every sub row. The handlers set them and newly built rows read them.
	 */
	boolean isFirstViewClick=false,isSecondViewClick=false;
	/**
	 * Built in onCreate and checked in setContentView before any request is made.
	 */
	public ConnectionDetector cd;
	String uname;
	String hint;
	String Service_Id;
	private RecyclerView.Adapter mAdapter;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	private List<String> testList;
	private int position;
	SharedPreferences sharedpref;
	/**
	 * Number of sub rows selected through their row touch, counted across all parent rows;
	 * whichever parent badge is updated shows this total.
	 */
	public int count=0;
	boolean isFirstRate=false;
	private RecyclerView recyclerview;
	ScrollView scroll;
	JSONArray ja = new JSONArray();
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		cd=new ConnectionDetector(getActivity());
		// position indexes ZeroError_Properties.Tab_Service_Ids when the request starts.
		position = getArguments().getInt("position");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View root = inflater.inflate(R.layout.fragmnt_chat, container, false);
		
		// The offline snackbar in setContentView anchors on this view, so it must be found before
		// that call.
		scroll = (ScrollView) root.findViewById(R.id.scroll);
		
		return root;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		mContext = view.getContext();
		mLinearListView = (LinearLayout) view.findViewById(R.id.linear_ListView);
		// Runs after mContext and mLinearListView are set, since the task's onPostExecute uses
		// both.
		setContentView(position);
	}
	
	private void setContentView(int pos) 
	{
		// When offline, only a top snackbar is shown and no request is made, so the list stays
		// empty until the view is created again.
		if(!cd.isConnectingToInternet())
		{
			// LENGTH_INDEFINITE keeps the message up until it is dismissed; the empty listener
			// only serves to show the Ok action, and tapping an action dismisses the snackbar.
			Snackbar snack = Snackbar.make(scroll, "No internet connection", Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.RED).setAction("Ok", new OnClickListener()
					{

						@Override
						public void onClick(View v) 
						{
						}
				
					});
					 View view = snack.getView();
			         // Reads the snackbar view's layout params so its gravity can move it from the
			         // bottom to the top of its parent.
			         FrameLayout.LayoutParams params =(FrameLayout.LayoutParams)view.getLayoutParams();
			         params.gravity = Gravity.TOP;
			         // Margins are in pixels, so the 75 offset is not scaled by screen density.
			         params.setMargins(0, 75, 0, 0);
			         view.setLayoutParams(params);
			          
			         
			         snack.show();
		}
		else
		{
		// Shown before the task starts, so the user waits on the dialog while the request runs.
		progress = new ProgressDialog(mContext, R.style.MyTheme);
		// The dialog cannot be cancelled, and onPostExecute is the only place that dismisses it.
		progress.setCancelable(false);
		progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
		progress.show();
		// pos must be a valid index into Tab_Service_Ids. The id goes in through the constructor,
		// so execute is called with no params.
		new AsyncCallWS(ZeroError_Properties.Tab_Service_Ids.get(pos)).execute();
		}
	}
	@SuppressWarnings("unused")
	public JSONArray getAllRatecards(String id) {
		// id is appended as given, with no encoding, so it must already be a valid path segment.
		String URL = ZeroError_configSettings.Service_URL + "SelectRateCardByServiceID/"+id;

		JSONArray aboutHeader = new JSONArray();
		HttpClient client = new DefaultHttpClient();
		try {
			try 
			{
				HttpGet httpGet = new HttpGet(URL);
				HttpResponse response = client.execute(httpGet);
				if (response.getStatusLine().getStatusCode() == 200) {

					HttpEntity entity = response.getEntity();
					String str = EntityUtils.toString(entity);

					// Throws when the body is not a JSON array, for example a JSON object; the
					// catch then leaves aboutHeader empty.
					aboutHeader = new JSONArray(str);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return aboutHeader;
		} finally {
			
		}
	}
	
	@SuppressLint("NewApi")
	private class AsyncCallWS extends AsyncTask<String, Void, Void> 
	{
		/**
		 * Service id fixed at construction; params in doInBackground is empty because execute gets
		 * no arguments.
		 */
		String Serv;
		public AsyncCallWS(String serv)
		{
			Serv=serv;
		}
		/**
		 * Written by doInBackground on the worker thread and read by onPostExecute after it, on
		 * the main thread.
		 */
		JSONArray about=null;
		@Override
		protected void onPreExecute() 
		{
			
		}

		@Override
		protected Void doInBackground(String... params) 
		{
			// Gives the worker thread a Looper when it has none. Looper.prepare throws if the
			// thread already has one, hence the check.
			if (Looper.myLooper() == null)
	           {
	               Looper.prepare();
	           }
			// The request runs here because Android forbids network calls on the main thread,
			// where onPostExecute runs.
			about = getAllRatecards(Serv);
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Void... v) 
		{
			
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			// Dismissed before any row is built, so the dialog closes even if parsing below fails.
			if(progress.isShowing())
			{
				progress.dismiss();
			}
			
			// about is never null here because getAllRatecards always returns an array. An empty
			// array builds no rows.
			int length = about.length();
			// Any JSONException from getJSONObject or getString, such as a missing key, jumps to
			// the catch at the end. Parent rows already added stay, and the rest are not built.
			try
			{
				if(length>0)
				{
					// Sets drop duplicates and keep no order, so parent and sub rows appear in
					// hash order. Names that differ only in case stay separate keys, yet the
					// case-insensitive match below gives each one both groups' sub-services.
					HashSet<String>parnts = new HashSet<String>();
					HashSet<String>partsImages = new HashSet<String>();
					HashSet<String>subname = new HashSet<String>();
					HashMap<String,ArrayList<String>>services = new HashMap<String,ArrayList<String>>();
					
					for(int i=0;i<about.length();i++)
					{
						parnts.add(about.getJSONObject(i).getString("Service_Name"));
					}
					// service name and image joined by a separator, split again below
					for(int i=0;i<about.length();i++)
					{
						// A service listed with two different images yields two pairs and so two
						// parent rows.
						partsImages.add(about.getJSONObject(i).getString("Service_Name")+"<@@>"+about.getJSONObject(i).getString("Service_Image"));
					}
					
					// Example: the rows (AC, Repair, 1 unit, 250, id 7), (AC, Repair, 2 units,
					// 450, id 8) and (AC, Install, ...) give parnts {AC} and map AC to [Repair,
					// Install] in hash order. That builds one parent row with two sub rows, and
					// the Repair row holds two cards.
					Iterator its = parnts.iterator();
					while(its.hasNext())
					{
						String name = (String)its.next().toString();
						// subname is reused for each parent, so it is cleared; arr copies it so
						// the map keeps a list of its own.
						subname.clear();
						for(int i=0;i<about.length();i++)
						{
							if(name.equalsIgnoreCase(about.getJSONObject(i).getString("Service_Name")))
							{
								subname.add(about.getJSONObject(i).getString("SubService_Name"));
							}
						}
						Iterator im = subname.iterator();
						ArrayList<String> arr = new ArrayList<String>();
						while(im.hasNext())
						{
							arr.add(im.next().toString());
						}
						services.put(name, arr);
					}
					
					Iterator it = partsImages.iterator();
					
					while(it.hasNext())
					{
						// The limit -1 keeps a trailing empty Service_Image as nm[1]. A name
						// containing the separator splits wrongly.
						String[] nm = it.next().toString().split("<@@>", -1);
						// nm[0] is the key for the services lookup, so it must equal a name in
						// parnts exactly.
						String name = nm[0];
						// serid holds the Service_Image value.
						String serid = nm[1];
					
					          LayoutInflater inflater = (LayoutInflater) mContext.getSystemService
					            (Context.LAYOUT_INFLATER_SERVICE);
					          // Inflating with a null root drops the layout_ attributes of the
					          // layout's root view; the row gets default params when it is added.
					          View mLinearView = inflater.inflate(R.layout.service_details_parent,null);
					          TextView mProductName = (TextView)mLinearView.findViewById(R.id.textViewName);
					          final TextView txtcounnt = (TextView)mLinearView.findViewById(R.id.txtcounnt); 
					          // count is a fragment field, and the badge starts hidden while it is
					          // zero or below.
					          if(count<=0)
					          {
					        	  txtcounnt.setVisibility(View.GONE);
					          }
					          final RelativeLayout mLinearFirstArrow = (RelativeLayout)mLinearView.findViewById(R.id.linearFirst);
					          
					          // The row background comes from Images_Path_URL plus the
					          // Service_Image value, loaded on its own task.
					          new DownloadImageTask(mLinearFirstArrow).execute(ZeroError_configSettings.Images_Path_URL+serid);        	
					          
					          final ImageView mImageArrowFirst = (ImageView)mLinearView.findViewById(R.id.imageFirstArrow); 
							  final LinearLayout mLinearScrollSecond = (LinearLayout)mLinearView.findViewById(R.id.linear_scroll);
							  mProductName.setText(name);
							  
							// Every name in partsImages also went into parnts, so this lookup
							// never returns null.
							ArrayList<String>services_sub = services.get(name);
							
				            // Each name came from a row that also added its SubService_Name, so
				            // this list has at least one entry.
				            if(services_sub.size()>0)
				            {
				            	
				            	for(int subIndex=0;subIndex<services_sub.size();subIndex++)
				            	{
								 
								  LayoutInflater inflaterSub = (LayoutInflater) mContext.getSystemService
								          (Context.LAYOUT_INFLATER_SERVICE);
				                  View mLinearViewSub = inflaterSub.inflate(R.layout.service_detail_sub,null);
				                  final TextView SubName = (TextView)mLinearViewSub.findViewById(R.id.textname);
				                  RelativeLayout top = (RelativeLayout)mLinearViewSub.findViewById(R.id.top_layout); 
				                  final TextView SubRate = (TextView)mLinearViewSub.findViewById(R.id.subrate);
				                  final CheckBox chcbx = (CheckBox)mLinearViewSub.findViewById(R.id.chcbx);
				                  final LinearLayout mLinearScrollThird = (LinearLayout)mLinearViewSub.findViewById(R.id.linear_third);
				                  
				                  SubName.setText(services_sub.get(subIndex));
				                  // This row's own cards, and the index of the one it shows.
				                  final ArrayList<String>units = new ArrayList<String>();
				                  final ArrayList<String>rates = new ArrayList<String>();
				                  final ArrayList<String>ids = new ArrayList<String>();
				                  // A one-element array, because anonymous listeners can capture
				                  // only effectively final locals and must still change the index.
				                  final int[] counter = {0};
								// Collects, in array order, the cards whose Service_Name and
								// SubService_Name both match ignoring case. At least one row
								// matches, so rates.get(0) below exists.
								for(int rateIndex=0;rateIndex<about.length();rateIndex++)
								{
									
									if(name.equalsIgnoreCase(about.getJSONObject(rateIndex).getString("Service_Name"))&&services_sub.get(subIndex).equalsIgnoreCase(about.getJSONObject(rateIndex).getString("SubService_Name")))
									{
										units.add(about.getJSONObject(rateIndex).getString("RateCard_Name"));
										rates.add(about.getJSONObject(rateIndex).getString("RateCard_Amt"));
										ids.add(about.getJSONObject(rateIndex).getString("Pk_RateCard_ID"));
									}
								}
				                     
				                  // The row first shows its first card.
				                  // The amount gets ".00" appended, so "250" shows as
				                  // "250.00" after the currency prefix.
				                  SubRate.setText(getResources().getText(R.string.rs)+rates.get(0)+".00");
				                // isSecondViewClick is shared, so a new sub row starts expanded if
				                // the last toggle left it true.
				                if(!isSecondViewClick)
								{
									mLinearScrollThird.setVisibility(View.GONE);
									SubName.setTextColor(Color.BLACK);
								}
								else
								{
									mLinearScrollThird.setVisibility(View.VISIBLE);
									SubName.setTextColor(getResources().getColor(R.color.accent_material_light));
								}
				                // A tap on the checkbox adds or removes the shown card's id and
				                // shows or hides the card row. Unlike the row touch handler, it
				                // leaves count and the badge unchanged.
				                chcbx.setOnClickListener(new OnClickListener() 
				                {
									
									@Override
									public void onClick(View v) 
									{
										// Read at click time, so it is the card the arrows last
										// moved to.
										String id = ids.get(counter[0]);
										if(chcbx.isChecked())
										{
											isSecondViewClick=true;
											mLinearScrollThird.setVisibility(View.VISIBLE);
											ZeroError_Properties.Service_Ids.add(id);
											
											if(ZeroError_Properties.Service_Ids.contains(id))
											{
												Log.d("added", "after adding  >> "+id);
											}
											SubName.setTextColor(getResources().getColor(R.color.accent_material_light));
										}
										else
										{
											isSecondViewClick=false;
											SubName.setTextColor(Color.BLACK);
											mLinearScrollThird.setVisibility(View.GONE);
											
											// The id is removed only when present, so unchecking a
											// card that was never added changes nothing.
											if(ZeroError_Properties.Service_Ids.size()>0)
											{
												if(ZeroError_Properties.Service_Ids.contains(id))
												{
													boolean id1 = ZeroError_Properties.Service_Ids.remove(id);
													Log.d("removed", "id >> "+id+" "+id1);
													Log.d("removed", "length >> "+ZeroError_Properties.Service_Ids.size());
												}
												
											}
										}
									}
								});
				                // Runs for every touch event, not only a completed tap. Returning
				                // false lets the event continue to the view's own handling.
				                top.setOnTouchListener(new View.OnTouchListener() 
				                {
									
									@Override
									public boolean onTouch(View v, MotionEvent event) 
									{
										String id = ids.get(counter[0]);
										if(chcbx.isChecked())
										{
											// setChecked fires no OnClickListener, so the chcbx
											// click handler above does not also run for this
											// change.
											chcbx.setChecked(false);
										}
										else
										{
											chcbx.setChecked(true);
										}
										if(chcbx.isChecked())
										{
											isSecondViewClick=true;
											mLinearScrollThird.setVisibility(View.VISIBLE);
											SubName.setTextColor(getResources().getColor(R.color.accent_material_light));
											// count is fragment-wide, so the badge of this row's
											// parent shows the total across all parents.
											count++;
	                                		TextView m    = txtcounnt;
	                                		m.setText(""+count);
	                                		m.setVisibility(View.VISIBLE);
	                                		
	                                		ZeroError_Properties.Service_Ids.add(id);
	                                		if(ZeroError_Properties.Service_Ids.contains(id))
											{
												Log.d("added", "after adding  >> "+id);
											}
										}
										else
										{
											isSecondViewClick=false;
											SubName.setTextColor(Color.BLACK);
											mLinearScrollThird.setVisibility(View.GONE);
											
	                                		TextView m    = txtcounnt;
	                                		// Example: count 1 goes to 0, the first branch below
	                                		// sets the text "0", and the last check hides the
	                                		// badge.
	                                		count--;
	                                		if(ZeroError_Properties.Service_Ids.size()>0)
	    									{
	    										if(ZeroError_Properties.Service_Ids.contains(id))
	    										{
	    											boolean id1 = ZeroError_Properties.Service_Ids.remove(id);
	    											Log.d("removed", "id >> "+id+" "+id1);
	    											Log.d("removed", "length >> "+ZeroError_Properties.Service_Ids.size());
	    										}
	    										
	    									}
											// Together with the check below, the badge shows only
											// while count is above zero.
											if(count>=0)
	                                		{
	                                			m.setVisibility(View.VISIBLE);
	                                			m.setText(""+count);
	                                		}
	                                		else
	                                		{
	                                			m.setVisibility(View.GONE);
	                                		}
	                                	     	if(count<=0)
	    							          {
	    							        	  m.setVisibility(View.GONE);
	    							          }
										}
										return false;
									}
								});
								// The sub row goes into the parent's second level; the card row
								// built below goes into this sub row's third level.
								mLinearScrollSecond.addView(mLinearViewSub);
								
									LayoutInflater inflaterItem = (LayoutInflater) mContext.getSystemService
									          (Context.LAYOUT_INFLATER_SERVICE);
				                  View mLinearViewItem = inflaterItem.inflate(R.layout.service_detail_item,null);
				                  final TextView ProductName = (TextView)mLinearViewItem.findViewById(R.id.textname);
				                  ImageView left = (ImageView)mLinearViewItem.findViewById(R.id.imageleft);
				                  ImageView right = (ImageView)mLinearViewItem.findViewById(R.id.imageright);
				                  
				                  // counter[0] is 0 here, so the card row starts on the first
				                  // card, matching SubRate.
				                  ProductName.setText(units.get(counter[0]));
				                  left.setOnClickListener(new OnClickListener() 
				                  {
									
									@Override
									public void onClick(View v) 
									{
										
										// Left arrow drops the current rate card id from
										// Service_Ids, steps counter back and adds the new id. It
										// stops at index 0.
										if(counter[0]>0)
										{
											if(ZeroError_Properties.Service_Ids.size()>0)
											{
												if(ZeroError_Properties.Service_Ids.contains(ids.get(counter[0])))
												{
													boolean id = ZeroError_Properties.Service_Ids.remove(ids.get(counter[0]));
													Log.d("removed", "id >> "+ids.get(counter[0])+" "+id);
													Log.d("removed", "length >> "+ZeroError_Properties.Service_Ids.size());
												}
												
											}
											// The old id is removed before the index moves, since
											// afterwards ids.get(counter[0]) names the new card.
											counter[0]--;
											
											ZeroError_Properties.Service_Ids.add(ids.get(counter[0]));
											if(ZeroError_Properties.Service_Ids.contains(ids.get(counter[0])))
											{
												Log.d("added", "after adding  >> "+ids.get(counter[0]));
											}
											Log.d("added", "after adding leftlength >> "+ZeroError_Properties.Service_Ids.size());
											
											ProductName.setText(units.get(counter[0]));
											SubRate.setText(getResources().getText(R.string.rs)+rates.get(counter[0])+".00");
										}
										
									}
								});
				                  
				                  right.setOnClickListener(new OnClickListener() 
				                  {
									
									@Override
									public void onClick(View v) 
									{
										// Stops at the last card: with two cards at index 1, 1+1<2
										// is false and nothing changes.
										if(counter[0]+1<units.size())
										{
											if(ZeroError_Properties.Service_Ids.size()>0)
											{
												if(ZeroError_Properties.Service_Ids.contains(ids.get(counter[0])))
												{
													boolean id = ZeroError_Properties.Service_Ids.remove(ids.get(counter[0]));
													Log.d("removed", "id >> "+ids.get(counter[0])+" "+id);
													Log.d("removed", "length >> "+ZeroError_Properties.Service_Ids.size());
												}
											}
											
											counter[0]++;
											ProductName.setText(units.get(counter[0]));
											ZeroError_Properties.Service_Ids.add(ids.get(counter[0]));
											
											if(ZeroError_Properties.Service_Ids.contains(ids.get(counter[0])))
											{
												Log.d("added", "after adding  >> "+ids.get(counter[0]));
											}
											Log.d("added", "after adding right length >> "+ZeroError_Properties.Service_Ids.size());
											
											SubRate.setText(getResources().getText(R.string.rs)+rates.get(counter[0])+".00");
										}
					                  }
				                  });
								mLinearScrollThird.addView(mLinearViewItem);
								
								
				            }
				            	 
				          }
				            // isFirstViewClick is shared, so a new parent row starts expanded if
				            // the last toggle left it true.
				            if(!isFirstViewClick)
							{
								mLinearScrollSecond.setVisibility(View.GONE);
								mImageArrowFirst.setBackgroundResource(R.drawable.ic_expandable_plus);
							}
							else
							{
								mLinearScrollSecond.setVisibility(View.VISIBLE);
								mImageArrowFirst.setBackgroundResource(R.drawable.ic_expandable_minus);
							}
						// Flips the shared flag, then this parent's arrow icon and second level
						// follow it.
						mLinearFirstArrow.setOnTouchListener(new View.OnTouchListener() 
						{
							
							@Override
							public boolean onTouch(View v, MotionEvent event) 
							{
								if(!isFirstViewClick)
								{
									isFirstViewClick=true;
									mImageArrowFirst.setBackgroundResource(R.drawable.ic_expandable_minus);
									mLinearScrollSecond.setVisibility(View.VISIBLE);
								}
								else
								{
									isFirstViewClick=false;
									mImageArrowFirst.setBackgroundResource(R.drawable.ic_expandable_plus);
									mLinearScrollSecond.setVisibility(View.GONE);
								}
								return false;
							}
						});
						
						mLinearListView.addView(mLinearView);
					}
					
					
				}
			}catch(Exception e){e.printStackTrace();}
			
			
		}
	}
	/**
	 * Loads one image URL and sets it as a row background. On any error it uses no_image_avail
	 * instead.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> 
	{

		@SuppressWarnings("unused")
		ImageView bmImage;
		/**
		 * Row whose background is replaced when the download finishes.
		 */
		RelativeLayout rel;
		public DownloadImageTask(RelativeLayout rel) 
		{
			this.rel=rel;
		}
		
		@Override
		protected Bitmap doInBackground(String... urls) {
			if (Looper.myLooper() == null)
	           {
	               Looper.prepare();
	           }
			// Only the first URL is used, so each task loads one image.
			String urldisplay = urls[0];
			Bitmap icon;
			try {
				// Any failure to open or read the URL, such as an HTTP error or a malformed URL,
				// falls back to the bundled no_image_avail drawable.
				InputStream in = new URL(urldisplay).openStream();
				icon = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e("Error", String.valueOf(e.getMessage()));
				// Reads resources through the fragment's mContext from the worker thread.
				icon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.no_image_avail);
				e.printStackTrace();
			}
			return icon;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Bitmap result) {
			// The one-argument BitmapDrawable constructor is deprecated, hence the suppression. It
			// runs on the main thread, where the view may be changed.
			Drawable dr = new BitmapDrawable(result);
			rel.setBackground(dr);
		}
	}
}

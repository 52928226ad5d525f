/*
 * Binds each service to a grid tile: the name is set at once, and the image loads off the UI
 * thread through DownloadImageTask, which falls back to a placeholder. A tap with connectivity
 * shows a progress dialog held in the shared progress field. Store services open directly. Any
 * other service runs AsyncCallWS_user, which fetches sub-services with getServices and both
 * dismisses the dialog and picks the next screen. The selection reaches later screens through
 * static fields on ZeroError_Properties, not through intent extras alone.
 */
package com.valbevan.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utilities.services_pojo;
import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.utils.ZeroError_configSettings;
import com.valbevan.zeroerror.R;
import com.valbevan.zeroerror.SelectServiceTabs;
import com.valbevan.zeroerror.SelectServices;
import com.valbevan.zeroerror.ZeroStoreAll;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/**
 * Shows each service as a grid tile. A tap records the chosen service in shared static fields on
 * ZeroError_Properties. It then opens ZeroStoreAll when the name contains "STORE", else
 * SelectServices or the tab screen, as the service's sub-services say.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {
    ArrayList<services_pojo> mItems;
    Context mContext;
	FrameLayout root;
	ConnectionDetector cd;
	SharedPreferences sharedPref;
	String userId="";
	/**
	 * Created on each online tap and dismissed either right after the store launch or in
	 * AsyncCallWS_user.onPostExecute; a new tap replaces the reference.
	 */
	ProgressDialog progress;
	
    public HomeAdapter(Context context, ArrayList<services_pojo> items, FrameLayout fl) {
        this.mItems = items;
        this.mContext = context;
        this.root=fl;
        cd = new ConnectionDetector(context);
        sharedPref = context.getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE);
        // getString with a null default leaves userId null when no "userId" key is stored.
        userId=sharedPref.getString("userId", null);
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_item_test,viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        
        viewHolder.tvspecies.setText(mItems.get(i).getService_name());
        mItems.get(i).getService_name();
        // Resets the tile to the loading drawable so a recycled holder does not keep showing the
        // previous item's bitmap while the new download runs.
        viewHolder.imgThumbnail.setImageResource(R.drawable.loading_newone);
        
        	 try {
      	// The URL is the configured image base path with the item's image name appended directly,
      	// so the base must end with its own separator.
      	new DownloadImageTask(viewHolder.imgThumbnail)
             .execute(ZeroError_configSettings.Images_Path_URL +mItems.get(i).getService_imagename());
        	 } catch(Exception e1) {
        		 Log.d("Error:",e1.getMessage());
        	 }

        // The listener captures the bind-time position i and indexes mItems with it on click.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The static selection is written before the connectivity check, so it changes
            	// even when the tap goes no further.
            	ZeroError_Properties.Sel_Service_Id = mItems.get(i).getService_id();
            	ZeroError_Properties.Sel_Service_Name = mItems.get(i).getService_name();
            	if(!cd.isConnectingToInternet()) {
            		// Indefinite duration keeps the message until the user taps "Ok"; the empty
            		// action still dismisses it, since Snackbar closes itself after its action
            		// runs.
            		Snackbar snack = Snackbar.make(root, "No internet connection", Snackbar.LENGTH_INDEFINITE)
            				.setActionTextColor(Color.RED)
            				.setAction("Ok", new View.OnClickListener() {
            		            @Override
            		            public void onClick(View view) {
            		            	
            		            }
            		        });
            		View view = snack.getView();
            		// Assumes the snackbar's parent gives it FrameLayout.LayoutParams; TOP gravity
            		// plus a 75-pixel top margin moves it from the bottom edge to near the top.
            		FrameLayout.LayoutParams params =(FrameLayout.LayoutParams)view.getLayoutParams();
            		params.gravity = Gravity.TOP;
            		params.setMargins(0, 75, 0, 0);
            		view.setLayoutParams(params);
            		snack.show();
            	} else {
		        	progress = new ProgressDialog(mContext,R.style.MyTheme);
		    		// Cancelable but not on outside touch, so only the back key cancels, and the
		    		// cancel listener below finishes the whole hosting activity, which requires
		    		// mContext to be an Activity.
		    		progress.setCancelable(true);
		    		progress.setCanceledOnTouchOutside(false);
		    		progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
		    		progress.show();
		    		progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
		                @Override
		                public void onCancel(DialogInterface dialog) {
		                    ((Activity) mContext).finish();
		                }
		            });	

		        	String temp = mItems.get(i).getService_name();

		        	Log.e("temp", temp);
		        	Log.e("uppercase "	, temp.toUpperCase());
		        	
		        // Case-insensitive substring match, e.g. "Online Store" becomes "ONLINE STORE" and
		        // takes this branch.
		        if(temp.toUpperCase().contains("STORE")) {
		        	Log.e("in store", temp);
		        	Intent imn = new Intent(mContext, ZeroStoreAll.class);
		            imn.putExtra("service_id", mItems.get(i).getService_id());
		            // Sel_Cart_Service_Id is only set on the store path.
		            ZeroError_Properties.Sel_Cart_Service_Id=mItems.get(i).getService_id();
		            mContext.startActivity(imn);
		            // No background work runs on this path, so the dialog is closed as soon as the
		            // activity is launched.
		            if(progress.isShowing()) {
       				    progress.dismiss();
		            }
		        } else {
		            // The sub-services decide between SelectServices and the tabs screen.
		            new AsyncCallWS_user(mItems.get(i).getService_id()).execute();
		        }
            } 
        }
        });
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
         public ImageView imgThumbnail;
         public TextView tvspecies;

         public ViewHolder(View itemView) {
             super(itemView);
             imgThumbnail = (ImageView)itemView.findViewById(R.id.img_thumbnail);
             tvspecies = (TextView)itemView.findViewById(R.id.tv_species);
         }
     }
    
    
    /**
     * Runs a blocking HTTP GET with the id appended to the sub-service endpoint, so it must run
     * off the main thread. It returns the parsed array on status 200 and an empty array on any
     * other status or any exception, including a body that is not a JSON array, so callers cannot
     * tell failure from no sub-services.
     */
    public JSONArray getServices(String userId) {
		String URL=ZeroError_configSettings.Service_URL+"SelectSubServicesByFK_ParentServiceID/"+userId;
		
		JSONArray categories =new JSONArray();
		
				HttpClient client = new DefaultHttpClient();
			try{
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
     * Fetches sub-services in the background, then on the UI thread closes the dialog and chooses
     * SelectServices, the tab screen, or a "not found" message.
     */
    private class AsyncCallWS_user extends AsyncTask<String, Void, Void> {
		JSONArray cats=null;
		/**
		 * Holds the service id handed in by the click handler; it is also passed on as the
		 * "service_id" extra.
		 */
		String userId;
		public AsyncCallWS_user(String uid) {
			this.userId=uid;
		}
		@Override
		protected Void doInBackground(String... params) {
	    	// Prepares a Looper on the worker thread only when it has none.
	    	if (Looper.myLooper() == null)
	    		  Looper.prepare();
			cats=getServices(userId);
			return null;
		}

		
		
		@Override
		protected void onPostExecute(Void result) {
			if(progress.isShowing()) {
  				progress.dismiss();
			}

			// Also reached when the request fails, because getServices returns an empty array
			// then.
			if(cats.length()==0) {
				Snackbar snackbar = Snackbar.make(root, "No subservices found", Snackbar.LENGTH_SHORT)
						.setActionTextColor(Color.RED)
						.setAction("Ok", new View.OnClickListener() {
				            @Override
				            public void onClick(View view) {
				            	
				            }
				        });
				snackbar.show();
			} else {
				try {
					// Only the first entry's Service_IsTab decides: "0" opens SelectServices with
					// the id and the static name, any other value opens the tab screen.
					if(cats.getJSONObject(0).getString("Service_IsTab").equals("0")) {
						Intent imn = new Intent(mContext, SelectServices.class);
						imn.putExtra("service_id", userId);
						imn.putExtra("service_name", ZeroError_Properties.Sel_Service_Name);
						mContext.startActivity(imn);
					} else {
						// Fresh lists replace those from an earlier tap; both are filled at the
						// same index i, so each id stays paired with its name for
						// SelectServiceTabs.
						ZeroError_Properties.Tab_Service_Ids= new ArrayList<String>();
						ZeroError_Properties.Tab_Service_Names= new ArrayList<String>();	
						for(int i=0;i<cats.length();i++) {
							ZeroError_Properties.Tab_Service_Ids.add(cats.getJSONObject(i).getString("Fk_ServiceID"));
							ZeroError_Properties.Tab_Service_Names.add(cats.getJSONObject(i).getString("Service_Name"));
						}
						Intent imn = new Intent(mContext, SelectServiceTabs.class);
						mContext.startActivity(imn);
					}
				} catch(Exception e) {
					Log.d("Error", ":"+e.getMessage());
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
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	    ImageView bmImage;

	    public DownloadImageTask(ImageView bmImage) {
	        this.bmImage = bmImage;
	    }

	    protected Bitmap doInBackground(String... urls) {
	    	if (Looper.myLooper() == null)
	    		  Looper.prepare();
	        String urldisplay = urls[0];
	        Bitmap mIcon11 = null;
	        try {
	            // BitmapFactory.decodeStream returns null for data it cannot decode, and that null
	            // is later set on the view, clearing it.
	            InputStream in = new java.net.URL(urldisplay).openStream();
	            mIcon11 = BitmapFactory.decodeStream(in);
	        } catch (Exception e) {
	        	Log.e("Error", String.valueOf(e.getMessage()));
	        	// fall back to a placeholder image when the download fails
	        	mIcon11 = BitmapFactory.decodeResource(mContext .getResources(), R.drawable.no_image_here);
	            e.printStackTrace();
	        }
	        return mIcon11;
	    }

	    protected void onPostExecute(Bitmap result) {
	        // Runs on the UI thread, so the ImageView may be touched here.
	        bmImage.setImageBitmap(result);
	    }
	}

}

/*
 * Binds cart orders to rows showing id, date, product name and amount, plus a fixed delivery
 * message. The cancel area opens an indefinite confirmation snackbar. Its "Delete" action shows a
 * non-cancelable progress dialog and runs delCartAsnc. That task calls delCart off the UI thread,
 * then either restarts MyOrderCart to reload the list or shows an error snackbar. The progress
 * field is shared between the Delete action, which creates it, and onPostExecute, which dismisses
 * it.
 */
package com.valbevan.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevan.utilities.MyOrders_Pojo;
import com.valbevan.utils.ZeroError_configSettings;
import com.valbevan.zeroerror.MyOrderCart;
import com.valbevan.zeroerror.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MyorderAdapterCart extends RecyclerView.Adapter<MyorderAdapterCart.ViewHolder> {

/**
 * Static: each construction overwrites it, so all instances use the latest context.
 */
public static  Context mContext;
    List<MyOrders_Pojo> mItems = new ArrayList<MyOrders_Pojo>();
    RelativeLayout rootLayout;
/**
 * Null until the first "Delete" action, which is why onPostExecute checks it.
 */
ProgressDialog progress;

    public MyorderAdapterCart(Context context,  ArrayList<MyOrders_Pojo> items, RelativeLayout root) {
        mContext = context;
        this.mItems = items;
        this.rootLayout=root;
        
    }
    
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView order;
        public TextView place;
        public TextView pname;
        public TextView tamt;
        public TextView desc;
        public TextView cancel;
        public RelativeLayout cancelview;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            order=(TextView) itemLayoutView.findViewById(R.id.textView8);
            place=(TextView) itemLayoutView.findViewById(R.id.textView9);
            desc=(TextView) itemLayoutView.findViewById(R.id.desc);
            cancelview=(RelativeLayout)itemLayoutView.findViewById(R.id.cancelview);
            cancel=(TextView)itemLayoutView.findViewById(R.id.cancel);
            pname=(TextView) itemLayoutView.findViewById(R.id.textView10);
            tamt=(TextView) itemLayoutView.findViewById(R.id.textView11);
           }
    }

    @Override
    public MyorderAdapterCart.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_order_txt_cart, null);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyorderAdapterCart.ViewHolder viewHolder, final int position) {
    	viewHolder.order.setText(mItems.get(position).getOrderId());
    	viewHolder.place.setText(mItems.get(position).getPlacedOn());
    	// Fixed text, the same for every row.
    	viewHolder.desc.setText("Your order will be delivered within 2 to 3 days");
    	viewHolder.pname.setText(mItems.get(position).getPname());
    	viewHolder.tamt.setText(mContext.getResources().getString(R.string.rs)+" "+mItems.get(position).getTamt());
    	
    	viewHolder.cancelview.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	              // Stays up until the user taps "Delete" or the snackbar body; tapping the body
	              // dismisses it without deleting.
	              Snackbar snackbar = Snackbar.make(rootLayout, "Sure to cancel ?", Snackbar.LENGTH_INDEFINITE)
	            		  .setAction("Delete", new View.OnClickListener() {
	            			  public void onClick(View view) {
	            				    progress = new ProgressDialog(mContext,R.style.MyTheme);
	            					// Not cancelable, so the dialog closes only in
	            					// delCartAsnc.onPostExecute.
	            					progress.setCancelable(false);
	            					progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
	            					progress.show();
	            					 new delCartAsnc(mItems.get(position).getOrderId()).execute();
	            			  }
	            		  });
	            		snackbar.setActionTextColor(Color.RED);
	            		snackbar.getView().setOnClickListener(new View.OnClickListener() {
	            		    public void onClick(View v) {
	            		        snackbar.dismiss();
	            		    }
	            		});
	            		snackbar.show();
	            }
	          });
    	
    	
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }    
    /**
     * Blocking GET against the delete endpoint with the order id appended; it returns the raw body
     * on status 200, and "" on any other status or on an exception.
     */
    public String delCart(String proId) {
		String URL=ZeroError_configSettings.Service_URL+"DeleteStoreDetails/"+proId;
		
		String aboutHeader="";
			HttpClient client = new DefaultHttpClient();
			try{
				HttpGet get = new HttpGet(URL);
				HttpResponse responseGet = client.execute(get);
				if (responseGet.getStatusLine().getStatusCode() == 200) {
							HttpEntity e = responseGet.getEntity();
							String str = EntityUtils.toString(e);
							aboutHeader=str;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return aboutHeader;
	}
    private class delCartAsnc extends AsyncTask<String, Void, Void> {
    	/**
    	 * about stays null until doInBackground stores the response body.
    	 */
    	String about=null,proId="";
    	public delCartAsnc(String proId) {
    		this.proId=proId;
    	}
		@Override
		protected Void doInBackground(String... params) {
	    	// Prepares a Looper on the worker thread only when it has none.
	    	if (Looper.myLooper() == null)
	    		  Looper.prepare();
			about=delCart(proId);
			return null;
		}

		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected void onPostExecute(Void result) {
			if(progress != null && progress.isShowing()) {
				progress.dismiss();
			}
			// Calling equalsIgnoreCase on the literal tolerates a null result; "true" in any case
			// counts as success, and any other body, "" included, shows the error snackbar.
			if("true".equalsIgnoreCase(about)) {
				// Relaunching MyOrderCart and finishing this activity reloads the list from the
				// server rather than removing the row locally; the finish cast requires an
				// Activity context.
				Intent i = new Intent(mContext,MyOrderCart.class);
				mContext.startActivity(i);
				((Activity)mContext).finish();
			} else {
				// Indefinite, so the message stays until its action or its body is tapped.
				Snackbar snackbar = Snackbar.make(rootLayout, "Server down try later..", Snackbar.LENGTH_INDEFINITE)
	            		  .setAction("ok", new View.OnClickListener() {
	            			  public void onClick(View view) {

	            			  }
	            		  });
	            		snackbar.setActionTextColor(Color.RED);
	            		snackbar.getView().setOnClickListener(new View.OnClickListener() {
	            		    public void onClick(View v) {
	            		        snackbar.dismiss();
	            		    }
	            		});
	            		snackbar.show();
			}
			
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}
}

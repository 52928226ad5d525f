/*
 * Binds order records to rows showing id, date, name and amount, along with a visit message.
 * Tapping a row's cancel area starts CancelAppointment with the order id, using request code 100,
 * so the hosting activity's onActivityResult gets the outcome. The context is static, so each
 * adapter uses the one from whichever adapter was built last.
 */
package com.valbevan.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevan.utilities.MyOrders_Pojo;
import com.valbevan.zeroerror.CancelAppointment;
import com.valbevan.zeroerror.R;

import java.util.ArrayList;
import java.util.List;

public class MyorderAdapter extends RecyclerView.Adapter<MyorderAdapter.ViewHolder> {

/**
 * Static: every construction overwrites it, and all instances share the most recent context.
 */
public static  Context mContext;
    List<MyOrders_Pojo> mItems = new ArrayList<MyOrders_Pojo>();

    public MyorderAdapter(Context context,  ArrayList<MyOrders_Pojo> items) {
        mContext = context;
        this.mItems = items;
        
    }
    
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView order;
        public TextView place;
        public TextView sType;
        public TextView tamt;
        public TextView desc;
        public TextView cancel;
        public RelativeLayout cancelview;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            order=(TextView) itemLayoutView.findViewById(R.id.textView8);
            place=(TextView) itemLayoutView.findViewById(R.id.textView9);
            sType=(TextView) itemLayoutView.findViewById(R.id.textView10);
            tamt=(TextView) itemLayoutView.findViewById(R.id.textView11);
            desc=(TextView) itemLayoutView.findViewById(R.id.desc);
            cancelview=(RelativeLayout)itemLayoutView.findViewById(R.id.cancelview);
            cancel=(TextView)itemLayoutView.findViewById(R.id.cancel);
            
           }
    }

    @Override
    public MyorderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout params declared on the item's root are not
        // applied.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_order_txt, null);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyorderAdapter.ViewHolder viewHolder, final int position) {
    	viewHolder.order.setText(mItems.get(position).getOrderId());
    	viewHolder.place.setText(mItems.get(position).getPlacedOn());
    	viewHolder.sType.setText(mItems.get(position).getPname());
    	// The amount is prefixed with the currency string resource and a space.
    	viewHolder.tamt.setText(mContext.getResources().getString(R.string.rs)+" "+mItems.get(position).getTamt());
    	// With time T and date D this reads "...between T,D", with no space after the comma.
    	viewHolder.desc.setText("Our expert will visit you  between "+mItems.get(position).getPlacedTime()+","+mItems.get(position).getPlacedOn());
    	
    	viewHolder.cancelview.setOnClickListener(new View.OnClickListener() {
	           public void onClick(View v) {
	              // The cast requires an Activity context, and 100 is the request code the caller
	              // must match.
	              Intent intent = new Intent(mContext, CancelAppointment.class);
	              intent.putExtra("Order_Id",mItems.get(position).getOrderId());
	              ((Activity) mContext).startActivityForResult(intent, 100);
	            }
	          });
    	
    	
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    } 
}

/*
 * Binds each MyOrders_Pojo to a row of four text views, filled from getOrderId, getPlacedOn,
 * getPname and getTamt. All rows share one layout and one view type. Each bind reads its values
 * straight from mItems at the bound position, so the row count always equals the list size.
 */
package com.valbevan.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevan.utilities.MyOrders_Pojo;
import com.valbevan.zeroerror.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists delivered store orders, as MyorderAdapterCart lists the pending ones, without a cancel.
 */
public class MyorderAdapterHistory extends RecyclerView.Adapter<MyorderAdapterHistory.ViewHolder> {
    Context mContext;
    List<MyOrders_Pojo> mItems;
    RelativeLayout rootLayout;

    public MyorderAdapterHistory(Context context, ArrayList<MyOrders_Pojo> items, RelativeLayout root) {
        mContext = context;
        mItems = items;
        rootLayout = root;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView order;
        public TextView place;
        public TextView pname;
        public TextView tamt;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            // The four fields map to textView8 through textView11 in order: order, place, pname,
            // tamt.
            order = (TextView) itemLayoutView.findViewById(R.id.textView8);
            place = (TextView) itemLayoutView.findViewById(R.id.textView9);
            pname = (TextView) itemLayoutView.findViewById(R.id.textView10);
            tamt = (TextView) itemLayoutView.findViewById(R.id.textView11);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so that layout params come from it.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_order_txt_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.order.setText(mItems.get(position).getOrderId());
        viewHolder.place.setText(mItems.get(position).getPlacedOn());
        viewHolder.pname.setText(mItems.get(position).getPname());
        // The amount follows the rs string and one space, e.g. a getTamt of "250" shows as the rs
        // text, a space, then "250".
        viewHolder.tamt.setText(mContext.getResources().getString(R.string.rs) + " " + mItems.get(position).getTamt());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}

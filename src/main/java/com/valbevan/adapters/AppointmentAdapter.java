/*
 * Binds appointment orders to cards that show the order id, placement date, name and amount, each
 * card with reschedule and cancel buttons. Both buttons first check connectivity through the
 * shared ConnectionDetector. When offline, a Snackbar is pinned to the top of rootlayout; when
 * online, the matching activity is started for a result with the order id. The Context must be an
 * Activity, because those starts go through startActivityForResult.
 */
package com.valbevan.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utilities.MyOrders_Pojo;
import com.valbevan.zeroerror.CancelAppointment;
import com.valbevan.zeroerror.R;
import com.valbevan.zeroerror.ReScheduleOrder;

import java.util.ArrayList;
import java.util.List;

public class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The constructor replaces this default with the caller's list object itself, and getItemCount
     * reads its size.
     */
    List<MyOrders_Pojo> mItems = new ArrayList<>();
    ConnectionDetector cd;

    /**
     * Looks up the card's views once: orderId from textView8, placedon from textView9, sType from
     * textView10, tamt from textView11, plus the two action buttons.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView orderId;
        public TextView placedon;
        public TextView sType;
        public TextView tamt;
        public TextView reschedule;
        public TextView cancel;


        public ViewHolder(View itemView) {
            super(itemView);
            orderId = (TextView) itemView.findViewById(R.id.textView8);
            placedon = (TextView) itemView.findViewById(R.id.textView9);
            sType = (TextView) itemView.findViewById(R.id.textView10);
            tamt = (TextView) itemView.findViewById(R.id.textView11);
            reschedule=(TextView)itemView.findViewById(R.id.btnreschedule);
            cancel=(TextView)itemView.findViewById(R.id.btncancel);
        }
    }
    /**
     * View that the offline Snackbars attach to.
     */
    RelativeLayout rootlayout;
    public AppointmentAdapter(Context ctx, List<MyOrders_Pojo> ads,RelativeLayout rootlayout) {
        mContext = ctx;
        mItems = ads;
        this.rootlayout=rootlayout;
        cd=new ConnectionDetector(ctx);
    }

    @Override
    public AppointmentAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.appointment_card, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AppointmentAdapter.ViewHolder viewHolder, final int position) {
        // The listeners capture this item, so a click acts on the order that was bound when the
        // row was last bound.
        final MyOrders_Pojo nature = mItems.get(position);
        viewHolder.orderId.setText(nature.getOrderId());
        viewHolder.placedon.setText(nature.getPlacedOn());
        viewHolder.sType.setText(nature.getPname());
        // The amount is prefixed with the string resource rs and a space; for example, a tamt of
        // "500" shows as that string followed by " 500".
        viewHolder.tamt.setText(mContext.getResources().getString(R.string.rs)+" "+nature.getTamt());
        viewHolder.reschedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, the screen is not opened. The warning stays until its Ok action
                // dismisses it, and its layout params are cast to FrameLayout.LayoutParams to move
                // it to the top with a 75-pixel top margin.
                if(!cd.isConnectingToInternet()) {
                    Snackbar snack=Snackbar.make(rootlayout,"No internet connection",Snackbar.LENGTH_INDEFINITE)
                            .setActionTextColor(Color.RED)
                            .setAction("Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                    View vv=snack.getView();
                    FrameLayout.LayoutParams params =(FrameLayout.LayoutParams)vv.getLayoutParams();
                    params.gravity = Gravity.TOP;
                    params.setMargins(0,75,0,0);
                    vv.setLayoutParams(params);
                    snack.show();
                }
                else {
                    // ReScheduleOrder receives the order id under "Order_Id", and its result comes
                    // back to the hosting activity with request code 100.
                    Intent inten = new Intent(mContext, ReScheduleOrder.class);
                    inten.putExtra("Order_Id", nature.getOrderId());
                    ((Activity) mContext).startActivityForResult(inten, 100);
                }
            }
        });

        viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same connectivity check and top-pinned warning as the reschedule button.
                if(!cd.isConnectingToInternet()) {
                    Snackbar snack=Snackbar.make(rootlayout,"No internet connection",Snackbar.LENGTH_INDEFINITE)
                            .setActionTextColor(Color.RED)
                            .setAction("Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                    View vv=snack.getView();
                    FrameLayout.LayoutParams params =(FrameLayout.LayoutParams)vv.getLayoutParams();
                    params.gravity = Gravity.TOP;
                    params.setMargins(0,75,0,0);
                    vv.setLayoutParams(params);
                    snack.show();
                }
                else
                {
                    // CancelAppointment gets the same "Order_Id" extra and the same request code
                    // 100 as the reschedule screen.
                    Intent intent = new Intent(mContext, CancelAppointment.class);
                    intent.putExtra("Order_Id", nature.getOrderId());
                    ((Activity) mContext).startActivityForResult(intent, 100);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}

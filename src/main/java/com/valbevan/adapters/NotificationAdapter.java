/*
 * Binds each NotifyPojo's getText to the notifyText view of a notification_row, one message per
 * row and a single view type.
 */
package com.valbevan.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbevan.zeroerror.R;

import java.util.ArrayList;

import sh.com.adoptor.NotifyPojo;

/**
 * One row per message of the notification screen.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    Context mContext;
    ArrayList<NotifyPojo> mItems;

    public NotificationAdapter(Context context, ArrayList<NotifyPojo> items) {
        mContext = context;
        mItems = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.notifyText);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context rather than the parent's; the parent only
        // supplies layout params, and the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.notification_row, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rebinding a recycled holder overwrites its text, so no earlier message stays visible.
        holder.text.setText(mItems.get(position).getText());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}

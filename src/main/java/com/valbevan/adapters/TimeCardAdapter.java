/*
 * Lists time strings as radio rows, with at most one checked. mSelectedItem holds the checked
 * position, and each tap copies that row's text into the static ZeroError_Properties.Sel_time,
 * where other code reads the chosen time. The constructor clears Sel_time so a new list starts
 * with no leftover choice.
 */
package com.valbevan.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.zeroerror.R;

import java.util.ArrayList;

/**
 * Single-choice list of time slots for the chosen date. The checked slot is the chosen time,
 * Sel_time; a new list starts with none chosen.
 */
public class TimeCardAdapter extends RecyclerView.Adapter<TimeCardAdapter.ViewHolder> {
    private Context mContext;
    ArrayList<String> mItems;
    /**
     * -1 matches no row, so nothing is checked until the first tap.
     */
    public int mSelectedItem = -1;

    public TimeCardAdapter(Context context, ArrayList<String> items) {
        mContext = context;
        mItems = items;
        ZeroError_Properties.Sel_time = "";
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.date_view_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.mText.setText(mItems.get(i));
        viewHolder.mRadio.setChecked(i == mSelectedItem);
        // The chosen row is checked and blue, every other row unchecked and black, which also
        // resets recycled holders.
        viewHolder.mText.setTextColor(i == mSelectedItem ? Color.BLUE : Color.BLACK);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public RadioButton mRadio;
        public TextView mText;

        public ViewHolder(View itemView) {
            super(itemView);
            mText = (TextView) itemView.findViewById(R.id.text);
            mRadio = (RadioButton) itemView.findViewById(R.id.radio);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: tapping row 2 sets mSelectedItem to 2 and Sel_time to
                    // mItems.get(2).
                    mSelectedItem = getAdapterPosition();
                    ZeroError_Properties.Sel_time = mItems.get(mSelectedItem);
                    // Every row is rebound so the previously checked one clears; only the row at
                    // mSelectedItem stays checked.
                    notifyItemRangeChanged(0, mItems.size());
                }
            };
            itemView.setOnClickListener(clickListener);
            // The radio gets the same listener because it would otherwise take its own tap without
            // updating the selection.
            mRadio.setOnClickListener(clickListener);
        }
    }
}

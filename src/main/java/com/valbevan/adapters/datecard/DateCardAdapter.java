package com.valbevan.adapters.datecard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.valbevan.adapters.TimeCardAdapter;
import com.valbevan.utilities.MyOffers_Pojo;

import java.util.List;

/**
 * The date cards: one per day of the chosen month, each showing its day number. Choosing one is
 * handled by RadioAdapter.
 */
public class DateCardAdapter extends RadioAdapter {

    public DateCardAdapter(Context context, List<MyOffers_Pojo> items, RecyclerView mRecyclerViewtime, TimeCardAdapter mAdaptertime) {
        super(context, items, mRecyclerViewtime, mAdaptertime);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        super.onBindViewHolder(viewHolder, i);
        viewHolder.mText.setText(mItems.get(i).getCoupencode());
    }
}

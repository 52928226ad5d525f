package com.valbevan.adapters.reschedule.addcard;

import android.content.Context;

import com.valbevan.utilities.Address_pojo;

import java.util.List;

/**
 * The saved-address cards: name and address of each. Choosing one is handled by RadioAdapter.
 */
public class AddCardAdapter extends RadioAdapter {

    public AddCardAdapter(Context context, List<Address_pojo> mItems, int pos) {
        super(context, mItems, pos);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.mText.setText(mItems.get(position).getAdd_Name() + "\n" + mItems.get(position).getAdd_Content());
    }
}

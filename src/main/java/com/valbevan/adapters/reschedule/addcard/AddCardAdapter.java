/*
 * Turns the JSON address list into Address_pojo cards and shows each card's name above its
 * address; the superclass keeps track of which card is chosen.
 */
package com.valbevan.adapters.reschedule.addcard;

import android.content.Context;

import com.valbevan.utilities.Address_pojo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved-address cards: name and address of each. Choosing one is handled by RadioAdapter.
 */
public class AddCardAdapter extends RadioAdapter {

    public AddCardAdapter(Context context, List<Address_pojo> mItems, int pos) {
        super(context, mItems, pos);
    }

    /**
     * The cards of the saved addresses as SelectAddressByEmail sends them, the first one chosen.
     */
    public static AddCardAdapter fromAddresses(Context context, JSONArray cats) {
        ArrayList<Address_pojo> items = new ArrayList<Address_pojo>();
        // Missing keys give empty strings through optString. Example: Address_Address "A",
        // Address_Location "L" and Address_Pincode "P" give the content "A,L", a line break, then
        // "P".
        for (int i = 0; i < cats.length(); i++) {
            JSONObject obj = cats.optJSONObject(i);
            Address_pojo ta = new Address_pojo();
            ta.setAdd_id(obj.optString("Address_ID"));
            ta.setAdd_Name(obj.optString("Address_Name"));
            ta.setAdd_Content(obj.optString("Address_Address") + "," + obj.optString("Address_Location") + "\n"
                    + obj.optString("Address_Pincode"));
            items.add(ta);
        }
        return new AddCardAdapter(context, items, 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The superclass bind runs first, so any text it puts on mText is replaced by the name, a
        // line break and the content.
        super.onBindViewHolder(holder, position);
        holder.mText.setText(mItems.get(position).getAdd_Name() + "\n" + mItems.get(position).getAdd_Content());
    }
}

/*
 * Lists MyOffers_Pojo coupon codes as rows the user can select and deselect. Selected positions
 * are kept in a SparseBooleanArray. Each bind colours the text from that array, blue if selected
 * and black if not, so reused holders show the right state. The bind sets a click listener on the
 * item view that flips the row's entry and recolours it, replacing the holder's own empty listener
 * on that view. The inner layout has a separate listener that flips the entry for the holder's
 * position at tap time.
 */
package com.valbevan.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevan.utilities.MyOffers_Pojo;
import com.valbevan.zeroerror.R;

import java.util.ArrayList;
import java.util.List;

public class DateCardAdapter extends RecyclerView.Adapter<DateCardAdapter.ViewHolder> {
    List<MyOffers_Pojo> mItems = new ArrayList<MyOffers_Pojo>();
        private Context mContext;
    /**
     * Only selected positions are stored as true; deselecting deletes the key, so size() equals
     * the number selected.
     */
    private SparseBooleanArray selectedItems;

    public DateCardAdapter(Context ctx, List<MyOffers_Pojo> ads){
        mContext=ctx;
        mItems=ads;
        // Initial capacity matches the number of rows; the array still grows if needed.
        selectedItems = new SparseBooleanArray(ads.size());
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater=LayoutInflater.from(viewGroup.getContext());
        final View v=layoutInflater.inflate(R.layout.date_card,viewGroup,false);
        final ViewHolder viewHolder=new ViewHolder(v);
        viewHolder.clearselection(v);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        MyOffers_Pojo nature=mItems.get(position);
        final int pos=position;
        final TextView tv=viewHolder.textdate;
        viewHolder.textdate.setText(nature.getCoupencode());
        // Colour comes from the array rather than the holder, since a holder may last have shown a
        // different row.
        tv.setTextColor(selectedItems.get(pos, false) ? Color.BLUE : Color.BLACK);

        final RelativeLayout  itemView1 = (RelativeLayout)viewHolder.itemView;
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips this row: a selected row is removed from the array and turns black, any
                // other row is added and turns blue.
                if(selectedItems.get(pos,false)){
                    selectedItems.delete(pos);
                    Log.d("relative", "in true<<<<<<<<<<<<<");
                    tv.setTextColor(Color.BLACK);
                }
                else {
                    selectedItems.put(pos,true);
                    Log.d("relative", "in false>>>>>>>>>");
                    tv.setTextColor(Color.BLUE);
                }
                // Rebinds the row, which reads the colour back from the array.
                notifyItemChanged(pos);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView textdate;
        public RelativeLayout relative;

        public ViewHolder(View itemView) {
            super(itemView);
            textdate=(TextView)itemView.findViewById(R.id.textdate);
            relative=(RelativeLayout) itemView.findViewById(R.id.realate);

            // Uses getPosition at tap time rather than a position captured at bind.
            relative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(selectedItems.get(getPosition(),false)){
                        selectedItems.delete(getPosition());
                        textdate.setTextColor(Color.BLACK);
                    }
                    else {
                        selectedItems.put(getPosition(),true);
                        textdate.setTextColor(Color.BLUE);
                    }
                }
            });
            // The item view's listener is this holder's empty onClick until onBindViewHolder sets
            // its own listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
        /**
         * If the holder's current position is selected, drops that entry and paints the text
         * black.
         */
        public void clearselection(View views){
            final TextView textdate1=(TextView)views.findViewById(R.id.textdate);
            if(selectedItems.get(getPosition(),false)){
                selectedItems.delete(getPosition());
            textdate1.setTextColor(Color.BLACK);
        }
        }
    }
    }

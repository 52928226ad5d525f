/*
 * Shows date options as a single-choice radio list and, when a date is selected, rebuilds the time
 * slots shown in a second RecyclerView. A click stores the row position in mSelectedItem and
 * rebinds every row. Binding the selected row writes its date into ZeroError_Properties.Sel_date,
 * computes slots in set_Timecard from that date and the current clock, and installs a new slot
 * adapter. Sel_mon and Sel_year come from the same shared properties and must already be set for
 * the same-day check to work.
 */
package com.valbevan.adapters.datecard;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valbevan.adapters.TimeCardAdapter;
import com.valbevan.utilities.MyOffers_Pojo;
import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.zeroerror.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.ViewHolder> {
    private Context mContext;
     public List<MyOffers_Pojo> mItems;
    /**
     * -1 means nothing is chosen, so no radio is checked and no slots are built until the first
     * click.
     */
    public int mSelectedItem = -1;
    ArrayList<String> mTimeItems;
    TimeCardAdapter mAdaptertime;
    private RecyclerView mRecyclerViewtime;

    public RadioAdapter(Context context, List<MyOffers_Pojo> items, RecyclerView mRecyclerViewtime,TimeCardAdapter mAdaptertime) {
        mContext = context;
        mItems = items;
        this.mRecyclerViewtime=mRecyclerViewtime;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.date_view_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.mRadio.setChecked(i == mSelectedItem);
        MyOffers_Pojo pojo = mItems.get(i);
         // Slot rebuilding happens inside bind, so it repeats whenever the selected row is
         // rebound, for example when it scrolls back into view.
         if(i == mSelectedItem){
             mRecyclerViewtime.setEnabled(true);
             // The value is later parsed with Integer.parseInt, so it must be a plain day number;
             // for example "07" parses to 7.
             ZeroError_Properties.Sel_date=mItems.get(i).getCoupencode();
             Log.e("date",ZeroError_Properties.Sel_date);
             set_Timecard();
             mAdaptertime=new TimeCardAdapter(mContext,mTimeItems);
             // The adapter shown is com.valbevan.adapters.timecard.TimeCardAdapter. mAdaptertime is a
             // different class from com.valbevan.adapters.
             mRecyclerViewtime.setAdapter(new com.valbevan.adapters.timecard.TimeCardAdapter(mContext,mTimeItems));
             mAdaptertime.notifyDataSetChanged();

             viewHolder.mText.setTextColor(Color.BLUE);
            }
            else
             viewHolder.mText.setTextColor(Color.BLACK);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        public RadioButton mRadio;
        public TextView mText;


        public ViewHolder(View inflate) {
            super(inflate);
            mText = (TextView) inflate.findViewById(R.id.text);
            mRadio = (RadioButton) inflate.findViewById(R.id.radio);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can return NO_POSITION (-1) while the layout is changing,
                    // and the click then clears the selection.
                    mSelectedItem = getAdapterPosition();
                    // Rebinds every row so the previously checked radio is unchecked and its text
                    // returns to black.
                    notifyItemRangeChanged(0, mItems.size());

                }
            };
            itemView.setOnClickListener(clickListener);
            mRadio.setOnClickListener(clickListener);

        }
    }
     /**
      * Fills mTimeItems with slot labels. Today's day of month is compared with Sel_date, and
      * today's month/year is compared with Sel_mon/Sel_year, which must follow the MM and yyyy
      * patterns for the strings to match.
      */
     public void set_Timecard() {

         try {
             SimpleDateFormat sdf=new SimpleDateFormat("HH");
             String currentDateandTime = sdf.format(new Date());
             SimpleDateFormat sdfDate=new SimpleDateFormat("dd");
             String currentDate = sdfDate.format(new Date());
             String datepp= ZeroError_Properties.Sel_date;
             // HH gives the hour of the day from 0 to 23.
             int hour=Integer.parseInt(currentDateandTime);
             int date=Integer.parseInt(currentDate);
             // A non-numeric Sel_date throws NumberFormatException before mTimeItems is reset; the
             // exception is caught, leaving the list from the previous call.
             int dateappp=Integer.parseInt(datepp);
             Log.e("hour",currentDateandTime+"  "+hour);
             Log.e("Appdate",datepp);
             Log.e("datecurr",currentDate);
             mTimeItems=new ArrayList<>();

             // When the chosen day is today, slots already past are dropped.
             if(date==dateappp && new SimpleDateFormat("MM/yyyy").format(new Date()).equals(ZeroError_Properties.Sel_mon + "/" + ZeroError_Properties.Sel_year)) {
                 Log.e("if","if");
                 // For today only, later slots are kept based on the current hour. For example,
                 // hour 9 takes the next branch and yields five afternoon slots, while hour 16 or
                 // later matches no branch and leaves the list empty.
                 if (hour <= 8) {
                     mTimeItems.add("9:00AM - 10:00AM");
                     mTimeItems.add("10:00AM - 11:00AM");
                     mTimeItems.add("11:00AM - 12:00PM");
                     mTimeItems.add("2:00PM - 3:00PM");
                     mTimeItems.add("3:00PM - 4:00PM");
                     mTimeItems.add("4:00PM - 5:00PM");
                     mTimeItems.add("5:00PM - 6:00PM");
                     mTimeItems.add("6:00PM - 7:00PM");

                 } else if (hour > 8 && hour <= 10) {
                     mTimeItems.add("2:00PM - 3:00PM");
                     mTimeItems.add("3:00PM - 4:00PM");
                     mTimeItems.add("4:00PM - 5:00PM");
                     mTimeItems.add("5:00PM - 6:00PM");
                     mTimeItems.add("6:00PM - 7:00PM");

                 } else if (hour > 10 && hour <= 11) {
                     mTimeItems.add("4:00PM - 5:00PM");
                     mTimeItems.add("5:00PM - 6:00PM");
                     mTimeItems.add("6:00PM - 7:00PM");
                 } else if (hour > 11 && hour <= 12) {
                     mTimeItems.add("4:00PM - 5:00PM");
                     mTimeItems.add("5:00PM - 6:00PM");
                     mTimeItems.add("6:00PM - 7:00PM");
                 } else if (hour > 12 && hour <= 13) {
                     mTimeItems.add("5:00PM - 6:00PM");
                     mTimeItems.add("6:00PM - 7:00PM");
                 } else if (hour > 13 && hour <= 14) {
                     mTimeItems.add("5:00PM - 6:00PM");
                     mTimeItems.add("6:00PM - 7:00PM");
                 } else if (hour > 14 && hour <= 15) {
                     mTimeItems.add("6:00PM - 7:00PM");
                 }
             }
             else{
                 // Any other day, or today in a different month or year, gets all eight slots.
                 mTimeItems.add("9:00AM - 10:00AM");
                 mTimeItems.add("10:00AM - 11:00AM");
                 mTimeItems.add("11:00AM - 12:00PM");
                 mTimeItems.add("2:00PM - 3:00PM");
                 mTimeItems.add("3:00PM - 4:00PM");
                 mTimeItems.add("4:00PM - 5:00PM");
                 mTimeItems.add("5:00PM - 6:00PM");
                 mTimeItems.add("6:00PM - 7:00PM");
             }

         } catch (Exception e) {
             e.printStackTrace();
         }

    }
}

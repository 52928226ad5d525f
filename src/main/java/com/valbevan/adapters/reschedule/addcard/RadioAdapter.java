/*
 * Shows a list of addresses as a single-choice list in a RecyclerView. Tapping a row or its radio
 * button records that row's adapter position and rebinds every row, so only the chosen row stays
 * checked. Binding the chosen row writes its id and content into static fields of
 * ZeroError_Properties, so those fields change only when that row is bound.
 */
package com.valbevan.adapters.reschedule.addcard;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.valbevan.utilities.Address_pojo;
import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.zeroerror.R;

import java.util.List;

public abstract class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.ViewHolder> {


    private int id;
    private Context mContext;
    public List<Address_pojo> mItems;

    /**
     * -1 matches no position, so no row is checked, but the constructor always replaces it with
     * pos.
     */
    public int mSelectedItem = -1;

    public RadioAdapter(Context context, List<Address_pojo> mItems, int pos) {
        mContext = context;
        this.mItems = mItems;
        mSelectedItem = pos;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mRadio.setChecked(position == mSelectedItem);
        // With pos 2, the globals are set once row 2 is bound and again after any later tap that
        // rebinds it.
        if (position == mSelectedItem)
        {
            ZeroError_Properties.Sel_Add_Id = mItems.get(position).getAdd_id();
            ZeroError_Properties.Sel_Add = mItems.get(position).getAdd_Content();
            holder.mText.setTextColor(Color.CYAN);
        }
        else
            holder.mText.setTextColor(Color.BLACK);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.card_address, parent, false);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mText;
        public RadioButton mRadio;

        public ViewHolder(final View itemView) {
            super(itemView);

            mText = (TextView) itemView.findViewById(R.id.text);
            mRadio = (RadioButton) itemView.findViewById(R.id.radio);
            View.OnClickListener l = new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition can return -1 while the layout is changing, which leaves
                    // no row selected.
                    mSelectedItem = getAdapterPosition();

                    // Rebinding all rows, not just the tapped one, is what clears the check on the
                    // previously selected row.
                    notifyItemRangeChanged(0, mItems.size());
                }
            };
            // The row and its radio button share one listener, so tapping either selects the same
            // position.
            itemView.setOnClickListener(l);
            mRadio.setOnClickListener(l);

        }

    }
}

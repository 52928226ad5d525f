/*
 * Shows a flat list of header and child rows, where a header's children are the CHILD rows that
 * directly follow it in data. onBindViewHolder fills each row. For headers only, it also sets the
 * plus or minus icon and a click handler. That handler moves the following children out of data
 * into the header's invisibleChildren, or back again, then notifies the adapter of the removed or
 * inserted range. data is the one list that both binding and clicking read and change.
 */
package com.valbevan.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevan.zeroerror.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of header rows (type 0) and child rows (type 1). A header whose invisibleChildren list is
 * set is closed; tapping it puts those children in the list after it, and tapping it again takes
 * them out into invisibleChildren.
 */
public class ExpandableListAdapterMenu extends RecyclerView.Adapter<ExpandableListAdapterMenu.ViewHolder> {
    public static final int HEADER = 0;
    public static final int CHILD = 1;

    /**
     * Changed in place by header clicks; getItemCount and getItemViewType read it directly, so
     * they always see the current open or closed state.
     */
    private List<Item> data;

    public ExpandableListAdapterMenu(List<Item> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout = type == HEADER ? R.layout.expandable_header : R.layout.expandable_child;
        return new ViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final Item item = data.get(position);
        if (item.type == CHILD) {
            holder.text.setText(item.text);
            return;
        }
        holder.text.setText(item.text);
        // A null invisibleChildren means the header is open, so it shows minus; a set list means
        // closed and shows plus.
        holder.arrow.setBackgroundResource(item.invisibleChildren == null
                ? R.drawable.ic_expandable_minus : R.drawable.ic_expandable_plus);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up at click time because the bound position goes stale
                // once rows above it are inserted or removed.
                int pos = data.indexOf(item);
                if (item.invisibleChildren == null) {
                    item.invisibleChildren = new ArrayList<Item>();
                    // Collects rows until the next non-child row or the end. Example: with data
                    // [H, a, b, H2], tapping H at 0 moves a and b out, leaving [H, H2], and
                    // notifies the removal of 2 rows starting at 1.
                    while (pos + 1 < data.size() && data.get(pos + 1).type == CHILD) {
                        item.invisibleChildren.add(data.remove(pos + 1));
                    }
                    notifyItemRangeRemoved(pos + 1, item.invisibleChildren.size());
                } else {
                    data.addAll(pos + 1, item.invisibleChildren);
                    notifyItemRangeInserted(pos + 1, item.invisibleChildren.size());
                    // Cleared only after its size has been read for the insert notice.
                    item.invisibleChildren = null;
                }
                // Rebinds the header so its icon flips.
                notifyItemChanged(pos);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).type;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public ImageView arrow;

        public ViewHolder(View itemView) {
            super(itemView);
            // findViewById also matches the view itself, so a row whose root has the id childText
            // uses that root as its text; otherwise headerText is looked up. arrow is only used
            // for header rows.
            text = (TextView) itemView.findViewById(itemView.getId() == R.id.childText ? R.id.childText : R.id.headerText);
            arrow = (ImageView) itemView.findViewById(R.id.headerArrow);
        }
    }

    public static class Item {
        public int type;
        public String text;
        public List<Item> invisibleChildren;

        public Item(int type, String text) {
            this.type = type;
            this.text = text;
        }
    }
}

/*
 * Builds one offer_card per MyOffers_Pojo and wires its know-more link. The link checks
 * connectivity through the shared ConnectionDetector at tap time. Offline, it shows a snackbar
 * anchored on rootlayout and moved to the top. Online, it starts KnowMore with the offer id as an
 * extra. Each bind replaces the link's previous listener, so a recycled card always acts on the
 * offer it currently shows.
 */
package com.valbevan.adapters;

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
import com.valbevan.utilities.MyOffers_Pojo;
import com.valbevan.zeroerror.KnowMore;
import com.valbevan.zeroerror.R;

import java.util.ArrayList;

/**
 * The offer cards of one service: name, coupon code and days left. "Know more" opens KnowMore
 * with the offer's id; rootlayout anchors the offline snackbar.
 */
public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.ViewHolder> {
    private Context mContext;
    ArrayList<MyOffers_Pojo> mItems;
    RelativeLayout rootlayout;
    ConnectionDetector cd;

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView desc;
        public TextView coupencode;
        public TextView expires;
        public TextView knowmore;

        public ViewHolder(View itemView) {
            super(itemView);
            desc = (TextView) itemView.findViewById(R.id.offerName);
            coupencode = (TextView) itemView.findViewById(R.id.offerCode);
            expires = (TextView) itemView.findViewById(R.id.offerExpires);
            knowmore = (TextView) itemView.findViewById(R.id.knowMore);
        }
    }

    public OffersAdapter(Context ctx, ArrayList<MyOffers_Pojo> ads, RelativeLayout rootlayout) {
        mContext = ctx;
        mItems = ads;
        this.rootlayout = rootlayout;
        // One detector serves every card's tap.
        cd = new ConnectionDetector(ctx);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.offer_card, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Captured as final so the click listener refers to this row's offer, not to whatever
        // position the holder shows later.
        final MyOffers_Pojo offer = mItems.get(position);
        viewHolder.desc.setText(offer.getDesc());
        viewHolder.coupencode.setText(offer.getCoupencode());
        viewHolder.expires.setText(offer.getExpires());
        viewHolder.knowmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked when tapped, not when bound, so a card bound while online still warns if
                // the connection has dropped since.
                if (!cd.isConnectingToInternet()) {
                    // LENGTH_INDEFINITE keeps the bar up until its action is tapped; the empty Ok
                    // listener exists only to show the button, since tapping a Snackbar action
                    // dismisses it.
                    Snackbar snack = Snackbar.make(rootlayout, "No internet connection", Snackbar.LENGTH_INDEFINITE)
                            .setActionTextColor(Color.RED)
                            .setAction("Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                    View vv = snack.getView();
                    // The cast assumes the snackbar view carries FrameLayout params; gravity TOP
                    // with a 75 px top margin moves it from the bottom edge to near the top.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vv.getLayoutParams();
                    params.gravity = Gravity.TOP;
                    params.setMargins(0, 75, 0, 0);
                    vv.setLayoutParams(params);
                    snack.show();
                } else {
                    Intent intent = new Intent(mContext, KnowMore.class);
                    // The id travels under the key "offer_id".
                    intent.putExtra("offer_id", offer.getOffer_id());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}

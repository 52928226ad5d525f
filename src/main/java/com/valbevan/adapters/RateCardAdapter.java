/*
 * Shows a grid tile per services_pojo with its name and an image loaded over the network, and
 * opens RateCardDetails for the tapped service. Binding sets a placeholder and starts a
 * DownloadImageTask, which later writes the bitmap into that tile's ImageView on the main thread.
 * Taps check connectivity first. Offline, an indefinite snackbar is pinned near the top of root.
 * Online, the service id is passed on as an extra.
 */
package com.valbevan.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utilities.services_pojo;
import com.valbevan.utils.ZeroError_configSettings;
import com.valbevan.zeroerror.R;
import com.valbevan.zeroerror.RateCardDetails;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The rate-card grid: one tile per service, like the home grid. A tap opens that service's rate
 * cards in RateCardDetails.
 */
public class RateCardAdapter extends RecyclerView.Adapter<RateCardAdapter.ViewHolder> {
    ArrayList<services_pojo> mItems;
    Context mContext;
    RelativeLayout root;
    ConnectionDetector cd;

    public RateCardAdapter(Context context, ArrayList<services_pojo> items, RelativeLayout rootlayout) {
        this.mItems = items;
        this.mContext = context;
        this.root = rootlayout;
        cd = new ConnectionDetector(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_item_test, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int i) {
        viewHolder.tvspecies.setText(mItems.get(i).getService_name());
        // The placeholder goes in first so a recycled tile does not keep showing its previous
        // image while the download runs.
        viewHolder.imgThumbnail.setImageResource(R.drawable.loading_newone);
        // A new task starts on every bind; the URL is Images_Path_URL with getService_imagename
        // appended directly, with no separator added here.
        new DownloadImageTask(viewHolder.imgThumbnail)
                .execute(ZeroError_configSettings.Images_Path_URL + mItems.get(i).getService_imagename());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is tested when tapped, so the same tile can warn now and open
                // later.
                if (!cd.isConnectingToInternet()) {
                    // The empty Ok listener only gives the bar a button; tapping a Snackbar action
                    // dismisses it, and LENGTH_INDEFINITE otherwise keeps it on screen.
                    Snackbar snack = Snackbar.make(root, "No internet connection", Snackbar.LENGTH_INDEFINITE)
                            .setActionTextColor(Color.RED)
                            .setAction("Ok", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            });
                    View view = snack.getView();
                    // The cast requires FrameLayout params on the snackbar view; TOP gravity and a
                    // 75 px top margin move the bar from the bottom to near the top.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                    params.gravity = Gravity.TOP;
                    params.setMargins(0, 75, 0, 0);
                    view.setLayoutParams(params);
                    snack.show();
                } else {
                    Intent intent = new Intent(mContext, RateCardDetails.class);
                    // i is final so the listener reads the item at the position bound when the
                    // listener was set.
                    intent.putExtra("service_id", mItems.get(i).getService_id());
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgThumbnail;
        public TextView tvspecies;

        public ViewHolder(View itemView) {
            super(itemView);
            imgThumbnail = (ImageView) itemView.findViewById(R.id.img_thumbnail);
            tvspecies = (TextView) itemView.findViewById(R.id.tv_species);
        }
    }

    /**
     * Downloads one tile image, or falls back to the no-image picture.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Runs on a background thread, keeping the network read off the main thread; only urls[0]
         * is used.
         */
        protected Bitmap doInBackground(String... urls) {
            try {
                InputStream in = new java.net.URL(urls[0]).openStream();
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", "" + e.getMessage());
                return BitmapFactory.decodeResource(mContext.getResources(), R.drawable.no_image_here);
            }
        }

        protected void onPostExecute(Bitmap result) {
            // Runs on the main thread, where views may be changed; a null result clears the image.
            bmImage.setImageBitmap(result);
        }
    }
}

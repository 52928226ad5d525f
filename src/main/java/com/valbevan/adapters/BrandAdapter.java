/*
 * Shows a list of brands as cards in a RecyclerView, each card carrying a name and an image
 * fetched over HTTP, and opens ZeroStore for the brand that is tapped. The constructor stores the
 * caller's list and reads the user id from the app's private preferences. onCreateViewHolder
 * inflates brand_item_card, and onBindViewHolder fills in the name, shows a loading drawable and
 * starts a DownloadImageTask that swaps in the fetched bitmap on the main thread. The context
 * passed in must be an Activity, because a tap starts ZeroStore with startActivityForResult.
 */
package com.valbevan.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevan.utilities.Brand_Pojo;
import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.utils.ZeroError_configSettings;
import com.valbevan.zeroerror.R;
import com.valbevan.zeroerror.ZeroStore;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BrandAdapter extends RecyclerView.Adapter<BrandAdapter.ViewHolder> {

    /**
     * The constructor assigns the caller's list here, so the adapter and the caller share one list
     * object.
     */
    List<Brand_Pojo> mItems = new ArrayList<>();
    TextView cart_count;
    MenuItem m;
    Menu mnu;
    private Context mContext;
    RelativeLayout rootlayout;
    ConnectionDetector cd;
    /**
     * parent_id is forwarded unchanged to ZeroStore on every tap, and userId is null when no
     * "userId" key is stored in the preferences.
     */
    String userId = "", parent_id;
    SharedPreferences sharedPref;

    public BrandAdapter(Context ctx, List<Brand_Pojo> ads, RelativeLayout rootlayout, String parent_id) {
        mContext = ctx;
        mItems = ads;
        this.rootlayout = rootlayout;
        this.parent_id = parent_id;
        cd = new ConnectionDetector(ctx);

        sharedPref = mContext.getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE);
        userId = sharedPref.getString("userId", null);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.brand_item_card, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        final Brand_Pojo nature = mItems.get(i);

        viewHolder.textView.setText(nature.getbName());
        // The placeholder is set before the download starts, so a recycled view does not keep
        // showing the previous item's bitmap while the new one loads.
        viewHolder.imageView9.setImageResource(R.drawable.loading_newone);

        try {

            // The image URL is the configured product image path with the item's image name
            // appended, for example base path + "x.png".
            new DownloadImageTask(viewHolder.imageView9)
                    .execute(ZeroError_configSettings.Images_Product_Path_URL + nature.getImage());

        } catch (Exception e1) {

            Log.d("Error:", e1.getMessage());
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                viewHolder.textView.setTextColor(mContext.getResources().getColor(R.color.accent_color));

                Log.e("brand", "");
                // Request code 100 identifies this launch in the hosting Activity's
                // onActivityResult, and the cast fails with ClassCastException if the context is
                // not an Activity.
                Intent in = new Intent(mContext, ZeroStore.class);
                // The item is looked up by the position captured at bind time, not at click time.
                in.putExtra("brand_id", mItems.get(i).getBrand_id());
                in.putExtra("parent_id", parent_id);
                ((Activity) mContext).startActivityForResult(in, 100);

            }
        });

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;
        public ImageView imageView9;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
            imageView9 = (ImageView) itemView.findViewById(R.id.imageView9);
        }
    }

    /**
     * Fetches one bitmap off the main thread and hands it to the given ImageView in onPostExecute.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {

            // Gives the worker thread a Looper if it has none yet.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            String urldisplay = urls[0];

            Bitmap mIcon11 = null;
            try {

                InputStream in = new java.net.URL(urldisplay).openStream();

                mIcon11 = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                // Any failure, such as a bad URL or a network error, falls back to the
                // no_image_here drawable. If decodeStream returns null without throwing, null is
                // posted and the view is left without an image.
                mIcon11 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.no_image_here);
                e.printStackTrace();

            }
            return mIcon11;

        }

        @Override
        protected void onPostExecute(Bitmap result) {

            // Runs on the main thread, so touching the view here is allowed.
            bmImage.setImageBitmap(result);
        }
    }
}

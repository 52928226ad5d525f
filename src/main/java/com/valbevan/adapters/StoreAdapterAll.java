/*
 * Binds a list of Cart_Pojo products to RecyclerView cards, downloads each card's image off the
 * main thread, and on a tap asks the server for the tapped product's brands to decide which screen
 * opens next. A tap stores the item id in the shared parent_id field, shows a cancelable progress
 * dialog and runs AsyncCallWSbrand. That task's background call, getbrands, reads parent_id; its
 * onPostExecute then starts SelectBrand when brands come back, ZeroStore with brand "0" when the
 * list is empty, or a snackbar otherwise, and dismisses the dialog. A second task, getCartAsnc,
 * fetches the user's cart through getCart and rewrites the shared ZeroError_Properties.cart_items
 * list and the cart badge.
 */
package com.valbevan.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.valbevan.utilities.Cart_Pojo;
import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.utils.ZeroError_configSettings;
import com.valbevan.zeroerror.R;
import com.valbevan.zeroerror.SelectBrand;
import com.valbevan.zeroerror.ZeroStore;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class StoreAdapterAll extends RecyclerView.Adapter<StoreAdapterAll.ViewHolder> {
    List<Cart_Pojo> mItems = new ArrayList<>();
    String userId = "";
    ArrayList<Brand_Pojo> brandList;
    RelativeLayout rootlayout;
    Menu mnu;
    TextView cart_count;
    /**
     * Written by each row click and read later by getbrands on the worker thread and by
     * onPostExecute, so both see whatever id the most recent tap stored.
     */
    String parent_id;
    /**
     * A new dialog is created per tap and dismissed at the end of AsyncCallWSbrand.onPostExecute.
     */
    ProgressDialog progress;
    ConnectionDetector cd;
    MenuItem m;
    SharedPreferences sharedPref;
    private Context mContext;

    /**
     * ctx is later cast to Activity, so it must be one. mnus must contain R.id.badgecart,
     * otherwise findItem returns null and setVisible throws here.
     */
    public StoreAdapterAll(Context ctx, List<Cart_Pojo> ads, RelativeLayout lay, Menu mnus, TextView tt) {
        mContext = ctx;
        mItems = ads;
        rootlayout = lay;
        mnu = mnus;
        cart_count = tt;
        cd = new ConnectionDetector(ctx);
        m = mnu.findItem(R.id.badgecart);
        m.setVisible(false);

        sharedPref = mContext.getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE);
        // Null when nothing is stored; TextUtils.isEmpty treats null as empty, so the badge block
        // is skipped for a user who is not logged in.
        userId = sharedPref.getString("userId", null);
        if (!TextUtils.isEmpty(userId)) {
            // With a cached cart the count text is filled in, but both the menu item and the text
            // stay hidden; in this class only getCartAsnc makes them visible.
            if (ZeroError_Properties.cart_items.size() > 0) {
                m.setVisible(false);
                Log.e("without click", " " + ZeroError_Properties.cart_items.size());
                cart_count.setVisibility(View.GONE);
                cart_count.setText(String.valueOf(ZeroError_Properties.cart_items.size()));
            }

        }

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cart_item_card_all, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {

        final Cart_Pojo nature = mItems.get(i);
        viewHolder.textView.setText(nature.getTitle());

        // The placeholder stays until this bind's download task delivers a bitmap.
        viewHolder.imageView9.setImageResource(R.drawable.loading_newone);

        try {
            // The request URL is the configured image base path followed directly by the item's
            // image name.
            new DownloadImageTask(viewHolder.imageView9).execute(ZeroError_configSettings.Images_Product_Path_URL + nature.getImage());
        } catch (Exception e1) {
            Log.d("Error:", e1.getMessage());
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewHolder.textView.setTextColor(mContext.getResources().getColor(R.color.accent_color));

                // Uses the position captured when the row was bound.
                parent_id = mItems.get(i).getItem_id();
                progress = new ProgressDialog(mContext, R.style.MyTheme);
                progress.setCancelable(true);
                progress.setCanceledOnTouchOutside(false);
                progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                progress.show();
                // Cancelling the dialog, for example with the back key, finishes the whole
                // Activity; the running brand task is not cancelled.
                progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        ((Activity) mContext).finish();
                    }
                });


                new AsyncCallWSbrand().execute();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Caches the title and image views, which are looked up once per inflated card.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;             //item_title
        public ImageView imageView9;         //item_image


        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.textView);
            imageView9 = (ImageView) itemView.findViewById(R.id.imageView9);

        }
    }

    /**
     * Blocking GET on SelectCartByUserID/<userId>, so it must run off the main thread. A non-200
     * status or any exception returns an empty array, never null; for example, a 500 response
     * yields [].
     */
    public JSONArray getCart(String userId) {
        String URL = ZeroError_configSettings.Service_URL + "SelectCartByUserID/" + userId;


        HttpResponse httpResponse;
        JSONArray aboutHeader = new JSONArray();
        // Download entire JSON response as a string
        /*
            * Step 1. create a new HttpClient
        */
        HttpClient httpClient = new DefaultHttpClient();
        try {

                /*
                * Step 2. Build the GET request
                */
            HttpGet vssget = new HttpGet(URL);


                /*
                * Step 3. Execute the command and get response
                */
            httpResponse = httpClient.execute(vssget);


                /*
                * Step 4 Read the json data from stream
                */
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity httpentity = httpResponse.getEntity();
                String responseBody = EntityUtils.toString(httpentity);

                // The body must be a JSON array; an object body throws JSONException, which is
                // caught and leaves the empty array.
                aboutHeader = new JSONArray(responseBody);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aboutHeader;

    }

    /**
     * Uses the parent_id field set by the row click. Unlike getCart, a non-200 status, a network
     * error or unparsable JSON yields null.
     */
    public JSONArray getbrands() {
        // Before any tap parent_id is null, and string concatenation then puts the text "null" at
        // the end of the path.
        String URL = ZeroError_configSettings.Service_URL + "SelectProductBrandBYByMainProduct/" + parent_id;


        HttpResponse httpResponse;
        JSONArray aboutData = null;
        // Download entire JSON response as a string
        /*
            * Step 1. create a new HttpClient
        */
        HttpClient httpClient = new DefaultHttpClient();
        try {

                /*
                * Step 2. Build the GET request
                */
            HttpGet vssget = new HttpGet(URL);


                /*
                * Step 3. Execute the command and get response
                */
            httpResponse = httpClient.execute(vssget);


                /*
                * Step 4 Read the json data from stream
                */
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity httpentity = httpResponse.getEntity();
                String responseBody = EntityUtils.toString(httpentity);

                aboutData = new JSONArray(responseBody);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("return", String.valueOf(aboutData));
        return aboutData;
    }

    /**
     * One instance runs per tap. The brand array passes from doInBackground to onPostExecute
     * through the aboutDataBind field rather than through the AsyncTask result type.
     */
    private class AsyncCallWSbrand extends AsyncTask<String, Void, Void> {

        JSONArray aboutDataBind = null;


        protected Void doInBackground(String... params) {
            // Looper.prepare throws if the thread already has a Looper, so it is called only on a
            // pool thread that lacks one.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            aboutDataBind = getbrands();
            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Void result) {

            // Three outcomes: a non-empty array opens SelectBrand; an empty array opens ZeroStore;
            // null (non-200, network error, bad JSON) shows the snackbar. String.valueOf(null) is
            // "null", so the next test matches only a real empty array.
            if (aboutDataBind != null && aboutDataBind.length() > 0) {
                try {
                    Log.e("in", "[]");

                    Intent in = new Intent(mContext, SelectBrand.class);
                    // Both branches use request code 100, so the result of either screen returns
                    // to the hosting Activity.
                    in.putExtra("parent_id", parent_id);
                    ((Activity) mContext).startActivityForResult(in, 100);


                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (String.valueOf(aboutDataBind).equalsIgnoreCase("[]")) {

                Intent in = new Intent(mContext, ZeroStore.class);
                in.putExtra("parent_id", parent_id);
                // "0" is passed as the brand when the product has no brands.
                in.putExtra("brand_id", "0");
                ((Activity) mContext).startActivityForResult(in, 100);

            } else {

                // The indefinite snackbar stays until its Ok action is pressed; the empty handler
                // means pressing it only dismisses the bar.
                Snackbar snackbar = Snackbar
                        .make(rootlayout, "Server down try later!", Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(Color.RED)
                        .setAction("Ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });

                snackbar.show();

            }
            // Runs after every branch, including after a new screen has been started.
            if (progress.isShowing()) {
                progress.dismiss();
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }


    /**
     * Takes the user id through its constructor; its own userId field shadows the adapter's field.
     */
    private class getCartAsnc extends AsyncTask<String, Void, Void> {
        JSONArray about = null;
        String userId = "";

        public getCartAsnc(String id) {
            userId = id;
        }

        protected Void doInBackground(String... params) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            about = getCart(userId);
            return null;
        }

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected void onPostExecute(Void result) {

            try {


                // getCart never returns null, so about is always non-null here; an empty cart
                // takes the else branch and hides the badge.
                if (about.length() > 0) {

                    // The shared list is replaced and rebuilt from each row's FK_MasterProductID.
                    // A row lacking that key throws, the exception is caught below, and the list
                    // is left partly filled with the badge unchanged.
                    ZeroError_Properties.cart_items = new ArrayList<>();
                    for (int i = 0; i < about.length(); i++) {
                        JSONObject obj = about.getJSONObject(i);
                        ZeroError_Properties.cart_items.add(obj.getString("FK_MasterProductID"));
                    }
                    if (ZeroError_Properties.cart_items.size() > 0) {
                        m.setVisible(true);
                        Log.e("without click", " " + ZeroError_Properties.cart_items.size());
                        cart_count.setVisibility(View.VISIBLE);
                        cart_count.setText(String.valueOf(ZeroError_Properties.cart_items.size()));
                    }

                    // Rebinds every visible row after the cart changes.
                    notifyDataSetChanged();

                } else {
                    cart_count.setVisibility(View.GONE);
                    ZeroError_Properties.cart_items = new ArrayList<>();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Single-use task that decodes an image from a URL and sets it on the ImageView captured at
     * construction.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                // decodeStream returns null for data it cannot decode, and setImageBitmap(null)
                // then clears the placeholder.
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                // On any exception, such as a bad URL or a network failure, the bundled
                // no_image_here drawable is returned instead.
                mIcon11 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.no_image_here);
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);

        }
    }
}

/*
 * Shows product cards in a RecyclerView and keeps the signed-in user's cart in step with a remote
 * JSON service. The constructor reads the userId from private shared preferences. When a userId is
 * present, it shows a progress dialog and runs getCartAsnc, which fetches the cart through
 * getCart, rebuilds the static ZeroError_Properties.cart_items list of product ids, updates the
 * badge menu items and the count text, and redraws the list. Each bound card shows its prices, an
 * optional discount and an image loaded by DownloadImageTask. Its button either posts a cart entry
 * through addCartAsnc and addCart, whose "true" reply triggers a refetch, or offers a login
 * Snackbar when no user is stored. The progress field is shared by these steps, and cancelling the
 * dialog finishes the hosting Activity.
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
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevan.utilities.Cart_Pojo;
import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.utils.ZeroError_configSettings;
import com.valbevan.zeroerror.R;
import com.valbevan.zeroerror.loginpage;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class StoreAdapter extends
        RecyclerView.Adapter<StoreAdapter.ViewHolder> {
    /**
     * Count text beside the cart badge, made visible only when cart_items holds at least one id.
     */
    TextView cart_count;
    private Context mContext;
    /**
     * The empty initial list is replaced by the constructor argument, so the adapter reads the
     * caller's list object directly.
     */
    List<Cart_Pojo> mItems = new ArrayList<Cart_Pojo>();
    Menu mnu;
    RelativeLayout rootlayout;
    /**
     * m is the filled badge item and em the empty-cart item; the constructor and getCartAsnc show
     * exactly one of the two at a time.
     */
    MenuItem m,em;
    /**
     * Null or empty means no stored user; onBindViewHolder then wires the login prompt instead of
     * add-to-cart.
     */
    String userId = "";
    ConnectionDetector cd;
    /**
     * Reassigned on each add click; the task that ends a request chain dismisses whichever dialog
     * the field holds at that moment.
     */
    ProgressDialog progress;
    SharedPreferences sharedPref;
    float cost;

    /**
     * mnu must contain items with the ids badgecart and emptybadgecart, because Menu.findItem
     * returns null otherwise and the calls below would throw. ctx must be an Activity for the
     * cancel listener's cast.
     */
    public StoreAdapter(Context ctx, List<Cart_Pojo> ads,
                        RelativeLayout rootlayout, Menu mnu, TextView cnt) {

        mContext = ctx;
        mItems = ads;
        this.rootlayout = rootlayout;
        this.mnu = mnu;
        cd = new ConnectionDetector(ctx);
       View v =  mnu.findItem(R.id.badgecart).getActionView();
        cart_count = cnt;
        m = mnu.findItem(R.id.badgecart);
        // Start in the empty-cart state; it switches only when a user exists and cart_items
        // already holds ids.
        m.setVisible(false);
        em = mnu.findItem(R.id.emptybadgecart);
        em.setVisible(true);
        sharedPref = mContext.getSharedPreferences(
                ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE);
        // A missing key yields null, which TextUtils.isEmpty treats the same as an empty string.
        userId = sharedPref.getString("userId",null);
        if (!TextUtils.isEmpty(userId)) {
            // Ids from an earlier fetch show the badge at once, before the network refresh below
            // replaces them.
            if (ZeroError_Properties.cart_items.size() > 0) {
                m.setVisible(true);
                em.setVisible(false);
                Log.e("without click", " " + ZeroError_Properties.cart_items.size());
                cart_count.setVisibility(View.VISIBLE);
                cart_count.setText(String
                        .valueOf(ZeroError_Properties.cart_items.size()));
            }
            progress = new ProgressDialog(mContext, R.style.MyTheme);
            progress.setCancelable(true);
            progress.setCanceledOnTouchOutside(false);

            progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);

            progress.show();

            // Touching outside is disabled, so only a back press cancels the dialog; that cancel
            // ends the whole screen.
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ((Activity) mContext).finish();
                }
            });
            // The dialog shown above is dismissed in getCartAsnc.onPostExecute once the fetch
            // completes.
            new getCartAsnc(userId).execute();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // attachToRoot is false because RecyclerView adds the card to its parent itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cart_item_card, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

        final Cart_Pojo nature = mItems.get(i);

        viewHolder.textView.setText(nature.getTitle());

        // Holders are recycled, so the placeholder is reset on every bind until the new download
        // finishes.
        viewHolder.imageView9.setImageResource(R.drawable.loading_newone);
        viewHolder.dec.setText(nature.getDec());
        Log.e("dis",nature.getDisPercent());
        // Only the text "0.0" (any case) counts as no discount. Any other string, such as "0",
        // takes the discounted branch.
        if (nature.getDisPercent().equalsIgnoreCase("0.0")) {
            viewHolder.expires_in.setText(mContext.getResources().getString(R.string.rs) + " "+  nature.getCart_Amount());
            // The strike-through is cleared explicitly because a recycled view may still carry it
            // from a discounted item.
            viewHolder.expires_in.setPaintFlags(viewHolder.expires_in.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.disPrice.setVisibility(View.GONE);
            viewHolder.disPercent.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.expires_in.setText(mContext.getResources().getString(R.string.rs) + " "+  nature.getCart_Amount());
            // Example: amount 500, cost 400 and percent "20" give a struck "<rs> 500" in
            // expires_in, "<rs> 400" in disPrice and "20% off" in disPercent.
            viewHolder.expires_in.setPaintFlags(viewHolder.expires_in.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.disPrice.setVisibility(View.VISIBLE);
            viewHolder.disPercent.setVisibility(View.VISIBLE);
            viewHolder.disPrice.setText(mContext.getResources().getString(R.string.rs) + " "+nature.getCart_Cost());
            viewHolder.disPercent.setText(nature.getDisPercent() + "% off");
        }


        try {
            // The URL is the configured image base followed by the item's image name. The task
            // sets the bitmap on this holder's ImageView when it finishes.
            new DownloadImageTask(viewHolder.imageView9).execute(ZeroError_configSettings.Images_Product_Path_URL + nature.getImage());
        } catch (Exception e2) {
            Log.d("Error:", e2.getMessage());
        }
        if (!TextUtils.isEmpty(userId)) {
            // Compares this item's id string with the FK_MasterProductID values collected by the
            // last cart fetch.
            if (ZeroError_Properties.cart_items.contains(nature.getItem_id())) {

                viewHolder.imgbtn.setImageResource(R.drawable.addedcart);

            }
            else {

                viewHolder.imgbtn.setImageResource(R.drawable.addtocart);

            }
            viewHolder.imgbtn.setOnClickListener(new View.OnClickListener() {
                // A new listener is created on every bind, so this debounce timestamp starts at
                // zero for each rebind.
                private long mLastClickTime = 0;
                @Override
                public void onClick(View v) {
                    // mis-clicking prevention, using threshold of 2000 ms
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    if(ZeroError_Properties.cart_items.contains(nature.getItem_id()))
                    {
                        Toast.makeText(mContext,"Item already in cart",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        progress = new ProgressDialog(mContext, R.style.MyTheme);
                        progress.setCancelable(true);
                        progress.setCanceledOnTouchOutside(false);
                        progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                        progress.show();
                        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                ((Activity) mContext).finish();
                            }
                        });
                        // Argument order follows the addCartAsnc constructor: discount percentage
                        // comes before discount amount, then total amount.
                        new addCartAsnc(nature.getItem_id(), userId, nature.getTitle(), nature.getImage(),
                                nature.getCart_Amount(), nature.getCart_Cost(), nature.getDisPercent(), nature.getCart_DiscountAmount(), nature.getCart_TotalAmount()).execute();
                    }

                    // This runs right after execute, before the add completes, so a newly added
                    // item keeps the addtocart icon until getCartAsnc calls notifyDataSetChanged
                    // and the card is rebound.
                    if (ZeroError_Properties.cart_items.contains(nature.getItem_id()))
                    {

                        viewHolder.imgbtn.setImageResource(R.drawable.addedcart);

                    }
                    else
                    {

                        viewHolder.imgbtn.setImageResource(R.drawable.addtocart);

                    }

                }
            });

        }
        else
        {

            viewHolder.imgbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Snackbar snackbar = Snackbar.make(rootlayout, Html.fromHtml("<b>Please login to continue...?</b>"), Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.RED).setAction("Login", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The static flag is set before the login page opens, so that page's
                            // code can see that the request came from the cart.
                            ZeroError_Properties.isCart = true;
                            mContext.startActivity(new Intent(mContext, loginpage.class));

                        }
                    });
                    // An indefinite Snackbar never hides by itself; tapping its body dismisses it.
                    snackbar.getView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackbar.dismiss();


                        }
                    });
                    snackbar.show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {

        return mItems.size();
    }

    /**
     * Resolves the card's child views once per inflated layout: title, list price, add button,
     * image, description, discounted price and percentage label.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageButton imgbtn;
        public ImageView imageView9;
        public TextView textView,expires_in,dec,disPrice,disPercent;


        public ViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.textView);
            expires_in = (TextView) itemView.findViewById(R.id.listprice);
            imgbtn = (ImageButton) itemView.findViewById(R.id.imageButton);
            imageView9 = (ImageView) itemView.findViewById(R.id.imageView9);
            dec = (TextView) itemView.findViewById(R.id.descontent);
            disPrice = (TextView) itemView.findViewById(R.id.content);
            disPercent = (TextView) itemView.findViewById(R.id.textView16);


        }
    }

    /**
     * Carries a snapshot of one item's fields to a worker thread, posts them with addCart, then
     * either refetches the cart or reports failure.
     */
    private class addCartAsnc extends AsyncTask<String, Void, Void> {
        String resp = "",proId = "", userId = "",title = "",price = "",image = "",Cart_Amount = "",Cart_Cost = "",Cart_TotalAmount = "",Cart_DiscountAmount = "",Cart_DiscountPercentage = "";

        public addCartAsnc(String proId, String userId, String title,String image,String Cart_Amount,String Cart_Cost,String Cart_DiscountPercentage,String Cart_DiscountAmount,String Cart_TotalAmount) {
            this.proId = proId;
            this.userId = userId;
            this.title = title;
            this.price=price;
            this.image=image;
            this.Cart_Amount = Cart_Amount;
            this.Cart_Cost = Cart_Cost;
            this.Cart_TotalAmount = Cart_TotalAmount;
            this.Cart_DiscountAmount = Cart_DiscountAmount;
            this.Cart_DiscountPercentage = Cart_DiscountPercentage;
        }

        @Override
        protected Void doInBackground(String... params) {
            // Looper.prepare throws if the thread already has a looper, and AsyncTask reuses
            // pooled threads, hence the check.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            // resp receives the response body on HTTP 200, "false" on any other status, and its
            // last value after an exception, which is empty if nothing was read.
            resp = addCart(proId, userId, title, image,Cart_Amount,Cart_Cost,Cart_DiscountPercentage,Cart_DiscountAmount,Cart_TotalAmount);
            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(Void result) {
            // Only a body equal to "true" (any case) counts as success. The refetch then dismisses
            // the dialog; every other reply dismisses it here.
            if ("true".equalsIgnoreCase(resp)) {
                new getCartAsnc(userId).execute();
            } else {

                Toast.makeText(mContext, "Server down try later..", Toast.LENGTH_SHORT).show();
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Posts one cart row as JSON to the AddCart endpoint. Quantity is fixed at "1", and both
     * Cart_ToatalDiscountAmonut and Cart_DiscountAmount receive the same discount amount. The
     * order date is two-digit day and month, then a four-digit year, in the device's default time
     * zone.
     */
    public String addCart(String proId, String userId, String title,String image,String Cart_Amount,String Cart_Cost,String Cart_DiscountPercentage,String Cart_DiscountAmount ,String Cart_TotalAmount) {
        String str = "";

        try {
            String URL = ZeroError_configSettings.Service_URL + "AddCart";
            HttpPost request = new HttpPost(URL);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");

            JSONStringer v = new JSONStringer().object()
                    .key("FK_MasterProductID").value(proId).key("FK_UserID")
                    .value(userId)
                    .key("Cart_Image").value(image).key("Cart_SubProductname")
                    .value(title)
                    .key("Cart_Quantity").value("1")
                    .key("Cart_ToatalDiscountAmonut").value(Cart_DiscountAmount)
                    .key("Cart_Amount").value(Cart_Amount)
                    .key("Cart_Cost").value(Cart_Cost)
                    .key("Cart_DiscountPercentage").value(Cart_DiscountPercentage)
                    .key("Cart_DiscountAmount").value(Cart_DiscountAmount)
                    .key("Cart_TotalAmount").value(Cart_TotalAmount)
                    .key("Cart_OrderedDate").value(new SimpleDateFormat("dd/MM/yyyy").format(new Date()))
                    .endObject();

            Log.d("WebInvoke", "Saving data :" + v.toString());
            StringEntity entity = new StringEntity(v.toString(), "UTF-8");
            Log.d("WebInvoke", "Saving entity :" + entity.toString());
            entity.setContentEncoding(new BasicHeader(
                    HTTP.CONTENT_TYPE, "application/json"));
            entity.setContentType("application/json");

            request.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(request);
            Log.d("WebInvoke", "Saving :"
                    + response.getStatusLine().getStatusCode());

            int statusCode = response.getStatusLine().getStatusCode();

            HttpEntity httpEntity = response.getEntity();
            str = EntityUtils.toString(httpEntity);

            Log.d("WebInvoke", "Saving :" + str);

            // A non-200 status replaces the body with "false", so callers see a failure string
            // instead of server text.
            if (statusCode == 200) {

                HttpEntity httpEntity1 = response.getEntity();
                str = EntityUtils.toString(httpEntity1);

            } else {
                str = "false";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Fetches the user's cart on a worker thread, then applies it on the UI thread to cart_items,
     * the badge, the count text and the list.
     */
    private class getCartAsnc extends AsyncTask<String, Void, Void> {
        JSONArray about = null;
        String userId = "";

        public getCartAsnc(String id) {
            this.userId = id;
        }

        @Override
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

            // A row without FK_MasterProductID throws a JSONException here, which skips the rest
            // of the block, including the dialog dismissal.
            try {
                // getCart never returns null, so an empty array stands for both an empty cart and
                // a failed request.
                if (about.length() > 0) {

                    // The list is rebuilt from scratch so that removed items drop out. Repeated
                    // ids are kept, so three rows give a count of "3" even when two share an id.
                    ZeroError_Properties.cart_items = new ArrayList<String>();
                    for (int i = 0; i < about.length(); i++) {
                        JSONObject obj = about.getJSONObject(i);
                        ZeroError_Properties.cart_items.add(obj.getString("FK_MasterProductID"));
                    }
                    if(ZeroError_Properties.cart_items.size() > 0) {
                        em.setVisible(false);
                        m.setVisible(true);
                        cart_count.setVisibility(View.VISIBLE);
                        Log.e("cart_countadapter ",cart_count.getText().toString());
                        Log.e("cart_countadded ", " " + ZeroError_Properties.cart_items.size());
                    }
                    cart_count.setText(String
                            .valueOf(ZeroError_Properties.cart_items.size()));
                    // Rebinding every card switches buttons for fetched ids to the addedcart icon.
                    notifyDataSetChanged();

                } else {

                    // Empty or failed fetch: clear the ids, return to the empty badge and hide the
                    // count.
                    ZeroError_Properties.cart_items = new ArrayList<String>();
                    if (ZeroError_Properties.cart_items.size() < 1) {

                        m.setVisible(false);
                        em.setVisible(true);
                        cart_count.setVisibility(View.GONE);
                    }

                    cart_count.setText(String
                            .valueOf(ZeroError_Properties.cart_items.size()));

                }


                // Reached from both branches, so either result closes the dialog opened by the
                // constructor or by a click.
                if (progress.isShowing()) {
                    progress.dismiss();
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
     * Sends a GET to SelectCartByUserID with the userId appended to the path as is. It returns the
     * parsed array only on HTTP 200 when the body is a top-level JSON array. Any other status, a
     * parse error or an I/O error gives an empty array.
     */
    public JSONArray getCart(String userId) {

        String URL = ZeroError_configSettings.Service_URL + "SelectCartByUserID/" + userId;
        JSONArray aboutHeader = new JSONArray();
        HttpClient httpClient = new DefaultHttpClient();

        try {
            HttpGet get = new HttpGet(URL);
            HttpResponse response = httpClient.execute(get);

            if (response.getStatusLine().getStatusCode() == 200) {

                HttpEntity res = response.getEntity();
                String data1 = EntityUtils.toString(res);
                aboutHeader = new JSONArray(data1);

            }

        } catch (Exception e) {
            e.printStackTrace();

        }

        return aboutHeader;
    }

    /**
     * Loads one image URL on a worker thread and sets the result on the given ImageView.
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
                // If the stream opens but holds no decodable image, decodeStream returns null
                // without throwing, so null reaches setImageBitmap.
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                // Any failure to open or read the URL falls back to the bundled no_image_here
                // drawable.
                mIcon11 = BitmapFactory.decodeResource(mContext
                        .getResources(), R.drawable.no_image_here);
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            // onPostExecute runs on the UI thread, which is why it can touch the view directly.
            bmImage.setImageBitmap(result);

        }
    }
}

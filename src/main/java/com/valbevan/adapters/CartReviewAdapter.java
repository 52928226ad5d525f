/*
 * Shows the cart as a RecyclerView of items with title, line total, quantity box and image, and
 * keeps an external total label and static cart totals in step with the list. The apply button
 * computes a new cost and discount for the typed quantity and sends them with qtyAddCartAsnc. The
 * delete button asks for confirmation in a Snackbar and then runs delCartAsnc. When either server
 * call answers "true", AsyncCallWS fetches the cart again with getCart, rebuilds mItems and
 * notifies the adapter. The progress field is shared across this flow: a click handler creates and
 * shows it, and whichever task ends the flow dismisses it. The dialog must therefore exist before
 * any task reaches onPostExecute.
 */
package com.valbevan.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CartReviewAdapter extends RecyclerView.Adapter<CartReviewAdapter.ViewHolder> {

    Menu mnu;
    List<Cart_Pojo> mItems = new ArrayList<>();
    /**
     * totalPrice and totalSavings are running sums rebuilt from the whole list on every bind.
     */
    float totalPrice = 0, totalSavings = 0, totalMrp = 0;
    ProgressDialog progress;
    /**
     * Label outside the list that shows the cart total. It is separate from the per-row
     * ViewHolder.price.
     */
    TextView price;
    String userId = "";
    SharedPreferences sharedPref;
    private Context mContext;
    RelativeLayout rootlayout;
    ConnectionDetector cd;

    public CartReviewAdapter(Context ctx, List<Cart_Pojo> ads, RelativeLayout rootlayout, TextView price) {
        mContext = ctx;
        mItems = ads;
        this.rootlayout = rootlayout;
        cd = new ConnectionDetector(ctx);
        this.price = price;

        sharedPref = mContext.getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE);
        userId = sharedPref.getString("userId", null);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.cart_review_card, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {


        final Cart_Pojo nature = mItems.get(i);

        viewHolder.title.setText(nature.getTitle());

        // The row shows the item's total amount prefixed by the rs string resource and a space.
        viewHolder.price.setText(mContext.getResources().getString(R.string.rs) + " " + nature.getCart_TotalAmount());
        viewHolder.qty.setText(nature.getQty());

        viewHolder.imageView9.setImageResource(R.drawable.loading_newone);

        // Every bind re-adds all items rather than adjusting a cached sum. For example, amounts
        // "100" and "50.5" with discounts "10" and "5" give "Total " + rs + "150.5" and savings
        // 15.0. An amount that is not numeric makes parseFloat throw NumberFormatException.
        if (mItems.size() > 0) {
            totalPrice = 0;
            totalSavings = 0;
            for (Cart_Pojo item : mItems) {
                totalPrice += Float.parseFloat(item.getCart_TotalAmount());
                totalSavings += Float.parseFloat(item.getCart_Total_Discount_Amount());
            }
            price.setText("Total " + mContext.getResources().getString(R.string.rs) + String.valueOf(totalPrice));
            // Totals are published as strings to static fields in ZeroError_Properties.
            ZeroError_Properties.Total_Amt_Cart = String.valueOf(totalPrice);
            ZeroError_Properties.Total_Savings_Cart = String.valueOf(totalSavings);
        } else
            price.setText("");


        try {

            new DownloadImageTask(viewHolder.imageView9)
                    .execute(ZeroError_configSettings.Images_Product_Path_URL + mItems.get(i).getImage());

        } catch (Exception e) {
            Log.d("Error:", e.getMessage());
        }


        viewHolder.apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty box or "0" is treated as quantity 1, so "" becomes 1 and "3" stays 3.
                // Text that is not an integer makes parseInt throw NumberFormatException.
                String typed = viewHolder.qty.getText().toString();
                int qty = typed.isEmpty() ? 0 : Integer.parseInt(typed);
                if (qty == 0)
                    qty = 1;

                // The per-unit discount and price are each multiplied by the quantity. For
                // example, discount "5", price "40" and quantity 3 send "15.0" and "120.0".
                float priceActualDis = Float.parseFloat(nature.getCart_DiscountAmount());
                float discountAmt = priceActualDis * qty;
                Log.e("disamt", "" + discountAmt);

                float priceActual = Float.parseFloat(nature.getPrice());
                float tot = priceActual * qty;
                // This updates only the local item. The server copy is changed by the task started
                // below.
                nature.setPriceCatr(String.valueOf(tot));

                progress = new ProgressDialog(mContext, R.style.MyTheme);
                // Back cancels the dialog and finishes the Activity, while touches outside the
                // dialog are ignored.
                progress.setCancelable(true);
                progress.setCanceledOnTouchOutside(false);
                progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                progress.show();
                progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        // user has cancelled displayed dialogue
                        ((Activity) mContext).finish();

                    }
                });


                // The arguments end up as URL path segments in the order cartId, qty, disAmt,
                // cost.
                new qtyAddCartAsnc(nature.getCart_id(), String.valueOf(qty), String.valueOf(discountAmt), String.valueOf(tot)).execute();

            }
        });

        viewHolder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The indefinite Snackbar waits for a choice: its Delete action starts the
                // removal, and tapping the Snackbar body dismisses it without deleting.
                final Snackbar snackbar = Snackbar.make(rootlayout, "Sure to Delete ?", Snackbar.LENGTH_INDEFINITE)
                        .setAction("Delete", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                progress = new ProgressDialog(mContext, R.style.MyTheme);
                                progress.setCancelable(true);
                                progress.setCanceledOnTouchOutside(false);
                                progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                                progress.show();
                                progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    public void onCancel(DialogInterface dialog) {
                                        // user has cancelled displayed dialogue
                                        ((Activity) mContext).finish();

                                    }
                                });

                                // Deletion is keyed by the stored userId and the item id, which is
                                // filled from FK_MasterProductID on reload, not by the cart id.
                                new delCartAsnc(userId, mItems.get(i).getItem_id()).execute();


                            }
                        });
                snackbar.setActionTextColor(Color.RED);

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

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView price, apply;
        public ImageButton del;
        public ImageView imageView9;
        public EditText qty;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.textView);
            price = (TextView) itemView.findViewById(R.id.content);
            del = (ImageButton) itemView.findViewById(R.id.imageButton);
            imageView9 = (ImageView) itemView.findViewById(R.id.imageView9);
            qty = (EditText) itemView.findViewById(R.id.quantity);
            apply = (TextView) itemView.findViewById(R.id.apply);
        }
    }

    /**
     * Fetches one product image in the background and sets it on the row's ImageView on the main
     * thread.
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
                // Any fetch error substitutes the no_image_here drawable. A null result from
                // decodeStream is posted as is.
                mIcon11 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.no_image_here);
                e.printStackTrace();

            }
            return mIcon11;

        }

        @Override
        protected void onPostExecute(Bitmap result) {

            bmImage.setImageBitmap(result);
        }
    }

    /**
     * Performs a blocking GET to Service_URL + "DeleteBySubProductID/" + proId + "/" + userId, so
     * it must run off the main thread, as delCartAsnc does. It returns the response body on HTTP
     * 200. On any other status or an exception it returns an empty string.
     */
    public String delCart(String userId, String proId) {
        Log.e("del service", userId);
        String URL = ZeroError_configSettings.Service_URL + "DeleteBySubProductID/" + proId
                + "/" + userId;
        String aboutHeader = "";
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet httpPost = new HttpGet(URL);

            HttpResponse response = httpClient.execute(httpPost);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                String result = EntityUtils.toString(entity);
                aboutHeader = result;

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return aboutHeader;
    }

    /**
     * Runs delCart in the background and, on success, chains a cart reload.
     */
    private class delCartAsnc extends AsyncTask<String, Void, Void> {
        String about = null;
        String userId = "", proId = "";

        public delCartAsnc(String userId, String proId) {
            this.userId = userId;
            this.proId = proId;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {

            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            about = delCart(userId, proId);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Only a body equal to "true", ignoring case, counts as success. On success the dialog
            // stays up until AsyncCallWS dismisses it, and on failure it is dismissed here.
            if ("true".equalsIgnoreCase(about)) {

                Log.e("del", userId);
                new AsyncCallWS(userId).execute();
                if (mItems.size() < 1)
                    price.setText("Your cart is empty!");

            } else {
                Toast.makeText(mContext, "Server down try later..", Toast.LENGTH_SHORT).show();

                if (progress.isShowing())

                    progress.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }

    /**
     * Performs a blocking GET to Service_URL + "UpdateQuantityCart/" followed by cartId, qty,
     * disAmt and cost as path segments, for example ".../UpdateQuantityCart/7/3/15.0/120.0". It
     * returns the body on HTTP 200, and an empty string otherwise or on an exception.
     */
    public String qtyAddCart(String cartId, String qty, String disAmt, String cost) {

        String URL = ZeroError_configSettings.Service_URL + "UpdateQuantityCart/" + cartId
                + "/" + qty + "/" + disAmt + "/" + cost;
        String aboutHeader = "";
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet httpPost = new HttpGet(URL);

            HttpResponse response = httpClient.execute(httpPost);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                String result = EntityUtils.toString(entity);
                aboutHeader = result;

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return aboutHeader;
    }

    /**
     * Runs qtyAddCart in the background and, on a "true" reply, reloads the cart.
     */
    private class qtyAddCartAsnc extends AsyncTask<String, Void, Void> {
        String about = null;
        String cartId = "", qty = "", cost = "", disAmt = "";

        public qtyAddCartAsnc(String cartId, String qty, String disAmt, String cost) {
            this.cartId = cartId;
            this.qty = qty;
            this.cost = cost;
            this.disAmt = disAmt;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {

            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            about = qtyAddCart(cartId, qty, disAmt, cost);


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // On success the dialog is left for AsyncCallWS to dismiss, and on failure it is
            // dismissed here.
            if ("true".equalsIgnoreCase(about)) {

                new AsyncCallWS(userId).execute();

            } else {
                Toast.makeText(mContext, "Server down try later..", Toast.LENGTH_SHORT).show();

                if (progress.isShowing())

                    progress.dismiss();
            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }

    /**
     * Fetches the user's cart and parses the body as a JSON array. A non-200 status, a network
     * error or invalid JSON all yield an empty array, so the caller cannot tell an empty cart from
     * a failure.
     */
    public JSONArray getCart(String userId) {
        Log.e("recive id", userId);

        String URL = ZeroError_configSettings.Service_URL + "SelectCartByUserID/" + userId;
        JSONArray aboutHeader = new JSONArray();
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet httpPost = new HttpGet(URL);

            HttpResponse response = httpClient.execute(httpPost);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                String result = EntityUtils.toString(entity);
                aboutHeader = new JSONArray(result);

            }


        } catch (Exception e) {

            e.printStackTrace();
        }

        return aboutHeader;

    }

    /**
     * Reloads the cart from the server and rebuilds the adapter's list from the reply.
     */
    private class AsyncCallWS extends AsyncTask<String, Void, Void> {
        JSONArray about = null;
        String userId = "";

        public AsyncCallWS(String userId) {
            this.userId = userId;
        }

        @Override
        protected void onPreExecute() {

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
        protected void onPostExecute(Void result) {

            // A non-empty reply rebuilds the list from named JSON fields, with Cart_Cost filling
            // price, priceCatr and totCost alike. A missing key throws JSONException, which skips
            // notifyDataSetChanged.
            if (about.length() > 0) {

                try {

                    // This assigns a fresh list, so the adapter no longer shares the list passed
                    // to the constructor.
                    mItems = new ArrayList<Cart_Pojo>();
                    for (int i = 0; i < about.length(); i++) {

                        JSONObject obj = about.getJSONObject(i);

                        Cart_Pojo ta = new Cart_Pojo();
                        ta.setItem_id(obj.getString("FK_MasterProductID"));
                        ta.setTitle(obj.getString("Cart_SubProductname"));
                        ta.setPrice(obj.getString("Cart_Cost"));
                        ta.setPriceCatr(obj.getString("Cart_Cost"));
                        ta.setCart_id(obj.getString("PK_CartID"));
                        ta.setTotCost(obj.getString("Cart_Cost"));
                        ta.setQty(obj.getString("Cart_Quantity"));
                        ta.setImage(obj.getString("Cart_Image"));
                        ta.setCart_DiscountAmount(obj.getString("Cart_DiscountAmount"));
                        ta.setCart_TotalAmount(obj.getString("Cart_TotalAmount"));
                        ta.setCart_Total_Discount_Amount(obj.getString("Cart_ToatalDiscountAmonut"));
                        ta.setCart_Amount(obj.getString("Cart_Amount"));
                        mItems.add(ta);

                    }
                    // The totals are reset here, and the binds triggered by notifyDataSetChanged
                    // recompute them.
                    totalPrice = 0.0f;
                    totalSavings = 0.0f;
                    notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                // An empty or failed reply clears the list, the total label and the static
                // cart_items. The Snackbar's Ok action then finishes the Activity.
                mItems = new ArrayList<Cart_Pojo>();
                notifyDataSetChanged();
                price.setText("Your cart is empty!");
                ZeroError_Properties.cart_items = new ArrayList<Cart_Pojo>();
                final Snackbar snackbar = Snackbar.make(rootlayout, "Your cart is empty or Server Error  ", Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(Color.RED)
                        .setAction("Ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                ((Activity) mContext).finish();

                            }
                        });

                snackbar.show();
            }
            // Dismisses the dialog after either branch, ending the apply or delete flow.
            if (progress.isShowing())
                progress.dismiss();

        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

    }
}

/*
 * Shows the cart of a shopper who is not logged in as a RecyclerView of cards, each with a title,
 * a line price and an editable quantity, and keeps the cart total in an outside TextView and in
 * the static ZeroError_Properties.Total_Amt_Cart. Each bind records the row's item id in the
 * static cart_items_without_login list and sums every row's line total. The apply button sets a
 * row's line total to unit price times typed quantity and sums the rows again; the delete button
 * asks through a Snackbar, then removes the row from the list and the id from the static list.
 * HTTP helpers with matching AsyncTasks send delete and quantity requests by GET and reopen
 * CartReview when the reply is "true"; another task loads a bitmap from a URL.
 */
package com.valbevan.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import com.valbevan.utilities.Cart_Pojo_without_login;
import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.utils.ZeroError_configSettings;
import com.valbevan.zeroerror.CartReview;
import com.valbevan.zeroerror.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CartReviewWithoutLoginAdapter extends RecyclerView.Adapter<CartReviewWithoutLoginAdapter.ViewHolder> {
    /**
     * Replaced by the constructor's list reference, so deletes here change the caller's list too.
     */
    ArrayList<Cart_Pojo_without_login> mItems = new ArrayList<Cart_Pojo_without_login>();
    private Context mContext;
    ConnectionDetector cd;
    RelativeLayout rootlayout;
    TextView price;
    ProgressDialog progress;
    /**
     * Shared by every bind and reset to 0 before each sum, so it never carries an old total
     * forward.
     */
    float totalPrice = 0;
    SharedPreferences sharedPref;
    Menu mnu;
    String userId = "";

    public CartReviewWithoutLoginAdapter(Context ctx, ArrayList<Cart_Pojo_without_login> ads, RelativeLayout rootlayout,
                                         TextView price){
        mContext=ctx;
        mItems=ads;
        this.rootlayout=rootlayout;
        cd=new ConnectionDetector(ctx);
        this.price=price;

        sharedPref = mContext.getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE);
        // Holds null when no "userId" key is stored.
        userId=sharedPref.getString("userId", null);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater=LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView adds the card to the parent itself.
        final View v=layoutInflater.inflate(R.layout.cart_review_card,viewGroup,false);
        ViewHolder viewHolder=new ViewHolder(v);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final Cart_Pojo_without_login nature=mItems.get(position);
        viewHolder.title.setText(nature.getTitle());
        // Shows getPriceCatr, the row's line total rather than its unit price: unit price 50 with
        // quantity 2 is shown as "100.0".
        viewHolder.price.setText(mContext.getResources().getString(R.string.rs) + " " + nature.getPriceCatr());
        viewHolder.qty.setText(nature.getQty());

        // Each bind resets the image to the loading drawable.
        viewHolder.imageView9.setImageResource(R.drawable.loading_newone);
        // Runs on every bind, including rebinds after scrolling or notifyDataSetChanged, so an
        // id is added only once.
        if(!ZeroError_Properties.cart_items_without_login.contains(nature.getItem_id()))
            ZeroError_Properties.cart_items_without_login.add(nature.getItem_id());
        if(mItems.size()>0) {
            // The total is summed over every row's line total on each bind. getPriceCatr must
            // parse as a float, or this throws NumberFormatException.
            totalPrice = 0;
            for(int k=0;k<mItems.size();k++)
                totalPrice = totalPrice + Float.parseFloat(mItems.get(k).getPriceCatr());
            // With rows "100.0" and "25.5" this shows "Total " + rs + "125.5", with no space
            // before the number, unlike the row price.
            price.setText("Total " + mContext.getResources().getString(R.string.rs) + String.valueOf(totalPrice));
            // The same sum is kept as a string in a static field, so it outlives this adapter.
            ZeroError_Properties.Total_Amt_Cart=String.valueOf(totalPrice);
        }
        else
            price.setText("");

        viewHolder.apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unit price must hold a plain number, or this throws NumberFormatException.
                // The quantity box takes digits only; left empty it counts as 0.
                String typed=viewHolder.qty.getText().toString();
                int qty=typed.isEmpty()?0:Integer.parseInt(typed);
                float priceActual=Float.parseFloat(nature.getPrice());
                // Unit price "40" with quantity 3 gives 120.0, stored below as "120.0".
                float tot=priceActual*qty;
                viewHolder.price.setText(mContext.getResources().getString(R.string.rs) + " " + String.valueOf(tot));
                // Writing the new line total back into the row's model lets later binds and the
                // sum below include it.
                nature.setPriceCatr(String.valueOf(tot));
                // The total is summed again from every row rather than adjusted by the change in
                // this row.
                float total=0;
                for(int i=0;i<mItems.size();i++){
                    total=total+Float.parseFloat(mItems.get(i).getPriceCatr());
                }
                price.setText("Total " + mContext.getResources().getString(R.string.rs)+ String.valueOf(total));
                ZeroError_Properties.Total_Amt_Cart=String.valueOf(total);
            }
        });

        viewHolder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LENGTH_INDEFINITE keeps the bar open until Delete is tapped or the bar itself is
                // tapped (see its click listener below).
                final Snackbar snackbar = Snackbar.make(rootlayout, "Sure to Delete ?", Snackbar.LENGTH_INDEFINITE)
                        .setAction("Delete", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Once the id is gone from the static list, a second Delete tap on
                                // the same bar does nothing.
                                if(ZeroError_Properties.cart_items_without_login.contains(nature.getItem_id())){
                                    ZeroError_Properties.cart_items_without_login.remove(nature.getItem_id());
                                    mItems.remove(position);
                                    // The static field now refers to the same list object as
                                    // mItems.
                                    ZeroError_Properties.cart_items_without_login_data=mItems;
                                    // The rebinds that follow sum the remaining rows into
                                    // totalPrice again.
                                    totalPrice = 0;

                                    // Rebinds the visible rows, which sums the remaining line
                                    // totals into the price view again.
                                    notifyDataSetChanged();

                                    // With no rows left no bind runs, so the total would keep its
                                    // old text without this.
                                    if (mItems.size() < 1) {
                                        price.setText("Your cart is empty!");
                                    }

                                }
                            }
                        });
                snackbar.setActionTextColor(Color.RED);
                android.view.View sbview = snackbar.getView();
                // Tapping the bar outside its action closes it without deleting.
                sbview.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  snackbar.dismiss();
                                              }
                                          }
                );
                snackbar.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Looks up the card's subviews once per inflated card, so binds can reuse them.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        public TextView title;
        public TextView price;
        public ImageButton del;
        public ImageView imageView9;
        public EditText qty;
        public TextView apply;
        public ViewHolder(View itemView) {

            super(itemView);

            title=(TextView)itemView.findViewById(R.id.textView);
            price=(TextView)itemView.findViewById(R.id.content);
            del=(ImageButton)itemView.findViewById(R.id.imageButton);
            imageView9=(ImageView)itemView.findViewById(R.id.imageView9);
            qty=(EditText)itemView.findViewById(R.id.quantity);
            apply=(TextView)itemView.findViewById(R.id.apply);

        }
    }

    /**
     * Builds the DeleteBySubProductID URL from userId and proId and sends a GET request. It
     * blocks, so it must run off the main thread, where Android refuses network access.
     */
    public String delCart(String userId,String proId) {
        String URL = ZeroError_configSettings.Service_URL+"DeleteBySubProductID/"+userId +"/"+proId;
        String aboutHeader = "";
        HttpClient client = new DefaultHttpClient();
        try {

            HttpGet get = new HttpGet(URL);

            HttpResponse response = client.execute(get);

            // A status other than 200, or any exception, leaves the empty string, which callers
            // treat as failure.
            if (response.getStatusLine().getStatusCode() == 200) {

                HttpEntity e = response.getEntity();
                String text = EntityUtils.toString(e);
                aboutHeader = text;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aboutHeader;
    }

    /**
     * Runs delCart on a worker thread and reopens CartReview when the server answers "true".
     */
    private class delCartAsnc extends AsyncTask<String, Void, Void> {

        String about = null;
        String proId="";
        String userId="";

        public delCartAsnc(String proId,String userId) {
            this.proId=proId;
            this.userId=userId;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected Void doInBackground(String... params) {
            // Looper.prepare throws if the thread already has a Looper, hence the check.
            if(Looper.myLooper() == null)
                Looper.prepare();
            about = delCart(userId, proId);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Only a body equal to "true", ignoring case, counts as success: "TRUE" passes, ""
            // does not.
            if ("true".equalsIgnoreCase(about)) {

                // mContext must be an Activity, or the cast on the next line throws
                // ClassCastException.
                Intent in = new Intent(mContext, CartReview.class);
                mContext.startActivity(in);
                ((Activity)mContext).finish();
                if(mItems.size()<1){
                    price.setText("Your cart is empty!");
                }
            } else {

                Toast.makeText(mContext, "Server down try later..", Toast.LENGTH_SHORT).show();

            }

        }

    }


    /**
     * Same request pattern as delCart, with cartId, qty and cost as path segments of
     * UpdateQuantityCart.
     */
    public String qtyAddCart(String cartId,String qty,String cost) {
        String URL = ZeroError_configSettings.Service_URL+"UpdateQuantityCart/"+cartId +"/"+qty+"/"+cost;
        String aboutHeader = "";
        HttpClient client = new DefaultHttpClient();
        try {

            HttpGet get = new HttpGet(URL);

            HttpResponse response = client.execute(get);

            if (response.getStatusLine().getStatusCode() == 200) {

                HttpEntity e = response.getEntity();
                String text = EntityUtils.toString(e);
                aboutHeader = text;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aboutHeader;
    }

    /**
     * Runs qtyAddCart on a worker thread, then reloads CartReview on "true" or shows a toast.
     */
    private class qtyAddCartAsnc extends AsyncTask<String, Void, Void> {

        String about = null;
        String cartId="";
        String qty="";
        String cost="";
        public qtyAddCartAsnc(String cartId,String qty,String cost) {
            this.cartId=cartId;
            this.qty=qty;
            this.cost=cost;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected Void doInBackground(String... params) {
            if(Looper.myLooper() == null)
                Looper.prepare();
            about = qtyAddCart(cartId,qty,cost);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if ("true".equalsIgnoreCase(about)) {
                Intent in = new Intent(mContext, CartReview.class);
                mContext.startActivity(in);
                ((Activity)mContext).finish();
            } else {

                Toast.makeText(mContext, "Server down try later..", Toast.LENGTH_SHORT).show();

            }
            // Closes the progress dialog whichever branch ran.
            if (progress.isShowing())
                progress.dismiss();
        }

    }


   private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }
        @Override
        protected Bitmap doInBackground(String... urls) {

            if(Looper.myLooper() == null)
                Looper.prepare();
            // Only the first URL passed to execute is used.
            String urldisplay = urls[0];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                // decodeStream returns null, not an exception, when the bytes are not an image, so
                // null can reach onPostExecute.
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                // On any failure to open or read the URL, the bundled no_image_here bitmap is
                // returned instead.
                mIcon11 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.no_image_here);
                e.printStackTrace();
            }
            return mIcon11;
        }
        @Override
        protected void onPostExecute(Bitmap result) {

            // Runs on the main thread, where views may be changed.
            bmImage.setImageBitmap(result);
        }
    }

}

/*
 * Lists saved addresses in a RecyclerView and lets the user edit or delete each one from a popup
 * menu on its row. Editing passes the address id to the editaddress activity. Deleting asks for
 * confirmation in a Snackbar, checks connectivity, then shows a blocking progress dialog and runs
 * AsyncCallWS_del. That task calls removeAddress off the main thread to POST the id to the
 * DeleteAddress service, and on a "true" reply removes the row from mItems by index and refreshes
 * the list. The Context must be an AppCompatActivity, and base is the view every Snackbar attaches
 * to.
 */
package com.valbevan.adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valbevan.utilities.Address_pojo;
import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utils.ZeroError_configSettings;
import com.valbevan.zeroerror.R;
import com.valbevan.zeroerror.editaddress;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONStringer;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The constructor replaces this default with the caller's list object itself, so removals here
     * also change the caller's list.
     */
    List<Address_pojo> mItems = new ArrayList<>();
    /**
     * Holds the dialog created by the most recent delete; onPostExecute dismisses it through this
     * field rather than through a per-task reference.
     */
    ProgressDialog progress;
    /**
     * Parent view that every Snackbar in this adapter is attached to.
     */
    RelativeLayout base;
    ConnectionDetector cd;


    /**
     * Caches a row's views once, so binding only sets text and listeners; imgbtn opens the popup,
     * textView shows the landmark and content the address text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public TextView content;
        public ImageView imgThumbnail;
        public ImageButton imgbtn;

        public ViewHolder(View itemView) {
            super(itemView);
            imgbtn = (ImageButton) itemView.findViewById(R.id.imageButton);
            textView = (TextView) itemView.findViewById(R.id.textView);
            content = (TextView) itemView.findViewById(R.id.content);
        }
    }

    public AddressAdapter(Context ctx, List<Address_pojo> ads, RelativeLayout bse) {
        mContext = ctx;
        mItems = ads;
        base = bse;
        cd=new ConnectionDetector(mContext);
    }

    @Override
    public AddressAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.card_view_address, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AddressAdapter.ViewHolder viewHolder, final int position) {
        // The captured position stays correct because each successful delete calls
        // notifyDataSetChanged, which rebinds every row with fresh positions.
        final Address_pojo nature = mItems.get(position);
        viewHolder.textView.setText(nature.getLandmark());
        viewHolder.content.setText(nature.getAdd_Content());
        // The cast requires mContext to be an AppCompatActivity with a support action bar; the
        // popup is built on that bar's themed context.
        ActionBar actionBar = ((AppCompatActivity) mContext).getSupportActionBar();
        // A new PopupMenu is built on every bind and shown only when imgbtn is tapped.
        final PopupMenu popup = new PopupMenu(actionBar.getThemedContext(),
                viewHolder.imgbtn);
        popup.getMenuInflater().inflate(R.menu.popup_menu,
                popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Menu items are told apart by title, ignoring case; any other title does nothing
                // but still returns true, marking the click handled.
                String flag = item.getTitle().toString();
                if (flag.equalsIgnoreCase("Edit")) {
                    // The edit screen gets the address id under "Add_id", and its result comes
                    // back to the hosting activity with request code 100.
                    Intent intent = new Intent(mContext, editaddress.class);
                    intent.putExtra("Add_id", nature.getAdd_id());
                    ((Activity) mContext).startActivityForResult(intent, 100);
                }
                if (flag.equalsIgnoreCase("Delete")) {
                    // The confirmation stays up indefinitely; deletion starts only from its
                    // "Delete" action.
                    final Snackbar snackbar = Snackbar.make(base, "Sure to Delete ?", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Delete", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // When offline, nothing is deleted; a warning Snackbar is
                                    // moved to the top of base with a 75-pixel top margin instead.
                                    if(!cd.isConnectingToInternet()) {
                                        Snackbar snack=Snackbar.make(base,"No internet connection",Snackbar.LENGTH_INDEFINITE)
                                                .setActionTextColor(Color.RED)
                                                .setAction("Ok", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                    }
                                                });
                                        View vv=snack.getView();
                                        FrameLayout.LayoutParams params =(FrameLayout.LayoutParams)vv.getLayoutParams();
                                        params.gravity = Gravity.TOP;
                                        params.setMargins(0,75,0,0);
                                        vv.setLayoutParams(params);
                                        snack.show();
                                    }
                                    else {
                                        // The dialog cannot be cancelled, so input stays blocked
                                        // until onPostExecute dismisses it.
                                        progress = new ProgressDialog(mContext, R.style.MyTheme);
                                        progress.setCancelable(false);
                                        progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
                                        progress.show();
                                        // Passes the address id the server needs and the row index
                                        // to remove locally on success.
                                        new AsyncCallWS_del(mItems.get(position).getAdd_id(), position).execute();
                                    }
                                }
                            });

                    // Tapping the Snackbar body cancels the confirmation without deleting
                    // anything.
                    snackbar.getView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackbar.dismiss();
                        }
                    });
                    snackbar.show();
                }
                return true;
            }
        });
        viewHolder.imgbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popup.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Sends a blocking HTTP POST with the JSON body {"Address_ID": Addr_Id} to the DeleteAddress
     * endpoint and returns the raw response body. Any exception is caught and printed, leaving the
     * result as "", which onPostExecute treats as failure. The status code is only logged, so a
     * non-2xx reply still returns its body text. Because it blocks on the network, it is called
     * from AsyncCallWS_del.doInBackground and not from the main thread.
     */
    public String removeAddress(String Addr_Id) {
        String result="";
        try {
            HttpPost request = new HttpPost(ZeroError_configSettings.Service_URL + "DeleteAddress");
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/json");
            JSONStringer postData = new JSONStringer()
                    .object()
                    .key("Address_ID").value(Addr_Id)
                    .endObject();
            Log.d("WebInvoke", "Saving json : " + postData.toString());
            StringEntity entity = new StringEntity(postData.toString(), "UTF-8");
            entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            entity.setContentType("application/json");
            request.setEntity(entity);

            DefaultHttpClient httpClient = new DefaultHttpClient();

            HttpResponse response = httpClient.execute(request);

            Log.d("WebInvoke", "Saving : " + response.getStatusLine().getStatusCode());

            response.getStatusLine().getStatusCode();

            String str= EntityUtils.toString(response.getEntity());
            result=str;
            Log.d("WebInvoke", "Saving str : " + str);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes one row in the background: doInBackground stores the reply from removeAddress in
     * resp, and onPostExecute, on the main thread, updates the list and shows a Snackbar from it.
     */
    private class AsyncCallWS_del extends AsyncTask<String, Void, Void> {
        String resp = "";
        String add_id;


        String address;
        /**
         * Adapter position of the row to drop once the server confirms the delete.
         */
        int Id;

        public AsyncCallWS_del(String dte, int Id) {
            add_id = dte;
            this.Id = Id;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... params) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            resp = removeAddress(add_id);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
            // Closes whatever dialog the adapter's progress field holds, if it is still showing.
            if (progress.isShowing()) {
                progress.dismiss();
            }
            // Success only when the body is exactly "true", ignoring case; "", an error page or
            // any other text shows the retry message and leaves the list unchanged.
            if (resp.equalsIgnoreCase("true")) {
                Snackbar s = Snackbar.make(base, "Removed Successfully", Snackbar.LENGTH_LONG)
                        .setAction("Ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                // remove(int) drops the row by index, and the full rebind then shifts later rows
                // down; for example, deleting index 1 of three rows makes the old index 2 bind as
                // 1.
                mItems.remove(Id);
                notifyDataSetChanged();
                s.show();
            } else {
                Snackbar s = Snackbar.make(base, "Server Down Try Later.?", Snackbar.LENGTH_LONG)
                        .setAction("Ok", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                s.show();
            }
        }
    }
}

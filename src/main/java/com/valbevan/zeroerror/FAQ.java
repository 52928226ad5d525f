/*
 * Loads question-and-answer entries from the SelectFAQQA service and shows them as a two-level
 * expandable list. onCreate either shows an offline snackbar whose Ok closes the screen, or shows
 * a progress dialog and runs AsyncCallWS, which fetches the array through getFaq off the main
 * thread. onPostExecute makes one header per distinct FAQ_Name and puts a question row under it
 * for every matching entry, each with a hidden answer. Headers and questions open and close on
 * touch. The flags isFirstViewClick and isSecondViewClick are shared by all rows, written by those
 * touches and read only while rows are built.
 */
package com.valbevan.zeroerror;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utils.ZeroError_configSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.TreeSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class FAQ extends AppCompatActivity {

    public Context mContext;
    private LinearLayout mLinearListView;
    ConnectionDetector cd;
    ScrollView root;
    View user;
    ProgressDialog progress;
    /**
     * These flags set whether rows start open when they are built. The build runs once, before any
     * row can be touched, so every header and question starts collapsed.
     */
    boolean isFirstViewClick = false;
    boolean isSecondViewClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cd = new ConnectionDetector(FAQ.this);
        root = (ScrollView) findViewById(R.id.header);
        mContext = this;

        mLinearListView = (LinearLayout) findViewById(R.id.linear_ListView);
        // When offline, no request is made, and the only way on is the Ok action, which closes the
        // screen.
        if (!cd.isConnectingToInternet()) {
            Snackbar snack = Snackbar.make(root, "No internet connection", Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(Color.RED)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
            View snackView = snack.getView();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackView.getLayoutParams();
            params.gravity = Gravity.TOP;
            params.setMargins(0, 75, 0, 0);
            snackView.setLayoutParams(params);
            snack.show();
        } else {
            progress = new ProgressDialog(FAQ.this, R.style.MyTheme);
            // Cancelable, so a back press can dismiss the dialog early; the list is still filled
            // when the task finishes.
            progress.setCancelable(true);
            progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
            progress.show();
            new AsyncCallWS().execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_faq, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private class AsyncCallWS extends AsyncTask<String, Void, Void> {
        /**
         * Holds the array that doInBackground fetches and onPostExecute reads. getFaq never
         * returns null, so an empty array just builds no rows.
         */
        org.json.JSONArray faq = null;

        @Override
        protected Void doInBackground(String... params) {
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            faq = getFaq();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                ArrayList<FAQQA_ID> fk_faqqa_id = new ArrayList<FAQQA_ID>();
                ArrayList<String>[] faqqa = new ArrayList[faq.length()];
                ArrayList<String>[] faqqa_id = new ArrayList[faq.length()];
                ArrayList<String>[] faqqa_ansr = new ArrayList[faq.length()];
                HashMap<String, String> pd = new HashMap<String, String>();
                HashMap<String, String> cd = new HashMap<String, String>();
                HashMap<String, String> fk_id = new HashMap<String, String>();
                TreeSet<String> sfaqq = new TreeSet<String>();
                TreeSet<String> sfaqid = new TreeSet<String>();
                LinkedHashSet<String> lhs = new LinkedHashSet<String>();
                // Collects each FAQ_Name into a LinkedHashSet so that each name gives one header,
                // in the order of its first appearance. For example, names [A, B, A] give headers
                // A then B.
                for (int j = 0; j < faq.length(); j++) {
                    pd.put("parent" + j, faq.getJSONObject(j).getString("FAQ_Name"));
                    lhs.add(faq.getJSONObject(j).getString("FAQ_Name"));

                }
                Iterator<String> itr = lhs.iterator();

                while (itr.hasNext()) {
                    String columnName = itr.next().toString();

                    LayoutInflater vi = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View mLinearView = null;

                    // Inflated with no parent, so the layout root's own layout attributes are not
                    // applied. addView later gives the row default params from the outer list.
                    mLinearView = vi.inflate(R.layout.faq_row_parent, null);

                    final TextView mProductName = (TextView) mLinearView.findViewById(R.id.textViewName);
                    final RelativeLayout mLinearFirstArrow = (RelativeLayout) mLinearView.findViewById(R.id.linearFirst);
                    final ImageView mImageArrowFirst = (ImageView) mLinearView.findViewById(R.id.imageFirstArrow);
                    LinearLayout mLinearScrollSecond = (LinearLayout) mLinearView.findViewById(R.id.linear_scroll);


                    mProductName.setText(columnName);

                    // The whole array is scanned again for every header, so the work grows as
                    // headers times entries. With [A, B, A], header A receives entries 0 and 2 and
                    // header B receives entry 1. Matching here ignores case but the set above does
                    // not, so the names "Pay" and "pay" make two headers, and each lists both
                    // entries.
                    for (int k = 0; k < faq.length(); k++) {
                        if (columnName.equalsIgnoreCase(faq.getJSONObject(k).getString("FAQ_Name"))) {
                            Log.d("adding ", " Pk_FAQQA_ID " + faq.getJSONObject(k).getString("FAQ_Name"));
                            LayoutInflater vi1 = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View mLinearView1 = vi1.inflate(R.layout.faq_row_sub, null);
                            final TextView question = (TextView) mLinearView1.findViewById(R.id.textViewQus);
                            RelativeLayout mLinearSec = (RelativeLayout) mLinearView1.findViewById(R.id.linearSec);
                            final ImageView mImageSecArrow = (ImageView) mLinearView1.findViewById(R.id.imageSecArrow);
                            final LinearLayout linear_scroll_third = (LinearLayout) mLinearView1.findViewById(R.id.linear_scroll_third);

                            final TextView answer = (TextView) mLinearView1.findViewById(R.id.textViewAns);
                            question.setText(faq.getJSONObject(k).getString("FAQQA_Question") );
                            answer.setText(faq.getJSONObject(k).getString("FAQQA_Answer"));

                            // Sets the answer's starting state: hidden, with a down arrow and a
                            // black question, or shown, with an up arrow and the accent color.
                            if (!isSecondViewClick) {
                                linear_scroll_third.setVisibility(View.GONE);
                                mImageSecArrow.setBackgroundResource(R.drawable.ic_arrow_bottom_circle);
                                question.setTextColor(Color.BLACK);
                            } else {
                                linear_scroll_third.setVisibility(View.VISIBLE);
                                mImageSecArrow.setBackgroundResource(R.drawable.ic_arrow_up_circle);
                                question.setTextColor(getResources().getColor(R.color.accent_material_light));
                            }
                            // A touch opens or closes this question by its own answer's state.
                            // Returning false leaves the event unconsumed.
                            mLinearSec.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (linear_scroll_third.getVisibility() != View.VISIBLE) {
                                        // The shared flag is written here but read only during the
                                        // build, so it does not change rows already on screen.
                                        isSecondViewClick = true;

                                        mImageSecArrow.setBackgroundResource(R.drawable.ic_arrow_up_circle);
                                        linear_scroll_third.setVisibility(View.VISIBLE);
                                        question.setTextColor(getResources().getColor(R.color.accent_material_light));
                                    } else {
                                        isSecondViewClick = false;
                                        question.setTextColor(Color.BLACK);
                                        mImageSecArrow.setBackgroundResource(R.drawable.ic_arrow_bottom_circle);
                                        linear_scroll_third.setVisibility(View.GONE);
                                    }
                                    return false;
                                }
                            });
                            // Each matching question goes into this header's inner container, and
                            // the header touch hides or shows that container as a whole.
                            mLinearScrollSecond.addView(mLinearView1);

                        }
                    }


                    // Headers follow the same starting rule: collapsed with a plus icon unless the
                    // shared flag is set.
                    if (!isFirstViewClick) {
                        mLinearScrollSecond.setVisibility(View.GONE);
                        mImageArrowFirst.setBackgroundResource(R.drawable.ic_expandable_plus);
                        mProductName.setTextColor(Color.BLACK);
                    } else {
                        mLinearScrollSecond.setVisibility(View.VISIBLE);
                        mImageArrowFirst.setBackgroundResource(R.drawable.ic_expandable_minus);
                        mProductName.setTextColor(getResources().getColor(R.color.accent_material_light));
                    }
                    // Same toggle as for the questions, by this header's own state.
                    mLinearFirstArrow.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (mLinearScrollSecond.getVisibility() != View.VISIBLE) {
                                // Like the question flag, this one is only written here and never
                                // reaches rows already built.
                                isFirstViewClick = true;
                                mImageArrowFirst.setBackgroundResource(R.drawable.ic_expandable_minus);
                                mLinearScrollSecond.setVisibility(View.VISIBLE);
                                mProductName.setTextColor(getResources().getColor(R.color.accent_material_light));
                            } else {
                                isFirstViewClick = false;
                                mProductName.setTextColor(Color.BLACK);
                                mImageArrowFirst.setBackgroundResource(R.drawable.ic_expandable_plus);
                                mLinearScrollSecond.setVisibility(View.GONE);
                            }
                            return false;
                        }
                    });

                    // Headers are appended to the outer list in set order.
                    mLinearListView.addView(mLinearView);
                }
            } catch (Exception e) {
                // A JSON error stops the build at the entry where it happened, and headers already
                // added stay on screen.
                e.printStackTrace();
            }
            // Dismissal sits outside the try, so the dialog closes even when the build fails.
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

    }

    /**
     * Fetches the whole list with one GET to the service base plus "SelectFAQQA". A 200 reply is
     * parsed as a JSON array. Any other status, a network failure or a body that is not a JSON
     * array yields an empty array, so the screen shows no rows.
     */
    public org.json.JSONArray getFaq() {
        String URL;
        URL = ZeroError_configSettings.Service_URL + "SelectFAQQA";
        HttpClient httpclient = new DefaultHttpClient();
        org.json.JSONArray jsonArray = new org.json.JSONArray();
        try {
            HttpGet httpGet = new HttpGet(URL);
            HttpResponse response = httpclient.execute(httpGet);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            if (statusCode == 200) {
                HttpEntity entity = response.getEntity();
                String data = EntityUtils.toString(entity);
                jsonArray = new org.json.JSONArray(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }
}

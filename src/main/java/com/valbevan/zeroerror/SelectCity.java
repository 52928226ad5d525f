package com.valbevan.zeroerror;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.utils.ZeroError_configSettings;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

/**
 * First run: the user picks a city, which is saved as MainActivity saves it, and home opens.
 */
public class SelectCity extends AppCompatActivity {
    RelativeLayout root;
    ListView list;
    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        root = (RelativeLayout) findViewById(R.id.root);
        list = (ListView) findViewById(R.id.list);
        cd = new ConnectionDetector(this);
        if (!cd.isConnectingToInternet()) {
            Snackbar snack = Snackbar.make(root, "No internet connection", Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(Color.RED)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
            View view = snack.getView();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.TOP;
            params.setMargins(0, 75, 0, 0);
            view.setLayoutParams(params);
            snack.show();
        } else {
            new AsyncCallWS().execute();
        }
    }

    private class AsyncCallWS extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... params) {
            JSONArray cats = new JSONArray();
            try {
                HttpResponse response = new DefaultHttpClient().execute(new HttpGet(ZeroError_configSettings.Service_URL + "SelectCity"));
                if (response.getStatusLine().getStatusCode() == 200) {
                    cats = new JSONArray(EntityUtils.toString(response.getEntity()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cats;
        }

        @Override
        protected void onPostExecute(final JSONArray cats) {
            if (cats.length() == 0) {
                Snackbar.make(root, "No cities found", Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.RED).show();
                return;
            }
            final String[] allCities = new String[cats.length()];
            for (int i = 0; i < cats.length(); i++) {
                allCities[i] = cats.optJSONObject(i).optString("City_Name");
            }
            list.setAdapter(new ArrayAdapter<String>(SelectCity.this, R.layout.list_item_checked, allCities));
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                    SharedPreferences.Editor editor = getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE).edit();
                    editor.putString("cityName", "   " + allCities[i]);
                    editor.putString("cityId", cats.optJSONObject(i).optString("PK_City_ID"));
                    editor.commit();
                    startActivity(new Intent(SelectCity.this, MainActivity.class));
                    finish();
                }
            });
        }
    }
}

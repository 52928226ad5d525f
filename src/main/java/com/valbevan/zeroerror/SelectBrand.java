package com.valbevan.zeroerror;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.valbevan.adapters.BrandAdapter;
import com.valbevan.utilities.Brand_Pojo;
import com.valbevan.utils.ZeroError_configSettings;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The brands of a store product ("parent_id"); a brand opens its products in ZeroStore. Coming
 * back closes this screen too, so the store's cart badge is refreshed.
 */
public class SelectBrand extends AppCompatActivity {
    RecyclerView mRecyclerView;
    RelativeLayout root;
    String parent_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zero_store_all);
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        parent_id = getIntent().getStringExtra("parent_id");
        root = (RelativeLayout) findViewById(R.id.root);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        new AsyncCallWS().execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class AsyncCallWS extends AsyncTask<String, Void, JSONArray> {
        @Override
        protected JSONArray doInBackground(String... params) {
            JSONArray rows = new JSONArray();
            try {
                HttpResponse response = new DefaultHttpClient().execute(new HttpGet(ZeroError_configSettings.Service_URL + "SelectProductBrandBYByMainProduct/" + parent_id));
                if (response.getStatusLine().getStatusCode() == 200) {
                    rows = new JSONArray(EntityUtils.toString(response.getEntity()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rows;
        }

        @Override
        protected void onPostExecute(JSONArray rows) {
            ArrayList<Brand_Pojo> brands = new ArrayList<Brand_Pojo>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject obj = rows.optJSONObject(i);
                Brand_Pojo brand = new Brand_Pojo();
                brand.setBrand_id(obj.optString("PK_ProductBrandID"));
                brand.setbName(obj.optString("ProductBrand_Name"));
                brand.setImage(obj.optString("ProductBrand_Image"));
                brands.add(brand);
            }
            if (brands.isEmpty()) {
                Snackbar.make(root, "No brands found", Snackbar.LENGTH_LONG).setActionTextColor(Color.RED).show();
            }
            mRecyclerView.setAdapter(new BrandAdapter(SelectBrand.this, brands, root, parent_id));
        }
    }
}

package com.valbevan.zeroerror;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.valbevan.tabUtils.ServiceTabFragment;
import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utils.ZeroError_Properties;

import java.util.ArrayList;

/**
 * The sub-services of a service shown as tabs (Tab_Service_Names), each listing its rate cards to
 * choose from. Continue moves on as SelectServices does.
 */
public class SelectServiceTabs extends AppCompatActivity {
    RelativeLayout rootlayout;
    ConnectionDetector cd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_service_tabs);
        Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(ZeroError_Properties.Sel_Service_Name);
        cd = new ConnectionDetector(this);
        rootlayout = (RelativeLayout) findViewById(R.id.root);
        ZeroError_Properties.Total_Amt = "0";
        ZeroError_Properties.Service_Ids = new ArrayList<String>();

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ServiceTabFragment.getInstance(position);
            }

            @Override
            public int getCount() {
                return ZeroError_Properties.Tab_Service_Names.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return ZeroError_Properties.Tab_Service_Names.get(position);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void continueOk(View v) {
        if (!cd.isConnectingToInternet()) {
            Snackbar snack = Snackbar.make(rootlayout, "No internet connection", Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(Color.RED)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
            View view = snack.getView();
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            params.gravity = Gravity.TOP;
            params.setMargins(0, 75, 0, 0);
            view.setLayoutParams(params);
            snack.show();
        } else if (ZeroError_Properties.Service_Ids.size() > 0) {
            startActivity(new Intent(this, AppSchedule.class));
            finish();
        } else {
            Snackbar.make(rootlayout, "Please select service(s)", Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(Color.RED)
                    .setAction("Ok", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    }).show();
        }
    }
}

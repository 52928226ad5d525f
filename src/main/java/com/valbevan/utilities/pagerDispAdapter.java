/*
 * Supplies a three-page introduction pager. getItem builds an InfoFragment for each position with
 * a message and a page number, and getPageTitle labels the same positions as steps of three. The
 * FragmentPagerAdapter base class bounds positions with getCount and calls getItem only when it
 * has no fragment yet for a position.
 */
package com.valbevan.utilities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.valbevan.zeroerror.InfoFragment;

public class pagerDispAdapter extends FragmentPagerAdapter {
    /**
     * Static, so every instance shares it. It must match the three cases in getItem and
     * getPageTitle, or higher positions would get a null fragment and the title 0.
     */
    private static int NUM_ITEMS = 3;

    public pagerDispAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    // Returns total number of pages
    @Override
    public int getCount() {
        return NUM_ITEMS;
    }
    // Returns the fragment to display for that page
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return InfoFragment.newInstance("Book - Share your need and information with us.", "1");
            case 1:
                return InfoFragment.newInstance("Schedule - Schedule a time for  us to visit you.", "2");
            case 2:
                return InfoFragment.newInstance("Relax - Our experts will visit your home and get the job done", "3");

            default:
                return null;
        }
    }
    // Returns the page title
    @Override
    public CharSequence getPageTitle(int position) {
        switch (position)
        {
            case 0:
                return "1/3";
            case 1:
                return "2/3";
            case 2:
                return "3/3";

            default:
                return "0";
        }


    }

}

package com.valbevan.adapters.timecard;

import android.content.Context;

import java.util.ArrayList;

/**
 * The time list shown under the date cards: the single-choice slot list that sets Sel_time.
 */
public class TimeCardAdapter extends com.valbevan.adapters.TimeCardAdapter {

    public TimeCardAdapter(Context context, ArrayList<String> items) {
        super(context, items);
    }
}

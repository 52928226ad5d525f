package com.valbevan.zeroerror;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One page of the how-it-works carousel: the step's text and its number out of three.
 */
public class InfoFragment extends Fragment {

    public static InfoFragment newInstance(String text, String page) {
        InfoFragment fragment = new InfoFragment();
        Bundle args = new Bundle();
        args.putString("text", text);
        args.putString("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        ((TextView) view.findViewById(R.id.infoText)).setText(getArguments().getString("text"));
        ((TextView) view.findViewById(R.id.infoPage)).setText(getArguments().getString("page") + "/3");
        return view;
    }
}

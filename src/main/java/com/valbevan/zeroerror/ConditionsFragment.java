/*
 * Shows a tab with two checkboxes and copies each box's state into static fields of
 * ZeroError_Properties, so other screens can read the choices without a reference to this
 * fragment. Each box writes a "1"/"0" string and a matching boolean.
 */
package com.valbevan.zeroerror;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.valbevan.utils.ZeroError_Properties;

public class ConditionsFragment extends Fragment {
	private CheckBox check1;
	private CheckBox check2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the fragment_tab2 layout
		View rootView = inflater
				.inflate(R.layout.fragment_tab2, container, false);
		// check1 is bound to view id checkBox3 and check2 to checkBox4 in the inflated layout.
		check1 = (CheckBox) rootView.findViewById(R.id.checkBox3);
		check2 = (CheckBox) rootView.findViewById(R.id.checkBox4);

		check1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// By the time the click handler runs, the box has already toggled, so isChecked
				// gives the new state that is stored.
				if (check1.isChecked()) {
					ZeroError_Properties.check1 = "1";
					ZeroError_Properties.chk1 = true;
				} else {
					ZeroError_Properties.check1 = "0";
					ZeroError_Properties.chk1 = false;
				}
			}
		});

		check2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check2.isChecked()) {
					ZeroError_Properties.check2 = "1";
					ZeroError_Properties.chk2 = true;
				} else {
					ZeroError_Properties.check2 = "0";
					ZeroError_Properties.chk2 = false;
				}
			}
		});
		return rootView;
	}

}

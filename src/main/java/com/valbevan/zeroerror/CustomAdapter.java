/*
 * Backs a navigation drawer list in which each row shows the name of one ItemObject. A tap on the
 * row or on its text starts an activity chosen by the row position and by whether a user id is
 * saved, then closes the left drawer. The saved id is read once, when the adapter is built, so the
 * choice between the two position tables stays fixed for the adapter's life. getView binds rows
 * through a ViewHolder and attaches both tap listeners again on each bind, and both routes lead to
 * the same position-to-screen mapping.
 */
package com.valbevan.zeroerror;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valbevan.utils.ZeroError_Properties;

import java.util.List;

public class CustomAdapter extends BaseAdapter {
	public Context mContext;
	private LayoutInflater lInflater;
	private List<ItemObject> listStorage;
	public DrawerLayout mDrawerLayout;
	SharedPreferences sharedPref;
	String userId;

	public CustomAdapter(Context context, List<ItemObject> customizedListView, DrawerLayout mDrawerLayout) {
		mContext = context;
		lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listStorage = customizedListView;
		this.mDrawerLayout = mDrawerLayout;
		// The user id is read from private preferences here and never again, so a login or logout
		// only changes the mapping once a new adapter is built. An empty or missing value selects
		// the logged-out table.
		sharedPref = mContext.getSharedPreferences(ZeroError_Properties.ze_PrefName, mContext.MODE_PRIVATE);
		userId = sharedPref.getString("userId", null);
	}

	@Override
	public int getCount() {
		// The count follows the list passed to the constructor, which is the same list object the
		// caller holds.
		return listStorage.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the position boxed as an Integer, not the ItemObject, so a caller of
		// getItem receives a number.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		final ViewHolder listViewHolder;
		// A recycled row already carries its holder in its tag. Only a new row is inflated and has
		// its TextView looked up, which keeps findViewById off the common path.
		if (convertView == null) {
			listViewHolder = new ViewHolder();
			convertView = lInflater.inflate(R.layout.listview_with_text_image, parent, false);
			listViewHolder.textInListView = (TextView) convertView.findViewById(R.id.textView);

			convertView.setTag(listViewHolder);
		} else {
			listViewHolder = (ViewHolder) convertView.getTag();
		}
		listViewHolder.textInListView.setText(listStorage.get(position).getName());

		// Listeners are set again on every bind because a recycled row would otherwise keep the
		// listener, and so the position, of the row it showed before.
		listViewHolder.textInListView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openScreen(pos);
			}
		});
		// The whole row gets the same action as the text, so a tap anywhere on the row navigates.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This is the same mapping as openScreen. The two tables must be kept in step, or a
				// tap on the text and a tap on the rest of the row will open different screens.
				if (TextUtils.isEmpty(userId)) {
					switch (pos) {
						case 1:
							mContext.startActivity(new Intent(mContext, MyOffers.class));
							break;
						case 2:
							mContext.startActivity(new Intent(mContext, RateCard.class));
							break;
						case 3:
							mContext.startActivity(new Intent(mContext, ShareApp.class));
							break;
						case 4:
							mContext.startActivity(new Intent(mContext, ContactUs.class));
							break;
						case 5:
							mContext.startActivity(new Intent(mContext, FAQ.class));
							break;
						case 6:
							mContext.startActivity(new Intent(mContext, Rules.class));
							break;
						case 7:
							mContext.startActivity(new Intent(mContext, PrivacyPolicy.class));
							break;
						case 8:
							mContext.startActivity(new Intent(mContext, AboutUs.class));
							break;

						default:

							Intent in = new Intent(mContext, indexpage.class);
							mContext.startActivity(in);
							((Activity) mContext).finish();

							break;
					}
				} else {
					switch (pos) {

						case 1:
							Intent in = new Intent(mContext, MyOrders.class);
							mContext.startActivity(in);
							break;
						case 2:
							mContext.startActivity(new Intent(mContext, MyOrderCart.class));

							break;
						case 3:
							mContext.startActivity(new Intent(mContext, MyOrderHistory.class));
							break;
						case 4:
							mContext.startActivity(new Intent(mContext, MyOffers.class));
							break;
						case 5:
							mContext.startActivity(new Intent(mContext, RateCard.class));
							break;
						case 6:
							mContext.startActivity(new Intent(mContext, ShareApp.class));
							break;
						case 7:
							mContext.startActivity(new Intent(mContext, ContactUs.class));
							break;
						case 8:
							mContext.startActivity(new Intent(mContext, FAQ.class));
							break;
						case 9:
							mContext.startActivity(new Intent(mContext, Rules.class));
							break;
						case 10:
							mContext.startActivity(new Intent(mContext, PrivacyPolicy.class));
							break;
						case 11:
							mContext.startActivity(new Intent(mContext, AboutUs.class));
							break;
						default:
							mContext.startActivity(new Intent(mContext, UpAppointments.class));
							break;
					}
				}
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			}
		});
		return convertView;
	}

	/**
	 * When logged out, positions 1 to 8 open the shared screens, and any other position, 0
	 * included, opens indexpage and finishes the host, so mContext must be an Activity. When
	 * logged in, three order screens take positions 1 to 3, so each shared screen sits three
	 * places lower: MyOffers is position 1 logged out but 4 logged in. Position 0 or anything
	 * above 11 opens UpAppointments.
	 */
	public void openScreen(int pos) {
		if (TextUtils.isEmpty(userId)) {
			switch (pos) {
				case 1:
					mContext.startActivity(new Intent(mContext, MyOffers.class));
					break;
				case 2:
					mContext.startActivity(new Intent(mContext, RateCard.class));
					break;
				case 3:
					mContext.startActivity(new Intent(mContext, ShareApp.class));
					break;
				case 4:
					mContext.startActivity(new Intent(mContext, ContactUs.class));
					break;
				case 5:
					mContext.startActivity(new Intent(mContext, FAQ.class));
					break;
				case 6:
					mContext.startActivity(new Intent(mContext, Rules.class));
					break;
				case 7:
					mContext.startActivity(new Intent(mContext, PrivacyPolicy.class));
					break;
				case 8:
					mContext.startActivity(new Intent(mContext, AboutUs.class));
					break;

				default:

					Intent in = new Intent(mContext, indexpage.class);
					mContext.startActivity(in);
					((Activity) mContext).finish();

					break;
			}
		} else {
			switch (pos) {

				case 1:
					Intent in = new Intent(mContext, MyOrders.class);
					mContext.startActivity(in);
					break;
				case 2:
					mContext.startActivity(new Intent(mContext, MyOrderCart.class));

					break;
				case 3:
					mContext.startActivity(new Intent(mContext, MyOrderHistory.class));
					break;
				case 4:
					mContext.startActivity(new Intent(mContext, MyOffers.class));
					break;
				case 5:
					mContext.startActivity(new Intent(mContext, RateCard.class));
					break;
				case 6:
					mContext.startActivity(new Intent(mContext, ShareApp.class));
					break;
				case 7:
					mContext.startActivity(new Intent(mContext, ContactUs.class));
					break;
				case 8:
					mContext.startActivity(new Intent(mContext, FAQ.class));
					break;
				case 9:
					mContext.startActivity(new Intent(mContext, Rules.class));
					break;
				case 10:
					mContext.startActivity(new Intent(mContext, PrivacyPolicy.class));
					break;
				case 11:
					mContext.startActivity(new Intent(mContext, AboutUs.class));
					break;
				default:
					mContext.startActivity(new Intent(mContext, UpAppointments.class));
					break;
			}
		}
		// The drawer is closed after every branch, the default ones included, so it is not left
		// open over the screen that was started.
		mDrawerLayout.closeDrawer(Gravity.LEFT);
	}

	/**
	 * Caches the row's TextView so that a recycled row can be bound again without a new lookup.
	 */
	static class ViewHolder {

		TextView textInListView;

	}
}

/*
 * Checks a verification code for the e-mail address passed in the "email" extra. send reads and
 * trims the entered code and stops with a snackbar when the code is empty or there is no
 * connection. Otherwise it shows a progress dialog and runs AsyncCallWS, which calls checkCode off
 * the main thread. onPostExecute dismisses the dialog and treats a body equal to "true", in any
 * letter case, as success, offering a Login action that opens loginpage. The task reads the fields
 * eemail and code, which onCreate and send set before it starts.
 */
package com.valbevan.zeroerror;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utils.ZeroError_configSettings;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Enter_Code extends AppCompatActivity {
	ProgressDialog progress;
	RelativeLayout root;
	ConnectionDetector cd;
	String code = "";
	String eemail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enter__code);

		Toolbar topToolBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(topToolBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		topToolBar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_close_circle_black));
		// The address is kept so that checkCode can place it in the request URL later.
		eemail = getIntent().getStringExtra("email");
		root = (RelativeLayout) findViewById(R.id.root);
		cd = new ConnectionDetector(Enter_Code.this);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_enter__code, menu);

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
		// The up arrow closes this screen; any other item goes to the default handling.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	public void send(View v) {
		EditText eCode = (EditText) findViewById(R.id.input_name);
		code = eCode.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			snackDisplay("Please enter code");
		} else if (!cd.isConnectingToInternet()) {

			// When offline, the snackbar stays until it is dismissed and is moved to the top with
			// a 75-pixel top margin. Its Ok action does nothing beyond dismissing it.
			Snackbar snack = Snackbar.make(root, "No internet connection", Snackbar.LENGTH_INDEFINITE)
					.setActionTextColor(Color.RED)
					.setAction("Ok", new View.OnClickListener() {
						@Override
						public void onClick(View view) {
						}
					});
			View sbView = snack.getView();
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sbView.getLayoutParams();
			params.gravity = Gravity.TOP;
			params.setMargins(0, 75, 0, 0);
			sbView.setLayoutParams(params);
			snack.show();
		} else {
			progress = new ProgressDialog(Enter_Code.this, R.style.MyTheme);
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
			progress.setCancelable(false);
			progress.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
			progress.show();
			new AsyncCallWS().execute();

		}
	}

	private class AsyncCallWS extends AsyncTask<String, Void, Void> {
		String about = null;

		@Override
		protected Void doInBackground(String... params) {
			// Gives the worker thread a Looper if it has none, before the request is made.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			about = checkCode();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (progress.isShowing()) {
				progress.dismiss();
			}
			try {
				// checkCode returns an empty string on a non-200 reply or on any error, and that
				// lands in the "Verification failed." branch. The comparison ignores case, so
				// "TRUE" also passes.
				if (about.equalsIgnoreCase("true")) {

					Snackbar snackbar = Snackbar.make(root, "Verified successful", Snackbar.LENGTH_INDEFINITE)
							.setAction("Login", new View.OnClickListener() {
								@Override
								public void onClick(View view) {

									// Login opens the login screen and finishes this one, so back
									// does not return to code entry.
									startActivity(new Intent(Enter_Code.this, loginpage.class));

									finish();


								}
							});
					snackbar.setActionTextColor(Color.RED);
					snackbar.show();
				} else {
					snackDisplay("Verification failed.");
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}
	}

	// Asks the service whether the entered code matches the e-mail; returns the raw response body
	public String checkCode() {
		String URL;
		URL = ZeroError_configSettings.Service_URL + "CheckEmailandVerfyCode/" + eemail + "/" + code;
		HttpClient httpclient = new DefaultHttpClient();
		String isresult = "";
		try {
			HttpGet httpGet = new HttpGet(URL);
			HttpResponse response = httpclient.execute(httpGet);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// Only a 200 reply yields its body; any other status leaves the result as the empty
			// string.
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				String data = EntityUtils.toString(entity);
				isresult = data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isresult;
	}

	/**
	 * Shows msg in an indefinite snackbar on root, which stays until its OK action is tapped.
	 */
	public void snackDisplay(String msg) {

		Snackbar snackbar = Snackbar.make(root, msg, Snackbar.LENGTH_INDEFINITE)
				.setAction("OK", new View.OnClickListener() {
					@Override
					public void onClick(View view) {

					}
				});
		snackbar.setActionTextColor(Color.RED);
		snackbar.show();

	}
}

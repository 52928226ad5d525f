/*
 * Splash screen that plays an animation and then moves on: to SelectCity when no cityId is stored,
 * otherwise to MainActivity. While the animation runs, a stored userId plus a live connection
 * starts AsyncCallWS_Notifications. That task fetches the user's messages through getNotifications
 * and posts one system notification that opens the notification activity. Both paths rely on the
 * cityId and userId read from shared preferences at the start of onCreate.
 */
package com.valbevan.zeroerror;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.valbevan.utilities.ConnectionDetector;
import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.utils.ZeroError_configSettings;

import java.util.Timer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class startpage extends AppCompatActivity {
    Timer timer;
    ConnectionDetector cd;
    SharedPreferences sharedPref;
    String cityId,userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startpage);
        sharedPref = getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE);
        cityId = sharedPref.getString("cityId", null);
        userId = sharedPref.getString("userId", null);

        final ImageView  img_animation = (ImageView) findViewById(R.id.imageView2);
        cd = new ConnectionDetector(startpage.this);

        TranslateAnimation animation = new TranslateAnimation(-0.0f, -0.0f,0.0f, 400.0f);
        animation.setDuration(2000);
        animation.setRepeatCount(1);
        animation.setRepeatMode(2);
        animation.setFillAfter(true);

        // Only this loaded animation is started; its two-second run decides when the next screen
        // opens.
        Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotatemove);
        anim.setDuration(2000);
        anim.setRepeatCount(0);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // Both branches finish the splash so Back does not return to it.
                if(TextUtils.isEmpty(cityId)) {
                    startActivity(new Intent(startpage.this, SelectCity.class));
                    finish();
                }else{
                    startActivity(new Intent(startpage.this, MainActivity.class));
                    finish();

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        });

        img_animation.startAnimation(anim);
        // A signed-in user gets a system notification of their messages.
        if (!TextUtils.isEmpty(userId) && cd.isConnectingToInternet()) {
            // Runs alongside the animation. Its result may arrive after the splash has already
            // finished.
            new AsyncCallWS_Notifications().execute();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_startpage, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private class AsyncCallWS_Notifications extends AsyncTask<String, Void, Void> {
        JSONArray aboutDataBind = null;

        @Override
        protected Void doInBackground(String... params) {
            if (Looper.myLooper() == null)
            {
                Looper.prepare();
            }

            aboutDataBind = getNotifications();

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                int noti = 0;
                NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE );
                Notification note = new Notification(R.drawable.ic_notify,"Notification!",System.currentTimeMillis());
                PendingIntent ii = PendingIntent.getActivity(getBaseContext(), 0, new Intent(getBaseContext(), notification.class),0);

                // Each pass replaces the single notification's text, so only the count and the
                // last message survive. With three messages, the title reads "You
                // have3Notifications" (no spaces are inserted) and the body is the third message.
                for(int i=0; i < aboutDataBind.length(); i++){

                    noti ++;
                    JSONObject obj = aboutDataBind.getJSONObject(i);
                    note.setLatestEventInfo(getBaseContext(), "You have"+noti+"Notifications", obj.getString("Notification_Message") , ii);
                }
                // A fixed id means each run replaces the earlier notification instead of adding
                // another.
                mgr.notify(1337, note);
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        protected void onPreExecute() {}

        @Override
        protected void onProgressUpdate(Void... values) {}
    }

    /**
     * Unlike the list screen's version, this starts from an empty array, so a non-200 status or a
     * failure yields zero elements rather than null. The loop in onPostExecute then runs no
     * passes.
     */
    public JSONArray getNotifications(){
        String URL = ZeroError_configSettings.Service_URL+"SelectNotificationByRegistrationID/"+userId;
        JSONArray aboutData = new JSONArray();
        HttpClient client = new DefaultHttpClient();
        try {
            HttpGet httpGet = new HttpGet(URL);
            HttpResponse httpResponse = client.execute(httpGet);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                HttpEntity httpEntity = httpResponse.getEntity();
                String result = EntityUtils.toString(httpEntity);
                aboutData = new JSONArray(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return aboutData;
    }
}

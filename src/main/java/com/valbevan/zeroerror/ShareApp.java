package com.valbevan.zeroerror;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Has no screen of its own. It opens the system share chooser with a fixed message and closes at
 * once, so it never stays on the back stack.
 */
public class ShareApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        // When the task is reset from the launcher, the share target's activity is cleared from
        // this app's task, so relaunching the app does not land in it.
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

// Add data to the intent, the receiving app will decide
// what to do with it.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Guys check out this new app called Zero Error. They do servicing of bikes and you can also Buy bike related stuffs from there, they will come and install it for free   Download link: https://play.google.com/store/apps/details?id=com.valbevan.zeroerror&hl=en");

        startActivity(Intent.createChooser(shareIntent, "Share Via"));
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share_app, menu);
        return true;
    }

    public void share(View v) {

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:

                // app icon in action bar clicked; close this screen
                finish();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}

package com.valbevan.zeroerror;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbevan.utils.ZeroError_Properties;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Backend;

/** Test helpers: the back-end stand-in, the signed-in user, and waiting for what a screen shows. */
final class StandIn {
    private StandIn() {
    }

    static Backend backend() throws Exception {
        return Backend.start();
    }

    /** Signs the demo user in as loginpage does, or signs out with null. */
    static void signIn(String userId, String emailId) {
        RuntimeEnvironment.getApplication().getSharedPreferences(ZeroError_Properties.ze_PrefName, Context.MODE_PRIVATE)
                .edit().putString("userId", userId).putString("emailId", emailId).commit();
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds: the screens load on background threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("the screen did not show what was expected");
            }
            Thread.sleep(20);
        }
    }

    /** The text of every shown TextView under the view, one a line. */
    static String shown(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}

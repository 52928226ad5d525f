package com.valbevan.zeroerror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.valbevan.utils.ZeroError_Properties;
import com.valbevan.utils.ZeroError_configSettings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import server.Backend;

/** Test helpers: the back-end stand-in, the signed-in user, and waiting for what a screen shows. */
final class StandIn {
    private StandIn() {
    }

    static Backend backend() throws Exception {
        return Backend.start();
    }

    /** Puts the tables back as they are now when closed, for a test that changes the stand-in's data. */
    static AutoCloseable keep(String... tables) throws Exception {
        List<String> saved = new ArrayList<>();
        for (String table : tables) {
            saved.add(backend().table(table).toString());
        }
        return () -> {
            for (int t = 0; t < tables.length; t++) {
                JSONArray now = backend().table(tables[t]);
                JSONArray old = new JSONArray(saved.get(t));
                while (now.length() > 0) {
                    now.remove(0);
                }
                for (int i = 0; i < old.length(); i++) {
                    now.put(old.get(i));
                }
            }
        };
    }

    /** The last row of a table of the stand-in. */
    static JSONObject last(String table) throws Exception {
        JSONArray rows = backend().table(table);
        return rows.getJSONObject(rows.length() - 1);
    }

    /**
     * Starts the screen and lets it draw its first frame (which makes its options menu) before the
     * stand-in answers, as on a device, where the network is slower than a frame.
     */
    static <T extends Activity> T start(ActivityController<T> screen) throws Exception {
        synchronized (backend()) {
            screen.setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return screen.get();
    }

    /** Gives the installed app a signing certificate, as on a device, where MainActivity logs its hash. */
    static void signedApp() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new android.content.pm.Signature[]{new android.content.pm.Signature(new byte[]{1, 2, 3, 4})};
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

    /** Picks the first day of next month and its time at the index; returns the date as the app sends it. */
    static String pickDateAndTime(Activity screen, int time) throws Exception {
        ((Spinner) screen.findViewById(R.id.spinner2)).setSelection(1);
        RecyclerView dates = (RecyclerView) screen.findViewById(R.id.recycler_view_date);
        waitFor(() -> dates.getChildCount() > 0 && shown(dates.getChildAt(0)).equals("1\n"));
        dates.getChildAt(0).performClick();
        RecyclerView times = (RecyclerView) screen.findViewById(R.id.recycler_view_time);
        waitFor(() -> times.getChildCount() > time);
        times.getChildAt(time).performClick();
        Calendar next = Calendar.getInstance();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        return "1/" + new SimpleDateFormat("MM/yyyy").format(next.getTime());
    }

    /** Runs the main looper until no AsyncTask is left running or queued. */
    static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0; quiet < 5; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            Thread.sleep(20);
        }
    }

    /** Taps the action of the snackbar last shown on the activity. */
    static void tapSnackbarAction(Activity activity) {
        List<View> actions = all(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_action);
        actions.get(actions.size() - 1).performClick();
    }

    /** Starts the screen that the activity started last, which must be of the type. */
    static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** What the stand-in answers to a GET of the method. */
    static String get(String method) {
        try (InputStream in = new URL(ZeroError_configSettings.Service_URL + method).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of the activity's TextView with the id. */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the snackbar last shown on the activity, or "" when none shows. */
    static String snackbar(Activity activity) {
        List<View> bars = all(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text);
        return bars.isEmpty() ? "" : ((TextView) bars.get(bars.size() - 1)).getText().toString();
    }

    /** Every view under the root with the id, in tree order. */
    static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** The text of every shown TextView under the view that has any, one a line. */
    static String shown(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}

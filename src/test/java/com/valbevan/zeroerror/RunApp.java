package com.valbevan.zeroerror;

import static com.valbevan.zeroerror.StandIn.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Runs the app in its host, Robolectric, against the back-end stand-in, from the launcher as a
 * first run: the splash, the city list, and home once the first city is picked. What each screen
 * shows is saved under target/screens. Not part of the tests: run it with mvn -B test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class RunApp {

    @Test
    public void run() throws Exception {
        StandIn.backend();
        StandIn.signedApp();
        startpage splash = Robolectric.setupActivity(startpage.class);
        save(splash, "1-start");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        SelectCity cities = StandIn.startNext(splash, SelectCity.class);
        ListView list = (ListView) cities.findViewById(R.id.list);
        waitFor(() -> list.getChildCount() > 0);
        save(cities, "2-cities");
        list.performItemClick(list.getChildAt(0), 0, 0);

        Intent next = shadowOf(cities).getNextStartedActivity();
        MainActivity home = StandIn.start(Robolectric.buildActivity(MainActivity.class, next));
        RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler_view);
        waitFor(() -> grid.getChildCount() > 0);
        StandIn.settle();
        save(home, "3-home");
    }

    private static void save(Activity activity, String name) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}

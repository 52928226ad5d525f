package com.valbevan.zeroerror;

import org.junit.Before;
import org.junit.BeforeClass;

import java.lang.reflect.Field;

/**
 * Base of the screen tests: the back-end stand-in runs, the app is installed as on a device, and
 * no snackbar is left queued by the test before (the design library keeps its queue in a static
 * field, which outlives each test's activities).
 */
public abstract class StandInTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        StandIn.backend();
    }

    @Before
    public void freshScreens() throws Exception {
        StandIn.signedApp();
        Field queue = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredField("sSnackbarManager");
        queue.setAccessible(true);
        queue.set(null, null);
    }
}

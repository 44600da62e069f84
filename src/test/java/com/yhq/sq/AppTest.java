package com.yhq.sq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubs.server.CouponServer;

/**
 * The base of the app's tests: the backend stand-in runs for each test class; helpers wait for
 * what arrives from worker threads.
 */
public abstract class AppTest {

    protected static CouponServer server;
    protected Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = CouponServer.start(CouponServer.PORT, Paths.get("stubs/server/seed.txt"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** runs the main looper until the condition holds (10 s at most) */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** the broadcasts of these actions from now on */
    protected ArrayList<Intent> listen(String... actions) {
        final ArrayList<Intent> got = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, filter);
        return got;
    }
}

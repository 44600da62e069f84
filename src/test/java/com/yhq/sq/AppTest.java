package com.yhq.sq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.lf.controler.tools.download.DownloadCenter;
import com.lf.tools.comm.CommunicationCenter;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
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

    private static List<Class<?>> appClasses;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Each test gets a new Application, so the app's singletons (static fields of their own type)
     * are dropped after it; the push channel and the download threads stay for the whole run.
     */
    @After
    public void dropSingletons() throws Exception {
        if (appClasses == null) {
            appClasses = new ArrayList<>();
            Path classes = Paths.get("target/classes");
            try (Stream<Path> files = Files.walk(classes.resolve("com"))) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    String name = classes.relativize(file).toString();
                    if (name.endsWith(".class") && !name.startsWith("com/google") && !name.startsWith("com/bumptech")
                            && !name.startsWith("com/alibaba") && !name.startsWith("com/umeng") && !name.startsWith("com/dd")) {
                        appClasses.add(Class.forName(name.replace('/', '.').replace(".class", ""), false,
                                AppTest.class.getClassLoader()));
                    }
                }
            }
        }
        for (Class<?> type : appClasses) {
            if (type == CommunicationCenter.class || type == DownloadCenter.class) {
                continue;
            }
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** runs the main looper, a frame at a time, until the condition holds (10 s at most) */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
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

package com.zalrevan.ishebao.support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import backend.BackendServer;

import com.zalrevan.ishebao.util.AddressSetting;

import java.io.IOException;
import java.net.URI;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Test support: the backend stand-in on the address setting's port, and waiting for replies. */
public final class TestBackend {
    private static BackendServer server;
    private static Application followed;

    private TestBackend() {
    }

    /**
     * Starts the stand-in once (again after a stop) on the port of ishebao.server; returns it.
     * Call it before starting activities: it also has this test's application report the activity
     * being created or resumed as the running task's top, as a device does (Robolectric reports no
     * running task, and APIRequestCounter reads the top one before each request from an activity).
     */
    public static synchronized BackendServer start() {
        followTopActivity();
        try {
            if (server == null) {
                server = new BackendServer();
            }
            if (!server.isRunning()) {
                server.start(URI.create(System.getProperty(AddressSetting.PROPERTY)).getPort());
            }
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void followTopActivity() {
        Application application = RuntimeEnvironment.getApplication();
        if (application == followed) {
            return;
        }
        followed = application;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle state) {
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                task.topActivity = activity.getComponentName();
                shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                        .setTasks(Collections.singletonList(task));
            }

            @Override
            public void onActivityResumed(Activity activity) {
                onActivityPreCreated(activity, null);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Runs the main looper (replies reach the app there) until the condition holds; fails after
     * about 10 s.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("waited 10 s in vain");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted");
            }
        }
    }
}

package com.zalrevan.ishebao.support;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.activity.LoginActivity;
import com.zalrevan.ishebao.activity.MainTextActivity;
import com.zalrevan.ishebao.util.AppUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test support: runs the app as a device does, from the manifest's launcher activity, starting
 * each screen the app opens (Robolectric only records them), with the backend stand-in up.
 */
public final class Screens {
    private static long lastTap;
    private static Application tapped;

    private Screens() {
    }

    /** Starts the backend stand-in and the manifest's launcher activity; returns the activity. */
    public static Activity launch() {
        TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Creates, starts and resumes the activity the intent names, as the system does. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until the app opens a screen and returns its intent. */
    public static Intent next() {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until the app opens a screen and starts it. */
    public static <T extends Activity> T follow() {
        return start(next());
    }

    /** The fragment of the main screen's visible tab. */
    public static Fragment tab(MainTextActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentByTag(MainTextActivity.mFragmentTabHost.getCurrentTabTag());
    }

    /** A text view's text. */
    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Logs in on the login screen as a user does; waits until it closes. */
    public static void logIn(LoginActivity login, String idcard, String password) {
        ((EditText) login.findViewById(R.id.ed_login_cardid)).setText(idcard);
        ((EditText) login.findViewById(R.id.ed_login_mima)).setText(password);
        tap(login.findViewById(R.id.btn_login));
        until(login::isFinishing);
    }

    /** Runs the main looper, its clock going on (delayed posts), until the condition holds (~10 s). */
    public static void until(BooleanSupplier condition) {
        TestBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return condition.getAsBoolean();
        });
    }

    /** Clears the app's double-tap guard (a static that outlives each test's application). */
    public static void forgetTaps() {
        try {
            Field last = AppUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Taps a view as a user does, not within the app's double-tap window (500 ms) of the last tap;
     * a test's first tap forgets earlier tests' taps (statics stay loaded; a device starts afresh).
     */
    public static void tap(View view) {
        if (tapped != RuntimeEnvironment.getApplication()) {
            tapped = RuntimeEnvironment.getApplication();
            lastTap = 0;
            forgetTaps();
        }
        long wait = lastTap + 600 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertNotNull(view);
        view.performClick();
        lastTap = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

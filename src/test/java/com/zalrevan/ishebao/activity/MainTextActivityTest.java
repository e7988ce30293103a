/*
 * Tests the main screen: its three tabs and the login gate on the third, the push receivers, and
 * the back key that exits on a second press. Tab taps go through Screens, and the login screen's
 * result is handed back to the main screen by hand with receiveResult, because Robolectric does
 * not deliver results between activities on its own. The exit test installs a SecurityManager
 * whose checkExit throws, so the process exit is stopped and its status can be asserted.
 */
package com.zalrevan.ishebao.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.widget.TabWidget;

import cn.jpush.android.service.PushService;

import com.zalrevan.ishebao.fragment.HomeScreenFragment;
import com.zalrevan.ishebao.fragment.PersonalcenterFragment;
import com.zalrevan.ishebao.fragment.SheBaoZiXunFragment;
import com.zalrevan.ishebao.support.Screens;
import com.zalrevan.ishebao.support.TestBackend;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs; 我的 needs a login; back twice exits; push. */
@RunWith(RobolectricTestRunner.class)
public class MainTextActivityTest {

    @Before
    public void setUp() {
        TestBackend.start().backend().reset();
    }

    @Test
    public void tabsAndPersonalTabBehindLogin() {
        // Nothing logs in before the launch, so the app starts logged out and the third tab is
        // gated.
        Screens.launch();
        MainTextActivity main = Screens.follow();
        TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
        // Tabs are tapped by index, so this order is part of what the test checks.
        assertEquals(3, tabs.getTabCount());
        assertEquals("我的", Screens.text(tabs.getChildTabViewAt(2)));
        assertTrue(Screens.tab(main) instanceof HomeScreenFragment);

        Screens.tap(tabs.getChildTabViewAt(1));
        assertTrue(Screens.tab(main) instanceof SheBaoZiXunFragment);

        // 我的 without a login: the login screen, the tab stays
        Screens.tap(tabs.getChildTabViewAt(2));
        // Tapping 我的 while logged out starts LoginActivity instead of switching, so the current
        // fragment is still the one from tab 1.
        Intent loginIntent = Screens.next();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        assertTrue(Screens.tab(main) instanceof SheBaoZiXunFragment);

        // logged in there: back on the main screen the tab opens
        LoginActivity login = Screens.start(loginIntent);
        Screens.logIn(login, "440600195503120011", "123456");
        // Hands the login's result code and intent back to main; only once it receives them does
        // main switch to the personal centre fragment.
        shadowOf(main).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(Screens.tab(main) instanceof PersonalcenterFragment);
    }

    /** Unlocking the phone starts the push service; a pushed message shows as a toast. */
    @Test
    public void pushServiceAndMessageToast() {
        Application app = RuntimeEnvironment.getApplication();
        // ACTION_USER_PRESENT is the system broadcast for unlocking the phone; the app reacts by
        // starting PushService, which the shadow application records.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Waits until a started service has been recorded before reading it.
        Screens.until(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Screens.start(new Intent(app, MainTextActivity.class));
        // Two rounds: JSON extras, which the toast shows on its own line, and a blank string,
        // which the toast leaves out, e.g. the second round expects just "message : 社保卡已制卡\n".
        for (String extras : new String[] {"{\"msgid\":\"m3\"}", " "}) {
            // Sent through LocalBroadcastManager, so only receivers registered with it see the
            // message, and the main screen started above must be up first.
            LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(MainTextActivity.MESSAGE_RECEIVED_ACTION)
                    .putExtra(MainTextActivity.KEY_MESSAGE, "社保卡已制卡").putExtra(MainTextActivity.KEY_EXTRAS, extras));
            Screens.until(() -> ShadowToast.getLatestToast() != null);
            assertEquals("message : 社保卡已制卡\n" + (extras.isBlank() ? "" : "extras : " + extras + "\n"),
                    ShadowToast.getTextOfLatestToast());
            // Clearing the toasts makes the next round wait for its own toast rather than find
            // this one.
            ShadowToast.reset();
        }
    }

    @Test
    public void backTwiceExits() {
        MainTextActivity main = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MainTextActivity.class));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed (true) and only warns with a toast; the screen stays open.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // the second press ends the process: here the exit is stopped and seen
        System.setSecurityManager(new SecurityManager() {
            // Left empty so every other permission is allowed, including setting the manager back
            // to null below.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here stops the exit and carries its status into the message, asserted
                // below as exit 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            // Reached only if the second press never tried to exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally so later tests run without the manager even when an assertion
            // fails.
            System.setSecurityManager(null);
        }
        // The screen was marked finishing before the exit was attempted, since the exception cut
        // the key handler short at the exit.
        assertTrue(main.isFinishing());
    }
}

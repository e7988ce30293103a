/*
 * Checks the welcome screen's start-up path against a reset backend. Each test launches the app,
 * expects the next started screen to be MainTextActivity, and waits for the welcome screen to
 * finish itself. The tests cover a stored session that logs in again and refreshes user details,
 * an auto-login reply without a body, and a rejected session that clears the user. Before each
 * test the backend data is reset.
 */
package com.zalrevan.ishebao.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import backend.BackendServer;

import com.sun.net.httpserver.HttpHandler;
import com.zalrevan.ishebao.support.Screens;
import com.zalrevan.ishebao.support.TestBackend;
import com.zalrevan.ishebao.util.AppUtils;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The welcome screen, with and without a stored session, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.start().backend().reset();
    }

    private static void assertMainScreenNext(Activity welcome) {
        assertEquals(MainTextActivity.class.getName(), Screens.next().getComponent().getClassName());
        Screens.until(welcome::isFinishing); // the welcome's timer thread finishes it after starting the next
    }

    @Test
    public void withoutSessionWelcomeThenMainScreen() {
        Activity welcome = Screens.launch();
        assertTrue(welcome instanceof WelcomeActivity);
        assertMainScreenNext(welcome);
        assertFalse(AppUtils.isLogin(context));
    }

    @Test
    public void storedSessionLogsInAgainAndKeepsTheUser() {
        // an earlier run's login leaves the session; the user's details are taken afresh
        Screens.logIn(Screens.start(new Intent(context, LoginActivity.class)), "440600195503120011", "123456");
        // The session saved by a real login stands in for one left by an earlier run. The ID, card
        // and phone are then blanked so the asserts prove that auto-login fetched them again.
        String stored = AppUtils.getUserSessionid(context);
        AppUtils.saveUserID(context, -1);
        AppUtils.saveUserCardID(context, "");
        AppUtils.saveUserPhone(context, "");
        assertMainScreenNext(Screens.launch());
        assertEquals(1001, AppUtils.getUserID(context));
        assertEquals("440600195503120011", AppUtils.getUserCardID(context));
        assertEquals("13800000001", AppUtils.getUserPhone(context));
        // Auto-login must issue a new session ID rather than keep the stored one.
        assertNotEquals(stored, AppUtils.getUserSessionid(context));
    }

    @Test
    public void autoLoginReplyWithoutBodyStillOpensTheMainScreen() {
        AppUtils.saveUserID(context, 1001);
        AppUtils.saveUserSessionid(context, "a-session");
        BackendServer server = TestBackend.start();
        // route returns the handler it replaces, so the finally can put the normal client.do
        // handler back for later tests. The replacement answers code "0" with only a head and no
        // body.
        HttpHandler previous = server.route("/fsisb/client.do", exchange -> {
            byte[] reply = "{\"head\":{\"code\":\"0\",\"text\":\"\"}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        try {
            assertMainScreenNext(Screens.launch());
        } finally {
            server.route("/fsisb/client.do", previous);
        }
    }

    @Test
    public void failedAutoLoginClearsTheUser() {
        AppUtils.saveUserID(context, 1001);
        AppUtils.saveUserName(context, "张建国");
        // This session is one the backend does not know, so auto-login fails. The welcome screen
        // still opens the main screen, but toasts the expiry and resets the ID to -1, the session
        // and name to empty, and the login state to false.
        AppUtils.saveUserSessionid(context, "a-session-the-backend-forgot");
        assertMainScreenNext(Screens.launch());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, AppUtils.getUserID(context));
        assertEquals("", AppUtils.getUserSessionid(context));
        assertEquals("", AppUtils.getUserName(context));
        assertFalse(AppUtils.isLogin(context));
    }
}

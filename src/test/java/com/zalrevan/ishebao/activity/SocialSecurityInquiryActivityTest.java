/*
 * Checks the social-security inquiry screen under Robolectric against a local backend whose data
 * is reset before each test. open() reaches the screen through the home tab's entry, either from a
 * fresh launch or with a stored user, and waits for the grid to lay out rows. tap() then clicks an
 * item by its id in the backend's "menu" array, and awaitStarted() checks which screen that click
 * started. Without a login, item 21 starts NoLoginYZXXActivity and item 22 asks for a login first.
 * With a stored card ID, item 21 starts certification or is refused, and item 22 opens a web page
 * carrying that card ID.
 */
package com.zalrevan.ishebao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.BackendServer;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.SurvivalCertifiction.NoLoginYZXXActivity;
import com.zalrevan.ishebao.SurvivalCertifiction.SurvivalCertificationActivity;
import com.zalrevan.ishebao.support.Screens;
import com.zalrevan.ishebao.support.TestBackend;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The inquiry grid from the stand-in's menu, and what its items open with and without login. */
@RunWith(RobolectricTestRunner.class)
public class SocialSecurityInquiryActivityTest {
    private BackendServer server;
    private SocialSecurityInquiryActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() {
        server = TestBackend.start();
        server.backend().reset();
    }

    /** Home's 社保查询, from the program's start or, logged in, from the main screen. */
    private void open(String loggedIn) {
        MainTextActivity main;
        // A null argument means no login, so the app runs from its launch screen to the main
        // screen. Otherwise user ID 1001 and the given card ID are saved before MainTextActivity
        // starts, so the main screen already sees a logged-in user.
        if (loggedIn == null) {
            Screens.launch();
            main = Screens.follow();
        } else {
            AppUtils.saveUserID(RuntimeEnvironment.getApplication(), 1001);
            AppUtils.saveUserCardID(RuntimeEnvironment.getApplication(), loggedIn);
            main = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MainTextActivity.class));
        }
        Screens.tap(Screens.tab(main).getView().findViewById(R.id.linear_shebaichaxun));
        activity = Screens.follow();
        grid = activity.findViewById(R.id.grid_social_security_inquiry);
        // The grid fills asynchronously from the backend. Waiting for both an adapter and at least
        // one child keeps tap() from getting a null view holder.
        TestBackend.await(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
    }

    /** Taps the menu item with this id. */
    private void tap(int id) {
        // The position is found by scanning the backend's menu array for the id, which assumes the
        // grid keeps the array's order. An id missing from the menu runs past the array's end and
        // throws.
        int position = 0;
        while (server.backend().data().getAsJsonArray("menu").get(position).getAsJsonObject().get("id").getAsInt() != id) {
            position++;
        }
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // target row has to be on screen.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private Intent awaitStarted(Class<?> screen) {
        // peekNextStartedActivity only looks, so the wait doesn't use up the intent.
        // getNextStartedActivity then removes it, so a later awaitStarted call sees only a newer
        // start.
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void withoutLoginCertificationAsksTheFormAndWebItemsAskLogin() {
        open(null);
        assertEquals("社保查询", ((TextView) activity.findViewById(R.id.tv_title_name)).getText().toString());
        // One grid cell per menu entry: the adapter count must equal the size of the backend's
        // menu array.
        assertEquals(server.backend().data().getAsJsonArray("menu").size(), grid.getAdapter().getItemCount());

        tap(21);
        awaitStarted(NoLoginYZXXActivity.class);

        tap(22);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请登录之后进行查询", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        dialog.findViewById(R.id.btn_pos).performClick();
        // The default of true makes a missing "sbcx" extra fail too, so the login screen must
        // receive an explicit false.
        assertFalse(awaitStarted(LoginActivity.class).getBooleanExtra("sbcx", true));
    }

    @Test
    public void loggedInCertificationChecksTheStatusAndWebItemsCarryTheCardId() {
        open("440600195503120011");
        tap(21);
        // The -1 default means a missing ENTER_SHUALIAN extra fails the check instead of passing
        // silently.
        assertEquals(4, awaitStarted(SurvivalCertificationActivity.class).getIntExtra(Constants.ENTER_SHUALIAN, -1));

        tap(22);
        Intent web = awaitStarted(WebViewActivity.class);
        assertEquals("养老保险", web.getStringExtra(Constants.TITLE));
        // The expected address is the ishebao.server system property plus the ylbx.do path, with
        // zjlx=1 and the stored card ID as zjhm.
        assertEquals(System.getProperty("ishebao.server") + "/fsisb/sbcx/ylbx.do?zjlx=1&zjhm=440600195503120011",
                web.getStringExtra(Constants.WEBURL));
    }

    @Test
    public void certificationAlreadyPassedThisYearIsRefused() {
        open("440600195208230022");
        tap(21);
        TestBackend.await(() -> "已通过生存认证不可重复认证".equals(ShadowToast.getTextOfLatestToast()));
        // Refusal is seen as the toast only: no screen may be queued after it.
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
    }
}

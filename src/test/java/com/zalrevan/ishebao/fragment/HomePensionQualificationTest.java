/*
 * Checks the home tab's pension entry for a logged-in user. The app logs in through LoginActivity,
 * launches, and taps the entry three times. Before each later tap the stored card ID is changed,
 * so each tap makes the 4011 request for a different card. The backend's reply decides whether
 * certification opens, with the user's details and the certification state in the intent, or
 * whether a dialog only shows the reason.
 */
package com.zalrevan.ishebao.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.SurvivalCertifiction.SurvivalCertificationActivity;
import com.zalrevan.ishebao.activity.LoginActivity;
import com.zalrevan.ishebao.support.Screens;
import com.zalrevan.ishebao.support.TestBackend;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.util.Constants;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Home's 养老 for a logged-in user asks 4011 by card ID and opens certification, or says why not. */
@RunWith(RobolectricTestRunner.class)
public class HomePensionQualificationTest {

    @Test
    public void loggedInUserIsCheckedByCardId() {
        Context context = RuntimeEnvironment.getApplication();
        // The reset comes before login so the backend's known users and certification records are
        // in their starting state.
        TestBackend.start().backend().reset();
        Screens.logIn(Screens.start(new Intent(context, LoginActivity.class)), "440600195503120011", "123456");
        Screens.launch();
        View home = Screens.tab(Screens.follow()).getView();

        Screens.tap(home.findViewById(R.id.linear_yanglao));
        Intent due = Screens.next();
        assertEquals(SurvivalCertificationActivity.class.getName(), due.getComponent().getClassName());
        assertEquals(4, due.getIntExtra(Constants.ENTER_SHUALIAN, -1));
        assertEquals("440600195503120011", due.getStringExtra(Constants.CARDID));
        assertEquals("13800000001", due.getStringExtra(Constants.MOBILE));
        assertEquals("张建国", due.getStringExtra(Constants.XM));
        // YLDYLB, YLZGDY_RZQK and the year are passed as strings, and the year must be the current
        // one.
        assertEquals("2", due.getStringExtra(Constants.YLDYLB));
        assertEquals("0", due.getStringExtra(Constants.YLZGDY_RZQK));
        assertEquals(String.valueOf(LocalDate.now().getYear()), due.getStringExtra(Constants.YLZGDY_RZND));

        // the stored user's card ID is what is asked: one qualified this year (03) still opens it
        AppUtils.saveUserCardID(context, "440600195208230022");
        Screens.tap(home.findViewById(R.id.linear_yanglao));
        // This card was already certified, yet the entry still opens certification, with
        // YLZGDY_RZQK "1" instead of "0".
        assertEquals("1", Screens.next().getStringExtra(Constants.YLZGDY_RZQK));

        // any other reason is only shown
        AppUtils.saveUserCardID(context, "440600198807150033");
        Screens.tap(home.findViewById(R.id.linear_yanglao));
        // The reason dialog is recognised by its dialogBtn view. Its text comes from the backend
        // reply and is shown in dialog_content.
        Screens.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialogBtn) != null);
        assertEquals("非养老待遇享受人员，无需进行资格认证",
                Screens.text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)));
    }
}

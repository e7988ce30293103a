/*
 * Walks from the main screen's third tab through login and quick registration to the password
 * screen as registration opens it, then presses back there. Back on that screen finishes it
 * together with the registration and login screens beneath it, while the main screen stays.
 */
package com.zalrevan.ishebao;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabWidget;

import com.zalrevan.ishebao.activity.LoginActivity;
import com.zalrevan.ishebao.activity.MainTextActivity;
import com.zalrevan.ishebao.activity.RegisterQuickActivity;
import com.zalrevan.ishebao.activity.SetPassWordActivity;
import com.zalrevan.ishebao.support.Screens;
import com.zalrevan.ishebao.support.TestBackend;
import com.zalrevan.ishebao.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account screens join the application's activity stack; its exit closes them all. */
@RunWith(RobolectricTestRunner.class)
public class ISheBaoApplicationTest {

    @Test
    public void exitClosesTheStackedScreens() {
        Application app = RuntimeEnvironment.getApplication();
        // Reset keeps state left by other tests out of this flow.
        TestBackend.start().backend().reset();
        MainTextActivity main = Screens.start(new Intent(app, MainTextActivity.class));
        // Tab index 2 is the one that asks for the login screen when nobody is logged in.
        Screens.tap(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2));
        LoginActivity login = Screens.follow();
        Screens.tap(login.findViewById(R.id.tv_register));
        RegisterQuickActivity register = Screens.follow();
        // the password screen as registration opens it: leaving it quits the account flow
        SetPassWordActivity password = Screens.start(new Intent(register, SetPassWordActivity.class)
                .putExtra(Constants.ENTER_SET_MM, 0).putExtra(Constants.CARDID, "440600198807150033"));
        // Checked before the key press, so the later finishing is caused by back.
        assertFalse(login.isFinishing());

        // ENTER_SET_MM 0 marks the registration entry; back from there ends the account screens.
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(password.isFinishing());
        assertTrue(register.isFinishing());
        assertTrue(login.isFinishing());
        assertFalse(main.isFinishing());
    }
}

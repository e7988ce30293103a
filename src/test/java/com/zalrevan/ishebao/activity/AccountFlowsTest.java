/*
 * Runs the account screens end to end on the real activities against the test backend: password
 * and face login, quick registration, recovery, password rules and the password manager. Each test
 * resets the backend; screens are opened from the intents the app itself starts, so targets and
 * extras are checked on the way. SMS codes are read back from the backend once the send button
 * shows its sent text, and results between screens are delivered by hand with receiveResult.
 */
package com.zalrevan.ishebao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TabWidget;
import android.widget.TextView;

import backend.BackendServer;

import cn.solbevik.hacknesskit.VisiHacknessActivity;

import com.google.gson.JsonObject;
import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.SurvivalCertifiction.SurvivalCertificationActivity;
import com.zalrevan.ishebao.fragment.PersonalcenterFragment;
import com.zalrevan.ishebao.support.Screens;
import com.zalrevan.ishebao.support.TestBackend;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.util.Constants;

import java.io.OutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account flows through the real screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowsTest {
    /** Seed citizens: one with password 123456 and phone ...01, one without a password. */
    private static final String ZHANG = "440600195503120011";
    private static final String ZHANG_PHONE = "13800000001";
    /**
     * A card id the backend has no citizen for.
     */
    private static final String UNKNOWN = "440600199901010099";

    private BackendServer server;
    private MainTextActivity main;
    /**
     * The intent main used to ask for login, kept so the login result can be handed back to main.
     */
    private Intent loginIntent;

    @Before
    public void setUp() {
        server = TestBackend.start();
        server.backend().reset();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen the app opened next, with the intent it built. */
    private static <T extends Activity> T follow(Class<T> type) {
        // The class check fails at once if the app opened a different screen than expected.
        Intent intent = Screens.next();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** The program's start: welcome, main screen, 我的 tab, which asks for the login screen. */
    private LoginActivity loginFromTheApp() {
        Screens.launch();
        main = Screens.follow();
        Screens.tap(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2));
        // The login request is stored rather than followed so its result can later be returned to
        // main.
        loginIntent = Screens.next();
        return start(LoginActivity.class, loginIntent);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A tap as a user makes it, not within 500 ms of the last (the screens drop those). */
    private static void tap(Activity a, int id) {
        Screens.forgetTaps();
        a.findViewById(id).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The shown AlertDialog saying msg, or null. */
    private static Dialog dialog(String msg) {
        // Looks through every dialog shown so far and returns the first still showing whose
        // txt_msg matches; dismissed ones are skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView t = d.findViewById(R.id.txt_msg);
            if (d.isShowing() && t != null && msg.equals(t.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    /** Asks for an SMS code on the screen and types in the one the server sent. */
    private String requestCode(Activity a, int button, int field, String phone) {
        tap(a, button);
        // The button text starts with 已发送 once sending succeeded, which is when the backend holds
        // the code.
        TestBackend.await(() -> text(a, button).startsWith("已发送"));
        String code = server.backend().code(phone);
        type(a, field, code);
        return code;
    }

    @Test
    public void passwordLoginFromTheMyTab() {
        LoginActivity login = loginFromTheApp();
        type(login, R.id.ed_login_cardid, ZHANG);
        type(login, R.id.ed_login_mima, "654321");
        tap(login, R.id.btn_login);
        // A wrong password is refused by the server, so its toast is awaited; the screen stays
        // open and no login is saved.
        TestBackend.await(() -> "密码错误".equals(toast()));
        assertFalse(login.isFinishing() || AppUtils.isLogin(login));

        type(login, R.id.ed_login_mima, "123456");
        tap(login, R.id.btn_login);
        // Success finishes the login screen and saves user 1001 with the seeded card id and phone.
        TestBackend.await(login::isFinishing);
        assertEquals(1001, AppUtils.getUserID(login));
        assertEquals(ZHANG, AppUtils.getUserCardID(login));
        assertEquals(ZHANG_PHONE, AppUtils.getUserPhone(login));
        // Handing login's result code to main switches its tab to PersonalcenterFragment.
        shadowOf(main).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
        assertTrue(Screens.tab(main) instanceof PersonalcenterFragment);
    }

    @Test
    public void loginFormRefusals() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Checks run before any request: no card id, a 17-digit card id, then no password.
        tap(login, R.id.btn_login);
        assertEquals("请输入身份证号", toast());
        type(login, R.id.ed_login_cardid, ZHANG.substring(1));
        tap(login, R.id.btn_login);
        assertEquals("身份证号格式错误", toast());
        type(login, R.id.ed_login_cardid, ZHANG);
        tap(login, R.id.btn_login);
        assertEquals("请输入密码", toast());
    }

    @Test
    public void registrationWithTheSmsCodeLogsInAndOffersThePassword() {
        LoginActivity login = loginFromTheApp();
        tap(login, R.id.tv_register);
        Intent asked = Screens.next();
        RegisterQuickActivity reg = start(RegisterQuickActivity.class, asked);
        type(reg, R.id.ed_id, ZHANG);
        type(reg, R.id.ed_number, ZHANG_PHONE);
        requestCode(reg, R.id.but_getyzm, R.id.ed_yanzhengma, ZHANG_PHONE);
        // After a code is sent the button stays locked for the countdown.
        assertFalse(reg.findViewById(R.id.but_getyzm).isClickable());
        tap(reg, R.id.but_validation_login);
        // Registering a known card id logs in and asks whether to set a static password.
        TestBackend.await(() -> dialog("静态密码可用于登录是否立即设置？") != null);
        assertTrue(AppUtils.isLogin(reg));
        assertEquals(ZHANG, AppUtils.getUserCardID(reg));

        dialog("静态密码可用于登录是否立即设置？").findViewById(R.id.btn_pos).performClick();
        Intent set = Screens.next();
        assertEquals(SetPassWordActivity.class.getName(), set.getComponent().getClassName());
        assertEquals(ZHANG, set.getStringExtra(Constants.CARDID));
        assertEquals(0, set.getIntExtra(Constants.ENTER_SET_MM, -1));
        // By the time the offer is accepted the code button is back to its initial text.
        assertEquals("获取验证码", text(reg, R.id.but_getyzm));

        // registered and logged in: the login screen closes with RESULT_OK
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        // The login screen's result code is then passed on to main, which shows
        // PersonalcenterFragment.
        shadowOf(main).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
        assertTrue(Screens.tab(main) instanceof PersonalcenterFragment);
    }

    @Test
    public void registrationFormRefusesBadInput() {
        RegisterQuickActivity reg = start(RegisterQuickActivity.class, new Intent());
        // A 17-character card id is refused on the client with the format toast.
        type(reg, R.id.ed_id, ZHANG.substring(0, 17));
        tap(reg, R.id.but_validation_login);
        assertEquals("身份证号格式错误", toast());
        type(reg, R.id.ed_id, ZHANG);
        type(reg, R.id.ed_number, ZHANG_PHONE);
        String code = requestCode(reg, R.id.but_getyzm, R.id.ed_yanzhengma, ZHANG_PHONE);
        // Picks a six-digit code that differs from the real one, whichever that is.
        type(reg, R.id.ed_yanzhengma, code.equals("000000") ? "000001" : "000000");
        tap(reg, R.id.but_validation_login);
        TestBackend.await(() -> "验证码错误".equals(toast()));
        type(reg, R.id.ed_yanzhengma, code);
        // The right code with another phone is refused without waiting for the server.
        type(reg, R.id.ed_number, "13800000009");
        tap(reg, R.id.but_validation_login);
        assertEquals("手机号与验证码不匹配", toast());
        assertFalse(AppUtils.isLogin(reg));
        // the countdown ends: a new code may be asked for
        shadowOf(reg.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", text(reg, R.id.but_getyzm));
        assertTrue(reg.findViewById(R.id.but_getyzm).isClickable());
    }

    @Test
    public void unknownCardIdLeadsToIdentityCertification() {
        RegisterQuickActivity reg = start(RegisterQuickActivity.class, new Intent());
        type(reg, R.id.ed_id, UNKNOWN);
        type(reg, R.id.ed_number, "13800000009");
        requestCode(reg, R.id.but_getyzm, R.id.ed_yanzhengma, "13800000009");
        // An unknown card id is not logged in; accepting the offer opens certification in mode 0
        // with that card id and phone.
        tap(reg, R.id.but_validation_login);
        String ask = "是否立即身份认证，认证后才可进行社保查询";
        TestBackend.await(() -> dialog(ask) != null);
        dialog(ask).findViewById(R.id.btn_pos).performClick();
        Intent cert = Screens.next();
        assertEquals(SurvivalCertificationActivity.class.getName(), cert.getComponent().getClassName());
        assertEquals(0, cert.getIntExtra(Constants.ENTER_SHUALIAN, -1));
        assertEquals(UNKNOWN, cert.getStringExtra(Constants.CARDID));
        assertEquals("13800000009", cert.getStringExtra(Constants.MOBILE));
        assertFalse(AppUtils.isLogin(reg));
    }

    @Test
    public void recoveryThroughPhoneCodeSetsTheNewPassword() {
        LoginActivity login = loginFromTheApp();
        tap(login, R.id.tv_forget_mima);
        ReTakePassWord_01Activity one = follow(ReTakePassWord_01Activity.class);
        // Opened for a forgotten password, step one hides the photo view.
        assertEquals(View.GONE, one.findViewById(R.id.iv_photo).getVisibility());
        type(one, R.id.ed_cardid, ZHANG);
        tap(one, R.id.btn_commit);
        ReTakePassWord_02Activity two = follow(ReTakePassWord_02Activity.class);
        // Reached from login, step two shows the other-way row, which the password manager's entry
        // hides.
        assertEquals(View.VISIBLE, two.findViewById(R.id.ll_onther_way).getVisibility());
        type(two, R.id.ed_phone_number, ZHANG_PHONE);
        requestCode(two, R.id.but_getyanzhengma, R.id.ed_yanzhengma, ZHANG_PHONE);
        tap(two, R.id.btn_commit);
        SetPassWordActivity set = follow(SetPassWordActivity.class);
        type(set, R.id.ed_mima, "abc123");
        type(set, R.id.ed_queren_mima, "abc123");
        tap(set, R.id.btn_commit);
        TestBackend.await(set::isFinishing);
        // Committing the new password closes both recovery steps and the login screen, and the
        // backend stores it.
        assertTrue(one.isFinishing() && two.isFinishing() && login.isFinishing());
        assertEquals("abc123", citizen(ZHANG).get("password").getAsString());
    }

    @Test
    public void recoveryRefusesAPhoneThatIsNotTheCitizens() {
        // Mode 1 given here is the one the face entry must pass on.
        Intent intent = new Intent().putExtra(Constants.ENTER_SHUALIAN, 1).putExtra(Constants.CARDID, ZHANG);
        ReTakePassWord_02Activity two = start(ReTakePassWord_02Activity.class, intent);
        type(two, R.id.ed_phone_number, "13800000009");
        requestCode(two, R.id.but_getyanzhengma, R.id.ed_yanzhengma, "13800000009");
        tap(two, R.id.btn_commit);
        // A phone other than the citizen's is refused by the server and no next screen starts.
        TestBackend.await(() -> "手机号与社保预留手机号不一致".equals(toast()));
        assertNull(shadowOf(two).getNextStartedActivity());
        // its face entry opens certification in the mode it was given
        tap(two, R.id.tv_shualian);
        Intent cert = Screens.next();
        assertEquals(SurvivalCertificationActivity.class.getName(), cert.getComponent().getClassName());
        assertEquals(1, cert.getIntExtra(Constants.ENTER_SHUALIAN, -1));
        assertEquals(ZHANG, cert.getStringExtra(Constants.CARDID));
    }

    @Test
    public void setPasswordRules() {
        SetPassWordActivity set = start(SetPassWordActivity.class, new Intent().putExtra(Constants.CARDID, ZHANG));
        // Each row is password, confirmation, expected toast; the checks run as empty, mismatch,
        // length (5 characters is too short), then letters and digits, which a symbol or a single
        // kind of character fails.
        String[][] cases = {
                {"", "", "请输入密码"},
                {"abc123", "abc124", "两次密码不一致,请重新输入"},
                {"abc12", "abc12", "密码格式错误"},
                {"abc12!", "abc12!", "密码必须包含字母和数字"},
                {"123456", "123456", "密码必须包含字母和数字"},
                {"abcdef", "abcdef", "密码必须包含字母和数字"},
        };
        for (String[] c : cases) {
            type(set, R.id.ed_mima, c[0]);
            type(set, R.id.ed_queren_mima, c[1]);
            tap(set, R.id.btn_commit);
            // The password is the assertion message, so a failure names its case.
            assertEquals(c[0], c[2], toast());
        }
        // After idling the screen is still open and the stored password is still 123456.
        shadowOf(set.getMainLooper()).idle();
        assertFalse(set.isFinishing());
        assertEquals("123456", citizen(ZHANG).get("password").getAsString());
    }

    @Test
    public void faceLoginFromADeliveredLivenessResult() throws Exception {
        LoginActivity login = loginFromTheApp();
        tap(login, R.id.tv_shualian_login);
        ReTakePassWord_01Activity one = follow(ReTakePassWord_01Activity.class);
        // Opened from the face-login link, step one's button reads 刷脸登录 and leads to the liveness
        // screen instead of step two.
        assertEquals("刷脸登录", text(one, R.id.btn_commit));
        type(one, R.id.ed_cardid, ZHANG);
        tap(one, R.id.btn_commit);
        Intent liveness = Screens.next();
        assertEquals(VisiHacknessActivity.class.getName(), liveness.getComponent().getClassName());

        // the liveness screen refuses the app's key; behind it, its result comes back as it sends it
        shadowOf(one).receiveResult(liveness, Activity.RESULT_CANCELED, null);
        assertEquals("认证失败", toast());
        try (OutputStream out = one.openFileOutput("image1", 0)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent data = new Intent().putExtra("cn.solbevik.hacknesskit.VisiHacknessActivity.Image", "image1");
        shadowOf(one).receiveResult(liveness, Activity.RESULT_OK, data);
        TestBackend.await(one::isFinishing);
        assertTrue(AppUtils.isLogin(one));
        assertEquals(ZHANG, AppUtils.getUserCardID(one));
        assertEquals(MainTextActivity.class.getName(), Screens.next().getComponent().getClassName());
    }

    @Test
    public void passwordManagerOpensPhoneAndFaceVerification() {
        // Logging in first makes the third tab show the personal center with its password manager
        // link instead of asking for login.
        Screens.logIn(start(LoginActivity.class, new Intent()), ZHANG, "123456");
        Screens.launch();
        main = Screens.follow();
        Screens.tap(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2));
        tap(main, R.id.tv_mm_manager);
        PasswordManagerActivity manager = follow(PasswordManagerActivity.class);
        tap(manager, R.id.tv_shouji_yz);
        // Opening phone verification from the manager sets the static IS_PERSONAL; step two then
        // reads 忘记密码 and hides the other-way row.
        assertTrue(Constants.IS_PERSONAL);
        ReTakePassWord_02Activity two = follow(ReTakePassWord_02Activity.class);
        assertEquals("忘记密码", text(two, R.id.tv_title_name));
        assertEquals(View.GONE, two.findViewById(R.id.ll_onther_way).getVisibility());

        tap(manager, R.id.tv_shualian_yz);
        Intent cert = Screens.next();
        assertEquals(SurvivalCertificationActivity.class.getName(), cert.getComponent().getClassName());
        assertEquals(1, cert.getIntExtra(Constants.ENTER_SHUALIAN, -1));
        assertEquals(ZHANG, cert.getStringExtra(Constants.CARDID));
        // IS_PERSONAL is static and would carry into later tests in the same JVM, so it is set
        // back to false.
        Constants.IS_PERSONAL = false;
    }

    /**
     * Returns the backend's stored citizen for the card id; throws AssertionError naming it when
     * none matches.
     */
    private JsonObject citizen(String idcard) {
        for (com.google.gson.JsonElement c : server.backend().data().getAsJsonArray("citizens")) {
            if (idcard.equals(c.getAsJsonObject().get("idcard").getAsString())) {
                return c.getAsJsonObject();
            }
        }
        throw new AssertionError(idcard);
    }
}

/*
 * Tests SurvivalCertificationActivity in each entry mode chosen by ENTER_SHUALIAN: 0 and 3 log in
 * with the face, 1 certifies identity, 4 certifies pension qualification. liveness taps the start
 * button and hands back the result the liveness screen sends, either a JPEG written to a private
 * file and named in an extra or a cancel. Each test then waits for the server round trip and
 * checks the saved login, the next screen, the on-screen text or the backend's stored citizen.
 */
package com.zalrevan.ishebao.SurvivalCertifiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.activity.MainTextActivity;
import com.zalrevan.ishebao.activity.SetPassWordActivity;
import com.zalrevan.ishebao.support.Screens;
import com.zalrevan.ishebao.support.TestBackend;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.util.Constants;

import cn.solbevik.hacknesskit.VisiHacknessActivity;

import java.io.OutputStream;
import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each mode's chain behind the liveness screen: its result delivered, then the stand-in's replies. */
@RunWith(RobolectricTestRunner.class)
public class SurvivalCertificationActivityTest {
    private static final String DUE = "440600195503120011";
    private static final String UNCERTIFIED = "440600198807150033";
    /**
     * The current year, which the pension screens show and the backend stores.
     */
    private static final int YEAR = LocalDate.now().getYear();

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        server.backend().reset();
    }

    /**
     * Extras follow the mode and card id as key/value pairs, so their count must be even; an odd
     * count reads past the array end and throws ArrayIndexOutOfBoundsException.
     */
    private SurvivalCertificationActivity open(int enter, String idcard, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurvivalCertificationActivity.class)
                .putExtra(Constants.ENTER_SHUALIAN, enter).putExtra(Constants.CARDID, idcard);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup runs create, start and resume, so the screen has read the intent before any
        // assertion.
        return Robolectric.buildActivity(SurvivalCertificationActivity.class, intent).setup().get();
    }

    /** Taps 开始认证 and answers the liveness screen it opens as that screen does on a pass (or not). */
    private static void liveness(Activity activity, boolean passed) throws Exception {
        activity.findViewById(R.id.DetBtn).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VisiHacknessActivity.class.getName(), started.getComponent().getClassName());
        Intent data = null;
        if (passed) {
            // An 8×8 bitmap compressed as JPEG at quality 90 gives a small decodable image in a
            // private file whose name alone travels in the result.
            try (OutputStream out = activity.openFileOutput("image1", 0)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            data = new Intent().putExtra("cn.solbevik.hacknesskit.VisiHacknessActivity.Image", "image1");
        }
        // onActivityResult gets the intent just started: RESULT_OK with the image on a pass,
        // RESULT_CANCELED with no data otherwise.
        shadowOf(activity).receiveResult(started, passed ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    private static void fill(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the started intent, so a second call sees only later starts.
     */
    private static Intent awaitStarted(Activity activity, Class<?> screen) {
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void quickLoginModeLogsInWithTheFaceAndOffersAPassword() throws Exception {
        // Mode 0 for a card id without a password: the face result saves a login with id 1003 and
        // this phone, then offers a static password.
        SurvivalCertificationActivity activity = open(0, UNCERTIFIED, Constants.MOBILE, "13900000003");
        liveness(activity, true);
        TestBackend.await(() -> AppUtils.isLogin(activity));
        assertEquals(1003, AppUtils.getUserID(activity));
        assertEquals("13900000003", AppUtils.getUserPhone(activity));
        assertEquals("静态密码可用于登录是否立即设置？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
        // Confirming the offer opens SetPassWordActivity for the same card id.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals(UNCERTIFIED, awaitStarted(activity, SetPassWordActivity.class).getStringExtra(Constants.CARDID));
    }

    @Test
    public void faceLoginModeGoesToTheMainScreen() throws Exception {
        SurvivalCertificationActivity activity = open(3, DUE);
        liveness(activity, true);
        // Mode 3 starts the main screen with FLAG_ACTIVITY_CLEAR_TASK, so the old task is cleared,
        // and finishes this screen.
        Intent main = awaitStarted(activity, MainTextActivity.class);
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void identityModeCertifiesAndOpensPasswordSetup() throws Exception {
        SurvivalCertificationActivity activity = open(1, UNCERTIFIED);
        assertEquals("身份认证", text(activity, R.id.tv_title_name));
        liveness(activity, true);
        assertEquals(UNCERTIFIED, awaitStarted(activity, SetPassWordActivity.class).getStringExtra(Constants.CARDID));
        // A pass saves today's date in LocalDate's yyyy-MM-dd form, disables the start button and
        // sets isidac to 1 in the backend record.
        assertEquals(LocalDate.now().toString(), AppUtils.getUserSurCerData(activity));
        assertEquals(false, activity.findViewById(R.id.DetBtn).isEnabled());
        assertEquals(1, backendCitizen(UNCERTIFIED).get("isidac").getAsInt());
    }

    /** From the program's start: home's 养老 without login, the form, the liveness result. */
    @Test
    public void pensionQualificationFromTheHomeShortcut() throws Exception {
        // From launch through the home tab's pension shortcut to the form; the code is read only
        // after the get-code button locks.
        Screens.launch();
        Screens.tap(Screens.tab(Screens.follow()).getView().findViewById(R.id.linear_yanglao));
        NoLoginYZXXActivity form = Screens.follow();
        fill(form, R.id.ed_number, "13800000001");
        Screens.tap(form.findViewById(R.id.but_getyzm));
        Screens.until(() -> !form.findViewById(R.id.but_getyzm).isClickable());
        fill(form, R.id.ed_name, "张建国");
        fill(form, R.id.ed_id, DUE);
        fill(form, R.id.ed_yanzhengma, server.backend().code("13800000001"));
        Screens.tap(form.findViewById(R.id.but_validation_login));

        // The form's valid submit opens this screen with the due citizen's category and a status
        // of not yet passed for YEAR.
        SurvivalCertificationActivity activity = Screens.follow();
        assertEquals("养老待遇资格认证", text(activity, R.id.tv_title_name));
        assertEquals("人员类别：企业离退休人员", text(activity, R.id.scrz_yldylb));
        assertEquals("认证情况：未通过" + YEAR + "年资格认证", text(activity, R.id.scrz_rzqk));
        liveness(activity, true);
        // Success hides the start button; the wait uses that, then checks the passed text on both
        // lines and rzyear in the backend.
        Screens.until(() -> activity.findViewById(R.id.DetBtn).getVisibility() == View.GONE);
        assertEquals("已通过" + YEAR + "年资格认证", text(activity, R.id.tv_tishi));
        assertEquals("认证情况：已通过" + YEAR + "年资格认证", text(activity, R.id.scrz_rzqk));
        assertEquals(YEAR, backendCitizen(DUE).get("rzyear").getAsInt());
    }

    @Test
    public void pensionModeShowsTheRefusalReasonAfterTheDash() throws Exception {
        // An empty YLDYLB is shown as 无 in the category line.
        SurvivalCertificationActivity activity = open(4, UNCERTIFIED, Constants.XM, "王磊", Constants.YLDYLB, "",
                Constants.YLZGDY_RZQK, "0", Constants.YLZGDY_RZND, String.valueOf(YEAR));
        assertEquals("人员类别：无", text(activity, R.id.scrz_yldylb));
        liveness(activity, true);
        // The server's refusal text goes to tv_tishi and the start button stays visible for
        // another try.
        TestBackend.await(() -> text(activity, R.id.tv_tishi).startsWith("非养老"));
        assertEquals("非养老待遇享受人员，无需进行资格认证", text(activity, R.id.tv_tishi));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.DetBtn).getVisibility());
    }

    @Test
    public void identityCheckRefusedShowsTheServersText() throws Exception {
        // A card id the backend has no record of: the server's message appears in tv_tishi as
        // sent.
        SurvivalCertificationActivity activity = open(1, "440600199901010099");
        liveness(activity, true);
        TestBackend.await(() -> text(activity, R.id.tv_tishi).startsWith("未查询到"));
        assertEquals("未查询到该身份证号的参保信息,请重试，或到社保经办机构、村（居）委会等通过人工识别进行资格认证。",
                text(activity, R.id.tv_tishi));
    }

    @Test
    public void cancelledLivenessShowsTheFailure() throws Exception {
        SurvivalCertificationActivity activity = open(1, DUE);
        // The failure toast and hint are checked right after the result is delivered, without any
        // wait.
        liveness(activity, false);
        assertEquals("认证失败", ShadowToast.getTextOfLatestToast());
        assertTrue(text(activity, R.id.tv_tishi).startsWith("认证失败，请重试"));
    }

    /**
     * Returns the backend's stored citizen for the card id; throws AssertionError naming it when
     * none matches.
     */
    private JsonObject backendCitizen(String idcard) {
        for (com.google.gson.JsonElement c : server.backend().data().getAsJsonArray("citizens")) {
            if (idcard.equals(c.getAsJsonObject().get("idcard").getAsString())) {
                return c.getAsJsonObject();
            }
        }
        throw new AssertionError(idcard);
    }
}

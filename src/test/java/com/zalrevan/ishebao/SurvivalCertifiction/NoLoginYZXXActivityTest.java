/*
 * Drives NoLoginYZXXActivity's form against the test backend: field checks answered by a toast
 * before any request, the SMS code round trip, and the three outcomes of a submitted form. Each
 * test resets the backend and opens a fresh activity; requestCode must run before a valid submit,
 * because the code is read back from the backend for PHONE. Outcomes are read from the next
 * started intent, the latest toast or the latest dialog.
 */
package com.zalrevan.ishebao.SurvivalCertifiction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import backend.BackendServer;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.support.TestBackend;
import com.zalrevan.ishebao.util.Constants;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Pension qualification without login: the form's checks, the SMS code and the three answers. */
@RunWith(RobolectricTestRunner.class)
public class NoLoginYZXXActivityTest {
    /**
     * The number codes are requested for; awaitCertification also expects it as the MOBILE extra.
     */
    private static final String PHONE = "13800000009";

    private BackendServer server;
    private NoLoginYZXXActivity activity;

    @Before
    public void setUp() {
        server = TestBackend.start();
        server.backend().reset();
        activity = Robolectric.setupActivity(NoLoginYZXXActivity.class);
    }

    private void fill(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the latest toast at once, so a reply that needs a server round trip may still show
     * an older toast; those callers wait instead.
     */
    private String submit(String name, String idcard, String code) {
        fill(R.id.ed_name, name);
        fill(R.id.ed_id, idcard);
        fill(R.id.ed_yanzhengma, code);
        activity.findViewById(R.id.but_validation_login).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Asks the stand-in for a code for PHONE and waits until the form has it. */
    private String requestCode() {
        fill(R.id.ed_number, PHONE);
        activity.findViewById(R.id.but_getyzm).performClick();
        // The get-code button stops being clickable once the request has gone through, which is
        // taken as the sign the backend holds the code.
        TestBackend.await(() -> !activity.findViewById(R.id.but_getyzm).isClickable());
        return server.backend().code(PHONE);
    }

    private Intent awaitCertification() {
        TestBackend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SurvivalCertificationActivity.class.getName(), intent.getComponent().getClassName());
        // Every certification start must carry mode 4, the number the code was sent to, and the
        // current year.
        assertEquals(4, intent.getIntExtra(Constants.ENTER_SHUALIAN, -1));
        assertEquals(PHONE, intent.getStringExtra(Constants.MOBILE));
        assertEquals(String.valueOf(LocalDate.now().getYear()), intent.getStringExtra(Constants.YLZGDY_RZND));
        return intent;
    }

    @Test
    public void formIsCheckedBeforeAnyRequest() {
        assertEquals("填写验证信息", ((TextView) activity.findViewById(R.id.tv_title_name)).getText().toString());
        // Checks run in order before any request: empty card id, a 14-digit card id, then an empty
        // name.
        assertEquals("请输入身份证号", submit("张建国", "", "1"));
        assertEquals("身份证号格式错误", submit("张建国", "44060019550312", "1"));
        assertEquals("姓名不能为空", submit("", "440600195503120011", "1"));
        String code = requestCode();
        assertEquals("请输入验证码", submit("张建国", "440600195503120011", ""));
        // Appending a digit makes the code wrong; that refusal comes back from the server, so the
        // toast is awaited.
        submit("张建国", "440600195503120011", code + "0");
        TestBackend.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Changing the phone after the code was sent makes the same code be refused.
        fill(R.id.ed_number, "13800000008");
        assertEquals("验证码错误", submit("张建国", "440600195503120011", code));
    }

    @Test
    public void answersOpenCertificationOrExplain() {
        String code = requestCode();

        // The first card id is due for certification: its intent carries that card id, the name,
        // category 2 and status 0.
        submit("张建国", "440600195503120011", code);
        Intent due = awaitCertification();
        assertEquals("440600195503120011", due.getStringExtra(Constants.CARDID));
        assertEquals("张建国", due.getStringExtra(Constants.XM));
        assertEquals("2", due.getStringExtra(Constants.YLDYLB));
        assertEquals("0", due.getStringExtra(Constants.YLZGDY_RZQK));

        // 03: already qualified this year, still shown on the certification screen as passed
        submit("李秀兰", "440600195208230022", code);
        assertEquals("1", awaitCertification().getStringExtra(Constants.YLZGDY_RZQK));

        // any other reason: a dialog with the text after the code
        Dialog before = ShadowDialog.getLatestDialog();
        submit("王磊", "440600198807150033", code);
        // Waiting for dialogBtn too keeps a dialog without that button from ending the wait.
        TestBackend.await(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialogBtn) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("非养老待遇享受人员，无需进行资格认证",
                ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        // Closing the reason dialog dismisses it and starts no screen.
        dialog.findViewById(R.id.dialogBtn).performClick();
        assertEquals(false, dialog.isShowing());
        assertEquals(null, shadowOf(activity).peekNextStartedActivity());
    }
}

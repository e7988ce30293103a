/*
 * Tests the logged-in user's record screens, reached from the personal centre after a real login
 * or built directly for a saved user. Each test resets the backend itself, then waits for the
 * first field the asynchronous load fills before checking the rest. The first test walks personal
 * info, the payment list one of its insurance rows opens, and card status; the second builds the
 * payment list for a user with no records and checks the empty state.
 */
package com.zalrevan.ishebao.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.support.Screens;
import com.zalrevan.ishebao.support.TestBackend;
import com.zalrevan.ishebao.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The logged-in user's records: personal info (002), resident payments (105), card status (103). */
@RunWith(RobolectricTestRunner.class)
public class PersonalQueriesTest {

    private static String text(Activity activity, int id) {
        // Reads a TextView straight from the activity by ID.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** From the program's start: log in, 我的, its 个人信息 and 社保卡状态 entries. */
    @Test
    public void recordsFromThePersonalCentre() {
        // The class has no @Before, so each test resets the seeded data itself.
        TestBackend.start().backend().reset();
        Screens.logIn(Screens.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)),
                "440600195503120011", "123456");
        Screens.launch();
        MainTextActivity main = Screens.follow();
        // Index 2 is 我的, which opens because the login above succeeded.
        Screens.tap(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2));
        View centre = Screens.tab(main).getView();

        // follow returns the screen this tap started; its fields fill only after the load, so the
        // name is awaited first.
        Screens.tap(centre.findViewById(R.id.tv_logined_grxx));
        PersonalXinxiActivity info = Screens.follow();
        Screens.until(() -> !text(info, R.id.tv_name).isEmpty());
        assertEquals("张建国", text(info, R.id.tv_name));
        assertEquals("男", text(info, R.id.tv_sex));
        assertEquals("佛山市纺织厂", text(info, R.id.tv_now_danweiName));
        assertEquals("企业职工基本养老保险（待遇享受）", text(info, R.id.tv_yanglao));
        assertEquals("180", text(info, R.id.tv_yanglao_sjjfys));
        assertEquals("城乡居民住院医疗保险", text(info, R.id.tv_jumin_zyylbx));
        assertEquals("城乡居民门诊医疗保险", text(info, R.id.tv_jumin_mzylbx));

        Screens.tap(info.findViewById(R.id.layout_juming_zyylbx));
        PersonalCanBaoXinXiActivity payments = Screens.follow();
        // The row passes its insurance code to the payment list as the xzzx extra, 71 here, which
        // the second test also uses.
        assertEquals("71", payments.getIntent().getStringExtra("xzzx"));
        RecyclerView rv = payments.findViewById(R.id.rv);
        // Waits for both an adapter and a laid-out child, so findViewHolderForAdapterPosition can
        // find row 0.
        Screens.until(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        assertEquals(2, rv.getAdapter().getItemCount());
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2024", Screens.text(row.findViewById(R.id.tv_cbny)));
        assertEquals("城乡居民医疗住院", Screens.text(row.findViewById(R.id.tv_cbxz_zy)));
        assertEquals("420.00", Screens.text(row.findViewById(R.id.tv_jfje_grjf)));

        // centre is the personal centre view taken earlier, still usable after the other screens
        // opened.
        Screens.tap(centre.findViewById(R.id.tv_logined_sbzt));
        SheBaoZTCXActivity status = Screens.follow();
        assertEquals("社保卡状态", text(status, R.id.tv_title_name));
        Screens.until(() -> !text(status, R.id.tv_sbkzt_msg).isEmpty());
        assertEquals("社保卡状态：正常", text(status, R.id.tv_sbkzt_msg));
        assertEquals("社保卡已制卡，可在禅城区服务网点领取", text(status, R.id.tv_sbkzt_ybyezy_container));
    }

    @Test
    public void noPaymentRecordsShowTheServersMessage() {
        TestBackend.start().backend().reset();
        // A second user and card number, saved directly rather than logged in, whose payment
        // records the backend returns empty.
        AppUtils.saveUserID(RuntimeEnvironment.getApplication(), 1002);
        AppUtils.saveUserCardID(RuntimeEnvironment.getApplication(), "440600195208230022");
        PersonalCanBaoXinXiActivity payments = Robolectric.buildActivity(PersonalCanBaoXinXiActivity.class,
                new Intent().putExtra("xzzx", "71")).setup().get();
        // With no records the empty image shows, the list is hidden and the server's message
        // appears as a toast.
        TestBackend.await(() -> payments.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE);
        assertEquals("暂无缴费记录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, payments.findViewById(R.id.rv).getVisibility());
    }
}

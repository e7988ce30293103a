package com.zalrevan.ishebao.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.support.TestBackend;
import com.zalrevan.ishebao.util.AppUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The logged-in user's records: personal info (002), resident payments (105), card status (103). */
@RunWith(RobolectricTestRunner.class)
public class PersonalQueriesTest {

    private static void logIn(String idcard) {
        TestBackend.start().backend().reset();
        AppUtils.saveUserID(RuntimeEnvironment.getApplication(), 1);
        AppUtils.saveUserCardID(RuntimeEnvironment.getApplication(), idcard);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void personalInfoAndAResidentRowsPayments() {
        logIn("440600195503120011");
        PersonalXinxiActivity info = Robolectric.setupActivity(PersonalXinxiActivity.class);
        TestBackend.await(() -> !text(info, R.id.tv_name).isEmpty());
        assertEquals("张建国", text(info, R.id.tv_name));
        assertEquals("男", text(info, R.id.tv_sex));
        assertEquals("佛山市纺织厂", text(info, R.id.tv_now_danweiName));
        assertEquals("企业职工基本养老保险（待遇享受）", text(info, R.id.tv_yanglao));
        assertEquals("180", text(info, R.id.tv_yanglao_sjjfys));
        assertEquals("城乡居民住院医疗保险", text(info, R.id.tv_jumin_zyylbx));
        assertEquals("城乡居民门诊医疗保险", text(info, R.id.tv_jumin_mzylbx));

        // the row ignores a tap within 500 ms of the last one, wherever that was
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        info.findViewById(R.id.layout_juming_zyylbx).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals("71", intent.getStringExtra("xzzx"));
        PersonalCanBaoXinXiActivity payments = Robolectric.buildActivity(PersonalCanBaoXinXiActivity.class, intent)
                .setup().get();
        RecyclerView rv = payments.findViewById(R.id.rv);
        TestBackend.await(() -> rv.getAdapter() != null && rv.getChildCount() > 0);
        assertEquals(2, rv.getAdapter().getItemCount());
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2024", ((TextView) row.findViewById(R.id.tv_cbny)).getText().toString());
        assertEquals("城乡居民医疗住院", ((TextView) row.findViewById(R.id.tv_cbxz_zy)).getText().toString());
        assertEquals("420.00", ((TextView) row.findViewById(R.id.tv_jfje_grjf)).getText().toString());
    }

    @Test
    public void noPaymentRecordsShowTheServersMessage() {
        logIn("440600195208230022");
        PersonalCanBaoXinXiActivity payments = Robolectric.buildActivity(PersonalCanBaoXinXiActivity.class,
                new Intent().putExtra("xzzx", "71")).setup().get();
        TestBackend.await(() -> payments.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE);
        assertEquals("暂无缴费记录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, payments.findViewById(R.id.rv).getVisibility());
    }

    @Test
    public void cardStatus() {
        logIn("440600195208230022");
        SheBaoZTCXActivity status = Robolectric.setupActivity(SheBaoZTCXActivity.class);
        assertEquals("社保卡状态", text(status, R.id.tv_title_name));
        TestBackend.await(() -> !text(status, R.id.tv_sbkzt_msg).isEmpty());
        assertEquals("社保卡状态：挂失", text(status, R.id.tv_sbkzt_msg));
        assertEquals("社保卡已挂失，请到服务网点办理补卡", text(status, R.id.tv_sbkzt_ybyezy_container));
    }
}

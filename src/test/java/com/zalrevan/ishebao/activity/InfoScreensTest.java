package com.zalrevan.ishebao.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.support.TestBackend;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.util.Constants;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J16 settings, J17 interaction, J18 WeChat, J21 medical services, J22 collections, J23 about etc. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    private static final String USER = MessageCenterActivityTest.USER;
    private final String server = System.getProperty("ishebao.server");

    @Before
    public void setUp() {
        TestBackend.start();
        AppUtils.saveUserID(RuntimeEnvironment.getApplication(), 1001);
        AppUtils.saveUserCardID(RuntimeEnvironment.getApplication(), USER);
    }

    /** A tap the double-tap guard lets through: it forgets the last tap's (wall-clock) time. */
    static Intent tap(Activity activity, int id) {
        try {
            Field last = AppUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title_name)).getText().toString();
    }

    private void assertWeb(Intent intent, String path, String title) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(server + path, intent.getStringExtra(Constants.WEBURL));
        assertEquals(title, intent.getStringExtra(Constants.TITLE));
    }

    private static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    @Test
    public void settingsShowVersionAndOpenFeedbackAndAbout() {
        XiTongSettingActivity settings = start(XiTongSettingActivity.class);
        assertEquals("系统设置", title(settings));
        assertEquals("版本号v1.0", ((TextView) settings.findViewById(R.id.bt_setting_verson)).getText().toString());
        assertWeb(tap(settings, R.id.bt_setting_yijianfk), "/fsisb/xtsz/yjfk.do?zjlx=1&zjhm=" + USER, "意见反馈");
        Intent about = tap(settings, R.id.bt_setting_guanyuwm);
        assertEquals(GuanYuOurActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("关于我们", title(Robolectric.buildActivity(GuanYuOurActivity.class, about).setup().get()));
    }

    @Test
    public void interactionEntries() {
        HDJLActivity talk = start(HDJLActivity.class);
        assertEquals("互动交流", title(talk));
        assertWeb(tap(talk, R.id.tv_dcwj), "/fsisb/hdjl/dcwj.do", "调查问卷");
        assertWeb(tap(talk, R.id.tv_ksly), "/fsisb/hdjl/ksly.do?zjlx=1&zjhm=" + USER, "快速留言");
        Intent contact = tap(talk, R.id.tv_lxwm);
        assertEquals(LianxiOurActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals("联系我们", title(Robolectric.buildActivity(LianxiOurActivity.class, contact).setup().get()));
        assertEquals("乐惠民", title(start(ComingSoonActivity.class)));
    }

    @Test
    public void weChatNameReachesTheClipboard() {
        OfficialWeChatActivity weChat = start(OfficialWeChatActivity.class);
        assertEquals("官方微信", title(weChat));
        weChat.findViewById(R.id.copy_wetch).performClick();
        ClipboardManager clipboard = (ClipboardManager) weChat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("sample_account", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已成功复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void medicalServiceEntries() {
        JYFWActivity medical = start(JYFWActivity.class);
        assertEquals("就医服务", title(medical));
        assertWeb(tap(medical, R.id.tv_jyfw), "/np/static/views/html/register/selectHos.html", "预约挂号");
        assertWeb(tap(medical, R.id.tv_mzjf), "/np/static/views/html/treat/userList.html", "门诊缴费");
        assertWeb(tap(medical, R.id.tv_bgcx), "/np/static/views/html/report/userList.html", "报告查询");
    }

    @Test
    public void collectionsListTabsAndFavourite() {
        PersonalShouCangActivity collections = start(PersonalShouCangActivity.class);
        assertEquals("个人收藏", title(collections));
        ListView list = collections.findViewById(R.id.lv_shoucang);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2.个人办理退休手续", ((TextView) row.findViewById(R.id.tv_shoucang_name)).getText().toString());
        assertEquals("分类：业务指南", ((TextView) row.findViewById(R.id.tv_shoucang_xiangxi)).getText().toString());

        // the selected tab is the disabled one
        int[] tabs = {R.id.bt_bszn, R.id.bt_yisyaos, R.id.bt_yaopin};
        for (int selected : new int[] {-1, R.id.bt_yaopin, R.id.bt_yisyaos, R.id.bt_bszn}) {
            if (selected != -1) {
                collections.findViewById(selected).performClick();
            }
            for (int tab : tabs) {
                boolean chosen = tab == (selected == -1 ? R.id.bt_bszn : selected);
                assertEquals(!chosen, collections.findViewById(tab).isEnabled());
            }
        }

        View favourite = row.findViewById(R.id.iv_shoucang);
        assertEquals(R.drawable.weishoucang, shadowOf(favourite.getBackground()).getCreatedFromResId());
        favourite.performClick();
        assertEquals(R.drawable.yishoucang, shadowOf(favourite.getBackground()).getCreatedFromResId());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        favourite.performClick();
        assertEquals(R.drawable.weishoucang, shadowOf(favourite.getBackground()).getCreatedFromResId());
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
    }
}

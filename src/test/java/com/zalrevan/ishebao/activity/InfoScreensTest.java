/*
 * Robolectric tests that reach the app's secondary screens and check their titles, their targets
 * and their controls. launchLoggedIn logs USER in and follows the launch to the main screen. tap
 * clicks a view and returns the intent that click started, and assertWeb checks such an intent
 * against WebViewActivity, the server base plus a path, and a title. Screens reached from a tab or
 * a home shortcut are opened by tapping, while the rest are started directly with start. Each test
 * begins from reset backend data, so seeded rows such as the two collections are the same every
 * run.
 */
package com.zalrevan.ishebao.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.support.Screens;
import com.zalrevan.ishebao.support.TestBackend;
import com.zalrevan.ishebao.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings, interaction, WeChat, medical services, collections, about etc. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    /**
     * Shared with MessageCenterActivityTest so both suites use the same user, and the expected web
     * URLs carry it as the zjhm parameter.
     */
    private static final String USER = MessageCenterActivityTest.USER;
    /**
     * Read from a system property; assertWeb prefixes every expected path with it, so without the
     * property the expected URLs begin with "null" and the web assertions fail.
     */
    private final String server = System.getProperty("ishebao.server");

    @Before
    public void setUp() {
        // Runs before every test so no test sees data another one changed.
        TestBackend.start().backend().reset();
    }

    /** Logs in, starts the program and returns its main screen. */
    private static MainTextActivity launchLoggedIn() {
        // Logging in comes first, so the main screen that launch and follow reach starts logged in
        // and its personal tab opens without a login detour.
        Screens.logIn(Screens.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)), USER, "123456");
        Screens.launch();
        return Screens.follow();
    }

    /** Taps the view and returns what it opens. */
    private static Intent tap(View view) {
        Screens.tap(view);
        // Returns the started intent, not a running screen; callers pass it to Screens.start when
        // they need the screen itself.
        return Screens.next();
    }

    private static Intent tap(Activity activity, int id) {
        return tap(activity.findViewById(id));
    }

    static String title(Activity activity) {
        // Works for any screen whose layout includes the shared title view tv_title_name.
        return Screens.text(activity.findViewById(R.id.tv_title_name));
    }

    /**
     * Checks three things: the intent opens WebViewActivity, its WEBURL extra is server plus path
     * with any query string, and its TITLE extra matches.
     */
    private void assertWeb(Intent intent, String path, String title) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(server + path, intent.getStringExtra(Constants.WEBURL));
        assertEquals(title, intent.getStringExtra(Constants.TITLE));
    }

    /** Started as Android starts a screen nothing in the app opens. */
    private static <T extends Activity> T start(Class<T> type) {
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    @Test
    public void settingsFromTheCentreShowVersionAndOpenFeedbackAndAbout() {
        MainTextActivity main = launchLoggedIn();
        // Index 2 is the 我的 tab, which switches in place here only because launchLoggedIn logged
        // in first.
        Screens.tap(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2));
        // Screens.tab(main) gives the current tab's fragment; its view holds the settings entry,
        // and the intent that entry starts is started to get the settings screen.
        XiTongSettingActivity settings = Screens.start(tap(Screens.tab(main).getView().findViewById(R.id.tv_logined_sz)));
        assertEquals("系统设置", title(settings));
        assertEquals("版本号v1.0", Screens.text(settings.findViewById(R.id.bt_setting_verson)));
        // The feedback page needs the user's ID, so its expected path ends with USER.
        assertWeb(tap(settings, R.id.bt_setting_yijianfk), "/fsisb/xtsz/yjfk.do?zjlx=1&zjhm=" + USER, "意见反馈");
        // About is a native screen rather than a web page, so it is started and its title is
        // checked.
        assertEquals("关于我们", title(Screens.start(tap(settings, R.id.bt_setting_guanyuwm))));
    }

    @Test
    public void interactionAndWeChatFromTheHomeShortcuts() {
        // The home tab is the default, so its shortcuts are reachable without tapping a tab.
        View home = Screens.tab(launchLoggedIn()).getView();
        HDJLActivity talk = Screens.start(tap(home.findViewById(R.id.image_hudongjiaoliu)));
        assertEquals("互动交流", title(talk));
        assertWeb(tap(talk, R.id.tv_dcwj), "/fsisb/hdjl/dcwj.do", "调查问卷");
        assertWeb(tap(talk, R.id.tv_ksly), "/fsisb/hdjl/ksly.do?zjlx=1&zjhm=" + USER, "快速留言");
        // Of the three entries only 联系我们 opens a native screen; the other two open web pages, and
        // only 快速留言 carries the user's ID.
        assertEquals("联系我们", title(Screens.start(tap(talk, R.id.tv_lxwm))));

        OfficialWeChatActivity weChat = Screens.start(tap(home.findViewById(R.id.linear_guanfangweixin)));
        assertEquals("官方微信", title(weChat));
        weChat.findViewById(R.id.copy_wetch).performClick();
        ClipboardManager clipboard = (ClipboardManager) weChat.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the account name on the system clipboard as the first item of the
        // primary clip, then confirms with a toast.
        assertEquals("sample_account", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已成功复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void medicalServiceEntriesAndComingSoon() {
        // Started directly without a login; none of its entry URLs carries a user ID.
        JYFWActivity medical = start(JYFWActivity.class);
        assertEquals("就医服务", title(medical));
        // These pages live under /np rather than /fsisb but share the same server base.
        assertWeb(tap(medical, R.id.tv_jyfw), "/np/static/views/html/register/selectHos.html", "预约挂号");
        assertWeb(tap(medical, R.id.tv_mzjf), "/np/static/views/html/treat/userList.html", "门诊缴费");
        assertWeb(tap(medical, R.id.tv_bgcx), "/np/static/views/html/report/userList.html", "报告查询");
        // Checked by its title only, as it has nothing to tap.
        assertEquals("乐惠民", title(start(ComingSoonActivity.class)));
    }

    @Test
    public void collectionsListTabsAndFavourite() {
        PersonalShouCangActivity collections = start(PersonalShouCangActivity.class);
        assertEquals("个人收藏", title(collections));
        ListView list = collections.findViewById(R.id.lv_shoucang);
        // The seeded data holds two collections; row 1 is bound straight through the adapter, so
        // its views can be read and clicked without laying out the list.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("2.个人办理退休手续", ((TextView) row.findViewById(R.id.tv_shoucang_name)).getText().toString());
        assertEquals("分类：业务指南", ((TextView) row.findViewById(R.id.tv_shoucang_xiangxi)).getText().toString());

        // the selected tab is the disabled one
        int[] tabs = {R.id.bt_bszn, R.id.bt_yisyaos, R.id.bt_yaopin};
        // -1 stands for the starting state with no click, where bt_bszn is selected; the other
        // three are then clicked in turn, so after bt_yaopin only bt_yaopin is disabled.
        for (int selected : new int[] {-1, R.id.bt_yaopin, R.id.bt_yisyaos, R.id.bt_bszn}) {
            if (selected != -1) {
                collections.findViewById(selected).performClick();
            }
            for (int tab : tabs) {
                // Exactly one tab is chosen per round, and it must be disabled while the other two
                // stay enabled.
                boolean chosen = tab == (selected == -1 ? R.id.bt_bszn : selected);
                assertEquals(!chosen, collections.findViewById(tab).isEnabled());
            }
        }

        View favourite = row.findViewById(R.id.iv_shoucang);
        // getCreatedFromResId tells which drawable the background was made from, so each click is
        // checked as a toggle between not favourited and favourited.
        assertEquals(R.drawable.weishoucang, shadowOf(favourite.getBackground()).getCreatedFromResId());
        favourite.performClick();
        assertEquals(R.drawable.yishoucang, shadowOf(favourite.getBackground()).getCreatedFromResId());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        favourite.performClick();
        assertEquals(R.drawable.weishoucang, shadowOf(favourite.getBackground()).getCreatedFromResId());
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());

        // each row keeps its own state: favouriting a second row favourites it too
        favourite.performClick();
        // Row 1 has just been favourited again, so row 0's first click still reading 收藏成功 shows
        // its state is not shared with row 1.
        View first = list.getAdapter().getView(0, null, list).findViewById(R.id.iv_shoucang);
        first.performClick();
        assertEquals(R.drawable.yishoucang, shadowOf(first.getBackground()).getCreatedFromResId());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks the home tab of MainTextActivity against a reset backend. main() starts the main screen
 * directly, and banner() waits for the banner's ViewPager to get pages. One test walks every home
 * entry, using opened() to read each started screen. Others play the intro video from the first
 * banner page on mobile data and on Wi-Fi, raise the update dialog for an optional and then a
 * forced version, and show the notification-permission prompt. Backend changes such as the version
 * fields are made on the backend data before main() so the next request sees them.
 */
package com.zalrevan.ishebao.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.SurvivalCertifiction.NoLoginYZXXActivity;
import com.zalrevan.ishebao.activity.HDJLActivity;
import com.zalrevan.ishebao.activity.MainTextActivity;
import com.zalrevan.ishebao.activity.OfficialWeChatActivity;
import com.zalrevan.ishebao.activity.SocialSecurityInquiryActivity;
import com.zalrevan.ishebao.activity.VideoViewActivity;
import com.zalrevan.ishebao.activity.WebViewActivity;
import com.zalrevan.ishebao.dialog.UpDialog;
import com.zalrevan.ishebao.support.Screens;
import com.zalrevan.ishebao.support.TestBackend;
import com.zalrevan.ishebao.util.BaseUrl;
import com.zalrevan.ishebao.util.Constants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** The home tab: update check, banner (and its video), notification prompt, entries. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        server.backend().reset();
    }

    /** The main screen as the welcome opens it. */
    private MainTextActivity main() {
        return Screens.start(new Intent(context, MainTextActivity.class));
    }

    private static String opened() {
        return Screens.next().getComponent().getClassName();
    }

    private static ViewPager banner(MainTextActivity main) {
        // The banner's ViewPager is the first child of vp_title_container, not a view with its own
        // id.
        ViewPager pages = (ViewPager) ((ViewGroup) Screens.tab(main).getView()
                .findViewById(R.id.vp_title_container)).getChildAt(0);
        // Pages arrive after the backend's banner reply, so the test waits for them.
        Screens.until(() -> pages.getChildCount() > 0);
        return pages;
    }

    @Test
    public void filledFromTheBackendWithWorkingEntries() {
        Screens.launch();
        MainTextActivity main = Screens.follow();
        View home = Screens.tab(main).getView();
        ViewPager pages = banner(main);
        // the banner pages show the pictures the stand-in serves, not the placeholder
        Screens.until(() -> ((ImageView) pages.getChildAt(0)).getDrawable()
                .getClass().getSimpleName().equals("PicassoDrawable"));
        // Three pages are expected for the banner the backend serves by default.
        assertEquals(3, pages.getAdapter().getCount());
        // With the backend's default version, the update check ends in the "already latest" toast
        // instead of a dialog.
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

        Screens.tap(home.findViewById(R.id.linear_shebaichaxun));
        assertEquals(SocialSecurityInquiryActivity.class.getName(), opened());
        Screens.tap(home.findViewById(R.id.linear_yanglao));
        assertEquals(NoLoginYZXXActivity.class.getName(), opened());
        Screens.tap(home.findViewById(R.id.linear_guanfangweixin));
        assertEquals(OfficialWeChatActivity.class.getName(), opened());
        Screens.tap(home.findViewById(R.id.image_hudongjiaoliu));
        assertEquals(HDJLActivity.class.getName(), opened());
        Screens.tap(home.findViewById(R.id.linear_yibaogouyao));
        Intent web = Screens.next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(BaseUrl.WEB_YDRZ, web.getStringExtra(Constants.WEBURL));
        assertEquals("药店入驻", web.getStringExtra(Constants.TITLE));
        Screens.tap(home.findViewById(R.id.tv_jyfw));
        // tv_jyfw switches tabs within the main screen rather than starting a screen, so the
        // current tab becomes SheBaoZiXunFragment.
        assertTrue(Screens.tab(main) instanceof SheBaoZiXunFragment);
    }

    /** The intro video from the banner's first page. */
    @Test
    public void videoAskedOffWifiThenPlayedToTheEnd() {
        Screens.launch();
        Screens.tap(banner(Screens.follow()).getChildAt(0));
        // off Wi-Fi the video's size is asked from the server first
        Screens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        // The prompt's size comes from the server's reply for the video, which here gives 0M.
        assertEquals("即将消耗流量0M是否继续？", Screens.text(ask.findViewById(R.id.txt_msg)));
        Screens.tap(ask.findViewById(R.id.btn_pos));

        VideoViewActivity video = Screens.follow();
        ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.videoView));
        assertEquals(System.getProperty("ishebao.server") + "/fsssadmin/attached/image/20180313/ishebao.mp4",
                player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // Completion is triggered by hand because the shadow player never reaches the end, and
        // completion finishes the video screen.
        player.getOnCompletionListener().onCompletion(null);
        assertTrue(video.isFinishing());
    }

    @Test
    public void videoOnWifiAtOnce() {
        // A connected Wi-Fi network makes the banner tap start the video screen with no size
        // prompt.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        Screens.tap(banner(main()).getChildAt(0));
        assertEquals(VideoViewActivity.class.getName(), opened());
    }

    private static Dialog updateDialog(MainTextActivity main) {
        // UpDialog is looked up under the empty tag, and the test waits because it is added only
        // after the version reply.
        Screens.until(() -> main.getSupportFragmentManager().findFragmentByTag("") instanceof UpDialog);
        return ((UpDialog) main.getSupportFragmentManager().findFragmentByTag("")).getDialog();
    }

    @Test
    public void newVersionOptionalClosesForcedLeavesForTheDownload() {
        JsonObject version = server.backend().data().getAsJsonObject("version");
        version.addProperty("version", "2.0");
        version.addProperty("text", "新增社保卡状态查询;修复已知问题");
        MainTextActivity main = main();
        Dialog optional = updateDialog(main);
        assertEquals("新增社保卡状态查询", Screens.text(optional.findViewById(R.id.dialog_content)));
        // The version text is split at ";" into two lines shown in two views.
        assertEquals("修复已知问题", Screens.text(optional.findViewById(R.id.dialog_content02)));
        Screens.tap(optional.findViewById(R.id.dialog_cancel_up));
        assertFalse(optional.isShowing());
        assertFalse(main.isFinishing());

        // forced 1 hides the cancel button (INVISIBLE) on the next main screen. The update button
        // then opens the download address and finishes the main screen, so the app cannot be used
        // without updating.
        version.addProperty("forced", 1);
        main = main();
        Dialog forced = updateDialog(main);
        assertEquals(View.INVISIBLE, forced.findViewById(R.id.dialog_cancel_up).getVisibility());
        Screens.tap(forced.findViewById(R.id.dialogBtn));
        Intent download = Screens.next();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(System.getProperty("ishebao.server") + "/fsisb/app/download.do", download.getDataString());
        assertTrue(main.isFinishing());
    }

    private static List<Dialog> prompts() {
        List<Dialog> prompts = new ArrayList<>();
        // Only shown dialogs whose txt_msg reads 请打开通知权限 are counted, so the update or other
        // dialogs don't change the count.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View message = dialog.findViewById(R.id.txt_msg);
            if (message != null && Screens.text(message).equals("请打开通知权限")) {
                prompts.add(dialog);
            }
        }
        return prompts;
    }

    @Test
    public void notificationPromptOnlyOnce() {
        shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        main();
        // Notifications are off, so the first main screen shows the prompt once. Its positive
        // button opens this app's notification settings and dismisses the prompt.
        assertEquals(1, prompts().size());
        Dialog prompt = prompts().get(0);
        Screens.tap(prompt.findViewById(R.id.btn_pos));
        Intent settings = Screens.next();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(context.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertFalse(prompt.isShowing());

        main();
        // A second main screen adds no prompt, so the count stays at 1: the prompt appears only
        // once even while notifications stay off.
        assertEquals(1, prompts().size());
    }
}

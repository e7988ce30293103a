package com.zalrevan.ishebao.fragment;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.activity.LoginActivity;
import com.zalrevan.ishebao.activity.MainTextActivity;
import com.zalrevan.ishebao.activity.PasswordManagerActivity;
import com.zalrevan.ishebao.activity.PersonalXinxiActivity;
import com.zalrevan.ishebao.activity.SheBaoZTCXActivity;
import com.zalrevan.ishebao.activity.WebViewActivity;
import com.zalrevan.ishebao.activity.XiTongSettingActivity;
import com.zalrevan.ishebao.support.Screens;
import com.zalrevan.ishebao.support.TestBackend;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.util.BaseUrl;
import com.zalrevan.ishebao.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal centre of a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class PersonalcenterFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.start().backend().reset();
    }

    /** 我的 opens the centre. */
    private View centre(MainTextActivity main) {
        Screens.tap(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(2));
        Fragment tab = Screens.tab(main);
        assertTrue(tab instanceof PersonalcenterFragment);
        return tab.getView();
    }

    private static String opened(View centre, int entry) {
        Screens.tap(centre.findViewById(entry));
        return Screens.next().getComponent().getClassName();
    }

    @Test
    public void maskedIdAndEntries() {
        Screens.logIn(Screens.start(new Intent(context, LoginActivity.class)), "440600195503120011", "123456");
        Screens.launch();
        View centre = centre(Screens.follow());
        assertEquals("440600******0011", Screens.text(centre.findViewById(R.id.tv_logined_shebaonum)));

        assertEquals(PersonalXinxiActivity.class.getName(), opened(centre, R.id.tv_logined_grxx));
        assertEquals(SheBaoZTCXActivity.class.getName(), opened(centre, R.id.tv_logined_sbzt));
        assertEquals(PasswordManagerActivity.class.getName(), opened(centre, R.id.tv_mm_manager));
        assertEquals(XiTongSettingActivity.class.getName(), opened(centre, R.id.tv_logined_sz));
        Screens.tap(centre.findViewById(R.id.tv_ghjl));
        Intent web = Screens.next();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(BaseUrl.TEXT_GHJL, web.getStringExtra(Constants.WEBURL));
        assertEquals("挂号记录", web.getStringExtra(Constants.TITLE));
        Screens.tap(centre.findViewById(R.id.tv_logined_ktybzf));
        assertEquals("暂未开放敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void avatarSheetAndLogout() {
        AppUtils.saveUserID(context, 1001);
        AppUtils.saveUserCardID(context, "440600195503120011");
        ActivityController<MainTextActivity> controller = Robolectric.buildActivity(MainTextActivity.class,
                new Intent(context, MainTextActivity.class)).setup();
        View centre = centre(controller.get());

        // the avatar's sheet: its second item picks a picture from the gallery
        Screens.tap(centre.findViewById(R.id.iv_login_touxiang));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) sheet.findViewById(R.id.lLayout_content);
        assertEquals("拍照", Screens.text(items.getChildAt(0)));
        Screens.tap(items.getChildAt(1));
        assertEquals("查看手机相册", ShadowToast.getTextOfLatestToast());
        Intent pick = Screens.next();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertFalse(sheet.isShowing());

        // logout, confirmed: the user is forgotten and the login screen opens
        Screens.tap(centre.findViewById(R.id.tv_logined_tcdl));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您要退出当前登录的帐号吗?", Screens.text(confirm.findViewById(R.id.txt_msg)));
        Screens.tap(confirm.findViewById(R.id.btn_pos));
        Intent login = Screens.next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("TCDL", login.getStringExtra("TCDL"));
        assertFalse(AppUtils.isLogin(context));

        // back on the main screen without a login, the centre gives way to the home tab
        controller.pause().resume();
        assertTrue(Screens.tab(controller.get()) instanceof HomeScreenFragment);
    }
}

/*
 * Runs the app's main screen: a FragmentTabHost with three tabs, each backed by a fragment and
 * shown with a text-and-icon indicator built in initTabs. The third tab requires login. Its
 * indicator's click listener either switches to the tab or opens LoginActivity with request code
 * 2, and onActivityResult switches to the tab once the user is logged in. onResume also jumps to
 * that tab when the static Constants.IS_PERSONAL flag is set, clearing the flag so this happens
 * once. Back or Home must be pressed twice within two seconds to leave the app, and a local
 * broadcast receiver shows pushed messages as toasts.
 */
package com.zalrevan.ishebao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.fragment.HomeScreenFragment;
import com.zalrevan.ishebao.fragment.PersonalcenterFragment;
import com.zalrevan.ishebao.fragment.SheBaoZiXunFragment;
import com.zalrevan.ishebao.receiver.ExampleUtil;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.util.Constants;

/**
 * 主程序
 */
public class MainTextActivity extends FragmentActivity {

    private TabWidget mTabWidget;
    /**
     * Public and static so other classes can switch tabs directly; it holds the tab host from the
     * most recent onCreate of this activity.
     */
    public static FragmentTabHost mFragmentTabHost;
    /**
     * Time in milliseconds of the last Back or Home press that showed the exit hint; it is 0 until
     * then, so the first press always shows the hint.
     */
    private long mExitTime;

    /** Intent参数 */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static boolean isForeground = false;

    private MessageReceiver mMessageReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bottom_fragment);
        mFragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabWidget = (TabWidget) findViewById(android.R.id.tabs);

        // setup must run before any addTab call; it ties the host to the support fragment manager
        // and to the tabcontent container that receives each tab's fragment.
        mFragmentTabHost.setup(this, this.getSupportFragmentManager(),
                android.R.id.tabcontent);

        // 切换tab时，设置动画效果
        FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        fTransaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
        fTransaction.commit();

        initTabs();
        registerMessageReceiver();
    }

    private void initTabs() {
        String[] strings = { "首页", "社保资讯", "我的" };
        // The loop index picks the icon and fragment in the switch below, so the label order fixes
        // tab indices 0, 1 and 2; the login listener, onResume and onActivityResult all rely on
        // index 2 being the PersonalcenterFragment tab.
        for (int i = 0; i < strings.length; i++) {
            String string = strings[i];
            TextView textView = new TextView(this);
            textView.setText(string);
            textView.setTextColor(getResources().getColor(R.color.selector_textcolor));

            // A color state list lets the label color follow the indicator's selected and pressed
            // state instead of staying one color.
            ColorStateList colorStateList = getResources().getColorStateList(R.color.selector_textcolor);
            textView.setTextColor(colorStateList);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            /**
             * 居中
             */
            textView.setGravity(Gravity.CENTER);
            // Sizes are converted from dp so the indicator keeps the same physical size on every
            // screen density: 7 dp above, 3 dp below, and 2 dp between icon and label.
            textView.setPadding(0, AppUtils.dp2px(this, 7), 0, AppUtils.dp2px(this, 3));
            textView.setCompoundDrawablePadding(AppUtils.dp2px(this, 2));
            textView.setBackgroundResource(R.drawable.recycler_bg);
            switch (i) {
            case 0:
                textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.home_page_selector, 0, 0);
                // The label doubles as the tab's tag, and the tab host creates the fragment class
                // itself, with null arguments, when the tab is shown.
                mFragmentTabHost.addTab(
                        mFragmentTabHost.newTabSpec(string).setIndicator(
                                textView), HomeScreenFragment.class, null);
                break;
            case 1:
                textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.information_selector, 0, 0);

                mFragmentTabHost.addTab(
                        mFragmentTabHost.newTabSpec(string).setIndicator(
                                textView), SheBaoZiXunFragment.class, null);
                break;
            case 2:
                textView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.personal_center_selector, 0, 0);
                mFragmentTabHost.addTab(
                        mFragmentTabHost.newTabSpec(string).setIndicator(
                                textView), PersonalcenterFragment.class, null);
                break;
            }
        }

        // "我的"标签需要登录后才能进入
        mTabWidget.getChildAt(2).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap that AppUtils.isFastDoubleClick reports as a fast repeat is
                        // dropped, so one double tap cannot start LoginActivity twice.
                        if (AppUtils.isFastDoubleClick()) {
                            return;
                        }
                        if (mFragmentTabHost.getCurrentTab() != 2) {
                            if (!AppUtils.isLogin(MainTextActivity.this)) {
                                Intent intent = new Intent(MainTextActivity.this, LoginActivity.class);
                                // Request code 2 routes the login result to the matching case in
                                // onActivityResult, which opens this tab only if login succeeded.
                                startActivityForResult(intent, 2);

                            } else {
                                mFragmentTabHost.setCurrentTab(2);
                            }
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Every key except Back and Home gets default handling; those two are consumed here and
        // the method returns true.
        if (!(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)) {
            ret = super.onKeyDown(keyCode, event);
        } else {
            // Example: a press at t=10000 shows the hint and stores 10000. A second press at
            // t=11500 comes 1500 ms later, which is not over 2000, so the app exits. A second
            // press at t=12500 instead shows the hint again and starts a new window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
                mExitTime = System.currentTimeMillis();
            } else {
                moveTaskToBack(true);
                this.finish();
                System.exit(0);
            }
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is a one-shot request to land on tab 2; it is cleared before the switch so
        // later resumes leave the tab alone.
        if (Constants.IS_PERSONAL) {
            Constants.IS_PERSONAL = false;
            mFragmentTabHost.setCurrentTab(2);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In both cases, if the user returns still logged out, the current tab stays as it was.
        switch (requestCode) {
        case 0:
            if (AppUtils.isLogin(MainTextActivity.this)) {
                mFragmentTabHost.setCurrentTab(0);
            }
            break;
        case 2:
            if (AppUtils.isLogin(MainTextActivity.this)) {
                mFragmentTabHost.setCurrentTab(2);
            }
            break;
        }
    }

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        // Registered with LocalBroadcastManager, so only intents sent through this app's local
        // manager with MESSAGE_RECEIVED_ACTION arrive here.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Builds toast text of the form "message : <text>", adding a second line "extras :
                // <text>" when ExampleUtil.isEmpty says the extras are non-empty; any exception
                // along the way is swallowed.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                    AppUtils.showToast(MainTextActivity.this, showMsg.toString());
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens the system's app-details screen for this package. On API 9 and above it uses the
     * application-details settings action with a package URI; below that it names the settings
     * app's InstalledAppDetails component and passes the package as an extra.
     */
    private void toSetting() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 9) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= 8) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings",
                    "com.android.setting.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName",
                    getPackageName());
        }
        startActivity(localIntent);
    }
}

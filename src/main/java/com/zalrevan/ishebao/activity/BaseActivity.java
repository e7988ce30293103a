/*
 * Supplies a shared shell for screens: onCreate inflates a base layout that holds a title bar and
 * a content container, then calls the subclass's localOnCreate, where subclasses call
 * setContentView, setTitle, setLeft and similar setters. The overridden setContentView methods put
 * subclass layouts inside that container instead of replacing the window content. Title-bar clicks
 * go to the onLeftClick/onRightClick hooks, and a press outside a focused EditText hides the soft
 * keyboard. registerReceiver/unregisterReceiver attach an ActivityReceiver keyed on the concrete
 * class name, and unregisterReceiver needs registerReceiver to have run first.
 */
package com.zalrevan.ishebao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.receiver.ActivityReceiver;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.util.Constants;

/**
 * 基类 Activity，提供通用标题栏和内容区域
 */
public abstract class BaseActivity extends Activity {

    /**
     * Title-bar and container views, all looked up in onCreate; every setter below dereferences
     * them, so none of them may be called before onCreate reaches localOnCreate.
     */
    private TextView tv_back;
    private TextView tv_title_right;
    private TextView tv_title_name;
    private ImageView iv_home;
    private View mviewTool;
    private ViewGroup mGroupContent;
    public Constants constants;
    // 需要更改界面的广播接收器
    private ActivityReceiver activityReceiver;

    /**
     * Shared by both title buttons. The back button closes the screen through onBackPressed unless
     * a subclass's onLeftClick returns true; the right button only forwards to onRightClick.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == tv_back) {
                if (!onLeftClick(v)) {
                    onBackPressed();
                }
            } else if (v == tv_title_right) {
                onRightClick(v);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super directly because this class's own setContentView overrides add into
        // mGroupContent, which does not exist until this base layout is inflated.
        super.setContentView(R.layout.activity_base);
        mviewTool = findViewById(R.id.common_title);
        tv_back = (TextView) findViewById(R.id.tv_goback);
        tv_title_right = (TextView) findViewById(R.id.title_right);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        iv_home = (ImageView) findViewById(R.id.iv_home);
        mGroupContent = (ViewGroup) findViewById(R.id.activity_content);

        tv_back.setOnClickListener(mClickListener);
        tv_title_right.setOnClickListener(mClickListener);

        // Subclass setup runs here, after every title-bar view is resolved, so it can call
        // setContentView and the title setters.
        localOnCreate(savedInstanceState);
        // Constants.ParamsInit runs only when screen is empty, and only after the subclass setup
        // has finished.
        if (TextUtils.isEmpty(constants.screen)) {
            Constants.ParamsInit(this);
        }

    }

    /**
     * 当左方按钮点击时调用，默认返回false，不拦截退出事件
     *
     * @param v 左方按钮
     * @return 是否拦截退出事件
     */
    public boolean onLeftClick(View v) {
        return false;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Passing mGroupContent as parent lets the root's layout params resolve against the
        // container, while attachToRoot false leaves the single addView to setContentView(View).
        View content = LayoutInflater.from(this).inflate(layoutResID, mGroupContent, false);
        setContentView(content);
    }

    @Override
    public void setContentView(View view) {
        // Each call appends another child rather than replacing earlier content.
        mGroupContent.addView(view);
    }

    @Deprecated
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {

    }

    @Override
    public void setTitle(CharSequence title) {
        // Shows the text title and hides the image; setTitleBg does the reverse. A null or empty
        // title falls back to the app name text.
        mviewTool.setVisibility(View.VISIBLE);
        iv_home.setVisibility(View.GONE);
        tv_title_name.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            tv_title_name.setText(title);
        } else {
            tv_title_name.setText("I社保");
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getString(titleId));
    }

    /**
     * Image title variant: hides the text title and shows iv_home with the given drawable resource
     * as its background.
     */
    public void setTitleBg(int titleId) {
        mviewTool.setVisibility(View.VISIBLE);
        tv_title_name.setVisibility(View.GONE);
        iv_home.setVisibility(View.VISIBLE);
        iv_home.setBackgroundResource(titleId);
    }

    public void setLeft() {
        tv_back.setVisibility(View.VISIBLE);
    }

    public void setLeftBg(int resid) {
        // The drawable goes on the left of the text; this form clears the text, while the
        // two-argument form sets it.
        tv_back.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setText("");
    }

    public void setLeftBg(int resid, String text) {
        tv_back.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setText(text);
    }

    public void setLeftStr(String text) {
        // Text-only back button: drops any drawable and background, and adds a 10dp left padding
        // converted to pixels by AppUtils.dp2px.
        tv_back.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setBackgroundColor(Color.TRANSPARENT);

        tv_back.setPadding(AppUtils.dp2px(this, 10), 0, 0, 0);
        tv_back.setText(text);
    }

    public void setRightBg(int resid) {
        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_right.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
        tv_title_right.setText("");
    }

    public void setRightBg(int resid, String text) {

        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_right.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
        tv_title_right.setText(text);
    }

    public void setRightStr(String content) {
        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_right.setText(content);
        tv_title_right.setBackgroundColor(Color.TRANSPARENT);
    }

    public void hideRight() {
        tv_title_right.setVisibility(View.GONE);
    }

    public void showRight() {
        tv_title_right.setVisibility(View.VISIBLE);
    }

    public TextView getLeftButton() {
        return tv_back;
    }

    public TextView getRightButton() {
        return tv_title_right;
    }

    /**
     * The default does nothing; subclasses override it to react to the right title button.
     */
    public void onRightClick(View v) {

    }

    /**
     * 在输入框以外的空白处点击时收起键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press-down can hide the keyboard; the default dispatch still follows, so the
        // touch reaches views as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹球或者实体按键会移动焦点）
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            // 获得当前得到焦点的View的位置
            v.getLocationInWindow(leftTop);

            // Bounds are in window coordinates and are compared with the event's x/y using strict
            // inequalities, so a touch exactly on an edge counts as outside. Example: an EditText
            // at (20,100) sized 200×40 covers x 20–220 and y 100–140; a touch at (50,120) keeps
            // the keyboard, while one at (50,300) hides it.
            int left = leftTop[0], top = leftTop[1], right = left + v.getWidth(), bottom = top + v.getHeight();
            // 判断点击位置是否在控件内，如果位置在控件外，则隐藏键盘
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                // 点击位置如果在edittext的区域，忽略它，不收起键盘。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    /**
     * 该方法是在OnCreate中调用的，在进入Activity后运行
     *
     * @param savedInstanceState 上一次的保存数据，如果没有为null
     */
    protected abstract void localOnCreate(Bundle savedInstanceState);

    /***
     * @discription 注册广播更改相应页面的内容
     */
    public void registerReceiver() {
        // 当要更该界面内容的广播的接收
        activityReceiver = new ActivityReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        // The action is the concrete class's full name, so only broadcasts sent with that exact
        // action reach this activity's receiver.
        intentFilter.addAction(getClass().getName());
        registerReceiver(activityReceiver, intentFilter);
    }

    /***
     * @discription 注销广播
     */
    public void unregisterReceiver() {
        // Throws if registerReceiver was never called on this instance, so the two calls must be
        // paired.
        if (activityReceiver == null) {
            throw new NullPointerException("ActivityReceiver is NullPointerException-----");
        }
        unregisterReceiver(activityReceiver);
    }

}

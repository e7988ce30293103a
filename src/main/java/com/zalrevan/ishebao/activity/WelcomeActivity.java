/*
 * Runs the launch screen and always ends by opening MainTextActivity, unless the update dialog
 * exits on a forced update. A logged-in user is logged in again with the saved session id: success
 * stores the returned card ID, session, user ID and phone, and failure clears the stored user
 * fields. Either way the screen then moves on. Otherwise a Timer waits 2.5 seconds before moving
 * on. The back key is swallowed so the screen can't be left early.
 */
package com.zalrevan.ishebao.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.modal.BaseEntity;
import com.zalrevan.ishebao.modal.Down_LoginBody;
import com.zalrevan.ishebao.modal.Down_UpDataBody;
import com.zalrevan.ishebao.modal.Up_LoginBody;
import com.zalrevan.ishebao.rxjava_retrofit.net.HttpTask;
import com.zalrevan.ishebao.rxjava_retrofit.net.ICallBackListener;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.view.AlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 欢迎页面
 */

public class WelcomeActivity extends BaseActivity implements ICallBackListener{


    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        // Turns on debug logging for the Umeng analytics agent.
        MobclickAgent.setDebugMode(true);
        // 已登录则自动登录一次,否则延时进入主界面
        if (AppUtils.isLogin(this)) {
            // 自动登录一次,连接成功就进入主界面
            requestLogin();
        }else {
            // Timer tasks run on the Timer's own thread; cancel() inside the task stops that
            // thread after its single run.
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    Intent intent = new Intent();

                    intent.setClass(getApplicationContext(), MainTextActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                    finish();
                    timer.cancel();
                }

            };
            // A delay of 2500 ms keeps the welcome layout on screen before the main screen opens.
            timer.schedule(task, 2500);
        }
    }

    /**
     * 自动登录一次
     */
    private void requestLogin() {

        Up_LoginBody up_loginBody = new Up_LoginBody();
        // Logs in with type "0" and the saved session id; the reply arrives in onSuccess or
        // onError under API_V1__APP_USER_LOGIN.
        up_loginBody.setLogintype("0");
        up_loginBody.setSessionid(AppUtils.getUserSessionid(this));
        HttpTask.API_V1__APP_USER_LOGIN
                .newRequest(up_loginBody, getApplicationContext(),
                        this).onStart();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Shows an update prompt with the body's text and version. The positive button opens
     * getUpdateurl in a viewer. Both the negative button and dismissal finish the app when
     * getIsbx() is 1, and otherwise go on to the main screen.
     */
    public void getaDialog(final Down_UpDataBody body){
        AlertDialog alertDialog = new AlertDialog(this).builder()
                .setMsg(body.getText()+ "\n版本号: "+body.getTobb())
                .setTitle("提示")
                .setPositiveButton("马上更新", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(body.getUpdateurl());
                        Intent itt = new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(itt);
                    }
                })

                .setNegativeButton("取消",new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (body.getIsbx() == 1) {
                            // 强制更新时退出
                            finish();
                        } else {
                            //若是不强制更新则进入APP
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), MainTextActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }).setDialogOnDismissListener(new AlertDialog.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        if(body.getIsbx() == 1){
                            // 强制更新时退出
                            finish();
                        }else{
                            //若是不强制更新则进入APP
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), MainTextActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
        alertDialog.show();
    }


    @Override
    public void onSuccess(HttpTask method, BaseEntity down_root) {
        switch (method) {
            case API_V1__APP_USER_LOGIN:
                // A null entity or body skips saving, and a null body also shows a server-error
                // toast, but navigation below still happens.
                if (null != down_root) {
                    Down_LoginBody body = (Down_LoginBody) down_root.body;
                    if (null != body) {
                        Down_LoginBody.Extinfo extinfo =body.getExtinfo();
                        // 登陆成功之后，保存用户信息
                        if(null != extinfo){
                            // The card ID is saved only when extinfo is present; the other three
                            // fields come straight from the body.
                            AppUtils.saveUserCardID(this, extinfo.getSfzno());
                        }
                        AppUtils.saveUserSessionid(this, body.getSessionid());
                        AppUtils.saveUserID(this, body.getUserid());
                        AppUtils.saveUserPhone(this, body.getMobile());
                    }else
                        AppUtils.showToast(this, R.string.server_error);
                }
                // Sits outside the null checks, so every successful login reply leads to the main
                // screen.
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MainTextActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
    @Override
    public boolean onError(HttpTask method, int errorcode, String errorMessage) {

        switch (method) {
            case API_V1__APP_USER_LOGIN:
                // Resets the stored user to logged-out values: -1 for the numeric IDs and empty
                // strings for the text fields.
                AppUtils.saveUserID(this, -1);
                AppUtils.saveUserSessionid(this, "");
                AppUtils.saveUserIcon(this, "");
                AppUtils.saveUserMedCard(this, "");
                AppUtils.saveUserName(this, "");
                AppUtils.saveUserIsliveac(this, -1);

                // 登录不成功，则直接跳转到首页
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MainTextActivity.class);
                startActivity(intent);
                finish();

                break;
        }

        return false;
    }

    public void onlick(){
        System.out.println("");
    }

    @Override
    public void onCancel(HttpTask method) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is consumed and ignored while the launch screen is showing.
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}

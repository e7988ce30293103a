/*
 * Drives the phone-and-code step of password recovery: the user enters a phone number, requests an
 * SMS code, then submits phone, code and ID card number for identity verification, and on success
 * moves on to SetPassWordActivity. Both server calls go through HttpTask with this activity as the
 * listener, and onSuccess and onError switch on which task finished. A Handler countdown kept in
 * times locks the get-code button for about a minute after a code is sent. phone_number1 remembers
 * which number the code went to, so submit can insist on the same number. The card number comes
 * from saved user data when logged in, otherwise from the launching intent, which also opens the
 * face-scan route.
 */
package com.zalrevan.ishebao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ishebao.ISheBaoApplication;
import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.SurvivalCertifiction.SurvivalCertificationActivity;
import com.zalrevan.ishebao.modal.BaseEntity;
import com.zalrevan.ishebao.modal.Up_GetYZMBody;
import com.zalrevan.ishebao.modal.Up_SurvivalCerBody;
import com.zalrevan.ishebao.rxjava_retrofit.net.HttpTask;
import com.zalrevan.ishebao.rxjava_retrofit.net.ICallBackListener;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.util.Constants;

/**
 * 重置密码-输入手机号码、验证码
 */
public class ReTakePassWord_02Activity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener,
        ICallBackListener {

    private EditText ed_phone_number;// 手机号码
    private EditText ed_yanzhengma;// 验证码

    private TextView btn_commit;// 提交
    private TextView but_getyanzhengma;// 获取验证码

    private ImageView iv_clearphone;//清空手机号
    private ImageView iv_clearyzm;//清空验证码

    private LinearLayout ll_onther_way;//其它方式找回密码
    private ImageView tv_shualian;//刷脸
    //刷脸入口标识
    private int ENTER_SHUALIAN;
    /**
     * Filled in onResume, then sent with the verification request and passed on to the face-scan
     * and set-password screens.
     */
    private String cardID;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        ISheBaoApplication.getInstance().addActivity(this);// 添加Activity到堆栈

        setContentView(R.layout.activity_retake_mima_02);

        ed_phone_number = (EditText) findViewById(R.id.ed_phone_number);
        ed_phone_number.setOnFocusChangeListener(this);
        ed_yanzhengma = (EditText) findViewById(R.id.ed_yanzhengma);
        ed_yanzhengma.setOnFocusChangeListener(this);

        btn_commit = (TextView) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        but_getyanzhengma = (TextView) findViewById(R.id.but_getyanzhengma);
        but_getyanzhengma.setOnClickListener(this);

        iv_clearphone = (ImageView) findViewById(R.id.iv_clearphone);
        iv_clearphone.setOnClickListener(this);
        iv_clearyzm = (ImageView) findViewById(R.id.iv_clearyzm);
        iv_clearyzm.setOnClickListener(this);

        ll_onther_way = (LinearLayout) findViewById(R.id.ll_onther_way);
        tv_shualian = (ImageView) findViewById(R.id.tv_shualian);
        tv_shualian.setOnClickListener(this);

        // The saved phone is prefilled, and the get-code button only gets its active style when
        // that number is exactly 11 characters and the button still shows its idle label rather
        // than a countdown.
        String phone = AppUtils.getUserPhone(this);// 个人信息的手机号
        ed_phone_number.setText(phone);
        if (phone.length() == 11&&but_getyanzhengma.getText().toString().trim().equals("获取验证码")) {
            but_getyanzhengma.setBackgroundResource(R.drawable.button_blue);
            but_getyanzhengma.setTextColor(Color.parseColor("#FFFFFF"));
            but_getyanzhengma.setClickable(true);
        }
        // Watchers are attached after the prefill, so the setText above does not reach them; that
        // is why the button state is set by hand just before.
        initTextChange();

    }

    @Override
    protected void onResume() {
        super.onResume();
        setLeft();
        // Logged-in users get no other-ways panel and their card number comes from saved user
        // data; re-running this on every resume follows login changes made on other screens.
        if (AppUtils.isLogin(this)) {
            setTitle("忘记密码");
            ll_onther_way.setVisibility(View.GONE);
            cardID = AppUtils.getUserCardID(ReTakePassWord_02Activity.this);
        } else {
            // When not logged in, the launching intent must carry extras, because getExtras() is
            // used directly; a missing ENTER_SHUALIAN falls back to -1.
            ENTER_SHUALIAN = getIntent().getExtras().getInt(Constants.ENTER_SHUALIAN, -1);
            cardID = getIntent().getExtras().getString(Constants.CARDID);
            setTitle("找回密码");
            ll_onther_way.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit: {//下一步按钮
                // 输入的验证码
                String yam_locl = ed_yanzhengma.getText().toString().trim();
                // 输入的手机号
                String phoneNmb2 = ed_phone_number.getText().toString().trim();

                // Checks run in a fixed order (phone present, 11 characters, code present, 6
                // characters, code requested, same number), and only the first failure is shown as
                // a toast.
                if (!TextUtils.isEmpty(phoneNmb2)) {
                    if (phoneNmb2.length() == 11) {
                        if (!TextUtils.isEmpty(yam_locl)) {
                            if (yam_locl.length() == 6) {
                                // phone_number1 is only set by tapping get-code and cleared after
                                // a successful verification, so null means no code is pending.
                                // Example: a code requested for number A followed by editing the
                                // field to number B gives the mismatch toast.
                                if (phone_number1 != null) {
                                    if (phone_number1.equals(phoneNmb2)) {
                                        requestPhoneRZ(phoneNmb2);
                                    } else {
                                        AppUtils.showToast(ReTakePassWord_02Activity.this, "手机号与验证码不匹配");
                                    }
                                } else {
                                    AppUtils.showToast(ReTakePassWord_02Activity.this, "验证码错误");
                                }
                            } else {
                                AppUtils.showToast(ReTakePassWord_02Activity.this, "验证码格式错误");
                            }
                        } else {
                            AppUtils.showToast(ReTakePassWord_02Activity.this, "请获取并输入验证码");
                        }
                    } else {
                        AppUtils.showToast(ReTakePassWord_02Activity.this, "手机号格式错误");
                    }
                } else {
                    AppUtils.showToast(ReTakePassWord_02Activity.this, "请输入手机号");
                }
                break;
            }
            case R.id.but_getyanzhengma: {//获取验证码
                // Stored before validation, so even a rejected number becomes the one submit
                // compares against until the next tap.
                phone_number1 = ed_phone_number.getText().toString().trim();
                if (!TextUtils.isEmpty(phone_number1)) {
                    if (phone_number1.length() == 11) {
                        requestYZM();
                    } else {
                        AppUtils.showToast(ReTakePassWord_02Activity.this, "请输入正确的手机号");
                    }
                } else {
                    AppUtils.showToast(ReTakePassWord_02Activity.this, "请输入手机号");

                }
                break;
            }
            case R.id.iv_clearphone: {//删除手机号
                ed_phone_number.setText(null);
                break;
            }
            case R.id.iv_clearyzm: {//删除验证码
                ed_yanzhengma.setText(null);
                break;
            }
            case R.id.tv_shualian: {//刷脸
				// The double-click guard keeps a quick second tap from stacking two face-scan
				// screens.
				if(!AppUtils.isFastDoubleClick()){
					Intent slintent = new Intent(this, SurvivalCertificationActivity.class);
					slintent.putExtra(Constants.CARDID, cardID);
                slintent.putExtra(Constants.ENTER_SHUALIAN, ENTER_SHUALIAN);
					startActivity(slintent);
				}
                break;
            }
            default:
                break;
        }

    }

    /**
     * 进行手机验证
     */
    private void requestPhoneRZ(String mobile) {
        Up_SurvivalCerBody survivalCerBody = new Up_SurvivalCerBody();
        //根据身份证号,手机号码验证身份信息
        survivalCerBody.setActype("1");
        // Which source cardID came from depends on the login state at the last onResume.
        survivalCerBody.setIdcard(cardID);
        survivalCerBody.setMobile(mobile);
        // The code is read fresh from the field at submit time and checked only by the server.
        survivalCerBody.setVerificationcode(ed_yanzhengma.getText().toString().trim());

        HttpTask.API_V1__SHENFEN_RENZHENG.newRequest(survivalCerBody, this, this).onStart();

    }

    /**
     * 获取验证码
     */
    private void requestYZM() {
        String phone_number = ed_phone_number.getText().toString().trim();
        Up_GetYZMBody getYZMBody = new Up_GetYZMBody();
        getYZMBody.setPhone(phone_number);
        // The request carries the number as it stands in the field plus the send time from
        // AppUtils.getTime().
        getYZMBody.setSenddate(AppUtils.getTime());
        HttpTask.API_V1__APP_GET_YANZHENGMA.newRequest(getYZMBody, this, this).onStart();

    }

    @Override
    public void onSuccess(HttpTask method, BaseEntity down_root) {
        switch (method) {
            case API_V1__APP_GET_YANZHENGMA:
                if (down_root != null && down_root.head != null) {//验证码已发送，由服务器核对
                    // times is 60 only when no countdown is running, so a second success during a
                    // countdown does not start a second chain of messages that would tick twice
                    // per second.
                    if (times == 60) {// 说明第一次发送验证码
                        handler.sendEmptyMessage(0);
                    }
                } else {
                    AppUtils.showToast(this, R.string.generic_error);
                }
                break;
            case API_V1__SHENFEN_RENZHENG:
                if (down_root != null) {
                    // After a successful verification the countdown is stopped and the button
                    // restored, so coming back to this screen starts from the idle state.
                    times = 60;
                    handler.removeMessages(0);
                    but_getyanzhengma.setText("获取验证码");
                    but_getyanzhengma.setBackgroundResource(R.drawable.button_blue);
                    but_getyanzhengma.setTextColor(Color.parseColor("#FFFFFF"));
                    but_getyanzhengma.setClickable(true);
                    // 重置已发送验证码的手机号
                    phone_number1 = null;
                    // 清空用户输入的验证码
                    ed_yanzhengma.setText("");

                    // Nothing happens when down_root is null; errors arrive through onError
                    // instead.
                    Intent intent = new Intent(this, SetPassWordActivity.class);
                    intent.putExtra(Constants.CARDID, cardID);
                    startActivity(intent);

                }
                break;

            default:
                break;
        }

    }

    /**
     * 60 means idle; values 59 down to 1 mean a countdown is running and the button is locked.
     */
    private int times = 60;
    private String phone_number1;

    /**
     * Built with the current thread's Looper, so ticks run on the UI thread and may touch the
     * views directly.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Each tick lowers times and reposts itself one second later. Trace: the first
                    // message turns 60 into 59, after 58 more seconds the label shows 1, and the
                    // tick one second after that finds times at 1 and resets the button and times
                    // to 60.
                    if (times > 1) {
                        times--;
                        but_getyanzhengma.setText("已发送(" + times + ")");
                        but_getyanzhengma.setBackgroundResource(R.drawable.button_huise);
                        but_getyanzhengma.setTextColor(Color.parseColor("#36B7F7"));
                        but_getyanzhengma.setClickable(false);
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        but_getyanzhengma.setText("获取验证码");
                        but_getyanzhengma.setBackgroundResource(R.drawable.button_blue);
                        but_getyanzhengma.setTextColor(Color.parseColor("#FFFFFF"));
                        but_getyanzhengma.setClickable(true);
                        times = 60;
                        handler.removeMessages(0);
                    }
                    break;
            }
            // Returning false lets Handler's own handleMessage run afterwards, which adds nothing
            // here.
            return false;
        }
    });

    @Override
    public boolean onError(HttpTask method, int errorcode, String errorMessage) {
        switch (method) {
            case API_V1__APP_GET_YANZHENGMA:   //获取验证码
                // A failed code request unlocks the button at once so the user can retry without
                // waiting for a countdown.
                if (handler != null) {
                    times = 60;
                    handler.removeMessages(0);
                    but_getyanzhengma.setBackgroundResource(R.drawable.button_blue);
                    but_getyanzhengma.setTextColor(Color.parseColor("#FFFFFF"));
                    but_getyanzhengma.setClickable(true);
                    but_getyanzhengma.setText("获取验证码");
                }
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onCancel(HttpTask method) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The clear icons are shown only for the focused field and only when it holds non-blank
        // text.
        switch (v.getId()) {
            case R.id.ed_phone_number:
                if (hasFocus) {
                    if (!TextUtils.isEmpty(ed_phone_number.getText().toString().trim())) {
                        iv_clearphone.setVisibility(View.VISIBLE);
                    } else {
                        iv_clearphone.setVisibility(View.GONE);
                    }
                } else {
                    iv_clearphone.setVisibility(View.GONE);
                }
                break;
            case R.id.ed_yanzhengma:
                if (hasFocus) {
                    if (!TextUtils.isEmpty(ed_yanzhengma.getText().toString().trim())) {
                        iv_clearyzm.setVisibility(View.VISIBLE);
                    } else {
                        iv_clearyzm.setVisibility(View.GONE);
                    }
                } else {
                    iv_clearyzm.setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending ticks are dropped so no countdown message touches the views after the activity
        // is gone.
        handler.removeMessages(0);
    }

    private void initTextChange() {

        ed_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or null text gives the get-code button its grey style; clickability is
                // left as it is, and the length checks in onClick still apply.
                if (s == null) {
                    iv_clearphone.setVisibility(View.GONE);
                    but_getyanzhengma.setBackgroundResource(R.drawable.button_huise);
                    but_getyanzhengma.setTextColor(Color.parseColor("#36B7F7"));
                } else if (s.length() == 0) {
                    iv_clearphone.setVisibility(View.GONE);
                    but_getyanzhengma.setBackgroundResource(R.drawable.button_huise);
                    but_getyanzhengma.setTextColor(Color.parseColor("#36B7F7"));
                } else if (s.length() == 11) {
                    iv_clearphone.setVisibility(View.VISIBLE);
                    if (but_getyanzhengma.getText().toString().trim().equals("获取验证码")) {
                        but_getyanzhengma.setBackgroundResource(R.drawable.button_blue);
                        but_getyanzhengma.setTextColor(Color.parseColor("#FFFFFF"));
                        but_getyanzhengma.setClickable(true);

                    }
                } else {
                    // Any other length gets the grey style but keeps the clear icon, since there
                    // is text to clear.
                    iv_clearphone.setVisibility(View.VISIBLE);
                    but_getyanzhengma.setBackgroundResource(R.drawable.button_huise);
                    but_getyanzhengma.setTextColor(Color.parseColor("#36B7F7"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ed_yanzhengma.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The code field only toggles its clear icon; the code's length is checked at
                // submit.
                if (s == null) {
                    iv_clearyzm.setVisibility(View.GONE);
                } else if (s.length() == 0) {
                    iv_clearyzm.setVisibility(View.GONE);
                } else {
                    iv_clearyzm.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

}

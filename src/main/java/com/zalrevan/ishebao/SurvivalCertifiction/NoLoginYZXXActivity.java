/*
 * Collects an ID card number, name, mobile number and SMS code from a user who is not logged in,
 * then asks the server whether that person may do the survival certification. Tapping the get-code
 * button stores the typed number in phone_number1 and sends a code request; a successful reply
 * starts a 60 second countdown that blocks the button. Tapping next re-reads the fields, requires
 * the number to still equal phone_number1, and sends the eligibility request. The eligibility
 * reply either opens SurvivalCertificationActivity with the person's data or shows a dialog with
 * the server's reason. A result code of 10086 from that screen closes this one too.
 */
package com.zalrevan.ishebao.SurvivalCertifiction;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ishebao.ISheBaoApplication;
import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.activity.BaseActivity;
import com.zalrevan.ishebao.modal.BaseEntity;
import com.zalrevan.ishebao.modal.DownHead;
import com.zalrevan.ishebao.modal.Gain_YLZGRZBody;
import com.zalrevan.ishebao.modal.GetIsYLZGRBody;
import com.zalrevan.ishebao.modal.Up_GetYZMBody;
import com.zalrevan.ishebao.rxjava_retrofit.net.HttpTask;
import com.zalrevan.ishebao.rxjava_retrofit.net.ICallBackListener;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.util.Constants;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

//非登录状态填写验证信息
public class NoLoginYZXXActivity extends BaseActivity implements View.OnClickListener, ICallBackListener, View.OnFocusChangeListener {
    private EditText ed_name, ed_id, ed_yanzhengma, ed_number;
    private TextView renzhengxinxi;
    private TextView but_validation_login, but_getyzm;
    private ImageView iv_clearid, iv_clearname, iv_clearyzm, iv_clearphone;
    /**
     * user_cardID is forwarded to the certification screen. phone_number1 is captured when a code
     * is requested and phone_number2 when next is tapped; submission is refused unless the two
     * match.
     */
    private String user_cardID, phone_number1, phone_number2;
    /**
     * Reassigned to the newly inflated views each time showAuthenticationDialog runs.
     */
    private TextView dialog_content;// dialog中的内容
    private TextView dialogBtn;
    /**
     * Filled in by showAuthenticationDialog and used there to make the dialog 80% of the screen
     * width.
     */
    public int screenWidth;
    /**
     * Replaced on every successful code request and cancelled in onDestroy.
     */
    private MyCountDownTimer timer;
    InputMethodManager inputMethodManager;


    /**
     * Dispatches on which HttpTask answered: the code request or the eligibility check.
     */
    @Override
    public void onSuccess(HttpTask method, BaseEntity down_root) {
        switch (method) {
            // A reply with a non-null head counts as a sent code; any other reply only shows the
            // server error toast.
            case API_V1__APP_GET_YANZHENGMA:
                if (down_root != null) {
                    if (down_root.head != null) {//手机验证码已发送，由服务器核对
                        // 60 * 1000 = 60000 ms in total with a 1000 ms interval, so onTick updates
                        // the label about once a second until onFinish.
                        timer = new MyCountDownTimer(60 * 1000, 1000);
                        timer.start();
                        but_getyzm.setBackgroundResource(R.drawable.button_huise);
                        but_getyzm.setTextColor(Color.parseColor("#36B7F7"));
                        but_getyzm.setClickable(false);
                    } else {
                        AppUtils.showToast(NoLoginYZXXActivity.this, R.string.server_error);
                    }
                } else {
                    AppUtils.showToast(NoLoginYZXXActivity.this, R.string.server_error);
                }
                break;
            // rzbz other than "0" goes straight to face certification with YLZGDY_RZQK "0". "0"
            // means the reason in byslyy is examined instead.
            case API_V1__APP_GET_ISYLZGRZ://是否有领取资格认证//RZZG认证资格 1有0无
                if (down_root != null) {
                    if (((GetIsYLZGRBody) down_root.body) != null) {
                        if (!((GetIsYLZGRBody) down_root.body).getRzbz().equals("0")) {
                            Intent intent = new Intent(NoLoginYZXXActivity.this, SurvivalCertificationActivity.class);
                            intent.putExtra(Constants.CARDID, user_cardID);
                            intent.putExtra(Constants.ENTER_SHUALIAN, 4);//进入刷脸（二）
                            //传递返回来的数据去刷脸的界面，非登录状态
                            intent.putExtra(Constants.MOBILE, phone_number1);
                            intent.putExtra(Constants.XM, ((GetIsYLZGRBody) down_root.body).getXm());
                            intent.putExtra(Constants.YLDYLB, ((GetIsYLZGRBody) down_root.body).getYldylb());
                            intent.putExtra(Constants.YLZGDY_RZQK, "0");
                            intent.putExtra(Constants.YLZGDY_RZND, ((GetIsYLZGRBody) down_root.body).getRznd());
                            System.out.println(((GetIsYLZGRBody) down_root.body).getXm() + ((GetIsYLZGRBody) down_root.body).getYldylb());
                            // Request code 0; whatever the opened screen returns is handled in
                            // onActivityResult.
                            startActivityForResult(intent, 0);
                        } else {
                            String str = ((GetIsYLZGRBody) down_root.body).getByslyy();
                            //没有类别前缀时直接提示整段内容
                            if (str.indexOf("-") < 0) {
                                showAuthenticationDialog(str);
                                break;
                            }
                            // Splits at the first hyphen. For example "03-abc-def" gives leiBie
                            // "03" and miaoshu "abc-def".
                            String leiBie = str.substring(0, str.indexOf("-"));
                            String miaoshu = str.substring(str.indexOf("-") + 1, str.length());
                            // Category "03" still opens face certification but passes YLZGDY_RZQK
                            // "1" instead of "0". Any other category shows only the description
                            // part.
                            if (leiBie.equals("03")) {
                                Intent intent = new Intent(NoLoginYZXXActivity.this, SurvivalCertificationActivity.class);
                                intent.putExtra(Constants.CARDID, user_cardID);
                                intent.putExtra(Constants.ENTER_SHUALIAN, 4);//进入刷脸（二）
                                //传递返回来的数据去刷脸的界面，非登录状态
                                intent.putExtra(Constants.MOBILE, phone_number1);
                                intent.putExtra(Constants.XM, ((GetIsYLZGRBody) down_root.body).getXm());
                                intent.putExtra(Constants.YLDYLB, ((GetIsYLZGRBody) down_root.body).getYldylb());
                                intent.putExtra(Constants.YLZGDY_RZQK, "1");
                                intent.putExtra(Constants.YLZGDY_RZND, ((GetIsYLZGRBody) down_root.body).getRznd());
                                startActivityForResult(intent, 0);
                            }else {
                                showAuthenticationDialog(miaoshu);
                            }
                        }
                    } else {
                        // A missing body or a missing response gets the same generic server error
                        // toast.
                        AppUtils.showToast(NoLoginYZXXActivity.this, R.string.server_error);
                    }
                } else {
                    AppUtils.showToast(NoLoginYZXXActivity.this, R.string.server_error);
                }
        }
    }

    @Override
    public boolean onError(HttpTask method, int errorcode, String errorMessage) {
        // Takes no action for any task.
        return false;
    }

    @Override
    public void onCancel(HttpTask method) {

    }

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        // setContentView must come before initView's findViewById calls. initTextChangedListener
        // must follow initView because it attaches to the fields initView looks up.
        ISheBaoApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_no_login_yzxx);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initTitle();
        initView();
        initTextChangedListener();
    }

    private void initTitle() {
        setTitle("填写验证信息");
        setLeft();
    }

    /**
     * Runs before any text watchers are attached, so the setText calls here change no button state
     * on their own. That is why the button is enabled by hand for a prefilled 11-character number.
     */
    public void initView() {
        ed_name = (EditText) findViewById(R.id.ed_name);
        ed_name.setOnFocusChangeListener(this);//获得焦点的监听
        iv_clearname = (ImageView) findViewById(R.id.iv_clearname);
        iv_clearname.setOnClickListener(this);
        renzhengxinxi = (TextView) findViewById(R.id.renzhengxinxi);
        iv_clearid = (ImageView) findViewById(R.id.iv_clearid);
        iv_clearid.setOnClickListener(this);
        iv_clearphone = (ImageView) findViewById(R.id.iv_clearphone);
        iv_clearphone.setOnClickListener(this);
        iv_clearyzm = (ImageView) findViewById(R.id.iv_clearyzm);
        iv_clearyzm.setOnClickListener(this);
        ed_id = (EditText) findViewById(R.id.ed_id);
        ed_id.setOnFocusChangeListener(this);
        ed_number = (EditText) findViewById(R.id.ed_number);
        ed_number.setOnFocusChangeListener(this);
        but_getyzm = (TextView) findViewById(R.id.but_getyzm);
        but_getyzm.setOnClickListener(this);
        ed_yanzhengma = (EditText) findViewById(R.id.ed_yanzhengma);
        ed_yanzhengma.setOnFocusChangeListener(this);
        but_validation_login = (TextView) findViewById(R.id.but_validation_login);
        but_validation_login.setOnClickListener(this);
        ed_id.setText(AppUtils.getUserCardID(this));//身份证号码的设置
        String phone = AppUtils.getUserPhone(NoLoginYZXXActivity.this);
        if (phone.length() == 11) {
            // The button keeps its default label except during a countdown, so this check stops it
            // from being enabled mid-countdown.
            if (but_getyzm.getText().toString().trim().equals("获取验证码")) {
                but_getyzm.setBackgroundResource(R.drawable.button_blue);
                but_getyzm.setTextColor(Color.parseColor("#FFFFFF"));
                but_getyzm.setClickable(true);
            }
        }
        ed_number.setText(phone);//手机号码的设置
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_getyzm://获取验证码
                // Stored before validation, so it holds the trimmed text from the most recent tap
                // even when that text is then rejected.
                phone_number1 = ed_number.getText().toString().trim();
                if (!TextUtils.isEmpty(phone_number1)) {
                    // Only emptiness and a length of exactly 11 characters are checked here.
                    if (phone_number1.length() == 11) {
                        requestYZM();
                    } else {
                        AppUtils.showToast(NoLoginYZXXActivity.this, "请输入正确的手机号");
                    }
                } else {
                    AppUtils.showToast(NoLoginYZXXActivity.this, "请输入手机号");
                }
                break;
            // Checks run in order: ID present, ID exactly 18 characters, name non-empty, code
            // present, number unchanged since the code request. The first failure shows a toast
            // and nothing is sent.
            case R.id.but_validation_login://下一步
                MobclickAgent.onEvent(NoLoginYZXXActivity.this, "NoLoginYL");
                user_cardID = ed_id.getText().toString().trim();//用户身份证号码
                phone_number2 = ed_number.getText().toString().trim();//用户手机号
                String yzm_input = ed_yanzhengma.getText().toString().trim();//验证码
                if (!TextUtils.isEmpty(user_cardID)) {
                    if (user_cardID.length() == 18) {
                        if (!ed_name.getText().toString().equals("")) {
                            if (TextUtils.isEmpty(yzm_input)) {
                                AppUtils.showToast(NoLoginYZXXActivity.this, "请输入验证码");
                            } else if (phone_number1 == null || !phone_number1.equals(phone_number2)) {
                                AppUtils.showToast(NoLoginYZXXActivity.this, "验证码错误");
                            } else {
                                repuestYLZG();
                            }
                        } else {
                            AppUtils.showToast(NoLoginYZXXActivity.this, "姓名不能为空");
                        }
                    } else {
                        AppUtils.showToast(NoLoginYZXXActivity.this, "身份证号格式错误");
                    }
                } else {
                    AppUtils.showToast(NoLoginYZXXActivity.this, "请输入身份证号");
                }
                break;
            // Clearing sets the text to empty, so the field's watcher then hides its clear icon.
            case R.id.iv_clearid:
                ed_id.setText(null);
                break;
            case R.id.iv_clearname:
                ed_name.setText(null);
                break;
            case R.id.iv_clearphone:
                ed_number.setText(null);
                break;
            case R.id.iv_clearyzm:
                ed_yanzhengma.setText(null);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 10086 closes this screen. Every other result leaves it open, and
        // requestCode is not looked at.
        switch (resultCode) {
            case 10086:
                finish();
                break;
        }
    }

    /**
     * 请求验证码
     */
    private void requestYZM() {
        // Reads the field again. Called right after onClick set phone_number1 from the same
        // trimmed text, so both values are equal.
        String phone_number = ed_number.getText().toString().trim();
        Up_GetYZMBody getyzm = new Up_GetYZMBody();
        getyzm.setPhone(phone_number);
        getyzm.setSenddate(AppUtils.getTime());
        // The reply comes back to onSuccess under API_V1__APP_GET_YANZHENGMA.
        HttpTask.API_V1__APP_GET_YANZHENGMA.newRequest(getyzm, this, this).onStart();
    }

    /**
     * 非登陆状态 设置Gain_YLZGRZBody和上传接口
     */
    private void repuestYLZG() {
        // Re-reads the ID field; because onClick just validated it, this value is the checked
        // 18-character one.
        user_cardID = ed_id.getText().toString().trim();
        //设置Gain_YLZGRZBody
        Gain_YLZGRZBody getYLZGRZody = new Gain_YLZGRZBody();
        getYLZGRZody.setIdcard(user_cardID);
        getYLZGRZody.setName(ed_name.getText().toString().trim());
        // phone_number2 is sent here, which onClick has already confirmed equals the number the
        // code was requested for.
        getYLZGRZody.setMobile(phone_number2);
        getYLZGRZody.setVerificationcode(ed_yanzhengma.getText().toString().trim());
        //上传数据接口
        HttpTask.API_V1__APP_GET_ISYLZGRZ.newRequest(getYLZGRZody, this, this).onStart();
    }

    /**
     * 监听获取焦点
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // A clear icon shows only while its field has focus and holds non-blank text, and hides
        // when focus leaves. The text watchers separately show it whenever the text becomes
        // non-empty.
        switch (view.getId()) {
            case R.id.ed_id://身份证号查看
                if (hasFocus) {
                    if (!TextUtils.isEmpty(ed_id.getText().toString().trim())) {
                        iv_clearid.setVisibility(View.VISIBLE);
                    } else {
                        iv_clearid.setVisibility(View.GONE);
                    }
                } else {
                    iv_clearid.setVisibility(View.GONE);
                }
                break;
            case R.id.ed_name:
                if (hasFocus) {
                    if (!TextUtils.isEmpty(ed_name.getText().toString().trim())) {
                        iv_clearname.setVisibility(View.VISIBLE);
                    } else {
                        iv_clearname.setVisibility(View.GONE);
                    }
                } else {
                    iv_clearname.setVisibility(View.GONE);
                }
                break;
            case R.id.ed_number:
                if (hasFocus) {
                    if (!TextUtils.isEmpty(ed_number.getText().toString().trim())) {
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
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Result depends only on the current clock: now plus one calendar year, formatted as year,
     * month and day with Chinese unit characters. Calendar.add clamps a leap-day start to the last
     * day of February.
     */
    public String dateInOneYear(String time) {
        Calendar cal = Calendar.getInstance();
        Date d2 = new Date(System.currentTimeMillis());
        cal.setTime(d2);
        // 把时间设置成+1年
        cal.add(Calendar.YEAR, 1);
        d2 = cal.getTime();
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
        return sdf2.format(d2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from updating the button after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so the analytics library can track time on this
        // screen.
        MobclickAgent.onResume(NoLoginYZXXActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(NoLoginYZXXActivity.this);
    }

    /**
     * 自定義內部類
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends the label is always restored and the button made clickable.
            // It turns blue only if the number field holds exactly 11 characters after trimming,
            // otherwise it stays grey.
            if (!TextUtils.isEmpty(ed_number.getText()) && (ed_number.getText().toString().trim().length() == 11)) {
                but_getyzm.setBackgroundResource(R.drawable.button_blue);
                but_getyzm.setTextColor(Color.parseColor("#FFFFFF"));
                but_getyzm.setClickable(true);
                but_getyzm.setText("获取验证码");
            } else {
                but_getyzm.setBackgroundResource(R.drawable.button_huise);
                but_getyzm.setTextColor(Color.parseColor("#36B7F7"));
                but_getyzm.setClickable(true);
                but_getyzm.setText("获取验证码");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 42500 ms left shows as 42 seconds.
            long time = millisUntilFinished / 1000;
            // This label differs from the default text, which is how initView and the phone
            // watcher tell that a countdown is running.
            but_getyzm.setText(time + "s" + "后重新获取");
        }
    }

    private void initTextChangedListener() {
        ed_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon follows the content: hidden when empty, shown for any non-empty
                // text.
                if (s == null) {
                    iv_clearid.setVisibility(View.GONE);
                } else if (s.length() == 0) {
                    iv_clearid.setVisibility(View.GONE);
                } else {
                    iv_clearid.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ed_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Button rule: empty or any length other than 11 makes it grey and unclickable.
                // Exactly 11 makes it blue and clickable, but only when no countdown is running.
                if (s == null) {
                    iv_clearphone.setVisibility(View.GONE);
                    but_getyzm.setBackgroundResource(R.drawable.button_huise);
                    but_getyzm.setTextColor(Color.parseColor("#36B7F7"));
                    but_getyzm.setClickable(false);
                } else if (s.length() == 0) {
                    iv_clearphone.setVisibility(View.GONE);
                    but_getyzm.setBackgroundResource(R.drawable.button_huise);
                    but_getyzm.setTextColor(Color.parseColor("#36B7F7"));
                    but_getyzm.setClickable(false);
                } else if (s.length() == 11) {
                    iv_clearphone.setVisibility(View.VISIBLE);
                    // During a countdown, reaching 11 characters does not re-enable the button
                    // early; onFinish makes it clickable again.
                    if (but_getyzm.getText().toString().trim().equals("获取验证码")) {
                        but_getyzm.setBackgroundResource(R.drawable.button_blue);
                        but_getyzm.setTextColor(Color.parseColor("#FFFFFF"));
                        but_getyzm.setClickable(true);
                    }
                } else {
                    iv_clearphone.setVisibility(View.VISIBLE);
                    but_getyzm.setBackgroundResource(R.drawable.button_huise);
                    but_getyzm.setTextColor(Color.parseColor("#36B7F7"));
                    but_getyzm.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ed_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same empty/non-empty rule as the ID field, for the name clear icon.
                if (s == null) {
                    iv_clearname.setVisibility(View.GONE);
                } else if (s.length() == 0) {
                    iv_clearname.setVisibility(View.GONE);
                } else {
                    iv_clearname.setVisibility(View.VISIBLE);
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
                // Same empty/non-empty rule, for the code clear icon.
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

    /**
     * 提示下次参加参保资格认证的dialog
     */
    private void showAuthenticationDialog(String textTip) {
        //获取屏幕的宽
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // A new Dialog is built on every call, so earlier dialogs and their views are not reused.
        final Dialog exitDialog = new Dialog(this, R.style.MyDialog);
        View view = View.inflate(this, R.layout.yldialog, null);
        dialog_content = (TextView) view.findViewById(R.id.dialog_content);
        dialogBtn = (Button) view.findViewById(R.id.dialogBtn);
        dialog_content.setText(textTip);
        dialogBtn.setText("我知道了");
        dialogBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the button only dismisses the dialog; the dismiss listener added below
                // is what can close the screen.
                exitDialog.dismiss();
            }
        });

        //将布局设置给Dialog，宽度为屏幕宽度的80%
        android.widget.LinearLayout.LayoutParams params = new
                LinearLayout.LayoutParams(8 * screenWidth / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Width is 8 * screenWidth / 10 pixels; multiplying first keeps integer precision, e.g.
        // 1080 gives 864. The height wraps the content.
        exitDialog.setContentView(view, params);
        exitDialog.show();
        // Registered after show(). The screen is finished only if the dialog still reports
        // isShowing when this callback runs.
        exitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (exitDialog != null && exitDialog.isShowing()) {
                    exitDialog.dismiss();
                    finish();
                }
            }
        });
    }
}

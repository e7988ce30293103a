/*
 * Runs a one-step login screen that takes an ID card number, a mobile number and a six-digit SMS
 * code. Tapping the code button checks the number and calls requestYZM; a successful reply starts
 * a 60-second countdown driven by the handler, and the login button checks every field before
 * requestQuickLogin sends them. onSuccess stores the returned session data and offers to set a
 * password, while onError turns error code 9999 into an offer of identity certification. The
 * fields time and phone_number1 carry the countdown and the number the code was requested for, and
 * several paths reset both to their idle values.
 */
package com.zalrevan.ishebao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ishebao.ISheBaoApplication;
import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.SurvivalCertifiction.SurvivalCertificationActivity;
import com.zalrevan.ishebao.modal.BaseEntity;
import com.zalrevan.ishebao.modal.DownHead;
import com.zalrevan.ishebao.modal.Down_LoginBody;
import com.zalrevan.ishebao.modal.Up_GetYZMBody;
import com.zalrevan.ishebao.modal.Up_QuickLoginBody;
import com.zalrevan.ishebao.rxjava_retrofit.net.HttpTask;
import com.zalrevan.ishebao.rxjava_retrofit.net.ICallBackListener;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.util.Constants;
import com.zalrevan.ishebao.view.AlertDialog;

public class RegisterQuickActivity extends BaseActivity implements View.OnClickListener, ICallBackListener,View.OnFocusChangeListener{

	private EditText ed_id;
	private EditText ed_number;
	private EditText ed_yanzhengma;
	private Button but_getyzm;
	private TextView but_validation_login;
	private ImageView iv_clearid,iv_clearphone,iv_clearyzm;

	/**
	 * phone_number1 holds the number a code was last requested for and is reset to null after
	 * either dialog's 是 action and in onDestroy; phone_number2 is read at login time, and login
	 * only proceeds when the two are equal.
	 */
	private String user_cardID,phone_number1,phone_number2;
	private CardView cv_quick_login;
	private TextView tv_quick_login;
	/**
	 * Seconds left in the countdown; 60 means idle, which onSuccess checks before it starts
	 * ticking.
	 */
	private int time = 60;//定义时间
	/**
	 * Each message 0 lowers time by one, shows it on the button and reposts itself a second later.
	 * From 60 the button shows 59s down to 1s; the message that finds time at 1 restores the
	 * button and sets time back to 60, so the button stays disabled for about a minute.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (time > 1) {
						time--;
						but_getyzm.setText("已发送(" + time + "s)");
						but_getyzm.setBackgroundResource(R.drawable.button_huise);
						but_getyzm.setTextColor(Color.parseColor("#36B7F7"));
						but_getyzm.setClickable(false);
						handler.sendEmptyMessageDelayed(0, 1000);
					}else{
						but_getyzm.setText("获取验证码");// 设置可点击文字为“获取验证码”
						but_getyzm.setBackgroundResource(R.drawable.button_blue);
						but_getyzm.setTextColor(Color.parseColor("#FFFFFF"));
						but_getyzm.setClickable(true);
						time = 60;// 设置计时时间为60秒
						handler.removeMessages(0);
					}
					break;
			}
			// Returning false lets the Handler's own handleMessage run next, and this plain
			// Handler does nothing there.
			return false;
		}
	});

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		// Registers this screen with the application instance, whose exit() is called from the
		// login dialog's 否 button.
		ISheBaoApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_register_quick);
		initTitle();
		initView();
		initTextChangedListener();
	}

	private void initTitle() {
		setTitle("注册新用户");
		setLeft();
	}

	private void initView() {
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
		but_getyzm = (Button) findViewById(R.id.but_getyzm);
		but_getyzm.setOnClickListener(this);
		ed_yanzhengma = (EditText) findViewById(R.id.ed_yanzhengma);
		ed_yanzhengma.setOnFocusChangeListener(this);
		but_validation_login = (TextView) findViewById(R.id.but_validation_login);
		but_validation_login.setOnClickListener(this);

		// The text watchers are only attached after initView returns, so filling the fields here
		// fires none of them; that is why the code button is enabled directly below for a stored
		// 11-digit number.
		ed_id.setText(AppUtils.getUserCardID(this));
		String mobile = AppUtils.getUserPhone(this);
		ed_number.setText(mobile);
		// The button text equals "获取验证码" only while no countdown is running, so this never
		// re-enables a button that is counting down.
		if (mobile.length() == 11 && but_getyzm.getText().toString().trim().equals("获取验证码")) {
			but_getyzm.setBackgroundResource(R.drawable.button_blue);
			but_getyzm.setTextColor(Color.parseColor("#FFFFFF"));
			but_getyzm.setClickable(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.iv_clearid:
                ed_id.setText(null);
                break;
            case R.id.iv_clearphone:
                ed_number.setText(null);
                break;
            case R.id.iv_clearyzm:
                ed_yanzhengma.setText(null);
                break;
            case R.id.but_getyzm://获取验证码
				// Captured before validation and read again in requestYZM, so it always reflects
				// the field at the last tap.
				phone_number1 = ed_number.getText().toString().trim();
				if (!TextUtils.isEmpty(phone_number1)) {
					if (phone_number1.length() == 11) {
						requestYZM();
					} else {
						AppUtils.showToast(this,"手机号格式错误");
					}
				} else {
					AppUtils.showToast(this,"请输入手机号");
				}
                break;
            case R.id.but_validation_login://验证并登录
				// Checks run in order: ID card non-empty and 18 characters, phone non-empty and
				// 11, code non-empty and 6, a code requested (phone_number1 non-null), and the
				// same number. The first failure shows its toast and stops; e.g. a code requested
				// for one number after which the field is changed to another gives "手机号与验证码不匹配".
				phone_number2 = ed_number.getText().toString().trim();
				user_cardID = ed_id.getText().toString().trim();
				String yzm_user = ed_yanzhengma.getText().toString().trim();
				if (!TextUtils.isEmpty(user_cardID)) {//身份证
					if (user_cardID.length() == 18) {
						if (!TextUtils.isEmpty(phone_number2)) {//手机号
							if (phone_number2.length() == 11) {
								if (!TextUtils.isEmpty(yzm_user)) {//验证码
									if (yzm_user.length() == 6) {
										if (phone_number1 != null) {
											if (phone_number1.equals(phone_number2)) {
												requestQuickLogin();
											}else{
												AppUtils.showToast(this,"手机号与验证码不匹配");
											}
										}else{
											AppUtils.showToast(this,"验证码错误");
										}
									}else{
										AppUtils.showToast(this,"验证码格式错误");
									}
								} else {
									AppUtils.showToast(this,"请获取并输入验证码");
								}

							} else {
								AppUtils.showToast(this,"手机号格式错误");
							}

						} else {
							AppUtils.showToast(this,"请输入手机号");
						}
					}else {
						AppUtils.showToast(this,"身份证号格式错误");
					}
				} else {
					AppUtils.showToast(this,"请输入身份证号");
				}
                break;
            default:
                break;
        }
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// On focus the clear icon appears only if the trimmed text is non-empty; losing focus
		// always hides it.
		switch (v.getId()) {
			case R.id.ed_id:
				if (hasFocus) {
					//有内容显示，无内容隐藏
					if (!TextUtils.isEmpty(ed_id.getText().toString().trim())) {
						iv_clearid.setVisibility(View.VISIBLE);
					}else{
						iv_clearid.setVisibility(View.GONE);
					}
				}else{
					iv_clearid.setVisibility(View.GONE);
				}
				break;
			case R.id.ed_number:
				if (hasFocus) {
					//有内容显示，无内容隐藏
					if (!TextUtils.isEmpty(ed_number.getText().toString().trim())) {
						iv_clearphone.setVisibility(View.VISIBLE);
					}else{
						iv_clearphone.setVisibility(View.GONE);
					}
				}else{
					iv_clearphone.setVisibility(View.GONE);
				}
				break;
			case R.id.ed_yanzhengma:
				if (hasFocus) {
					//有内容显示，无内容隐藏
					if (!TextUtils.isEmpty(ed_yanzhengma.getText().toString().trim())) {
						iv_clearyzm.setVisibility(View.VISIBLE);
					}else{
						iv_clearyzm.setVisibility(View.GONE);
					}
				}else{
					iv_clearyzm.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
	}

	//解析回调的数据
	@Override
	public void onSuccess(HttpTask method, BaseEntity down_root) {
		switch (method) {
			case API_V1__APP_GET_YANZHENGMA:
				if(down_root!=null){
					DownHead head = down_root.head;
					// Only a non-null head is required, since the code itself is checked by the
					// server at login. The time == 60 guard keeps a second request during a
					// countdown from starting another message chain, which would make the button
					// tick twice a second.
					if(head!=null){//验证码已发送，由服务器核对
						if (time == 60) {
							handler.sendEmptyMessage(0);
						}
					}else{
						AppUtils.showToast(RegisterQuickActivity.this, R.string.generic_error);
					}
				}else{
					//解析结果为空
					AppUtils.showToast(RegisterQuickActivity.this, R.string.generic_error);
				}
				break;
			case API_V1__APP_USER_LOGIN:
				if (down_root != null) {
					// The body is cast to the login reply type; when it is null nothing is saved
					// and no message is shown.
					Down_LoginBody loginBody = (Down_LoginBody) down_root.body;
					if (loginBody != null) {
						// The card ID comes from the field, while session ID, user ID, mobile and
						// the certification flag come from the reply.
						AppUtils.saveUserCardID(RegisterQuickActivity.this, ed_id.getText().toString().trim());
						AppUtils.saveUserSessionid(RegisterQuickActivity.this, loginBody.getSessionid());
						AppUtils.saveUserID(RegisterQuickActivity.this, loginBody.getUserid());
						AppUtils.saveUserPhone(RegisterQuickActivity.this, loginBody.getMobile());
						AppUtils.saveUserIsliveac(RegisterQuickActivity.this, loginBody.getIsidac());
						//询问是否设置静态密码
						new AlertDialog(this).builder()
								.setMsg("静态密码可用于登录是否立即设置？" )
								.setPositiveButton("是", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// 是 opens password setup with ENTER_SET_MM set to 0 and
										// the card number, then returns the code button to idle
										// and clears the code field so a new code is needed next
										// time.
										Intent intent2 = new Intent(RegisterQuickActivity.this, SetPassWordActivity.class);
										intent2.putExtra(Constants.ENTER_SET_MM, 0);
										intent2.putExtra(Constants.CARDID,ed_id.getText().toString().trim());
										startActivity(intent2);
										//重置验证码发送状态
										if(RegisterQuickActivity.this.handler!=null){
											time = 60;
											handler.removeMessages(0);
											but_getyzm.setText("获取验证码");
											but_getyzm.setBackgroundResource(R.drawable.button_blue);
											but_getyzm.setTextColor(Color.parseColor("#FFFFFF"));
											but_getyzm.setClickable(true);
											phone_number1 = null;
											ed_yanzhengma.setText("");
										}
									}
								}).setNegativeButton("否", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 否 sets RESULT_OK and calls the application's exit().
								setResult(RESULT_OK);
								ISheBaoApplication.getInstance().exit();
							}
						}).setTitle("提示").setDialogOnDismissListener(new AlertDialog.OnDismissListener() {

							@Override
							public void onDismiss() {
								// Dismissing the dialog reports RESULT_OK to the caller and closes
								// this screen.
								RegisterQuickActivity.this.setResult(RESULT_OK);
								RegisterQuickActivity.this.finish();
							}
						}).show();
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onError(HttpTask method, int errorcode, String errorMessage) {
		// Only the 9999 dialog path returns handled (true); every other case reaches the final
		// return false.
		boolean handled = true;
		switch (method) {
			case API_V1__APP_GET_YANZHENGMA:
				// A failed code request stops the countdown and restores the button so the user
				// can ask again; phone_number1 keeps the number that was tried.
				if(handler!=null){
					time = 60;
					handler.removeMessages(0);
					but_getyzm.setBackgroundResource(R.drawable.button_blue);
					but_getyzm.setTextColor(Color.parseColor("#FFFFFF"));
					but_getyzm.setClickable(true);
					but_getyzm.setText("获取验证码");
				}
				break;
			case API_V1__APP_USER_LOGIN:
				//验证码由服务器核对，验证码错误只提示，不转去身份认证
				if(errorcode == 9999 && !"验证码错误".equals(errorMessage)){
					new AlertDialog(this).builder()
							.setMsg("是否立即身份认证，认证后才可进行社保查询")
							.setPositiveButton("是", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
										Intent intent2 = new Intent(RegisterQuickActivity.this,SurvivalCertificationActivity.class);
										intent2.putExtra(Constants.ENTER_SHUALIAN, 0);
										// Passes the card number captured at the login tap and the
										// phone number as it reads in the field now, then resets
										// the code state as in the success dialog.
										intent2.putExtra(Constants.CARDID,user_cardID);
										intent2.putExtra(Constants.MOBILE,ed_number.getText().toString().trim());
										startActivity(intent2);
										//重置验证码发送状态
										if(RegisterQuickActivity.this.handler!=null){
											time = 60;
											handler.removeMessages(0);
											but_getyzm.setText("获取验证码");
											but_getyzm.setBackgroundResource(R.drawable.button_blue);
											but_getyzm.setTextColor(Color.parseColor("#FFFFFF"));
											but_getyzm.setClickable(true);
											phone_number1 = null;
											ed_yanzhengma.setText("");
										}
								}
							}).setNegativeButton("否", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).setTitle("提示").show();
					return handled;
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

	//动态改变清除按钮和获取验证码按钮
	private void initTextChangedListener() {
		// The ID and code watchers show their clear icons from the raw length, so unlike
		// onFocusChange a field of spaces still shows the icon.
		ed_id.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (s == null) {
					iv_clearid.setVisibility(View.GONE);
				} else if (s.length() == 0) {
					iv_clearid.setVisibility(View.GONE);
				} else {
					iv_clearid.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		ed_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty or missing phone text hides the clear icon and gives the code button
				// the grey style.
				if (s == null) {
					iv_clearphone.setVisibility(View.GONE);
					but_getyzm.setBackgroundResource(R.drawable.button_huise);
					but_getyzm.setTextColor(Color.parseColor("#36B7F7"));
				} else if (s.length() == 0) {
					iv_clearphone.setVisibility(View.GONE);
					but_getyzm.setBackgroundResource(R.drawable.button_huise);
					but_getyzm.setTextColor(Color.parseColor("#36B7F7"));
				} else if (s.length() == 11) {
					iv_clearphone.setVisibility(View.VISIBLE);
					if (but_getyzm.getText().toString().trim().equals("获取验证码")) {
						but_getyzm.setBackgroundResource(R.drawable.button_blue);
						but_getyzm.setTextColor(Color.parseColor("#FFFFFF"));
						but_getyzm.setClickable(true);
					}
				} else {
					// Other lengths only change the style and leave clickability as it was; the
					// 11-digit check in onClick still blocks a request.
					iv_clearphone.setVisibility(View.VISIBLE);
					but_getyzm.setBackgroundResource(R.drawable.button_huise);
					but_getyzm.setTextColor(Color.parseColor("#36B7F7"));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		ed_yanzhengma.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s == null) {
					iv_clearyzm.setVisibility(View.GONE);
				} else if (s.length() == 0) {
					iv_clearyzm.setVisibility(View.GONE);
				} else {
					iv_clearyzm.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/*获取验证码*/
	private void requestYZM() {
		// Saved so login can confirm the code was requested for the same number; the send time
		// comes from AppUtils.getTime().
		phone_number1 = ed_number.getText().toString().trim();//用于登录时核对的手机号
		Up_GetYZMBody getyzm_body = new Up_GetYZMBody();
		getyzm_body.setPhone(phone_number1);
		getyzm_body.setSenddate(AppUtils.getTime());
		// The reply arrives in onSuccess or onError tagged API_V1__APP_GET_YANZHENGMA.
		HttpTask.API_V1__APP_GET_YANZHENGMA.newRequest(getyzm_body,this,this).onStart();
	}
	/*快速登录*/
	private void requestQuickLogin() {
		//请求快速登录
		Up_QuickLoginBody quicklogin_body = new Up_QuickLoginBody();
		quicklogin_body.setIdcard(user_cardID);
		quicklogin_body.setMobile(phone_number2);
		quicklogin_body.setLogintype("3");
		// The entered code goes to the server unchecked beyond its length; a wrong code comes back
		// through onError.
		quicklogin_body.setVerificationcode(ed_yanzhengma.getText().toString().trim());
		HttpTask.API_V1__APP_USER_LOGIN.newRequest(quicklogin_body,this,this).onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//恢复该页面之前值
		if(handler!=null){
			time = 60;
			handler.removeMessages(0);
			but_getyzm.setText("获取验证码");
			but_getyzm.setBackgroundResource(R.drawable.button_blue);
			but_getyzm.setTextColor(Color.parseColor("#FFFFFF"));
			but_getyzm.setClickable(true);
			phone_number1 = null;
			ed_yanzhengma.setText("");
		}
	}
}

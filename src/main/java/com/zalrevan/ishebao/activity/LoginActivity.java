/*
 * A password login screen. A tap on the login button checks the ID number (not empty, exactly 18
 * characters after trimming) and then the password (not empty), and sends a login request with
 * this screen as its listener. On a reply with a body, the user's details are saved through
 * AppUtils and the screen finishes with RESULT_OK. The other links open registration for a result,
 * or open ReTakePassWord_01Activity with different extras for password recovery and for face
 * login. Quick repeated taps on these links are ignored.
 */
package com.zalrevan.ishebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalrevan.ishebao.ISheBaoApplication;
import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.modal.BaseEntity;
import com.zalrevan.ishebao.modal.Down_LoginBody;
import com.zalrevan.ishebao.modal.Up_LoginBody;
import com.zalrevan.ishebao.rxjava_retrofit.net.HttpTask;
import com.zalrevan.ishebao.rxjava_retrofit.net.ICallBackListener;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.util.Constants;

/**
 * 登录：身份证号 + 静态密码，另有注册、找回密码和刷脸登录入口
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ICallBackListener {
	/**
	 * onActivityResult matches this code to tell the registration result apart from other results.
	 */
	private static final int REQUEST_REGISTER = 1;//注册返回码
	private EditText ed_cardid;
	private EditText ed_mima;
	/**
	 * The ID number is kept in a field because onSuccess saves it after the reply arrives; the
	 * reply body does not supply it.
	 */
	private String cardID;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		ISheBaoApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_login);
		setTitle("登录");
		setLeft();
		ed_cardid = (EditText) findViewById(R.id.ed_login_cardid);
		ed_mima = (EditText) findViewById(R.id.ed_login_mima);
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_forget_mima).setOnClickListener(this);
		findViewById(R.id.tv_shualian_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.btn_login://登录
				// The checks run in order and stop at the first failure. For example, a
				// 17-character ID gives the format-error toast and no request is sent, whatever
				// the password holds.
				cardID = ed_cardid.getText().toString().trim();
				String mima = ed_mima.getText().toString().trim();
				if (!TextUtils.isEmpty(cardID)) {
					if (cardID.length() == 18) {
						if (!TextUtils.isEmpty(mima)) {
							requestLogin(mima);
						} else {
							AppUtils.showToast(this, "请输入密码");
						}
					} else {
						AppUtils.showToast(this, "身份证号格式错误");
					}
				} else {
					AppUtils.showToast(this, "请输入身份证号");
				}
				break;
			case R.id.tv_register://注册新用户
				// isFastDoubleClick stops a quick second tap from opening the screen twice.
				if (!AppUtils.isFastDoubleClick()) {
					startActivityForResult(new Intent(this, RegisterQuickActivity.class), REQUEST_REGISTER);
				}
				break;
			case R.id.tv_forget_mima://忘记密码：找回后以刷脸验证身份再设置密码
				if (!AppUtils.isFastDoubleClick()) {
					intent = new Intent(this, ReTakePassWord_01Activity.class);
					// Password recovery passes 1 and 0 in these two extras. Face login below
					// reuses the same screen with 3 and 10086.
					intent.putExtra(Constants.ENTER_SHUALIAN, 1);
					intent.putExtra(Constants.ENTER, 0);
					startActivity(intent);
				}
				break;
			case R.id.tv_shualian_login://刷脸登录
				if (!AppUtils.isFastDoubleClick()) {
					intent = new Intent(this, ReTakePassWord_01Activity.class);
					intent.putExtra(Constants.ENTER_SHUALIAN, 3);
					intent.putExtra(Constants.ENTER, 10086);
					startActivity(intent);
				}
				break;
			default:
				break;
		}
	}

	/*密码登录*/
	private void requestLogin(String mima) {
		Up_LoginBody up_loginBody = new Up_LoginBody();
		//登陆类型:  1:密码
		up_loginBody.setLogintype("1");
		up_loginBody.setIdcard(cardID);
		up_loginBody.setPassword(mima);
		// newRequest gets the body and this activity twice. onStart sends the request, and the
		// reply comes back through onSuccess, onError or onCancel.
		HttpTask.API_V1__APP_USER_LOGIN.newRequest(up_loginBody, this, this).onStart();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册并登录后一并关闭登录页
		if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
			// RESULT_OK is passed back up, so the screen that opened login also sees a finished
			// registration as a successful login.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onSuccess(HttpTask method, BaseEntity down_root) {
		switch (method) {
			case API_V1__APP_USER_LOGIN:
				// A reply with no head body shows the server_error toast, and the screen stays
				// open.
				if (down_root != null && down_root.body != null) {
					// The cast relies on the login task always carrying a Down_LoginBody.
					Down_LoginBody body = (Down_LoginBody) down_root.body;
					//保存用户相关信息
					AppUtils.saveUserID(this, body.getUserid());
					AppUtils.saveUserCardID(this, cardID);
					AppUtils.saveUserSessionid(this, body.getSessionid());
					AppUtils.saveUserPhone(this, body.getMobile());
					AppUtils.saveUserIsliveac(this, body.getIsidac());
					setResult(RESULT_OK);
					finish();
				} else {
					AppUtils.showToast(this, R.string.server_error);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onError(HttpTask method, int errorcode, String errorMessage) {
		return false;
	}

	@Override
	public void onCancel(HttpTask method) {

	}
}

/*
 * Shows the personal-center screen: a masked card number for a logged-in user, plus taps that lead
 * to detail screens, web pages and logout. Each onResume rechecks login. A logged-in user sees the
 * masked number; otherwise the shared tab host is switched to its first tab. Taps arrive at
 * onClick(View), which mostly opens activities, and WebView pages receive their URL and title
 * through Constants extras. The avatar opens an action sheet whose choices come back through
 * onClick(int). The network callbacks are implemented but act on no task.
 */
package com.zalrevan.ishebao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.activity.LoginActivity;
import com.zalrevan.ishebao.activity.MainTextActivity;
import com.zalrevan.ishebao.activity.PasswordManagerActivity;
import com.zalrevan.ishebao.activity.PersonalXinxiActivity;
import com.zalrevan.ishebao.activity.SheBaoZTCXActivity;
import com.zalrevan.ishebao.activity.WebViewActivity;
import com.zalrevan.ishebao.activity.XiTongSettingActivity;
import com.zalrevan.ishebao.modal.BaseEntity;
import com.zalrevan.ishebao.rxjava_retrofit.net.HttpTask;
import com.zalrevan.ishebao.rxjava_retrofit.net.ICallBackListener;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.util.BaseUrl;
import com.zalrevan.ishebao.util.Constants;
import com.zalrevan.ishebao.view.ActionSheetDialog;
import com.zalrevan.ishebao.view.AlertDialog;

public class PersonalcenterFragment extends BaseFragment implements
		View.OnClickListener, ICallBackListener,
		ActionSheetDialog.OnSheetItemClickListener {
	private TextView tv_mm_manager;
	private TextView tv_logined_tcdl;
	private TextView tv_mzjfjl;
	/**
	 * Set in onAttach. Attaching to another activity type throws ClassCastException.
	 */
	private MainTextActivity mActivity;
	private TextView tv_ghjl;
	private TextView tv_logined_jzrgl;
	private TextView tv_logined_ktybzf;
	private TextView tv_logined_grxx;
	private LinearLayout ll_login;
	private TextView tv_logined_shebaonum;
	private TextView tv_logined_username;
	private LinearLayout ll_logined;
	private TextView tv_logined_sbzt;
	private TextView tv_logined_sz;
	private TextView tv_logined_scxx;
	private ImageView iv_login_touxiang;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainTextActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Login state is rechecked on every resume, so the card number reflects logins or logouts
		// made on other screens.
		setTip();
		initData();

	}

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		// Binds the views and registers this fragment as their click listener. The username and
		// card-number text views are display only.
		setContentView(R.layout.fragment_logined);
		setTitle("个人中心");
		tv_ghjl = (TextView) findViewById(R.id.tv_ghjl);
		tv_ghjl.setOnClickListener(this);
		tv_mzjfjl = (TextView) findViewById(R.id.tv_mzjfjl);
		tv_mzjfjl.setOnClickListener(this);
		tv_logined_jzrgl = (TextView) findViewById(R.id.tv_logined_jzrgl);
		tv_logined_jzrgl.setOnClickListener(this);
		tv_logined_ktybzf = (TextView) findViewById(R.id.tv_logined_ktybzf);
		tv_logined_ktybzf.setOnClickListener(this);
		tv_logined_grxx = (TextView) findViewById(R.id.tv_logined_grxx);
		tv_logined_grxx.setOnClickListener(this);
		tv_logined_shebaonum = (TextView) findViewById(R.id.tv_logined_shebaonum);
		tv_logined_username = (TextView) findViewById(R.id.tv_logined_username);
		tv_logined_sbzt = (TextView) findViewById(R.id.tv_logined_sbzt);
		tv_logined_sbzt.setOnClickListener(this);
		tv_logined_sz= (TextView) findViewById(R.id.tv_logined_sz);
		tv_logined_sz.setOnClickListener(this);
		tv_logined_tcdl=(TextView)findViewById(R.id.tv_logined_tcdl);
		tv_logined_tcdl.setOnClickListener(this);
		ll_login = (LinearLayout) findViewById(R.id.ll_login);
		ll_login.setOnClickListener(this);
		tv_mm_manager= (TextView)findViewById(R.id.tv_mm_manager);
		tv_mm_manager.setOnClickListener(this);
		iv_login_touxiang = (ImageView) findViewById(R.id.iv_login_touxiang);
		iv_login_touxiang.setOnClickListener(this);
	}

	private void initData() {
		// Logged-in users get the masked card number. Anyone else is sent to tab 0 through the
		// static tab host of MainTextActivity.
		if (AppUtils.isLogin(getActivity())) {
			ll_login.setVisibility(View.VISIBLE);
			String cardID = AppUtils.getUserCardID(getActivity());
			// Masking keeps the first six and last four characters: ABCDEF12345678WXYZ shows as
			// ABCDEF******WXYZ. The ID needs at least six characters, or substring throws
			// StringIndexOutOfBoundsException.
			String cardIdStart = cardID.substring(0, 6);
			String cardIdEnd = cardID.substring(cardID.length() - 4,
					cardID.length());
			tv_logined_shebaonum.setText(cardIdStart + "******" + cardIdEnd);
		
		} else {
			MainTextActivity.mFragmentTabHost.setCurrentTab(0);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login_touxiang:
			// A tap that isFastDoubleClick reports as a repeat is ignored.
			if (AppUtils.isFastDoubleClick()) {
				return;
			}
			// Both sheet items report back to onClick(int) of this fragment.
			new ActionSheetDialog(getActivity()).builder()
					.addSheetItem("拍照", this)
					.addSheetItem("查看手机相册", this).show();
			break;
		case R.id.ll_login:
			if(AppUtils.isFastDoubleClick()){
				return;
			}
			break;
		case R.id.tv_ghjl:{
			// Web pages open in WebViewActivity, with the page URL under Constants.WEBURL and the
			// bar title under Constants.TITLE.
			Intent intentghjl = new Intent(getActivity(), WebViewActivity.class);
			intentghjl
					.putExtra(
							Constants.WEBURL,
							BaseUrl.TEXT_GHJL
									);
			intentghjl.putExtra(Constants.TITLE, "挂号记录");
			this.startActivity(intentghjl);
		}break;
		case R.id.tv_logined_jzrgl:{
			Intent intentjzrgl = new Intent(getActivity(), WebViewActivity.class);
			intentjzrgl.putExtra(Constants.WEBURL,
					BaseUrl.TEXT_JZRGL);
			intentjzrgl.putExtra(Constants.TITLE, "就诊人管理");
			this.startActivity(intentjzrgl);
		}break;
		case R.id.tv_logined_grxx:
			if (AppUtils.isFastDoubleClick()) {
				return;
			} else {
				Intent personiIntent = new Intent();
				personiIntent.setClass(getActivity(),
						PersonalXinxiActivity.class);
				startActivity(personiIntent);
			}
			break;
		case R.id.tv_mzjfjl:{
			Intent intentmzjfjl = new Intent(getActivity(), WebViewActivity.class);
			intentmzjfjl.putExtra(Constants.WEBURL,
					BaseUrl.TEXT_MZJFJL);
			intentmzjfjl.putExtra(Constants.TITLE, "门诊缴费记录");
			this.startActivity(intentmzjfjl);
			
		}break;
		case R.id.tv_logined_ktybzf:{
			// Shows only a toast saying the feature is not open yet.
			AppUtils.showToast(getActivity(), "暂未开放敬请期待");
		}break;
		case R.id.tv_logined_sbzt:
			if (AppUtils.isFastDoubleClick()) {
				return;
			} else {
				Intent intent2 = new Intent();
				intent2.setClass(getActivity(), SheBaoZTCXActivity.class);
				startActivity(intent2);
			}
			break;
		case R.id.tv_mm_manager:
			if (AppUtils.isFastDoubleClick()) {
				return;
			} else {
				Intent enterIntent = new Intent(getActivity(),
						PasswordManagerActivity.class);
				startActivity(enterIntent);
			}
			break;
		case R.id.tv_logined_sz:
			if (AppUtils.isFastDoubleClick()) {
				return;
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), XiTongSettingActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_logined_tcdl:
			if(AppUtils.isFastDoubleClick()){
				return;
			}else{
				// Logout asks for confirmation first, and the negative button is given no
				// listener.
				new AlertDialog(getActivity())
				.builder()
				.setMsg("您要退出当前登录的帐号吗?")
				.setTitle("温馨提示")
				.setPositiveButton("",
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Drops the JPush alias for this device with sequence 0. It then
								// resets the stored user ID, session, icon, card, name and live
								// flag: numeric fields to -1, strings to empty.
								JPushInterface.deleteAlias(getActivity(),
										0);
								AppUtils.saveUserID(getActivity(), -1);
								AppUtils.saveUserSessionid(getActivity(),
										"");
								AppUtils.saveUserIcon(getActivity(), "");
								AppUtils.saveUserMedCard(getActivity(), "");
								AppUtils.saveUserName(getActivity(), "");
								AppUtils.saveUserIsliveac(getActivity(), -1);
								// LoginActivity is opened only after every stored field has been
								// reset.
								Intent intent = new Intent(
										getActivity(),
										LoginActivity.class);
								intent.putExtra("TCDL", "TCDL");
								startActivity(intent);

							}
						}).setNegativeButton("", null).show();
				
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(HttpTask method, BaseEntity down_root) {
		// No HTTP request is started in this fragment, so every result falls to the default case.
		switch (method) {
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

	@Override
	public void onClick(int which) {
		// Case 1 matches the photo item's text and case 2 the album item's; any other value does
		// nothing.
		switch (which) {
		case 1:
			Toast.makeText(getActivity(), "拍照", Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(getActivity(), "查看手机相册", Toast.LENGTH_LONG).show();
			// Opens the system picker over external image storage. Its result returns under
			// request code 1111.
			Intent picture = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(picture, 1111);
			break;

		}
	}
}

/*
 * Shows two cards that lead to different verification screens: tv_shouji_yz opens
 * ReTakePassWord_02Activity, and tv_shualian_yz opens SurvivalCertificationActivity with the
 * user's card ID and ENTER_SHUALIAN set to 1. Both paths set the static Constants.IS_PERSONAL to
 * true before launching. Leaving this screen by the title-bar left button or the Back key resets
 * it to false.
 */
package com.zalrevan.ishebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.View;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.SurvivalCertifiction.SurvivalCertificationActivity;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.util.Constants;

/***
 * 
 * @描述：密码管理
 */
public class PasswordManagerActivity extends BaseActivity implements View.OnClickListener {
	private CardView tv_shouji_yz;
	private CardView tv_shualian_yz;
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mima_manager);
		setTitle("密码管理");
		setLeft();
		tv_shouji_yz = (CardView) findViewById(R.id.tv_shouji_yz);
		tv_shouji_yz.setOnClickListener(this);
		tv_shualian_yz = (CardView) findViewById(R.id.tv_shualian_yz);
		tv_shualian_yz.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shouji_yz:
			// Nothing is launched when AppUtils.isFastDoubleClick() reports true, and the same
			// guard wraps the other card.
			if (!AppUtils.isFastDoubleClick()) {
				Constants.IS_PERSONAL = true;
				/* 手机验证 */
				Intent sjyzIntent = new Intent(PasswordManagerActivity.this,
						ReTakePassWord_02Activity.class);
				this.startActivity(sjyzIntent);
			}
			break;
		case R.id.tv_shualian_yz:
			if (!AppUtils.isFastDoubleClick()) {
				Constants.IS_PERSONAL = true;
				/* 刷脸验证 */
				Intent slyzIntent = new Intent(PasswordManagerActivity.this,
						SurvivalCertificationActivity.class);
				slyzIntent.putExtra(Constants.CARDID,
						AppUtils.getUserCardID(PasswordManagerActivity.this));
				slyzIntent.putExtra(Constants.ENTER_SHUALIAN, 1);
				this.startActivity(slyzIntent);
			}
			break;
		}
	}

	@Override
	public boolean onLeftClick(View view) {
		// The flag is cleared before the base handler runs, the same as on the Back-key path in
		// onKeyDown.
		Constants.IS_PERSONAL = false;
		return super.onLeftClick(view);
	}

	/**
	 * 页面点击系统Back事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the Back key clears the flag, but every key, Back included, is still passed to the
		// base class so its default handling is kept.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Constants.IS_PERSONAL = false;
		}
		return super.onKeyDown(keyCode, event);
	}
}

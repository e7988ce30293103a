/*
 * Interactive-exchange menu with three entries. The questionnaire and quick-message entries open
 * WebViewActivity with a URL and a title extra, and contact-us opens LianxiOurActivity. Every
 * entry ignores taps that AppUtils.isFastDoubleClick reports as too quick.
 */
package com.zalrevan.ishebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.util.BaseUrl;
import com.zalrevan.ishebao.util.Constants;

/**
 * @discription 互动交流 页
 */

public class HDJLActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_dcwj;
	private TextView tv_ksly;
	private TextView tv_lxwm;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_hudong_talk);
		initTitle();
		initView();
	}

	/***
	 * @discription 初始化头部
	 */
	private void initTitle() {
		setTitle("互动交流");
		setLeft();

	}

	/**
	 * The views exist only after setContentView in localOnCreate, so initView must run after it.
	 */
	private void initView() {
		tv_dcwj = (TextView) findViewById(R.id.tv_dcwj);
		tv_ksly = (TextView) findViewById(R.id.tv_ksly);
		tv_lxwm = (TextView) findViewById(R.id.tv_lxwm);
		tv_dcwj.setOnClickListener(this);
		tv_ksly.setOnClickListener(this);
		tv_lxwm.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dcwj:
			if (!AppUtils.isFastDoubleClick()) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra(Constants.WEBURL, BaseUrl.WEB_DIAOCHA_URL);
				intent.putExtra(Constants.TITLE, "调查问卷");
				startActivity(intent);
			}
			break;
		case R.id.tv_ksly:
			if (!AppUtils.isFastDoubleClick()) {
				Intent intent_ksly = new Intent(this, WebViewActivity.class);
				// The quick-message URL is the base URL followed by DATA_TO_SERVICE and the user's
				// card ID from AppUtils.getUserCardID, joined as plain strings.
				intent_ksly.putExtra(
						Constants.WEBURL,
						BaseUrl.WEB_KUAISULIUYAN_URL
								+ BaseUrl.DATA_TO_SERVICE
								+ AppUtils.getUserCardID(this));
				intent_ksly.putExtra(Constants.TITLE, "快速留言");
				startActivity(intent_ksly);
			}
			break;
		case R.id.tv_lxwm:

			if (!AppUtils.isFastDoubleClick()) {
				Intent intent_lxwm = new Intent(this, LianxiOurActivity.class);
				startActivity(intent_lxwm);
			}
			break;
		}
	}

}

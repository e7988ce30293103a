/*
 * Medical-service menu: each of its three entries opens WebViewActivity with its own URL and title
 * extras. Unlike the interactive-exchange screen, there is no fast-double-click check here.
 */
package com.zalrevan.ishebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.util.BaseUrl;
import com.zalrevan.ishebao.util.Constants;

/**
 * @discription 【就医服务】页
 */

public class JYFWActivity extends BaseActivity implements View.OnClickListener {

	// 就医服务：预约挂号
	private TextView tv_jyfw;
	// 就医服务：门诊缴费
	private TextView tv_mzjf;
	// 就医服务：报告查询
	private TextView tv_bgcx;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_jyfw);
		setTitle("就医服务");
		setLeft();
		initView();

	}

	public void initView() {
		tv_jyfw = (TextView) findViewById(R.id.tv_jyfw);
		tv_jyfw.setOnClickListener(this);
		tv_mzjf = (TextView) findViewById(R.id.tv_mzjf);
		tv_mzjf.setOnClickListener(this);
		tv_bgcx = (TextView) findViewById(R.id.tv_bgcx);
		tv_bgcx.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// One Intent is built per click before the switch; an id outside the three cases creates
		// it but starts nothing.
		Intent intent = new Intent(this, WebViewActivity.class);
		switch (v.getId()) {

		case R.id.tv_jyfw:
			intent.putExtra(Constants.WEBURL, BaseUrl.TEXT_YYGH);
			intent.putExtra(Constants.TITLE, "预约挂号");
			startActivity(intent);
			break;
		case R.id.tv_mzjf:
			intent.putExtra(Constants.WEBURL, BaseUrl.TEXT_MZJF);
			intent.putExtra(Constants.TITLE, "门诊缴费");
			startActivity(intent);
			break;
		case R.id.tv_bgcx:
			intent.putExtra(Constants.WEBURL, BaseUrl.TEXT_BGCX);
			intent.putExtra(Constants.TITLE, "报告查询");
			startActivity(intent);
			break;
		}
	}

}

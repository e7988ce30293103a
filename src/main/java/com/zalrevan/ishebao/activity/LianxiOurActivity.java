/*
 * Contact-us screen reached from the interactive-exchange menu; shows a fixed layout under a
 * titled bar with a back button.
 */
package com.zalrevan.ishebao.activity;

import android.os.Bundle;

import com.zalrevan.ishebao.R;

/**
 * @discription 互动交流->联系我们 页
 */

public class LianxiOurActivity extends BaseActivity {

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_lianxi_our);
		setTitle("联系我们");
		setLeft();

	}

}

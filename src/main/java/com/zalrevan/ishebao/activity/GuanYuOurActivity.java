/*
 * Static about-us screen: places its layout in the base content area, sets the title and shows the
 * back button.
 */
package com.zalrevan.ishebao.activity;

import android.os.Bundle;

import com.zalrevan.ishebao.R;

/**
 * @discription 【关于我们】页
 */
public class GuanYuOurActivity extends BaseActivity{

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guan_yu_our);
        setTitle("关于我们");
        setLeft();
    }
}

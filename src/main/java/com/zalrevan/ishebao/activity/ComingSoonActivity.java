/*
 * Placeholder screen for the 乐惠民 entry: puts its layout into the base content area, titles it and
 * shows the back button.
 */
package com.zalrevan.ishebao.activity;

import android.os.Bundle;

import com.zalrevan.ishebao.R;

/**
 * @discription 乐惠民 页
 */
public class ComingSoonActivity extends BaseActivity {

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_coming_soon);
        initTitle();
    }

    private void initTitle(){
        setTitle("乐惠民");
        setLeft();
    }
}

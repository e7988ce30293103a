/*
 * Shows a fixed screen with a copy control that places a fixed account name on the system
 * clipboard and confirms with a toast.
 */
package com.zalrevan.ishebao.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.util.AppUtils;

public class OfficialWeChatActivity extends BaseActivity implements View.OnClickListener {

    private TextView copy_wetch;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_offical_watch);
        initView();

    }

    private void initView() {
        copy_wetch = (TextView) findViewById(R.id.copy_wetch);
        setTitle("官方微信");
        setLeft();
        copy_wetch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.copy_wetch:
            // 复制公众号名称到剪贴板
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText("sample_account");
            AppUtils.showToast(OfficialWeChatActivity.this, "已成功复制到剪贴板");
            break;
        }
    }

}

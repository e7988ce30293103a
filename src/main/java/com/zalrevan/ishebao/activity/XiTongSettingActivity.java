/*
 * Builds a settings screen with two clickable cards and a version label. bt_setting_guanyuwm opens
 * GuanYuOurActivity, and bt_setting_yijianfk opens WebViewActivity on a URL built from BaseUrl
 * constants and the saved user card ID. AppUtils.isFastDoubleClick guards both taps against
 * repeats.
 */
package com.zalrevan.ishebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.util.BaseUrl;
import com.zalrevan.ishebao.util.Constants;
import com.zalrevan.ishebao.util.Function;

public class XiTongSettingActivity extends BaseActivity implements android.view.View.OnClickListener{

    private CardView bt_setting_yijianfk,bt_setting_guanyuwm;
    private TextView bt_setting_verson;
    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_xi_tong_setting);
        init();
    }

    public void init(){
        bt_setting_yijianfk = (CardView)findViewById(R.id.bt_setting_yijianfk);
        bt_setting_yijianfk.setOnClickListener(this);

        bt_setting_guanyuwm = (CardView) findViewById(R.id.bt_setting_guanyuwm);
        bt_setting_guanyuwm.setOnClickListener(this);
        bt_setting_verson = (TextView) findViewById(R.id.bt_setting_verson);
        // Shows the app version after a fixed prefix.
        bt_setting_verson.setText("版本号"+Function.getSoftwareVersion(this));
        setTitle("系统设置");
        setLeft();
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_setting_guanyuwm:
                //展示关于我们
                if (!AppUtils.isFastDoubleClick()) {
                    // The tap is skipped when AppUtils.isFastDoubleClick reports a repeat, so at
                    // most one screen opens per burst of taps.
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), GuanYuOurActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.bt_setting_yijianfk:
                //进入意见反馈页面
                if (!AppUtils.isFastDoubleClick()) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), WebViewActivity.class);
                    // The URL is WEB_YIJIANFANKUI_URL, then DATA_TO_SERVICE, then the user card
                    // ID. The TITLE extra becomes the WebViewActivity title, and isToMain is left
                    // at its default false.
                    intent.putExtra(Constants.WEBURL, BaseUrl.WEB_YIJIANFANKUI_URL + BaseUrl.DATA_TO_SERVICE+AppUtils.getUserCardID(this));
                    intent.putExtra(Constants.TITLE, "意见反馈");
                    startActivity(intent);
                }

                break;

            default:
                break;
        }
    }

}

/*
 * Fetches a person's insurance information and fills a scrolling page with it. localOnCreate looks
 * up the views in init, then requestPersonData sends the user's card ID through
 * HttpTask.API_V1__GINSENG_PROTECT_INFORMATION_QUERY with this activity as the listener. onSuccess
 * passes the response body to addDataToView, which copies the personal fields and routes each
 * insured record to a TextView by its xzzx code. An error or an empty body replaces the ScrollView
 * with iv_empty, which retries the request when tapped. The rows for xzzx "71" and "72" open
 * PersonalCanBaoXinXiActivity with that code.
 */
package com.zalrevan.ishebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.modal.BaseEntity;
import com.zalrevan.ishebao.modal.Down_PersonDataBody;
import com.zalrevan.ishebao.modal.Up_CXSBZTBody;
import com.zalrevan.ishebao.rxjava_retrofit.net.HttpTask;
import com.zalrevan.ishebao.rxjava_retrofit.net.ICallBackListener;
import com.zalrevan.ishebao.util.AppUtils;

import java.util.List;

/**
 * @描述：个人参保首页的调用接口
 */

public class PersonalXinxiActivity extends BaseActivity implements View.OnClickListener, ICallBackListener {

    /**
     * tv_yanglao_sjjfys and tv_yiliao_sjjfys show getJfys for the records with xzzx "11" and "31".
     * The other insured-record fields show getCbbllxmc, and the rest show personal fields.
     */
    private TextView tv_name, tv_sex,
            tv_yanglao, dwmc,
            tv_shiye, tv_gongshang, tv_yiliao, tv_shengyu,
            tv_sbgljg, tv_shbzh, tv_grsbh,
            tv_yanglao_sjjfys, tv_yiliao_sjjfys, tv_jumin_zyylbx, tv_jumin_mzylbx;
    /**
     * These two rows are clickable and open the payment-record list for "72" and "71".
     */
    private LinearLayout layout_juming_mzylbx, layout_juming_zyylbx;
    private ImageView iv_empty;
    private ScrollView srl;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_xinxi);
        init();
        setTitle("个人信息");
        setLeft();
        requestPersonData();
    }

    /**
     * Runs once on create and again from each tap on iv_empty, and each call builds a new request
     * body.
     */
    private void requestPersonData() {
        Up_CXSBZTBody body = new Up_CXSBZTBody();
        body.setZjhm(AppUtils.getUserCardID(PersonalXinxiActivity.this));
        HttpTask.API_V1__GINSENG_PROTECT_INFORMATION_QUERY.newRequest(body, PersonalXinxiActivity.this, PersonalXinxiActivity.this).onStart();
    }

    /**
     * Must run before the request so that the callbacks find srl and iv_empty already set. It also
     * registers this activity as the click listener for iv_empty and the two rows.
     */
    public void init() {
        srl = (ScrollView) findViewById(R.id.srl);

        iv_empty = (ImageView) findViewById(R.id.iv_empty);
        iv_empty.setOnClickListener(this);

        tv_sbgljg = (TextView) findViewById(R.id.tv_sbgljg);
        tv_shbzh = (TextView) findViewById(R.id.tv_shbzh);
        tv_grsbh = (TextView) findViewById(R.id.tv_grsbh);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        dwmc = (TextView) findViewById(R.id.tv_now_danweiName);
        tv_yanglao = (TextView) findViewById(R.id.tv_yanglao);
        tv_yiliao = (TextView) findViewById(R.id.tv_yiliao);
        tv_shengyu = (TextView) findViewById(R.id.tv_shengyu);
        tv_gongshang = (TextView) findViewById(R.id.tv_gongshang);
        tv_shiye = (TextView) findViewById(R.id.tv_shiye);
        tv_jumin_zyylbx = (TextView) findViewById(R.id.tv_jumin_zyylbx);
        tv_jumin_mzylbx = (TextView) findViewById(R.id.tv_jumin_mzylbx);
        tv_yanglao_sjjfys = (TextView) findViewById(R.id.tv_yanglao_sjjfys);
        tv_yiliao_sjjfys = (TextView) findViewById(R.id.tv_yiliao_sjjfys);
        layout_juming_zyylbx = (LinearLayout) findViewById(R.id.layout_juming_zyylbx);
        layout_juming_zyylbx.setOnClickListener(this);
        layout_juming_mzylbx = (LinearLayout) findViewById(R.id.layout_juming_mzylbx);
        layout_juming_mzylbx.setOnClickListener(this);
    }

    /**
     * onSuccess only calls this with a non-null body.
     */
    public void addDataToView(Down_PersonDataBody personDataBody) {
        List<Down_PersonDataBody.Individualinforecords> list_base = personDataBody.getIndividualinforecords();
        List<Down_PersonDataBody.Insuredinforecords> list_data = personDataBody.getInsuredinforecords();
        if (list_base != null && list_base.size() > 0) {
            // Every record writes the same six views, so with several records only the last one
            // stays on screen. With two records, for example, the second one's name replaces the
            // first one's.
            for (int i = 0; i < list_base.size(); i++) {
                tv_sbgljg.setText(list_base.get(i).getGlsbjgmc());
                tv_shbzh.setText(list_base.get(i).getShbzh());
                tv_grsbh.setText(list_base.get(i).getGrsbh());
                tv_name.setText(list_base.get(i).getXm());
                tv_sex.setText(list_base.get(i).getXb());
                dwmc.setText(list_base.get(i).getDwmc());
            }
        }
        if (list_data != null && list_data.size() > 0) {
            // Records are matched by exact string equality on xzzx. A later record with the same
            // code overwrites an earlier one, and a code not listed here, such as "61", changes
            // nothing.
            for (int i = 0; i < list_data.size(); i++) {
                String xzzx = list_data.get(i).getXzzx();
                if (xzzx.equals("11")) {
                    tv_yanglao.setText(list_data.get(i).getCbbllxmc());
                    tv_yanglao_sjjfys.setText(list_data.get(i).getJfys());
                } else if (xzzx.equals("21")) {
                    tv_shiye.setText(list_data.get(i).getCbbllxmc());
                } else if (xzzx.equals("31")) {
                    tv_yiliao.setText(list_data.get(i).getCbbllxmc());
                    tv_yiliao_sjjfys.setText(list_data.get(i).getJfys());
                } else if (xzzx.equals("41")) {
                    tv_gongshang.setText(list_data.get(i).getCbbllxmc());
                } else if (xzzx.equals("51")) {
                    tv_shengyu.setText(list_data.get(i).getCbbllxmc());
                } else if (xzzx.equals("71")) {
                    String jumingString = list_data.get(i).getCbbllxmc();
                    // For "71", a null or empty value shows "无数据" instead. "72" and the other
                    // codes show the value as received.
                    if (jumingString == null || jumingString.equals("")) {
                        tv_jumin_zyylbx.setText("无数据");
                    } else {
                        tv_jumin_zyylbx.setText(jumingString);
                    }
                } else if (xzzx.equals("72")) {
                    tv_jumin_mzylbx.setText(list_data.get(i).getCbbllxmc());
                } else if (xzzx.equals("")) {
                    tv_yanglao.setText("");
                    tv_yiliao.setText("");
                    tv_gongshang.setText("");
                    tv_shengyu.setText("");
                    tv_jumin_zyylbx.setText("");
                    tv_jumin_mzylbx.setText("");
                    tv_yanglao_sjjfys.setText("");
                    tv_yiliao_sjjfys.setText("");
                    AppUtils.showToast(PersonalXinxiActivity.this, R.string.server_error);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_empty:
                requestPersonData();
                break;
            case R.id.layout_juming_mzylbx:
                // Both rows use the same fast-click guard and the same extra key "xzzx", which
                // PersonalCanBaoXinXiActivity reads in localOnCreate.
                if (!AppUtils.isFastDoubleClick()) {
                    Intent intent2 = new Intent();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("xzzx", "72");
                    intent2.putExtras(bundle2);
                    // The target class is resolved against the application context, but the launch
                    // is still made through this activity.
                    intent2.setClass(getApplicationContext(), PersonalCanBaoXinXiActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.layout_juming_zyylbx:
                if (!AppUtils.isFastDoubleClick()) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("xzzx", "71");
                    intent.putExtras(bundle);
                    intent.setClass(getApplicationContext(), PersonalCanBaoXinXiActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onSuccess(HttpTask method, BaseEntity down_root) {
        switch (method) {
            case API_V1__GINSENG_PROTECT_INFORMATION_QUERY:
                // A null response leaves the screen unchanged. A response without a body shows
                // iv_empty in place of the ScrollView.
                if (down_root != null) {
                    Down_PersonDataBody personDataBody = ((Down_PersonDataBody) down_root.body);
                    if (personDataBody != null) {
                        // The ScrollView is made visible before addDataToView fills it, so a
                        // successful retry after an error brings the page back.
                        iv_empty.setVisibility(View.GONE);
                        srl.setVisibility(View.VISIBLE);
                        /* 将获取到的信息添加到页面 */
                        addDataToView(personDataBody);
                    } else {
                        iv_empty.setVisibility(View.VISIBLE);
                        srl.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onError(HttpTask method, int errorcode, String errorMessage) {
        switch (method) {
            case API_V1__GINSENG_PROTECT_INFORMATION_QUERY:
                // An error for this query hides the page and shows iv_empty as the retry target.
                // The method returns false for every task.
                iv_empty.setVisibility(View.VISIBLE);
                srl.setVisibility(View.GONE);
                break;
        }
        return false;
    }

    @Override
    public void onCancel(HttpTask method) {
    }
}

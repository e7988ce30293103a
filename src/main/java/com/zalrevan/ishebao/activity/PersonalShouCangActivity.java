/*
 * Shows a favourites screen with three TextView tabs above a ListView. The list is filled once in
 * localOnCreate with two hard-coded entries, built as maps with "name" and "xinxi" keys and handed
 * to ShouCangListViewAdapter. Clicking a tab only changes which tab is disabled; the list is not
 * rebuilt.
 */
package com.zalrevan.ishebao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.adapter.ShouCangListViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PersonalShouCangActivity extends BaseActivity implements View.OnClickListener {
    private ListView lv_shoucang;
    private TextView tv_empty;
    private ShouCangListViewAdapter adapter;
    private ArrayList<Map<String, String>> list;

    private TextView bt_bszn;
    private TextView bt_yisyaos;
    private TextView bt_yaopin;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_shou_cang);
        // init must run first because it looks up bt_bszn, tv_empty and lv_shoucang, which the
        // following lines use.
        init();
        // bt_bszn starts disabled, which marks it as the selected tab before any click.
        bt_bszn.setEnabled(false);
        list = new ArrayList<Map<String, String>>();
        // Two entries are built, for i = 0 and 1, giving the names "1.个人办理退休手续" and "2.个人办理退休手续".
        for (int i = 0; i < 2; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", (i + 1) + ".个人办理退休手续");
            map.put("xinxi", "分类：业务指南");
            list.add(map);
        }
        if (list == null) {
            lv_shoucang.setEmptyView(tv_empty);
        } else {
            // The adapter is given the application context rather than the activity.
            adapter = new ShouCangListViewAdapter(list, this.getApplicationContext());
            lv_shoucang.setAdapter(adapter);
        }

    }

    public void init() {
        bt_bszn = (TextView) findViewById(R.id.bt_bszn);
        bt_bszn.setOnClickListener(this);
        bt_yisyaos = (TextView) findViewById(R.id.bt_yisyaos);
        bt_yisyaos.setOnClickListener(this);
        bt_yaopin = (TextView) findViewById(R.id.bt_yaopin);
        bt_yaopin.setOnClickListener(this);
        setTitle("个人收藏");
        setLeft();
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        lv_shoucang = (ListView) findViewById(R.id.lv_shoucang);
    }

    @Override
    public void onClick(View v) {
        // Each tab click disables the clicked tab and enables the other two, so only one of the
        // three is disabled at a time.
        switch (v.getId()) {
            case R.id.bt_bszn:
                bt_bszn.setEnabled(false);
                bt_yisyaos.setEnabled(true);
                bt_yaopin.setEnabled(true);
                break;
            case R.id.bt_yaopin:
                bt_bszn.setEnabled(true);
                bt_yisyaos.setEnabled(true);
                bt_yaopin.setEnabled(false);
                break;
            case R.id.bt_yisyaos:
                bt_bszn.setEnabled(true);
                bt_yisyaos.setEnabled(false);
                bt_yaopin.setEnabled(true);
                break;
        }
    }
}

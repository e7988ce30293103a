/*
 * Loads the payment records for one xzzx value and shows them in a RecyclerView. The xzzx value
 * comes from the launching intent's extras; PersonalXinxiActivity passes "71" or "72". requestData
 * sends it with the user's card ID through HttpTask.API_V1__PAYMENT_INFORMATION_QUERY and names
 * this activity as the callback listener. onSuccess and onError then switch between the list and
 * the iv_empty image, and tapping that image calls requestData again.
 */
package com.zalrevan.ishebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.adapter.PersonalCanBaoListViewAdapter;
import com.zalrevan.ishebao.modal.BaseEntity;
import com.zalrevan.ishebao.modal.Down_Pay_inforBody;
import com.zalrevan.ishebao.modal.Up_Pay_inforBody;
import com.zalrevan.ishebao.rxjava_retrofit.net.HttpTask;
import com.zalrevan.ishebao.rxjava_retrofit.net.ICallBackListener;
import com.zalrevan.ishebao.util.AppUtils;

import java.util.List;

/**
 * @描述：个人--参保险种信息页面
 */

public class PersonalCanBaoXinXiActivity extends BaseActivity implements ICallBackListener, View.OnClickListener {

	private RecyclerView rv;
	private ImageView iv_empty;
	private PersonalCanBaoListViewAdapter adapter;
	private List<Down_Pay_inforBody.Residentpaymentrecords> list;
	private String xzzx;
	
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_personal_can_bao_xin_xi);
		rv = (RecyclerView) findViewById(R.id.rv);
		rv.setLayoutManager(new LinearLayoutManager(this));
		iv_empty = (ImageView) findViewById(R.id.iv_empty);
		iv_empty.setOnClickListener(this);
		setTitle("个人参保信息");
		setLeft();
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The activity must be started with extras that hold "xzzx". The value is kept in a field
		// so that a retry from iv_empty resends the same one.
		xzzx = extras.getString("xzzx");
		requestData();
	}
	
	private void requestData() {
		Up_Pay_inforBody pay_inforBody = new Up_Pay_inforBody();
		pay_inforBody.setZjhm(AppUtils.getUserCardID(PersonalCanBaoXinXiActivity.this));
		pay_inforBody.setXzzx(xzzx);
		// A new request body is built on each call, so a retry reads the card ID from
		// AppUtils.getUserCardID again.
		HttpTask.API_V1__PAYMENT_INFORMATION_QUERY.newRequest(pay_inforBody, PersonalCanBaoXinXiActivity.this, PersonalCanBaoXinXiActivity.this).onStart();
	}

	@Override
	public void onSuccess(HttpTask method, BaseEntity down_root) {
        switch (method) {
            case API_V1__PAYMENT_INFORMATION_QUERY:
                if (down_root != null) {
                    Down_Pay_inforBody down_Pay_inforBody = ((Down_Pay_inforBody) down_root.body);
                    if (down_Pay_inforBody != null) {
                        List<Down_Pay_inforBody.Residentpaymentrecords> residentpaymentrecords = down_Pay_inforBody.getResidentpaymentrecords();
                        // A result of "1" counts as a failed lookup: the server message is shown
                        // as a toast and iv_empty takes the place of the list. Any other result
                        // value shows the list.
                        if (down_Pay_inforBody.getResult().equals("1")) {/* 查表失败的情况 */
                            AppUtils.showToast(PersonalCanBaoXinXiActivity.this, down_Pay_inforBody.getMessage());
                            iv_empty.setVisibility(View.VISIBLE);
                            rv.setVisibility(View.GONE);
                        } else {/* 查表成功，给予页面适配 */
                            iv_empty.setVisibility(View.GONE);
                            rv.setVisibility(View.VISIBLE);
                        }
                        // The adapter is only created for a non-empty record list. An empty or
                        // null list leaves whatever adapter rv already had, which is none on the
                        // first load.
                        if (residentpaymentrecords != null && residentpaymentrecords.size() > 0) {
                            adapter = new PersonalCanBaoListViewAdapter(residentpaymentrecords, this);
                            rv.setAdapter(adapter);
                        }
                    }
                } else {/* 返回数据为空的情况 */
                    // A null response only shows a toast and leaves the visibility of rv and
                    // iv_empty as it was.
                    AppUtils.showToast(PersonalCanBaoXinXiActivity.this, R.string.server_error);
                }
                break;
        }
	}

	@Override
	public boolean onError(HttpTask method, int errorcode, String errorMessage) {
        switch (method){
            case API_V1__PAYMENT_INFORMATION_QUERY:
                // A network error for this query hides the list and shows iv_empty, which the user
                // can tap to request the data again.
                iv_empty.setVisibility(View.VISIBLE);
                rv.setVisibility(View.GONE);
                break;

        }
		return false;
	}

	@Override
	public void onCancel(HttpTask method) {

	}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_empty:
                requestData();
                break;
        }
    }
}

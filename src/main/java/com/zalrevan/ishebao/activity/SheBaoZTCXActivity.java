/*
 * Requests the social-security card status for the stored user's card ID as soon as the screen is
 * created. It writes the reply's msg and khzzxx values into two text views. Errors and
 * cancellation get no handling of their own here.
 */
package com.zalrevan.ishebao.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.modal.BaseEntity;
import com.zalrevan.ishebao.modal.Down_CXSBZTBody;
import com.zalrevan.ishebao.modal.Up_CXSBZTBody;
import com.zalrevan.ishebao.rxjava_retrofit.net.HttpTask;
import com.zalrevan.ishebao.rxjava_retrofit.net.ICallBackListener;
import com.zalrevan.ishebao.util.AppUtils;

public class SheBaoZTCXActivity extends BaseActivity implements ICallBackListener {
	private TextView tv_sbkzt_msg;
	private TextView tv_sbkzt_ybyezy_container;
	 
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_she_bao_ztcx);
		init();
		// The request is sent after init() because onSuccess writes into the views that init()
		// looks up.
		requestData();
	}

	public void init() {
		setTitle(R.string.logined_sbzt);
		setLeft();
		tv_sbkzt_msg = (TextView) findViewById(R.id.tv_sbkzt_msg);
		tv_sbkzt_ybyezy_container = (TextView) findViewById(R.id.tv_sbkzt_ybyezy_container);
	}
	
	public void requestData() {
    	Up_CXSBZTBody cxsbztBody = new Up_CXSBZTBody();
    	cxsbztBody.setZjhm(AppUtils.getUserCardID(this));
    	cxsbztBody.setZdhm("1");
    	HttpTask.API_V1__SECURITY_CARD_STATUS_QUERY.newRequest(cxsbztBody, this, this).onStart();
	}

	@Override
	public void onSuccess(HttpTask method, BaseEntity down_root) {
		switch(method){
		case API_V1__SECURITY_CARD_STATUS_QUERY:
	        if (down_root != null) {
	        	Down_CXSBZTBody cxsbztBody = (Down_CXSBZTBody)down_root.body;
				if (cxsbztBody != null) {
				    // Null or empty values become "", which clears the view instead of leaving
				    // older text.
				    tv_sbkzt_msg.setText(TextUtils.isEmpty(cxsbztBody.getMsg())?"":cxsbztBody.getMsg());
				    tv_sbkzt_ybyezy_container.setText(TextUtils.isEmpty(cxsbztBody.getKhzzxx())?"":cxsbztBody.getKhzzxx());
				}else {
					// A reply without a body shows the server-error toast, while a null root shows
					// nothing at all.
					AppUtils.showToast(this, R.string.server_error);
				}
	        }
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(HttpTask method, int errorcode, String errorMessage) {
		return false;
	}

	@Override
	public void onCancel(HttpTask method) {
		
	}
}

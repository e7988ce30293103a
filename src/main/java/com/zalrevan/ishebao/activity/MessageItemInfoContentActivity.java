/*
 * Shows a message's short title, creation day and description, and lets the user delete the
 * message. The message passed as the "info" extra supplies the id for an API_VI_XXZX detail
 * request on each onResume. It also supplies the id for an API_VI_DELETE_XX request, sent after
 * the user confirms in an AlertDialog. onSuccess handles both replies by HttpTask value: a detail
 * reply fills the three text views from the first list item, and a delete reply shows a toast and
 * finishes the activity.
 */
package com.zalrevan.ishebao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.modal.BaseEntity;
import com.zalrevan.ishebao.modal.DeleteMessageBody;
import com.zalrevan.ishebao.modal.ListItemBody;
import com.zalrevan.ishebao.modal.ListItemReturnBody;
import com.zalrevan.ishebao.modal.ListModel;
import com.zalrevan.ishebao.rxjava_retrofit.net.HttpTask;
import com.zalrevan.ishebao.rxjava_retrofit.net.ICallBackListener;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.view.AlertDialog;

public class MessageItemInfoContentActivity extends BaseActivity implements
		View.OnClickListener, ICallBackListener {

	private LinearLayout ll_main;
	private LinearLayout linear_message_null;
	private TextView but_message_delete;

	private TextView tv_toptitle;
	private TextView tv_desc;
	private TextView tv_createTime;
	Intent intent;
	/**
	 * message comes from the intent and holds the id for both requests; item is the record
	 * returned by the detail request.
	 */
	ListItemReturnBody message;
	ListItemReturnBody item;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_item_info_content);
		setTitle("消息详情");
		setLeft();
		initView();
	}

	public void initView() {

		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		linear_message_null = (LinearLayout) findViewById(R.id.linear_message_null);

		tv_toptitle = (TextView) findViewById(R.id.tv_toptitle);
		tv_createTime = (TextView) findViewById(R.id.tv_createTime);

		tv_desc = (TextView) findViewById(R.id.tv_desc);

		but_message_delete = (TextView) findViewById(R.id.but_message_delete);
		but_message_delete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_message_delete:
			new AlertDialog(MessageItemInfoContentActivity.this)
					.builder()
					.setMsg("确定删除此条消息？")
					.setPositiveButton("删除", new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// The delete request is sent only from the dialog's positive button;
							// the negative button has no listener.
							initDeleteData();
						}
					})
					.setNegativeButton("我在想想", null).show();
			break;
		}
	}

	private void initDeleteData() {
		DeleteMessageBody body = new DeleteMessageBody();
		// The id is taken from the passed-in message, so deletion does not depend on the detail
		// reply having arrived.
		body.setMsgid(message.getMsgid());
		body.setUserid(AppUtils
				.getUserCardID(MessageItemInfoContentActivity.this));
		HttpTask.API_VI_DELETE_XX.newRequest(body, this, this).onStart();
	}

	private void initData() {
		ListItemBody body = new ListItemBody();
		body.setMsgid(message.getMsgid());
		body.setUserid(AppUtils
				.getUserCardID(MessageItemInfoContentActivity.this));
		HttpTask.API_VI_XXZX.newRequest(body, this, this).onStart();
	}

	@Override
	public void onSuccess(HttpTask method, BaseEntity down_root) {
		switch (method) {
		case API_VI_DELETE_XX:
			if (down_root == null) {
				return;
			}
			AppUtils.showToast(MessageItemInfoContentActivity.this, "删除成功");
			finish();
			break;
		case API_VI_XXZX:
			if (down_root == null) {
				return;
			}

			ListModel<ListItemReturnBody> body = (ListModel<ListItemReturnBody>) down_root.body;

			// Only the first entry is used; a null model or empty list returns and leaves the
			// views unchanged.
			if (body != null && body.getList().size() > 0) {
				item = body.getList().get(0);
			} else {
				return;
			}

			// Unlike the registration detail screen, the heading here is taken from the message's
			// short title.
			tv_toptitle.setText(item.getSmalltitle());
			tv_createTime.setText(item.getCreateday());
			tv_desc.setText(item.getDescr());
			break;
		}
	}

	@Override
	public boolean onError(HttpTask method, int errorcode, String errorMessage) {
		// Errors from either request show nothing and leave the views as they are.
		return false;
	}

	@Override
	public void onCancel(HttpTask method) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The extra is re-read and the detail fetched again on every resume. A missing "info"
		// extra makes initData throw on message.getMsgid().
		message = (ListItemReturnBody) getIntent().getSerializableExtra("info");
		initData();
	}

}

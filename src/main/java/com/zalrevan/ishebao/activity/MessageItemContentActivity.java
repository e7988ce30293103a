/*
 * Shows one message in full and lets the user delete it. onResume reads the ListItemReturnBody
 * passed as the "info" extra and requests API_VI_XXZX with its message id. onSuccess fills the
 * text views from the first item of the reply. The delete button asks for confirmation in an
 * AlertDialog, then sends API_VI_DELETE_XX with the same id; a successful reply shows a toast and
 * closes the screen. Both replies arrive in onSuccess and are told apart by the HttpTask value.
 */
package com.zalrevan.ishebao.activity;

import android.os.Bundle;
import android.view.View;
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

public class MessageItemContentActivity extends BaseActivity implements
		View.OnClickListener, ICallBackListener {

	private TextView tv_toptitle;
	private TextView tv_desc;
	private TextView tv_jzr;

	private TextView tv_jzkh;
	private TextView tv_ghks;
	private TextView tv_jzys;
	private TextView tv_jzsj;
	private TextView tv_xxsj;
	private TextView but_message_delete;

	/**
	 * message is the item passed in and supplies the id for both requests; item is the full record
	 * taken from the detail reply.
	 */
	ListItemReturnBody message;
	ListItemReturnBody item;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_item_content);
		setTitle("消息详情");
		setLeft();
		initView();
	}

	public void initView() {

		tv_toptitle = (TextView) findViewById(R.id.tv_toptitle);
		// The heading is fixed text, not taken from the message.
		tv_toptitle.setText("挂号详情");

		tv_desc = (TextView) findViewById(R.id.tv_desc);

		tv_jzr = (TextView) findViewById(R.id.tv_jzr);
		tv_jzkh = (TextView) findViewById(R.id.tv_jzkh);
		tv_ghks = (TextView) findViewById(R.id.tv_ghks);
		tv_jzys = (TextView) findViewById(R.id.tv_jzys);

		tv_jzsj = (TextView) findViewById(R.id.tv_jzsj);
		tv_xxsj = (TextView) findViewById(R.id.tv_xxsj);

		but_message_delete = (TextView) findViewById(R.id.but_message_delete);
		but_message_delete.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The extra is read in onResume, so the detail is fetched again on every return to this
		// screen. Without an "info" extra message is null, and initData throws when it calls
		// getMsgid.
		message = (ListItemReturnBody) getIntent().getSerializableExtra("info");
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_message_delete:
			// Only the positive button sends the delete; the negative button is given no listener.
			new AlertDialog(MessageItemContentActivity.this)
					.builder()
					.setMsg("确定删除此条消息？")
					.setPositiveButton("删除", new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							initDeleteData();
						}
					})
					.setNegativeButton("我在想想", null).show();
			break;
		}
	}

	private void initDeleteData() {
		DeleteMessageBody body = new DeleteMessageBody();
		// The id comes from the intent extra, not from item, so a delete can be sent before the
		// detail reply has arrived.
		body.setMsgid(message.getMsgid());
		body.setUserid(AppUtils.getUserCardID(MessageItemContentActivity.this));
		HttpTask.API_VI_DELETE_XX.newRequest(body, this, this).onStart();
	}

	private void initData() {
		ListItemBody body = new ListItemBody();
		// Same task as the list screen's request, but with this message's id instead of an empty
		// one.
		body.setMsgid(message.getMsgid());
		body.setUserid(AppUtils.getUserCardID(MessageItemContentActivity.this));
		HttpTask.API_VI_XXZX.newRequest(body, this, this).onStart();
	}

	@Override
	public void onSuccess(HttpTask method, BaseEntity down_root) {
		switch (method) {
		case API_VI_DELETE_XX:
			if (down_root == null) {
				return;
			}
			AppUtils.showToast(MessageItemContentActivity.this, "删除成功");
			finish();
			break;
		case API_VI_XXZX:
			if (down_root == null) {
				return;
			}
			ListModel<ListItemReturnBody> body = (ListModel<ListItemReturnBody>) down_root.body;

			// Only the first entry is shown; an empty or missing list returns early and leaves the
			// views as laid out.
			if (body != null && body.getList().size() > 0) {
				item = body.getList().get(0);
			} else {
				return;
			}
			tv_desc.setText(item.getDescr());

			tv_jzr.setText(item.getPerson());
			tv_jzkh.setText(item.getFaceid());
			tv_ghks.setText(item.getDepart());
			tv_jzys.setText(item.getDoctor());

			tv_jzsj.setText(item.getFacetime());
			tv_xxsj.setText(item.getToptime());
			break;
		}
	}

	@Override
	public boolean onError(HttpTask method, int errorcode, String errorMessage) {
		// For either request, the error text from the callback is shown as a toast.
		AppUtils.showToast(this, errorMessage);
		return false;
	}

	@Override
	public void onCancel(HttpTask method) {

	}

}

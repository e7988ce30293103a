/*
 * Shows the signed-in user's messages in a pull-to-refresh layout wrapping a CustomRecyclerView.
 * initData sends an API_VI_XXZX request with an empty message id and the user's card id. onSuccess
 * hands the returned list to the RecycleAdapter or, for an empty reply, swaps the list area for
 * the empty-state view. The request runs on every onResume and again whenever a pull-down refresh
 * begins. The recycler's loading callbacks decide whether a pull may start and, while
 * isCanLoadMore is true, bump myPage and call initData again.
 */
package com.zalrevan.ishebao.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.adapter.RecycleAdapter;
import com.zalrevan.ishebao.modal.BaseEntity;
import com.zalrevan.ishebao.modal.ListItemBody;
import com.zalrevan.ishebao.modal.ListItemReturnBody;
import com.zalrevan.ishebao.modal.ListModel;
import com.zalrevan.ishebao.rxjava_retrofit.net.HttpTask;
import com.zalrevan.ishebao.rxjava_retrofit.net.ICallBackListener;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.view.ActionSheetDialog;
import com.zalrevan.ishebao.view.CustomRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class MessageCenterActivity extends BaseActivity implements
		View.OnClickListener, ICallBackListener, ActionSheetDialog.OnSheetItemClickListener,
		CustomRecyclerView.LoadingListener {
	CustomRecyclerView recycler_view;

	/** 头部 **/
	private PtrClassicFrameLayout ptr;
	/**
	 * Gates onLoadMore; onError sets it back to false.
	 */
	private boolean isCanLoadMore = false;
	/**
	 * checkCanDoRefresh allows a pull only while this is true; the recycler's onRefresh callback
	 * sets it and onNomal clears it.
	 */
	private boolean isCanToRefresh = true;
	
	/*** 无记录时显示 ***/
	public LinearLayout linear_message_null;

	/** 底部 **/
	private TextView tv_loading;
	private TextView tv_refresh;
	/** 第几页的数据 **/
	private int myPage = 1;

	private RecycleAdapter mAdapter;

	ArrayList<ListItemReturnBody> listbody = new ArrayList<ListItemReturnBody>();
	ListModel<ListItemReturnBody> body = new ListModel<ListItemReturnBody>();

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_messger_center);
		setTitle("消息中心");
		setLeft();
		initView();
	};

	public void initView() {
		linear_message_null = (LinearLayout) findViewById(R.id.linear_message_null);
		ptr = (PtrClassicFrameLayout) findViewById(R.id.ptr);
		ptr.disableWhenHorizontalMove(true);

		// 支持"上次下拉刷新的时间"显示，如果不需要，可以不调用
		ptr.setLastUpdateTimeRelateObject(this);

		ptr.setPtrHandler(new PtrHandler() {
			@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// A pull starts only when PtrDefaultHandler finds the content scrolled to its top
				// and isCanToRefresh is also true.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header) && isCanToRefresh;
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Paging restarts at the first page and the local list is emptied before the
				// reload.
				myPage = 1;
				listbody.clear();
				initData();

			}
		});

		// 下拉刷新的移动速度
		ptr.setResistance(1.7f);
		ptr.setRatioOfHeaderHeightToRefresh(1.0f);
		ptr.setDurationToClose(200);
		ptr.setDurationToCloseHeader(500);
		// With pull-to-refresh off, the refresh starts on release past the header-height threshold
		// set above, not as soon as the threshold is reached.
		ptr.setPullToRefresh(false);
		// 设置是否在刷新的时候保持Header（不滚动）
		ptr.setKeepHeaderWhenRefresh(true);

		tv_refresh = (TextView) findViewById(R.id.tv_refresh);
		tv_refresh.setOnClickListener(this);
		recycler_view = (CustomRecyclerView) findViewById(R.id.recycler_view);
		tv_loading = (TextView) findViewById(R.id.tv_loading);
		mAdapter = new RecycleAdapter(MessageCenterActivity.this);
		recycler_view.setLayoutManager(new LinearLayoutManager(this));

		recycler_view.setLoadingListener(this);
		recycler_view.setAdapter(mAdapter);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_refresh:
			break;
		}

	}

	private void initData() {
		ListItemBody body = new ListItemBody();
		// The empty message id distinguishes this list request from the detail screens, which send
		// a real message id to the same API_VI_XXZX task.
		body.setMsgid("");
		body.setUserid(AppUtils.getUserCardID(MessageCenterActivity.this));
		HttpTask.API_VI_XXZX.newRequest(body, this, this).onStart();
	}

	@Override
	public void onSuccess(HttpTask method, BaseEntity down_root) {
		switch (method) {
		case API_VI_XXZX:
			if (down_root == null) {
				return;
			}

			// The header is closed for both outcomes below, an empty reply or a filled list.
			ptr.refreshComplete();
			body = (ListModel<ListItemReturnBody>) down_root.body;
			// A null model or an empty list shows the empty-state view and hides the whole pull
			// layout, so no pull is possible until a later onResume loads a non-empty list.
			if (body != null && body.getList().size() > 0) {
				linear_message_null.setVisibility(View.GONE);
				ptr.setVisibility(View.VISIBLE);
				mAdapter.setDate(body.getList());
			} else {

				linear_message_null.setVisibility(View.VISIBLE);
				ptr.setVisibility(View.GONE);

				return;
			}
			break;
		}

	}

	@Override
	public boolean onError(HttpTask method, int errorcode, String errorMessage) {
		ptr.refreshComplete();
		isCanLoadMore = false;
		return false;
	}

	@Override
	public void onCancel(HttpTask method) {
		ptr.refreshComplete();
		tv_loading.setVisibility(View.GONE);
	}

	@Override
	public void onClick(int which) {

	}

	@Override
	public void onRefresh() {
		isCanToRefresh = true;
	}

	@Override
	public void onLoadMore() {
		if (isCanLoadMore) {
			myPage++;
			tv_loading.setVisibility(View.VISIBLE);
			initData();
		}
	}

	@Override
	public void onNomal() {
		isCanToRefresh = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so the list reflects any deletion made on a detail screen that
		// finished.
		initData();
	}

}

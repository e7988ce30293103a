/*
 * Shows the signed-in user's message list in a pull-to-refresh container wrapped around a custom
 * RecyclerView. initData posts an API_VI_XXZX request keyed by the stored card ID, with this
 * fragment as the listener. onSuccess closes the refresh header and then either fills the adapter
 * or swaps in the empty-message layout. The list's own state callbacks flip isCanToRefresh, which
 * the pull handler reads before it allows a pull. isCanLoadMore gates paging through onLoadMore.
 */
package com.zalrevan.ishebao.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.activity.MainTextActivity;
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

public class MessageCenterFragment extends BaseFragment implements
		View.OnClickListener, ICallBackListener,
		ActionSheetDialog.OnSheetItemClickListener,
		CustomRecyclerView.LoadingListener {
	/**
	 * Set in onAttach. The cast throws ClassCastException if the fragment is attached to any other
	 * activity type.
	 */
	private MainTextActivity mActivity;
	private PtrClassicFrameLayout ptr;
	private TextView tv_loading;
	/**
	 * Cleared by onError. While it is false, onLoadMore does nothing.
	 */
	private boolean isCanLoadMore = false;// 是否可以加载更多
	/**
	 * Read by checkCanDoRefresh. onRefresh sets it and onNomal clears it.
	 */
	private boolean isCanToRefresh = true;// 是否可以刷新
	// 默认必填参数
	private int myPage = 1;
	private RecycleAdapter mAdapter;

	/**
	 * Cleared at the start of each pull refresh.
	 */
	ArrayList<ListItemReturnBody> listbody = new ArrayList<ListItemReturnBody>();

	public LinearLayout linear_message_null;
	private TextView tv_refresh;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (MainTextActivity) activity;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_messger_center);
		setTitle("消息中心");
		initView();
	}

	public void initView() {
		linear_message_null= (LinearLayout) findViewById(R.id.linear_message_null);
		ptr = (PtrClassicFrameLayout) findViewById(R.id.ptr);
		ptr.disableWhenHorizontalMove(true);
		ptr.setLastUpdateTimeRelateObject(this);
		// A pull starts only when the library reports the content scrolled to its top and the list
		// last reported its refresh state.
		ptr.setPtrHandler(new PtrHandler() {
			@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header) && isCanToRefresh;
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Restarts from page 1 and drops the held items before fetching, so a refresh
				// replaces the list rather than appending to it.
				myPage = 1;
				listbody.clear();
				initData();
			}
		});
		// Pull feel: resistance is 1.7 and the header must be pulled to its full height. Closing
		// takes 200 ms, and 500 ms for the header. Refresh fires on release, and the header stays
		// shown until refreshComplete.
		ptr.setResistance(1.7f);
		ptr.setRatioOfHeaderHeightToRefresh(1.0f);
		ptr.setDurationToClose(200);
		ptr.setDurationToCloseHeader(500);
		ptr.setPullToRefresh(false);
		ptr.setKeepHeaderWhenRefresh(true);
		tv_refresh=(TextView)findViewById(R.id.tv_refresh);
		tv_refresh.setOnClickListener(this);
		CustomRecyclerView recycler_view = (CustomRecyclerView) findViewById(R.id.recycler_view);
		tv_loading = (TextView) findViewById(R.id.tv_loading);
		mAdapter = new RecycleAdapter(getActivity());
		recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
		recycler_view.setLoadingListener(this);
		recycler_view.setAdapter(mAdapter);
		// The first load runs as soon as the views are wired, before any pull.
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private void initData() {
		ListItemBody body = new ListItemBody();
		// The message ID is sent empty, so the request carries only the stored card ID to identify
		// the user.
		body.setMsgid("");
		body.setUserid(AppUtils.getUserCardID(getActivity()));
		// The reply arrives through onSuccess, onError or onCancel of this fragment.
		HttpTask.API_VI_XXZX.newRequest(body, getActivity(), this).onStart();
	}

	@Override
	public void onSuccess(HttpTask method, BaseEntity down_root) {
		switch (method) {
		case API_VI_XXZX:
			// A null entity skips this whole branch, including refreshComplete.
			if (down_root != null) {
				ptr.refreshComplete();
				// Unchecked cast: the body for this task is assumed to be a ListModel of return
				// items.
				ListModel<ListItemReturnBody> body = ((ListModel<ListItemReturnBody>) down_root.body);
				// Example: a list of 3 items hides the empty layout and shows those items. An
				// empty list or a null body shows the empty layout and hides the whole pull
				// container.
				if (body != null && body.getList().size() > 0) {
					linear_message_null.setVisibility(View.GONE);
					ptr.setVisibility(View.VISIBLE);
					mAdapter.setDate(body.getList());
				}else{
					linear_message_null.setVisibility(View.VISIBLE);
					ptr.setVisibility(View.GONE);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onError(HttpTask method, int errorcode, String errorMessage) {
		ptr.refreshComplete();
		// After a failure, paging stays blocked.
		isCanLoadMore = false;
		return false;
	}

	@Override
	public void onCancel(HttpTask method) {
		ptr.refreshComplete();
		// Hides the loading text that onLoadMore shows.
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
		// The page number is bumped before the request is sent.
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
}

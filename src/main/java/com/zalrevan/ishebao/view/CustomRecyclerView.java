package com.zalrevan.ishebao.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that tells its LoadingListener where the list stands after every scroll or layout:
 * onRefresh at the top, onLoadMore at the bottom, onNomal in between.
 */
public class CustomRecyclerView extends RecyclerView {
	private LoadingListener mLoadingListener;

	public CustomRecyclerView(Context context) {
		this(context, null);
	}

	public CustomRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLoadingListener(LoadingListener listener) {
		mLoadingListener = listener;
	}

	@Override
	public void onScrolled(int dx, int dy) {
		super.onScrolled(dx, dy);
		if (mLoadingListener == null) {
			return;
		}
		// A list short enough to be at the top and the bottom at once counts as at the top.
		if (!canScrollVertically(-1)) {
			mLoadingListener.onRefresh();
		} else if (!canScrollVertically(1)) {
			mLoadingListener.onLoadMore();
		} else {
			mLoadingListener.onNomal();
		}
	}

	public interface LoadingListener {
		/** 列表在顶部 */
		void onRefresh();

		/** 列表在底部 */
		void onLoadMore();

		/** 列表在中间 */
		void onNomal();
	}
}

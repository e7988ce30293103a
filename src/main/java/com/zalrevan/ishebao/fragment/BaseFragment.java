/*
 * Gives every subclass a shared screen shell with a title bar and a content area, inflated once
 * and kept for the fragment's whole life. onCreateView builds the shell, finds the title bar
 * views, hooks the left and right buttons, then calls localOnCreate only that first time.
 * Subclasses add their own layout there through setContentView and set up the bar with the title
 * helpers. onDestroyView detaches the cached view so the next onCreateView can hand it back.
 */
package com.zalrevan.ishebao.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.activity.LoginActivity;
import com.zalrevan.ishebao.activity.MessageCenterActivity;
import com.zalrevan.ishebao.util.AppUtils;

/**
 * @describe fragment基类
 *
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Cached shell view; it stays non-null after the first onCreateView, so later calls reuse it
	 * and skip localOnCreate.
	 */
	private View mContentView = null;
	private View mTitleBar;
	private ViewGroup mGroupContent = null;

	private TextView tv_title;
	private TextView tv_goback;
	private TextView title_right;
	
	private TextView tv_tip;
	private ImageView iv_home;
	
	/**
	 * One listener serves both title buttons and tells them apart by object identity.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == tv_goback) {
				// A subclass returns true from onLeftClick to replace the default back navigation.
				if (!onLeftClick(v)) {
					getActivity().onBackPressed();
				}
			} else if (v == title_right) {
				onRightClick();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// When the fragment comes back from the back stack, this check fails and the view is
		// reused instead of rebuilt. Its field lookups and whatever localOnCreate added are kept,
		// so localOnCreate runs once per fragment instance.
		if (mContentView == null) {

			// attachToRoot is false because the framework adds the returned view to container
			// itself.
			mContentView = inflater.inflate(R.layout.activity_base,
					container, false);
			
			mTitleBar = mContentView.findViewById(R.id.common_title);
			mGroupContent = (ViewGroup) mContentView
					.findViewById(R.id.activity_content);
			tv_title = (TextView) mContentView.findViewById(R.id.tv_title_name);
			tv_goback = (TextView) mContentView.findViewById(R.id.tv_goback);
			tv_tip = (TextView) mContentView.findViewById(R.id.tv_tip);
			iv_home = (ImageView) mContentView.findViewById(R.id.iv_home);
			title_right = (TextView) mContentView
					.findViewById(R.id.title_right);

			tv_goback.setOnClickListener(mClickListener);
			title_right.setOnClickListener(mClickListener);
			
			localOnCreate(savedInstanceState);
		}

		return mContentView;
	}

	/**
	 * Searches the whole shell, title bar included; this only works after onCreateView, since
	 * mContentView is null before then.
	 */
	protected View findViewById(int id) {
		return mContentView.findViewById(id);
	}

	/**
	 * Adds to the content area rather than replacing it, so each call stacks another child; it
	 * needs the shell to exist, as it does inside localOnCreate.
	 */
	public void setContentView(int layoutResID) {

		View view = LayoutInflater.from(getActivity()).inflate(
				layoutResID, mGroupContent, false);

		mGroupContent.addView(view);
	}

	public void setLeft(){
		tv_goback.setVisibility(View.VISIBLE);
	}
	
	public void setLeftBg(int resid) {
		tv_goback.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
		tv_goback.setVisibility(View.VISIBLE);
		tv_goback.setText("");
	}
	public void setLeftBg(int resid,String str) {
		tv_goback.setCompoundDrawablesWithIntrinsicBounds(resid, 0, 0, 0);
		tv_goback.setVisibility(View.VISIBLE);
		tv_goback.setText(str);
	}
	public void setLeftStr(String string) {
		tv_goback.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		tv_goback.setVisibility(View.VISIBLE);
		tv_goback.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		// 10dp is converted to pixels for the screen density to keep a left inset after the
		// background is cleared.
		tv_goback.setPadding(AppUtils.dp2px(getActivity(),10), 0, 0, 0);
		tv_goback.setText(string);
	}
	public void setRight(int resid) {
		title_right.setVisibility(View.VISIBLE);
		title_right.setBackgroundResource(resid);
        title_right.setText("");
	}
	
	public void setTip(){
	// The tip is only ever hidden here, when the user is not logged in; for a logged-in user its
	// visibility is left as it is.
	if(!AppUtils.isLogin(getActivity())){
		tv_tip.setVisibility(View.GONE);
		}
	}

	public void setRight(String content) {
		title_right.setVisibility(View.VISIBLE);
		title_right.setText(content);
		title_right.setBackgroundColor(Color.parseColor("#00000000"));
	}
	
	public void hideRight(){
		title_right.setVisibility(View.GONE);
	}
	
	public void showRight(){
		title_right.setVisibility(View.VISIBLE);
	}
	
	public void showLeft(){
		tv_goback.setVisibility(View.VISIBLE);
	}
	
	public void hideLeft(){
		tv_goback.setVisibility(View.GONE);
	}

	public void setTitle(CharSequence title) {
		if(mTitleBar != null){
			mTitleBar.setVisibility(View.VISIBLE);
		}
		// An empty or null title shows the default name but does not switch tv_title back on, so
		// after setTitleBg the image stays in place.
		if(!TextUtils.isEmpty(title)){
			tv_title.setVisibility(View.VISIBLE);
			iv_home.setVisibility(View.GONE);
			tv_title.setText(title);
		}else{
			tv_title.setText("I社保");
		}
	}

	public void setTitle(int titleId) {
		setTitle(getString(titleId));
	}
	
	public void setTitleBg(int titleId){
		mTitleBar.setVisibility(View.VISIBLE);
		tv_title.setVisibility(View.GONE);
		iv_home.setVisibility(View.VISIBLE);
		iv_home.setBackgroundResource(titleId);
	}

	protected TextView getTitleView() {

		return tv_title;
	}

	public TextView getLeftButton() {
		return tv_goback;
	}

	public TextView getRightButton() {
		return title_right;
	}

	protected boolean onLeftClick(View view) {
		return false;
	}

	protected void onRightClick() {
		if (AppUtils.isLogin(getActivity())) {
			Intent intent = new Intent(getActivity(),
					MessageCenterActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(),
					LoginActivity.class);
			// The login screen is started with request code 0, so its result arrives in
			// onActivityResult under that code.
			startActivityForResult(intent, 0);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Detaching lets the same cached view be attached to a new container next time; a view can
		// have only one parent, so adding it again while still attached would throw.
		if (mContentView.getParent() != null) {
			((ViewGroup) mContentView.getParent()).removeView(mContentView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Called once, from the first onCreateView, after the shell views have been found; subclasses
	 * build their content here.
	 */
	protected abstract void localOnCreate(Bundle savedInstanceState);
}

/*
 * Shows the social-security news page in a WebView and turns page events into updates to the
 * title, progress bar, back button and error overlay. A custom WebView client and Chrome client
 * forward their events into this fragment's callback methods. onResume chooses between a reload
 * and the first load. Back navigation through the web history is handled both by the title bar's
 * left button and by the back key.
 */
package com.zalrevan.ishebao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.h5.CustomWebChromeClient;
import com.zalrevan.ishebao.h5.CustomWebViewClient;
import com.zalrevan.ishebao.interface_.WebChromeClientCallBack;
import com.zalrevan.ishebao.interface_.WebViewClientCallBack;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.util.BaseUrl;
import com.zalrevan.ishebao.util.CommonLog;

public class SheBaoZiXunFragment extends BaseFragment implements
		WebViewClientCallBack, WebChromeClientCallBack, View.OnClickListener,
		View.OnKeyListener {

	private WebView mWebView;

	private ProgressBar pb;// 进度条
	private RelativeLayout rl_webview_error;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webview);
		setTitle("社保资讯");
		// The views must be bound before initData, which registers listeners on them.
		mWebView = (WebView) findViewById(R.id.webview_activity);
		rl_webview_error = (RelativeLayout) findViewById(R.id.rl_webview_error);
		pb = (ProgressBar) findViewById(R.id.pb);
		initData();
	}

	public void initData() {
		rl_webview_error.setOnClickListener(this);
		// Both clients call back into this fragment, so page events land in the override methods
		// below.
		CustomWebViewClient webViewClient = new CustomWebViewClient();
		webViewClient.setWebViewClientCallBack(this);
		mWebView.setWebViewClient(webViewClient);
		
		CustomWebChromeClient chromeClient = new CustomWebChromeClient();
		chromeClient.setWebChromeClientCallBack(this);
		mWebView.setWebChromeClient(chromeClient);
		mWebView.setOnKeyListener(this);
		WebSettings webSettings = mWebView.getSettings();
		// Turns JavaScript on, lays pages out to a wide viewport zoomed out to fit, and bypasses
		// the cache so each load goes to the network.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

	}

	@Override
	public void onResume() {
		super.onResume();
		setTip();
		// With the error overlay showing, the current page is retried. With history, the page the
		// user is on is reloaded; otherwise the news start page loads. Example: the first resume
		// has no history, so WEB_SBZX is loaded.
		if (rl_webview_error.getVisibility() == View.VISIBLE) {
			if (mWebView != null) {
				mWebView.reload();
			}
		} else {
			if (mWebView != null) {
				if (mWebView.canGoBack()) {
					mWebView.reload();
				} else {
					mWebView.loadUrl(BaseUrl.WEB_SBZX);
				}
			}
		}
		mWebView.requestFocusFromTouch();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mWebView != null) {
		}
	}

	@Override
	public boolean onLeftClick(View v) {
		// Returns true to mark the tap handled after stepping back in history, and false when
		// there is nothing to go back to.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return false;
	}

	@Override
	public void onPageStarted(WebView webView, String url, Bitmap favicon) {
		if (pb != null) {
			pb.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onReceivedError(WebView webView, int errorCode,
			String description, String failingUrl) {
		if (mWebView != null) {
			// The overlay stays up until a later page reports a usable title in onReceivedTitle,
			// and tapping it reloads.
			rl_webview_error.setVisibility(View.VISIBLE);
			AppUtils.showToast(getActivity(), R.string.net_error);
		}
	}

	@Override
	public void onPageFinished(WebView webView, String url) {
		CommonLog.d("Volley", webView.getTitle() + "==" + url);
		// Only a non-empty title that is not the page-not-found text and contains no dot replaces
		// the screen title. A bare host such as example.com is skipped.
		if (!TextUtils.isEmpty(webView.getTitle())
				&& !webView.getTitle().equals("找不到网页")
				&& !webView.getTitle().contains(".")) {
			setTitle(webView.getTitle());
		}
		// 如果WebView有上一页，则显示返回按钮；否则，不显示
		if (mWebView.canGoBack()) {
			showLeft();
		} else {
			hideLeft();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// 如果是APK文件则下载
		boolean result = true;
		// Returning true stops the WebView from loading the URL. .apk links and the mailto, geo
		// and tel schemes go to other apps through ACTION_VIEW; anything else returns false and
		// loads in place. If no app handles the intent, startActivity throws
		// ActivityNotFoundException.
		if (url.endsWith(".apk")) {
			Uri uri = Uri.parse(url);
			Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(viewIntent);
		} else if (url.startsWith("mailto:") || url.startsWith("geo:")
				|| url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public void onReceivedTitle(WebView webView, String title) {
		// Uses the same title filter as onPageFinished, and a usable title also clears the error
		// overlay.
		if (!webView.getTitle().equals("找不到网页")
				&& !webView.getTitle().contains(".")
				&& !TextUtils.isEmpty(webView.getTitle())) {
			setTitle(webView.getTitle());
			if (rl_webview_error.getVisibility() == View.VISIBLE) {
				rl_webview_error.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (pb != null) {
			pb.setProgress(newProgress);
			// At 100 the bar is hidden, and onPageStarted shows it again for the next load.
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg) {
	
	}

	@Override
	public void openFileChooserCallBackt(ValueCallback<Uri[]> uploadMsg) {
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_webview_error:
			if (mWebView != null) {
				mWebView.reload();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// With web history, the back key steps back and is consumed; otherwise it passes on.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return false;
	}
}

/*
 * Declares callbacks that mirror WebChromeClient events: load progress, page title, and file picks
 * through either a single-Uri or a Uri-array callback.
 */
package com.zalrevan.ishebao.interface_;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public interface WebChromeClientCallBack {
	public void onProgressChanged(WebView view, int newProgress);
	public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg);
	/**
	 * Uri[] is the callback type WebChromeClient.onShowFileChooser supplies; WebView expects it
	 * answered once through onReceiveValue, with null when the pick is cancelled.
	 */
	public void openFileChooserCallBackt(ValueCallback<Uri[]> uploadMsg);
	public void onReceivedTitle(WebView view, String title); 
}

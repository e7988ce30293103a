/*
 * Declares callbacks that mirror WebViewClient events: URL override decisions, page start and
 * finish, and load errors given as a code, a description and the failing URL.
 */
package com.zalrevan.ishebao.interface_;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebViewClientCallBack {
	/**
	 * As in WebViewClient, returning true stops the WebView from loading url itself, and false
	 * lets it load.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) ;
	public void onPageStarted(WebView view, String url, Bitmap favicon);
	public void onPageFinished(WebView view, String url);
	public void onReceivedError(WebView view, int errorCode, String description,String failingUrl);
}

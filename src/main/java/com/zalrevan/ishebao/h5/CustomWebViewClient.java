/*
 * Passes each WebViewClient event to a WebViewClientCallBack. The page events call super first and
 * then the callback. shouldOverrideUrlLoading does not call super; it returns whatever the
 * callback decides.
 */
package com.zalrevan.ishebao.h5;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalrevan.ishebao.interface_.WebViewClientCallBack;

/**
 * 把 WebViewClient 的回调交给页面（WebViewClientCallBack）处理
 */
public class CustomWebViewClient extends WebViewClient {

    /** 为 true 时，网页的返回直接关闭页面而不是后退一页 */
    public static boolean finishOnBack = false;

    /**
     * Must be set before the WebView loads anything, because every handler below uses it without a
     * null check.
     */
    private WebViewClientCallBack mCallBack;

    public void setWebViewClientCallBack(WebViewClientCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // If the callback returns true, the WebView does not load the URL itself.
        return mCallBack.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mCallBack.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mCallBack.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        // This is the older onReceivedError that takes an error code, description and URL, not a
        // request object.
        super.onReceivedError(view, errorCode, description, failingUrl);
        mCallBack.onReceivedError(view, errorCode, description, failingUrl);
    }
}

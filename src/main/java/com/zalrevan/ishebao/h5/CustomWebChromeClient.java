/*
 * Passes web-page events to a WebChromeClientCallBack. Progress and title changes call super
 * first, then the callback. File-chooser requests from the old entry point and from the new one
 * each go to their own callback method. setWebChromeClientCallBack must be called before a page
 * loads, because every handler uses mCallBack without a null check.
 */
package com.zalrevan.ishebao.h5;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zalrevan.ishebao.interface_.WebChromeClientCallBack;

/**
 * 把 WebChromeClient 的进度、标题和选文件回调交给页面（WebChromeClientCallBack）处理
 */
public class CustomWebChromeClient extends WebChromeClient {

    private WebChromeClientCallBack mCallBack;

    public void setWebChromeClientCallBack(WebChromeClientCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        mCallBack.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        mCallBack.onReceivedTitle(view, title);
    }

    /** Android 4.1 到 4.4 的网页选文件（系统按名字调用） */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // This method overrides nothing, so its name and parameters must stay exactly as they are
        // for the system to find and call it.
        mCallBack.openFileChooserCallBack(uploadMsg);
    }

    /** Android 5.0 起的网页选文件 */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        mCallBack.openFileChooserCallBackt(filePathCallback);
        // Returning true means the page waits until the app passes a result, or null, to
        // filePathCallback.
        return true;
    }
}

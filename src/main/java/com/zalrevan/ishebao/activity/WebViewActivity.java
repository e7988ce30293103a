/*
 * Shows a web page in a WebView, taking its URL and title from Intent extras, and routes the
 * page's events back to this activity through the callback interfaces set on CustomWebViewClient
 * and CustomWebChromeClient. Page loading drives the progress bar, the error layer and the toolbar
 * title, and shouldOverrideUrlLoading sends some links to outside apps. Back navigation from the
 * toolbar and from the back key walks the web history unless CustomWebViewClient.finishOnBack is
 * set. With the isToMain extra it opens MainTextActivity on the way out. Page script can call
 * funFromApp on the "obj" bridge to start an HTTP check whose reply reaches onSuccess, and
 * file-chooser requests keep a pending ValueCallback that onActivityResult answers and then
 * clears.
 */
package com.zalrevan.ishebao.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.SurvivalCertifiction.SurvivalCertificationActivity;
import com.zalrevan.ishebao.h5.CustomWebChromeClient;
import com.zalrevan.ishebao.h5.CustomWebViewClient;
import com.zalrevan.ishebao.h5.ImageUtil;
import com.zalrevan.ishebao.interface_.WebChromeClientCallBack;
import com.zalrevan.ishebao.interface_.WebViewClientCallBack;
import com.zalrevan.ishebao.modal.BaseEntity;
import com.zalrevan.ishebao.modal.Down_ISSRZBody;
import com.zalrevan.ishebao.modal.Up_LoginBody;
import com.zalrevan.ishebao.rxjava_retrofit.net.HttpTask;
import com.zalrevan.ishebao.rxjava_retrofit.net.ICallBackListener;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.util.CommonLog;
import com.zalrevan.ishebao.util.Constants;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity implements WebViewClientCallBack,
        WebChromeClientCallBack, View.OnClickListener,ICallBackListener {

    public final static int FILECHOOSER_RESULTCODE = 1;
    public final static int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    /**
     * Request codes for the gallery and camera intents launched from showOptions.
     */
    private final static int REQUEST_CODE_PICK_IMAGE = 0;
    private final static int REQUEST_CODE_IMAGE_CAPTURE = 1;
    /**
     * Pending upload callbacks: one for the single-Uri chooser and one for the Uri-array chooser.
     * Each is stored just before its picker starts and set to null once onActivityResult has
     * passed it a value.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Holds the last intent built in showOptions.
     */
    private Intent mSourceIntent;

    private String title;
    private ProgressBar pb;
    private String mUrl;
    private WebView mWebView;
    private RelativeLayout rl_webview_error;
    /**
     * Read from the "isToMain" extra, default false. When true, leaving without web history opens
     * MainTextActivity.
     */
    private boolean isToMain;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
            // initView must run first, because initData uses mWebView and the listeners that
            // initView looks up.
            initView();
            initData();

    }

    private void initData() {
        // If the extra is missing mUrl stays null, and that null still reaches loadUrl at the end
        // of this method.
        mUrl = getIntent().getStringExtra(Constants.WEBURL);
        isToMain = getIntent().getBooleanExtra("isToMain", false);

        // 设置不用系统浏览器打开,直接显示在当前Webview
        // 逻辑控制
        CustomWebViewClient webViewClient = new CustomWebViewClient();
        // 设置回调
        webViewClient.setWebViewClientCallBack(this);
        // Registers this activity as the callback target, so page events reach onPageStarted,
        // onReceivedError, onPageFinished and shouldOverrideUrlLoading below.
        mWebView.setWebViewClient(webViewClient);

        CustomWebChromeClient chromeClient = new CustomWebChromeClient();
        // Progress, title and file-chooser events come back through onProgressChanged,
        // onReceivedTitle and the openFileChooser callbacks.
        chromeClient.setWebChromeClientCallBack(this);
        mWebView.setWebChromeClient(chromeClient);

        WebSettings webSettings = mWebView.getSettings();
        // GBK is only used as the fallback charset for pages that declare none.
        webSettings.setDefaultTextEncodingName("gbk");

        webSettings.setDomStorageEnabled(true);
        // 开启 JavaScript 支持
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);

        // 设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes JavaScriptObject to page script as window.obj, so a page calls
        // obj.funFromApp(jsonText). It is added before loadUrl so that the first page already sees
        // it.
        mWebView.addJavascriptInterface(new JavaScriptObject(), "obj");
        // Creates the image directory before any picker or camera flow needs it.
        fixDirPath();
        webSettings.setAllowFileAccess(true);
        // Loads the page last, after every setting and callback is in place.
        mWebView.loadUrl(mUrl);
    }

    private void initView() {
        // This title stays until a page title passes the filter in onPageFinished or
        // onReceivedTitle.
        title = getIntent().getStringExtra(Constants.TITLE);
        setTitle(title);
        setLeft();
        setRightStr("关闭");
        mWebView = (WebView) findViewById(R.id.webview_activity);
        pb = (ProgressBar) findViewById(R.id.pb);
        rl_webview_error = (RelativeLayout) findViewById(R.id.rl_webview_error);
        // Tapping the error layer reloads the page, as handled in onClick.
        rl_webview_error.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the last load left the error layer showing, the page is reloaded when the user
        // returns to this screen.
        if (rl_webview_error.getVisibility() == View.VISIBLE) {
            if (mWebView != null) {
                mWebView.reload();
            }
        }
    }


    @Override
    public void onRightClick(View v) {
        super.onRightClick(v);
        if (isToMain) {
            // 切换到主界面
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainTextActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public boolean onLeftClick(View view) {
        // With web history, this press is consumed: it either closes the screen (when finishOnBack
        // is set) or steps back one page.
        if (mWebView != null && mWebView.canGoBack()) {
            if (CustomWebViewClient.finishOnBack) {
                // 销毁 Activity
                finish();
            } else {
                mWebView.goBack();
            }
            return true;
        }

        // Without history and with isToMain, it opens the main screen and finishes, then still
        // lets the base class handle the press.
        if (isToMain) {
            // 切换到主界面
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainTextActivity.class);
            startActivity(intent);
            finish();
        }

        return super.onLeftClick(view);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (pb != null) {
            pb.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {

        // The error layer stays visible until onReceivedTitle gets an acceptable title and hides
        // it.
        if (mWebView != null) {
            rl_webview_error.setVisibility(View.VISIBLE);
            AppUtils.showToast(this, R.string.net_error);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        if (!TextUtils.isEmpty(view.getTitle()) && !view.getTitle().equals("找不到网页")
                && !view.getTitle().contains(".")) {
            setTitle(view.getTitle());
        }
        // 网页加载完成
        CommonLog.d("Volley", view.getTitle() + "==" + url);

    }

    // 逻辑控制
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView loading the URL itself. ".apk" links and mailto:, geo:
        // and tel: links go to an outside app through ACTION_VIEW; for example, "tel:123" opens a
        // dialer and returns true. Any other URL returns false and loads in place.
        boolean result = true;
        // 地址控制
        // 各种 scheme(mailto 、geo)的识别，直接拦截跳转外部应用
        if (url.endsWith(".apk")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else if (url.startsWith(WebView.SCHEME_MAILTO)
                || url.startsWith("geo:")
                || url.startsWith(WebView.SCHEME_TEL)) {

            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            startActivity(intent);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

        // 查看网页 Title 值
        if (!view.getTitle().equals("找不到网页")
                && !view.getTitle().contains(".")
                && !TextUtils.isEmpty(view.getTitle())) {
            setTitle(view.getTitle());
            // A valid title means a page loaded, so a leftover error layer is hidden here.
            if (rl_webview_error.getVisibility() == View.VISIBLE) {
                rl_webview_error.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        if (pb != null) {
            pb.setProgress(newProgress);
            // At 100 percent the bar hides; onPageStarted shows it again for the next load.
            if (newProgress == 100) {
                pb.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same rules as onLeftClick.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            if (CustomWebViewClient.finishOnBack) {
                // 销毁 Activity
                finish();
            } else {
                mWebView.goBack();
            }
            return true;
        }

        // Without history, isToMain opens the main screen; the key is still passed on to the base
        // class afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && isToMain) {
            // 切换到主界面
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), MainTextActivity.class);
            startActivity(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is destroyed after the base class has torn the activity down.
            mWebView.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_webview_error:
                if (mWebView != null) {
                    mWebView.reload();
                }
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public class JavaScriptObject {
        @JavascriptInterface
        public void funFromApp(String arg) {
            // The argument is expected to be JSON text such as
            // {"android":{"activity":"BannerActImmeBuyDrug"}}. Text that doesn't parse throws
            // JSONException, which is only printed.
            if (!TextUtils.isEmpty("" + arg)) {
                StringBuilder sb = new StringBuilder();
                sb.append("" + arg);
                JSONObject jsonObj = null;
                JSONObject jsonObj_activity = null;
                try {
                    jsonObj = new JSONObject(sb.toString());
                    if (!jsonObj.isNull("android")) {
                        jsonObj_activity = jsonObj.getJSONObject("android");
                        String app_activity = jsonObj_activity.isNull("activity") ? ""
                                : jsonObj_activity.getString("activity");
                        // Only this activity value acts. It sends the saved user card ID, and the
                        // reply comes back to onSuccess under API_V1__IS_SHENFEN_RENZHENG.
                        if ("BannerActImmeBuyDrug".equals(app_activity)) {
                            Up_LoginBody up_loginBody = new Up_LoginBody();
                            up_loginBody.setIdcard(AppUtils.getUserCardID(WebViewActivity.this));
                            HttpTask.API_V1__IS_SHENFEN_RENZHENG
                                    .newRequest(up_loginBody, WebViewActivity.this,
                                            WebViewActivity.this).onStart();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }
    @Override
    public void onSuccess(HttpTask method, BaseEntity down_root) {
        switch (method) {
            case API_V1__IS_SHENFEN_RENZHENG:
                if (null != down_root) {
                    Down_ISSRZBody body = (Down_ISSRZBody) down_root.body;
                    if(null != body) {
                        // A value of 1 opens SurvivalCertificationActivity with ENTER_SHUALIAN set
                        // to 4, and 0 shows a toast. Any other value, or a null entity or body,
                        // does nothing.
                        int isLiveac = body.getIsliveac();
                        if(isLiveac == 1){
                            // 判断为未认证
                            Intent intent = new Intent(this, SurvivalCertificationActivity.class);
                            intent.putExtra(Constants.ENTER_SHUALIAN, 4);
                            startActivity(intent);
                        }else if(isLiveac == 0){
                            AppUtils.showToast(this, "已通过生存认证不可重复认证");
                        }
                    }
                }
                break;
        }
    }
    @Override
    public boolean onError(HttpTask method, int errorcode, String errorMessage) {
        // Failures of the check are not handled on this screen.
        return false;
    }

    @Override
    public void onCancel(HttpTask method) {

    }

    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg) {
        openFileChooserImpl(uploadMsg    );
    }

    @Override
    public void openFileChooserCallBackt(ValueCallback<Uri[]> uploadMsg) {
        openFileChooserImplForAndroid5(uploadMsg);
    }

    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        // The callback is stored before the picker starts so that onActivityResult can answer it
        // under FILECHOOSER_RESULTCODE.
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
    }

    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        // Same flow for the Uri-array callback, answered under
        // FILECHOOSER_RESULTCODE_FOR_ANDROID_5.
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        // Wraps the GET_CONTENT intent in an explicit chooser titled "Image Chooser".
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    public void showOptions() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(WebViewActivity.this);
        alertDialog.setTitle(R.string.options);
        alertDialog.setItems(R.array.options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 opens the picture picker and any other item opens the camera, each with
                // its own request code.
                if (which == 0) {
                    mSourceIntent = ImageUtil.choosePicture();
                    startActivityForResult(mSourceIntent, REQUEST_CODE_PICK_IMAGE);
                } else {
                    mSourceIntent = ImageUtil.takeBigPicture();
                    startActivityForResult(mSourceIntent, REQUEST_CODE_IMAGE_CAPTURE);
                }
            }
        });
        alertDialog.show();
    }

    // 确保图片目录存在
    private void fixDirPath() {
        String path = ImageUtil.getDirPath();
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates missing parent directories; its result is not checked.
            file.mkdirs();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) return;
            // A cancelled pick or missing data sends null, which tells the page that nothing was
            // chosen. The callback is then cleared so it is never answered twice.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5) return;
            Uri result = (data == null || resultCode != RESULT_OK) ? null : data.getData();
            // This callback gets a one-element array on success and an empty array otherwise. For
            // example, backing out of the picker gives RESULT_CANCELED, then a null result, then
            // new Uri[]{}.
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }

            mUploadMessageForAndroid5 = null;
        }

    }


}

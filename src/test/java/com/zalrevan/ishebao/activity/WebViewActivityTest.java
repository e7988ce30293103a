/*
 * Checks WebViewActivity and the news tab's web view. Robolectric's WebView loads nothing, so
 * load() plays the engine's part. It fetches the last loaded URL over HTTP from the test backend,
 * records it in history, and fires the page-started, progress, title and page-finished callbacks
 * into the screen's own clients. If the fetch fails, it fires a connect error instead. The tests
 * then check title handling, the error overlay and retry, back and close buttons, the JavaScript
 * bridge's certification request and loading dialog, and both forms of file chooser. Tests that
 * stop the server start it again in a finally block, so later tests still reach it.
 */
package com.zalrevan.ishebao.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TabWidget;

import backend.BackendServer;

import com.zalrevan.ishebao.R;
import com.zalrevan.ishebao.SurvivalCertifiction.SurvivalCertificationActivity;
import com.zalrevan.ishebao.h5.CustomWebChromeClient;
import com.zalrevan.ishebao.support.Screens;
import com.zalrevan.ishebao.support.TestBackend;
import com.zalrevan.ishebao.util.AppUtils;
import com.zalrevan.ishebao.util.BaseUrl;
import com.zalrevan.ishebao.util.Constants;
import com.zalrevan.ishebao.view.CustomDialog_Net;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Web pages, in WebViewActivity and in the 社保资讯 tab; the network layer through its request. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        server.backend().reset();
    }

    /** A page as the engine reports it. */
    private static WebView page(Context context, String title) {
        // The title is fixed at construction because the clients read it from the WebView they
        // receive, not from the callback's URL.
        return new WebView(context) {
            @Override
            public String getTitle() {
                return title;
            }
        };
    }

    /**
     * Plays the web engine (Robolectric's loads nothing): fetches the address last loaded from the
     * stand-in and reports to the screen's clients as a device does; if unreachable, the error page.
     */
    static void load(WebView view) {
        String url = shadowOf(view).getLastLoadedUrl();
        WebViewClient client = shadowOf(view).getWebViewClient();
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        // The callbacks follow a device's order: started, then fetched, then progress to 100,
        // title, finished, and finally idling the main looper so posted UI work runs before the
        // test asserts.
        client.onPageStarted(view, url, null);
        String title;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Status codes of 400 and above are read from the error stream, so an error page still
            // supplies its title instead of throwing.
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream()
                    : connection.getErrorStream()) {
                Matcher found = Pattern.compile("<title>(.*?)</title>").matcher(new String(in.readAllBytes(), UTF_8));
                // The first non-greedy <title> match gives the title. A page without one reports
                // its URL, which the screen is expected to ignore.
                title = found.find() ? found.group(1) : url;
            }
            WebBackForwardList history = view.copyBackForwardList();
            // A URL goes into history only when it differs from the current entry, so reloads
            // don't add entries and goBack still has one page behind a followed link.
            if (history.getSize() == 0 || !url.equals(history.getCurrentItem().getUrl())) {
                shadowOf(view).pushEntryToHistory(url);
            }
        } catch (IOException e) {
            client.onReceivedError(view, WebViewClient.ERROR_CONNECT, e.toString(), url);
            // Browsers commonly title their error page 找不到网页, and titleRules shows the screen
            // keeps its own title for it.
            title = "找不到网页";
        }
        chrome.onProgressChanged(view, 100);
        chrome.onReceivedTitle(page(view.getContext(), title), title);
        client.onPageFinished(page(view.getContext(), title), url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a link in the page. */
    private static void link(WebView view, String url) {
        // The client must not take the link over, because otherwise the web view would not load it
        // and the check would not match a device.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
        view.loadUrl(url);
        load(view);
    }

    private static String title(View screen) {
        return Screens.text(screen.findViewById(R.id.tv_title_name));
    }

    private static String title(Activity screen) {
        return title(screen.getWindow().getDecorView());
    }

    private WebViewActivity open(String url, String title) {
        return Screens.start(new Intent(context, WebViewActivity.class)
                .putExtra(Constants.WEBURL, url).putExtra(Constants.TITLE, title));
    }

    @Test
    public void pageFromHomeWithItsTitleBackAndClose() {
        server.backend().data().getAsJsonObject("pages").addProperty("/fs_activity/Ydrz.do", "药店入驻申请");
        Screens.launch();
        MainTextActivity main = Screens.follow();
        Screens.tap(Screens.tab(main).getView().findViewById(R.id.linear_yibaogouyao));
        WebViewActivity web = Screens.follow();
        WebView view = (WebView) web.findViewById(R.id.webview_activity);
        assertEquals("药店入驻", title(web));
        // The home entry must load BaseUrl.WEB_YDRZ, and the header shows the entry's own title
        // until the page reports one.
        assertEquals(BaseUrl.WEB_YDRZ, shadowOf(view).getLastLoadedUrl());
        load(view);
        // The backend's "pages" map was given a title for this path above, so the header switches
        // to the page's title after load.
        assertEquals("药店入驻申请", title(web));

        link(view, System.getProperty("ishebao.server") + "/fsisb/sbzx/content.do?action=201&id=33");
        assertEquals("城乡居民医保年度缴费开始", title(web));
        Screens.tap(web.getLeftButton());
        // The left button goes back within the web view rather than closing, because a link was
        // followed and history has two entries.
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        Screens.tap(web.getRightButton());
        assertTrue(web.isFinishing());
    }

    @Test
    public void titleRules() {
        WebViewActivity web = open(BaseUrl.TEXT_GHJL, "挂号记录");
        WebViewClient client = shadowOf((WebView) web.findViewById(R.id.webview_activity)).getWebViewClient();
        // Three reported titles leave the header as the title passed in: the error-page title, a
        // bare host-and-path string, and the empty string.
        for (String ignored : new String[] {"找不到网页", "127.0.0.1/np/register/recordList.html", ""}) {
            client.onPageFinished(page(context, ignored), BaseUrl.TEXT_GHJL);
            assertEquals(ignored, "挂号记录", title(web));
        }
        client.onPageFinished(page(context, "我的挂号记录"), BaseUrl.TEXT_GHJL);
        assertEquals("我的挂号记录", title(web));
    }

    @Test
    public void errorOverlayAndRetry() {
        WebViewActivity web = open(BaseUrl.TEXT_GHJL, "挂号记录");
        WebView view = (WebView) web.findViewById(R.id.webview_activity);
        View error = web.findViewById(R.id.rl_webview_error);
        // With the server stopped the fetch throws IOException, so load() reports ERROR_CONNECT.
        // The finally restarts the server even if load fails.
        server.stop();
        try {
            load(view);
        } finally {
            TestBackend.start();
        }
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(context.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        // The error path keeps the title passed in, because the 找不到网页 title is ignored.
        assertEquals("挂号记录", title(web));

        Screens.tap(error);
        // Tapping the overlay reloads, and a successful load afterwards hides the overlay again.
        assertEquals(1, shadowOf(view).getReloadInvocations());
        load(view);
        assertEquals(View.GONE, error.getVisibility());
    }

    /**
     * The JSON argument funFromApp receives. Its android.activity name selects the request that
     * leads to survival certification.
     */
    private static final String BUY_DRUG = "{\"android\":{\"activity\":\"BannerActImmeBuyDrug\"}}";

    /** The page's JavaScript bridge object. */
    private static WebViewActivity.JavaScriptObject bridge(WebViewActivity web) {
        // The bridge is registered on the web view under the name "obj", which is how page scripts
        // reach it.
        return (WebViewActivity.JavaScriptObject)
                shadowOf((WebView) web.findViewById(R.id.webview_activity)).getJavascriptInterface("obj");
    }

    @Test
    public void javaScriptBridgeAsksForSurvivalCertification() {
        WebViewActivity web = open(BaseUrl.WEB_YDRZ, "药店入驻");
        // not yet certified this year (204 isliveac 1): the certification screen, mode 4
        AppUtils.saveUserCardID(context, "440600195503120011");
        bridge(web).funFromApp(BUY_DRUG);
        Intent certification = Screens.next();
        assertEquals(SurvivalCertificationActivity.class.getName(), certification.getComponent().getClassName());
        assertEquals(4, certification.getIntExtra(Constants.ENTER_SHUALIAN, -1));

        // certified (isliveac 0): told so
        AppUtils.saveUserCardID(context, "440600195208230022");
        bridge(web).funFromApp(BUY_DRUG);
        Screens.until(() -> "已通过生存认证不可重复认证".equals(ShadowToast.getTextOfLatestToast()));
        // When the card is already certified, only a toast appears and no screen is started.
        assertNull(shadowOf(web).getNextStartedActivity());
    }

    /** The network layer through this screen's request: the loading dialog until the reply; failures as toasts. */
    @Test
    public void loadingDialogThenRefusalOrNetworkToast() {
        WebViewActivity web = open(BaseUrl.WEB_YDRZ, "药店入驻");
        AppUtils.saveUserCardID(context, "440600198807150033");
        // the reply reaches the main thread only when it runs: the dialog shows until then
        bridge(web).funFromApp(BUY_DRUG);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The dialog is the network layer's CustomDialog_Net. It shows from the request until its
        // reply runs on the main thread, which Screens.until lets happen.
        assertTrue(loading instanceof CustomDialog_Net);
        assertTrue(loading.isShowing());
        Screens.until(() -> !loading.isShowing());
        assertEquals("非养老待遇享受人员，无需进行生存认证", ShadowToast.getTextOfLatestToast());

        server.stop();
        try {
            bridge(web).funFromApp(BUY_DRUG);
            Screens.until(() -> context.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
            // A network failure also dismisses the dialog, and the failure reaches the user only
            // as the net_error toast.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            TestBackend.start();
        }
    }

    @Test
    public void fileChooserBothForms() {
        WebViewActivity web = open(BaseUrl.TEXT_JZRGL, "就诊人管理");
        WebView view = (WebView) web.findViewById(R.id.webview_activity);
        CustomWebChromeClient chrome = (CustomWebChromeClient) shadowOf(view).getWebChromeClient();
        Uri picture = Uri.parse("content://media/external/images/media/7");
        Object[] chosen = new Object[2];

        // The newer form takes a Uri[] callback and the older openFileChooser takes a single Uri.
        // Each picker result is delivered to the screen through receiveResult on the intent it
        // started.
        chrome.onShowFileChooser(view, (ValueCallback<Uri[]>) uris -> chosen[0] = uris, null);
        shadowOf(web).receiveResult(Screens.next(), Activity.RESULT_OK, new Intent().setData(picture));
        assertArrayEquals(new Uri[] {picture}, (Uri[]) chosen[0]);

        chrome.openFileChooser(uri -> chosen[1] = uri, "image/*", "");
        shadowOf(web).receiveResult(Screens.next(), Activity.RESULT_OK, new Intent().setData(picture));
        assertEquals(picture, chosen[1]);
    }

    @Test
    public void newsTabLoadsFollowsLinksAndGoesBack() {
        MainTextActivity main = Screens.start(new Intent(context, MainTextActivity.class));
        // Tab index 1 is the news tab. Its fragment holds its own web view that loads
        // BaseUrl.WEB_SBZX.
        Screens.tap(((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1));
        View news = Screens.tab(main).getView();
        WebView view = (WebView) news.findViewById(R.id.webview_activity);
        assertEquals(BaseUrl.WEB_SBZX, shadowOf(view).getLastLoadedUrl());
        load(view);
        assertEquals("社保资讯", title(news));
        // The back control stays hidden on the news tab's first page.
        assertEquals(View.GONE, news.findViewById(R.id.tv_goback).getVisibility());

        link(view, System.getProperty("ishebao.server") + "/fsisb/sbzx/content.do?action=201&id=34");
        assertEquals("养老待遇资格认证指南", title(news));
        Screens.tap(news.findViewById(R.id.tv_goback));
        // After following a link, its back control calls goBack on the web view.
        assertEquals(1, shadowOf(view).getGoBackInvocations());
    }
}

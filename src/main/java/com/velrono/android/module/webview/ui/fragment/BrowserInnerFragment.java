/*
 * onCreate copies the arguments into an Intent and runs initData, which rebuilds webViewBean. A
 * subclass then calls initFromRootView to create and load the WebView. App-scheme links never load
 * in the page. Instead they go to IfanliRouteHelper, with this fragment as the starter and
 * mRouteCallback as the callback, and that callback's JS runs on the main thread in whatever
 * WebView webViewBean holds at that moment. onDestroyView cancels pending JS posts and destroys
 * the WebView, after which callbacks are dropped.
 */
package com.velrono.android.module.webview.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.base.router.RouteResponse;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.lib.R;
import com.velrono.android.module.router.IfanliResponseHelper;
import com.velrono.android.module.router.IfanliRouteHelper;
import com.velrono.android.module.webview.model.bean.WebViewBean;
import com.velrono.browsercore.CompactWebView;

/**
 * 网页页面基类：从参数取出链接与网址，在 rootView 的 web_container 中创建并载入 WebView。
 * 网页跳转到本应用的 scheme 链接时交给路由，路由结果中的 JS 回到本 WebView 执行。
 * 子类在 onCreateView 中填充 rootView 后调用 initFromRootView()。
 */
public abstract class BrowserInnerFragment extends BaseFragment {

    private static final String TAG = "BrowserInnerFragment";

    // 参数名与文章链接的查询参数同名
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "shop_title";
    // 打开本页的整条链接
    public static final String KEY_IFANLI = "ifanli";

    /**
     * Replaced on every initData call. It holds the target URL and the live WebView used for back
     * navigation and JS.
     */
    protected WebViewBean webViewBean;

    /**
     * The subclass must set this before initFromRootView, which looks up web_container in it.
     */
    protected View rootView;

    /**
     * Carries JS from off-main-thread callbacks to the main thread; it is cleared in
     * onDestroyView.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    // 路由只弱引用回调，这里强引用，页面在时 JS 才能送达
    private final RouteCallback mRouteCallback = new RouteCallback() {
        @Override
        public void onResponse(RouteResponse response) {
            final String js = IfanliResponseHelper.getJS(response);
            // Responses without JS, including a null response, are ignored.
            if (TextUtils.isEmpty(js)) {
                return;
            }
            // WebView calls must run on the main thread, so responses arriving on other threads
            // are posted there.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                evaluateJavascript(js);
            } else {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        evaluateJavascript(js);
                    }
                });
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 在首次 onResume 之前取数据，子类在这里创建的 Presenter 才能收到生命周期
        Intent intent = new Intent();
        if (getArguments() != null) {
            intent.putExtras(getArguments());
        }
        initData(intent);
    }

    /**
     * 从 Intent 填写 webViewBean
     *
     * @return 是否有要打开的网址
     */
    public boolean initData(Intent intent) {
        webViewBean = new WebViewBean();
        if (intent != null) {
            webViewBean.setTargetUrl(intent.getStringExtra(KEY_URL));
            webViewBean.setFullTitle(intent.getStringExtra(KEY_TITLE));
            webViewBean.setIfanli(intent.getStringExtra(KEY_IFANLI));
        }
        // For example, arguments without url give an empty target and false. initFromRootView then
        // still creates the WebView but loads nothing.
        return !TextUtils.isEmpty(webViewBean.getTargetUrl());
    }

    /**
     * 在 rootView 的 web_container 中创建 WebView 并载入目标网址
     */
    protected void initFromRootView() {
        // Preconditions: rootView contains web_container, initData has run, and the fragment is
        // attached, since getActivity supplies the WebView's context.
        ViewGroup container = rootView.findViewById(R.id.web_container);
        CompactWebView webView = new CompactWebView(getActivity());
        container.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webViewBean.setWebView(webView);

        // Pages need JavaScript, and routed results come back as JS to evaluate.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new InnerWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page URL is passed as the tag so that subclasses can tell which page the
                // title belongs to.
                setActionBarTitle(title, view.getUrl());
            }
        });

        String url = webViewBean.getTargetUrl();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(VelronoApi.resolveUrl(url));
        }
    }

    /**
     * 设置页面标题
     */
    public void setTitle(String title) {
        Activity activity = getActivity();
        // Does nothing when detached or when the title is null.
        if (activity != null && title != null) {
            activity.setTitle(title);
        }
    }

    /**
     * 网页标题变化时调用
     *
     * @param tag 标题所属网页的地址
     */
    protected void setActionBarTitle(String title, String tag) {
        setTitle(title);
    }

    /**
     * 浏览器类型，0 为普通网页
     */
    protected int getBrowserType() {
        // Subclasses override this to report a different kind.
        return 0;
    }

    /**
     * 在 WebView 内后退一页
     *
     * @return 是否已处理
     */
    public boolean goBack() {
        // Null-safe before the view exists and after it is destroyed. BrowserActivity closes the
        // page when this returns false.
        CompactWebView webView = webViewBean == null ? null : webViewBean.getWebView();
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * 网页地址变化（开始载入新页面）时调用
     */
    public void onUrlChanged(String url) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending JS posts are cancelled so that none runs against the destroyed WebView.
        mMainHandler.removeCallbacksAndMessages(null);
        if (webViewBean != null && webViewBean.getWebView() != null) {
            webViewBean.getWebView().destroy();
            // Clearing the reference turns later JS delivery and back calls into no-ops.
            webViewBean.setWebView(null);
        }
    }

    private void evaluateJavascript(String js) {
        CompactWebView webView = webViewBean == null ? null : webViewBean.getWebView();
        if (webView != null) {
            webView.evaluateJavascript(js, null);
        }
    }

    /**
     * @return true 表示不在 WebView 中载入
     */
    private boolean overrideUrlLoading(String url) {
        // The prefix check is case-sensitive. route then re-checks the parsed scheme and looks up
        // the path.
        if (url != null && url.startsWith(VelronoConfig.VELRONO_SCHEME + "://")) {
            boolean handled = IfanliRouteHelper.route(getActivity(), url, this, mRouteCallback);
            VelronoLog.d(TAG, "route " + url + " handled=" + handled);
            // Returns true even when routing fails, so the WebView never tries to load a scheme
            // link itself.
            return true;
        }
        // Any other URL loads normally in the WebView.
        return false;
    }

    private class InnerWebViewClient extends WebViewClient {

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 7.0 起带 WebResourceRequest 的版本默认也转到这里
            return overrideUrlLoading(url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Hook for subclasses, fired as each new page starts loading.
            onUrlChanged(url);
        }
    }
}

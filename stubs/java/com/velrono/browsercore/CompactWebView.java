/*
 * Stand-in for the maker's browser core web view (com.velrono.browsercore.CompactWebView).
 * Wraps one android.webkit.WebView; only the members the app calls.
 */
package com.velrono.browsercore;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

public class CompactWebView extends FrameLayout {

    private final WebView mWebView;

    public CompactWebView(Context context) {
        super(context);
        mWebView = new WebView(context);
        addView(mWebView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public WebSettings getSettings() {
        return mWebView.getSettings();
    }

    public void setWebViewClient(WebViewClient client) {
        mWebView.setWebViewClient(client);
    }

    public void setWebChromeClient(WebChromeClient client) {
        mWebView.setWebChromeClient(client);
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        mWebView.evaluateJavascript(script, resultCallback);
    }

    public CompactWebBackForwardList copyBackForwardList() {
        return new CompactWebBackForwardList(mWebView.copyBackForwardList());
    }

    public void goBackOrForward(int steps) {
        mWebView.goBackOrForward(steps);
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    public void goBack() {
        mWebView.goBack();
    }

    public void destroy() {
        removeView(mWebView);
        mWebView.destroy();
    }
}

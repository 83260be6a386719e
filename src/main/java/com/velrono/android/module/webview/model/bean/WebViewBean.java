/*
 * Mutable state of one web page: the titles and URLs taken from the opening intent, plus the live
 * WebView.
 */
package com.velrono.android.module.webview.model.bean;

import com.velrono.browsercore.CompactWebView;

/**
 * 网页页面的数据：打开它的链接、目标网址、标题和当前的 WebView
 */
public class WebViewBean {

    // 页面标题（链接中的 shop_title）
    private String fullTitle;
    // 要打开的网址（链接中的 url）
    private String targetUrl;
    // 打开本页的整条链接
    private String ifanli;
    /**
     * Set when BrowserInnerFragment creates the WebView and reset to null once it is destroyed, so
     * null means there is no usable view.
     */
    private CompactWebView webView;

    public String getFullTitle() {
        return fullTitle;
    }

    public void setFullTitle(String fullTitle) {
        this.fullTitle = fullTitle;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getIfanli() {
        return ifanli;
    }

    public void setIfanli(String ifanli) {
        this.ifanli = ifanli;
    }

    public CompactWebView getWebView() {
        return webView;
    }

    public void setWebView(CompactWebView webView) {
        this.webView = webView;
    }
}

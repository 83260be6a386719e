/*
 * Switch for a web fragment hosted inside another scrolling container.
 */
package com.velrono.android.module.webview.interfaces;

/**
 * 嵌在 ViewPager 等容器里的网页页面：嵌套时与外层配合滚动
 */
public interface NestedWebViewFragment {

    void setNested(boolean nested);
}

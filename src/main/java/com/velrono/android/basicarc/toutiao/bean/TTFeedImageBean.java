/*
 * Cover image of a feed item. Gson matches url, width and height by field name, and missing sizes
 * stay 0.
 */
package com.velrono.android.basicarc.toutiao.bean;

public class TTFeedImageBean {

    private String url;
    private long width;
    private long height;

    public String getUrl() {
        return url;
    }

    public long getWidth() {
        return width;
    }

    public long getHeight() {
        return height;
    }
}

/*
 * Serializable image description set only through the constructor; url is the only field with a
 * getter, and it is the only one LayoutDataBean.convertToPb reads.
 */
package com.velrono.android.basicarc.model.bean.dljsonbeans;

import java.io.Serializable;

/**
 * 槽位图片：{"url": str, "width": int, "height": int}
 */
public class ImageInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private int width;
    private int height;

    public ImageInfoBean(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }
}

/*
 * One slot's content, made of name, text, rich text and an optional image. convertToPb flattens it
 * into a LayoutData and copies the three strings unchanged.
 */
package com.velrono.android.basicarc.model.bean.dljsonbeans;

import com.velrono.protobuf.template.vo.LayoutData;

import java.io.Serializable;

/**
 * 一个槽位的数据：{"name": str, "text": str, "richTextInfo": str, "imageInfo": {"url", "width", "height"}}
 */
public class LayoutDataBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String text;
    private String richTextInfo;
    private ImageInfoBean imageInfo;

    public void setName(String name) {
        this.name = name;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setRichTextInfo(String richTextInfo) {
        this.richTextInfo = richTextInfo;
    }

    public void setImageInfo(ImageInfoBean imageInfo) {
        this.imageInfo = imageInfo;
    }

    public LayoutData convertToPb() {
        // Without an image the url argument is null. Only the url is carried over in either
        // branch, so width and height from ImageInfoBean are lost in the conversion.
        if (imageInfo == null) {
            return new LayoutData(name, text, richTextInfo, null);
        }
        return new LayoutData(name, text, richTextInfo, imageInfo.getUrl());
    }
}

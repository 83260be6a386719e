/*
 * Stand-in for the maker's dynamic-layout protobuf value object (template.vo.LayoutData): a plain
 * Serializable value class holding what the DL views read.
 */
package com.velrono.protobuf.template.vo;

import java.io.Serializable;

/**
 * 一个槽位的数据：按名字对应模板槽位，文字、富文本（按纯文字显示）、图片地址
 */
public class LayoutData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String text;
    private final String richText;
    private final String imageUrl;

    public LayoutData(String name, String text, String richText, String imageUrl) {
        this.name = name;
        this.text = text;
        this.richText = richText;
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getRichText() {
        return richText;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}

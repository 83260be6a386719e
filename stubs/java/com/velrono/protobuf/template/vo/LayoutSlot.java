/*
 * Stand-in for the maker's dynamic-layout protobuf value object (a slot of template.vo.LayoutTemplate):
 * a plain Serializable value class holding what the DL views read.
 */
package com.velrono.protobuf.template.vo;

import java.io.Serializable;

/**
 * 模板里的一个槽位：名字、类型（text / image / container）、尺寸与文字样式
 */
public class LayoutSlot implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE = "image";

    private final String name;
    private final String type;
    /** dp，0 = 撑满父布局 */
    private final int width;
    /** dp，0 = 包裹内容 */
    private final int height;
    /** sp，0 = 默认 */
    private final int textSize;
    /** #RRGGBB，可为空 */
    private final String textColor;
    /** 0 = 不限 */
    private final int maxLines;

    public LayoutSlot(String name, String type, int width, int height, int textSize, String textColor, int maxLines) {
        this.name = name;
        this.type = type;
        this.width = width;
        this.height = height;
        this.textSize = textSize;
        this.textColor = textColor;
        this.maxLines = maxLines;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getTextColor() {
        return textColor;
    }

    public int getMaxLines() {
        return maxLines;
    }
}

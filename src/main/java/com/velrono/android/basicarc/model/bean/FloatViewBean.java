/*
 * Read-only Serializable bean pairing a text, an image string and a SuperfanActionBean; with no
 * setters here, any field not supplied stays null.
 */
package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * 悬浮入口：文字、图片与点击动作
 */
public class FloatViewBean implements Serializable {

    private String text;
    private String img;
    private SuperfanActionBean action;

    public String getText() {
        return text;
    }

    public String getImg() {
        return img;
    }

    public SuperfanActionBean getAction() {
        return action;
    }
}

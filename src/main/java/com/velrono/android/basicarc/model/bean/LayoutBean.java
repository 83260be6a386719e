/*
 * Read-only Serializable name plus int hide flag; an absent flag stays 0, which is not the hidden
 * value 1.
 */
package com.velrono.android.basicarc.model.bean;

import java.io.Serializable;

/**
 * 页面区块：名称与是否隐藏（1 为隐藏）
 */
public class LayoutBean implements Serializable {

    private String name;
    private int hide;

    public String getName() {
        return name;
    }

    public int getHide() {
        return hide;
    }
}

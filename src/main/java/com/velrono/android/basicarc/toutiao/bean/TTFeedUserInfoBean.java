/*
 * Gson target holding the author's avatar URL, read from the avatar_url key.
 */
package com.velrono.android.basicarc.toutiao.bean;

public class TTFeedUserInfoBean {

    private String avatar_url;

    public String getAvatar_url() {
        return avatar_url;
    }
}

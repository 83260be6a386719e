/*
 * Identifies one page instance by its own uuid, while setLastUuid lets the caller chain it to the
 * uuid of the page before it.
 */
package com.velrono.android.basicarc.model.bean;

import java.util.UUID;

/**
 * 页面属性：本页 uuid、上一页 uuid 与页面名
 */
public class PageProperty {

    /**
     * A random UUID is drawn once at construction and is final, so it can never be reassigned.
     */
    private final String uuid = UUID.randomUUID().toString();
    private String lastUuid;
    private String pageName;

    public String getUuid() {
        return uuid;
    }

    public String getLastUuid() {
        return lastUuid;
    }

    public void setLastUuid(String lastUuid) {
        this.lastUuid = lastUuid;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}

/*
 * Serializable event/action string pair held in a LayoutActionBean's list;
 * LayoutActionBean.convertToPb copies both strings unchanged into a LayoutEventBFVO.
 */
package com.velrono.android.basicarc.model.bean.dljsonbeans;

import java.io.Serializable;

/**
 * 动作里的一个事件：{"event": "click", "action": "<链接或标记>"}
 */
public class EventItemBean implements Serializable {

    /**
     * An explicit version keeps Java from deriving one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private String event;
    private String action;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}

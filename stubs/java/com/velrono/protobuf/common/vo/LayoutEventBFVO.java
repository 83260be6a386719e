/*
 * Stand-in for the maker's dynamic-layout protobuf value object (an event of common.vo.LayoutActionBFVO):
 * a plain Serializable value class holding what the DL views read.
 */
package com.velrono.protobuf.common.vo;

import java.io.Serializable;

/**
 * 一个事件：事件名（如 "click"）和要打开的链接或标记
 */
public class LayoutEventBFVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String event;
    private final String action;

    public LayoutEventBFVO(String event, String action) {
        this.event = event;
        this.action = action;
    }

    public String getEvent() {
        return event;
    }

    public String getAction() {
        return action;
    }
}

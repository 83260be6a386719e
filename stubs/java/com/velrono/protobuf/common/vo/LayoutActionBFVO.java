/*
 * Stand-in for the maker's dynamic-layout protobuf value object (common.vo.LayoutActionBFVO): a plain
 * Serializable value class holding what the DL views read.
 */
package com.velrono.protobuf.common.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 动作：名字（"root" = 整个条目，或槽位名）和它的事件列表
 */
public class LayoutActionBFVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final ArrayList<LayoutEventBFVO> events;

    public LayoutActionBFVO(String name, List<LayoutEventBFVO> events) {
        this.name = name;
        this.events = events == null ? new ArrayList<LayoutEventBFVO>() : new ArrayList<>(events);
    }

    public String getName() {
        return name;
    }

    public List<LayoutEventBFVO> getEvents() {
        return Collections.unmodifiableList(events);
    }
}

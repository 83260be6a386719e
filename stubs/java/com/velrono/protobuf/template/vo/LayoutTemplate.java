/*
 * Stand-in for the maker's dynamic-layout protobuf value object (template.vo.LayoutTemplate): a plain
 * Serializable value class holding what the DL views read.
 */
package com.velrono.protobuf.template.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 动态布局模板：id 和按顺序排列的命名槽位（纵向排布）
 */
public class LayoutTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int id;
    private final ArrayList<LayoutSlot> slots;

    public LayoutTemplate(int id, List<LayoutSlot> slots) {
        this.id = id;
        this.slots = slots == null ? new ArrayList<LayoutSlot>() : new ArrayList<>(slots);
    }

    public int getId() {
        return id;
    }

    public List<LayoutSlot> getSlots() {
        return Collections.unmodifiableList(slots);
    }
}

/*
 * Holds a named action and its list of EventItemBean entries, and converts them to a
 * LayoutActionBFVO. convertToPb walks the list in order, turns each entry into a LayoutEventBFVO
 * and passes the name through unchanged, null included.
 */
package com.velrono.android.basicarc.model.bean.dljsonbeans;

import com.velrono.protobuf.common.vo.LayoutActionBFVO;
import com.velrono.protobuf.common.vo.LayoutEventBFVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 动作：{"name": str, "eventList": [{"event": "click", "action": "<链接或标记>"}]}；
 * name 为 "root" 时作用于整个视图，否则对应同名槽位
 */
public class LayoutActionBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private List<EventItemBean> eventList;

    public void setName(String name) {
        this.name = name;
    }

    public void setEventList(List<EventItemBean> eventList) {
        this.eventList = eventList;
    }

    public LayoutActionBFVO convertToPb() {
        List<LayoutEventBFVO> events = new ArrayList<>();
        // A null list yields an action with an empty event list rather than null.
        if (eventList != null) {
            for (EventItemBean item : eventList) {
                // Null entries are dropped, so a list [a, null, b] produces two events in the
                // order a, b.
                if (item == null) {
                    continue;
                }
                events.add(new LayoutEventBFVO(item.getEvent(), item.getAction()));
            }
        }
        return new LayoutActionBFVO(name, events);
    }
}

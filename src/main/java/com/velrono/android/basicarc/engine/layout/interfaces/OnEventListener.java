package com.velrono.android.basicarc.engine.layout.interfaces;

import com.velrono.android.basicarc.engine.layout.core.DLView;

import java.util.Map;

/**
 * 动态布局视图的事件监听
 */
public interface OnEventListener {

    /**
     * @param eventId   事件 id（点击为 {@link DLView#EVENT_ID_CLICK}）
     * @param view      发生事件的动态布局视图
     * @param eventName 事件名，如 "click"
     * @param map       事件参数：动作名和按顺序的链接，见 {@link DLView#getLinks(Map)}
     * @return 是否已处理
     */
    boolean onEvent(int eventId, DLView view, String eventName, Map<String, String> map);
}

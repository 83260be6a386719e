/*
 * Stand-in for the RecyclerView adapter helper library (com.chad.library, BaseRecyclerViewAdapterHelper
 * 2.x API as called by this app): an item of a multi-type adapter. Written from the app's callers.
 */
package com.chad.library.adapter.base.entity;

/**
 * 多类型列表的条目：条目类型决定使用的布局
 */
public interface MultiItemEntity {

    int getItemType();
}

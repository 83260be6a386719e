/*
 * Fixed pair of a value of any type and an int item type; the adapter library reads the type
 * through MultiItemEntity.getItemType to pick the view for each row.
 */
package com.velrono.android.basicarc.model.bean.mixed.viewmodel;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 列表条目：数据和条目类型
 */
public class ViewItem<T> implements MultiItemEntity {

    private final T mValue;
    private final int mItemType;

    public ViewItem(T value, int itemType) {
        mValue = value;
        mItemType = itemType;
    }

    public T getValue() {
        return mValue;
    }

    @Override
    public int getItemType() {
        return mItemType;
    }
}

/*
 * Multi-type list adapter base on BaseMultiItemQuickAdapter. It passes the data list to the
 * library and leaves binding to subclasses.
 */
package com.velrono.android.basicarc.ui.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 多类型列表 adapter 基类：每个条目类型用 addItemType 登记布局，子类在 convert 里按类型绑定
 */
public abstract class BaseRecyclerAdapter<T extends MultiItemEntity, VH extends BaseViewHolder>
        extends BaseMultiItemQuickAdapter<T, VH> {

    public BaseRecyclerAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected void convert(VH helper, T item) {
    }
}

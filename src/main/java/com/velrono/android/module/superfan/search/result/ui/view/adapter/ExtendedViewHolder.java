/*
 * Adapter-library BaseViewHolder subclass that adds nothing, used as a common holder type.
 */
package com.velrono.android.module.superfan.search.result.ui.view.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * 列表通用 ViewHolder
 */
public class ExtendedViewHolder extends BaseViewHolder {

    public ExtendedViewHolder(View view) {
        super(view);
    }
}

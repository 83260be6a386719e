/*
 * Maps feed category types to the binder that fills a row, holding one binder of each kind for the
 * provider's lifetime; getDataBinder returns null for null data or for a category with no binder.
 */
package com.velrono.android.module.news.feed.databind;

import android.util.SparseArray;

import com.velrono.android.module.news.feed.model.bean.FeedDynamicBean;

public class FeedDataBinderProvider {

    private SparseArray<IDataBinder> mDataBinderArr = new SparseArray<>();

    public FeedDataBinderProvider() {
        registerDataBinder();
    }

    private void registerDataBinder() {
        mDataBinderArr.put(FeedDynamicBean.CATEGORY_TYPE_AD_TT, new TTFeedAdBinder());
        mDataBinderArr.put(FeedDynamicBean.CATEGORY_TYPE_NEWS_TT, new TTFeedNewsBinder());
        mDataBinderArr.put(FeedDynamicBean.CATEGORY_TYPE_AD_TT_EXPRESS, new TTFeedExpressAdBinder());
    }

    public IDataBinder getDataBinder(FeedDynamicBean data) {
        return data == null ? null : mDataBinderArr.get(data.getCategoryType());
    }
}

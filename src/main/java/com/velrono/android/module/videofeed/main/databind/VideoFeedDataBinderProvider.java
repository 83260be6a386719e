/*
 * Maps each row view type to one binder created up front, so all rows of a type share that binder
 * and its stored listener. The page type goes only to the two ad binders.
 */
package com.velrono.android.module.videofeed.main.databind;

import android.util.SparseArray;

import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoExpressTTAdBean;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTAdBean;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTFeedBean;

public class VideoFeedDataBinderProvider {
    private SparseArray<IDataBinder> mDataBinderArr = new SparseArray<>();

    public VideoFeedDataBinderProvider(int pageType) {
        initDataBinderArr(pageType);
    }

    private void initDataBinderArr(int pageType) {
        mDataBinderArr.put(VideoTTFeedBean.VIEW_TYPE_FEED, new VideoFeedBinder());
        mDataBinderArr.put(VideoTTAdBean.VIEW_TYPE_AD, new VideoAdBinder(pageType));
        mDataBinderArr.put(VideoExpressTTAdBean.VIEW_TYPE_EXPRESS_AD, new VideoExpressAdBinder(pageType));
    }

    /**
     * Returns null for a type that was never registered.
     */
    public IDataBinder getDataBinder(int type) {
        return mDataBinderArr.get(type);
    }

}

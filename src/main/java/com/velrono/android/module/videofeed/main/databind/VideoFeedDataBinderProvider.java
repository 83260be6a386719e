package com.velrono.android.module.videofeed.main.databind;

import android.util.SparseArray;

/**
 * Maps a view type to one shared binder: 0 is a regular video, 1 a draw-feed ad, 2 an express ad.
 * getDataBinder returns null for any other type.
 */
public class VideoFeedDataBinderProvider {
    private SparseArray<IDataBinder> mDataBinderArr = new SparseArray<>();

    public VideoFeedDataBinderProvider(int pageType) {
        initDataBinderArr(pageType);
    }

    private void initDataBinderArr(int pageType) {
        mDataBinderArr.put(0, new VideoFeedBinder());
        mDataBinderArr.put(1, new VideoAdBinder(pageType));
        mDataBinderArr.put(2, new VideoExpressAdBinder(pageType));
    }

    public IDataBinder getDataBinder(int type) {
        return mDataBinderArr.get(type);
    }

}

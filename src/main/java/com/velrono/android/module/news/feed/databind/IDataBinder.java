/*
 * Contract for filling one feed row's view from its FeedDynamicBean, with the recorder for event
 * reporting and the listener for dislike actions.
 */
package com.velrono.android.module.news.feed.databind;

import com.velrono.android.module.news.feed.NewsFeedRecorder;
import com.velrono.android.module.news.feed.interfaces.NewsDislikeListener;
import com.velrono.android.module.news.feed.model.bean.FeedDynamicBean;
import com.velrono.android.module.superfan.search.result.ui.view.adapter.ExtendedViewHolder;

public interface IDataBinder {
    void bindData(ExtendedViewHolder helper, FeedDynamicBean dynamicBean, NewsFeedRecorder recorder, NewsDislikeListener listener);
}

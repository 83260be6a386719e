/*
 * Callback for disliking a feed item, with a message string.
 */
package com.velrono.android.module.news.feed.interfaces;

import com.velrono.android.module.news.feed.model.bean.FeedDynamicBean;

public interface NewsDislikeListener {

    void onDisLike(FeedDynamicBean bean, String message);

}

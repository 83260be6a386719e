/*
 * Callback for a click on a feed list item, passing an id and the clicked item.
 */
package com.velrono.android.module.news.feed.interfaces;

import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.module.news.feed.model.bean.FeedDynamicBean;

public interface IFeedItemClickListener {

    void onRecyclerViewItemClick(int id, ViewItem<FeedDynamicBean> item);
}

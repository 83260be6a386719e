/*
 * Feeds a list of ViewItem rows into DLViewAdapter and lets each row's FeedDynamicBean pick its
 * view binder by category type. The adapter owns one FeedDataBinderProvider, so every row of one
 * adapter shares the same binder instances. Each binder receives the recorder and dislike listener
 * given to the constructor. Express ads get a fixed layout through addItemType, and rows of the
 * dynamic item type get a VideoClickEventProcessorCallback to handle their clicks.
 */
package com.velrono.android.module.news.feed.adapter;

import android.content.Context;

import com.velrono.android.basicarc.dlview.DLViewAdapter;
import com.velrono.android.basicarc.dlview.eventprocessor.EventProcessorCallback;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.lib.R;
import com.velrono.android.module.news.feed.NewsFeedRecorder;
import com.velrono.android.module.news.feed.databind.FeedDataBinderProvider;
import com.velrono.android.module.news.feed.databind.IDataBinder;
import com.velrono.android.module.news.feed.interfaces.NewsDislikeListener;
import com.velrono.android.module.news.feed.model.bean.FeedDynamicBean;
import com.velrono.android.module.superfan.search.result.ui.view.adapter.ExtendedViewHolder;

import java.util.List;

public class NewsFeedAdapter extends DLViewAdapter<FeedDynamicBean, ViewItem<FeedDynamicBean>, ExtendedViewHolder> {

    private NewsFeedRecorder mRecorder;
    private FeedDataBinderProvider mFeedDataBinderProvider;
    private NewsDislikeListener mDislikeListener;

    public NewsFeedAdapter(Context context, List<ViewItem<FeedDynamicBean>> data,
                    NewsFeedRecorder recorder, NewsDislikeListener dislikeListener) {
        super(data);
        mContext = context;
        mFeedDataBinderProvider = new FeedDataBinderProvider();
        this.mRecorder = recorder;
        this.mDislikeListener = dislikeListener;
        // Ties the express-ad category to its own layout; the provider maps that same category to
        // TTFeedExpressAdBinder.
        addItemType(FeedDynamicBean.CATEGORY_TYPE_AD_TT_EXPRESS, R.layout.layout_tt_express_feed_ad);
    }

    public void setMagic(String magic) {
        mRecorder.setMagic(magic);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands null to setNewData after the superclass teardown, so the row list is dropped last.
        setNewData(null);
    }

    @Override
    protected void convertToDLView(ExtendedViewHolder helper, ViewItem<FeedDynamicBean> item) {
        super.convertToDLView(helper, item);
        // Both convert paths bind the same way. A null binder, from a null value or an
        // unregistered category, leaves the row with only what the superclass call did.
        IDataBinder dataBinder = mFeedDataBinderProvider.getDataBinder(item.getValue());
        if (null != dataBinder) {
            dataBinder.bindData(helper, item.getValue(), mRecorder, mDislikeListener);
        }
    }

    @Override
    protected void convert(ExtendedViewHolder helper, ViewItem<FeedDynamicBean> item) {
        super.convert(helper, item);
        IDataBinder dataBinder = mFeedDataBinderProvider.getDataBinder(item.getValue());
        if (null != dataBinder) {
            dataBinder.bindData(helper, item.getValue(), mRecorder, mDislikeListener);
        }
    }

    @Override
    protected EventProcessorCallback getEventProcessorCallback(int itemType) {
        if (itemType == DLViewAdapter.ITEM_TYPE_DYNAMIC) {
            return new VideoClickEventProcessorCallback();
        }
        return null;
    }

    @Override
    protected float getReferMulti() {
        return 1.0f;
    }
}

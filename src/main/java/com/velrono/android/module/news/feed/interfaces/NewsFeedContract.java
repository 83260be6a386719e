/*
 * Pairs a feed View and a Presenter, each given the other through setPresenter and setView. The
 * presenter takes refresh, load-more, dislike, click, display and scroll-to-end events. The view
 * shows list data and single inserted or changed items. It also handles load-more outcomes,
 * errors, refresh state and tips, saves and restores its position, and reports express ad shows
 * and clicks.
 */
package com.velrono.android.module.news.feed.interfaces;

import android.support.v4.app.Fragment;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.module.news.feed.model.bean.FeedDynamicBean;
import com.velrono.android.module.news.feed.model.bean.FeedTTADBean;
import com.velrono.android.module.news.feed.model.bean.FeedTTNewsBean;

import java.util.List;

public interface NewsFeedContract {

    interface View {
        void setPresenter(Presenter presenter);

        void setFragment(Fragment fragment);

        void onItemChanged(int index);

        void showInsertedItem(int index, ViewItem<FeedDynamicBean> mainBean);

        void loadMoreComplete();

        void loadMoreEnd();

        void showError();

        void loadMoreFail(int errorCode, String errorMsg);

        void setRefreshing(boolean isRefreshing);

        void showRefreshTip(int recCount);

        void saveViewPosWhenHide();

        void restoreViewPosWhenShow();

        void showListData(List<ViewItem<FeedDynamicBean>> list);

        void scorllToTop();

        void onExpressAdShow(final TTNativeExpressAd ad, int type);

        void onExpressAdClicked(final TTNativeExpressAd ad, int type);

        void notifyLayout();
    }

    interface Presenter {
        void setView(NewsFeedContract.View view);

        void refresh(boolean isRefresh);

        void loadMore();

        void onDislike(FeedDynamicBean dynamicBean, String message);

        void handleNewsClicked(FeedTTNewsBean bean);

        void handleADClicked(FeedTTADBean bean);

        void handleItemDisplay(ViewItem<FeedDynamicBean> item);

        void handleScrollToItemAtEnd(ViewItem<FeedDynamicBean> item);
    }

}

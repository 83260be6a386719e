/*
 * Defines the two sides of an MVP screen for the video feed: the Presenter takes user and paging
 * events, each keyed by an item position, and the View offers the display calls the presenter
 * drives in reply. The View side covers loading and error states, list updates with an append
 * count, like state, coin reward animations, a timer with verifying and finished states, and
 * single-item insert and remove notices.
 */
package com.velrono.android.module.videofeed.main.interfaces;

import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoBean;

import java.util.List;

/**
 * mvp接口
 */
public interface VideoFeedContract {
    interface Presenter {
        void onSnappedToFeedVideo(int position);

        void like(int position);

        void handleTimerViewClicked(int position);

        void onPageSnapped(int position, int direction);

        void onRetry(int position);

        void setUserVisibleHint(boolean isVisibleToUser);
    }

    interface View {
        void hideLoading();

        void showLoading();

        void showError();

        void hideError();

        void updateData(List<ViewItem<IVideoBean>> data, int appendCount);

        void updateLikeState(boolean isLiked, long likeCount);

        // 显示奖励金币动画
        void playCoinsAddedAnimation(int addedCoins, int ownedCoins, boolean showOwnedCount, boolean showUpIcon);

        void playCoinsAddedFailedAnimation();

        void updateTime(long usedTime, long totalTime, int ownedCoinCount);

        void showVerifying(int ownedCoinCount);

        void resetTimerView(int ownedCoinCount);

        void showFinishedTimer();

        void onTimerNextRound();

        void onItemRemoved(int position);

        void onItemInserted(int position);
    }
}

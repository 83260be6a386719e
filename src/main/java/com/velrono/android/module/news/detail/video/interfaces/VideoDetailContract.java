/*
 * Defines the two sides of the video detail page. View is driven by the presenter: list data, like
 * state, network type, and the loading, error and timer views. Presenter receives the view's
 * paging, playback, like, retry and button events. VideoDetailPresenter always passes insertCount
 * 0.
 */
package com.velrono.android.module.news.detail.video.interfaces;

import android.support.annotation.NonNull;

import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.module.news.detail.interfaces.DetailRewardView;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTAdBean;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTFeedBean;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoBean;

import java.util.List;

public interface VideoDetailContract {

    interface View extends DetailRewardView {
        /**
         * insertCount is the number of items newly added at the end of data; 0 or less refreshes
         * the whole list.
         */
        void updateData(List<ViewItem<IVideoBean>> data, int insertCount);
        /**
         * likeCount is -1 when the presenter had no feed data to count from.
         */
        void updateLikeState(boolean hasLiked, long likeCount);
        /**
         * netType takes the NewsConst none, wifi or mobile value.
         */
        void notifyNetWorkChanged(int netType);
        void showLoading();
        void hideLoading();
        void showError();
        void hideError();
        void resetTimerView();
    }

    interface Presenter  {
        void onSnappedToFeedVideo(int position);
        void onPageSnapped(int position, int direction);
        void handleTimerViewClicked(int position);
        void handleActionButtonClicked();
        void onFeedVideoPlayError(@NonNull VideoTTFeedBean bean);
        void onAdVideoPlayError(@NonNull VideoTTAdBean bean);
        /**
         * position indexes the list last sent through updateData.
         */
        void like(int position);
        void setUserVisibleHint(boolean isVisibleToUser);
        void onVideoStartPlay(IVideoBean bean);
        void onRetry(int position);
    }
}

/*
 * Drives a single-video detail page. The constructor looks up a feed or ad video bean in
 * DataCenter by key, and setUserVisibleHint pushes that bean to the view as a one-item list.
 * mData's first item is the shared source for like toggling and duration recording. Plays, errors,
 * likes and viewing time are reported through VideoFeedRecorder. Viewing time runs from the first
 * onResume to onStop. While the mobile-data tip is enabled, the presenter listens for connection
 * changes until the first mobile connection or onDestroy.
 */
package com.velrono.android.module.news.detail.video;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.system.DataCenter;
import com.velrono.android.base.interfaces.IFragmentLifeObservable;
import com.velrono.android.base.model.storage.preference.VelronoPreference;
import com.velrono.android.basicarc.model.bean.PageProperty;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.basicarc.network.NetworkUtil;
import com.velrono.android.basicarc.toutiao.bean.TTFeedBean;
import com.velrono.android.module.news.NewsConst;
import com.velrono.android.module.news.detail.presenter.DetailRewardPresenter;
import com.velrono.android.module.news.detail.video.interfaces.VideoDetailContract;
import com.velrono.android.module.receiver.ConnectionStateChangeBroadcastReceiver;
import com.velrono.android.module.videofeed.main.VideoFeedRecorder;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTAdBean;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTFeedBean;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoBean;

import java.util.ArrayList;

public class VideoDetailPresenter extends DetailRewardPresenter implements VideoDetailContract.Presenter, ConnectionStateChangeBroadcastReceiver.OnConnectionChangeListener {
    private VideoDetailContract.View mView;

    private ArrayList<ViewItem<IVideoBean>> mData = new ArrayList<>();
    private IVideoBean mBean;
    private String mTitle;
    /**
     * Epoch seconds of the first onResume since the last recorded duration; 0 means no span is
     * running.
     */
    private long mFirstShowTime;
    /**
     * True while this presenter is registered as a connection listener; cleared on unregistering
     * so onDestroy does not unregister a second time.
     */
    private boolean mNetWorkMonitor = false;
    /**
     * Passed unchanged to every VideoFeedRecorder call.
     */
    private int mPageType;

    public VideoDetailPresenter(Activity activity, VideoDetailContract.View view,
                                IFragmentLifeObservable lifeObservable, String dataKey, PageProperty pageProperty,
                                String mtc, String codeId, int catType, float startedProgress, int pageType) {
        super(lifeObservable, activity, "", view, null, null, pageProperty, mtc, codeId, catType, startedProgress);
        IVideoBean bean = (IVideoBean) DataCenter.getInstance().retrieve(dataKey);
        mPageType = pageType;
        mView = view;
        // If nothing is stored under dataKey, the activity is finished. The early return leaves
        // mBean null and no listener registered, so applyData, like and duration recording later
        // find an empty list and do nothing.
        if (null == bean) {
            activity.finish();
            return;
        }

        mBean = bean;

        // Only ads get a title (the ad description), and their mPid joins a fixed prefix with the
        // ad's interaction type. Feed videos use the video id for both mId and mPid and keep the
        // article URL. These three fields are inherited from the base presenter.
        if (mBean instanceof VideoTTAdBean) {
            mTitle = ((VideoTTAdBean) mBean).getTtDrawFeedAd().getDescription();
            mPid = "video_pangolin_" + ((VideoTTAdBean) mBean).getTtDrawFeedAd().getInteractionType();
        } else if (mBean instanceof VideoTTFeedBean) {
            mId = mPid = ((VideoTTFeedBean) mBean).getTtFeedBean().getVideoId();
            mUrl = ((VideoTTFeedBean) mBean).getTtFeedBean().getArticleUrl();
        }

        // The preference defaults to true, so the listener is registered until the first
        // mobile-data warning saves it as false.
        mNetWorkMonitor = VelronoPreference.getBoolean(VelronoApplication.instance,
                NewsConst.KEY_SHOW_MOBILE_TIPS_ENABLE, true);
        if (mNetWorkMonitor) {
            NetworkUtil.registerConnectionChangeListener(activity, this);
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // Keeps the earliest resume time, so a second onResume without an onStop between does not
        // restart the span.
        if (mFirstShowTime <= 0) {
            mFirstShowTime = System.currentTimeMillis() / 1000;
        }
    }

    /**
     * The list is always rebuilt to hold exactly one item, so position 0 is the only valid index
     * for like and duration recording. Without a bean (the page is closing) it stays empty.
     */
    private void applyData(IVideoBean videoBean) {
        if (mView != null && videoBean != null) {
            mData.clear();
            mData.add(new ViewItem<>(videoBean, videoBean.getViewType()));
            mView.updateData(mData, 0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility flag is ignored; every call rebuilds the list from mBean and sends it
        // with insertCount 0, which refreshes the whole view.
        applyData(mBean);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Recording here also zeroes mFirstShowTime, so the next onResume starts a new span.
        recordVideoDuration();
    }

    @Override
    public void onSnappedToFeedVideo(int position) {
    }


    /**
     * Reports the seconds since mFirstShowTime for the single item. For example, a first resume at
     * 1000 s and a stop at 1045 s record 45 against the video id, or against the ad's interaction
     * type.
     */
    private void recordVideoDuration() {
        if (mData.size() <= 0 || mData.get(0) == null) {
            return;
        }

        // item type 0 is a feed video, 1 is an ad video
        if (mData.get(0).getItemType() == VideoTTFeedBean.VIEW_TYPE_FEED) {
            // The cast follows the stored item type, which applyData took from the same bean's
            // getViewType.
            TTFeedBean bean = ((VideoTTFeedBean) mData.get(0).getValue()).getTtFeedBean();
            if (bean != null) {
                VideoFeedRecorder.recordTotalTimeStartWithVideo(bean.getVideoId(),
                        System.currentTimeMillis() / 1000 - mFirstShowTime, mPageType);
            }
        } else if (mData.get(0).getItemType() == VideoTTAdBean.VIEW_TYPE_AD) {
            TTDrawFeedAd bean = ((VideoTTAdBean) mData.get(0).getValue()).getTtDrawFeedAd();
            if (bean != null) {
                VideoFeedRecorder.recordTotalTimeStartWithAd(bean.getInteractionType(),
                        System.currentTimeMillis() / 1000 - mFirstShowTime, mPageType, false);
            }
        }
        Log.e("alex", "test time:" + (System.currentTimeMillis() / 1000 - mFirstShowTime));
        // Zeroing lets onResume start the next span.
        mFirstShowTime = 0;
    }


    @Override
    public void handleTimerViewClicked(int position) {
    }

    @Override
    public void like(int position) {
        // The list holds at most one item, so any position other than 0 is ignored.
        if (position < 0 || position >= mData.size()) {
            return;
        }

        ViewItem<IVideoBean> iVideoBeanViewItem = mData.get(position);
        if (iVideoBeanViewItem == null) {
            return;
        }
        if (iVideoBeanViewItem.getItemType() == VideoTTFeedBean.VIEW_TYPE_FEED) {
            VideoTTFeedBean videoBean = (VideoTTFeedBean) iVideoBeanViewItem.getValue();
            // The count moves with the new state: liking a video with 10 diggs stores 11, and
            // unliking it stores 9.
            videoBean.setLiked(!videoBean.hasLiked());
            TTFeedBean bean = videoBean.getTtFeedBean();
            // Stays -1 for the view when the feed data is missing, even though the liked flag was
            // still toggled.
            long likeCount = -1;
            if (bean != null) {
                likeCount = bean.getDiggCount() + (videoBean.hasLiked() ? 1 : -1);
                bean.setDiggCount(likeCount);
                VideoFeedRecorder.recordVideoLikeClick(bean.getVideoId(), videoBean.hasLiked() ? 1 : 0, mPageType);
            }
            updateLikeState(videoBean.hasLiked(), likeCount);
        } else if (iVideoBeanViewItem.getItemType() == VideoTTAdBean.VIEW_TYPE_AD) {
            VideoTTAdBean videoBean = (VideoTTAdBean) iVideoBeanViewItem.getValue();
            videoBean.setLiked(!videoBean.hasLiked());
            // Ad likes are counted on the wrapper bean itself, because the SDK ad object carries
            // no count here.
            long likeCount = videoBean.getLikeCount() + (videoBean.hasLiked() ? 1 : -1);
            videoBean.setLikeCount(likeCount);
            updateLikeState(videoBean.hasLiked(), likeCount);
            TTDrawFeedAd bean = videoBean.getTtDrawFeedAd();
            if (bean != null) {
                VideoFeedRecorder.recordAdLikeClick(bean.getInteractionType(), videoBean.hasLiked() ? 1 : 0, mPageType, false);
            }
        }
    }

    private void updateLikeState(boolean hasLiked, long likeCount) {
        if (mView != null) {
            mView.updateLikeState(hasLiked, likeCount);
        }
    }

    @Override
    public void onVideoStartPlay(IVideoBean bean) {
        // Calls the inherited start, then records a display for the bean the player reports, which
        // is not read from mData.
        start();
        recordVideoStart(bean);
    }


    private void recordVideoStart(IVideoBean bean) {
        if (bean instanceof VideoTTAdBean) {
            TTDrawFeedAd ttDrawFeedAd = ((VideoTTAdBean) bean).getTtDrawFeedAd();
            if (ttDrawFeedAd != null) {
                VideoFeedRecorder.recordAdDisPlay(ttDrawFeedAd.getInteractionType(), mPageType, false);
            }
        } else if (bean instanceof VideoTTFeedBean) {
            TTFeedBean ttFeedBean = ((VideoTTFeedBean) bean).getTtFeedBean();
            if (ttFeedBean != null) {
                VideoFeedRecorder.recordVideoFeedDisPlay(ttFeedBean.getVideoId(), mPageType);
            }
        }
    }


    @Override
    public void onFeedVideoPlayError(@NonNull VideoTTFeedBean bean) {
        // The error view is shown even when there is no video id to record.
        showError();
        TTFeedBean ttFeedBean = bean.getTtFeedBean();
        if (ttFeedBean != null) {
            VideoFeedRecorder.recordVideoError(ttFeedBean.getVideoId(), mPageType);
        }
    }

    @Override
    public void onAdVideoPlayError(@NonNull VideoTTAdBean bean) {
        showError();
        if (bean.getTtDrawFeedAd() != null)
            VideoFeedRecorder.recordVideoAdError(bean.getTtDrawFeedAd().getInteractionType(), mPageType);
    }

    private void showError() {
        if (mView != null) {
            mView.showError();
        }
    }

    @Override
    protected String getTitle() {
        // Null for feed videos, since only ad beans set mTitle.
        return mTitle;
    }

    @Override
    public void onRetry(int position) {
        //do nothing now;
    }

    @Override
    public void onPageSnapped(int position, int direction) {
    }

    @Override
    public void onConnectionClosed() {
        // Forwarded without checking mNetWorkMonitor; this callback only arrives while the
        // listener is registered.
        notifyNetWorkChanged(NewsConst.NETWORK_TYPE_NONE);
    }

    @Override
    public void onMobileConnected() {
        // Runs at most once per presenter. It shows a short toast, updates the view, saves the
        // preference as false so later pages skip registration, and clears the flag.
        if (mNetWorkMonitor) {
            Toast.makeText(VelronoApplication.instance, "当前不在WiFi环境，继续观看将耗费手机流量", Toast.LENGTH_SHORT).show();
            notifyNetWorkChanged(NewsConst.NETWORK_TYPE_MOBILE);
            VelronoPreference.saveBoolean(VelronoApplication.instance,
                    NewsConst.KEY_SHOW_MOBILE_TIPS_ENABLE, false);
            mNetWorkMonitor = false;
            // Unregistering is posted to the current thread's looper, so it runs after this
            // callback returns rather than inside it. The flag is already false, so onDestroy will
            // not unregister again.
            new Handler().post(() ->
                    NetworkUtil.unregisterConnectionChangeListener(VelronoApplication.instance, this));
        }
    }

    @Override
    public void onWifiConnected() {
        notifyNetWorkChanged(NewsConst.NETWORK_TYPE_WIFI);
    }

    // netType: 0 no network, 1 wifi, 2 mobile
    private void notifyNetWorkChanged(int netType) {
        if (mView != null) {
            mView.notifyNetWorkChanged(netType);
        }
    }

    @Override
    public void onDestroy() {
        // The reward part records the open time, sends unrewarded viewing and drops the timer.
        super.onDestroy();
        // Unregisters only if still registered, that is, only if no mobile connection was seen.
        if (mNetWorkMonitor) {
            NetworkUtil.unregisterConnectionChangeListener(VelronoApplication.instance, this);
            mNetWorkMonitor = false;
        }
    }

}

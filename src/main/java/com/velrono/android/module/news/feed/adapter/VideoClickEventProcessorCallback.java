/*
 * Handles taps on hot-video and video-ad rows by opening VideoDetailActivity from the hosting
 * fragment, and appends the current play progress to action links. intercept checks that the row
 * holds a FeedDynamicBean inside an Activity, then routes by category to processHotVideo or
 * processVideoAd. Each wraps the row's feed bean as an IVideoBean, and both end in
 * jumpVideoPlayPage. Play progress comes from the DLView's context when it implements
 * IPlayProgress. The code id, mtc and category type come from the fragment when it implements
 * INewsFeedFragment.
 */
package com.velrono.android.module.news.feed.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.velrono.android.basicarc.dlview.IDynamicData;
import com.velrono.android.basicarc.dlview.eventprocessor.EventProcessorCallback;
import com.velrono.android.basicarc.dlview.eventprocessor.EventProcessorParam;
import com.velrono.android.basicarc.util.CollectionUtils;
import com.velrono.android.module.news.detail.video.VideoDetailActivity;
import com.velrono.android.module.news.detail.video.model.ADVideoTTFeedBean;
import com.velrono.android.module.news.detail.video.model.NewsVideoTTFeedBean;
import com.velrono.android.module.news.feed.NewFeedConst;
import com.velrono.android.module.news.feed.interfaces.INewsFeedFragment;
import com.velrono.android.module.news.feed.model.bean.FeedDynamicBean;
import com.velrono.android.module.news.feed.model.bean.FeedTTADBean;
import com.velrono.android.module.news.feed.model.bean.FeedTTAdHotVideoBean;
import com.velrono.android.module.news.feed.model.bean.FeedTTHotVideoBean;
import com.velrono.android.module.news.feed.model.bean.FeedTTNewsBean;
import com.velrono.android.module.news.main.interfaces.IPlayProgress;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTAdBean;
import com.velrono.android.module.videofeed.main.datafetcher.bean.VideoTTFeedBean;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点视频的点击事件处理
 */
public class VideoClickEventProcessorCallback implements EventProcessorCallback {

    /**
     * Returns true only when a detail page was started; any other category, a bean of the wrong
     * type, or a non-Activity context yields false.
     */
    @Override
    public boolean intercept(EventProcessorParam param) {
        Context context = param.getLatestDLView().getContext();
        IDynamicData value = (IDynamicData) param.getItem().getValue();
        if (value instanceof FeedDynamicBean && context instanceof Activity) {
            FeedDynamicBean feedDynamicBean = (FeedDynamicBean) value;
            //处理热点视频
            if (feedDynamicBean.getCategoryType() == FeedDynamicBean.CATEGORY_TYPE_NEWS_HOT_VIDEO_TT) {
                return processHotVideo(context, param.getFragment(), feedDynamicBean);
            } else if (feedDynamicBean.getCategoryType() == FeedDynamicBean.CATEGORY_TYPE_VIDEO_AD_TT) {
                //处理广告视频
                return processVideoAd(context, param.getFragment(), feedDynamicBean);
            }
            return false;
        }
        return false;
    }

    private boolean processHotVideo(Context context, Fragment fragment, FeedDynamicBean feedDynamicBean) {
        if (!(feedDynamicBean.getNewsFeedBean() instanceof FeedTTNewsBean)) {
            return false;
        }
        FeedTTNewsBean ttNewsBean = (FeedTTNewsBean) feedDynamicBean.getNewsFeedBean();
        IVideoBean videoBean ;
        // A FeedTTHotVideoBean is wrapped whole; any other FeedTTNewsBean contributes only its
        // inner feed bean.
        if (ttNewsBean instanceof FeedTTHotVideoBean) {
            videoBean = new NewsVideoTTFeedBean((FeedTTHotVideoBean) ttNewsBean);
        } else {
            videoBean = new VideoTTFeedBean(ttNewsBean.getTtFeedBean());
        }
        jumpVideoPlayPage(context, fragment, videoBean);
        return true;
    }

    private boolean processVideoAd(Context context, Fragment fragment, FeedDynamicBean feedDynamicBean) {
        if (!(feedDynamicBean.getNewsFeedBean() instanceof FeedTTADBean)) {
            return false;
        }
        FeedTTADBean ttAdBean = (FeedTTADBean) feedDynamicBean.getNewsFeedBean();
        VideoTTAdBean videoBean;
        // The hot-video subclass is checked first, so it wins even if its feed ad is also a
        // TTDrawFeedAd; an ad that is neither returns false without opening anything.
        if (ttAdBean instanceof FeedTTAdHotVideoBean) {
            videoBean = new ADVideoTTFeedBean((FeedTTAdHotVideoBean) ttAdBean);
        } else if (ttAdBean.getTTFeedAd() instanceof TTDrawFeedAd) {
            videoBean = new VideoTTAdBean((TTDrawFeedAd) ttAdBean.getTTFeedAd());
        } else {
            return false;
        }
        jumpVideoPlayPage(context, fragment, videoBean);
        return true;

    }

    private void jumpVideoPlayPage(Context context, Fragment fragment, IVideoBean video) {
        // Falls back to progress 0, empty code id and mtc, and category type 0 when the activity
        // or fragment does not provide them.
        float playProgress = 0.0f;
        if (context instanceof IPlayProgress) {
            playProgress = ((IPlayProgress) context).getProgress();
        }
        String codeId = "";
        String mtc = "";
        int cateType = 0;
        if (fragment instanceof INewsFeedFragment) {
            INewsFeedFragment newsFragment = (INewsFeedFragment) fragment;
            codeId = newsFragment.getCodeId();
            mtc = newsFragment.getMtc();
            cateType = newsFragment.getCateType();
        }
        Intent intent = VideoDetailActivity.makeIntent(context, video, codeId, mtc, cateType, playProgress, NewFeedConst.PAGE_TYPE_PLAY_VIDEO_NEWS);
        // Started from the fragment rather than the context, so the result comes back to that
        // fragment's onActivityResult.
        fragment.startActivityForResult(intent, 70);
    }

    @Override
    public List<String> dealActionLink(EventProcessorParam param, List<String> list) {
        // A null or empty list yields null, not an empty list.
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        List<String> output = new ArrayList<>();
        for (String actionLink : list) {
            Context context = param.getLatestDLView().getContext();
            if (context instanceof IPlayProgress) {
                // Each link keeps its place in the list; with progress 0.5f, "a?id=1" becomes
                // "a?id=1&play_progress=0.5". Without IPlayProgress the links pass through
                // unchanged.
                actionLink += "&play_progress=" + ((IPlayProgress) context).getProgress();
            }
            output.add(actionLink);
        }
        return output;
    }
}

/*
 * Puts the video feed's data sources behind one object: two producers, one for feed items and one
 * for ads, each paired with its own storage, plus two one-shot network requests for page layout
 * and for reports. The constructor stores codeId, mtc and pageType, which every layout and report
 * request then carries. It also builds both producers at once, so preloading, fetching and destroy
 * can use them straight after construction. Fetch results come back through listener interfaces
 * that relay the producers' own callbacks one-to-one.
 */
package com.velrono.android.module.videofeed.main.model;

import android.content.Context;
import android.support.annotation.NonNull;

import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.toutiao.TTCodeIdManager;
import com.velrono.android.basicarc.toutiao.TTFetcherUtils;
import com.velrono.android.module.videofeed.main.datafetcher.VideoAdProducer;
import com.velrono.android.module.videofeed.main.datafetcher.VideoAdStorage;
import com.velrono.android.module.videofeed.main.datafetcher.VideoFeedProducer;
import com.velrono.android.module.videofeed.main.datafetcher.VideoFeedStorage;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoAdBean;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoAdFetcher;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoFeedBean;
import com.velrono.android.module.videofeed.main.datafetcher.ttfetcher.VideoTTAdFetcher;
import com.velrono.android.module.videofeed.main.datafetcher.ttfetcher.VideoTTExpressAdFetcher;
import com.velrono.android.module.videofeed.main.datafetcher.ttfetcher.VideoTTFetcher;
import com.velrono.android.module.videofeed.main.model.bean.VideoFeedLayoutResponseBean;
import com.velrono.android.module.videofeed.main.model.bean.VideoFeedReportResponseBean;
import com.velrono.android.module.videofeed.main.net.GetVideoFeedLayoutDataTask;
import com.velrono.android.module.videofeed.main.net.VideoFeedReportTask;

import java.util.List;

public class VideoFeedModel {
    /**
     * Assigned only in init; each producer owns the storage built for it there.
     */
    private VideoAdProducer mVideoAdProducer;
    private VideoFeedProducer mVideoFeedProducer;
    private Context mContext;
    private String mCodeId;
    private String mMtc;
    private int mPageType;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AD = 2;

    /**
     * mCodeId must be set before init runs, because init is passed the field rather than the
     * codeId parameter; the two hold the same value here.
     */
    public VideoFeedModel(Context context, String primaryCategoryId, int minFeedCacheCount, int minAdCacheCount, int maxFeedFailCount, int maxAdFailCount,
                          String codeId, String mtc, int pageType) {
        this.mContext = context;
        this.mCodeId = codeId;
        this.mMtc=mtc;
        this.mPageType=pageType;

        init(context, primaryCategoryId, minFeedCacheCount, minAdCacheCount, maxFeedFailCount, maxAdFailCount, mCodeId);
    }

    /**
     * The min cache counts size the two storages and the max fail counts go to the fetchers, so
     * the feed side and the ad side are tuned independently. Fetchers get the application context
     * instead of the given one, so they do not keep a shorter-lived Context such as an Activity
     * reachable.
     */
    private void init(Context context, String primaryCategoryId, int minFeedCacheCount, int minAdCacheCount, int maxFeedFailCount, int maxAdFailCount,
                      String codeId) {
        // 获取storage
        VideoFeedStorage videoFeedStorage = new VideoFeedStorage(minFeedCacheCount);
        VideoAdStorage videoAdStorage = new VideoAdStorage(minAdCacheCount);
        // 根据配置获取对应的Producer
        mVideoFeedProducer = new VideoFeedProducer(new VideoTTFetcher(context.getApplicationContext(), TTFetcherUtils.getSecureKey(),
                TTFetcherUtils.getPartner(), primaryCategoryId, maxFeedFailCount), videoFeedStorage);

        // The ad fetcher type depends on codeId, and the producer receives codeId as well.
        mVideoAdProducer = new VideoAdProducer(getVideoAdFetcher(context, maxAdFailCount, codeId), videoAdStorage, codeId);
    }

    /**
     * A null callback still sends the request; its result is just dropped. requestStart and
     * requestEnd do nothing, so the callback only hears success or error. cd varies per call,
     * while codeId, mtc and pageType come from the constructor.
     */
    public void getLayoutData(String cd, final GetLayoutDataCallback callback) {
        GetVideoFeedLayoutDataTask task = new GetVideoFeedLayoutDataTask(mContext, new AbstractController.IAdapter<VideoFeedLayoutResponseBean>() {
            @Override
            public void requestStart() {

            }

            @Override
            public void requestError(int ec, String em) {
                if (callback != null) {
                    callback.requestError(ec, em);
                }
            }

            @Override
            public void requestSuccess(VideoFeedLayoutResponseBean result) {
                if (callback != null) {
                    callback.requestSuccess(result);
                }
            }

            @Override
            public void requestEnd() {

            }
        });

        task.setCd(cd)
                .setCodeId(mCodeId)
                .setMtc(mMtc)
                .setPageType(mPageType)
                .execute2();
    }

    /**
     * type and id go into the task's constructor and end up in the report's encrypted body; cd and
     * the stored values are chained in as for layout data. As with getLayoutData, a null listener
     * still lets the report run.
     */
    public void requestVideoReport(String cd, int type, String id, VideoFeedReportListener listener) {
        VideoFeedReportTask task = new VideoFeedReportTask(mContext, type, id, new AbstractController.IAdapter<VideoFeedReportResponseBean>() {
            @Override
            public void requestStart() {

            }

            @Override
            public void requestError(int ec, String em) {
                if (listener != null) {
                    listener.onFailed(ec, em);
                }
            }

            @Override
            public void requestSuccess(@NonNull VideoFeedReportResponseBean result) {
                if (listener != null) {
                    listener.onSuccess(result);
                }
            }

            @Override
            public void requestEnd() {

            }
        });

        task.setCd(cd)
                .setCodeId(mCodeId)
                .setMtc(mMtc)
                .setPageType(mPageType)
                .execute2();
    }

    public interface VideoFeedReportListener {
        void onSuccess(VideoFeedReportResponseBean result);

        void onFailed(int ec, String em);
    }

    /**
     * Receives feed results relayed from VideoFeedProducer; canFetchData is handed on unchanged.
     */
    public interface VideoFeedListener {
        void onSuccess(List<IVideoFeedBean> data, boolean canFetchData);

        void onFailed(int errorCode, String errorMsg);
    }

    public interface GetLayoutDataCallback {
        void requestSuccess(VideoFeedLayoutResponseBean result);

        void requestError(int ec, String em);
    }

    /**
     * Same relay for ad results from VideoAdProducer.
     */
    public interface VideoAdListener {
        void onSuccess(List<IVideoAdBean> data, boolean canFetchData);

        void onFailed(int errorCode, String errorMsg);
    }

    /**
     * Starts pre-production on both producers, feed first, then ads.
     */
    public void startPreloadData() {
        mVideoFeedProducer.startPreProduce();
        mVideoAdProducer.startPreProduce();
    }

    /**
     * Unlike getLayoutData, a null listener returns at once and no produce task is queued at all.
     * Otherwise the producer's listener is mapped one-to-one onto videoAdListener.
     */
    public void fetchVideoAdData(final VideoAdListener videoAdListener) {
        if (videoAdListener == null) {
            return;
        }

        mVideoAdProducer.addProduceTask(new VideoAdProducer.OnVideoAdProduceListener() {
            @Override
            public void onSuccess(List<IVideoAdBean> data, boolean canFetchData) {
                videoAdListener.onSuccess(data, canFetchData);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                videoAdListener.onFailed(errorCode, errorMsg);
            }
        });

    }

    /**
     * Reads what the ad producer's storage currently holds without queuing a produce task, so its
     * contents depend on earlier preloading or fetches.
     */
    public List<IVideoAdBean> fecthCachedVideoAdData() {
        return mVideoAdProducer.getStorageAdData();
    }

    /**
     * Same null rule as fetchVideoAdData: nothing is queued for a null listener.
     */
    public void fetchVideoFeedData(final VideoFeedListener videoFeedListener) {
        if (videoFeedListener == null) {
            return;
        }
        mVideoFeedProducer.addProduceTask(new VideoFeedProducer.OnVideoFeedProduceListener() {
            @Override
            public void onSuccess(List<IVideoFeedBean> data, boolean canFetchData) {
                videoFeedListener.onSuccess(data, canFetchData);
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                videoFeedListener.onFailed(errorCode, errorMsg);
            }
        });
    }

    /**
     * A code id that TTCodeIdManager reports as custom gets VideoTTAdFetcher; any other gets
     * VideoTTExpressAdFetcher. Both receive the application context and the same
     * consecutive-failure limit.
     */
    private IVideoAdFetcher getVideoAdFetcher(Context context, int maxConsecutiveFailCount, String codeId) {
        if (TTCodeIdManager.getInstance().isCustomCodeId(codeId)) {
            return new VideoTTAdFetcher(context.getApplicationContext(), maxConsecutiveFailCount);
        } else {
            return new VideoTTExpressAdFetcher(context.getApplicationContext(), maxConsecutiveFailCount);
        }
    }

    /**
     * Tears down both producers, feed then ad.
     */
    public void destroy() {
        mVideoFeedProducer.destroy();
        mVideoAdProducer.destroy();
    }
}

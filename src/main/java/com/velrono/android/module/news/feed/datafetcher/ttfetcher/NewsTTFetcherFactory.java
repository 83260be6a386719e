/*
 * Chooses the feed and ad fetcher implementations for a news category: the hot-video category gets
 * video-specific fetchers, other categories get the general feed fetcher and an ad fetcher picked
 * by code id.
 */
package com.velrono.android.module.news.feed.datafetcher.ttfetcher;

import android.content.Context;

import com.velrono.android.basicarc.toutiao.TTCodeIdManager;
import com.velrono.android.module.news.NewsConst;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsAdFetcher;

public class NewsTTFetcherFactory {
    public static NewsTTFeedFetcher getTTFeedFetcher(int cateType, Context context, String secureKey, String partner,
                                         String category, int maxConsecutiveFailCount) {
        switch (cateType) {
            // 1: 视频频道
            case NewsConst.CATE_TYPE_HOT_VIDEO:
                return new NewsVideoTTFeedFetcher(context, secureKey, partner, category, cateType,
                        maxConsecutiveFailCount);

            default:
                return new NewsTTFeedFetcher(context, secureKey, partner, category, cateType, maxConsecutiveFailCount);
        }
    }

    public static INewsAdFetcher getAdFetcher(int cateType, String codeId, Context context,
            int maxConsecutiveFailCount) {
        switch (cateType) {
            // 1: 视频频道
            case NewsConst.CATE_TYPE_HOT_VIDEO:
                return new NewsVideoTTAdFetcher(context, maxConsecutiveFailCount);

            default:
                // A code id that TTCodeIdManager calls custom gets the ordinary ad fetcher, any
                // other the express one; the id is not stored, so the caller passes it again to
                // requestNewsAd.
                return (TTCodeIdManager.getInstance().isCustomCodeId(codeId))
                        ? new NewsTTAdFetcher(context, maxConsecutiveFailCount)
                        : new NewsTTExpressAdFetcher(context, maxConsecutiveFailCount);
        }
    }
}

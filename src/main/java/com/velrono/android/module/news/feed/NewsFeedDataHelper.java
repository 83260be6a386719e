/*
 * Turns third-party news items and ads into FeedDynamicBean objects, each pairing a template ID
 * with named layout data so the feed can render it from a downloaded template. News beans are
 * routed first by feed type and then, for ordinary news, by cover mode. Each route fills shared
 * title, source and avatar entries, adds counts, times and cover images, and stores one template
 * ID under the "normal" key. News beans also get a root click action whose link is the configured
 * or default detail URL plus query parameters. Ad beans are routed by ad type and image mode and
 * get data and a template but no action, while express ads only get a wrapper bean. Two public
 * checks tell callers whether the caller-supplied template map holds the IDs a category needs.
 */
package com.velrono.android.module.news.feed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.general.util.VelronoUrl;
import com.velrono.android.basicarc.model.bean.ConfigNewsHome;
import com.velrono.android.basicarc.model.bean.dljsonbeans.EventItemBean;
import com.velrono.android.basicarc.model.bean.dljsonbeans.ImageInfoBean;
import com.velrono.android.basicarc.model.bean.dljsonbeans.LayoutActionBean;
import com.velrono.android.basicarc.model.bean.dljsonbeans.LayoutDataBean;
import com.velrono.android.basicarc.toutiao.bean.TTFeedBean;
import com.velrono.android.basicarc.toutiao.bean.TTFeedImageBean;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.news.NewsConst;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsAdBean;
import com.velrono.android.module.news.feed.datafetcher.interfaces.INewsFeedBean;
import com.velrono.android.module.news.feed.model.bean.FeedDynamicBean;
import com.velrono.android.module.news.feed.model.bean.FeedExpressAdDynamicBean;
import com.velrono.android.module.news.feed.model.bean.FeedExpressTTADBean;
import com.velrono.android.module.news.feed.model.bean.FeedTTADBean;
import com.velrono.android.module.news.feed.model.bean.FeedTTNewsBean;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * All members are static and the class holds no mutable state. The only outside state it reads is
 * the application's remote config and its server time offset.
 */
public class NewsFeedDataHelper {

    /**
     * These IDs serve only as keys. Each builder puts exactly one of them under "normal" in its
     * own template map, and the existence checks probe the caller's template map for them. News
     * routes use 701–703, 710 and 711; ad routes use 704–707 and 712.
     */
    private static final int TT_FEED_NEWS_LARGE_IMG_TEMPLATE_ID = 701;
    private static final int TT_FEED_NEWS_THREE_IMG_TEMPLATE_ID = 702;
    private static final int TT_FEED_NEWS_RIGHT_IMG_TEMPLATE_ID = 703;
    private static final int TT_FEED_AD_SMALL_IMG_TEMPLATE_ID = 704;
    private static final int TT_FEED_AD_GROUP_TEMPLATE_ID = 705;
    private static final int TT_FEED_AD_LARGE_IMG_TEMPLATE_ID = 706;
    private static final int TT_FEED_AD_VIDEO_TEMPLATE_ID = 707;
    private static final int TT_FEED_NEWS_VIDEO_TEMPLATE_ID = 710;
    private static final int TT_FEED_NEWS_VIDEO_HOT_TEMPLATE_ID = 711;
    private static final int TT_FEED_AD_HOT_VIDEO_TEMPLATE_ID = 712;

    /**
     * Fallback link used when the remote config has no news-home section. Its url and shop_title
     * query values are the literal placeholder "{?}", which replaceInIfanli swaps for the article
     * URL and the title.
     */
    private static final String DEFAULT_URL = VelronoConfig.VELRONO_SCHEME + "://app.example/app/open/articleDetail?url=" + "{?}" + "&shop_title=" + "{?}" + "&fgs=1";

    /**
     * Returns null for anything that is not a FeedTTNewsBean, for a bean whose inner TTFeedBean is
     * null, and for any other feed type, so callers must handle null. The title, mtc, codeId and
     * cateType arguments never reach the card data; they only become values in the click link.
     */
    @Nullable
    static FeedDynamicBean generateFeedDynamicFromNews(INewsFeedBean bean, HashMap<Integer, LayoutTemplate> templateHashMap
            , String title, String mtc, String codeId, int cateType) {
        if (!(bean instanceof FeedTTNewsBean)) {
            return null;
        }
        FeedTTNewsBean feedTTNewsBean = (FeedTTNewsBean) bean;
        TTFeedBean ttFeedBean = feedTTNewsBean.getTtFeedBean();
        if (ttFeedBean == null) {
            return null;
        }
        // Ordinary news splits further by cover mode, while each of the two video feed types
        // always maps to one fixed template.
        if (bean.getFeedType() == INewsFeedBean.TYPE_TT_FEED_NORMAL_NEWS) {
            return generateTTNewsWithNormalNewsCover(templateHashMap, title, mtc, codeId, feedTTNewsBean, ttFeedBean, cateType);
        } else if (bean.getFeedType() == INewsFeedBean.TYPE_TT_FEED_HOT_VIDEO_NEWS) {
            return generateTTNewsWithVideoHotCover(feedTTNewsBean, templateHashMap, title, mtc, codeId, cateType);
        } else if (bean.getFeedType() == INewsFeedBean.TYPE_TT_FEED_VIDEO_NEWS) {
            return generateTTNewsWithVideoCover(feedTTNewsBean, templateHashMap, title, mtc, codeId, cateType);
        }
        // 不支持的Type则返回null，避免出现crash
        return null;
    }

    /** Feed 视频流 */
    @Nullable
    private static FeedDynamicBean generateTTNewsWithVideoCover(FeedTTNewsBean feedTTNewsBean
            , HashMap<Integer, LayoutTemplate> templateHashMap, String title, String mtc, String codeId, int cateType) {
        TTFeedBean ttFeedBean = feedTTNewsBean.getTtFeedBean();
        // Like count and comment count go in as bare numbers, and the duration as a clock string.
        // Only the first cover image is used, under tp_mainImg, and it is skipped when the list is
        // null or empty.
        List<LayoutDataBean> dlData = fillVideoDLData(ttFeedBean);
        if (ttFeedBean.getCoverImageList() != null
                && ttFeedBean.getCoverImageList().size() > 0) {
            dlData.add(generateImageData("tp_mainImg",
                    ttFeedBean.getCoverImageList().get(0)));
        }
        Map<String, Integer> templateMap = new HashMap<>();
        templateMap.put("normal", TT_FEED_NEWS_VIDEO_TEMPLATE_ID);
        FeedDynamicBean feedDynamicBean = generateFeedDynamicBean(feedTTNewsBean, dlData,
                FeedDynamicBean.CATEGORY_TYPE_NEWS_VIDEO_TT, templateMap,
                templateHashMap);
        // The group ID becomes the pid link parameter through createTTNewsParamsMap. The params
        // map has to be set before building the action, because addExtraParams iterates it
        // directly.
        FeedParams feedParams = new FeedParams(title, ttFeedBean.getArticleUrl(),
                String.valueOf(ttFeedBean.getGroupId()), mtc, codeId, cateType);
        feedParams.setmParamsMap(createTTNewsParamsMap(feedParams));
        return generateFeedDynamicBeanWithAction(feedDynamicBean, feedParams);
    }

    /**
     * Video data is the common title, source and avatar entries followed by tp_praise, tp_time and
     * tp_comments, in that order.
     */
    private static List<LayoutDataBean> fillVideoDLData(TTFeedBean ttFeedBean) {
        List<LayoutDataBean> dlData = fillCommonDLData(ttFeedBean);
        // 点赞
        LayoutDataBean praiseData = new LayoutDataBean();
        praiseData.setName("tp_praise");
        praiseData.setText("" + ttFeedBean.getDiggCount());
        dlData.add(praiseData);
        // 时间
        LayoutDataBean timeData = new LayoutDataBean();
        timeData.setName("tp_time");
        timeData.setText("" + getVideoDuration(ttFeedBean));
        dlData.add(timeData);
        // 评论数
        LayoutDataBean commentTag = new LayoutDataBean();
        commentTag.setName("tp_comments");
        commentTag.setText("" + ttFeedBean.getCommentCount());
        dlData.add(commentTag);
        return dlData;
    }

    /**
     * Reads the duration as seconds. For example, 3725 gives hour 1, remainder 125, minutes 2 and
     * seconds 5, which produces "01:02:05", while 59 produces "00:59".
     */
    private static String getVideoDuration(TTFeedBean ttFeedBean) {
        StringBuilder stringBuilder = new StringBuilder();
        long duration = ttFeedBean.getVideoDuration();
        long hour = duration/3600;
        // The hour segment appears only for one hour or more. Hours of ten or more are not padded,
        // so 36000 seconds yields "10:00:00".
        if (hour >= 1) {
            stringBuilder.append(hour < 10 ? "0" + hour : hour);
            stringBuilder.append(":");
        }

        long leftAfterHour = duration%3600;
        long minutes = leftAfterHour/60;
        long seconds = leftAfterHour%60;
        stringBuilder.append(minutes < 10 ? "0" + minutes : minutes);
        stringBuilder.append(":");
        stringBuilder.append(seconds < 10 ? "0" + seconds : seconds);
        return stringBuilder.toString();
    }

    /** 一大图 Feed 视频流 */
    @Nullable
    private static FeedDynamicBean generateTTNewsWithVideoHotCover(FeedTTNewsBean feedTTNewsBean
            , HashMap<Integer, LayoutTemplate> templateHashMap, String title, String mtc, String codeId, int cateType) {
        TTFeedBean ttFeedBean = feedTTNewsBean.getTtFeedBean();
        // Hot video cards show likes with a "赞" suffix and a play count instead of duration and
        // comments. The cover comes from the first image only.
        List<LayoutDataBean> dlData = fillHotVideoDLData(ttFeedBean);
        if (ttFeedBean.getCoverImageList() != null
                && ttFeedBean.getCoverImageList().size() > 0) {
            dlData.add(generateImageData("tp_mainImg",
                    ttFeedBean.getCoverImageList().get(0)));
        }
        Map<String, Integer> templateMap = new HashMap<>();
        templateMap.put("normal", TT_FEED_NEWS_VIDEO_HOT_TEMPLATE_ID);
        FeedDynamicBean feedDynamicBean = generateFeedDynamicBean(feedTTNewsBean, dlData,
                FeedDynamicBean.CATEGORY_TYPE_NEWS_HOT_VIDEO_TT, templateMap,
                templateHashMap);
        FeedParams feedParams = new FeedParams(title, ttFeedBean.getArticleUrl(),
                String.valueOf(ttFeedBean.getGroupId()), mtc, codeId, cateType);
        feedParams.setmParamsMap(createTTNewsParamsMap(feedParams));
        return generateFeedDynamicBeanWithAction(feedDynamicBean, feedParams);
    }

    /**
     * Unlike fillVideoDLData, the like count here carries a text suffix. The tp_playAmount entry
     * is built by getVideoWatchCount.
     */
    private static List<LayoutDataBean> fillHotVideoDLData(TTFeedBean ttFeedBean) {
        List<LayoutDataBean> dlData = fillCommonDLData(ttFeedBean);

        // 点赞
        LayoutDataBean praiseData = new LayoutDataBean();
        praiseData.setName("tp_praise");
        praiseData.setText(ttFeedBean.getDiggCount() + "赞");
        dlData.add(praiseData);

        // 视频播放数
        LayoutDataBean playAmountData = new LayoutDataBean();
        playAmountData.setName("tp_playAmount");
        playAmountData.setText(getVideoWatchCount(ttFeedBean.getVideoWatchCount()));
        dlData.add(playAmountData);
        return dlData;
    }

    /**
     * Counts above ten thousand are divided by 10000 and shown with one decimal. For example,
     * 12345 becomes "1.2" plus the 万 suffix, and 10000 itself stays in the plain branch as
     * "10000次播放".
     */
    private static String getVideoWatchCount(long videoWatchCount) {
        StringBuilder stringBuilder = new StringBuilder();
        if (videoWatchCount > 10000) {
            stringBuilder.append(String.format("%.1f", videoWatchCount / 10000d));
            stringBuilder.append("万次播放");
        } else {
            stringBuilder.append(videoWatchCount);
            stringBuilder.append("次播放");
        }
        return stringBuilder.toString();
    }

    /**
     * 通过不同的封面模式提取不同的信息映射到模板上
     */
    @Nullable
    private static FeedDynamicBean generateTTNewsWithNormalNewsCover(HashMap<Integer, LayoutTemplate> templateHashMap, String title, String mtc, String codeId, FeedTTNewsBean feedTTNewsBean, TTFeedBean ttFeedBean, int cateType) {
        // Cover modes 1, 2 and 3 select the large, three-image and right-image builders, with
        // templates 701, 702 and 703.
        switch (ttFeedBean.getCoverMode()) {
            case 1:
                return generateTTNewsWithLargeCover(feedTTNewsBean, templateHashMap, title, mtc, codeId, cateType);
            case 2:
                return generateTTNewsWithThreeCover(feedTTNewsBean, templateHashMap, title, mtc, codeId, cateType);
            case 3:
                return generateTTNewsWithRightCover(feedTTNewsBean, templateHashMap, title, mtc, codeId, cateType);
        }
        // 不支持的模式则返回null，避免出现crash
        return null;
    }

    /** 一大图 Feed 资讯流 */
    @Nullable
    private static FeedDynamicBean generateTTNewsWithLargeCover(FeedTTNewsBean feedTTNewsBean, HashMap<Integer, LayoutTemplate> templateHashMap, String title, String mtc, String codeId, int cateType) {
        TTFeedBean ttFeedBean = feedTTNewsBean.getTtFeedBean();
        // News cards carry comment count with a "评论" suffix and a relative publish time on top of
        // the common entries.
        List<LayoutDataBean> dlData = fillNewsDLData(ttFeedBean);
        if (ttFeedBean.getCoverImageList() != null
                && ttFeedBean.getCoverImageList().size() > 0) {
            dlData.add(generateImageData("tp_mainImg",
                    ttFeedBean.getCoverImageList().get(0)));
        }
        Map<String, Integer> templateMap = new HashMap<>();
        templateMap.put("normal", TT_FEED_NEWS_LARGE_IMG_TEMPLATE_ID);
        FeedDynamicBean feedDynamicBean = generateFeedDynamicBean(feedTTNewsBean, dlData,
                FeedDynamicBean.CATEGORY_TYPE_NEWS_TT, templateMap,
                templateHashMap);
        FeedParams feedParams = new FeedParams(title, ttFeedBean.getArticleUrl(),
                String.valueOf(ttFeedBean.getGroupId()), mtc, codeId, cateType);
        feedParams.setmParamsMap(createTTNewsParamsMap(feedParams));
        return generateFeedDynamicBeanWithAction(feedDynamicBean, feedParams);
    }

    /** 三小图 Feed 资讯流 */
    @Nullable
    private static FeedDynamicBean generateTTNewsWithThreeCover(FeedTTNewsBean feedTTNewsBean, HashMap<Integer, LayoutTemplate> templateHashMap, String title, String mtc, String codeId, int cateType) {
        TTFeedBean ttFeedBean = feedTTNewsBean.getTtFeedBean();
        List<LayoutDataBean> dlData = fillNewsDLData(ttFeedBean);
        // Images are added up to the key count. For example, five cover images still give three
        // entries, and two images give only tp_mainImg1 and tp_mainImg2, leaving tp_mainImg3
        // absent.
        String[] imageKeys = {"tp_mainImg1", "tp_mainImg2", "tp_mainImg3"};
        if (ttFeedBean.getCoverImageList() != null) {
            int len = Math.min(ttFeedBean.getCoverImageList().size(), imageKeys.length);
            for (int i = 0; i < len; i++) {
                dlData.add(generateImageData(imageKeys[i],
                        ttFeedBean.getCoverImageList().get(i)));
            }
        }
        Map<String, Integer> templateMap = new HashMap<>();
        templateMap.put("normal", TT_FEED_NEWS_THREE_IMG_TEMPLATE_ID);
        FeedDynamicBean feedDynamicBean = generateFeedDynamicBean(feedTTNewsBean, dlData,
                FeedDynamicBean.CATEGORY_TYPE_NEWS_TT, templateMap,
                templateHashMap);
        FeedParams feedParams = new FeedParams(title, ttFeedBean.getArticleUrl(),
                String.valueOf(ttFeedBean.getGroupId()), mtc, codeId, cateType);
        feedParams.setmParamsMap(createTTNewsParamsMap(feedParams));
        return generateFeedDynamicBeanWithAction(feedDynamicBean, feedParams);
    }

    /** 一右图 Feed 资讯流 */
    @Nullable
    private static FeedDynamicBean generateTTNewsWithRightCover(FeedTTNewsBean feedTTNewsBean, HashMap<Integer, LayoutTemplate> templateHashMap, String title, String mtc, String codeId, int cateType) {
        TTFeedBean ttFeedBean = feedTTNewsBean.getTtFeedBean();
        // Same data as the large-cover route; only the template ID, 703, differs.
        List<LayoutDataBean> dlData = fillNewsDLData(ttFeedBean);
        if (ttFeedBean.getCoverImageList() != null
                && ttFeedBean.getCoverImageList().size() > 0) {
            dlData.add(generateImageData("tp_mainImg",
                    ttFeedBean.getCoverImageList().get(0)));
        }
        Map<String, Integer> templateMap = new HashMap<>();
        templateMap.put("normal", TT_FEED_NEWS_RIGHT_IMG_TEMPLATE_ID);
        FeedDynamicBean feedDynamicBean = generateFeedDynamicBean(feedTTNewsBean, dlData,
                FeedDynamicBean.CATEGORY_TYPE_NEWS_TT, templateMap,
                templateHashMap);
        FeedParams feedParams = new FeedParams(title, ttFeedBean.getArticleUrl(),
                String.valueOf(ttFeedBean.getGroupId()), mtc, codeId, cateType);
        feedParams.setmParamsMap(createTTNewsParamsMap(feedParams));
        return generateFeedDynamicBeanWithAction(feedDynamicBean, feedParams);
    }


    /**
     * Order of entries is common entries, then tp_comments, then tp_time.
     */
    private static List<LayoutDataBean> fillNewsDLData(TTFeedBean ttFeedBean) {
        List<LayoutDataBean> dlData = fillCommonDLData(ttFeedBean);
        // 评论数
        LayoutDataBean commentTag = new LayoutDataBean();
        commentTag.setName("tp_comments");
        commentTag.setText(ttFeedBean.getCommentCount() + "评论");
        dlData.add(commentTag);

        // 时间
        LayoutDataBean timeTag = new LayoutDataBean();
        timeTag.setName("tp_time");
        timeTag.setText(formatTimeStr(ttFeedBean.getPublishTime()));
        dlData.add(timeTag);
        return dlData;
    }

    /**
     * The avatar entry is always added, but it has image info only when user info exists. Its size
     * is 22 by 27 dp converted to pixels.
     */
    private static List<LayoutDataBean> fillCommonDLData(TTFeedBean ttFeedBean) {
        List<LayoutDataBean> dlData = new ArrayList<>();
        // 标题
        LayoutDataBean titleTag = new LayoutDataBean();
        titleTag.setName("tp_title");
        titleTag.setRichTextInfo(ttFeedBean.getTitle());
        dlData.add(titleTag);

        // 来源
        LayoutDataBean sourceTag = new LayoutDataBean();
        sourceTag.setName("tp_source");
        sourceTag.setText(ttFeedBean.getSource());
        dlData.add(sourceTag);

        // 头像url
        LayoutDataBean avatarTag = new LayoutDataBean();
        avatarTag.setName("tp_avatarImg");
        if (ttFeedBean.getUserInfo() != null) {
            avatarTag.setImageInfo(new ImageInfoBean(ttFeedBean.getUserInfo().getAvatar_url()
                    , Utils.dip2px(22), Utils.dip2px(27)));
        }
        dlData.add(avatarTag);
        return dlData;
    }

    /**
     * Treats publishTime as epoch seconds and corrects the local clock by the server offset. For
     * example, an age of 7200 s becomes 7,200,000 ms, which is at least one hour, so the result is
     * "2小时前"; 90000 s gives "1天前".
     */
    private static String formatTimeStr(long publishTime) {
        long date = VelronoApplication.getServerNativeTimeDiff() + System.currentTimeMillis() / 1000L - publishTime;
        date *= 1000L;
        long dateDay = date/86400000L;
        if (date >= 86400000L) {
            return dateDay + "天前";
        } else if (date >= 3600000L) {
            return date/3600000L + "小时前";
        } else {
            // Ages of one minute or less, including negative ages from clock skew, are reported as
            // 1 minute. Otherwise the age is floor-divided, so 150 s shows as 2 minutes.
            date = date > 60000L ? date/60000L : 1;
            return date + "分钟前";
        }
    }

    /**
     * Shared by news and ad routes; the object is whatever source bean the card came from. The
     * bean receives both the caller's full template map and the single-entry "normal" map naming
     * the ID to use.
     */
    @NonNull
    private static FeedDynamicBean generateFeedDynamicBean(Object object, List<LayoutDataBean> dlData
            , int categoryType, Map<String, Integer> templateMap
            , HashMap<Integer, LayoutTemplate> templateHashMap) {
        FeedDynamicBean feedDynamicBean = new FeedDynamicBean();
        feedDynamicBean.setNewsFeedBean(object);
        feedDynamicBean.setTemplateMap(templateMap);
        feedDynamicBean.setDlData(dlData);
        feedDynamicBean.setTemplateData(templateHashMap);
        feedDynamicBean.setCategoryType(categoryType);
        return feedDynamicBean;
    }

    /**
     * Builds one action named "root" with one "click" event whose action string is the finished
     * detail link. Only news routes call this, so ad beans carry no action from this class.
     */
    @NonNull
    private static FeedDynamicBean generateFeedDynamicBeanWithAction(@NonNull FeedDynamicBean feedDynamicBean
            , FeedParams feedParams) {
        List<LayoutActionBean> actions = new ArrayList<>();
        LayoutActionBean rootAction = new LayoutActionBean();
        rootAction.setName("root");
        List<EventItemBean> eventList = new ArrayList<>();
        EventItemBean eventItemBean = new EventItemBean();
        eventItemBean.setEvent("click");
        ConfigNewsHome config;
        // A present news-home section wins, and its detailUrl is the link base. Either way, the
        // base goes through placeholder replacement first and parameter addition second.
        if ((config = VelronoApplication.configResource.getGeneral().getNewsHome()) != null) {
            eventItemBean.setAction(addExtraParams(replaceInIfanli(config.getDetailUrl()
                    , feedParams.getUrl(), feedParams.getTitle()), feedParams.getmParamsMap()
                    , feedParams.getMtc(), feedParams.getCodeId(), feedParams.getCateType()));
        } else {
            eventItemBean.setAction(addExtraParams(replaceInIfanli(DEFAULT_URL
                    , feedParams.getUrl(), feedParams.getTitle()), feedParams.getmParamsMap()
                    , feedParams.getMtc(), feedParams.getCodeId(), feedParams.getCateType()));
        }
        eventList.add(eventItemBean);
        rootAction.setEventList(eventList);
        actions.add(rootAction);
        feedDynamicBean.setDlActions(actions);
        return feedDynamicBean;
    }

    /**
     * Returns null for a null image. The width and height are cast to int for ImageInfoBean.
     */
    @Nullable
    private static LayoutDataBean generateImageData(String key, TTFeedImageBean ttImage) {
        if (ttImage == null) {
            return null;
        }
        LayoutDataBean imageData = new LayoutDataBean();
        imageData.setName(key);
        imageData.setImageInfo(new ImageInfoBean(ttImage.getUrl()
                , (int) ttImage.getWidth(), (int) ttImage.getHeight()));
        return imageData;
    }

    /**
     * Returns null when the bean is neither an express nor a regular ad bean, or when the regular
     * bean has no TTFeedAd.
     */
    @Nullable
    static FeedDynamicBean generateFeedDynamicFromAD(INewsAdBean adBean, HashMap<Integer, LayoutTemplate> layoutTemplateHashMap) {
        // Express beans are checked before the FeedTTADBean test. They are wrapped directly, with
        // no layout data or template map.
        if (adBean instanceof FeedExpressTTADBean) {
            return generateFeedDynamicFromExpressAD((FeedExpressTTADBean) adBean);
        }
        if (!(adBean instanceof FeedTTADBean)) {
            return null;
        }
        FeedTTADBean feedTTADBean = (FeedTTADBean) adBean;
        if (feedTTADBean.getTTFeedAd() == null) {
            return null;
        }
        TTFeedAd ttFeedAd = feedTTADBean.getTTFeedAd();

        // The hot-video ad type needs the draw-feed subtype of TTFeedAd; any other ad object of
        // that type yields null.
        if (adBean.getAdType() == INewsAdBean.TYPE_TT_HOT_VIDEO_AD) {
            // 视频广告
            if (!(ttFeedAd instanceof TTDrawFeedAd)) {
                return null;
            }
            return generateVideoAdBean(feedTTADBean, (TTDrawFeedAd) ttFeedAd, layoutTemplateHashMap);
        } else {
            if (ttFeedAd == null) {
                return null;
            } else {
                return generateCommonAdBean(feedTTADBean, ttFeedAd, layoutTemplateHashMap);
            }
        }
    }

    @Nullable
    private static FeedDynamicBean generateFeedDynamicFromExpressAD(@NonNull FeedExpressTTADBean feedExpressTTADBean) {
        // A missing express ad object yields null. Otherwise the bean is tagged with the express
        // category so it can be told apart from template-driven cards.
        if (feedExpressTTADBean.getTTNativeExpressAd() == null) {
            return null;
        }

        FeedExpressAdDynamicBean expressAdDynamicBean = new FeedExpressAdDynamicBean(feedExpressTTADBean.getTTNativeExpressAd());
        expressAdDynamicBean.setCategoryType(FeedDynamicBean.CATEGORY_TYPE_AD_TT_EXPRESS);
        return expressAdDynamicBean;
    }

    @NonNull
    private static FeedDynamicBean generateVideoAdBean(FeedTTADBean feedTTADBean, TTDrawFeedAd ttFeedAd, HashMap<Integer, LayoutTemplate> layoutTemplateHashMap) {
        // Video ads show the ad description, an ad label and a random like count, plus the first
        // image under tp_mainImg, and use template 712.
        List<LayoutDataBean> dlData = fillVideoCommonDLData(ttFeedAd);

        if (ttFeedAd.getImageList() != null
                && ttFeedAd.getImageList().size() > 0) {
            dlData.add(generateImageData("tp_mainImg",
                    ttFeedAd.getImageList().get(0)));
        }
        Map<String, Integer> templateMap = new HashMap<>();
        templateMap.put("normal", TT_FEED_AD_HOT_VIDEO_TEMPLATE_ID);
        return generateFeedDynamicBean(feedTTADBean, dlData, FeedDynamicBean.CATEGORY_TYPE_VIDEO_AD_TT, templateMap, layoutTemplateHashMap);
    }

    private static List<LayoutDataBean> fillVideoCommonDLData(TTDrawFeedAd ttFeedAd) {
        List<LayoutDataBean> dlData = fillCommonDLData(ttFeedAd);
        LayoutDataBean praise = new LayoutDataBean();
        praise.setName("tp_praise");
        praise.setText(getRandomCount() + "赞");
        dlData.add(praise);
        return dlData;

    }

    /**
     * Returns a value from 2000 to 3999 inclusive. Because a new Random is created on every call,
     * the same ad gets a different count each time it is built.
     */
    private static int getRandomCount() {
        return new Random().nextInt(2000) + 2000;
    }

    @Nullable
    private static FeedDynamicBean generateCommonAdBean(FeedTTADBean feedTTADBean, TTFeedAd ttFeedAd, HashMap<Integer, LayoutTemplate> layoutTemplateHashMap) {
        // Image modes 2, 3, 4 and 5 map to templates 704, 706, 705 and 707. Any other mode returns
        // null.
        switch (ttFeedAd.getImageMode()) {
            case 2:
                return generateTTADWithSmallImg(feedTTADBean, layoutTemplateHashMap);
            case 3:
                return generateTTADWithLargeImg(feedTTADBean, layoutTemplateHashMap);
            case 4:
                return generateTTADWithGroupImg(feedTTADBean, layoutTemplateHashMap);
            case 5:
                return generateTTADWithVideoImg(feedTTADBean, layoutTemplateHashMap);
        }
        // 不支持的模式则返回null，避免出现crash
        return null;
    }

    /** 穿山甲一小图 广告样式 */
    @NonNull
    private static FeedDynamicBean generateTTADWithSmallImg(FeedTTADBean feedTTADBean, HashMap<Integer, LayoutTemplate> layoutTemplateHashMap) {
        TTFeedAd ttFeedAd = feedTTADBean.getTTFeedAd();
        // Small and large image routes fill identical data, the first image as tp_mainImg; they
        // differ only in template ID.
        List<LayoutDataBean> dlData = fillCommonDLData(ttFeedAd);

        if (ttFeedAd.getImageList() != null
                && ttFeedAd.getImageList().size() > 0) {
            dlData.add(generateImageData("tp_mainImg",
                    ttFeedAd.getImageList().get(0)));
        }
        Map<String, Integer> templateMap = new HashMap<>();
        templateMap.put("normal", TT_FEED_AD_SMALL_IMG_TEMPLATE_ID);
        return generateFeedDynamicBean(feedTTADBean, dlData,
                FeedDynamicBean.CATEGORY_TYPE_AD_TT,
                templateMap, layoutTemplateHashMap);
    }

    /** 穿山甲一大图 广告样式 */
    @NonNull
    private static FeedDynamicBean generateTTADWithLargeImg(FeedTTADBean feedTTADBean, HashMap<Integer, LayoutTemplate> layoutTemplateHashMap) {
        TTFeedAd ttFeedAd = feedTTADBean.getTTFeedAd();
        List<LayoutDataBean> dlData = fillCommonDLData(ttFeedAd);

        if (ttFeedAd.getImageList() != null
                && ttFeedAd.getImageList().size() > 0) {
            dlData.add(generateImageData("tp_mainImg",
                    ttFeedAd.getImageList().get(0)));
        }
        Map<String, Integer> templateMap = new HashMap<>();
        templateMap.put("normal", TT_FEED_AD_LARGE_IMG_TEMPLATE_ID);
        return generateFeedDynamicBean(feedTTADBean, dlData,
                FeedDynamicBean.CATEGORY_TYPE_AD_TT,
                templateMap, layoutTemplateHashMap);
    }

    /** 穿山甲组图 广告样式 */
    @NonNull
    private static FeedDynamicBean generateTTADWithGroupImg(FeedTTADBean feedTTADBean, HashMap<Integer, LayoutTemplate> layoutTemplateHashMap) {
        TTFeedAd ttFeedAd = feedTTADBean.getTTFeedAd();
        List<LayoutDataBean> dlData = fillCommonDLData(ttFeedAd);
        // Mirrors the three-image news route: at most three images, keyed tp_mainImg1 to
        // tp_mainImg3 in list order.
        String[] imageKeys = {"tp_mainImg1", "tp_mainImg2", "tp_mainImg3"};
        if (ttFeedAd.getImageList() != null) {
            int len = Math.min(ttFeedAd.getImageList().size(), imageKeys.length);
            for (int i = 0; i < len; i++) {
                dlData.add(generateImageData(imageKeys[i],
                        ttFeedAd.getImageList().get(i)));
            }
        }
        Map<String, Integer> templateMap = new HashMap<>();
        templateMap.put("normal", TT_FEED_AD_GROUP_TEMPLATE_ID);
        return generateFeedDynamicBean(feedTTADBean, dlData,
                FeedDynamicBean.CATEGORY_TYPE_AD_TT,
                templateMap, layoutTemplateHashMap);

    }

    /** 穿山甲视频大图 广告样式 */
    @NonNull
    private static FeedDynamicBean generateTTADWithVideoImg(FeedTTADBean feedTTADBean, HashMap<Integer, LayoutTemplate> layoutTemplateHashMap) {
        // This mode adds no image entries, only the title and ad label.
        List<LayoutDataBean> dlData = fillCommonDLData(feedTTADBean.getTTFeedAd());
        Map<String, Integer> templateMap = new HashMap<>();
        templateMap.put("normal", TT_FEED_AD_VIDEO_TEMPLATE_ID);
        return generateFeedDynamicBean(feedTTADBean, dlData,
                FeedDynamicBean.CATEGORY_TYPE_AD_TT,
                templateMap, layoutTemplateHashMap);
    }


    /**
     * Ads use the description as the rich-text title and a fixed "广告" label. There are no source
     * or avatar entries, unlike the news overload.
     */
    private static List<LayoutDataBean> fillCommonDLData(TTFeedAd ttFeedAd) {
        List<LayoutDataBean> dlData = new ArrayList<>();
        // 标题
        LayoutDataBean titleTag = new LayoutDataBean();
        titleTag.setName("tp_title");
        titleTag.setRichTextInfo(ttFeedAd.getDescription());
        dlData.add(titleTag);

        // 广告
        LayoutDataBean adTag = new LayoutDataBean();
        adTag.setName("tp_text_ad");
        adTag.setText("广告");
        dlData.add(adTag);
        return dlData;
    }

    /**
     * Same as the news-image overload but reads the image URL and uses the dimensions without a
     * cast.
     */
    @Nullable
    private static LayoutDataBean generateImageData(String key, TTImage ttImage) {
        if (ttImage == null) {
            return null;
        }
        LayoutDataBean imageData = new LayoutDataBean();
        imageData.setName(key);
        imageData.setImageInfo(new ImageInfoBean(ttImage.getImageUrl()
                , ttImage.getWidth(), ttImage.getHeight()));
        return imageData;
    }

    /**
     * Replacement happens only inside non-empty url and shop_title values, and a null argument
     * becomes blank. For example, a url value "{?}" and article URL A give url=A, while a missing
     * shop_title leaves the link as is.
     */
    private static String replaceInIfanli(String detailUrl, String url, String title) {
        VelronoUrl velronoUrl = new VelronoUrl(detailUrl);
        String shopUrlVal = velronoUrl.getQueryParameter("url");
        if (!TextUtils.isEmpty(shopUrlVal)) {
            shopUrlVal = shopUrlVal.replace("{?}", Utils.nullToBlank(url));
            velronoUrl.addOrReplaceQuery("url", shopUrlVal);
        }

        String shopNameVal = velronoUrl.getQueryParameter("shop_title");
        if (!TextUtils.isEmpty(shopNameVal)) {
            shopNameVal = shopNameVal.replace("{?}", Utils.nullToBlank(title));
            velronoUrl.addOrReplaceQuery("shop_title", shopNameVal);
        }
        return velronoUrl.getUrl();
    }

    /**
     * The params map is applied first, then mtc and code_id when non-empty, then cat_type. Each
     * goes through addOrReplaceQuery in that order.
     */
    private static String addExtraParams(String url, @NonNull Map<String, String> paramsMap
            , String mtc, String codeId, int cateType) {
        VelronoUrl velronoUrl = new VelronoUrl(url);
        for (String key : paramsMap.keySet()) {
            velronoUrl.addOrReplaceQuery(key, paramsMap.get(key));
        }
        if (!TextUtils.isEmpty(mtc)) {
            velronoUrl.addOrReplaceQuery("mtc", mtc);
        }
        if (!TextUtils.isEmpty(codeId)) {
            velronoUrl.addOrReplaceQuery("code_id", codeId);
        }
        // Written even when cateType is 0, unlike mtc and code_id, which are skipped when empty.
        velronoUrl.addOrReplaceQuery("cat_type", String.valueOf(cateType));
        return velronoUrl.getUrl();
    }

    /**
     * request_code and cd are fixed values for every news card; pid is the group ID string taken
     * from FeedParams.
     */
    private static Map<String, String> createTTNewsParamsMap(FeedParams feedParams) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("request_code", String.valueOf(70));
        paramsMap.put("pid", feedParams.getId());
        paramsMap.put("cd", "toutiao");
        return paramsMap;
    }

    /**
     * Lets callers find out whether a category can render news before building cards. A null map
     * or an unknown category gives false.
     */
    public static boolean isNewsTemplateExistsByCategory(int cateType, HashMap<Integer, LayoutTemplate> layoutTemplateHashMap) {
        if (layoutTemplateHashMap == null) {
            return false;
        }

        switch (cateType) {
            case NewsConst.CATE_TYPE_NEWS:
                // True when any one of 701–703 is present. An item whose cover mode needs a
                // different one of these IDs still passes this check.
                return containsNewsTemplate(layoutTemplateHashMap);
            case NewsConst.CATE_TYPE_HOT_VIDEO:
                return layoutTemplateHashMap.containsKey(TT_FEED_NEWS_VIDEO_HOT_TEMPLATE_ID);
            case NewsConst.CATE_TYPE_VIDEO:
                return layoutTemplateHashMap.containsKey(TT_FEED_NEWS_VIDEO_TEMPLATE_ID);
        }
        return false;
    }

    private static boolean containsNewsTemplate(HashMap<Integer, LayoutTemplate> layoutTemplateHashMap) {
        return layoutTemplateHashMap.containsKey(TT_FEED_NEWS_LARGE_IMG_TEMPLATE_ID)
                || layoutTemplateHashMap.containsKey(TT_FEED_NEWS_THREE_IMG_TEMPLATE_ID)
                || layoutTemplateHashMap.containsKey(TT_FEED_NEWS_RIGHT_IMG_TEMPLATE_ID);
    }

    /**
     * Ad counterpart of the news check; a null map or an unknown category gives false.
     */
    public static boolean isAdTemplateExistsByCategory(int cateType, HashMap<Integer, LayoutTemplate> layoutTemplateHashMap) {
        if (layoutTemplateHashMap == null) {
            return false;
        }

        switch (cateType) {
            // News and video categories accept any of the four regular ad templates, while hot
            // video requires the draw-ad template 712.
            case NewsConst.CATE_TYPE_NEWS:
            case NewsConst.CATE_TYPE_VIDEO:
                return containsAdTemplate(layoutTemplateHashMap);
            case NewsConst.CATE_TYPE_HOT_VIDEO:
                return layoutTemplateHashMap.containsKey(TT_FEED_AD_HOT_VIDEO_TEMPLATE_ID);
        }
        return false;
    }

    private static boolean containsAdTemplate(HashMap<Integer, LayoutTemplate> layoutTemplateHashMap) {
        return layoutTemplateHashMap.containsKey(TT_FEED_AD_SMALL_IMG_TEMPLATE_ID)
                || layoutTemplateHashMap.containsKey(TT_FEED_AD_GROUP_TEMPLATE_ID)
                || layoutTemplateHashMap.containsKey(TT_FEED_AD_LARGE_IMG_TEMPLATE_ID)
                || layoutTemplateHashMap.containsKey(TT_FEED_AD_VIDEO_TEMPLATE_ID);
    }

    /**
     * Carries the per-item values that generateFeedDynamicBeanWithAction turns into the click
     * link. Only the link builder reads them.
     */
    public static class FeedParams {
        private String mTitle;
        private String mUrl;
        private String mId;
        private String mMtc;
        private String mCodeId;
        private int mCateType;
        private Map<String, String> mParamsMap;

        /**
         * The params map is left null here; callers must set it through setmParamsMap before the
         * action is built.
         */
        FeedParams(String title, String url, String articleId, String mtc, String codeId, int cateType) {
            this.mTitle = title;
            this.mUrl = url;
            this.mId = articleId;
            this.mMtc = mtc;
            this.mCodeId = codeId;
            this.mCateType = cateType;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String mTitle) {
            this.mTitle = mTitle;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String mUrl) {
            this.mUrl = mUrl;
        }

        public String getId() {
            return mId;
        }

        public void setId(String mId) {
            this.mId = mId;
        }

        public String getMtc() {
            return mMtc;
        }

        public void setMtc(String mMtc) {
            this.mMtc = mMtc;
        }

        public String getCodeId() {
            return mCodeId;
        }

        public void setCodeId(String mCodeId) {
            this.mCodeId = mCodeId;
        }

        public int getCateType() {
            return mCateType;
        }

        public void setCateType(int mCateType) {
            this.mCateType = mCateType;
        }

        /**
         * Package-private, unlike the other accessors, and read by
         * generateFeedDynamicBeanWithAction.
         */
        Map<String, String> getmParamsMap() {
            return mParamsMap;
        }

        void setmParamsMap(Map<String, String> mParamsMap) {
            this.mParamsMap = mParamsMap;
        }
    }
}

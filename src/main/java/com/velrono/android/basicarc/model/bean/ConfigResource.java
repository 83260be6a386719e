/*
 * Groups general settings and feature switches. createDefault builds the startup values and fills
 * only the news home and video feed parts of General.
 */
package com.velrono.android.basicarc.model.bean;

import com.velrono.android.basicarc.util.VelronoConfig;

/**
 * 应用配置：通用配置与开关。
 */
public class ConfigResource {

    /**
     * Both holders start as empty objects, so on an instance built by the constructor getGeneral
     * and getSwitchs do not return null.
     */
    private General general = new General();

    private Switchs switchs = new Switchs();

    public General getGeneral() {
        return general;
    }

    public Switchs getSwitchs() {
        return switchs;
    }

    /**
     * 默认配置，启动时使用
     */
    public static ConfigResource createDefault() {
        ConfigResource resource = new ConfigResource();
        ConfigNewsHome newsHome = new ConfigNewsHome();
        // Default news home: a 180-second interval, a detail url on the app scheme with two {?}
        // placeholders, and limits of 3 feed and 3 ad failures; the preload minimums stay 0.
        newsHome.setInterval(180);
        newsHome.setDetailUrl(VelronoConfig.VELRONO_SCHEME + "://app.example/app/open/articleDetail?url={?}&shop_title={?}&fgs=1");
        newsHome.setMaxFeedFailCount(3);
        newsHome.setMaxAdFailCount(3);
        resource.general.newsHome = newsHome;
        ConfigVideoFeed videoFeed = new ConfigVideoFeed();
        // Video feed uses the same fail limits of 3, plus an ad reward count of 1.
        videoFeed.setMaxFeedFailCount(3);
        videoFeed.setMaxAdFailCount(3);
        videoFeed.setMaxAdRewardCount(1);
        resource.general.videoFeed = videoFeed;
        return resource;
    }

    public static class General {
        /**
         * Left null by createDefault.
         */
        public String goshopUrl;
        private ConfigNewsHome newsHome;
        private ConfigVideoFeed videoFeed;

        public ConfigNewsHome getNewsHome() {
            return newsHome;
        }

        public ConfigVideoFeed getVideoFeed() {
            return videoFeed;
        }
    }

    public static class Switchs {
        /**
         * This class has no setters for either switch, and createDefault leaves both at 0.
         */
        private int https;
        private int videoFeedGuide;

        public int getHttps() {
            return https;
        }

        /**
         * 0 表示显示视频流引导
         */
        public int getVideoFeedGuide() {
            return videoFeedGuide;
        }
    }
}

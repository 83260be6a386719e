/*
 * Holds process-wide state in static fields that other code reads directly: the application
 * instance, the activity manager, the logged-in user, the config and the screen size. onCreate
 * fills them in a fixed order. The instance is set first. Screen size and user agent come next.
 * Then the ActivityManager is created, which registers for activity lifecycle callbacks, and
 * app-state tracking is initialised last.
 */
package com.velrono.android.application;

import android.app.Application;
import android.util.DisplayMetrics;

import com.velrono.android.base.manager.ActivityManager;
import com.velrono.android.basicarc.model.bean.ConfigResource;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.module.appstate.AppStateManager;

/**
 * 应用入口：保存全局上下文、屏幕尺寸、登录信息与配置。
 */
public class VelronoApplication extends Application {

    public static VelronoApplication instance;

    /**
     * Null until onCreate creates it; code that runs earlier than the Application must not use it.
     */
    public static ActivityManager activityManager;

    /**
     * 当前登录用户，未登录时 id 为 0、verifyCode 为空
     */
    public static UserAuthData userAuthdata = new UserAuthData();

    public static ConfigResource configResource = ConfigResource.createDefault();

    public static int SCREEN_WIDTH;

    public static int SCREEN_HEIGHT;

    /**
     * 服务器时间与本地时间之差（秒）
     */
    private static long sServerNativeTimeDiff;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so the calls later in onCreate can already reach the
        // application through the static field.
        instance = this;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Pixel size read once at startup; this class does not refresh it when the screen rotates.
        SCREEN_WIDTH = metrics.widthPixels;
        SCREEN_HEIGHT = metrics.heightPixels;
        // Uses the platform's http.agent property when it is set, otherwise "Velrono/" followed by
        // the version code.
        VelronoConfig.UA_DEFAULT = System.getProperty("http.agent", "Velrono/" + VelronoConfig.APP_VERSION_CODE);
        activityManager = new ActivityManager(this);
        AppStateManager.getInstance().init(this);
    }

    public static long getServerNativeTimeDiff() {
        return sServerNativeTimeDiff;
    }

    /**
     * 登录信息：用户 id 与令牌
     */
    public static class UserAuthData {
        public long id;
        public String verifyCode;
    }
}

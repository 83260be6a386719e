package com.velrono.android.module.appstate;

/**
 * 前后台切换类型
 */
public enum SwitchType {
    // 应用首次进入前台
    LAUNCH,
    // 前后台之间切换
    SWITCH
}

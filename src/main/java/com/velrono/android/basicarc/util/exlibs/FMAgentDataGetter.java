/*
 * getBlackbox always returns null, so callers must handle a missing value.
 */
package com.velrono.android.basicarc.util.exlibs;

/**
 * 设备指纹。未接入设备指纹服务时没有数据。
 */
public class FMAgentDataGetter {

    public static String getBlackbox() {
        return null;
    }
}

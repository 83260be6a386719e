/*
 * Singleton that tells whether an ad code id belongs to a fixed set of custom-rendered ids. It
 * matches exact strings only, null is never a member, and every other id counts as a template
 * slot.
 */
package com.velrono.android.basicarc.toutiao;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 广告位管理：区分自渲染（原生信息流）广告位与模板广告位
 */
public class TTCodeIdManager {

    private static final TTCodeIdManager INSTANCE = new TTCodeIdManager();

    // 自渲染广告位，其余为模板广告位
    private final Set<String> mCustomCodeIds = new HashSet<>(Arrays.asList("945382530", "945382323"));

    public static TTCodeIdManager getInstance() {
        return INSTANCE;
    }

    public boolean isCustomCodeId(String codeId) {
        return codeId != null && mCustomCodeIds.contains(codeId);
    }
}

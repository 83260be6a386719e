package com.velrono.android.basicarc.dlview.eventprocessor;

import java.util.List;

/**
 * 动态布局条目点击的处理
 */
public interface EventProcessorCallback {

    /**
     * @return true 表示点击已处理完，不再打开动作链接
     */
    boolean intercept(EventProcessorParam param);

    /**
     * 改写要打开的动作链接，返回最终要打开的链接（可为 null）
     */
    List<String> dealActionLink(EventProcessorParam param, List<String> actionLinks);
}

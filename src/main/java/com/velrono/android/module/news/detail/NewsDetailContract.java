/*
 * Declares the news article page's roles: the view adds nothing to DetailRewardView, and the
 * presenter only receives URL changes along with the page's properties.
 */
package com.velrono.android.module.news.detail;

import com.velrono.android.basicarc.model.bean.PageProperty;
import com.velrono.android.module.news.detail.interfaces.DetailRewardView;

/**
 * 新闻文章页 mvp interface
 */

public interface NewsDetailContract {

    interface View extends DetailRewardView {
    }

    interface Presenter {
        void onUrlChanged(String url, PageProperty pageProperty);
    }
}

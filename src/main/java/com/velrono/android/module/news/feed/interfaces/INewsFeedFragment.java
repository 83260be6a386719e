/*
 * Exposes a news feed fragment's category type, code id, mtc value and started state. It also
 * takes setters for the main listener, a shared RecyclerView pool and the express ad recycle
 * controller. refresh accepts a null category config or a null layout map.
 */
package com.velrono.android.module.news.feed.interfaces;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import com.velrono.android.module.news.feed.NewsExpressAdRecycleController;
import com.velrono.android.module.news.main.interfaces.INewsMain;
import com.velrono.android.module.news.main.model.bean.NewsCategoryConfigBean;
import com.velrono.protobuf.template.vo.LayoutTemplate;

import java.util.HashMap;

public interface INewsFeedFragment {

    int getCateType();

    String getCodeId();

    String getMtc();

    boolean isStarted();

    void setNewsMainListener( INewsMain mainNewsPresenter );

    void setRecyclerViewPool(RecyclerView.RecycledViewPool recycledViewPool);

    void setNewsAdRecycleController(NewsExpressAdRecycleController newsAdRecycleController);

    void refresh(@Nullable NewsCategoryConfigBean bean, @Nullable HashMap<Integer, LayoutTemplate> layoutMap);
}

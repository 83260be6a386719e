/*
 * Adds URL-change logging to the reward presenter for news articles; DetailRewardPresenter
 * receives every constructor argument unchanged and supplies all other behaviour.
 */
package com.velrono.android.module.news.detail;

import android.app.Activity;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.interfaces.IFragmentLifeObservable;
import com.velrono.android.basicarc.manager.UserActLogCenter;
import com.velrono.android.basicarc.model.bean.PageProperty;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.news.detail.presenter.DetailRewardPresenter;

import java.util.HashMap;

/**
 * 新闻详情 presenter
 */

public class NewsDetailPresenter extends DetailRewardPresenter implements NewsDetailContract.Presenter {

    private static final String TAG = NewsDetailPresenter.class.getSimpleName();

    public NewsDetailPresenter(IFragmentLifeObservable iFragmentLifeObservable, Activity activity, String url, NewsDetailContract.View view, String cd, String lc, PageProperty pageProperty, String defaultMtc, String codeId, int catType, float progress) {
        super(iFragmentLifeObservable, activity, url, view, cd, lc, pageProperty, defaultMtc, codeId, catType, progress);

    }

    @Override
    public void onUrlChanged(String url, PageProperty pageProperty) {
        // Each URL change logs one r_detail_click event. last_uuid and uuid are included only when
        // pageProperty is given, cd is passed through Utils.nullToBlank, and url is logged exactly
        // as passed. The event goes through the application context, not the activity.
        HashMap<String, String> map = new HashMap<>();
        if (pageProperty != null) {
            map.put("last_uuid", pageProperty.getLastUuid());
            map.put("uuid", pageProperty.getUuid());
        }
        map.put("cd", Utils.nullToBlank(mCd));
        map.put("url", url);
        UserActLogCenter.onEvent(VelronoApplication.instance, "r_detail_click", map);
    }
}

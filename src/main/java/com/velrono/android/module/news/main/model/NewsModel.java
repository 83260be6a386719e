/*
 * Fetches the news main layout through a cached data provider and the header through a separate
 * task, handing results to caller callbacks. Layout requests carry the user's uid and token when
 * OAuth is valid, plus optional mtc and codeId values. The header request sends the comma-joined
 * template ids of a layout that is already loaded, so a layout bean must exist before the header
 * is fetched. Header errors and successes pass through unchanged; start and end events are
 * dropped.
 */
package com.velrono.android.module.news.main.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.basicarc.controller.AbstractController;
import com.velrono.android.basicarc.model.CommonFetchDataProvider;
import com.velrono.android.basicarc.model.bean.dljsonbeans.LayoutTemplatesBean;
import com.velrono.android.basicarc.network.requestParam.CommonRequestServerParams;
import com.velrono.android.basicarc.util.Utils;
import com.velrono.android.module.model.DataProviderCallback;
import com.velrono.android.module.news.main.model.bean.NewsMainHeaderResponseBean;
import com.velrono.android.module.news.main.model.bean.NewsMainLayoutBean;
import com.velrono.android.module.news.main.net.GetNewsMainHeaderTask;

import java.util.List;

public class NewsModel {

    /**
     * Built once in the constructor with its cache name and interval key, then reused by every
     * loadLayoutData call.
     */
    private CommonFetchDataProvider<NewsMainLayoutBean> mLayoutProvider;

    public NewsModel() {
        mLayoutProvider = new CommonFetchDataProvider<>(VelronoApplication.instance, NewsMainLayoutBean.class, "news_main_cache");
        mLayoutProvider.setIntervalKey("news_layout.json");
    }

    /**
     * loadType goes to the provider unchanged, together with the built params and the callback.
     */
    public void loadLayoutData(int loadType, String mtc, String codeId, DataProviderCallback<NewsMainLayoutBean> callback) {
        CommonRequestServerParams params = new CommonRequestServerParams(VelronoApplication.instance);
        // uid and token are added only while the login is valid; otherwise the request carries no
        // user identity.
        if (Utils.isUserOAuthValid()) {
            params.addParam("uid", String.valueOf(VelronoApplication.userAuthdata.id));
            params.addParam("token", VelronoApplication.userAuthdata.verifyCode);
        }
        // Null or empty mtc and codeId values are left out rather than sent as blank parameters.
        if (!TextUtils.isEmpty(mtc)) {
            params.addParam("mtc", mtc);
        }
        if (!TextUtils.isEmpty(codeId)) {
            params.addParam("codeId", codeId);
        }
        params.setApi("https://gateway.example/gw/public/v1/toutiao/layout.htm");
        mLayoutProvider.loadData(loadType, params, callback);
    }

    /**
     * bean must be non-null because buildTpl reads its template list; a null callback silently
     * drops both outcomes.
     */
    public void loadHeaderData(@NonNull NewsMainLayoutBean bean, @Nullable String mtc, String codeId, final GetHeaderDataCallback callback) {
        new GetNewsMainHeaderTask(VelronoApplication.instance, buildTpl(bean), mtc, codeId, new AbstractController.IAdapter<NewsMainHeaderResponseBean>() {

            @Override
            public void requestStart() {

            }

            @Override
            public void requestError(int error, String message) {
                if (callback != null) {
                    callback.requestError(error, message);
                }
            }

            @Override
            public void requestSuccess(NewsMainHeaderResponseBean result) {
                if (callback != null) {
                    callback.requestSuccess(result);
                }
            }

            @Override
            public void requestEnd() {

            }
        }).execute2();
    }

    /**
     * Joins template ids with commas, e.g. ids 3, 7 and 12 give "3,7,12"; a null or empty list
     * gives an empty string.
     */
    private String buildTpl(@NonNull NewsMainLayoutBean bean) {
        List<LayoutTemplatesBean> layoutTemplatesBeans = bean.getLayoutTemplatesBeans();
        if (layoutTemplatesBeans != null) {
            StringBuilder sb = new StringBuilder();
            for (LayoutTemplatesBean template : layoutTemplatesBeans) {
                sb.append(template.getId()).append(",");
            }
            // Removes the trailing comma; the length check covers an empty list, which appends
            // nothing.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.length() - 1);
                return sb.toString();
            }
        }
        return "";
    }

    public void onDestroy() {
    }

    /**
     * Receives the forwarded header outcome; either method may be called, so implement both.
     */
    public interface GetHeaderDataCallback {

        void requestError(int error, String message);

        void requestSuccess(NewsMainHeaderResponseBean result);

    }

}

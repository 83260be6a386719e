/*
 * Turns a category's action link into a page fragment. Only links with VELRONO_SCHEME and exactly
 * the news-feed path are recognized. Each one yields a NewsFeedFragment whose arguments combine
 * the caller's extras, the link's query parameters and the default-selected flag. BuildParam
 * carries the action and the category's numbers.
 */
package com.velrono.android.basicarc.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.basicarc.model.bean.SuperfanActionBean;
import com.velrono.android.basicarc.ui.activity.base.BaseFragment;
import com.velrono.android.basicarc.util.VelronoConfig;
import com.velrono.android.module.news.feed.NewsFeedFragment;

/**
 * 按分类的动作链接生成页面 Fragment。
 * 资讯分类链接：VELRONO_SCHEME://app.example/app/open/newsFeed?cat=&cat_type=&magic=&lc=
 */
public class CommonFragmentBuilder {

    private static final String PATH_NEWS_FEED = "/app/open/newsFeed";

    /**
     * @param extras   页面参数，原样作为 Fragment 的 arguments，再补上链接里的参数
     * @param listener 页面向宿主通报事件的接口；页面在 BaseFragment.onCreate 里从宿主取得同一个接口
     * @return 无法识别的链接返回 null
     */
    public static BaseFragment buildFragmentByParam(Context context, BuildParam param, Bundle extras,
                                                    BaseFragment.IFragmentListener listener) {
        if (param == null || param.action == null || TextUtils.isEmpty(param.action.getLink())) {
            return null;
        }
        Uri uri = Uri.parse(param.action.getLink());
        // getPath excludes the query, so any query string still matches; the host is not checked.
        if (!VelronoConfig.VELRONO_SCHEME.equals(uri.getScheme()) || !PATH_NEWS_FEED.equals(uri.getPath())) {
            return null;
        }
        // The caller's Bundle itself becomes the arguments and is changed in place. cat, magic, lc
        // and cat_type overwrite any keys of the same name.
        Bundle arguments = extras != null ? extras : new Bundle();
        // code_id、mtc、config、template_map 由调用方写入，这里不覆盖
        arguments.putString("cat", uri.getQueryParameter("cat"));
        arguments.putString("magic", uri.getQueryParameter("magic"));
        arguments.putString("lc", uri.getQueryParameter("lc"));
        // NewsFeedFragment 按字符串读取并解析
        arguments.putString("cat_type", uri.getQueryParameter("cat_type"));
        // Any selected value other than 1 gives false.
        arguments.putBoolean("default_selected", param.selected == 1);
        NewsFeedFragment fragment = new NewsFeedFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public static class BuildParam {

        private final SuperfanActionBean action;
        private final int id;
        private final int type;
        // 1 = 默认选中
        private final int selected;
        private final String extra;

        public BuildParam(SuperfanActionBean action, int id, int type, int selected, String extra) {
            this.action = action;
            this.id = id;
            this.type = type;
            this.selected = selected;
            this.extra = extra;
        }
    }
}

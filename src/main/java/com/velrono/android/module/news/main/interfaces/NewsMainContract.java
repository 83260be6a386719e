/*
 * Pairs the view and presenter of the news main screen. The presenter takes attach, refresh,
 * visibility, hidden-state, header-click and back-from-detail events and hands out the layout
 * data. The view draws the categories and the header, shows or hides the error view and the
 * header, shows timed tips with given colors, and updates a floating view.
 */
package com.velrono.android.module.news.main.interfaces;

import android.app.Activity;

import com.velrono.android.basicarc.model.bean.FloatViewBean;
import com.velrono.android.module.news.main.model.bean.NewsMainHeaderBean;
import com.velrono.android.module.news.main.model.bean.NewsMainLayoutBean;

public interface NewsMainContract {

    interface View {

        void updateCategories(NewsMainLayoutBean layout, boolean checkSameTab);

        void updateHeader(NewsMainHeaderBean header);

        boolean isErrorViewShowing();

        void showMainTip(String text, float timer, int backgroundColor, int textColor);

        void hideErrorView();

        void showErrorView();

        void showHeader();

        void hideHeader();

        void updateFloatView(FloatViewBean bean);
    }

    interface Presenter {

        void onAttach(Activity activity);

        void refresh();

        void setUserVisibleHint(boolean isVisibleToUser);

        void backFromNewsDetail();

        void onHeaderClicked(String hintStr, String actionInfo);

        NewsMainLayoutBean getLayoutData();

        void onHiddenChanged(boolean hidden);
    }
}

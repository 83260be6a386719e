/*
 * Callbacks a news main host offers: leave the detail page, show a timed list tip, and return the
 * newest layout.
 */
package com.velrono.android.module.news.main.interfaces;

import com.velrono.android.module.news.main.model.bean.NewsMainLayoutBean;

public interface INewsMain {

    void backFromNewsDetailPage();

    void showListTip(String text, float timer, int backgroundColor, int textColor);

    NewsMainLayoutBean getNewestLayoutData();

}

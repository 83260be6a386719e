/*
 * Process-wide registry that tells every added listener when a news URL has been read; each
 * listener stays registered until it is removed.
 */
package com.velrono.android.module.news.detail;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻已读管理器
 */

public class NewsReadManager {

    private static NewsReadManager sInstance = new NewsReadManager();

    private List<OnNewsReadListener> mOnNewsReadListenerList = new ArrayList<>();

    public static NewsReadManager getInstance() {
        return sInstance;
    }

    public void dispatchNewsRead(String url) {
        // Walking by index from the end lets a listener remove itself during dispatch without the
        // loop skipping the rest; the most recently added listener is called first.
        for (int i = mOnNewsReadListenerList.size() - 1; i >= 0; i--) {
            mOnNewsReadListenerList.get(i).onNewsRead(url);
        }
    }

    public void addOnNewsReadListener(OnNewsReadListener listener) {
        if (listener == null) {
            return;
        }

        // Null is ignored, and a listener already present is not added again, so it is called at
        // most once per dispatch.
        if (!mOnNewsReadListenerList.contains(listener)) {
            mOnNewsReadListenerList.add(listener);
        }
    }

    public void removeOnNewsReadListener(OnNewsReadListener listener) {
        if (listener == null) {
            return;
        }

        mOnNewsReadListenerList.remove(listener);
    }

    public interface OnNewsReadListener {
        void onNewsRead(String url);
    }
}

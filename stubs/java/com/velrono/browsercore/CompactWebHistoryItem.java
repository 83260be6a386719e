/*
 * Stand-in for the maker's browser core history entry (com.velrono.browsercore.CompactWebHistoryItem).
 * Wraps android.webkit.WebHistoryItem; only the members the app calls.
 */
package com.velrono.browsercore;

import android.webkit.WebHistoryItem;

public class CompactWebHistoryItem {

    private final WebHistoryItem mItem;

    CompactWebHistoryItem(WebHistoryItem item) {
        mItem = item;
    }

    public String getUrl() {
        return mItem.getUrl();
    }
}

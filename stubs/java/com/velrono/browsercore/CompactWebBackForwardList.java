/*
 * Stand-in for the maker's browser core history list (com.velrono.browsercore.CompactWebBackForwardList).
 * A snapshot of android.webkit.WebBackForwardList; only the members the app calls.
 */
package com.velrono.browsercore;

import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

public class CompactWebBackForwardList {

    private final WebBackForwardList mList;

    CompactWebBackForwardList(WebBackForwardList list) {
        mList = list;
    }

    public int getCurrentIndex() {
        return mList == null ? -1 : mList.getCurrentIndex();
    }

    /**
     * @return 该位置的记录，不存在时为 null
     */
    public CompactWebHistoryItem getItemAtIndex(int index) {
        if (mList == null) {
            return null;
        }
        WebHistoryItem item = mList.getItemAtIndex(index);
        return item == null ? null : new CompactWebHistoryItem(item);
    }
}

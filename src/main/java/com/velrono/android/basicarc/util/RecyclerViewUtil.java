/*
 * Finds the first and last visible positions of a RecyclerView across layout managers. Linear
 * managers, including grid ones that extend them, answer directly. Staggered grids report one
 * position per span, reduced to a minimum or a maximum. Any other manager gives NO_POSITION.
 */
package com.velrono.android.basicarc.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * RecyclerView 可见位置（布局位置，含头部）；没有可见项或布局管理器不支持时为 RecyclerView.NO_POSITION
 */
public class RecyclerViewUtil {

    public static int getFirstVisibleIndex(RecyclerView recyclerView) {
        // A null layout manager fails both instanceof checks and returns NO_POSITION.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // 瀑布流取各列中最小的
            int first = RecyclerView.NO_POSITION;
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null)) {
                // Spans with no visible item report NO_POSITION and are skipped, so spans
                // {NO_POSITION, 4, 2} give 2.
                if (position != RecyclerView.NO_POSITION && (first == RecyclerView.NO_POSITION || position < first)) {
                    first = position;
                }
            }
            return first;
        }
        return RecyclerView.NO_POSITION;
    }

    public static int getLastVisibleIndex(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            // 瀑布流取各列中最大的
            int last = RecyclerView.NO_POSITION;
            for (int position : ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null)) {
                // NO_POSITION is -1, below every real position, so no explicit skip is needed: {3,
                // -1, 5} gives 5.
                if (position > last) {
                    last = position;
                }
            }
            return last;
        }
        return RecyclerView.NO_POSITION;
    }
}

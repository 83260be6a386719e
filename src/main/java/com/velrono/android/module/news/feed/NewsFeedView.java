/*
 * Hosts the news feed: a pull-down refresh view wrapped around a recycler view laid out as a
 * vertical staggered grid, filled by a NewsFeedAdapter and driven by a NewsFeedContract presenter.
 * User actions go out to the presenter: pull to refresh, load more, dislike, retry after an error,
 * and the deepest visible item after each scroll. The presenter pushes data and state back through
 * the contract methods. Views are wired in onFinishInflate, so setRecyclerViewPool only takes
 * effect if it is called before inflation finishes, and setMagic reaches the adapter only after
 * it. After destroyView the adapter-dependent calls find null fields and do nothing.
 */
package com.velrono.android.module.news.feed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.basicarc.ui.view.EasyMultiItemRecyclerView;
import com.velrono.android.basicarc.ui.view.NoNetworkView;
import com.velrono.android.basicarc.ui.view.PullDownView;
import com.velrono.android.basicarc.ui.view.nested.header.NestedPullDownRefreshHeaderView;
import com.velrono.android.basicarc.util.CollectionUtils;
import com.velrono.android.basicarc.util.VelronoLog;
import com.velrono.android.basicarc.util.VelronoUtils;
import com.velrono.android.basicarc.util.RecyclerViewUtil;
import com.velrono.android.lib.R;
import com.velrono.android.module.mainsearch.result.ui.view.MainSearchResultLoadMoreView;
import com.velrono.android.module.news.feed.adapter.NewsFeedAdapter;
import com.velrono.android.module.news.feed.databind.TTFeedAdBinder;
import com.velrono.android.module.news.feed.interfaces.NewsDislikeListener;
import com.velrono.android.module.news.feed.interfaces.NewsFeedContract;
import com.velrono.android.module.news.feed.model.bean.FeedDynamicBean;
import com.velrono.android.module.news.feed.model.bean.FeedExpressAdDynamicBean;
import com.velrono.android.module.news.main.interfaces.INewsMain;

import java.util.List;

public class NewsFeedView extends FrameLayout implements NewsFeedContract.View {

    public static final String TAG = "NewsFeedView";

    private static final int COLUMN_DEFAULT = 1; // 默认列表为单列
    /**
     * Passed to the recycler view's setPreLoadItemCount when it is set up.
     */
    private static final int NUM_PRELOAD = 3;

    private PullDownView mPullDownView = null;
    private EasyMultiItemRecyclerView mRecyclerView = null;
    private NewsFeedAdapter mAdapter = null;
    private NestedPullDownRefreshHeaderView mLoadingView; // 加载中view

    private NoNetworkView mNoNetworkView; // 无网络view

    /**
     * Every layout manager built here uses this count, including the one recreated in
     * resetLayoutManager, so the column setting survives a position restore.
     */
    private int mColumn = COLUMN_DEFAULT;

    private StaggeredGridLayoutManager mLayoutManager;  // 若没有调用setColumn方法，则为null（界面空）或默认单列
    private RecyclerView.ItemDecoration mItemDecoration;   // 若没有调用setColumn方法，则为null
    /**
     * Supplied from outside and applied only in initRecyclerView.
     */
    private RecyclerView.RecycledViewPool mRecycledViewPool;

    private INewsMain mNewsMainListener;
    private NewsFeedContract.Presenter mPresenter;

    /**
     * Holds the saved first visible adapter position and that view's top offset in pixels;
     * saveViewPosWhenHide writes it and restoreViewPosWhenShow reads it.
     */
    private Pair<Integer, Integer> mRecyclerViewSaveSate;

    /**
     * Created in onFinishInflate before the adapter, which is handed this instance.
     */
    private NewsFeedRecorder mNewsFeedRecorder;

    @Override
    public void setPresenter(NewsFeedContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public NewsFeedView(@NonNull Context context) {
        this(context, null);
    }

    public NewsFeedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置列表列数、列与列的间距、行与行的间距
     */
    public void setColumn(final int column, final int horizontalSpace, final int verticalSpace) {
        // Works before or after inflation: if called before, initRecyclerView picks up the stored
        // manager and decoration; if called after, they are applied to the recycler view at once.
        mColumn = column;
        mLayoutManager = new StaggeredGridLayoutManager(mColumn, RecyclerView.VERTICAL);
        mItemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Offsets depend only on the layout position: with column 2, position 3 gets top =
                // verticalSpace (3 / 2 = 1) and left = horizontalSpace (3 % 2 = 1), while position
                // 0 gets neither.
                int position = parent.getChildLayoutPosition(view);
                // 上边距为所有item除去首行添加
                outRect.top = position / column > 0 ? verticalSpace : 0;
                // 左边距为除去首列添加
                outRect.left = position % column > 0 ? horizontalSpace : 0;
            }
        };
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.addItemDecoration(mItemDecoration);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Both views must be found before the init calls below, which use them without null
        // checks.
        mRecyclerView = findViewById(R.id.recycler_view);
        mPullDownView = findViewById(R.id.pulldownview);

        // Must exist before initRecyclerView, because initAdapter passes it to the adapter.
        mNewsFeedRecorder = new NewsFeedRecorder(getContext());

        initRecyclerView();
        initRefreshLayout();

        initLoadingView();
    }

    private void initRecyclerView() {
        initAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setPreLoadItemCount(NUM_PRELOAD);

        // Falls back to a manager with mColumn columns (one by default) when setColumn did not run
        // first.
        if (mLayoutManager == null) {
            mLayoutManager = new StaggeredGridLayoutManager(mColumn, RecyclerView.VERTICAL);
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
        if (mItemDecoration != null) {
            mRecyclerView.addItemDecoration(mItemDecoration);
        }
        if (mRecycledViewPool != null) {
            mRecyclerView.setRecycledViewPool(mRecycledViewPool);
        }
        // A zero add duration makes inserted items appear without an add animation.
        mRecyclerView.getItemAnimator().setAddDuration(0);

        addScrollListener();
    }

    private void addScrollListener() {
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                // The data index last reported to the presenter, or -1 when no data item was
                // visible on the previous scroll.
                private int mLastEndAdapterPos = -1;

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (mAdapter == null) {
                        return;
                    }
                    final int recyclerViewHeight = recyclerView.getHeight();
                    final int childCount = recyclerView.getChildCount();
                    int endAdapterPos = -1;
                    for (int i = 0; i < childCount; i++) {
                        final View childAt = recyclerView.getChildAt(i);
                        final RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childAt);
                        // Turns the holder's adapter position into a data index; with one header,
                        // adapter position 5 becomes data index 4, and rows outside the data
                        // range, such as headers or the load-more row, are skipped.
                        final int adapterPos = viewHolder.getAdapterPosition() - mAdapter.getHeaderLayoutCount();
                        final int size = mAdapter.getData().size();
                        if (adapterPos < 0 || adapterPos >= size) {
                            continue;
                        }
                        // Children whose top lies below the visible height do not count as
                        // visible.
                        if (viewHolder.itemView.getTop() > recyclerViewHeight) {
                            VelronoLog.d(TAG, "onScrolled: itemView top = " + viewHolder.itemView.getTop());
                            continue;
                        }
                        if (adapterPos > endAdapterPos) {
                            endAdapterPos = adapterPos;
                        }
                    }
                    // The presenter hears only about changes to the deepest visible item, so
                    // scrolling within the same screen does not repeat the callback.
                    if (endAdapterPos != -1 && mLastEndAdapterPos != endAdapterPos && mPresenter != null) {
                        mPresenter.handleScrollToItemAtEnd(mAdapter.getData().get(endAdapterPos));
                    }
                    mLastEndAdapterPos = endAdapterPos;
                    VelronoLog.d(TAG, "onScrolled: endAdapterPos = " + endAdapterPos);
                }
            });
    }

    private void initAdapter() {
        // Starts with no data, and the blank empty view keeps the area empty until showListData or
        // showError replaces it.
        mAdapter = new NewsFeedAdapter(getContext(), null, mNewsFeedRecorder, initNewsDislikeListener());
        mAdapter.setEmptyView(new View(getContext()));
        mAdapter.setEnableLoadMore(true);
        mAdapter.setLoadMoreView(new MainSearchResultLoadMoreView());
        // Each load-more request is passed to the presenter; the adapter's load-more state is then
        // ended through loadMoreComplete, loadMoreEnd or loadMoreFail.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (mPresenter != null) {
                    mPresenter.loadMore();
                }
            }
        }, mRecyclerView);
    }

    private NewsDislikeListener initNewsDislikeListener() {
        return (feedDynamicBean, reason) -> {
            if (mPresenter != null) {
                mPresenter.onDislike(feedDynamicBean, reason);
            }
        };
    }

    private void initRefreshLayout() {
        // A pull asks the presenter to refresh with false; setRefreshing(false) later closes the
        // pull.
        mPullDownView.setUpdateHandle(new PullDownView.UpdateHandle() {
            @Override
            public void onUpdate() {
                if (mPresenter != null) {
                    mPresenter.refresh(false);
                }
            }
        });
    }

    private void initLoadingView () {
        // 首次加载新闻列表，PullDownView不拉下
        mLoadingView = findViewById(R.id.loading_view);
        // The pull view stays disabled until showListData enables it, so the user cannot pull
        // while the first load is shown in the loading view.
        mLoadingView.updateRefreshState(NestedPullDownRefreshHeaderView.STATE_LOADING);
        mPullDownView.setEnable(false);
    }

    /*
     * Interface methods
     */
    @Override
    public void showListData(List<ViewItem<FeedDynamicBean>> list) {
        // The loading view is hidden even when the adapter is gone; pull is re-enabled while the
        // pull view is still there.
        if (mAdapter != null) {
            mAdapter.setNewData(list);
        }
        mLoadingView.setVisibility(GONE);
        if (mPullDownView != null) {
            mPullDownView.setEnable(true);
        }
    }

    @Override
    public void onItemChanged(int position) {
        // position is a data index; adding the header count gives the adapter position to notify.
        if (mAdapter == null || position >= mAdapter.getData().size()) {
            return;
        }
        mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());
    }

    @Override
    public void showError() {
        // The no-network view is inflated once and reused, and its refresh button asks the
        // presenter to refresh with false.
        if (mNoNetworkView == null) {
            mNoNetworkView = LayoutInflater.from(getContext()).inflate(R.layout.search_no_network, null, false).findViewById(R.id.no_network_view);
            mNoNetworkView.setOnRefreshClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.refresh(false);
                    }
                }
            });
        }
        if (mAdapter != null) {
            mAdapter.setEmptyView(mNoNetworkView);
            // Clearing the data leaves the adapter showing the no-network view as its empty view.
            mAdapter.setNewData(null);
        }
        mLoadingView.setVisibility(GONE);
    }

    @Override
    public void setFragment(Fragment fragment) {
        if (mAdapter != null) {
            mAdapter.setFragment(fragment);
        }
    }

    @Override
    public void loadMoreComplete() {
        if (mAdapter != null) {
            mAdapter.loadMoreComplete();
        }
    }

    @Override
    public void loadMoreEnd() {
        if (mAdapter != null) {
            mAdapter.loadMoreEnd();
        }
    }

    @Override
    public void loadMoreFail(int errorCode, String msg) {
        if (mAdapter != null) {
            mAdapter.loadMoreFail();
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (mPullDownView == null) {
            return;
        }
        // true starts the pull view's update, and false ends it, stamped with the current date
        // from VelronoUtils.
        if (refreshing) {
            mPullDownView.update();
        } else {
            mPullDownView.endUpdate(VelronoUtils.getNowDate());
        }
    }

    @Override
    public void showRefreshTip(final int count) {
        // The tip is shown after 500 ms, and only if a main listener is set at that moment; the
        // text says that count news items were updated.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if( mNewsMainListener != null) {
                    String tip = "已为您更新"+count+"条新闻";
                    mNewsMainListener.showListTip(tip, 0.0f, Color.parseColor("#E8F6F3"), Color.parseColor("#1BAF90"));
                }
            }
        }, 500);
    }

    public void resume() {
        if (mAdapter != null) {
            mAdapter.onResume();
        }
    }

    public void stop() {
        if (mAdapter != null) {
            mAdapter.onStop();
        }
    }

    /**
     * Handlers and adapters are detached before the references are dropped, and the saved scroll
     * state is cleared as well.
     */
    public void destroyView() {
        if (mPullDownView != null) {
            mPullDownView.setUpdateHandle(null);
            mPullDownView.destroy();
            mPullDownView = null;
        }
        if (mAdapter != null) {
            mAdapter.onDestroy();
            mAdapter = null;
        }
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
            mRecyclerView.setLayoutManager(null);
            mRecyclerView.removeAllViews();
            mRecyclerView.destroy();
            mRecyclerView = null;
        }
        if (mLayoutManager != null) {
            mLayoutManager.removeAllViews();
            mLayoutManager = null;
        }
        mPresenter = null;
        mRecyclerViewSaveSate = null;
        removeAllViews();
    }

    public void setRecyclerViewPool(RecyclerView.RecycledViewPool recycledViewPool) {
        mRecycledViewPool = recycledViewPool;
    }

    public void setNewsMainListener(INewsMain newsMainListener) {
        mNewsMainListener = newsMainListener;
    }

    public void setMagic(String magic) {
        // Does nothing before inflation, because the adapter is only created in onFinishInflate.
        if (mAdapter != null) {
            mAdapter.setMagic(magic);
        }
    }

    @Override
    public void showInsertedItem(int position, ViewItem<FeedDynamicBean> newData) {
        if (mAdapter != null) {
            // Only notifies the adapter and leaves newData unused, so the item is expected to
            // already be in the adapter's data at position.
            mAdapter.notifyItemInserted(position + mAdapter.getHeaderLayoutCount());
        }
    }

    @Override
    public void scorllToTop() {
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPosition(0);
        }
    }

    @Override
    public void notifyLayout() {
        if (mRecyclerView == null || mAdapter == null) {
            return;
        }
        // If the empty view is still the first child although data has arrived, a layout pass is
        // requested so that the rows replace it.
        if (mRecyclerView.getChildCount() > 0 && mRecyclerView.getChildAt(0).equals(mAdapter.getEmptyView()) && mAdapter.getData().size() > 0) {
            requestLayout();
        }
    }

    @Override
    public void saveViewPosWhenHide() {
        if (mRecyclerView == null || mLayoutManager == null) {
            mRecyclerViewSaveSate = null;
            return;
        }
        // The index is treated as an adapter position that includes headers, because
        // getPositionBean subtracts the header count; a view that is not laid out gives an offset
        // of 0.
        int firstItemPos = RecyclerViewUtil.getFirstVisibleIndex(mRecyclerView);
        View firstView = mLayoutManager.findViewByPosition(firstItemPos);
        int firstViewTop = firstView == null ? 0 : firstView.getTop();
        mRecyclerViewSaveSate = new Pair<>(firstItemPos, firstViewTop);
    }

    @Override
    public void restoreViewPosWhenShow() {
        if (mLayoutManager == null) {
            return;
        }
        Pair<Integer, Integer> positionBean = getPositionBean(mRecyclerViewSaveSate);
        if (positionBean == null || positionBean.first < 0) {
            return;
        }
        // A new layout manager with the same column count is installed, and the saved position and
        // offset are then applied to it.
        resetLayoutManager();
        mLayoutManager.scrollToPositionWithOffset(positionBean.first, positionBean.second);
        requestLayout();
    }

    /**
     * Checks the saved state against the current data. For example, with one header, a saved pair
     * (3, -40) is data index 2. If item 2 is a destroyed express ad and item 3 is not, the result
     * is (3, 0). If every item from index 2 onward is destroyed, or the index is out of range, the
     * result is null.
     */
    private Pair<Integer, Integer> getPositionBean(Pair<Integer, Integer> positionBeanOld) {
        if (positionBeanOld == null || mAdapter == null) return null;
        final int posOld = positionBeanOld.first - mAdapter.getHeaderLayoutCount();
        if (posOld < 0 || posOld >= mAdapter.getData().size()) {
            return null;
        }
        int topOld = positionBeanOld.second;
        int posNew = -1;
        for (int i = posOld; i < mAdapter.getData().size(); i++) {
            ViewItem<FeedDynamicBean> viewItem = mAdapter.getItem(i);
            if (isDestroyedAd(viewItem)) {
                // Skipping any destroyed ad drops the saved offset, so the restore lands flush at
                // the top.
                topOld = 0;
                continue;
            }
            posNew = i;
            break;
        }
        // The saved adapter position is returned unchanged; posNew only decides whether a live
        // item remains at or after it.
        return posNew == -1 ? null : new Pair<>(posOld + mAdapter.getHeaderLayoutCount(), topOld);
    }

    private boolean isDestroyedAd(ViewItem<FeedDynamicBean> viewItem) {
        // An express ad counts as gone only when its ad object is marked destroyed; every other
        // item counts as live.
        return viewItem != null
                && viewItem.getValue() instanceof FeedExpressAdDynamicBean
                && ((FeedExpressAdDynamicBean) viewItem.getValue()).isDestroyed();
    }

    private void resetLayoutManager() {
        mLayoutManager = new StaggeredGridLayoutManager(mColumn, RecyclerView.VERTICAL);
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(mLayoutManager);
        }
    }

    @Override
    public void onExpressAdClicked(TTNativeExpressAd ad, int type) {
        if (mNewsFeedRecorder == null || mAdapter == null || ad == null) {
            return;
        }
        // The item is matched by identity of the ad object. The resulting data index, not the
        // type argument, is what gets reported.
        int index = CollectionUtils.findIndex(mAdapter.getData(), viewItem -> {
            if (viewItem.getValue() instanceof FeedExpressAdDynamicBean) {
                return ((FeedExpressAdDynamicBean) viewItem.getValue()).getTTNativeExpressAd() == ad;
            }
            return false;
        });
        if (index >= 0) {
            // Sends fixed id, source and action strings with a null title and the express flag
            // set; the recorder adds one to the index, so data index 2 is sent as dpt 3.
            mNewsFeedRecorder.clickAd("ads:a", index, TTFeedAdBinder.getStyle(ad.getImageMode()),
                    "toutiao", "read_a_click", null,"adClick", true);
        }
    }

    @Override
    public void onExpressAdShow(TTNativeExpressAd ad, int type) {
        if (mNewsFeedRecorder == null || mAdapter == null || ad == null) {
            return;
        }
        // Uses the same identity lookup as onExpressAdClicked, but reports a display event instead
        // of a click.
        int index = CollectionUtils.findIndex(mAdapter.getData(), viewItem -> {
            if (viewItem.getValue() instanceof FeedExpressAdDynamicBean) {
                return ((FeedExpressAdDynamicBean) viewItem.getValue()).getTTNativeExpressAd() == ad;
            }
            return false;
        });
        if (index >= 0) {
            mNewsFeedRecorder.displayAd("ads:a", index, TTFeedAdBinder.getStyle(ad.getImageMode()),
                    "toutiao", null,true);
        }
    }
}

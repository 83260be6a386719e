package com.velrono.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velrono.android.AppTestSupport;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.basicarc.ui.view.PullDownView;
import com.velrono.android.lib.R;
import com.velrono.android.module.news.feed.NewsFeedPresenter;
import com.velrono.android.module.news.feed.NewsFeedView;
import com.velrono.android.module.news.feed.model.bean.FeedDynamicBean;
import com.velrono.android.module.news.feed.model.bean.FeedTTADBean;
import com.velrono.android.module.news.main.activity.NewsMainActivity;
import com.velrono.standin.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    /**
     * The server each test starts; tests can make an endpoint fail or expire its tokens.
     */
    private StandInServer mServer;
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = AppTestSupport.startServer();
        mActivity = AppTestSupport.launch(NewsMainActivity.makeIntent(RuntimeEnvironment.getApplication(), null, null));
        // feedList() is checked first because data() dereferences the list's adapter and would
        // throw while no list is on screen yet.
        AppTestSupport.waitFor("first news page", () -> feedList() != null && data().size() >= 6);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(mServer);
    }

    /** The list of the tab on screen. */
    private RecyclerView feedList() {
        // Searches from the window's decor view, so the result is whichever tab's list is shown
        // now; it is null before anything is laid out.
        return findShownList(mActivity.getWindow().getDecorView());
    }

    private static RecyclerView findShownList(View view) {
        // A view that is hidden or has no visible area cuts off its whole subtree, so lists of
        // tabs not on screen are never found even though they carry the same id.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        // Both type and id must match, so other RecyclerViews on the screen are passed over.
        if (view instanceof RecyclerView && view.getId() == R.id.recycler_view) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order; the first shown match is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findShownList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<ViewItem<FeedDynamicBean>> data() {
        // Needs a shown list whose adapter is a BaseQuickAdapter; returns the adapter's data list,
        // so rows added or replaced later show up in it.
        return ((BaseQuickAdapter<ViewItem<FeedDynamicBean>, ?>) feedList().getAdapter()).getData();
    }

    private List<Integer> categories() {
        // One category type per row, in adapter order, which is what the ad position checks
        // compare against.
        List<Integer> types = new ArrayList<>();
        for (ViewItem<FeedDynamicBean> item : data()) {
            types.add(item.getValue().getCategoryType());
        }
        return types;
    }

    private String firstNewsTitle() {
        for (ViewItem<FeedDynamicBean> item : data()) {
            // Ad rows are skipped, so the title is taken from the first news row; it reads the
            // first element of that row's layout data.
            if (item.getValue().getCategoryType() == FeedDynamicBean.CATEGORY_TYPE_NEWS_TT) {
                return item.getValue().getDlLayoutData().get(0).getRichText();
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        // contentEquals compares characters, so a styled or non-String CharSequence still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The loop condition checks for ViewGroup, so a leaf ends after its own text check.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Index of the first feed ad of video mode (image mode 5), or -1. */
    private int videoAdIndex() {
        // data() is read again on each turn, so the scan follows the live list.
        for (int i = 0; i < data().size(); i++) {
            Object bean = data().get(i).getValue().getNewsFeedBean();
            // The instanceof check lets news rows and other beans through without a cast.
            if (bean instanceof FeedTTADBean && ((FeedTTADBean) bean).getTTFeedAd().getImageMode() == 5) {
                return i;
            }
        }
        return -1;
    }

    private void pullToRefresh() {
        PullDownView pullDownView = mActivity.findViewById(R.id.pulldownview);
        // Every event shares this down time, as the events of one gesture must.
        long now = SystemClock.uptimeMillis();
        float x = pullDownView.getWidth() / 2f;
        // Goes down halfway across, 10 pixels from the top.
        pullDownView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Moves at y 40, 100, 160 and so on up to 700, twelve steps, each stamped y milliseconds
        // after the down.
        for (int y = 40; y <= 700; y += 60) {
            pullDownView.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifts at y 700, where the last move left the finger, 800 ms after the down.
        pullDownView.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, x, 700, 0));
    }

    @Test
    public void newsTabListsItemsWithAdsByRuleAndRefreshesAndLoadsMore() {
        // custom block (3, [3]) puts the first ad at index 2; the default block (6, [4]) the next
        // one 4 + 3 further on, which is the end of a first page of 6 news.
        List<Integer> types = categories();
        assertEquals(types.toString(), FeedDynamicBean.CATEGORY_TYPE_AD_TT, (int) types.get(2));
        assertEquals(types.toString(), FeedDynamicBean.CATEGORY_TYPE_AD_TT, (int) types.get(7));
        // Six news rows plus two ads make eight rows on the first page.
        assertEquals(types.toString(), 8, types.size());
        for (int i : new int[]{0, 1, 3, 4, 5, 6}) {
            assertEquals(types.toString(), FeedDynamicBean.CATEGORY_TYPE_NEWS_TT, (int) types.get(i));
        }
        // Kept to tell the refreshed page apart from this first one later.
        String firstTitle = firstNewsTitle();

        // load more: scrolling to the end appends the service's next page
        final int before = data().size();
        // Scrolling to the last row is what makes the list ask for more.
        feedList().scrollToPosition(before - 1);
        // At least six rows more; the page may bring ads as well.
        AppTestSupport.waitFor("next page", () -> data().size() >= before + 6);
        // Index 14 lies in the appended page, so the insert rule also places ads there.
        assertEquals(FeedDynamicBean.CATEGORY_TYPE_AD_TT, (int) categories().get(14));

        // pull to refresh replaces the list with a fresh page
        feedList().scrollToPosition(0);
        // Lets the scroll to the top finish before the drag starts.
        AppTestSupport.settle(200);
        pullToRefresh();
        // Both conditions are needed: a list back to at most eight rows and a different first
        // title, so neither an appended page nor the unchanged first page passes.
        AppTestSupport.waitFor("refreshed page", () -> data().size() <= 8 && !firstTitle.equals(firstNewsTitle()));
        // The custom block applies again from the top, putting an ad at index 2.
        assertEquals(FeedDynamicBean.CATEGORY_TYPE_AD_TT, (int) categories().get(2));
    }

    @Test
    public void videoAdRowRedrawnInANewHolderTakesItsVideoAlong() {
        // Loads pages until a video-mode ad is in the data; each turn waits for the list to grow
        // before scanning again.
        while (videoAdIndex() < 0) {
            final int before = data().size();
            feedList().scrollToPosition(before - 1);
            AppTestSupport.waitFor("next page", () -> data().size() > before);
        }
        int index = videoAdIndex();
        // Brings the ad row on screen so a holder is bound and its video view attached.
        feedList().scrollToPosition(index);
        AppTestSupport.settle(200);
        // a change is drawn in a new holder while the old one still holds the video
        feedList().getAdapter().notifyItemChanged(index + ((BaseQuickAdapter<?, ?>) feedList().getAdapter()).getHeaderLayoutCount());
        AppTestSupport.settle(200);
        // The ad's own view, the same object whichever holder shows it.
        View video = ((FeedTTADBean) data().get(index).getValue().getNewsFeedBean()).getTTFeedAd().getAdView();
        // Still attached after the rebind means the view went with the row to the new holder.
        assertTrue(video.isAttachedToWindow());
    }

    @Test
    public void tabWithoutNewsTemplateEndsItsRefresh() {
        // Inflated on its own, not added to the activity's window.
        NewsFeedView view = (NewsFeedView) LayoutInflater.from(mActivity).inflate(R.layout.fragment_news_feed, null);
        NewsFeedPresenter presenter = new NewsFeedPresenter(mActivity, "tab_news", true, "news_hot", "news_hot",
                new HashMap<>(), null, "945382530", null, 0);
        // The view is set before start, so the presenter has something to draw into when it
        // starts.
        presenter.setView(view);
        presenter.start();
        presenter.refresh(true);
        // Checked right after refresh returns, with no wait, so the refresh label has to be gone
        // already.
        assertFalse(hasText(view, "正在刷新…"));
        presenter.destroy();
    }

    @Test
    public void staleTokenIsRenewedAndTheNextPageAppended() {
        // the service answers ret 1 for the cached token; the fetcher gets a new one and asks again
        mServer.expireTokens();
        final int before = data().size();
        feedList().scrollToPosition(before - 1);
        AppTestSupport.waitFor("next page with a new token", () -> data().size() >= before + 6);
        // The first appended row is news, so the retried request's page landed after the old rows.
        assertEquals(FeedDynamicBean.CATEGORY_TYPE_NEWS_TT, (int) categories().get(before));
    }

    @Test
    public void hotVideoTabGetsDrawAdsByItsRule() {
        // After the click, feedList() finds the new tab's list because the old one is no longer
        // shown.
        AppTestSupport.findViewWithText(mActivity.getWindow().getDecorView(), "小视频").performClick();
        AppTestSupport.waitFor("hot videos", () -> categories().contains(FeedDynamicBean.CATEGORY_TYPE_NEWS_HOT_VIDEO_TT));
        // Gives ad insertion time to run after the videos arrive.
        AppTestSupport.settle(500);
        // default block (6, [3]) in range 2..60 puts the first draw ad third
        assertEquals(categories().toString(), FeedDynamicBean.CATEGORY_TYPE_VIDEO_AD_TT, (int) categories().get(2));
    }

    @Test
    public void serviceFailureShowsNoNetworkViewWhoseRefreshReloads() {
        // The stream endpoint fails, so the refresh that follows gets an error.
        mServer.setFailing("/data/stream/v3/", true);
        pullToRefresh();
        AppTestSupport.waitFor("no-network view", () -> mActivity.findViewById(R.id.no_network_view) != null
                && mActivity.findViewById(R.id.no_network_view).isShown());
        // The failed refresh leaves the list with no rows.
        assertEquals(0, data().size());

        // The endpoint is turned back on before the click, so the reload can succeed.
        mServer.setFailing("/data/stream/v3/", false);
        View refresh = mActivity.findViewById(R.id.btn_no_network_refresh);
        assertNotNull(refresh);
        refresh.performClick();
        AppTestSupport.waitFor("reloaded list", () -> data().size() >= 6);
        // A missing view counts as GONE and otherwise isShown picks VISIBLE or GONE, so the check
        // passes whether the view was removed or only hidden.
        assertNotEquals(View.VISIBLE, mActivity.findViewById(R.id.no_network_view) == null
                ? View.GONE : (mActivity.findViewById(R.id.no_network_view).isShown() ? View.VISIBLE : View.GONE));
        assertTrue(categories().contains(FeedDynamicBean.CATEGORY_TYPE_NEWS_TT));
    }
}

/*
 * Tests the video detail page opened from the news page's hot list against the backend that setUp
 * starts. setUp taps a tab and waits until the list holds at least three items, with an ad at
 * position 2. openItem taps an item, checks that the page was started for a result, and builds
 * that page from the start intent. The intent is kept so that a result can be handed back and the
 * next start compared with it. The tests cover a paid round and the progress handed back, liking a
 * video and an ad, unpaid time sent after the last round, and a page whose stored video is gone.
 */
package com.velrono.android.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velrono.android.AppTestSupport;
import com.velrono.android.base.video.VideoView;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.lib.R;
import com.velrono.android.module.news.detail.video.VideoDetailActivity;
import com.velrono.android.module.news.detail.view.NewsTimerView;
import com.velrono.android.module.news.feed.model.bean.FeedDynamicBean;
import com.velrono.android.module.news.main.activity.NewsMainActivity;
import com.velrono.standin.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

    private StandInServer mServer;
    /**
     * Built fresh in each setUp; the tests read its hot list and its progress.
     */
    private ActivityController<NewsMainActivity> mMain;

    @Before
    public void setUp() {
        mServer = AppTestSupport.startServer();
        mMain = Robolectric.buildActivity(NewsMainActivity.class,
                NewsMainActivity.makeIntent(RuntimeEnvironment.getApplication(), null, null)).setup().visible();
        View root = mMain.get().getWindow().getDecorView();
        AppTestSupport.waitFor("tabs", () -> AppTestSupport.findViewWithText(root, "小视频") != null);
        AppTestSupport.findViewWithText(root, "小视频").performClick();
        // Position 2 must be an ad because likeTogglesForFeedVideoAndForAd opens it as the ad
        // case.
        AppTestSupport.waitFor("hot videos with an ad", () -> hotList() != null && data().size() > 2
                && data().get(2).getValue().getCategoryType() == FeedDynamicBean.CATEGORY_TYPE_VIDEO_AD_TT);
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(mServer);
    }

    /**
     * The first RecyclerView on screen, looked up again on every call rather than cached.
     */
    private RecyclerView hotList() {
        return AppTestSupport.findShown(mMain.get().getWindow().getDecorView(), RecyclerView.class);
    }

    @SuppressWarnings("unchecked")
    private List<ViewItem<FeedDynamicBean>> data() {
        return ((BaseQuickAdapter<ViewItem<FeedDynamicBean>, ?>) hotList().getAdapter()).getData();
    }

    /** Taps the feed item at the position and opens the page it starts. */
    private ActivityController<VideoDetailActivity> openItem(int position, ShadowActivity.IntentForResult[] started) {
        // Scrolling and then settling lays out the row, so findViewHolderForAdapterPosition
        // returns a holder.
        hotList().scrollToPosition(position);
        AppTestSupport.settle(100);
        hotList().findViewHolderForAdapterPosition(position).itemView.performClick();
        // The one-slot array passes the for-result start back to the caller along with the
        // controller.
        started[0] = shadowOf(mMain.get()).getNextStartedActivityForResult();
        assertEquals(VideoDetailActivity.class.getName(), started[0].intent.getComponent().getClassName());
        // The mask keeps the low 16 bits, where the support library keeps the caller's own request
        // code when a fragment started the page.
        assertEquals(70, started[0].requestCode & 0xffff);
        return Robolectric.buildActivity(VideoDetailActivity.class, started[0].intent).setup().visible();
    }

    private static String likeCount(Activity detail) {
        return ((TextView) detail.findViewById(R.id.tv_like_count)).getText().toString();
    }

    @Test
    public void hotVideoPlaysPaysARoundAndHandsItsProgressBack() {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        ActivityController<VideoDetailActivity> detail = openItem(0, started);
        // findShown runs on every check, so the wait covers both the view appearing and the video
        // playing.
        AppTestSupport.waitFor("playing", () -> AppTestSupport.findShown(detail.get().getWindow().getDecorView(), VideoView.class) != null
                && AppTestSupport.findShown(detail.get().getWindow().getDecorView(), VideoView.class).isPlaying());
        NewsTimerView timer = detail.get().findViewById(R.id.timer_view);
        AppTestSupport.waitFor("ring moving", () -> timer.getProgress() > 0);
        AppTestSupport.advance(10000);
        AppTestSupport.waitFor("round paid", () -> mServer.readCoinsToday("0") == 10);
        // the next round starts once the answer has played "+10"
        AppTestSupport.waitFor("+10", () -> "10".equals(
                ((TextView) detail.get().findViewById(R.id.coinTextView)).getText().toString()));
        // Four seconds of the next 10 s round run before leaving, which makes the ring about 0.4.
        AppTestSupport.advance(4000);

        detail.get().finish();
        // Finishing sets result code 10000; that code and the result intent are then handed to the
        // news page by hand.
        assertEquals(10000, shadowOf(detail.get()).getResultCode());
        shadowOf(mMain.get()).receiveResult(started[0].intent, shadowOf(detail.get()).getResultCode(),
                shadowOf(detail.get()).getResultIntent());
        float progress = mMain.get().getProgress();
        // The bounds 0.3 to 0.5 bracket 4 s of a 10 s round, which is 0.4.
        assertTrue("progress " + progress, progress > 0.3f && progress < 0.5f);

        ActivityController<VideoDetailActivity> next = openItem(1, started);
        // The next start must carry the progress just received as its play_progress extra.
        assertEquals(progress, started[0].intent.getFloatExtra("play_progress", 0), 0.0001f);
    }

    @Test
    public void likeTogglesForFeedVideoAndForAd() {
        // Position 0 is a feed video and position 2 is the ad that setUp checks for.
        for (int position : new int[]{0, 2}) {
            ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
            ActivityController<VideoDetailActivity> detail = openItem(position, started);
            AppTestSupport.settle(300);
            // The count is parsed as a number: the first tap must raise it by exactly one and the
            // second must restore it.
            long before = Long.parseLong(likeCount(detail.get()));
            detail.get().findViewById(R.id.iv_like_icon).performClick();
            assertEquals("item " + position, String.valueOf(before + 1), likeCount(detail.get()));
            detail.get().findViewById(R.id.iv_like_icon).performClick();
            assertEquals("item " + position, String.valueOf(before), likeCount(detail.get()));
            detail.pause().stop().destroy();
        }
    }

    @Test
    public void leavingAfterTheLastRoundSendsTheUnrewardedTime() {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        ActivityController<VideoDetailActivity> detail = openItem(1, started);
        NewsTimerView timer = detail.get().findViewById(R.id.timer_view);
        // The paid total reaches 10, 20, then 30, one step for each round.
        for (int round = 1; round <= 3; round++) {
            final int paid = round * 10;
            AppTestSupport.waitFor("ring moving", () -> timer.getProgress() > 0 && timer.getProgress() < 1);
            AppTestSupport.advance(10000);
            AppTestSupport.waitFor("round " + round + " paid", () -> mServer.readCoinsToday("0") == paid);
        }
        // Real time after the last round is unpaid, and destroy reports it; at least 1 s is
        // expected.
        AppTestSupport.settle(1500);
        detail.pause().stop().destroy();
        AppTestSupport.waitFor("unrewarded time", () -> mServer.unrewardedReadSecondsToday("0") >= 1);
    }

    @Test
    public void pageWhoseVideoIsNoLongerStoredCloses() {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // This first page only provides a valid start intent and is destroyed at once.
        openItem(0, started).pause().stop().destroy();
        // as after the app was restarted: the key names no stored video
        started[0].intent.putExtra("save_data_key", "gone");
        ActivityController<VideoDetailActivity> detail = Robolectric.buildActivity(VideoDetailActivity.class,
                started[0].intent).setup().visible();
        // With no stored video under the key, the page finishes during setup.
        assertTrue(detail.get().isFinishing());
        detail.pause().stop().destroy();
    }
}

package com.velrono.android.videofeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.velrono.android.AppTestSupport;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.base.video.VideoView;
import com.velrono.android.basicarc.model.bean.mixed.viewmodel.ViewItem;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.module.news.detail.view.CircularProgressBar;
import com.velrono.android.module.news.main.activity.NewsMainActivity;
import com.velrono.android.module.router.IfanliResponseHelper;
import com.velrono.android.module.router.IfanliRouteHelper;
import com.velrono.android.module.videofeed.main.activity.VideoFeedActivity;
import com.velrono.android.module.videofeed.main.adapter.VideoFeedAdapter;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoAdBean;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoAdFetcher;
import com.velrono.android.module.videofeed.main.datafetcher.interfaces.IVideoBean;
import com.velrono.android.module.videofeed.main.datafetcher.ttfetcher.VideoTTAdFetcher;
import com.velrono.android.module.videofeed.main.interfaces.VideoPlayStateListener;
import com.velrono.android.module.videofeed.main.net.VideoFeedReportParam;
import com.velrono.standin.server.StandInServer;
import com.velrono.standin.signin.SignInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The video-feed route: sign-in check, the feed, timer rounds reported and the route's JS. */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedRouteTest {

    /**
     * Tests append nologin=1 when the sign-in step should be skipped.
     */
    private static final String LINK = "shenqitequan://app.example/app/open/videoFeed?cb=onCoin&closecb=onClose"
            + "&cd=feed_cd&codeId=945700001&mtc=m1&pageType=0";
    /**
     * The daily round limit the tests fill against; rewards stop once the server count reaches it.
     */
    private static final int ROUNDS_PER_DAY = 20;

    private StandInServer mServer;
    private ActivityController<NewsMainActivity> mMain;
    /**
     * Scripts made from each callback response, in the order they arrive.
     */
    private final List<String> mJs = new ArrayList<>();
    // Routes hold their callback weakly; the caller keeps it.
    private final RouteCallback mCallback = response -> mJs.add(IfanliResponseHelper.getJS(response));

    @Before
    public void setUp() {
        mServer = AppTestSupport.startServer();
        // A fresh auth object so no earlier sign-in carries over.
        VelronoApplication.userAuthdata = new VelronoApplication.UserAuthData();
        mMain = Robolectric.buildActivity(NewsMainActivity.class,
                NewsMainActivity.makeIntent(RuntimeEnvironment.getApplication(), null, null)).setup().visible();
    }

    @After
    public void tearDown() {
        // Reset again because the sign-in test stores an id in this static.
        VelronoApplication.userAuthdata = new VelronoApplication.UserAuthData();
        AppTestSupport.stopServer(mServer);
    }

    private ActivityController<VideoFeedActivity> openFeed(String link) {
        // True means the route handled the link; its responses reach mJs through mCallback.
        assertTrue(IfanliRouteHelper.route(mMain.get(), link, null, mCallback));
        // Robolectric records the started intent instead of launching it, so the test builds the
        // feed activity from that intent.
        Intent started = shadowOf(mMain.get()).getNextStartedActivity();
        assertEquals(VideoFeedActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(VideoFeedActivity.class, started).setup().visible();
    }

    private static RecyclerView list(Activity feed) {
        // The first shown RecyclerView under the feed's decor view.
        return AppTestSupport.findShown(feed.getWindow().getDecorView(), RecyclerView.class);
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> itemTypes(Activity feed) {
        List<Integer> types = new ArrayList<>();
        for (ViewItem<?> item : ((BaseQuickAdapter<ViewItem<?>, ?>) list(feed).getAdapter()).getData()) {
            types.add(item.getItemType());
        }
        return types;
    }

    private static void waitPlaying(Activity feed) {
        // Passes only when a shown VideoView exists and reports playing.
        AppTestSupport.waitFor("video playing", () -> {
            VideoView video = AppTestSupport.findShown(feed.getWindow().getDecorView(), VideoView.class);
            return video != null && video.isPlaying();
        });
    }

    private static void snapToNext(Activity feed) {
        RecyclerView list = list(feed);
        // Takes the first visible position and scrolls one further; the wait ends when that next
        // item is fully visible, so the scroll has settled on it.
        int position = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        list.smoothScrollToPosition(position + 1);
        AppTestSupport.waitFor("next page", () ->
                ((LinearLayoutManager) list.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == position + 1);
    }

    /** Reports rounds for the anonymous user through the app's own request, as the feed would. */
    private static void useRounds(int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            // Each call sends one report with the same fixed arguments, raising the server's count
            // before the feed opens.
            VelronoApi.getInstance(RuntimeEnvironment.getApplication()).getVideoFeedReport(new VideoFeedReportParam(
                    RuntimeEnvironment.getApplication(), "vd6802001", 1, "m1", "feed_cd", "945700001", 0));
        }
    }

    private long coinJsCount() {
        // Counts only scripts that call the link's cb, onCoin; null entries are skipped.
        return mJs.stream().filter(js -> js != null && js.startsWith("(function() {onCoin(")).count();
    }

    @Test
    public void linkWithNologinOpensFeedWhoseRoundIsReportedAndSentBack() {
        ActivityController<VideoFeedActivity> feed = openFeed(LINK + "&nologin=1");
        // Waits for the list and for both item types 0 and 2 to be present.
        AppTestSupport.waitFor("videos and ads", () -> list(feed.get()) != null
                && itemTypes(feed.get()).contains(0) && itemTypes(feed.get()).contains(2));
        waitPlaying(feed.get());
        // Eight seconds of clock let the playing video's round timer run out.
        AppTestSupport.advance(8000);
        AppTestSupport.waitFor("round reported", () -> mServer.videoRoundsToday("0") == 1);
        // One round reported gives one coin script.
        assertEquals(1, coinJsCount());

        feed.get().finish();
        // Driving the activity to destroy is what sends the close script, which carries cd, codeId
        // and mtc from the link in that order.
        feed.pause().stop().destroy();
        assertEquals("(function() {onClose(\"feed_cd\",\"945700001\",\"m1\")})()", mJs.get(mJs.size() - 1));
    }

    @Test
    public void withoutSignInTheSignInScreenComesFirstThenTheFeed() {
        // Without nologin and with no signed-in user, the route asks for sign-in first and starts
        // it for a result.
        assertTrue(IfanliRouteHelper.route(mMain.get(), LINK, null, mCallback));
        ShadowActivity.IntentForResult signInRequest = shadowOf(mMain.get()).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), signInRequest.intent.getComponent().getClassName());

        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, signInRequest.intent).setup().get();
        // Enters the id 42 and confirms.
        AppTestSupport.findShown(signIn.getWindow().getDecorView(), EditText.class).setText("42");
        AppTestSupport.findShown(signIn.getWindow().getDecorView(), Button.class).performClick();
        assertTrue(signIn.isFinishing());
        // Hands the sign-in result back to the main activity, as the framework would.
        shadowOf(mMain.get()).receiveResult(signInRequest.intent, shadowOf(signIn).getResultCode(),
                shadowOf(signIn).getResultIntent());

        // Only after that result does the feed start, carrying the link's parameters as extras.
        Intent feed = shadowOf(mMain.get()).getNextStartedActivity();
        assertEquals(VideoFeedActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals("onCoin", feed.getStringExtra("cb"));
        // The entered id ends up in the static auth data.
        assertEquals(42, VelronoApplication.userAuthdata.id);
    }

    @Test
    public void roundsFollowTheVideosUntilTheLastRewardOfTheDay() throws Exception {
        // Two rounds are left: the first video takes the count to 19, the second to 20, and a
        // third earns nothing.
        useRounds(ROUNDS_PER_DAY - 2);
        ActivityController<VideoFeedActivity> feed = openFeed(LINK + "&nologin=1");
        waitPlaying(feed.get());
        AppTestSupport.advance(8000);
        AppTestSupport.waitFor("first round", () -> mServer.videoRoundsToday("0") == ROUNDS_PER_DAY - 1);
        // a video pays one round only
        AppTestSupport.advance(9000);
        // Lets a second report, if one were sent, reach the server.
        AppTestSupport.settle(500);
        assertEquals(ROUNDS_PER_DAY - 1, mServer.videoRoundsToday("0"));

        // A new video gives a new round.
        snapToNext(feed.get());
        waitPlaying(feed.get());
        AppTestSupport.advance(9000);
        AppTestSupport.waitFor("last round", () -> mServer.videoRoundsToday("0") == ROUNDS_PER_DAY);
        // the app has its answer once "+ 5" has shown and the ring has faded out
        AppTestSupport.waitFor("its answer", () -> Color.alpha(((CircularProgressBar) feed.get()
                .findViewById(R.id.circularProgressBar)).getProgressForegroundColor()) == 0);
        assertEquals(2, coinJsCount());

        // with no reward left the next video starts no timer
        snapToNext(feed.get());
        // Nine seconds, longer than the eight the first round needed.
        AppTestSupport.advance(9000);
        AppTestSupport.settle(500);
        assertEquals(ROUNDS_PER_DAY, mServer.videoRoundsToday("0"));
        assertEquals(2, coinJsCount());
    }

    @Test
    public void feedOpenedWithNoRewardLeftRunsNoTimer() throws Exception {
        // The whole day is used before the feed opens.
        useRounds(ROUNDS_PER_DAY);
        ActivityController<VideoFeedActivity> feed = openFeed(LINK + "&nologin=1");
        waitPlaying(feed.get());
        AppTestSupport.advance(9000);
        AppTestSupport.settle(500);
        assertEquals(ROUNDS_PER_DAY, mServer.videoRoundsToday("0"));
        // With no round left, no coin script is sent either.
        assertEquals(0, coinJsCount());
    }

    /** The first visit's guide opens when the window gains focus, which no view holds then. */
    @Test
    public void guidePopupShowsWhenTheWindowGainsFocusWithNothingFocused() {
        ActivityController<VideoFeedActivity> feed = openFeed(LINK + "&nologin=1");
        feed.windowFocusChanged(true);
        // The latest popup window of the application is the one the focus change opened.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** A draw ad bound again to another holder, as a pooled holder would be, moves its view there. */
    @Test
    public void drawAdBoundToASecondHolderMovesItsView() {
        List<IVideoAdBean> ads = new ArrayList<>();
        // The listener fills the list on success; a failure leaves it empty and the wait below
        // never passes.
        new VideoTTAdFetcher(RuntimeEnvironment.getApplication(), 0).requestVideoAd("945700001", new IVideoAdFetcher.VideoAdListener() {
            @Override
            public void onSuccess(List<IVideoAdBean> beans) {
                ads.addAll(beans);
            }

            @Override
            public void onFailed(int code, String reason) {
            }
        });
        AppTestSupport.waitFor("draw ads", () -> !ads.isEmpty());
        List<ViewItem<IVideoBean>> items = new ArrayList<>();
        // One row holding the first ad, with the ad's own view type.
        items.add(new ViewItem<IVideoBean>(ads.get(0), ads.get(0).getViewType()));
        VideoFeedAdapter adapter = new VideoFeedAdapter(RuntimeEnvironment.getApplication(), items, 0, new VideoPlayStateListener() {
            @Override
            public void startPlay(IVideoBean video) {
            }

            @Override
            public void onPrepared(IVideoBean video) {
            }

            @Override
            public void onPlayError(IVideoBean video) {
            }
        });
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // Two holders of type 1 from the same parent, as a pool could hand out.
        VideoFeedAdapter.VideoFeedViewHolder first = adapter.onCreateViewHolder(parent, 1);
        VideoFeedAdapter.VideoFeedViewHolder second = adapter.onCreateViewHolder(parent, 1);
        // The same position is bound to both in turn; a view has one parent, so the second bind
        // takes the ad view from the first container.
        adapter.onBindViewHolder(first, 0);
        adapter.onBindViewHolder(second, 0);
        assertEquals(0, first.videoContainer.getChildCount());
        assertEquals(1, second.videoContainer.getChildCount());
    }

    /** A video cell taken off the screen releases the surface texture it kept for reuse. */
    @Test
    public void videoCellReleasesItsKeptSurfaceWhenDetached() {
        ViewGroup content = mMain.get().findViewById(android.R.id.content);
        // Inflated without attaching and then added, so removeView is a real detach from the
        // window.
        ViewGroup cell = (ViewGroup) LayoutInflater.from(mMain.get()).inflate(R.layout.item_video_view, content, false);
        content.addView(cell);
        List<SurfaceTexture> released = new ArrayList<>();
        // The subclass records each release call and still releases.
        SurfaceTexture surface = new SurfaceTexture(0) {
            @Override
            public void release() {
                released.add(this);
                super.release();
            }
        };
        ((VideoView) cell.findViewById(R.id.videoView)).setSurfaceTexture(surface);
        // Detaching the cell must release the kept texture exactly once.
        content.removeView(cell);
        assertEquals(1, released.size());
    }
}

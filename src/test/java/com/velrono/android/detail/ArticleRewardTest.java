/*
 * Tests the reading reward on article pages against the backend started before each test and
 * stopped after it. An article page checks its article, runs a timer ring in rounds, and when a
 * round finishes it asks the backend to pay coins. The backend's daily totals are then read back.
 * runRound waits for the ring and then moves the looper clock, so a round runs without waiting in
 * real time.
 */
package com.velrono.android.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velrono.android.AppTestSupport;
import com.velrono.android.lib.R;
import com.velrono.android.module.news.detail.view.NewsTimerView;
import com.velrono.android.module.news.main.activity.NewsMainActivity;
import com.velrono.android.module.webview.ui.activity.BrowserActivity;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArticleRewardTest {

    /**
     * The article the news item opens; its id also goes into the link as pid.
     */
    private static final String ARTICLE = "https://news.example/article/6801002.html";

    private StandInServer mServer;

    @Before
    public void setUp() {
        mServer = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(mServer);
    }

    /**
     * Builds the scheme link that openArticle passes to BrowserActivity.makeIntent together with
     * the article url.
     */
    private static String link(String articleUrl) {
        return "shenqitequan://app.example/app/open/articleDetail?url=" + articleUrl
                + "&shop_title=%E8%B5%84%E8%AE%AF&fgs=1&pid=6801002&cd=toutiao&cat_type=0";
    }

    /**
     * Opens an article page directly, without going through the news list; setup and visible
     * attach it to a window so its views measure and draw.
     */
    private static ActivityController<BrowserActivity> openArticle(String articleUrl) {
        Intent intent = BrowserActivity.makeIntent(RuntimeEnvironment.getApplication(), articleUrl, "资讯", link(articleUrl));
        return Robolectric.buildActivity(BrowserActivity.class, intent).setup().visible();
    }

    private static NewsTimerView timer(Activity activity) {
        return activity.findViewById(R.id.timerView);
    }

    private static String addedCoins(Activity activity) {
        return ((TextView) activity.findViewById(R.id.coinTextView)).getText().toString();
    }

    /** Waits for validation to start the ring, then lets one round of the given seconds run. */
    private static void runRound(Activity activity, int seconds) {
        // a ring that is full still shows the round before, whose answer has not arrived yet
        AppTestSupport.waitFor("ring moving", () -> timer(activity).getProgress() > 0 && timer(activity).getProgress() < 1);
        // Moves only the looper clock by the round length, so the ring finishes at once.
        AppTestSupport.advance(seconds * 1000L);
    }

    @Test
    public void newsItemOpensArticleWhoseRoundPaysCoinsShownOnNewsPageHeader() throws Exception {
        ActivityController<NewsMainActivity> main = Robolectric.buildActivity(NewsMainActivity.class,
                NewsMainActivity.makeIntent(RuntimeEnvironment.getApplication(), null, null)).setup().visible();
        View root = main.get().getWindow().getDecorView();
        AppTestSupport.waitFor("news", () -> AppTestSupport.findViewWithText(root, "国产大型邮轮完成第二次试航") != null);
        View title = AppTestSupport.findViewWithText(root, "国产大型邮轮完成第二次试航");
        // Climbs from the title text to its nearest clickable ancestor, the view that handles the
        // list item's tap.
        while (!title.isClickable()) {
            title = (View) title.getParent();
        }
        title.performClick();

        // The article is started for a result, and receiveResult below must be given this same
        // intent.
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(BrowserActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(ARTICLE, started.intent.getStringExtra("url"));
        main.pause().stop();
        ActivityController<BrowserActivity> article = Robolectric.buildActivity(BrowserActivity.class, started.intent)
                .setup().visible();

        runRound(article.get(), 10);
        AppTestSupport.waitFor("+10", () -> "10".equals(addedCoins(article.get())));
        // Both totals are kept under the key "0": one finished round adds one read worth 10 coins.
        assertEquals(1, mServer.readsToday("0"));
        assertEquals(10, mServer.readCoinsToday("0"));

        // Back finishes the page, and its result is handed to the news page by hand, because
        // Robolectric does not deliver results between controllers.
        article.get().onBackPressed();
        assertTrue(article.get().isFinishing());
        shadowOf(main.get()).receiveResult(started.intent, shadowOf(article.get()).getResultCode(),
                shadowOf(article.get()).getResultIntent());
        article.pause().stop().destroy();
        main.restart().resume();
        AppTestSupport.waitFor("header count", () -> AppTestSupport.findViewWithText(root, "今日已读 1 篇") != null
                && AppTestSupport.findViewWithText(root, "今日阅读金币 10") != null);
    }

    @Test
    public void unknownArticleIsNotValidAndStartsNoTimer() {
        // The backend does not accept this article, so no round may start, even after 12 s of
        // looper time, which is longer than a 10 s round.
        ActivityController<BrowserActivity> article = openArticle("https://news.example/article/1.html");
        AppTestSupport.settle(1000);
        AppTestSupport.advance(12000);
        assertEquals(0f, timer(article.get()).getProgress(), 0f);
        assertEquals(0, mServer.readsToday("0"));
    }

    @Test
    public void lastRoundShowsTipAndDestroySendsUnrewardedTime() {
        ActivityController<BrowserActivity> article = openArticle(ARTICLE);
        // Each round pays 10, so the total after round n is n*10: 10, 20, 30.
        for (int round = 1; round <= 3; round++) {
            final int paid = round * 10;
            runRound(article.get(), 10);
            AppTestSupport.waitFor("round " + round + " paid", () -> mServer.readCoinsToday("0") == paid);
        }
        AppTestSupport.waitFor("last-round tip", () -> RuntimeEnvironment.getApplication()
                .getString(R.string.msg_max_times_tips).equals(ShadowToast.getTextOfLatestToast()));
        // Real time after the last round is read time that no round pays for; destroying the page
        // reports it.
        AppTestSupport.settle(1500);
        article.pause().stop().destroy();
        AppTestSupport.waitFor("unrewarded time", () -> mServer.unrewardedReadSecondsToday("0") >= 1);
        // The report on destroy adds no coins, so the total stays at 30 from three rounds.
        assertEquals(30, mServer.readCoinsToday("0"));
    }

    @Test
    public void failedReadPlaysFailedAnimationAndNextRoundStarts() {
        // The payment path now fails, so the round's answer is an error.
        mServer.setFailing("/gw/public/v1/toutiao/read.htm", true);
        ActivityController<BrowserActivity> article = openArticle(ARTICLE);
        runRound(article.get(), 10);
        AppTestSupport.waitFor("error tip", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("奖励发放失败"));
        assertEquals("", addedCoins(article.get()));
        // Progress above 0 but below half shows that a new round has started from empty.
        AppTestSupport.waitFor("next round", () -> timer(article.get()).getProgress() > 0
                && timer(article.get()).getProgress() < 0.5f);
    }
}

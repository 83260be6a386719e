package com.velrono.android.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.velrono.android.AppTestSupport;
import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.module.news.detail.NewsReadManager;
import com.velrono.android.module.news.main.activity.NewsMainActivity;
import com.velrono.standin.server.StandInServer;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsPageTest {

    private StandInServer mServer;

    @Before
    public void setUp() {
        mServer = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(mServer);
    }

    private Activity openNewsPage() throws Exception {
        // Unlike the feed test, both extra arguments are given here.
        return AppTestSupport.launch(NewsMainActivity.makeIntent(RuntimeEnvironment.getApplication(), "945382530", "m1"));
    }

    @Test
    public void showsTabsAndHeaderFromBackend() throws Exception {
        final Activity activity = openNewsPage();
        final View root = activity.getWindow().getDecorView();
        // A tab label showing up marks the layout answer as applied.
        AppTestSupport.waitFor("tabs", () -> AppTestSupport.findViewWithText(root, "小视频") != null);
        // The whole text list goes into each failure message to show what did render.
        List<String> texts = AppTestSupport.screenTexts(root);
        assertTrue(texts.toString(), texts.contains("热点"));
        assertTrue(texts.toString(), texts.contains("视频"));
        assertTrue(texts.toString(), texts.contains("今日已读 0 篇"));
        assertTrue(texts.toString(), texts.contains("今日阅读金币 0"));
        // A successful load leaves the error view gone, not just invisible.
        assertEquals(View.GONE, activity.findViewById(R.id.v_error).getVisibility());
    }

    @Test
    public void failingBackendShowsErrorViewAndRetryLoads() throws Exception {
        // The layout endpoint fails from the first request on.
        mServer.setFailing("/gw/public/v1/toutiao/layout.htm", true);
        final Activity activity = openNewsPage();
        final View errorView = activity.findViewById(R.id.v_error);
        AppTestSupport.waitFor("error view", () -> errorView.getVisibility() == View.VISIBLE);
        // A failed answer builds no tabs.
        assertTrue(AppTestSupport.findViewWithText(activity.getWindow().getDecorView(), "小视频") == null);

        // The endpoint is turned back on before the click, so the retry's request can succeed.
        mServer.setFailing("/gw/public/v1/toutiao/layout.htm", false);
        // The error view itself takes the retry click.
        errorView.performClick();
        final View root = activity.getWindow().getDecorView();
        AppTestSupport.waitFor("tabs after retry", () -> AppTestSupport.findViewWithText(root, "小视频") != null);
        assertEquals(View.GONE, errorView.getVisibility());
    }

    @Test
    public void headerTimerRunsAgainAfterThePageIsHiddenAndShown() throws Exception {
        final FragmentActivity activity = (FragmentActivity) openNewsPage();
        final View root = activity.getWindow().getDecorView();
        AppTestSupport.waitFor("header", () -> AppTestSupport.findViewWithText(root, "今日已读 0 篇") != null);
        // The page fragment held in the container.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // commitNow applies each transaction at once, so the hide has taken effect before the
        // show.
        activity.getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().show(page).commitNow();
        // only a header refresh writes the count again; the timer's refresh falls after midnight
        ((TextView) AppTestSupport.findViewWithText(root, "今日已读 0 篇")).setText("");
        // Twenty-five hours moves the clock past a midnight wherever it starts; the blanked count
        // only comes back if a timer still runs after the show.
        AppTestSupport.advance(25 * 3600 * 1000L);
        AppTestSupport.waitFor("header refreshed", () -> AppTestSupport.findViewWithText(root, "今日已读 0 篇") != null);
    }

    @Test
    public void headerAnswerWithoutHeaderKeepsTheShownOne() throws Exception {
        final Activity activity = openNewsPage();
        final View root = activity.getWindow().getDecorView();
        AppTestSupport.waitFor("header", () -> AppTestSupport.findViewWithText(root, "今日已读 0 篇") != null);
        // every request now gets the read check's answer, a JSON object with no header in it
        System.setProperty(VelronoApi.PROPERTY_API_BASE, mServer.baseUrl() + "/gw/public/v1/toutiao/validate.htm?");
        // an error no subscriber handles would stop the app
        List<Throwable> crashes = new ArrayList<>();
        // Errors that reach RxJava's global handler are collected instead of being rethrown.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // as after an article was read: the header is asked for again
            NewsReadManager.getInstance().dispatchNewsRead("");
            AppTestSupport.settle(1000);
        } finally {
            // Reset in finally so the handler is removed even when the wait throws.
            RxJavaPlugins.reset();
        }
        // The message lists every collected error.
        assertTrue(crashes.toString(), crashes.isEmpty());
        // The header shown before the odd answer is still on screen.
        assertTrue(AppTestSupport.findViewWithText(root, "今日已读 0 篇") != null);
    }
}

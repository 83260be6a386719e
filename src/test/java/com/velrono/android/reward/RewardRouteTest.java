package com.velrono.android.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.velrono.android.AppTestSupport;
import com.velrono.android.module.router.IfanliRouteHelper;
import com.velrono.android.module.webview.ui.activity.BrowserActivity;
import com.velrono.standin.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reward route from a web page: reward video, result upload and the JS sent back. */
@RunWith(RobolectricTestRunner.class)
public class RewardRouteTest {

    private static final String ARTICLE = "https://news.example/article/6801003.html";
    /**
     * Each test appends its own callback name and source to this link.
     */
    private static final String REWARD = "shenqitequan://app.example/app/open/reward?cd=page_cd&codeId=945382316"
            + "&mtc=m1&outTime=5000";

    private StandInServer mServer;
    private BrowserActivity mPage;
    private WebView mWebView;

    @Before
    public void setUp() {
        mServer = AppTestSupport.startServer();
        mPage = Robolectric.buildActivity(BrowserActivity.class, BrowserActivity.makeIntent(RuntimeEnvironment.getApplication(),
                ARTICLE, "资讯", "shenqitequan://app.example/app/open/articleDetail?url=" + ARTICLE)).setup().visible().get();
        // The first WebView found depth-first under the decor view.
        mWebView = findWebView(mPage.getWindow().getDecorView());
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @After
    public void tearDown() {
        AppTestSupport.stopServer(mServer);
    }

    /** The page navigates to the link, as a tap on it in the page would. */
    private void pageOpens(String link) {
        // True means the client handled the link itself instead of letting the WebView load it.
        assertTrue(shadowOf(mWebView).getWebViewClient().shouldOverrideUrlLoading(mWebView, link));
    }

    /** The response the page's callback receives, from the JS run in the page. */
    private JsonObject pageResponse(String callbackName) {
        // Waits for any evaluated script; the last one is parsed.
        AppTestSupport.waitFor("JS in the page", () -> shadowOf(mWebView).getLastEvaluatedJavascript() != null);
        String js = shadowOf(mWebView).getLastEvaluatedJavascript();
        String prefix = "(function() {" + callbackName + "(";
        // The script must be one immediately invoked function that calls the callback with a
        // single argument.
        assertTrue(js, js.startsWith(prefix) && js.endsWith(")})()"));
        // Cuts out the argument between the prefix and the closing ")})()".
        String literal = js.substring(prefix.length(), js.length() - ")})()".length());
        // The argument is a JSON string literal holding JSON text, so it is parsed twice:
        // "{\"code\":1}" first becomes the text {"code":1}, then an object whose code is 1.
        return new Gson().fromJson(new Gson().fromJson(literal, String.class), JsonObject.class);
    }

    @Test
    public void rewardLinkPlaysVideoUploadsAndSendsCodeOne() {
        pageOpens(REWARD + "&cb=page.onReward&source=1");
        AppTestSupport.advance(2000);
        JsonObject response = pageResponse("page.onReward");
        // Code 1 for a played video whose upload went through.
        assertEquals(1, response.get("code").getAsInt());
        assertEquals("page_cd", response.get("cd").getAsString());
        assertEquals("1", response.get("source").getAsString());
        // Exactly one award recorded under key "0", carrying the link's codeId.
        assertEquals(1, mServer.awardsToday("0").size());
        assertEquals("945382316", mServer.awardsToday("0").get(0).get("codeId"));
    }

    @Test
    public void failedUploadSendsCodeSeven() {
        // The award endpoint fails, so the upload does too.
        mServer.setFailing("/gateway/public/v1/award.htm", true);
        pageOpens(REWARD + "&cb=onReward&source=1");
        AppTestSupport.advance(2000);
        // A failed upload answers code 7 instead of 1.
        assertEquals(7, pageResponse("onReward").get("code").getAsInt());
        // Nothing is recorded when the upload fails.
        assertEquals(0, mServer.awardsToday("0").size());
    }

    @Test
    public void sourceTwoPlaysTheBaiduVideo() {
        pageOpens(REWARD + "&cb=onReward&source=2");
        AppTestSupport.advance(2000);
        JsonObject response = pageResponse("onReward");
        assertEquals(1, response.get("code").getAsInt());
        assertEquals("2", response.get("source").getAsString());
        // The source from the link reaches the server with the upload.
        assertEquals("2", mServer.awardsToday("0").get(0).get("source"));
    }

    @Test
    public void callbackThatIsNotADottedNameGetsNothing() {
        // The callback name holds a call and a semicolon, not a dotted name.
        pageOpens(REWARD + "&cb=alert(1);x&source=1");
        AppTestSupport.advance(2000);
        // The upload still happens; only the script is held back.
        AppTestSupport.waitFor("upload", () -> mServer.awardsToday("0").size() == 1);
        // Extra time so a late script would be seen.
        AppTestSupport.settle(300);
        // No script was evaluated at all.
        assertNull(shadowOf(mWebView).getLastEvaluatedJavascript());
    }

    @Test
    public void contextThatIsNoActivityLeavesTheRouteUnhandled() {
        // Routed with the application context, the link is refused and route returns false.
        assertFalse(IfanliRouteHelper.route(RuntimeEnvironment.getApplication(), REWARD + "&cb=onReward", null, null));
    }
}

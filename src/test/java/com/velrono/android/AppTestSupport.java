package com.velrono.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrono.android.basicarc.network.io.VelronoApi;
import com.velrono.standin.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared steps of the tests and the start runner: the stand-in backend, running the main looper
 * while background requests finish, following started activities, reading and saving the screen.
 */
public final class AppTestSupport {

    private static final long WAIT_MS = 15000;

    /** Length of every video the backend serves, as the media player plays it. */
    public static final int MEDIA_DURATION_MS = 15000;

    private AppTestSupport() {
    }

    /**
     * Starts the stand-in backend and points the app's one HTTP setting at it. The backend's media
     * are registered with Robolectric's media player, which plays them in place of the host.
     */
    public static StandInServer startServer() {
        final StandInServer server = StandInServer.start();
        System.setProperty(VelronoApi.PROPERTY_API_BASE, server.baseUrl());
        ShadowMediaPlayer.setMediaInfoProvider(source -> location(source).startsWith(server.baseUrl() + "/video/")
                ? new ShadowMediaPlayer.MediaInfo(MEDIA_DURATION_MS, 100) : null);
        return server;
    }

    private static String location(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            return String.valueOf(field.get(source));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Stops the backend, then lets requests still in flight fail and report on the main looper, so
     * that no app singleton is left waiting for an answer the next test would never deliver.
     */
    public static void stopServer(StandInServer server) {
        if (server != null) {
            server.stop();
        }
        settle(500);
        System.clearProperty(VelronoApi.PROPERTY_API_BASE);
    }

    /**
     * Runs the main looper until the condition holds; background threads keep working meanwhile
     * and the looper's clock moves on with real time.
     */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + WAIT_MS;
        shadowOf(Looper.getMainLooper()).idle();
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception e) {
                throw new AssertionError("checking " + what, e);
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    /** Lets background work settle: runs the looper, its clock moving with real time, for a while. */
    public static void settle(long realMillis) {
        long end = System.currentTimeMillis() + realMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Advances the main looper's clock, running what falls due. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity an intent names, as the system would, and shows it. */
    public static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Follows the next activity the given one started, or returns null. */
    public static Activity followStarted(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : launch(next);
    }

    /** Texts shown on screen, top to bottom, left to right. */
    public static List<String> screenTexts(View root) {
        List<Object[]> found = new ArrayList<>();
        collectTexts(root, found);
        Collections.sort(found, (a, b) -> {
            int[] pa = (int[]) a[0];
            int[] pb = (int[]) b[0];
            return pa[1] != pb[1] ? Integer.compare(pa[1], pb[1]) : Integer.compare(pa[0], pb[0]);
        });
        List<String> texts = new ArrayList<>();
        for (Object[] item : found) {
            texts.add((String) item[1]);
        }
        return texts;
    }

    private static void collectTexts(View view, List<Object[]> found) {
        // Views scrolled out of the window or on another page of a pager are not on screen.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                found.add(new Object[]{location, text.toString().trim().replace('\n', ' ')});
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), found);
            }
        }
    }

    /** The first view on screen showing exactly the text, else the first whose text contains it. */
    public static View findViewWithText(View root, String text) {
        View exact = findText(root, text, true);
        return exact != null ? exact : findText(root, text, false);
    }

    private static View findText(View view, String text, boolean exact) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (exact ? shown.equals(text) : shown.contains(text)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type that is on screen. */
    public static <T extends View> T findShown(View view, Class<T> type) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findShown(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the view into a PNG file. */
    public static void saveScreenshot(View root, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

package com.velrono.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.velrono.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * The start: runs the app against the stand-in backend. Started by the README's command
 * (mvn -q test -Dtest=StartRunner); not part of the default test run.
 * It opens the manifest's LAUNCHER activity, lets the page load, prints the texts the screen shows
 * top to bottom and saves a PNG of it under target/. Optional -Dstart.tap="text|text" taps the
 * first view showing each text in turn, follows any page that opens and shows that page too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        StandInServer server = AppTestSupport.startServer();
        try {
            android.content.Context context = RuntimeEnvironment.getApplication();
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, PackageManager.MATCH_ALL);
            ResolveInfo launcher = launchers.get(0);
            main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
            Activity activity = AppTestSupport.launch(main);
            AppTestSupport.settle(3000);
            show(activity, "start");

            String taps = System.getProperty("start.tap", "");
            int step = 0;
            for (String tap : taps.split("\\|")) {
                if (tap.trim().isEmpty()) {
                    continue;
                }
                step++;
                View target = AppTestSupport.findViewWithText(activity.getWindow().getDecorView(), tap.trim());
                if (target == null) {
                    System.out.println("== nothing shows \"" + tap + "\"");
                    break;
                }
                View clickable = target;
                while (!clickable.isClickable() && clickable.getParent() instanceof View) {
                    clickable = (View) clickable.getParent();
                }
                clickable.performClick();
                AppTestSupport.settle(1000);
                Activity next = AppTestSupport.followStarted(activity);
                if (next != null) {
                    activity = next;
                }
                AppTestSupport.settle(4000);
                show(activity, "tap" + step);
            }
        } finally {
            AppTestSupport.stopServer(server);
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + name + ")");
        for (String text : AppTestSupport.screenTexts(root)) {
            System.out.println(text);
        }
        File file = new File("target/screen-" + name + ".png");
        AppTestSupport.saveScreenshot(root, file);
        System.out.println("== screenshot: " + file.getPath());
    }
}

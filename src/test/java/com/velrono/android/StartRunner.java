package com.velrono.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.velrono.android.base.router.RouteCallback;
import com.velrono.android.module.router.IfanliResponseHelper;
import com.velrono.android.module.router.IfanliRouteHelper;
import com.velrono.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

/**
 * The start: runs the app against the stand-in backend. Started by the README's command
 * (mvn -q test -Dtest=StartRunner); not part of the default test run.
 * It opens the manifest's LAUNCHER activity, lets the page load, prints the texts the screen shows
 * top to bottom and saves a PNG of it under target/. Optional -Dstart.tap="text|text" taps the
 * first view showing each text in turn, follows any page that opens and shows that page too; an
 * entry "input:value" types the value into the page's input field instead. Optional
 * -Dstart.link=<link> routes a scheme link from the launcher page first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    /** Prints the JS a route sends back to its caller. */
    private static final RouteCallback ROUTE_CALLBACK =
            response -> System.out.println("== route callback JS: " + IfanliResponseHelper.getJS(response));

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

            // The pages opened so far, the top one last, with the request that opened each.
            Deque<Activity> stack = new ArrayDeque<>();
            Deque<Intent> requests = new ArrayDeque<>();
            stack.push(activity);
            // Optional -Dstart.link=<scheme link>: routed from the launcher page, as a page link would be.
            String link = System.getProperty("start.link", "");
            if (!link.isEmpty()) {
                IfanliRouteHelper.route(activity, link, null, ROUTE_CALLBACK);
                AppTestSupport.settle(1000);
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    requests.push(next);
                    stack.push(AppTestSupport.launch(next));
                }
                AppTestSupport.settle(4000);
                show(stack.peek(), "link");
            }
            String taps = System.getProperty("start.tap", "");
            int step = 0;
            for (String tap : taps.split("\\|")) {
                if (tap.trim().isEmpty()) {
                    continue;
                }
                step++;
                activity = stack.peek();
                View root = activity.getWindow().getDecorView();
                if (tap.startsWith("input:")) {
                    EditText field = AppTestSupport.findShown(root, EditText.class);
                    if (field == null) {
                        System.out.println("== no input field");
                        break;
                    }
                    field.setText(tap.substring("input:".length()));
                    continue;
                }
                View target = AppTestSupport.findViewWithText(root, tap.trim());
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
                // A page that finished hands its result back to the one below it, which may then
                // open the next page.
                while (stack.size() > 1 && stack.peek().isFinishing()) {
                    Activity finished = stack.pop();
                    Intent request = requests.pop();
                    shadowOf(stack.peek()).receiveResult(request, shadowOf(finished).getResultCode(),
                            shadowOf(finished).getResultIntent());
                    AppTestSupport.settle(500);
                }
                Intent next = shadowOf(stack.peek()).getNextStartedActivity();
                if (next != null) {
                    requests.push(next);
                    stack.push(AppTestSupport.launch(next));
                }
                AppTestSupport.settle(4000);
                show(stack.peek(), "tap" + step);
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

/*
 * Checks that the app's package declares exactly one launcher activity, that it is the news main
 * page, and that starting it as the system would puts the news main fragment in the container
 * view.
 */
package com.velrono.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;

import com.velrono.android.lib.R;
import com.velrono.android.module.news.main.activity.NewsMainActivity;
import com.velrono.android.module.news.main.ui.fragment.NewsMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensNewsPageWithItsFragment() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // The intent is limited to this package, so a second launcher entry or a missing one fails
        // the size check.
        List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, launchers.size());
        assertEquals(NewsMainActivity.class.getName(), launchers.get(0).activityInfo.name);

        // The resolved name is set on the intent because launch loads the activity class from the
        // intent's component.
        main.setClassName(context, launchers.get(0).activityInfo.name);
        FragmentActivity activity = (FragmentActivity) AppTestSupport.launch(main);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof NewsMainFragment);
    }
}

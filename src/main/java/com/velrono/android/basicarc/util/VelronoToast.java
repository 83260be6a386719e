/*
 * Builds, without showing, a toast on the application context instead of the given one, so the
 * toast keeps no reference to an activity.
 */
package com.velrono.android.basicarc.util;

import android.content.Context;
import android.widget.Toast;

public class VelronoToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext(), text, duration);
    }
}

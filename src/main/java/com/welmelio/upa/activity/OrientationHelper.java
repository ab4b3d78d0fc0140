/*
 * Locks the activity to portrait unless the R.bool.large resource is true, when its orientation is
 * left alone.
 */
package com.welmelio.upa.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.welmelio.upa.R;

public class OrientationHelper {

    public static void setOrientation(Activity activity) {
        if (!activity.getResources().getBoolean(R.bool.large))
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}

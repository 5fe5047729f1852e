package com.ixbevia.ninja.wallpaper;

import android.app.Activity;
import android.content.pm.PackageManager;

public class ThemeHelper {
    /** The theme resource the activity runs with: its own, else the application's. */
    public static int resolveTheme(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return activity.getApplicationInfo().theme;
        }
    }
}

package com.ixbevia.ninja.wallpaper;

import android.app.Activity;
import android.content.Intent;

/** What this device offers for setting a photo as the wallpaper. */
public class DeviceSupport {
    /** Some activity takes a photo through "set as" (ACTION_ATTACH_DATA). */
    public static boolean prefersSetAsChooser() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** Some activity picks wallpapers (ACTION_SET_WALLPAPER). */
    public static boolean hasFallback() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /** Opens the wallpaper picker, which finds the photo already copied to Pictures. */
    public static void runFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(Intent intent) {
        return !AndromoApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}

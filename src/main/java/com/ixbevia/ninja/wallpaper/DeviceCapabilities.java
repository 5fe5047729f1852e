package com.ixbevia.ninja.wallpaper;

import android.app.WallpaperManager;
import android.os.Build;

public class DeviceCapabilities {
    /** True when this device's WallpaperManager says wallpapers are unsupported, or not to be set. */
    public static boolean isWallpaperRestricted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(AndromoApplication.getInstance());
        return !wallpaperManager.isWallpaperSupported()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !wallpaperManager.isSetWallpaperAllowed());
    }
}

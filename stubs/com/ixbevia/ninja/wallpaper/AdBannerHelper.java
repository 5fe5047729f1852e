/*
 * Stand-in for the banner ad network, which cannot be had here: no banner is ever placed, so the
 * banner layout is hidden and there is nothing to refresh.
 */
package com.ixbevia.ninja.wallpaper;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public class AdBannerHelper {
    public static void loadBanner(Activity activity, LinearLayout layout) {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    public static void loadBanner(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
        loadBanner(activity, layout);
    }

    public static void refresh() {
    }
}

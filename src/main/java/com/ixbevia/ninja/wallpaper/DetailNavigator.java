/*
 * Starts an activity through one interstitial helper shared by every call: showThen takes the
 * start as its action and answers whether an ad is ready, and only then is tryShow asked to
 * display it.
 */
package com.ixbevia.ninja.wallpaper;

import android.app.Activity;
import android.content.Intent;

/** Opens a detail screen through the interstitial flow. */
public class DetailNavigator {
    private static final InterstitialHelperBase interstitial = new InterstitialHelper();

    public static void launch(final Activity activity, final Intent intent) {
        boolean adReady = interstitial.showThen(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
        // When no ad is ready, tryShow is not called at all.
        if (adReady) {
            interstitial.tryShow(activity);
        }
    }
}

/*
 * Stand-in for the interstitial ad network, which cannot be had here: no ad ever loads, so
 * InterstitialHelperBase.showThen runs the caller's action at once.
 */
package com.ixbevia.ninja.wallpaper;

import android.app.Activity;

public class InterstitialHelper extends InterstitialHelperBase {
    @Override
    protected int getAdState() {
        return AdTiming.AFTER_REQUEST;
    }

    @Override
    protected boolean tryShow(Activity mainActivity) {
        return false;
    }

    @Override
    protected boolean isLoaded() {
        return false;
    }

    @Override
    protected boolean isReady() {
        return false;
    }

    @Override
    protected void load() {
    }
}

package com.ixbevia.ninja.wallpaper;

/** When InterstitialHelperBase.showThen runs its action, as getAdState() answers. */
public class AdTiming {
    public static final int IMMEDIATE = 0;
    public static final int AFTER_REQUEST = 1;
    public static final int ON_READY = 2;
    public static final int ON_DISMISS = 3;
}

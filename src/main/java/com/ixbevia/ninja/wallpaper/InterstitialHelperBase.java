package com.ixbevia.ninja.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Runs a caller's action around an interstitial ad. getAdState() picks when it runs: immediately,
 * after the request, once the ad is ready, or on dismissal.
 */
public abstract class InterstitialHelperBase {
    private Runnable pendingAction;

    protected abstract int getAdState ();

    protected abstract boolean tryShow (Activity mainActivity);

    /***
     * Shows the interstitial, using the specified action callback.
     * @param displayComplete The action to be invoked once the interstitial flow allows it.
     * @return whether the interstitial is ready.
     */

    public final boolean showThen (Runnable displayComplete) {
        // Replaces any action still pending from an earlier call, so that older action never runs.
        this.pendingAction = displayComplete;
        boolean adReady = false;

        // Run the action right away when it should not wait for the ad.
        if (this.getAdState() == AdTiming.IMMEDIATE) {
            this.runPendingAction();
            AdBannerHelper.refresh();
        }

        // Determine whether to show the ad
        adReady = this.isReady();

        // Run the action now if the ad is not ready or the action runs after the request.
        if (!adReady || this.getAdState() == AdTiming.AFTER_REQUEST) {
            // runPendingAction clears the action, so it runs at most once, even if the IMMEDIATE
            // branch already ran it.
            this.runPendingAction();
            AdBannerHelper.refresh();
        }

        return (adReady);
    }

    static boolean audioItemPending;
    static AudioItem lastAudioItem;
    boolean showOnFinish = true;
    static Context appContext = null;
    static AudioServiceReceiver audioServiceReceiver;

    /**
     * The action is cleared only after run returns, so if it throws it stays pending.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            // Run the pending action once and clear it.
            pendingAction.run();
            pendingAction = null;
        }
    }

    protected final void completeIfDismissed() {
        // Only ON_DISMISS actions complete here. The banner is refreshed in every case.
        if (this.getAdState() == AdTiming.ON_DISMISS)
            this.runPendingAction();

        AdBannerHelper.refresh();
    }

    protected final void completeIfReady() {
        // Only ON_READY actions complete here. ON_DISMISS actions wait for completeIfDismissed.
        if (this.getAdState() == AdTiming.ON_READY)
            this.runPendingAction();

        AdBannerHelper.refresh();
    }

    protected abstract boolean isLoaded ();

    protected abstract boolean isReady ();

    protected abstract void load ();

    protected void onHidden() { }

    /***
     * Receiver for audio playback state messages.
     */
    public static class AudioServiceReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Check whether the intent contains data
            if (intent != null) {
                String intentAction = intent.getAction();

                if ("".equals(intentAction)) {
                    // Get extra data included in the Intent
                    String value = intent.getStringExtra("");
                    // Enum.valueOf throws IllegalArgumentException for an unknown name and
                    // NullPointerException for null.
                    AudioPlayback.State audioState = AudioPlayback.State.valueOf(value);
                    switch (audioState) {
                        case Paused:
                            if (audioItemPending) {
                                lastAudioItem = intent.getParcelableExtra("");
                                audioItemPending = false;
                            }

                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }
}

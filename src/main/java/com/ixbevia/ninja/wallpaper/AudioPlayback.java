package com.ixbevia.ninja.wallpaper;

public class AudioPlayback {
    /** The playback states that InterstitialHelperBase.AudioServiceReceiver reads. */
    public enum State {
        Paused
    }
}

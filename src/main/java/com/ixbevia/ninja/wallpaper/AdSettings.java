package com.ixbevia.ninja.wallpaper;

public class AdSettings {
    /** Where on a screen a banner goes. */
    public enum Placement {
        CONTENT
    }
}

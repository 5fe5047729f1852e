package android.app.wallpaper;

/**
 * Test-only placeholder for an SDK 36 class. Robolectric 4.18.1's ShadowWallpaperManager names it
 * in method signatures, so loading WallpaperManager on SDK 35 fails without it (Robolectric issue
 * 11520); nothing calls it.
 */
public final class WallpaperDescription {
}

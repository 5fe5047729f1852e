/*
 * Checks the two device probes against Robolectric's shadows: WallpaperManager's flags drive
 * DeviceCapabilities.isWallpaperRestricted, and the activities that resolve in the package manager
 * drive DeviceSupport. Each probe starts false in the default shadow state and changes as one flag
 * or one resolver entry is set.
 */
package com.ixbevia.ninja.wallpaper;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWallpaperManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the device reports decides what the galleries offer. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void wallpaperIsRestrictedWhenUnsupportedOrNotAllowed() {
        ShadowWallpaperManager wallpaper = shadowOf(WallpaperManager.getInstance(application));
        // By default the shadow reports wallpapers as supported and setting them as allowed, so
        // there is no restriction.
        assertFalse(DeviceCapabilities.isWallpaperRestricted());

        wallpaper.setIsWallpaperSupported(false);
        assertTrue(DeviceCapabilities.isWallpaperRestricted());
        // A restricted device is offered only sharing.
        AndromoActivity grid = Screens.open(Gallery129589.class).get();
        // One long-press item is left, against the two in GridTest's unrestricted grid.
        assertEquals(1, Screens.contextMenu(Screens.thumbnail(grid, 0)).size());
        AndromoActivity viewer = Screens.open(Gallery129585_Content.class).get();
        // The wallpaper item is absent from the viewer's options menu rather than disabled, so
        // findItem returns null.
        assertNull(Screens.optionsMenu(viewer).findItem(R.id.set_as_wallpaper));

        // Support is restored first, so the next assertion shows the setting flag alone is enough;
        // that check counts only on SDK N or later.
        wallpaper.setIsWallpaperSupported(true);
        wallpaper.setIsSetWallpaperAllowed(false);
        assertTrue(DeviceCapabilities.isWallpaperRestricted());
    }

    @Test
    public void setAsAndWallpaperPickerFollowInstalledActivities() {
        ShadowPackageManager packages = shadowOf(application.getPackageManager());
        assertFalse(DeviceSupport.prefersSetAsChooser());
        assertFalse(DeviceSupport.hasFallback());

        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"), Screens.otherAppActivity("com.example", "SetAs"));
        assertTrue(DeviceSupport.prefersSetAsChooser());
        assertFalse(DeviceSupport.hasFallback());

        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), Screens.otherAppActivity("com.example", "Picker"));
        assertTrue(DeviceSupport.hasFallback());
    }
}

package com.ixbevia.ninja.wallpaper;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setting a photo as the wallpaper, from each grid's long-press menu and each viewer's options menu. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WallpaperTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(new Object[][]{{Gallery129585.class}, {Gallery129589.class},
                {Gallery129585_Content.class}, {Gallery129589_Content.class}});
    }

    private final Class<? extends AndromoActivity> screen;
    private final Application application = RuntimeEnvironment.getApplication();

    public WallpaperTest(Class<? extends AndromoActivity> screen) {
        this.screen = screen;
    }

    /** Chooses "set as wallpaper" for photo 1 as a person would on this screen. */
    private void chooseSetAsWallpaper(AndromoActivity activity) {
        // Screens.isViewer tells the kinds apart by the _Content suffix. A viewer uses its options
        // item, while a grid uses group 1 of the long-press menu on thumbnail 1.
        if (Screens.isViewer(screen)) {
            activity.onOptionsItemSelected(Screens.optionsMenu(activity).findItem(R.id.set_as_wallpaper));
        } else {
            activity.onContextItemSelected(Screens.inGroup(Screens.contextMenu(Screens.thumbnail(activity, 1)), 1));
        }
    }

    /** The files the app has asked the media scanner to scan. */
    private List<File> scanned() {
        List<File> files = new ArrayList<>();
        // Broadcasts come back in the order they were sent, so the list holds the copies in the
        // order they were made. Each copy's file is rebuilt from the scan intent's data path.
        for (Intent broadcast : shadowOf(application).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())) {
                files.add(new File(broadcast.getData().getPath()));
            }
        }
        return files;
    }

    private boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.equals(event)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void copiesPhotoToPicturesAndOffersItToSetAsChooser() throws IOException {
        AndromoActivity activity = Screens.open(screen).get();
        // Granting storage up front skips the permission request, so each choice copies at once.
        shadowOf(application).grantPermissions(STORAGE);

        chooseSetAsWallpaper(activity);
        // The second choice finds wallpaper.jpg already present, so its copy is expected as
        // wallpaper1.jpg.
        chooseSetAsWallpaper(activity);

        List<File> copies = scanned();
        assertEquals(2, copies.size());
        assertEquals("wallpaper.jpg", copies.get(0).getName());
        assertEquals("wallpaper1.jpg", copies.get(1).getName());
        // The copy's grandparent is Pictures, so the file sits in one folder below the public
        // Pictures directory.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                copies.get(0).getParentFile().getParentFile());
        try (InputStream asset = application.getAssets().open(Screens.photo(screen, 1))) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copies.get(1).toPath()));
        }
        // Each copy gets its own media store row, which the chooser is offered.
        for (int row = 2; row >= 1; row--) {
            // The loop counts down because each call consumes the latest started intent. The
            // second copy's row 2 comes first, and the first copy's row 1 follows.
            Intent attach = Screens.chosen(activity);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            assertEquals("image/*", attach.getType());
            // MediaStoreWithPaths.insert returns the list size as the id, so the first copy gets
            // row 1 and the second gets row 2.
            assertEquals("content://media/external/images/media/" + row, attach.getData().toString());
            assertTrue((attach.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
        assertTrue(logged("Photo / Set picture as / " + Screens.photo(screen, 1)));
    }

    @Test
    public void asksForStoragePermissionBeforeCopying() {
        AndromoActivity activity = Screens.open(screen).get();
        ShadowActivity shadow = shadowOf(activity);

        chooseSetAsWallpaper(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Code 2 is the request code fed back later through onRequestPermissionsResult.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        // With no rationale asked for, the request goes straight out and no dialog appears.
        assertNull(ShadowDialog.getLatestDialog());

        // Where the system asks for a rationale, the dialog comes first and only OK requests.
        shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        chooseSetAsWallpaper(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screens.idle();
        // Cancel leaves the earlier request as the latest one, so no new request was made.
        assertSame(request, shadow.getLastRequestedPermission());
        chooseSetAsWallpaper(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idle();
        // OK issues a fresh request object with the same code.
        assertNotSame(request, shadow.getLastRequestedPermission());
        assertEquals(2, shadow.getLastRequestedPermission().requestCode);
        // Clearing the started activities makes Screens.chosen see only intents started after the
        // permission result.
        shadow.clearNextStartedActivities();

        // A denial makes no copy and starts no chooser.
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(scanned().isEmpty());
        assertNull(Screens.chosen(activity));

        shadowOf(application).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Exactly one copy follows the grant.
        assertEquals(1, scanned().size());
        assertEquals(Intent.ACTION_ATTACH_DATA, Screens.chosen(activity).getAction());
    }

    @Test
    public void withoutSetAsAppOpensWallpaperPickerElseSetsWallpaperItself() {
        AndromoActivity activity = Screens.open(screen).get();
        shadowOf(application).grantPermissions(STORAGE);
        // With checkActivities on, starting an intent that no registered activity resolves throws
        // instead of being recorded. Only the picker registered below can start.
        shadowOf(application).checkActivities(true);
        Intent pickWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER);
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(pickWallpaper,
                Screens.otherAppActivity("com.example.picker", "Picker"));

        chooseSetAsWallpaper(activity);
        // The picker resolves ACTION_SET_WALLPAPER and is what starts, and the app leaves the
        // system wallpaper unset.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(application);
        assertNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // A change the app did not start shows no toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // With the picker gone, nothing resolves the picker intent, so the app sets the bitmap
        // through WallpaperManager itself.
        shadowOf(application.getPackageManager()).removeResolveInfosForIntent(pickWallpaper, "com.example.picker");
        chooseSetAsWallpaper(activity);
        assertNotNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertTrue(logged("Photo / Set as wallpaper / " + Screens.photo(screen, 1)));

        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        // The change the app made brings the success toast. The next broadcast brings none, so the
        // count stays at 1, which means one toast per change the app started.
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}

package com.ixbevia.ninja.wallpaper;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Opens the app's screens as the app does, and reaches their menus, pages and thumbnails. */
final class Screens {
    static final String PROVIDER = "content://com.ixbevia.ninja.wallpaper.provider.FileAssetProvider/";

    /** Opens a screen; a viewer opens at photo 1, as a tap on the second thumbnail does. */
    static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        // Image loads run at once, their results on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.setupContentProvider(MediaStoreWithPaths.class, MediaStore.AUTHORITY);
        Intent intent = new Intent().putExtra("index_position", 1);
        ActivityController<T> controller = Robolectric.buildActivity(screen, isViewer(screen) ? intent : null).setup();
        idle();
        return controller;
    }

    /**
     * The device's media store as before Android 10, where an app may add a row that names its
     * file (_data); Robolectric's own media store refuses that column, as Android 10 and later do.
     */
    static final class MediaStoreWithPaths extends ContentProvider {
        final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            if (paths.contains(selectionArgs[0])) {
                cursor.addRow(new Object[]{paths.indexOf(selectionArgs[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** An activity of another app, for the package manager to offer. */
    static ResolveInfo otherAppActivity(String packageName, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = name;
        return info;
    }

    static boolean isViewer(Class<?> screen) {
        return screen.getSimpleName().endsWith("_Content");
    }

    /** The asset path of a gallery's photo at index, e.g. Gallery129585/gallery_749434_693820_129585/photo2.jpg. */
    static String photo(Class<?> screen, int index) {
        String gallery = screen.getSimpleName().substring(0, "Gallery129585".length());
        return gallery + "/gallery_749434_693820_" + gallery.substring("Gallery".length()) + "/photo" + (index + 1) + ".jpg";
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View thumbnail(Activity grid, int position) {
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    static PhotoViewerFragment page(Activity viewer, int position) {
        PhotoViewPager pager = viewer.findViewById(R.id.pager);
        return (PhotoViewerFragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, position);
    }

    /** The long-press menu of view, as the window builds it. */
    static ContextMenu contextMenu(View view) {
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        return menu;
    }

    static MenuItem inGroup(Menu menu, int groupId) {
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == groupId) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    static Menu optionsMenu(Activity activity) {
        return shadowOf(activity).getOptionsMenu();
    }

    /** The intent that a chooser started by activity offers, or null when none was started. */
    static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        if (chooser == null) {
            return null;
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}

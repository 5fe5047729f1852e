/*
 * Runs the same three cases for each gallery grid class through Robolectric's parameterized
 * runner: the layout and thumbnails after opening, the intent a tap starts, and sharing from the
 * long-press menu. Each case opens a fresh activity of the class held in grid.
 */
package com.ixbevia.ninja.wallpaper;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each gallery's thumbnail grid. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GridTest {
    /**
     * The name {0} labels each run with its gallery class, so a failure shows which grid broke.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> grids() {
        return Arrays.asList(new Object[][]{{Gallery129585.class}, {Gallery129589.class}});
    }

    private final Class<? extends AndromoActivity> grid;

    public GridTest(Class<? extends AndromoActivity> grid) {
        this.grid = grid;
    }

    @Test
    public void showsThumbnailsInComputedGridWithBannerHidden() {
        AndromoActivity activity = Screens.open(grid).get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);

        // Robolectric's 320x470 screen: cells of min(320, 470) / 3 = 106 need 4 columns of 80.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        // Each gallery holds three photos, so positions 0 to 2 are all checked.
        assertEquals(3, recycler.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = Screens.thumbnail(activity, i).findViewById(R.id.thumbnail);
            // Each thumbnail is sized to the 80-pixel column width, in both directions.
            assertEquals(80, thumbnail.getLayoutParams().width);
            assertEquals(80, thumbnail.getLayoutParams().height);
            // The 120-pixel thumbnail file, not the 480-pixel photo.
            assertEquals(120, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
            assertNull(thumbnail.getTag());
        }
        // The content banner is GONE, taking no space, not merely INVISIBLE.
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void tappingThumbnailOpensViewerAtThatPhoto() {
        AndromoActivity activity = Screens.open(grid).get();

        // Position 2, the last cell, so the extra checked below must carry 2 and not a default.
        Screens.thumbnail(activity, 2).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The viewer's class name is the grid's with _Content added: Gallery129585 leads to
        // Gallery129585_Content.
        assertEquals(grid.getName() + "_Content", started.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from position 0.
        assertEquals(2, started.getIntExtra("index_position", -1));
        // CLEAR_TOP must be set on the viewer intent.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void longPressMenuSharesThePhotoThroughTheProvider() {
        AndromoActivity activity = Screens.open(grid).get();
        ContextMenu menu = Screens.contextMenu(Screens.thumbnail(activity, 1));
        // Two items here, where the restricted device in DeviceTest gets one.
        assertEquals(2, menu.size());

        // The item in group 3 is the share item, and it must be reported as handled.
        assertTrue(activity.onContextItemSelected(Screens.inGroup(menu, 3)));

        Intent send = Screens.chosen(activity);
        // The intent read here must be a plain send of a JPEG.
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The stream is a provider URI for the photo at position 1, not a file path, so a
        // receiving app reads it through the content provider.
        assertEquals(Screens.PROVIDER + Screens.photo(grid, 1), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}

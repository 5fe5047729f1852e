/*
 * Runs each gallery's photo viewer under Robolectric, once per row of viewers(), with that
 * gallery's title and caption arrays read from resources in the constructor. Every test opens the
 * viewer through Screens.open, which starts it at photo 1 and drains the main looper. The test
 * then acts through the pager, the options menu or the photo's long-press menu. assertShows and
 * assertCaptions read the views of pages that Screens.page reaches, and Screens.chosen unwraps
 * whatever a chooser was asked to offer.
 */
package com.ixbevia.ninja.wallpaper;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each gallery's photo viewer. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ViewerTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> viewers() {
        // Each row is the viewer class, then its titles array id, then its captions array id,
        // matching the constructor's parameters in order.
        return Arrays.asList(new Object[][]{
                {Gallery129585_Content.class, R.array.Gallery129585_photo_titles, R.array.Gallery129585_photo_captions},
                {Gallery129589_Content.class, R.array.Gallery129589_photo_titles, R.array.Gallery129589_photo_captions}});
    }

    private final Class<? extends AndromoActivity> viewer;
    private final String[] titles;
    private final String[] captions;

    public ViewerTest(Class<? extends AndromoActivity> viewer, int titlesId, int captionsId) {
        this.viewer = viewer;
        // titles[i] and captions[i] must line up with pager page i, since assertShows indexes both
        // arrays with the page's photo index.
        this.titles = RuntimeEnvironment.getApplication().getResources().getStringArray(titlesId);
        this.captions = RuntimeEnvironment.getApplication().getResources().getStringArray(captionsId);
    }

    private void assertShows(View page, int index) {
        assertEquals(titles[index], ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(captions[index], ((TextView) page.findViewById(R.id.caption)).getText().toString());
        // The 480-pixel photo, not the thumbnail.
        ImageView photo = page.findViewById(R.id.photo);
        assertEquals(480, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Only pages 0 to 2 are checked, and a page whose fragment has no view is skipped. The zero
     * delta demands exactly 0 or 1, so a caption panel still fading fails the check.
     */
    private static void assertCaptions(AndromoActivity activity, float alpha) {
        for (int i = 0; i < 3; i++) {
            View page = Screens.page(activity, i).getView();
            if (page != null) {
                assertEquals(alpha, page.findViewById(R.id.caption_panel).getAlpha(), 0f);
            }
        }
    }

    @Test
    public void opensAtTappedPhotoAndSwipesPageToPage() {
        AndromoActivity activity = Screens.open(viewer).get();
        PhotoViewPager pager = activity.findViewById(R.id.pager);

        // Page 1 is current because Screens.open puts index_position 1 on the intent.
        assertEquals(1, pager.getCurrentItem());
        assertShows(Screens.page(activity, 1).getView(), 1);

        pager.setCurrentItem(2, true);
        // Advancing the clock one second lets the animated scroll started with smoothScroll true,
        // and anything it posts, finish before page 2 is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertShows(Screens.page(activity, 2).getView(), 2);
        assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
    }

    @Test
    public void captionsItemTogglesLivePagesAndSurvivesRecreation() {
        ActivityController<? extends AndromoActivity> controller = Screens.open(viewer);
        MenuItem captionsItem = Screens.optionsMenu(controller.get()).findItem(R.id.captions);

        // True means the activity handled the item. The second of idle time lets the caption fade
        // reach its end value.
        assertTrue(controller.get().onOptionsItemSelected(captionsItem));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertCaptions(controller.get(), 0f);

        // recreate builds a new activity, and controller.get() now returns it, so the hidden
        // captions must come from saved state rather than from the old instance.
        controller.recreate();
        Screens.idle();
        assertCaptions(controller.get(), 0f);

        // A second toggle on the recreated activity brings the panels back to full alpha.
        controller.get().onOptionsItemSelected(Screens.optionsMenu(controller.get()).findItem(R.id.captions));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertCaptions(controller.get(), 1f);
    }

    @Test
    public void shareActionSharesCurrentPhoto() {
        AndromoActivity activity = Screens.open(viewer).get();
        MenuItem share = Screens.optionsMenu(activity).findItem(R.id.share);
        assertNotNull(share.getIcon());
        // requiresActionButton is true only for an item that always shows as an action, so share
        // must sit on the app bar and not in the overflow.
        assertTrue(((MenuItemImpl) share).requiresActionButton());

        assertTrue(activity.onOptionsItemSelected(share));

        Intent send = Screens.chosen(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // For Gallery129585 this is PROVIDER followed by
        // Gallery129585/gallery_749434_693820_129585/photo2.jpg, the asset of photo index 1.
        assertEquals(Screens.PROVIDER + Screens.photo(viewer, 1), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void longPressOnPhotoOffersShareAndWallpaper() {
        AndromoActivity activity = Screens.open(viewer).get();
        // Granting storage first lets the long-press set-as item go ahead without a permission
        // request.
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContextMenu menu = Screens.contextMenu(Screens.page(activity, 1).getView().findViewById(R.id.photo));

        // Group 3 of the photo's long-press menu shares and group 1 sets the photo as something,
        // and each is checked through the intent its chooser carries.
        assertTrue(activity.onContextItemSelected(Screens.inGroup(menu, 3)));
        assertEquals(Screens.PROVIDER + Screens.photo(viewer, 1),
                Screens.chosen(activity).getParcelableExtra(Intent.EXTRA_STREAM).toString());

        assertTrue(activity.onContextItemSelected(Screens.inGroup(menu, 1)));
        assertEquals(Intent.ACTION_ATTACH_DATA, Screens.chosen(activity).getAction());
    }
}

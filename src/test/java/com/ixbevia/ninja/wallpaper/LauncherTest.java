/*
 * Covers the start screen and Up from the galleries. The launcher is found through the package
 * manager's launch intent, and its list rows and clicks are compared with the gallery titles and
 * classes. Each gallery and viewer screen must show Up and, on Home, start MainActivity with
 * CLEAR_TOP and finish; OrphanGallery, whose parent names all fail, does neither.
 */
package com.ixbevia.ninja.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screen, and Up back to it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /** A gallery whose only parents do not load or are not screens. */
    public static class OrphanGallery extends Gallery129585 {
        @Override
        public String[] getParentClassNamesArray() {
            // The first name has no class, so Class.forName throws and findParent moves on; String
            // loads but is not an Activity, so findParent returns null.
            return new String[]{"com.ixbevia.ninja.wallpaper.Missing", "java.lang.String"};
        }
    }

    @Test
    public void launcherListsBothGalleriesAndOpensEach() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() drives the launcher through onCreate to resumed, so the list exists.
        Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // The ListView is the content frame's only child, because MainActivity passes it straight
        // to setContentView.
        ListView list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        // Rows exist as child views only after the pending layout has run.
        Screens.idle();

        Class<?>[] galleries = {Gallery129585.class, Gallery129589.class};
        int[] titles = {R.string.Gallery129585_activity_title, R.string.Gallery129589_activity_title};
        // Both galleries are listed, in the order of MainActivity's GALLERIES.
        assertEquals(2, list.getCount());
        for (int i = 0; i < 2; i++) {
            assertEquals(launcher.getString(titles[i]), ((TextView) list.getChildAt(i)).getText().toString());
            // The position and id are both i; MainActivity's listener reads only the position.
            list.performItemClick(list.getChildAt(i), i, i);
            // getNextStartedActivity removes the intent it returns, so each pass reads only its
            // own start.
            assertEquals(galleries[i].getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void upFromEveryGalleryScreenLeadsToLauncher() {
        Class<?>[] screens = {Gallery129585.class, Gallery129589.class, Gallery129585_Content.class, Gallery129589_Content.class};
        for (Class<?> screen : screens) {
            AndromoActivity activity = Screens.open(screen.asSubclass(AndromoActivity.class)).get();
            // The Up arrow appears only where there is an action bar and both isToolbarEnabled and
            // isParentReachable hold.
            assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

            // Home is handled and returns true because findParent resolves MainActivity.
            assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));

            Intent up = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
            assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            // The screen finishes itself after starting its parent, so Back does not return to it.
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void noUpWhereNoParentCanBeReached() {
        AndromoActivity activity = Screens.open(OrphanGallery.class).get();

        // No DISPLAY_HOME_AS_UP bit: the Up arrow stays off for this screen.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // With no parent found, the call falls through to the superclass and nothing is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // finish is not called on this path.
        assertFalse(activity.isFinishing());
    }
}

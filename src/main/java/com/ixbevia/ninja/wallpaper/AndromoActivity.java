package com.ixbevia.ninja.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the gallery screens: applies the detail style, sets the screen's content, reports the
 * screen to Analytics and leads Up to the first parent class that can be reached.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && isToolbarEnabled() && isParentReachable()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            Analytics.logEvent(getActivityTypeForAnalytics(), getActivityTitleForAnalytics());
        }
    }

    protected void setToolbarTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Class<?> parent = NavigationHelper.findParent(this);
            if (parent != null) {
                startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public static class NavigationHelper {
        /** The first of the activity's parent classes that loads and that the app declares. */
        static Class<?> findParent(AndromoActivity activity) {
            String[] names = activity.getParentClassNamesArray();
            for (int i = 0; names != null && i < names.length; i++) {
                try {
                    Class<?> parent = Class.forName(names[i]);
                    if (Activity.class.isAssignableFrom(parent)
                            && new Intent(activity, parent).resolveActivity(activity.getPackageManager()) != null) {
                        return parent;
                    }
                } catch (ClassNotFoundException e) {
                    // Not in this build: try the next name.
                }
            }
            return null;
        }

        /** The theme name does not change what is reachable. */
        public boolean isParentReachable(AndromoActivity activity, String theme) {
            return findParent(activity) != null;
        }
    }
}

package com.ixbevia.ninja.wallpaper;

import android.app.Application;

public class AndromoApplication extends Application {
    private static AndromoApplication instance;

    /** The running application, set once it is created. */
    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

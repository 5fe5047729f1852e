package com.ixbevia.ninja.wallpaper;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread into the BitmapCache, and shows it in the view only
 * while the view's tag still names that asset, since a recycled view may wait for another one.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView view;
    private final String assetPath;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream in = view.getContext().getAssets().open(assetPath)) {
            return new BitmapDrawable(view.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null || drawable.getBitmap() == null) {
            return;
        }
        BitmapCache.getInstance(view.getContext()).put(assetPath, drawable);
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}

/*
 * Builds one viewer page from its argument Bundle: title and caption texts, a caption panel whose
 * visibility flag lives in the arguments, and a photo taken from the BitmapCache or loaded by an
 * ImageLoadTask. Pages are made with newInstance, so the arguments exist before onCreateView reads
 * them. setCaptionsVisible writes the flag back into the arguments, so a view built later starts
 * from the last choice. The photo's tag names its asset while a load is pending.
 */
package com.ixbevia.ninja.wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a viewer: the photo, with its title and caption over it. A long press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";
    private static final long CAPTION_FADE_MILLIS = 300;

    private BitmapCache cache;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, BitmapCache cache) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // The cache is a plain field, not an argument, so a fragment re-created by the system
        // starts without it.
        fragment.cache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // Applies the stored flag at once, with no fade, so a page built with captions hidden does
        // not flash them.
        showCaptions(false);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        String assetPath = args.getString(ARG_ASSET_PATH);
        if (cache == null) {
            // Re-created by the fragment manager, which does not hand on the cache.
            cache = BitmapCache.getInstance(getActivity());
        }
        // Set before asking the cache: on a miss, the task that getBitmap starts sets the image
        // only if the tag still equals this path when it finishes.
        photo.setTag(assetPath);
        BitmapDrawable drawable = cache.getBitmap(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // On a hit nothing is pending, so the tag is cleared, and a stray task for this path
            // will then not match it.
            photo.setTag(null);
        }
        registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the panel dropped, a later setCaptionsVisible only stores the flag, since
        // showCaptions returns early.
        captionPanel = null;
    }

    /** Shows or hides the title and caption, fading them when animated; kept for a later view. */
    public void setCaptionsVisible(boolean visible, boolean animated) {
        // Stored even when no view exists yet, so the next onCreateView applies it.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        showCaptions(animated);
    }

    private void showCaptions(boolean animated) {
        if (captionPanel == null) {
            return;
        }
        float alpha = getArguments().getBoolean(ARG_CAPTIONS_VISIBLE) ? 1f : 0f;
        // Cancelling first keeps an earlier fade from finishing after this one and leaving the old
        // alpha.
        captionPanel.animate().cancel();
        if (animated) {
            captionPanel.animate().alpha(alpha).setDuration(CAPTION_FADE_MILLIS);
        } else {
            captionPanel.setAlpha(alpha);
        }
    }
}

package com.ixbevia.ninja.wallpaper;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public final void a(GlideBuilder glideBuilder) {
        // Decodes with ARGB_8888 for full colour and alpha.
        glideBuilder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
    }
}

package com.bumptech.glide;

import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** In Glide's package, to read the decode format that Glide starts with. */
@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {
    @Test
    public void glideStartsWithTheAppsModuleFromTheManifest() {
        // Glide's own default is PREFER_RGB_565; the app's GlideConfiguration asks for ARGB_8888.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, Glide.get(RuntimeEnvironment.getApplication()).getDecodeFormat());
    }
}

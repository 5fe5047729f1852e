/*
 * Reads assets through the app's content provider at Screens.PROVIDER plus an asset path, and
 * compares its answers with the raw bytes from AssetManager: the type, the query row, a full
 * stream and a typed descriptor. A second case checks that a path with no asset still gets a name
 * row, but no size, and that opening it fails with the app's message.
 */
package com.ixbevia.ninja.wallpaper;

import android.app.Application;
import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The provider through which a receiving app reads a shared photo. */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    private final Application application = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = application.getContentResolver();

    @Test
    public void servesSharedPhoto() throws IOException {
        String asset = Screens.photo(Gallery129589.class, 0);
        Uri uri = Uri.parse(Screens.PROVIDER + asset);
        byte[] bytes;
        // The reference bytes come straight from the asset, so the provider's size and stream are
        // checked against the real file.
        try (InputStream in = application.getAssets().open(asset)) {
            bytes = in.readAllBytes();
        }

        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // The order counts, because the assertions below read by index: 0 name, 1 size, 2 MIME
            // type.
            assertArrayEquals(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA}, cursor.getColumnNames());
            assertTrue(cursor.moveToFirst());
            assertEquals("photo1.jpg", cursor.getString(0));
            // The reported size must equal the byte count read from the asset.
            assertEquals(bytes.length, cursor.getLong(1));
            assertEquals("image/jpeg", cursor.getString(2));
        }
        try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r");
             InputStream in = fd.createInputStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
        // A typed open asking for any image must succeed for this JPEG and report its full length.
        try (AssetFileDescriptor fd = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
            assertEquals(bytes.length, fd.getLength());
        }
    }

    @Test
    public void missingAssetHasNoSizeAndCannotBeOpened() {
        Uri uri = Uri.parse(Screens.PROVIDER + "Gallery129585/missing.jpg");

        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            // -1 shows the SIZE column is left out, not filled with zero, when there is no asset
            // to measure.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
            assertTrue(cursor.moveToFirst());
            // The name is still answered, taken from the last part of the path: missing.jpg.
            assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            // Reached only if opening did not throw.
            fail();
        } catch (FileNotFoundException e) {
            // The message is the app's unable_to_open_file string formatted with the whole URI.
            assertEquals(application.getString(R.string.unable_to_open_file, uri), e.getMessage());
        }
    }
}

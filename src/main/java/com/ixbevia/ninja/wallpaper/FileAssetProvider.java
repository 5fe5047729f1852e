/*
 * Serves files bundled in the app's assets to other apps through content URIs. The asset name is
 * taken as the URI path with its first character dropped. The AssetManager fetched in onCreate is
 * shared by both open methods and query. Every URI is reported as JPEG, and the insert, delete and
 * update calls change nothing, returning null or zero.
 */
package com.ixbevia.ninja.wallpaper;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	/**
	 * Set once in onCreate and then read by openAssetFile, openTypedAssetFile and query.
	 */
	private AssetManager assets;

	@Override
	public boolean onCreate() {
		assets = getContext().getAssets();
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// The type is fixed regardless of path, and it matches the MIME column that query returns.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
					  String[] selectionArgs) {
		return 0;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode)
			throws FileNotFoundException {
		// Asset path is the URI path without its leading slash
		String file = uri.getPath().substring(1);

		if (file != null) {
			try {
				// openFd returns a descriptor with an offset and length inside the package file,
				// so the client reads the asset in place. A missing asset throws IOException,
				// which falls through to the FileNotFoundException below.
				AssetFileDescriptor fd = assets.openFd(file);
				return fd;
			} catch (IOException e) {
			}
		}

		throw new FileNotFoundException(errorMessage(uri));
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri,
												  String mimeTypeFilter, Bundle opt) throws FileNotFoundException {
		// Same lookup as openAssetFile; the MIME filter and the options bundle are not consulted.
		String file = uri.getPath().substring(1);

		if (file != null) {
			try {
				AssetFileDescriptor fd = assets.openFd(file);
				return fd;
			} catch (IOException e) {
			}
		}

		throw new FileNotFoundException(errorMessage(uri));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) {

		String file = uri.getPath().substring(1);
		long length = 0;

		if (file != null) {
			try {
				AssetFileDescriptor fd = assets.openFd(file);
				if (fd != null) {
					// The length only feeds the SIZE column, so the descriptor is closed right
					// away.
					length = fd.getLength();
					fd.close();
				}
			} catch (IOException e) {
			}
		}

		String[] cols = null;

		// The size column is only reported when the length is known
		if (length == 0) {
			cols = new String[]{OpenableColumns.DISPLAY_NAME,
					MediaStore.MediaColumns.MIME_TYPE,
					MediaStore.MediaColumns.DATA};
		} else {
			cols = new String[]{OpenableColumns.DISPLAY_NAME,
					OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE,
					MediaStore.MediaColumns.DATA};
		}

		MatrixCursor c = new MatrixCursor(cols);

		// Row values must follow the column order chosen above. For a 2048-byte asset at content
		// path /a/b.jpg, the row is b.jpg, 2048, image/jpeg, b.jpg.
		if (length == 0) {
			c.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg",
					uri.getLastPathSegment()});
		} else {
			c.addRow(new Object[]{uri.getLastPathSegment(), length,
					"image/jpeg", uri.getLastPathSegment()});
		}

		return c;
	}

	/**
	 * Fills the unable_to_open_file string resource with the URI, resolved through the application
	 * singleton.
	 */
	private static String errorMessage(Uri uri) {
		return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

}

/*
 * Shows the gallery's bundled asset photos in a swipeable pager and lets the user toggle captions,
 * share the current photo, or pass it to a "set as" chooser or the wallpaper manager. The photo
 * list comes from string-array resources, and getPhotoPath and the adapter both prefix each entry
 * with the same asset folder. Setting a picture goes through checkStoragePermission, which either
 * requests write permission (answered in onRequestPermissionsResult under code 2) or calls
 * setPhotoAs at once. The captionsVisible flag is shared by the options menu, page callbacks and
 * saved state, while wallpaperSetPending links a direct wallpaper write to the toast shown by the
 * registered receiver.
 */
package com.ixbevia.ninja.wallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Pages through the photos of the gallery and lets the user share a photo or
 * set it as the wallpaper.
 */
public class Gallery129585_Content extends AndromoActivity implements
	ViewPager.OnPageChangeListener {
	/**
	 * Static helper shared across instances; it is read only by isParentReachable.
	 */
	private static final AndromoActivity.NavigationHelper sharedHelper = new AndromoActivity.NavigationHelper();

	PhotoPagerAdapter adapter;
	PhotoViewPager pager;
	int lastIndex = -1;
	/**
	 * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Computed once per instance; it gates the wallpaper menu entries, the context menu item and
	 * all of setPhotoAs.
	 */
	private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted();
	private boolean canShare = true;
	private boolean captionsEnabledByDefault = true;

	/**
	 * Set to 2 in checkStoragePermission, and onRequestPermissionsResult matches the literal 2, so
	 * the two must stay equal.
	 */
	private int permissionRequestCode;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before WallpaperManager.setStream and reset on IOException or after the receiver
	 * shows its toast, so wallpaper changes made elsewhere show no toast.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * The initial value is replaced in onCreate and again in onRestoreInstanceState.
	 */
	private boolean captionsVisible = captionsEnabledByDefault;

	/**
	 * Obtained in onCreate and passed to every fragment the adapter creates.
	 */
	private BitmapCache bitmapCache = null;

	private Uri copyAssetToStorage(int index, boolean isWallpaper) {
		String path = getPhotoPath(index);
		File outFile = null;
		if (path != "") {
			Uri p = Uri.parse(path);
			if (p != null) {
				String fileName = p.getLastPathSegment();
				// The extension keeps its leading dot and is taken from the last dot, so "a.b.jpg"
				// yields ".jpg".
				String fileExt = fileName.substring(fileName.lastIndexOf("."));
				if (isWallpaper) {
					if (fileName == null || "".equals(fileName)) {
						fileName = "wallpaper";
						fileExt = ".jpg";
					} else {
						fileExt = fileName
								.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
				} else {
					if (fileName == null || "".equals(fileName)) {
						fileName = "image";
						fileExt = ".jpg";
					}
				}
				File outDir = null;
				// API 8 and later use the platform's public pictures directory; older builds
				// assemble the same Pictures path under the storage root by hand.
				if (Build.VERSION.SDK_INT >= 8)
					outDir = new File(
							Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Black Ninja Wallpaper");
				else
					outDir = new File(Environment
							.getExternalStorageDirectory()
							+ File.separator
							+ "Pictures"
							+ File.separator + "Black Ninja Wallpaper");
				// mkdirs also creates any missing parent directories.
				if (!outDir.exists())
					outDir.mkdirs();
				String absDir = outDir.getAbsolutePath();
				String url = null;
				if (absDir != null)
					url = uniqueFileUrl(absDir, fileName, fileExt);
				Uri outputPath = null;
				if (url != null) {
					outputPath = Uri.parse(url);
					if (outputPath != null)
						outFile = new File(outputPath.getPath());
				}
				if (outFile != null)
					try {
						copyStream(getResources().getAssets().openFd(path),
								outFile);
						// The scan broadcast gets the copied file into the media store, where
						// setPhotoAs looks it up by path.
						sendBroadcast(new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
								outputPath));
					} catch (IOException e) {
						e.printStackTrace();
						outFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();
					}
				return outputPath;
			}
		}
		return null;
	}

	private static String uniqueFileUrl(String dir, String name, String ext) {
		int index = 0;
		String fileName = name + ext;
		File u = new File(dir, fileName);
		while (u.exists()) {
			fileName = name + ++index + ext;
			u = new File(dir, fileName);
		}
		return "file://" + dir + File.separator + fileName;
	}

	/**
	 * If write permission is already granted, the current page is set at once; otherwise the
	 * permission is requested, first behind an explanation dialog when the platform says a
	 * rationale should be shown, and a grant is handled in onRequestPermissionsResult.
	 */
	private void checkStoragePermission() {
		permissionRequestCode = 2;
		int permissionCheck = ContextCompat.checkSelfPermission(
				this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String message = getString(R.string.file_save_permission_request);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							ActivityCompat
									.requestPermissions(
											Gallery129585_Content.this,
											new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
											permissionRequestCode);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
						default:
							// Do nothing
							break;
						}
					}
				};
				// Both buttons share one listener; only OK issues the request, so Cancel ends the
				// flow without setting anything.
				new AlertDialog.Builder(this).setMessage(message)
						.setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener)
						.create().show();
			} else {
				ActivityCompat
						.requestPermissions(
								Gallery129585_Content.this,
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								2);
			}
		} else {
			setPhotoAs(pager.getCurrentItem());
		}
	}

	/**
	 * Out-of-range indexes are ignored, which onPageScrolled relies on when it passes position + 1
	 * on the last page; instantiateItem returns the fragment the adapter already holds for that
	 * position or creates one.
	 */
	private void refreshFragment(int index, boolean captions, boolean animated) {
		if (!(index < 0 || index >= adapter.getCount())) {
			PhotoViewerFragment current = (PhotoViewerFragment) adapter
					.instantiateItem(pager, index);
			if (current != null)
				current.setCaptionsVisible(captions, animated);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case 2: // Request to write to external storage permission code
		{
			// An empty result array means the request was interrupted; only a grant of the single
			// requested permission goes on to set the photo.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				setPhotoAs(pager.getCurrentItem());
			}
			break;
		}

		default: {
			super.onRequestPermissionsResult(requestCode, permissions,
					grantResults);
		}
		}
	}

	/**
	 * Copies in 8 KB chunks and closes both streams in the finally block; any IOException is
	 * printed and rethrown to the caller.
	 */
	private static void copyStream(AssetFileDescriptor inFd, File outFile)
			throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(inFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(outFile));
			int len;
			while ((len = in.read(buffer)) != -1)
				out.write(buffer, 0, len);
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	/**
	 * Wraps an ACTION_SEND intent in a chooser, pointing the stream extra at the asset path under
	 * the app's file-asset provider authority with a fixed "image/jpeg" type; returns null when
	 * sharing is off or the page has no path.
	 */
	private Intent createShareIntent(int index) {
		Intent sendIntent = null;
		Uri shareHref = null;
		
		if(canShare)
		{
			sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("image/jpeg");
			String path = getPhotoPath(index);
			if (path != "")
				shareHref = Uri.parse("content://com.ixbevia.ninja.wallpaper.provider.FileAssetProvider/"
						+ path);
			if(shareHref != null)
				sendIntent.putExtra(Intent.EXTRA_STREAM, shareHref);
			else
				sendIntent = null;
		}
		Intent pickerIntent = null;
		
		if(sendIntent != null)
			pickerIntent = Intent.createChooser(sendIntent,
					getString(R.string.share_using));
		return pickerIntent;
	}

	/**
	 * Maps a page index to its asset-relative path by prefixing the gallery folder, and returns ""
	 * for an index outside the photo array.
	 */
	private String getPhotoPath(int index) {
		String[] photos = getResources().getStringArray(
				R.array.Gallery129585_photo_files);
		if (index >= 0 && index < photos.length) {
			if (photos[index] != "") {
				return "Gallery129585/gallery_749434_693820_129585/"
						+ photos[index];
			}
		}
		return "";
	}

	/**
	 * On Gingerbread and later, or when DeviceSupport prefers a chooser, copies the asset to
	 * storage, resolves its MediaStore content Uri and starts an ACTION_ATTACH_DATA chooser. If no
	 * activity handles it, the DeviceSupport fallback runs when present; otherwise the asset
	 * stream is written straight to the wallpaper. Older devices always take the direct wallpaper
	 * branch.
	 */
	private void setPhotoAs(int index) {
		if (canSetWallpaper) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
					|| DeviceSupport.prefersSetAsChooser()) {
				if (canSetWallpaper) {
					Uri outputFileUri = null;
					String path = getPhotoPath(index);
					if (path != "") {
						Uri inputUri = copyAssetToStorage(index,
								canSetWallpaper);
						File inputFile = new File(inputUri.getPath());
						String filePath = inputFile.getAbsolutePath();
						// The chooser is handed a media content Uri instead of the file Uri, so
						// the row is looked up by its DATA path; if the scanner has not indexed
						// the file yet, a row is inserted below.
						Cursor cursor = getContentResolver().query(
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.Images.Media._ID },
								MediaStore.Images.Media.DATA + "=? ",
								new String[] { filePath }, null);
						int id = 0;
						if (cursor != null && cursor.moveToFirst()) {
							id = cursor.getInt(cursor
									.getColumnIndex(MediaStore.MediaColumns._ID));
							outputFileUri = Uri.withAppendedPath(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(id));
						} else if (inputFile.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							outputFileUri = getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									values);
						}
						if (cursor != null)
							cursor.close();
						if (outputFileUri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(outputFileUri, "image/*");
							intent.putExtra("mimeType", "image/*");
							// The grants let the app chosen in the chooser open the media Uri.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
									| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooser = Intent
									.createChooser(
											intent,
											getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							Analytics.logEvent("Photo", "Set picture as", path);
							Analytics.logEvent("Photo", "Set picture as");
							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException e) {
								if (DeviceSupport.hasFallback()) {
									DeviceSupport.runFallback(this);
								} else
									try {
										if (path != "") {
											try (InputStream is = getResources()
													.getAssets().open(path)) {
												// Set before setStream so that the wallpaper-changed
												// broadcast this triggers finds the flag and shows
												// the success toast.
												wallpaperSetPending = true;
												WallpaperManager
														.getInstance(this)
														.setStream(is);
												getActivityTitleForAnalytics();
												Analytics
														.logEvent("Photo",
																"Set as wallpaper",
																path);
												Analytics
														.logEvent("Photo",
																"Set as wallpaper");
											} catch (IOException ex) {
												wallpaperSetPending = false;
												Toast.makeText(this,
														R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG)
														.show();
											}
										}
									} catch (NullPointerException ex) {

									}
							}
						}
					}
				}
			} else {
				// Writes the asset straight to the wallpaper with no copy to storage and no
				// chooser.
				if (canSetWallpaper) {
					String path = getPhotoPath(index);
					if (path != "") {
						try (InputStream is = getResources().getAssets()
								.open(path)) {
							wallpaperSetPending = true;
							WallpaperManager.getInstance(this).setStream(is);
							getActivityTitleForAnalytics();
							Analytics.logEvent("Photo", "Set as wallpaper", path);
							Analytics.logEvent("Photo", "Set as wallpaper");
						} catch (IOException e) {
							wallpaperSetPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper,
									Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setToolbarTitle(R.string.Gallery129585_activity_title);
		
		if(savedInstanceState != null)
		{
			// A missing key defaults to showing captions.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		else
			captionsVisible = captionsEnabledByDefault;

		bitmapCache = BitmapCache.getInstance(this);
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangedReceiver, wallpaperFilter);

		// Initialize the adapter...
		adapter = new PhotoPagerAdapter(getSupportFragmentManager());

		// Set up the view pager...
		pager = (PhotoViewPager) findViewById(R.id.pager);
		// Converts a 16 dp gap between pages to pixels, e.g. 32 px at a display density of 2.0.
		int pixels = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pixels);
		pager.setAdapter(adapter);

		pager.setOnPageChangeListener(this);
		if (useIntentIndex) {
			Intent intent = getIntent();
			int index = -1;
			Bundle extras;
			if (intent != null && (extras = intent.getExtras()) != null) {
				index = extras.getInt("index_position", -1);
			}
			// -1 means no extra was given; any other value goes to setCurrentItem without
			// animation, and ViewPager clamps it to the page range.
			if (index != -1)
				pager.setCurrentItem(index, false);
		}

		// Set up the content ad
		AdBannerHelper.loadBanner(this,
				(LinearLayout) findViewById(R.id.contentAdLayout),
				AdSettings.Placement.CONTENT);
	}

	/**
	 * Items are told apart by group id (1 wallpaper, 3 share) while all item ids are 0, and
	 * onContextItemSelected dispatches on the group.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (canSetWallpaper)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		if (canShare)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Acts on the page currently shown, not on the view that opened the menu.
		int index = pager.getCurrentItem();
		if (index != -1) {
			switch (item.getGroupId()) {
			case 1:
				if (canSetWallpaper) {
					checkStoragePermission();
				}
				return true;
			case 2:
				return true;
			case 3:
				if (canShare) {
					Intent intent = createShareIntent(index);
					if (intent != null)
						startActivity(intent);
				}
				return true;
			}
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Drops the inflated captions and wallpaper items when those features are off, and adds the
	 * share item in code as an always-visible action with an icon.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);
		if(menu != null)
		{
			if (!captionsEnabledByDefault)
				menu.removeItem(R.id.captions);
			if (!canSetWallpaper)
				menu.removeItem(R.id.set_as_wallpaper);
		}
		if (canShare) {
			MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (share != null) {
				share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if(share != null)
				{
					share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					share.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean res = true;
		switch (item.getItemId()) {
		case R.id.captions:
			// Toggle the captions settings
			captionsVisible = !captionsVisible;
			final int curIndex = pager.getCurrentItem();
			refreshFragment(curIndex, captionsVisible, true);
			for (int i = 0; i < adapter.getCount(); i++) {
				PhotoViewerFragment fragment = null;
				// The map holds only weak references, so fragments already collected give null and
				// are skipped.
				WeakReference<Fragment> w = adapter.fragments.get(i);
				if (w != null) {
					fragment = (PhotoViewerFragment) w.get();
				}
				if (i != curIndex && fragment != null)
					fragment.setCaptionsVisible(captionsVisible, false);
			}
			break;
		case R.id.set_as_wallpaper:
			checkStoragePermission();
			break;
		case R.id.share:
			Intent shareIntent = createShareIntent(pager.getCurrentItem());
			startActivity(shareIntent);
			break;
		default:
			res = super.onOptionsItemSelected(item);
		}
		return res;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * During a swipe the page at position and the one after it are both on screen, so both get the
	 * current caption state without animation.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		refreshFragment(position, captionsVisible, false);
		refreshFragment(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
		pager.pageState = null;
		refreshFragment(position, captionsVisible, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outState != null)
		{
			// Stored under the same "CaptionState" key that onCreate and onRestoreInstanceState
			// read.
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reads the same key as onCreate, again defaulting to true when it is missing.
		if (savedInstanceState != null)
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperChangedReceiver);
	}

	@Override
	protected void setContentView() {
		// The layout must contain the pager and contentAdLayout views that onCreate looks up.
		setContentView(R.layout.photo_main);
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}
	
	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}
	
	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}
	
	/**
	 * Maps the unpinned detail styles to their pinned counterparts and leaves every other style
	 * unchanged.
	 */
	@Override
	protected int getDetailOverridesResId()
	{
		int result = super.getDetailOverridesResId();
		if(result == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
		{
			result = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		else if (result == R.style.DetailOverrides_UnpinnedNoImage)
		{
			result = R.style.DetailOverrides_PinnedNoImage;
		}
		return result;
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery129585_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected boolean isParentReachable() {
		return sharedHelper.isParentReachable(this, "material");
	}


	/**
	 * Creates one fragment per entry of the photo files array and keeps a weak reference per
	 * position, so the activity can reach live fragments without holding them in memory.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

		Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			PhotoViewerFragment result = null;
			Resources res = getResources();
			if (res != null) {

				String[] photos = res
						.getStringArray(R.array.Gallery129585_photo_files);
				String[] photoTitles = res
						.getStringArray(R.array.Gallery129585_photo_titles);
				String[] photoCaptions = res
						.getStringArray(R.array.Gallery129585_photo_captions);
				if (photos != null && photoTitles != null
						&& photoCaptions != null) {
					result = PhotoViewerFragment
							.newInstance("Gallery129585/gallery_749434_693820_129585/"
									+ photos[index], photoTitles[index],
									photoCaptions[index], captionsVisible, bitmapCache);
				}
			}
			return result;
		}

		@Override
		public int getCount() {
			// The count is read from resources on each call, so it always matches the files array.
			return getResources().getStringArray(
					R.array.Gallery129585_photo_files).length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Any earlier reference for this position is cleared and replaced by one to the
			// fragment returned now.
			Object fragment = super.instantiateItem(container, position);
			if (fragment != null) {
				PhotoViewerFragment pvf = (PhotoViewerFragment) fragment;
				WeakReference<Fragment> w = fragments.get(position);
				if (w != null) {
					w.clear();
				}
				fragments.put(position,
						new WeakReference<Fragment>(pvf));
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// The map entry stays after clearing, so a later lookup finds a reference whose get()
			// returns null.
			super.destroyItem(container, position, object);
			WeakReference<Fragment> w = fragments.get(position);
			if (w != null) {
				w.clear();
			}
		}
	}

	/**
	 * Shows the success toast only while a direct wallpaper write is pending, then resets the flag
	 * so later changes show nothing.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}

	}

}

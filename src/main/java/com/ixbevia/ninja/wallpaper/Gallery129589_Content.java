/*
 * Shows the bundled gallery images in a swipeable pager, one PhotoViewerFragment per entry of
 * three parallel string arrays (files, titles, captions), all sharing one bitmap cache. The
 * activity holds a caption flag, saves it under "CaptionState", and pushes it to fragments when
 * pages scroll or are selected and when the captions item toggles it. Setting a wallpaper runs
 * through ensureStoragePermission, then setAsWallpaper, which copies the asset into public
 * Pictures and offers it through an attach-data chooser, falling back to WallpaperManager. Sharing
 * builds an ACTION_SEND chooser over a content-provider URI for the asset.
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
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A detail screen hosting the pager, and its own page-change listener, so caption state follows
 * the user's swipes.
 */
public class Gallery129589_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance shares it; isParentReachable queries it with the "material" key.
     */
    private static AndromoActivity.NavigationHelper parentChecker = new AndromoActivity.NavigationHelper();
    PhotoViewPager pager;
    int pendingIndex = -1;
    /**
     * The adapter used to display images.
     */
    /*package*/ PhotoPagerAdapter pagerAdapter;
    /**
     * ensureStoragePermission sets this to 2 and passes it to requestPermissions, and
     * onRequestPermissionsResult acts on case 2.
     */
    private int permissionRequestCode;
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Evaluated once per instance. It gates the context menu item, the options menu item and
     * setAsWallpaper itself.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted();
    private boolean canShare = true;
    /**
     * Besides giving the initial caption state, a false value removes the captions toggle from the
     * options menu.
     */
    private boolean captionsByDefault = true;
    /**
     * Final, so the same instance registered in onCreate is the one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Raised only right before a direct WallpaperManager.setStream call, and cleared on
     * IOException or by the receiver after its toast. The attach-data chooser path never raises
     * it, so that path shows no success toast.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Whether captions should currently be shown.
     */
    private boolean captionsVisible = captionsByDefault;
    /**
     * The bitmap cache shared with the photo fragments.
     */
    private BitmapCache bitmapCache = null;

    @Override
    public void onPageScrollStateChanged(int state) {
        // Need no action.
    }

    /**
     * Called repeatedly during a drag. It updates the current page and the page to its right
     * without forcing, so an incoming page already matches the toggle. For example, position 3 at
     * offset 0.4 touches pages 3 and 4; refreshPhotoFragment ignores 4 when the count is 4.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Show captions for the page related to the current position.
        refreshPhotoFragment(position, captionsVisible, false);

        // Show captions for the next page, if there is one.
        refreshPhotoFragment(position + 1, captionsVisible, false);
    }

    /**
     * Resets the pager's per-page state and then reapplies the caption flag to the page that has
     * settled.
     */
    @Override
    public void onPageSelected(int position) {
        // Clear the pager's per-page state.
        pager.pageState = null;

        // Show captions for the currently selected page.
        refreshPhotoFragment(position, captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery129589_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Forces the pinned toolbar style variants. An unpinned style with a background image becomes
     * the pinned one with an image, and unpinned without an image becomes pinned without one. Any
     * other style id passes through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int overridesResId = super.getDetailOverridesResId();

        if (overridesResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            overridesResId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (overridesResId == R.style.DetailOverrides_UnpinnedNoImage)
            overridesResId = R.style.DetailOverrides_PinnedNoImage;

        return overridesResId;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Group ids match onCreateContextMenu: 1 is the wallpaper item and 3 is the share item. Any
     * other group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int currentItem = pager.getCurrentItem();
        boolean handled;

        if (currentItem != -1) {
            switch (item.getGroupId()) {
                // Share launches its chooser only when createShareIntent built one. It then falls
                // through to case 2, so it is reported as handled; group 2 itself is handled with
                // no action.
                case 3:
                    if (canShare) {
                        Intent intent = createShareIntent(currentItem);

                        if (intent != null)
                            startActivity(intent);
                    }
                case 2:
                    handled = true;
                    break;
                case 1:
                    // The wallpaper item goes through the permission check. That check sets the
                    // wallpaper at once if the permission is already granted, or later from
                    // onRequestPermissionsResult once the user grants it.
                    if (canSetWallpaper) {
                        ensureStoragePermission();
                    }
                    handled = true;
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
        } else {
            handled = super.onContextItemSelected(item);
        }

        return (handled);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery129589_activity_title);
        // Restores the caption flag and defaults to true when the key is absent.
        // onRestoreInstanceState later reads the same key again.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsByDefault;
        }
        // Fetch the BitmapCache instance for this Activity.
        bitmapCache = BitmapCache.getInstance(this);

        // Register a receiver to be notified when a wallpaper is successfully set.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, wallpaperFilter);

        // Set up the View Pager and its adapter.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = (PhotoViewPager) this.findViewById(R.id.pager);
        // Converts 16 dp to pixels with the screen density. For example, at density 2.0 the gap
        // between pages is 32 px.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics()));

        // bitmapCache is assigned before this point because getItem hands it to every fragment
        // the adapter builds.
        this.pager.setAdapter(pagerAdapter);
        this.pager.setOnPageChangeListener(this);

        if (this.useIntentIndex) {
            int intentIndex = -1;
            Bundle extras = getIntent().getExtras();

            // -1 marks "no extra". Any other value jumps to that page without animation before the
            // first frame.
            if (extras != null)
                intentIndex = extras.getInt("index_position", -1);

            if (intentIndex != -1) {
                this.pager.setCurrentItem(intentIndex, false);
            }
        }

        AdBannerHelper.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout),
                AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Items are added only for the enabled features. Their group ids (1 wallpaper, 3 share)
        // are what onContextItemSelected switches on.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (canSetWallpaper)
            menu.add (1, 0, 0, R.string.photo_context_menu_wallpaper);

        if (canShare)
            menu.add (3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {

                // The resource menu holds the captions and wallpaper items, and each is removed
                // when its feature is off.
                if (!this.captionsByDefault)
                    menu.removeItem(R.id.captions);

                if (!this.canSetWallpaper)
                    menu.removeItem(R.id.set_as_wallpaper);
        }

        // Share is added in code rather than in the menu resource. It uses group 0 and id
        // R.id.share, so onOptionsItemSelected sees it, and it is always shown as a toolbar action
        // with the share icon.
        if (canShare) {
            MenuItem shareItem = menu.add (0, R.id.share, 0, R.string.options_menu_share);

            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. The receiver stays live for the whole activity
        // lifetime, including while paused.
        unregisterReceiver(this.wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // Toggle caption visibility and refresh the current photo fragment.
            case R.id.captions:
                // Flips the flag, then force-updates the visible page so the change shows at once.
                captionsVisible = !captionsVisible;
                int currentIndex = this.pager.getCurrentItem();
                refreshPhotoFragment(currentIndex, captionsVisible, true);

                // Every other page that still has a live fragment gets the new flag without
                // forcing. A missing map entry, or a weak reference that was cleared or collected,
                // is skipped. Pages created later pick up the flag in getItem.
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> fragmentRef = this.pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment fragment = (PhotoViewerFragment) (fragmentRef != null
                            ? fragmentRef.get() : null);

                    if (i != currentIndex && fragment != null)
                        fragment.setCaptionsVisible(this.captionsVisible, false);
                }
                return true;

            // Set the current photo as the device wallpaper.
            case R.id.set_as_wallpaper:
                // No canSetWallpaper check is needed here, because onCreateOptionsMenu removes
                // this item when the flag is false and setAsWallpaper checks it again.
                ensureStoragePermission();
                return true;

            // Share the current photo.
            case R.id.share:
                startActivity(this.createShareIntent(this.pager.getCurrentItem()));
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only code 2, the storage request, is handled here. On a grant, it uses the page current
        // at callback time, which may differ from the page current when the request was made. A
        // denial does nothing.
        switch (requestCode) {
            case 2:
                // Image storage
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    this.setAsWallpaper(this.pager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Set before super runs, so the fragments restored by the superclass see the saved flag
        // rather than the default.
        if (savedInstanceState != null)
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);

        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The key "CaptionState" is read back by onCreate and onRestoreInstanceState.
        if (outState != null)
            outState.putBoolean("CaptionState", this.captionsVisible);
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
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Copies the located image into the picture's directory of the device's external storage.
     * @param index The selected image index.
     * @return The Uri to the copied file (or null if the operation failed).
     */
    private Uri copyToPictures(int index, boolean forWallpaper) {
        // Takes the last URI segment of the asset path as the base name and the text from its last
        // dot as the extension. With forWallpaper true, "sky.png" becomes name "wallpaper" with
        // extension ".png". With forWallpaper false, the whole segment, extension included, stays
        // the base name.
        String assetPath = this.getPhotoPath(index);
        Uri resultUri = null;
        File resultFile = null;

        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);

            if (assetUri != null) {
                String outputName = assetUri.getLastPathSegment();
                String extension = outputName.substring(outputName.lastIndexOf("."));

                // Ensure the original file extension is preserved.
                if (forWallpaper) {
                    if (outputName != null && !"".equals(outputName)) {
                        extension = outputName.substring(outputName.lastIndexOf("."));
                        outputName = "wallpaper";
                    } else {
                        extension = ".jpg";
                        outputName = "wallpaper";
                    }
                } else {
                    if (outputName != null && !"".equals(outputName)) {

                    } else {
                        extension = ".jpg";
                        outputName = "image";
                    }
                }

                File outputDir = null;

                // Get, and create as necessary, the Pictures directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    outputDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Black Ninja Wallpaper");
                else
                    outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                            File.separator + "Black Ninja Wallpaper");

                // Created when absent so uniqueFilePath and the FileOutputStream have a parent
                // directory to work in.
                if (!outputDir.exists())
                    outputDir.mkdirs();

                // Determine an unused filename.
                String outputPath = outputDir.getAbsolutePath();
                if (outputPath != null)
                    outputPath = uniqueFilePath(outputPath, outputName, extension);

                // Convert the filename to a Uri.
                if (outputPath != null) {
                    resultUri = Uri.parse(outputPath);

                    if (resultUri != null) {
                        resultFile = new File(resultUri.getPath());
                    }
                }

                // The media scan broadcast is sent only after the copy completes. On IOException
                // the partial file is deleted and the failure shown; the URI is still returned,
                // but names no file.
                if (resultFile != null) {
                    try {
                        // Copy the selected file to the Pictures directory.
                        copyStream(this.getResources().getAssets().openFd(assetPath), resultFile);

                        // Mark the media as accessible to other apps.
                        Intent mediaScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri);
                        // Only reached after a complete copy, so the scanner indexes a whole file.
                        this.sendBroadcast(mediaScan);
                    } catch (IOException e) {
                        e.printStackTrace();
                        resultFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        return (resultUri);
    }

    /**
     * Copies in 8 KB chunks until read returns -1, then closes the input before the output in
     * finally. Exceptions are logged and rethrown, so copyToPictures can delete the partial
     * target.
     */
    private static void copyStream(AssetFileDescriptor fileDescriptor, File target) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;

        try {
            byte[] bufferBytes = new byte[8192];

            inputStream = new BufferedInputStream(fileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(target));
            int read = 0;

            while ((read = inputStream.read(bufferBytes)) != -1) {
                outputStream.write(bufferBytes, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();

                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns null when sharing is disabled or when getPhotoPath returns its empty default for an
     * out-of-range position. Otherwise the EXTRA_STREAM URI is the FileAssetProvider authority
     * followed by the asset path, for example
     * ".../FileAssetProvider/Gallery129589/gallery_749434_693820_129589/a.jpg".
     */
    private Intent createShareIntent(int position) {
        Intent result = null;

        if (this.canShare) {
            // Construct the share intent.
            Intent photoShareIntent = null;

            // Try to obtain a Uri to the photo.
            if (canShare) {
                // Asset provider Uri share.
                    photoShareIntent = new Intent(android.content.Intent.ACTION_SEND);

                    // Specifying an image by Uri adds the image to the share.
                    photoShareIntent.setType("image/jpeg");
                    String assetPkgPath = this.getPhotoPath(position);

                    if (assetPkgPath != "") {
                        String shareUri = "content://com.ixbevia.ninja.wallpaper.provider.FileAssetProvider/" + assetPkgPath;
                        photoShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(shareUri));
                    } else {
                        photoShareIntent = null;
                    }
            }

            // Create a chooser dialog. This will show each app available
            // to handle image sharing.
            if (photoShareIntent != null)
                result = Intent.createChooser(photoShareIntent,
                        getString(R.string.share_using));
        }

        return (result);
    }

    /**
     * There are three outcomes. Without the permission, the user either sees an explanatory
     * OK/Cancel dialog before the request or gets the system request directly. With the
     * permission, the wallpaper is set at once for the current page.
     */
    private void ensureStoragePermission() {
        this.permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // True when the platform suggests explaining the request first. In that case OK issues
            // the request and Cancel drops it.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Prompt the user to grant the requested permission.
                String permissionText = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery129589_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(this).setMessage(permissionText).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, this.permissionRequestCode);
            }
        } else {
            int currentIndex = this.pager.getCurrentItem();
            this.setAsWallpaper(currentIndex);
        }
    }

    /**
     * Maps a page index to its asset path. For example, position 0 with files[0] = "a.jpg" gives
     * "Gallery129589/gallery_749434_693820_129589/a.jpg". Negative or too-large indexes return "".
     * getItem builds the same prefix itself.
     */
    private String getPhotoPath(int position) {
        String resultPath = "";
        String[] files = getResources().getStringArray(R.array.Gallery129589_photo_files);

        if (position >= 0 && position < files.length && files[position] != "")
            resultPath = "Gallery129589/gallery_749434_693820_129589/" + files[position];

        return (resultPath);
    }

    /**
     * Out-of-range indexes do nothing. instantiateItem returns the fragment the FragmentManager
     * already holds for that page or builds one through getItem, and it also records the page's
     * weak reference.
     */
    private void refreshPhotoFragment(int index, boolean captionsShown, boolean forceUpdate) {
        if (index >= 0 && index < this.pagerAdapter.getCount()) {
            PhotoViewerFragment photoFragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(this.pager, index);

            if (photoFragment != null)
                photoFragment.setCaptionsVisible(captionsShown, forceUpdate);
        }
    }

    /**
     * Sets the chosen image as the wallpaper.
     * @param index The selected image index.
     */
    private void setAsWallpaper(int index) {
        if (canSetWallpaper) {
            // Offer the image to other apps through the attach data intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || DeviceSupport.prefersSetAsChooser()) {
                if (canSetWallpaper) {
                    String path = this.getPhotoPath(index);
                    Uri uri = null;
                    Intent intent = null;

                    if (path != "") {
                        // Copy the image to the external Pictures folder.
                        uri = this.copyToPictures(index, canSetWallpaper);
                        File copyFile = new File(uri.getPath());
                        String copyPath = copyFile.getAbsolutePath();
                        String[] projection = {MediaStore.Images.Media._ID};
                        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data=? ",
                                new String[]{copyPath}, null);

                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (copyFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, copyPath);
                            uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (cursor != null)
                            cursor.close();

                        if (uri != null) {
                            // Build an attach data intent for the selected image.
                            intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Lets the app chosen from the chooser open the content URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            // Launch the chooser for the user to select an image-processing app.
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // Lets the chooser start as a new task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();
                            Analytics.logEvent("Photo", "Set picture as", path);
                            Analytics.logEvent("Photo", "Set picture as");

                            try {
                                this.startActivity(chooserIntent);
                            }
                            catch (ActivityNotFoundException e) {
                                // Reached when no activity can handle the chooser. A DeviceSupport
                                // fallback runs if one exists; otherwise the asset is written
                                // straight to WallpaperManager.
                                if (DeviceSupport.hasFallback())
                                    DeviceSupport.runFallback(this);
                                else {
                                    try {
                                        // If set wallpaper intent handler cannot be found, fall back to replacing the wallpaper.
                                        if (path != "") {
                                            try (InputStream is = this.getResources().getAssets().open(path)) {
                                                // Raised before setStream so the
                                                // ACTION_WALLPAPER_CHANGED broadcast that follows
                                                // triggers the success toast.
                                                wallpaperSetPending = true;
                                                WallpaperManager.getInstance(this).setStream(is);

                                                getActivityTitleForAnalytics();
                                                Analytics.logEvent("Photo", "Set as wallpaper", path);
                                                Analytics.logEvent("Photo", "Set as wallpaper");
                                            } catch (IOException ex) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ex) {
                                        // Suppress null pointer exception.
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Replace the wallpaper directly.
                    String path = this.getPhotoPath(index);

                    if (path != "") {
                        // Streams the asset directly; try-with-resources closes it whether or not
                        // setStream succeeds.
                        try (InputStream is = this.getResources().getAssets().open(path)) {
                            wallpaperSetPending = true;
                            WallpaperManager.getInstance(this).setStream(is);

                            getActivityTitleForAnalytics();
                            Analytics.logEvent("Photo", "Set as wallpaper", path);
                            Analytics.logEvent("Photo", "Set as wallpaper");
                        } catch (IOException e) {
                            wallpaperSetPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
            }
        }
    }

    private static String uniqueFilePath(String directory, String baseName, String fileExtension) {
        String outputName = baseName + fileExtension;
        File imageFile = new File(directory, outputName);
        int imageIndex = 0;

        while (imageFile.exists()) {
            imageIndex++;
            outputName = baseName + imageIndex + fileExtension;
            imageFile = new File(directory, outputName);
        }

        return ("file://" + directory + File.separator + outputName);
    }

    //region Support classes
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Wallpaper changes that this activity did not start leave the flag false and are
            // ignored.
            if (Gallery129589_Content.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery129589_Content.this.wallpaperSetPending = false;
            }
        }
    }
    //endregion

    //region Inner classes
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps each position to a weak reference to the last fragment instantiated there. The weak
         * reference lets destroyed fragments be collected while the captions toggle can still
         * reach live ones.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The reference is cleared but its map entry kept, so later lookups get null from
            // get().
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);

            if (fragmentRef != null)
                fragmentRef.clear();
        }

        @Override
        public int getCount() {
            // Re-reads the array on every call. The page count is the file array's length, so the
            // titles and captions arrays must be at least that long for getItem.
            return Gallery129589_Content.this.getResources().getStringArray(R.array.Gallery129589_photo_files).length;
        }

        @Override
        public Fragment getItem(int index) {
            Fragment resultFragment = null;

            Resources resources = Gallery129589_Content.this.getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery129589_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery129589_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery129589_photo_captions);

                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    // Construct a PhotoViewerFragment for the corresponding page in the pager.
                    resultFragment = PhotoViewerFragment.newInstance("Gallery129589/gallery_749434_693820_129589/" + photoFiles[index], photoTitles[index],
                            photoCaptions[index], captionsVisible, bitmapCache);
                }
            }

            return (resultFragment);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Replaces any older reference at this position, so the map tracks only the most
            // recent fragment for each page.
            Object fragment = super.instantiateItem(container, position);

            if (fragment != null) {
                PhotoViewerFragment photoFragment = (PhotoViewerFragment) fragment;
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);

                if (fragmentRef != null)
                    fragmentRef.clear();

                fragmentRefs.put(position, new WeakReference<Fragment>(photoFragment));
            }

            return (fragment);
        }
    }
    //endregion
}

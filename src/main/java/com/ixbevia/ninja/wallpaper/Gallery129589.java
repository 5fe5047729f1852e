/*
 * Shows the app's bundled photo assets in a grid and lets the user open one in a detail screen,
 * set it as the wallpaper, or share it. onCreate sizes square thumbnails from the display and
 * attaches a PhotoAdapter, which binds thumbnails through a shared BitmapCache. A long press shows
 * a context menu whose items carry the grid position. The wallpaper action first passes a
 * storage-permission check, holding the position in pendingItemId until the result arrives.
 * setAsWallpaper then copies the asset to public storage, resolves or inserts a MediaStore row and
 * offers a "set as" chooser, falling back to WallpaperManager. The wallpaperSetPending flag is
 * shared with a WALLPAPER_CHANGED receiver that exists from onCreate to onDestroy and shows the
 * success toast.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery129589 extends AndromoActivity {

    /**
     * Static, so one helper serves every instance of this screen; it is read only by
     * isParentReachable.
     */
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

    PhotoAdapter adapter;
    /**
     * -1 means the theme colour has not been resolved yet; onCreate resolves it once.
     */
    int colorIndex = -1;
    /**
     * Set to 2 before any permission request; the rationale dialog reads it when clicked, and
     * onRequestPermissionsResult matches that same value.
     */
    int permissionRequestCode;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    private int unusedIndex = -1;
    /**
     * Fixed when the activity is built; it gates the wallpaper menu entry, the context-menu
     * listener and setAsWallpaper itself.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted();
    private boolean canShare = true;
    /**
     * Raised only just before WallpaperManager.setStream and cleared by WallpaperChangeReceiver,
     * so only wallpaper changes made here produce the success toast.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Keeps the chosen grid position across the asynchronous permission request so the wallpaper
     * can be set once permission is granted.
     */
    private int pendingItemId;
    /**
     * Both values are computed in onCreate; each PhotoViewHolder reads thumbnailSize when it is
     * built.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a vertical list.
     */
    private int layoutType = 1;

    private Uri saveAssetToPictures(int position, boolean isWallpaper) {
        Uri assetUri = null;
        String photoAssetPath = getPhotoAssetPath(position);
        if ((photoAssetPath != "") && ((assetUri = Uri.parse(photoAssetPath)) != null)) {
            String photoFileName = assetUri.getLastPathSegment();
            // The extension keeps its dot, so a segment "photo.png" gives ".png".
            String photoFileExt = photoFileName.substring(photoFileName.lastIndexOf("."));
            // Only the extension survives for wallpaper copies, so "photo.png" is saved as
            // wallpaper.png, then wallpaper1.png, wallpaper2.png on later sets.
            if (isWallpaper) {
                if ((photoFileName != null) && (!"".equals(photoFileName))) {
                    photoFileExt = photoFileName.substring(photoFileName.lastIndexOf("."));
                    photoFileName = "wallpaper";
                } else {
                    photoFileName = "wallpaper";
                    photoFileExt = ".jpg";
                }
            } else if ((photoFileName == null) || ("".equals(photoFileName))) {
                photoFileName = "image";
                photoFileExt = ".jpg";
            }
            File pictureDir;
            // Both branches end in the same subfolder; FROYO and later ask the platform for the
            // public Pictures folder, while older releases build the path from the external
            // storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                pictureDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Black Ninja Wallpaper");
            } else {
                pictureDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Black Ninja Wallpaper");
            }
            // The folder chain is created so the FileOutputStream in copyAssetToFile has a parent
            // directory to write into.
            if (!pictureDir.exists()) {
                pictureDir.mkdirs();
            }
            String pictureDirPath = pictureDir.getAbsolutePath();
            String destFileUri = null;
            if (pictureDirPath != null) {
                destFileUri = buildUniqueFileUri(pictureDirPath, photoFileName, photoFileExt);
            }
            File destFile = null;
            if (destFileUri != null) {
                assetUri = Uri.parse(destFileUri);
                if (assetUri != null) {
                    destFile = new File(assetUri.getPath());
                }
            } else {
                assetUri = null;
            }
            // On IOException the partial copy is deleted and the failure shown. The destination
            // URI is still returned, so setAsWallpaper finds no file to register.
            if (destFile != null) {
                AssetFileDescriptor assetFd = null;
                try {
                    // AssetManager.openFd works only for assets stored uncompressed in the APK;
                    // for others it throws IOException, which is handled below.
                    assetFd = getResources().getAssets().openFd(photoAssetPath);
                    copyAssetToFile(assetFd, destFile);
                    // The scan request lets MediaStore index the new file, which setAsWallpaper
                    // later looks up by its path.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, assetUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    destFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        return assetUri;
    }

    /**
     * Maps a grid position to an asset path under the gallery folder, or to "" when the array
     * entry is empty. Positions are shared with the adapter's photo_index_files array, so both
     * arrays must list photos in the same order.
     */
    private String getPhotoAssetPath(int position) {
        String[] photos = getResources().getStringArray(R.array.Gallery129589_photo_files);
        return photos[position] != "" ? "Gallery129589" + File.separator + "gallery_749434_693820_129589" + File.separator + photos[position] : "";
    }

    /**
     * Tries the plain name first, then appends 1, 2, ... until no file with that name exists. For
     * example, with wallpaper.jpg and wallpaper1.jpg present, the result ends in wallpaper2.jpg.
     */
    private static String buildUniqueFileUri(String destDirPath, String baseFileName, String fileExt) {
        String destFileName = baseFileName + fileExt;
        File destFile = new File(destDirPath, destFileName);
        int counter = 0;
        while (destFile.exists()) {
            destFileName = baseFileName + ++counter + fileExt;
            destFile = new File(destDirPath, destFileName);
        }
        return "file://" + destDirPath + File.separator + destFileName;
    }

    /**
     * Streams the asset into the destination file through an 8 KiB buffer. A copy error is held in
     * exc so both streams are still closed in finally, then rethrown. An error while closing is
     * thrown at once, ahead of any held copy error.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        IOException exc = null;
        try {
            byte[] buffer = new byte[8192];
            int read;
            in = new BufferedInputStream(assetFd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException ioe) {
            exc = ioe;
            ioe.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
            if (exc != null) {
                throw exc;
            }
        }
    }

    /**
     * On GINGERBREAD and later, or when DeviceSupport prefers it, the asset is copied to storage,
     * given a MediaStore content URI and offered to an ACTION_ATTACH_DATA chooser. If no activity
     * can take the chooser, DeviceSupport's fallback runs when it has one; otherwise the asset is
     * streamed straight into WallpaperManager. Older releases without that preference take the
     * direct WallpaperManager path only.
     */
    private void setAsWallpaper(int position) {
        Uri imageFileUri = null;
        if (canSetWallpaper) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || (DeviceSupport.prefersSetAsChooser())) {
                if (canSetWallpaper) {
                    String photoAssetPath = getPhotoAssetPath(position);
                    if (photoAssetPath != "") {
                        // canSetWallpaper is true in this branch, so the copy gets the "wallpaper"
                        // name.
                        Uri resultUri = saveAssetToPictures(position, canSetWallpaper);
                        File destFile = new File(resultUri.getPath());
                        String photoFilePath = destFile.getAbsolutePath();
                        String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};
                        // The row is matched on its DATA column equal to the copy's absolute path,
                        // bound as the single argument.
                        String selection = MediaStore.Images.ImageColumns.DATA + "=? ";
                        String[] selectionArgs = new String[]{photoFilePath};
                        Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
                        if ((cur != null) && (cur.moveToFirst())) {
                            int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                            Uri contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                            if (contentUri != null) {
                                imageFileUri = contentUri;
                            }
                        } else if (destFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, photoFilePath);
                            Uri contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            if (contentUri != null) {
                                imageFileUri = contentUri;
                            }
                        }
                        if (cur != null) {
                            cur.close();
                        }
                        // With no content URI, the method returns without a chooser or toast.
                        if (imageFileUri != null) {
                            Intent setAsIntent = new Intent(android.content.Intent.ACTION_ATTACH_DATA);
                            setAsIntent.setDataAndType(imageFileUri, "image/*");
                            setAsIntent.putExtra("mimeType", "image/*");
                            // The grant flags let the app chosen in the chooser open the
                            // MediaStore URI.
                            setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();
                            Analytics.logEvent("Photo", "Set picture as", photoAssetPath);
                            Analytics.logEvent("Photo", "Set picture as");
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e1) {
                                if (DeviceSupport.hasFallback()) {
                                    DeviceSupport.runFallback(this);
                                } else {
                                    try {
                                        if (photoAssetPath != "") {
                                            try (InputStream is = getResources().getAssets().open(photoAssetPath)) {
                                                // The flag is raised before setStream so the
                                                // WALLPAPER_CHANGED broadcast that follows shows the
                                                // success toast. It is cleared if opening or
                                                // setting fails.
                                                wallpaperSetPending = true;
                                                WallpaperManager wm = WallpaperManager.getInstance(this);

                                                wm.setStream(is);
                                                getActivityTitleForAnalytics();
                                                Analytics.logEvent("Photo", "Set as wallpaper", photoAssetPath);
                                                Analytics.logEvent("Photo", "Set as wallpaper");
                                            } catch (IOException e2) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e3) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                String photoAssetPath = getPhotoAssetPath(position);
                if (photoAssetPath != "") {
                    try (InputStream is = getResources().getAssets().open(photoAssetPath)) {
                        // As in the fallback above, the flag is raised before setStream and
                        // cleared when the stream fails.
                        wallpaperSetPending = true;
                        WallpaperManager wm = WallpaperManager.getInstance(this);

                        wm.setStream(is);
                        getActivityTitleForAnalytics();
                        Analytics.logEvent("Photo", "Set as wallpaper", photoAssetPath);
                        Analytics.logEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    /**
     * see {@link com.ixbevia.ninja.wallpaper.AndromoActivity#getActivityTitleForAnalytics()}
     */
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery129589_activity_title);
    }

    @Override
    /**
     * see {@link com.ixbevia.ninja.wallpaper.AndromoActivity#getActivityTypeForAnalytics()}
     */
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    /**
     * see {@link com.ixbevia.ninja.wallpaper.AndromoActivity#getHandleCustomWindowColor()}
     */
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent class names come from a resource array for the navigation logic in
        // AndromoActivity.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    /**
     * see {@link com.ixbevia.ninja.wallpaper.AndromoActivity#isDetailActivity()}
     */
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    /**
     * see {@link com.ixbevia.ninja.wallpaper.AndromoActivity#isParentReachable()}
     */
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    /**
     * see {@link com.ixbevia.ninja.wallpaper.AndromoActivity#isToolbarEnabled()}
     */
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Each item's id holds the grid position and its group id holds the action, both set in
     * onCreateContextMenu: group 1 sets the wallpaper, group 3 shares, and group 2 is accepted
     * without doing anything. An id of -1, or any other group, goes to the superclass. Returns
     * true when an intent was started or the item was handled.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        boolean intentSent = false;
        Intent nextIntent = null;
        int pictureToSetPosition = item.getItemId();
        if (pictureToSetPosition != -1) {
            switch (item.getGroupId()) {
                case 1: { // set as wallpaper
                    if (canSetWallpaper) {
                        // The request code and position are stored first because the permission
                        // result arrives later, in onRequestPermissionsResult.
                        permissionRequestCode = 2;
                        pendingItemId = pictureToSetPosition;
                        // With permission already held, the wallpaper is set at once; otherwise a
                        // rationale dialog or a direct request comes first, and a refusal leaves
                        // nothing to do.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String msg = getString(R.string.file_save_permission_request);
                                // One listener serves both buttons, but only the positive button
                                // requests the permission; cancel just closes the dialog.
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE: {
                                                ActivityCompat.requestPermissions(Gallery129589.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                            }
                                        }

                                    }

                                };
                                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                                builder.setMessage(msg).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            }
                        } else {
                            setAsWallpaper(pendingItemId);
                        }
                    }
                    break;
                }
                case 2: {
                    break;
                }
                case 3: { // share with another app
                    if (canShare) {
                        // The chooser intent is only built here; it is started after the switch.
                        nextIntent = shareWithApp(pictureToSetPosition);
                    }
                    break;
                }
                default: {
                    handled = super.onContextItemSelected(item);
                }
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        // Only the share branch produces an intent to start.
        if (nextIntent != null) {
            startActivity(nextIntent);
            intentSent = true;
        }
        return (intentSent || handled);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here and unregistered in onDestroy, so it covers the whole
        // life of the activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangeReceiver, filter);
        if (colorIndex == -1) {
            colorIndex = ThemeHelper.resolveTheme(this);
        }
        setToolbarTitle(R.string.Gallery129589_activity_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Starts from a third of the shorter side, then rounds the column count up and shares
            // the width equally. A 1080×1920 display gives 360, 3 columns and 360; a 1000×1920
            // display gives 333, then 3 columns bumped to 4, and thumbnails of 250.
            thumbnailSize = Math.min((display.getWidth() / 3), (display.getHeight() / 3));
            spanCount = display.getWidth() / thumbnailSize;
            // The count is increased when the width is not an exact multiple of the first size, so
            // the recalculated size never exceeds it.
            if (spanCount < (double) display.getWidth() / thumbnailSize) {
                ++spanCount;
            }
            thumbnailSize = display.getWidth() / spanCount;
            // Grid cells keep a fixed size, so item changes need no relayout of the RecyclerView
            // itself.
            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                }
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this);
            if (layoutType == 1) {
                // The spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }
            recyclerView.setAdapter(adapter);
        }
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The banner goes into the layout's contentAdLayout container.
        AdBannerHelper.loadBanner(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 comes from the wallpaper request; only the first result is checked because one
        // permission is asked for, and an empty result array does nothing.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingItemId);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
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
    /**
     * see {@link com.ixbevia.ninja.wallpaper.AndromoActivity#setContentView()}
     */
    protected void setContentView() {
        // This layout supplies the recycler and contentAdLayout views that onCreate looks up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Builds an ACTION_SEND chooser whose stream URI points at the app's FileAssetProvider
     * authority followed by the asset path, so no file copy is made. The type is always
     * image/jpeg, whatever the asset's extension. Returns null when sharing is off or the asset
     * path is empty.
     */
    private Intent shareWithApp(int pictureToShareIndex) {
        Intent nextIntent = null;
        if (canShare) {
            Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
            sendIntent.setType("image/jpeg");
            String photoAssetPath = getPhotoAssetPath(pictureToShareIndex);
            if (photoAssetPath != "") {
                Uri contentUri = Uri.parse("content://com.ixbevia.ninja.wallpaper.provider.FileAssetProvider" + "/" + photoAssetPath);
                sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, contentUri);
                nextIntent = Intent.createChooser(sendIntent, getString(R.string.share_using));
            }
        }
        return nextIntent;
    }

    /**
     * An inner class that reads the activity's resources, thumbnailSize, canSetWallpaper and
     * canShare. Thumbnail names are read from photo_index_files once, when the adapter is built,
     * and the item count is that array's length.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private Context context;
        private final LayoutInflater inflater;
        int photoArrayRes = R.array.Gallery129589_photo_index_files;
        Resources resources = getResources();
        String[] photoNames = resources.getStringArray(photoArrayRes);

        /**
         * Tapping a cell opens the detail screen; the long-press menu is attached only when at
         * least one of the two actions is enabled.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener, View.OnClickListener {
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                if ((canSetWallpaper) || (canShare)) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // The square size comes from onCreate, which computes it before the adapter is
                    // created.
                    ViewGroup.LayoutParams tlp = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(tlp);
                }
            }

            @Override
            public final void onClick(View view) {
                final int position = getAdapterPosition();
                try {
                    // The detail activity is loaded by name; if the class cannot be found, the tap
                    // does nothing.
                    final String GALLERY_DETAIL_ACTIVITY_CLASSNAME = "com.ixbevia.ninja.wallpaper.Gallery129589_Content";
                    Class c = Class.forName(GALLERY_DETAIL_ACTIVITY_CLASSNAME);
                    Intent detailIntent = new Intent(Gallery129589.this, c);
                    // index_position tells the detail screen which photo to show; CLEAR_TOP reuses
                    // an existing detail instance in the task and drops the activities above it.
                    detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    detailIntent.putExtra("index_position", position);
                    DetailNavigator.launch(Gallery129589.this, detailIntent);
                } catch (ClassNotFoundException e) {
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the item id and the action becomes the group id, which
                // onContextItemSelected reads back; group 1 is the wallpaper action and group 3 is
                // sharing.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * The adapter gets the cache from BitmapCache.getInstance rather than building one itself.
         */
        private BitmapCache imageCache = null;

        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageCache = BitmapCache.getInstance(context);
        }

        @Override
        public final int getItemCount() {
            return photoNames.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The path tag is set before the cache lookup. On a cache hit the drawable is shown at
            // once and the tag cleared; on a miss the view keeps the tag and nothing is shown from
            // here.
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if ((photoHolder != null) && (photoHolder.thumbnail != null)) {
                BitmapDrawable thumbnailImage;
                // Uses the same folder prefix as getPhotoAssetPath but reads names from
                // photo_index_files.
                String photoFilePath = "Gallery129589" + File.separator + "gallery_749434_693820_129589" + File.separator + photoNames[position];
                ImageLoadTask loadImageTask = new ImageLoadTask(photoHolder.thumbnail, photoFilePath);
                photoHolder.thumbnail.setTag(photoFilePath);
                thumbnailImage = imageCache.getBitmap(photoFilePath, loadImageTask);
                if (thumbnailImage != null) {
                    photoHolder.thumbnail.setImageDrawable(thumbnailImage);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView attaches the view itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(v);
        }

    }

    /**
     * Shows the success toast only while wallpaperSetPending is raised, so wallpaper changes made
     * elsewhere show nothing. Clearing the flag limits each set to a single toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }
}

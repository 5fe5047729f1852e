/*
 * Shows the bundled asset photos as a grid of square thumbnails and lets the user open one in a
 * detail screen, set it as wallpaper or share it. A long press builds a context menu whose item id
 * is the adapter position, and onContextItemSelected routes on the group id. Setting a wallpaper
 * needs the storage permission; if it must be requested, the chosen index waits in
 * pendingMenuItemId until onRequestPermissionsResult resumes it. The wallpaperSetPending flag is
 * shared between setAsWallpaper and the change receiver, which shows a success toast only for
 * changes this screen started.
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

public class Gallery129585 extends AndromoActivity {
    private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();
    PhotoAdapter adapter;
    /**
     * Set to 2 before any permission request; the rationale dialog's listener reads it, and
     * onRequestPermissionsResult's case 2 matches it.
     */
    int permissionRequestCode;
    /**
     * -1 means no theme has been resolved yet; onCreate resolves it once.
     */
    int themeId = -1;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;
    /**
     * Holds the photo index of the chosen menu item while a storage permission request is
     * outstanding.
     */
    private int pendingMenuItemId;
    private int selectedIndex = -1;
    /**
     * Fixed when the activity is constructed; it decides both whether the wallpaper menu entry
     * appears and whether its handler does anything.
     */
    private boolean canSetWallpaper = !DeviceCapabilities.isWallpaperRestricted();
    private boolean canShare = true;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or when the change
     * broadcast arrives.
     */
    private boolean wallpaperSetPending = false;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Both stay 0 until onCreate measures the display; view holders read thumbnailSize, so they
     * must not be created before then.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing, 0 or any other value a vertical list.
     */
    private int layoutType = 1;

    private Uri copyPhotoToPictures(int photoIndex, boolean preferShortName) {
        String fileName;
        String fileExt;
        Uri destUri;
        String photoPath = getPhotoAssetPath(photoIndex);
        if (photoPath == "") {
            return null;
        }
        Uri photoUri = Uri.parse(photoPath);
        if (photoUri == null) {
            return null;
        }
        String lastPathSegment = photoUri.getLastPathSegment();
        // The extension includes the dot, so "sunset.png" gives ".png".
        int extPos = lastPathSegment.lastIndexOf(".");
        String assetExt = lastPathSegment.substring(extPos);
        // The short-name form keeps only the asset's extension: "sunset.png" becomes
        // "wallpaper.png", or "wallpaper1.png" if that name is taken.
        if (preferShortName) {
            if (lastPathSegment == null || "".equals(lastPathSegment)) {
                fileName = "wallpaper";
                fileExt = ".jpg";
            } else {
                extPos = lastPathSegment.lastIndexOf(".");
                fileName = "wallpaper";
                fileExt = lastPathSegment.substring(extPos);
            }
        } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
            fileName = "image";
            fileExt = ".jpg";
        } else {
            fileName = lastPathSegment;
            fileExt = assetExt;
        }
        File dirFile = null;
        // From API 8 the public Pictures directory is requested from the platform; older builds
        // assemble the same location under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            dirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Black Ninja Wallpaper");
        } else {
            dirFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Black Ninja Wallpaper");
        }
        // The folder is created on first use so the uniqueness check and the copy have somewhere
        // to write.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        String dirPath = dirFile.getAbsolutePath();
        if (dirPath != null) {
            dirPath = buildUniqueFileUri(dirPath, fileName, fileExt);
        }
        File saveFile = null;
        if (dirPath != null) {
            destUri = Uri.parse(dirPath);
            if (destUri != null) {
                saveFile = new File(destUri.getPath());
            }
        } else {
            destUri = null;
        }
        if (saveFile != null) {
            try {
                // On IOException the partly written file is deleted and a toast shown, but destUri
                // is still returned, so callers get a Uri whose file may no longer exist.
                copyAssetToFile(getResources().getAssets().openFd(photoPath), saveFile);
                // The scan broadcast lets gallery apps and MediaStore see the new file.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
            } catch (IOException e) {
                e.printStackTrace();
                saveFile.delete();
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
        return destUri;
    }

    /**
     * Maps an adapter position to a path inside the asset folder, or "" when that array entry is
     * empty; the thumbnail adapter reads a different array by the same index, so both arrays must
     * list the photos in the same order.
     */
    private String getPhotoAssetPath(int photoIndex) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery129585_photo_files);
        return photoFiles[photoIndex] != "" ? "Gallery129585/gallery_749434_693820_129585/" + photoFiles[photoIndex] : "";
    }

    // Appends a counter to the file name until no file of that name exists in the directory.
    private static String buildUniqueFileUri(String dirName, String fileTitle, String fileExt) {
        int uniqueSuffix = 0;
        String name = fileTitle + fileExt;
        File f = new File(dirName, name);
        while (f.exists()) {
            uniqueSuffix++;
            name = fileTitle + uniqueSuffix + fileExt;
            f = new File(dirName, name);
        }
        return "file://" + dirName + File.separator + name;
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1. Errors are logged and rethrown so the
     * caller can delete the partial file; the finally block closes the input stream before the
     * output stream, which flushes buffered bytes, and a failure while closing is rethrown as
     * well.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File dstFile) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(afd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(dstFile));
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Sets the photo at photoIndex as wallpaper by one of two routes: before Gingerbread, unless
     * the device prefers a chooser, the asset is streamed straight into WallpaperManager;
     * otherwise it is copied to Pictures, registered in MediaStore and offered to other apps
     * through a "set as" chooser. Nothing happens when wallpaper setting is disabled or the index
     * has no asset path.
     */
    private void setAsWallpaper(int photoIndex) {
        Uri mediaUri = null;
        if (this.canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !DeviceSupport.prefersSetAsChooser()) {
                String photoPath = getPhotoAssetPath(photoIndex);
                if (photoPath != "") {
                    try (InputStream photoStream = getResources().getAssets().open(photoPath)) {
                        // The flag is raised before setStream so the change broadcast that follows
                        // is recognised as ours and produces the success toast.
                        this.wallpaperSetPending = true;
                        WallpaperManager.getInstance(this).setStream(photoStream);
                        getActivityTitleForAnalytics();
                        Analytics.logEvent("Photo", "Set as wallpaper", photoPath);
                        Analytics.logEvent("Photo", "Set as wallpaper");
                    } catch (IOException e) {
                        this.wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (this.canSetWallpaper) {
                String photoPath = getPhotoAssetPath(photoIndex);
                if (photoPath != "") {
                    // canSetWallpaper is true on this path, so the copy is always named
                    // "wallpaper" plus the asset's extension.
                    Uri photoUri = copyPhotoToPictures(photoIndex, this.canSetWallpaper);
                    File photoFile = new File(photoUri.getPath());
                    String path = photoFile.getAbsolutePath();
                    // Looks up an existing MediaStore row whose _data column equals the copied
                    // file's path, so a file that is already indexed is reused rather than
                    // inserted again.
                    Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{path}, null);
                    if (cur == null || !cur.moveToFirst()) {
                        if (photoFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put("_data", path);
                            // Only a file that really exists on disk is inserted; if the copy
                            // failed, mediaUri stays null and no chooser is shown.
                            mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    } else {
                        // Builds a content Uri from the images collection plus the row id, for
                        // example ".../images/media/42" for id 42.
                        mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cur.getInt(cur.getColumnIndex("_id"))));
                    }
                    if (cur != null) {
                        cur.close();
                    }
                    if (mediaUri != null) {
                        // ACTION_ATTACH_DATA with an image MIME type lists every app that accepts
                        // a picture to attach, such as wallpaper pickers.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(mediaUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The read and write grants let the receiving app open the image.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // The chooser is started as a new task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        // Two events are logged, one labelled with the asset path and one without.
                        Analytics.logEvent("Photo", "Set picture as", photoPath);
                        Analytics.logEvent("Photo", "Set picture as");
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // When no app can handle the chooser, the device-specific fallback
                            // runs if DeviceSupport offers one; otherwise the asset is written to
                            // WallpaperManager directly.
                            if (DeviceSupport.hasFallback()) {
                                DeviceSupport.runFallback(this);
                            } else {
                                // No app handles the "set as" chooser, so set the wallpaper directly.
                                try {
                                    if (photoPath != "") {
                                        try (InputStream photoStream = getResources().getAssets().open(photoPath)) {
                                            this.wallpaperSetPending = true;
                                            WallpaperManager.getInstance(this).setStream(photoStream);
                                            getActivityTitleForAnalytics();
                                            Analytics.logEvent("Photo", "Set as wallpaper", photoPath);
                                            Analytics.logEvent("Photo", "Set as wallpaper");
                                        } catch (IOException e2) {
                                            this.wallpaperSetPending = false;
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
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery129585_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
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
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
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
     * The menu item id is the photo's adapter position and the group id picks the action: 1 sets
     * the wallpaper, 3 shares the photo, and 2 is consumed with no action. Handled groups return
     * true even when their action was disabled and did nothing.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int photoIndex = item.getItemId();
        if (photoIndex != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (this.canSetWallpaper) {
                        this.permissionRequestCode = 2;
                        this.pendingMenuItemId = photoIndex;
                        // With the permission already granted the wallpaper is set at once;
                        // otherwise the index waits in pendingMenuItemId for the permission
                        // result.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            setAsWallpaper(this.pendingMenuItemId);
                            break;
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery129585.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            };
                            new android.support.v7.app.AlertDialog.Builder(this).setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                            break;
                        } else {
                            // Uses the same code 2 that onRequestPermissionsResult resumes on.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            break;
                        }
                    }
                    break;
                case 2:
                    break;
                case 3:
                    if (this.canShare) {
                        String photoPath = null;
                        Intent shareIntent = null;
                        if (this.canShare) {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            photoPath = getPhotoAssetPath(photoIndex);
                            if (photoPath != "") {
                                // Shares a content Uri under the FileAssetProvider authority
                                // followed by the asset path, so the receiving app reads the asset
                                // without it being copied to storage; the MIME type is always
                                // image/jpeg, whatever the file is.
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.ixbevia.ninja.wallpaper.provider.FileAssetProvider/" + photoPath));
                                shareIntent = Intent.createChooser(intent, getString(R.string.share_using));
                            }
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            break;
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(this.wallpaperChangeReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        if (this.themeId == -1) {
            this.themeId = ThemeHelper.resolveTheme(this);
        }
        setToolbarTitle(R.string.Gallery129585_activity_title);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Worked example: on 1080x1920 the tile starts at min(360, 640) = 360, giving 3
            // columns that fit exactly; on 1920x1080 it starts at 360, 1920/360 = 5 is below 5.33
            // so it rounds up to 6 columns, and the tile becomes 1920/6 = 320.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.columnCount = display.getWidth() / this.thumbnailSize;
            // Rounding the column count up and then shrinking the tile makes the columns fill the
            // width exactly, with no partial column.
            if (this.columnCount < (double) display.getWidth() / this.thumbnailSize) {
                this.columnCount++;
            }
            this.thumbnailSize = display.getWidth() / this.columnCount;
            // Every item has the same fixed size, so the RecyclerView can skip re-measuring itself
            // when the adapter changes.
            this.recyclerView.setHasFixedSize(true);
            switch (this.layoutType) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.columnCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new PhotoAdapter(this);
            // Spacing is only added in grid mode; the list layout gets no decoration.
            if (this.layoutType == 1) {
                this.recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
            }
            this.recyclerView.setAdapter(this.adapter);
        }
        // Loads a banner ad into the contentAdLayout container whether or not the grid was set up.
        AdBannerHelper.loadBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperChangeReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Resumes a wallpaper request once storage permission is granted; an empty result, as when the
     * request is cancelled, or a denial does nothing and shows no message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(this.pendingMenuItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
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

    /**
     * The layout is expected to contain R.id.recycler and R.id.contentAdLayout; onCreate skips all
     * grid setup when the recycler is missing.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Reacts to every wallpaper change but shows the success toast only when this screen started
     * one, then clears the flag so a later change made elsewhere stays silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery129585.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery129585.this.wallpaperSetPending = false;
            }
        }
    }

    /**
     * Supplies one grid cell per entry of the thumbnail file array, read once at construction, and
     * pulls thumbnails from the shared BitmapCache.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        int photoArrayResId;
        private BitmapCache thumbnailCache = null;
        private Context context;
        private final LayoutInflater inflater;
        String[] photoFiles;
        Resources resources;

        public PhotoAdapter(Context context) {
            this.photoArrayResId = R.array.Gallery129585_photo_index_files;
            this.resources = Gallery129585.this.getResources();
            this.photoFiles = this.resources.getStringArray(this.photoArrayResId);
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.thumbnailCache = BitmapCache.getInstance(context);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent's context but does not attach, since the RecyclerView adds
            // the view itself.
            return new PhotoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false));
        }

        /**
         * Binds the thumbnail for the asset at this position. The view's tag is set to the asset
         * path before the cache lookup and cleared only on a hit, so a view still waiting for its
         * image is tagged with the path it was last bound to.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
            if (viewHolder != null && viewHolder.thumbnailView != null) {
                String assetPath = "Gallery129585/gallery_749434_693820_129585/" + this.photoFiles[position];
                ImageLoadTask task = new ImageLoadTask(viewHolder.thumbnailView, assetPath);
                viewHolder.thumbnailView.setTag(assetPath);
                BitmapDrawable thumbnail = this.thumbnailCache.getBitmap(assetPath, task);
                if (thumbnail != null) {
                    viewHolder.thumbnailView.setImageDrawable(thumbnail);
                    viewHolder.thumbnailView.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        /**
         * Each cell opens the detail screen on tap; a long press shows the context menu only when
         * at least one of wallpaper or share is enabled.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnailView = null;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                if (Gallery129585.this.canSetWallpaper || Gallery129585.this.canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                this.thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (this.thumbnailView != null) {
                    // Forces a square tile of the width computed in onCreate; LinearLayout
                    // parameters are used, so the cell's root layout is assumed to be a
                    // LinearLayout.
                    this.thumbnailView.setLayoutParams(new LinearLayout.LayoutParams(Gallery129585.this.thumbnailSize, Gallery129585.this.thumbnailSize));
                }
            }

            /**
             * Starts the detail activity, looked up by class name; if that class is absent the
             * exception is swallowed and the tap does nothing.
             */
            @Override
            public final void onClick(View v) {
                int photoIndex = getAdapterPosition();
                try {
                    Intent intent = new Intent(Gallery129585.this, Class.forName("com.ixbevia.ninja.wallpaper.Gallery129585_Content"));
                    // The detail screen receives the tapped position as "index_position".
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", photoIndex);
                    DetailNavigator.launch(Gallery129585.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }

            /**
             * Adds an entry per enabled action, each with the adapter position as item id and
             * group 1 or 3, which onContextItemSelected reads back.
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int photoIndex = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery129585.this.canSetWallpaper) {
                    menu.add(1, photoIndex, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery129585.this.canShare) {
                    menu.add(3, photoIndex, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
}

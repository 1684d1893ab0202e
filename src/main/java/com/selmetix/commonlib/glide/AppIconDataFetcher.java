/*
 * Glide fetcher that turns a string model into a PNG byte stream of an app icon. The model holds
 * either an installed package name or an APK file path after one of the two prefixes defined in
 * AppIconModelLoader. getTargetPackageInfo strips the prefix and asks the PackageManager for the
 * package info. loadAppIcon then loads the icon drawable from that info, and toPngStream draws and
 * encodes it. loadData runs this chain on the calling thread and keeps the stream in a field so
 * cleanup can close it later.
 */
package com.selmetix.commonlib.glide;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * App图标 Fetcher
 */
public class AppIconDataFetcher implements DataFetcher<InputStream> {

    private static final String TAG = AppIconDataFetcher.class.getSimpleName();

    private String model;
    private Context context;
    /**
     * Set by loadData and closed by cleanup; it stays null until loadData runs.
     */
    private InputStream inputStream;

    public AppIconDataFetcher(Context context, String model) {
        // Only the application context is kept, not the context passed in.
        this.context = context.getApplicationContext();
        this.model = model;
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }

    @Override
    public void cancel() {

    }

    private InputStream toPngStream(Drawable drawable) {
        Bitmap bitmap = drawableToBitmap(drawable);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole bitmap is encoded into memory before the stream is built; PNG is lossless, so
        // the quality value of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        InputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return isBm;
    }

    private String replace(String prefix) {
        // Removes every occurrence of the prefix, e.g. "data:packageName/com.example.app" becomes
        // "com.example.app".
        return model.replaceAll(prefix, "");
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        // The drawable's own bitmap is returned as is, with nothing drawn.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        // A drawable that reports no intrinsic size (zero or negative) is drawn into 1x1, since
        // createBitmap does not accept sizes below 1.
        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth > 0 ? intrinsicWidth : 1,
                intrinsicHeight > 0 ? intrinsicHeight : 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private InputStream loadAppIcon() {

        Drawable drawable = null;

        PackageInfo info = null;
        try {
            info = getTargetPackageInfo();
            // A model with neither prefix gives null info, so null is returned without loading an
            // icon.
            if (info == null) {
                return null;
            }

            drawable = info.applicationInfo.loadIcon(context.getPackageManager());

        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name is only printed; drawable stays null, so the method returns
            // null.
            e.printStackTrace();
        }

        if (drawable == null) {
            return null;
        }

        return toPngStream(drawable);
    }

    private PackageInfo getTargetPackageInfo() throws PackageManager.NameNotFoundException {
        PackageInfo info = null;
        if (model.startsWith(AppIconModelLoader.PREFIX_PACKAGE_NAME)) { // 已安装的App
            String packageName = replace(AppIconModelLoader.PREFIX_PACKAGE_NAME);
            // For an installed app the package is looked up by name, and NameNotFoundException
            // goes back to loadAppIcon.
            info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SHARED_LIBRARY_FILES);
        } else if (model.startsWith(AppIconModelLoader.PREFIX_PACKAGE_FILE_PATH)) { // 未安装的App，安装包apk
            String filePath = replace(AppIconModelLoader.PREFIX_PACKAGE_FILE_PATH);
            info = context.getPackageManager().getPackageArchiveInfo(filePath, 0);
            // Pointing both source paths at the archive lets loadIcon read the icon resources from
            // the APK file itself.
            info.applicationInfo.sourceDir = filePath;
            info.applicationInfo.publicSourceDir = filePath;
        }

        return info;
    }

    @Override
    public void cleanup() {
        // There is nothing to close when loadData produced no stream.
        if (inputStream == null) return;
        try {
            inputStream.close();
        } catch (IOException e) {
            // ignored
        }
    }

    @Override
    public void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        try {
            // Any exception from lookup or encoding is reported as a failed load; a null stream,
            // as for an unknown package, is passed to onDataReady unchanged.
            inputStream = loadAppIcon();
        } catch (Exception e) {
            Log.e(TAG, "Failed to load data from asset manager", e);
            callback.onLoadFailed(e);
            return;
        }

        callback.onDataReady(inputStream);
    }

}

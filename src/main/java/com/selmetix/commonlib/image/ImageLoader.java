/*
 * Loads app icons into an ImageView through Glide, using a string model built from a package name
 * or an APK file path. A placeholder is shown until the load finishes.
 */
package com.selmetix.commonlib.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selmetix.commonlib.R;
import com.selmetix.commonlib.glide.GlideHelper;

/**图片加载工具
 */
public final class ImageLoader
{
    public static final void loadPackageIcon(Context context, String packageName, ImageView target, int placeholderResId)
    {
        // DiskCacheStrategy.NONE keeps the loaded icon out of Glide's disk cache.
        GlideHelper.with(context).load("data:packageName/"+packageName)
                .placeholderResId(placeholderResId)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(target);

    }

    // Applies the default placeholder when bit 8 of the mask is set
    public static void loadPackageIcon$default(Context context, String packageName, ImageView target, int placeholderResId, int i, Object obj)
    {
        // For example, i = 8 or i = 12 switches to R.color.default_icon_color, while i = 4 keeps
        // the caller's placeholder id.
        if ((i & 8) != 0)
            placeholderResId = R.color.default_icon_color;
        loadPackageIcon(context, packageName, target, placeholderResId);
    }

    public static final void loadApkIcon(Context context, String apkFilePath, ImageView target, int placeholderResId)
    {
        // Builds the same request as loadPackageIcon, but with the APK file path in the model
        // string.
        GlideHelper.with(context).load("data:packageFilePath/"+apkFilePath)
                .placeholderResId(placeholderResId)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(target);
    }


}

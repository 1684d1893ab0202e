/*
 * Glide model loader that accepts strings starting with either prefix and gives each one its own
 * AppIconDataFetcher.
 */
package com.selmetix.commonlib.glide;

import android.content.Context;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class AppIconModelLoader implements ModelLoader<String, InputStream> {

    /**
     * The text after this prefix names an installed package; the text after the next one is an APK
     * file path.
     */
    public static final String PREFIX_PACKAGE_NAME = "data:packageName/";
    public static final String PREFIX_PACKAGE_FILE_PATH = "data:packageFilePath/";

    private Context context;

    public AppIconModelLoader(Context context) {
        this.context = context;
    }

    @Override
    public boolean handles(String model) {
        return model.startsWith(PREFIX_PACKAGE_NAME) || model.startsWith(PREFIX_PACKAGE_FILE_PATH);
    }

    @Override
    public LoadData<InputStream> buildLoadData(String model, int width, int height, Options options) {
        // The full model string is the cache key, so each package or path is cached separately.
        return new LoadData<>(new ObjectKey(model), new AppIconDataFetcher(context, model));
    }

}

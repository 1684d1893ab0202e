/*
 * Factory that Glide calls to create AppIconModelLoader, passing on the Context it was given.
 */
package com.selmetix.commonlib.glide;

import android.content.Context;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

public class AppIconModelLoaderFactory implements ModelLoaderFactory<String, InputStream> {

    private Context context;

    public AppIconModelLoaderFactory(Context context) {
        this.context = context;
    }

    @Override
    public ModelLoader<String, InputStream> build(MultiModelLoaderFactory multiFactory) {
        // A new loader is built on each call, and multiFactory is not used.
        return new AppIconModelLoader(context);
    }

    @Override
    public void teardown() {
    }

}

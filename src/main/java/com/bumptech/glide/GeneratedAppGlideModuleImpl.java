package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.selmetix.commonlib.glide.GlideRequestManager;
import com.selmetix.commonlib.glide.MyGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Glide looks this class up by name: it runs MyGlideModule and makes every request manager a
 * GlideRequestManager, as GlideHelper expects.
 */
public final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyGlideModule appGlideModule = new MyGlideModule();

    /**
     * The context parameter is not used here; Glide passes one when it creates this class by
     * reflection.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // No module declared in the manifest is excluded.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Every RequestManager that Glide builds is a GlideRequestManager, so code that casts to
        // it does not fail.
        return GlideRequestManager::new;
    }
}

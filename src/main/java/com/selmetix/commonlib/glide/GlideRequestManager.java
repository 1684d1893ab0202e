/*
 * Subclasses Glide's RequestManager so that request chains start as GlideRequestBuilder. The as
 * method creates that builder, and asBitmap, asDrawable and load cast what the parent builds.
 * setRequestOptions makes sure the stored default options are a GlideRequestOptions.
 */
package com.selmetix.commonlib.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, Lifecycle lifecycle,
                               RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder<Drawable> load(String path) {
        return (GlideRequestBuilder<Drawable>) super.load(path);
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(
            Class<ResourceType> resourceClass) {
        // Passing this manager ties the builder's requests to this manager and its lifecycle.
        return new GlideRequestBuilder<ResourceType>(glide, /*requestManager=*/ this, resourceClass, context);
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        if (!(options instanceof GlideRequestOptions)) {
            // Plain options are copied onto a fresh GlideRequestOptions, so the defaults passed to
            // the parent always have this subclass type.
            options = new GlideRequestOptions().apply(options);
        }
        super.setRequestOptions(options);
    }
}

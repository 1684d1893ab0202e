/*
 * Subclasses Glide's RequestOptions so that each option call returns GlideRequestOptions, which
 * keeps option chains typed for renamed methods such as applyCenterCrop, placeholderResId and
 * decodeWith. GlideRequestManager.setRequestOptions stores its defaults in this type. Each method
 * calls the parent method and casts the result; the casts rely on the parent returning this object
 * or a copy of the same class.
 */
package com.selmetix.commonlib.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    public GlideRequestOptions applyCenterCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    public GlideRequestOptions applyFitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    public GlideRequestOptions applyCenterInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    public GlideRequestOptions applyCircleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    public GlideRequestOptions applyOptionalCenterCrop() {
        // The optional form skips the transformation for resource types it cannot be applied to,
        // instead of failing the load.
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    public GlideRequestOptions applyOptionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @Override
    public GlideRequestOptions sizeMultiplier(float value) {
        return (GlideRequestOptions) super.sizeMultiplier(value);
    }

    public GlideRequestOptions useAnimationPool(boolean value) {
        return (GlideRequestOptions) super.useAnimationPool(value);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestOptions priority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    public GlideRequestOptions placeholderResId(int placeholderResId) {
        // Takes a resource id that is shown while the load is in progress.
        return (GlideRequestOptions) super.placeholder(placeholderResId);
    }

    @Override
    public GlideRequestOptions override(int width, int height) {
        // Sets a fixed pixel size that replaces the size of the target view.
        return (GlideRequestOptions) super.override(width, height);
    }

    public GlideRequestOptions signature(com.bumptech.glide.load.Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }

    @Override
    public GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    public GlideRequestOptions decodeWith(com.bumptech.glide.load.DecodeFormat decodeFormat) {
        // Selects the decode format through the parent's format method.
        return (GlideRequestOptions) super.format(decodeFormat);
    }

    public GlideRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        // Passing true keeps results of these options out of the memory cache.
        return (GlideRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public GlideRequestOptions decode(Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @Override
    public <Y> GlideRequestOptions set(Option<Y> option, Y value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        // This is named transform here but bitmapTransform on the builder; both call the parent
        // transform.
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    public GlideRequestOptions clone() {
        // Returns a copy, so later changes do not affect these options.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions apply(BaseRequestOptions<?> options) {
        // Values set in the given options replace the matching values held here.
        return (GlideRequestOptions) super.apply(options);
    }
}

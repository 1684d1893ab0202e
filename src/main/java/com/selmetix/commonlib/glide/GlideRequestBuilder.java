/*
 * Subclasses Glide's RequestBuilder so that each option call returns GlideRequestBuilder instead
 * of the parent type. This keeps a chain such as with(...).load(...).placeholderResId(...) typed
 * all the way, so this library's extra method names stay available at every step. Each method
 * calls the parent method and casts the result; the casts rely on the parent returning this
 * builder or a copy of the same class. Several methods rename parent options: applyCenterCrop and
 * its siblings for the scale transformations, placeholderResId for placeholder, decodeWith for
 * format and bitmapTransform for transform.
 */
package com.selmetix.commonlib.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;

public class GlideRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * This constructor is package-private, so builders are made from within this package, as
     * GlideRequestManager.as does.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager,
                        Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public GlideRequestBuilder<TranscodeType> applyCenterCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.centerCrop();
    }

    public GlideRequestBuilder<TranscodeType> applyFitCenter() {
        return (GlideRequestBuilder<TranscodeType>) super.fitCenter();
    }

    public GlideRequestBuilder<TranscodeType> applyCenterInside() {
        return (GlideRequestBuilder<TranscodeType>) super.centerInside();
    }

    public GlideRequestBuilder<TranscodeType> applyCircleCrop() {
        return (GlideRequestBuilder<TranscodeType>) super.circleCrop();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> sizeMultiplier(float value) {
        return (GlideRequestBuilder<TranscodeType>) super.sizeMultiplier(value);
    }

    public GlideRequestBuilder<TranscodeType> useAnimationPool(boolean value) {
        return (GlideRequestBuilder<TranscodeType>) super.useAnimationPool(value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        // Controls what Glide writes to its disk cache for this request; DiskCacheStrategy.NONE
        // stores nothing.
        return (GlideRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> priority(Priority priority) {
        return (GlideRequestBuilder<TranscodeType>) super.priority(priority);
    }

    public GlideRequestBuilder<TranscodeType> placeholderResId(int placeholderResId) {
        return (GlideRequestBuilder<TranscodeType>) super.placeholder(placeholderResId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> override(int width, int height) {
        // Loads at this pixel size instead of the size of the target view.
        return (GlideRequestBuilder<TranscodeType>) super.override(width, height);
    }

    public GlideRequestBuilder<TranscodeType> signature(com.bumptech.glide.load.Key signature) {
        // The signature key becomes part of the cache key, so changing it makes an earlier cached
        // result miss.
        return (GlideRequestBuilder<TranscodeType>) super.signature(signature);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (GlideRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    public GlideRequestBuilder<TranscodeType> decodeWith(com.bumptech.glide.load.DecodeFormat decodeFormat) {
        return (GlideRequestBuilder<TranscodeType>) super.format(decodeFormat);
    }

    public GlideRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        // Passing true makes this request bypass the memory cache.
        return (GlideRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.set(option, value);
    }

    public GlideRequestBuilder<TranscodeType> bitmapTransform(Transformation<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        // Returns a copy, so options set on it afterwards do not change the builder it came from.
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> load(String path) {
        return (GlideRequestBuilder<TranscodeType>) super.load(path);
    }

    /**
     * The thumbnail request loads alongside the main one and is shown until the full request
     * finishes.
     */
    public GlideRequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(thumbnailRequest);
    }
}

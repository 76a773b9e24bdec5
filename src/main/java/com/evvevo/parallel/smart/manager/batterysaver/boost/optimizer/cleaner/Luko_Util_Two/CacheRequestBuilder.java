/*
 * Glide request builder whose chaining methods are narrowed to return CacheRequestBuilder, so a
 * chain started from CacheRequestManager keeps this type to the end and can call any override
 * shown here. Most overrides delegate to the superclass and cast its result. Those casts succeed
 * only if the superclass returns this builder, or a copy of it made through Object.clone, which
 * keeps the runtime class. Instances are created only through CacheRequestManager.as, which passes
 * in the manager's own glide and context.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Util_Two;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;

/**
 * TranscodeType is the resource type the finished request delivers, for example Bitmap when built
 * from asBitmap or Drawable when built from asDrawable or a manager load call.
 */
public class CacheRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    @Override
    public CacheRequestBuilder<TranscodeType> clone() {
        // The cast depends on the superclass copy keeping this runtime class, as a copy made
        // through Object.clone does.
        return (CacheRequestBuilder) super.clone();
    }

    @Override
    public CacheRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions<?> other) {
        // Merges the settings held by other into this request; the cast keeps the chain typed as
        // this subclass.
        return (CacheRequestBuilder) super.apply(other);
    }

    /**
     * Package-private, so only code in this package, such as CacheRequestManager.as, can build one
     * and bind it to a manager.
     */
    CacheRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> listener) {
        // Like thumbnail and load(Uri/Object/String), this drops the superclass result and
        // returns the receiver. The chain therefore continues on this builder even if the
        // superclass returns a different object.
        super.listener(listener);
        return this;
    }

    @Override
    public CacheRequestBuilder<TranscodeType> centerCrop() {
        return (CacheRequestBuilder) super.centerCrop();
    }

    @Override
    public CacheRequestBuilder<TranscodeType> priority(Priority priority) {
        return (CacheRequestBuilder) super.priority(priority);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> signature(com.bumptech.glide.load.Key key) {
        return (CacheRequestBuilder) super.signature(key);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> thumbnail(float value) {
        // value scales the thumbnail against the main request's size, for example 0.25 on a
        // 400x400 target gives a 100x100 preview.
        super.thumbnail(value);
        return this;
    }

    @Override
    public <Y> CacheRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (CacheRequestBuilder) super.set(option, value);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (CacheRequestBuilder) super.downsample(strategy);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> decode(Class<?> cls) {
        return (CacheRequestBuilder) super.decode(cls);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (CacheRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> sizeMultiplier(float value) {
        // Glide expects a multiplier from 0 to 1; for example 0.5 on a 200x200 target loads a
        // 100x100 image.
        return (CacheRequestBuilder) super.sizeMultiplier(value);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> error(int value) {
        // value is a resource id for the drawable shown when the load fails.
        return (CacheRequestBuilder) super.error(value);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> skipMemoryCache(boolean value) {
        // Passing true makes this request bypass the in-memory cache; the disk cache is set
        // separately by diskCacheStrategy.
        return (CacheRequestBuilder) super.skipMemoryCache(value);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> format(com.bumptech.glide.load.DecodeFormat format) {
        return (CacheRequestBuilder) super.format(format);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (CacheRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public CacheRequestBuilder<TranscodeType> optionalCenterInside() {
        return (CacheRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public CacheRequestBuilder<TranscodeType> optionalFitCenter() {
        return (CacheRequestBuilder) super.optionalFitCenter();
    }

    @Override
    public CacheRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (CacheRequestBuilder) super.transform(transformation);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> useAnimationPool(boolean value) {
        return (CacheRequestBuilder) super.useAnimationPool(value);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> override(int width, int height) {
        // Fixed pixel size that is used in place of the size measured from the target view.
        return (CacheRequestBuilder) super.override(width, height);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> load(Drawable drawable) {
        // Unlike the other load overloads, this one casts and returns the superclass result
        // instead of the receiver.
        return (CacheRequestBuilder) super.load(drawable);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> load(Uri uri) {
        super.load(uri);
        return this;
    }

    @Override
    public CacheRequestBuilder<TranscodeType> load(Object obj) {
        super.load(obj);
        return this;
    }

    @Override
    public CacheRequestBuilder<TranscodeType> load(String str) {
        super.load(str);
        return this;
    }
}

/*
 * Glide request options whose chaining methods are narrowed to return CacheRequestOptions, so a
 * chain of settings keeps this type. Most methods delegate to the superclass and cast its result.
 * Those casts hold only when the superclass returns this object, or a copy made through
 * Object.clone, which keeps the runtime class. lock returns the receiver directly.
 * CacheRequestManager.setRequestOptions relies on this class to wrap plain options before storing
 * them.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Util_Two;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Declared final, so every object of this type is exactly this class and the casts to it never
 * meet a deeper subclass.
 */
public final class CacheRequestOptions extends RequestOptions implements Cloneable {
    @Override
    public CacheRequestOptions clone() {
        // The cast depends on the superclass copy keeping this runtime class, as a copy made
        // through Object.clone does.
        return (CacheRequestOptions) super.clone();
    }

    @Override
    public CacheRequestOptions apply(com.bumptech.glide.request.BaseRequestOptions<?> other) {
        // Copies the settings of other onto this object, and its values win where both set the
        // same field; CacheRequestManager uses this to wrap plain options.
        return (CacheRequestOptions) super.apply(other);
    }

    @Override
    public CacheRequestOptions autoClone() {
        // Once auto-clone is on, later setters change a copy instead of this object, so callers
        // must use each call's return value and not keep the first reference.
        return (CacheRequestOptions) super.autoClone();
    }

    @Override
    public CacheRequestOptions centerCrop() {
        return (CacheRequestOptions) super.centerCrop();
    }

    @Override
    public CacheRequestOptions priority(Priority priority) {
        return (CacheRequestOptions) super.priority(priority);
    }

    @Override
    public CacheRequestOptions signature(com.bumptech.glide.load.Key key) {
        return (CacheRequestOptions) super.signature(key);
    }

    @Override
    public <Y> CacheRequestOptions set(Option<Y> option, Y value) {
        return (CacheRequestOptions) super.set(option, value);
    }

    @Override
    public CacheRequestOptions downsample(DownsampleStrategy strategy) {
        return (CacheRequestOptions) super.downsample(strategy);
    }

    @Override
    public CacheRequestOptions decode(Class<?> cls) {
        // cls names the resource class the request is expected to decode to.
        return (CacheRequestOptions) super.decode(cls);
    }

    @Override
    public CacheRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        // Chooses which data is written to and read from the disk cache.
        return (CacheRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public CacheRequestOptions sizeMultiplier(float value) {
        return (CacheRequestOptions) super.sizeMultiplier(value);
    }

    @Override
    public CacheRequestOptions error(int value) {
        return (CacheRequestOptions) super.error(value);
    }

    @Override
    public CacheRequestOptions skipMemoryCache(boolean value) {
        return (CacheRequestOptions) super.skipMemoryCache(value);
    }

    @Override
    public CacheRequestOptions format(com.bumptech.glide.load.DecodeFormat format) {
        return (CacheRequestOptions) super.format(format);
    }

    @Override
    public CacheRequestOptions lock() {
        // Ignores the superclass result and returns the receiver, so the chain continues on this
        // object.
        super.lock();
        return this;
    }

    @Override
    public CacheRequestOptions optionalCenterCrop() {
        return (CacheRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public CacheRequestOptions optionalCenterInside() {
        return (CacheRequestOptions) super.optionalCenterInside();
    }

    @Override
    public CacheRequestOptions optionalFitCenter() {
        return (CacheRequestOptions) super.optionalFitCenter();
    }

    @Override
    public CacheRequestOptions transform(Transformation<Bitmap> transformation) {
        // The transformation is applied to the decoded bitmap before it is delivered.
        return (CacheRequestOptions) super.transform(transformation);
    }

    @Override
    public CacheRequestOptions useAnimationPool(boolean value) {
        return (CacheRequestOptions) super.useAnimationPool(value);
    }

    @Override
    public CacheRequestOptions override(int width, int height) {
        // Fixed pixel size that is used in place of the size measured from the target view.
        return (CacheRequestOptions) super.override(width, height);
    }
}

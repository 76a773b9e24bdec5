/*
 * Glide request manager that makes every builder it hands out a CacheRequestBuilder and every
 * options object it stores a CacheRequestOptions. The typed asBitmap, asDrawable and load calls go
 * through the superclass to as, which is overridden here. setRequestOptions converts any plain
 * RequestOptions before the superclass stores it.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Util_Two;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class CacheRequestManager extends RequestManager {
    /**
     * Passes all four arguments straight to the superclass and adds no state of its own.
     */
    public CacheRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> CacheRequestBuilder<ResourceType> as(Class<ResourceType> cls) {
        // Passes this manager and its fields glide and context unchanged. The casts in asBitmap,
        // asDrawable and load hold
        // only while those superclass calls build through this factory.
        return new CacheRequestBuilder<>(this.glide, this, cls, this.context);
    }

    @Override
    public CacheRequestBuilder<Bitmap> asBitmap() {
        // The superclass builds the bitmap request through as, so the result is a
        // CacheRequestBuilder.
        return (CacheRequestBuilder) super.asBitmap();
    }

    @Override
    public CacheRequestBuilder<Drawable> load(Drawable drawable) {
        return (CacheRequestBuilder) super.load(drawable);
    }

    @Override
    public CacheRequestBuilder<Drawable> asDrawable() {
        return (CacheRequestBuilder) super.asDrawable();
    }

    @Override
    public CacheRequestBuilder<Drawable> load(Uri uri) {
        // Starts a Drawable request and sets the Uri as its source in one call.
        return (CacheRequestBuilder) super.load(uri);
    }

    @Override
    public CacheRequestBuilder<Drawable> load(String str) {
        return (CacheRequestBuilder) super.load(str);
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        // Options that are already this subclass are stored as given; any other options are copied
        // through apply into a fresh CacheRequestOptions, so the superclass only ever receives the
        // subclass from this method.
        if (options instanceof CacheRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new CacheRequestOptions().apply(options));
        }
    }
}

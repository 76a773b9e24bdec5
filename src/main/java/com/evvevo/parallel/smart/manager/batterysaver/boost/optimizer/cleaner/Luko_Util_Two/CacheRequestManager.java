package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Util_Two;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.k;
import com.bumptech.glide.o.h;
import com.bumptech.glide.o.m;
import com.bumptech.glide.r.f_2;

/**
 * Makes sure builders and options produced through this manager are the Cache* subclasses, so
 * callers can chain their narrowed methods.
 */
public class CacheRequestManager extends k {
    public CacheRequestManager(com.bumptech.glide.c_2 glide, h lifecycle, m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> CacheRequestBuilder<ResourceType> i(Class<ResourceType> cls) {
        // Passes this manager and its fields b and c unchanged. The casts in j, k, p, q and r hold
        // only while those superclass calls build through this factory.
        return new CacheRequestBuilder<>(this.b, this, cls, this.c);
    }

    @Override
    public CacheRequestBuilder<Bitmap> j() {
        return (CacheRequestBuilder) super.j();
    }

    @Override
    public CacheRequestBuilder<Drawable> p(Drawable drawable) {
        return (CacheRequestBuilder) super.p(drawable);
    }

    @Override
    public CacheRequestBuilder<Drawable> k() {
        return (CacheRequestBuilder) super.k();
    }

    @Override
    public CacheRequestBuilder<Drawable> q(Uri uri) {
        return (CacheRequestBuilder) super.q(uri);
    }

    @Override
    public CacheRequestBuilder<Drawable> r(String str) {
        return (CacheRequestBuilder) super.r(str);
    }

    @Override
    protected void w(f_2 options) {
        // Options of any other class are merged into a fresh CacheRequestOptions first, so the
        // stored options always have the subclass type.
        if (options instanceof CacheRequestOptions) {
            super.w(options);
        } else {
            super.w(new CacheRequestOptions().a(options));
        }
    }
}

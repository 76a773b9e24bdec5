package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Util_Two;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.g_2;
import com.bumptech.glide.j;
import com.bumptech.glide.k;
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.m;
import com.bumptech.glide.load.q.d.l;
import com.bumptech.glide.r.e_2;

/**
 * Overrides only narrow return types so fluent chains stay typed as CacheRequestBuilder. The raw
 * casts compile with unchecked warnings, and the type argument is never checked at runtime. A cast
 * fails only if a superclass call returns an object of another class.
 */
public class CacheRequestBuilder<TranscodeType> extends j<TranscodeType> implements Cloneable {
    @Override
    public CacheRequestBuilder<TranscodeType> clone() {
        // The cast assumes the superclass copy keeps this runtime class. A copy of a plain
        // superclass type would throw here.
        return (CacheRequestBuilder) super.clone();
    }

    @Override
    public CacheRequestBuilder<TranscodeType> a(com.bumptech.glide.r.a<?> other) {
        return (CacheRequestBuilder) super.a(other);
    }

    /**
     * Package-private, so only classes in this package, such as CacheRequestManager, can create
     * these builders.
     */
    CacheRequestBuilder(com.bumptech.glide.c_2 glide, k requestManager, Class<TranscodeType> cls, Context context) {
        super(glide, requestManager, cls, context);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> j0(e_2<TranscodeType> listener) {
        // Like C0, x0, y0 and z0, this drops the superclass result and returns the receiver. The
        // chain therefore continues on this builder even if the superclass returns a different
        // object.
        super.j0(listener);
        return this;
    }

    @Override
    public CacheRequestBuilder<TranscodeType> c() {
        return (CacheRequestBuilder) super.c();
    }

    @Override
    public CacheRequestBuilder<TranscodeType> W(g_2 priority) {
        return (CacheRequestBuilder) super.W(priority);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> b0(com.bumptech.glide.load.g_2 key) {
        return (CacheRequestBuilder) super.b0(key);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> C0(float value) {
        super.C0(value);
        return this;
    }

    @Override
    public <Y> CacheRequestBuilder<TranscodeType> a0(h<Y> option, Y value) {
        return (CacheRequestBuilder) super.a0(option, value);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> i(l strategy) {
        return (CacheRequestBuilder) super.i(strategy);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> f(Class<?> cls) {
        return (CacheRequestBuilder) super.f(cls);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> g(com.bumptech.glide.load.o.j strategy) {
        return (CacheRequestBuilder) super.g(strategy);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> c0(float value) {
        return (CacheRequestBuilder) super.c0(value);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> j(int value) {
        return (CacheRequestBuilder) super.j(value);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> d0(boolean value) {
        return (CacheRequestBuilder) super.d0(value);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> k(com.bumptech.glide.load.b_2 format) {
        return (CacheRequestBuilder) super.k(format);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> Q() {
        return (CacheRequestBuilder) super.Q();
    }

    @Override
    public CacheRequestBuilder<TranscodeType> R() {
        return (CacheRequestBuilder) super.R();
    }

    @Override
    public CacheRequestBuilder<TranscodeType> S() {
        return (CacheRequestBuilder) super.S();
    }

    @Override
    public CacheRequestBuilder<TranscodeType> e0(m<Bitmap> transformation) {
        return (CacheRequestBuilder) super.e0(transformation);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> i0(boolean value) {
        return (CacheRequestBuilder) super.i0(value);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> V(int width, int height) {
        return (CacheRequestBuilder) super.V(width, height);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> w0(Drawable drawable) {
        return (CacheRequestBuilder) super.w0(drawable);
    }

    @Override
    public CacheRequestBuilder<TranscodeType> x0(Uri uri) {
        super.x0(uri);
        return this;
    }

    @Override
    public CacheRequestBuilder<TranscodeType> y0(Object obj) {
        super.y0(obj);
        return this;
    }

    @Override
    public CacheRequestBuilder<TranscodeType> z0(String str) {
        super.z0(str);
        return this;
    }
}

package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Util_Two;

import android.graphics.Bitmap;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.m;
import com.bumptech.glide.load.o.j;
import com.bumptech.glide.load.q.d.l;
import com.bumptech.glide.r.f_2;

/**
 * Each override only narrows the return type so that chained calls keep the CacheRequestOptions
 * type. The casts hold only while every superclass call returns an object of this runtime class.
 * Otherwise they throw ClassCastException.
 */
public final class CacheRequestOptions extends f_2 implements Cloneable {
    @Override
    public CacheRequestOptions clone() {
        return (CacheRequestOptions) super.clone();
    }

    @Override
    public CacheRequestOptions a(com.bumptech.glide.r.a<?> other) {
        return (CacheRequestOptions) super.a(other);
    }

    @Override
    public CacheRequestOptions b() {
        return (CacheRequestOptions) super.b();
    }

    @Override
    public CacheRequestOptions c() {
        return (CacheRequestOptions) super.c();
    }

    @Override
    public CacheRequestOptions W(g_2 priority) {
        return (CacheRequestOptions) super.W(priority);
    }

    @Override
    public CacheRequestOptions b0(com.bumptech.glide.load.g_2 key) {
        return (CacheRequestOptions) super.b0(key);
    }

    @Override
    public <Y> CacheRequestOptions a0(h<Y> option, Y value) {
        return (CacheRequestOptions) super.a0(option, value);
    }

    @Override
    public CacheRequestOptions i(l strategy) {
        return (CacheRequestOptions) super.i(strategy);
    }

    @Override
    public CacheRequestOptions f(Class<?> cls) {
        return (CacheRequestOptions) super.f(cls);
    }

    @Override
    public CacheRequestOptions g(j strategy) {
        return (CacheRequestOptions) super.g(strategy);
    }

    @Override
    public CacheRequestOptions c0(float value) {
        return (CacheRequestOptions) super.c0(value);
    }

    @Override
    public CacheRequestOptions j(int value) {
        return (CacheRequestOptions) super.j(value);
    }

    @Override
    public CacheRequestOptions d0(boolean value) {
        return (CacheRequestOptions) super.d0(value);
    }

    @Override
    public CacheRequestOptions k(com.bumptech.glide.load.b_2 format) {
        return (CacheRequestOptions) super.k(format);
    }

    @Override
    public CacheRequestOptions P() {
        // Ignores the superclass result and returns the receiver, so the caller always gets back
        // this same instance.
        super.P();
        return this;
    }

    @Override
    public CacheRequestOptions Q() {
        return (CacheRequestOptions) super.Q();
    }

    @Override
    public CacheRequestOptions R() {
        return (CacheRequestOptions) super.R();
    }

    @Override
    public CacheRequestOptions S() {
        return (CacheRequestOptions) super.S();
    }

    @Override
    public CacheRequestOptions e0(m<Bitmap> transformation) {
        return (CacheRequestOptions) super.e0(transformation);
    }

    @Override
    public CacheRequestOptions i0(boolean value) {
        return (CacheRequestOptions) super.i0(value);
    }

    @Override
    public CacheRequestOptions V(int width, int height) {
        return (CacheRequestOptions) super.V(width, height);
    }
}

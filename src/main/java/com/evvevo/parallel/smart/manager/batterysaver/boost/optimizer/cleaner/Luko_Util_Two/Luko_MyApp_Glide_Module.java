package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Util_Two;

import android.content.Context;

import com.bumptech.glide.d_2;
import com.bumptech.glide.r.f_2;

/**
 * Registers default options that prefer the ARGB_8888 decode format on the builder passed in.
 */
public final class Luko_MyApp_Glide_Module extends com.bumptech.glide.p.a {
    @Override
    public void b(Context context, d_2 builder) {
        builder.c(new f_2().k(com.bumptech.glide.load.b_2.PREFER_ARGB_8888));
    }
}

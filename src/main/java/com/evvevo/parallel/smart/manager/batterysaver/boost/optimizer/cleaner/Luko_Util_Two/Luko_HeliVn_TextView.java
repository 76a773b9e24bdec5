/*
 * Text view that draws its text in a font loaded from the app assets. The font is read once and
 * then shared by every later instance.
 */
package com.evvevo.parallel.smart.manager.batterysaver.boost.optimizer.cleaner.Luko_Util_Two;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class Luko_HeliVn_TextView extends TextView {
    /**
     * Static, so it is shared by all instances and lives as long as the class is loaded.
     */
    private static Typeface typeface;

    public Luko_HeliVn_TextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public Luko_HeliVn_TextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Only the first constructed view reads the asset; later views reuse the cached typeface.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "font/Luko_montserrat_regular.otf");
        }
        setTypeface(typeface);
    }
}

/*
 * Draws a filled circle in the ring's colour and a white tick whose three points are fractions of
 * the view's size, so the mark scales with whatever size it is laid out at.
 */
package com.github.beltavex.completefab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * The completion mark FABProgressCircle shows over its child at the end: a filled circle with a
 * tick.
 */
public class CompleteFABView extends View {

    /** Diameter of the mark in pixels; 0 means the FAB's normal size (56dp). */
    public static int diameter;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path tick = new Path();

    public CompleteFABView(Context context, int color) {
        super(context);
        circlePaint.setColor(color);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);
        tickPaint.setColor(Color.WHITE);
    }

    /** The diameter to lay the mark out at. */
    public int size() {
        // At density 3 with diameter 0 this gives 56 * 3 = 168 px.
        return diameter > 0 ? diameter : Math.round(56 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // The radius is half the shorter side, so a non-square layout still gets a round disc
        // centred in it.
        canvas.drawCircle(w / 2, h / 2, Math.min(w, h) / 2, circlePaint);
        // The path is reused, so it is cleared before its three points are added again for the
        // current size.
        tick.reset();
        tick.moveTo(w * 0.3f, h * 0.52f);
        tick.lineTo(w * 0.45f, h * 0.66f);
        tick.lineTo(w * 0.72f, h * 0.38f);
        canvas.drawPath(tick, tickPaint);
    }
}

/*
 * Draws a circular progress indicator: a faint full ring, then an arc that sweeps from a start
 * angle in proportion to a progress value clamped to 0 to 100, and optional text centred in the
 * ring. Each setter stores its value in a paint or field and calls invalidate, so the next onDraw
 * repaints from that shared state. onDraw works out the square arc bounds again from the current
 * size and padding on every pass, so no layout callback is needed. As a ProgressListener, it can
 * be driven by a progress source through setProgress and reset.
 */
package com.synetro.progressviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.synetro.progressviews.indicator.Direction;
import com.synetro.progressviews.indicator.ProgressListener;

/**
 * A progress ring: a background circle, the progress (0-100) as an arc from the start position,
 * and a text in the middle.
 */
public class CircleProgressBar extends View implements ProgressListener {

    /**
     * Full-scale value: progress 100 draws a closed ring.
     */
    private static final float MAX = 100f;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float progress;
    private String text;
    /** Degrees clockwise from the right, as in Direction. */
    private int startAngle = Direction.DEFAULT.getAngle();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels, so at density 2 the 8 dp strokes are 16 px wide.
        float density = getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeWidth(8 * density);
        backgroundPaint.setColor(Color.argb(0x40, 0x80, 0x80, 0x80));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(8 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity makes the text follow the user's font scale as well as the screen density.
        textPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.BLACK);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setRoundEdgeProgress(boolean roundEdge) {
        // BUTT ends the arc exactly at its angles, while ROUND adds a half-stroke cap beyond each
        // end.
        progressPaint.setStrokeCap(roundEdge ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        invalidate();
    }

    /** The text size in pixels. */
    public void setTextSize(int size) {
        textPaint.setTextSize(size);
        invalidate();
    }

    public void setStartPositionInDegrees(int degrees) {
        // The value is stored as given, not normalised to 0 to 359.
        startAngle = degrees;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setProgress(float progress) {
        // Stored unclamped; onDraw clamps only when drawing, so -5 draws nothing and 150 draws a
        // full ring.
        this.progress = progress;
        invalidate();
    }

    @Override
    public void reset() {
        setProgress(0);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's path, so the bounds are inset by half its width to
        // keep the ring inside the square; progressPaint's width is used for both rings.
        float half = progressPaint.getStrokeWidth() / 2;
        // Side of the largest square that fits inside the padded content area.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres that square; for example, a 300 x 200 view with no padding gives size 200, left
        // 50 and top 0.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        arcBounds.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawOval(arcBounds, backgroundPaint);
        // For example, progress 25 gives a sweep of 90 degrees, -5 gives 0 and 150 gives 360.
        float sweep = 360f * Math.max(0f, Math.min(MAX, progress)) / MAX;
        canvas.drawArc(arcBounds, startAngle, sweep, false, progressPaint);
        if (text != null) {
            // ascent is negative and descent positive, so subtracting their average centres the
            // glyphs vertically; with ascent -15 and descent 4, the baseline sits 5.5 px below the
            // centre.
            float baseline = arcBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, arcBounds.centerX(), baseline, textPaint);
        }
    }
}

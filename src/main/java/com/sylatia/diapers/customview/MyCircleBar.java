/*
 * Draws a full ring in the track colour and, over it, an arc in a second colour that starts at the
 * top and sweeps by the temperature's share of FULL_SCALE. updateProgress stores the value as the
 * content description and requests a redraw, and onDraw reads that description back as the centre
 * label.
 */
package com.sylatia.diapers.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sylatia.diapers.R;

/**
 * The round temperature gauge of the home page: an arc that grows with the temperature, from 0 to
 * FULL_SCALE degrees, and the value in its centre.
 */
public class MyCircleBar extends View {
    private static final double FULL_SCALE = 50.0;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private double temperature;

    public MyCircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(10 * density);
        trackPaint.setColor(getResources().getColor(R.color.grey_bg));
        // set copies the track paint's stroke style and width, so only the colour and the rounded
        // cap differ.
        arcPaint.set(trackPaint);
        arcPaint.setColor(getResources().getColor(R.color.ju));
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(getResources().getColor(R.color.black_title1));
        textPaint.setTextSize(24 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        updateProgress(0.0);
    }

    public void updateProgress(double temperature) {
        this.temperature = temperature;
        setContentDescription(temperature + "℃");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by the stroke width so the part of the stroke lying outside the oval
        // stays in view.
        float inset = trackPaint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // The share is clamped to 0..1 of a turn: 25 ℃ gives 180°, a negative value draws no arc,
        // and 60 fills the ring.
        double share = Math.max(0, Math.min(1, temperature / FULL_SCALE));
        canvas.drawArc(oval, -90, (float) (360 * share), false, arcPaint);
        // Subtracting half of descent plus ascent centres the text's height on the middle of the
        // view.
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(getContentDescription().toString(), getWidth() / 2f, baseline, textPaint);
    }
}

/*
 * Draws recorded amplitudes as vertical lines centred on the view's midline. Each pushed value
 * adds a zero entry and a value of at least 260, and the view is redrawn; once the lines would
 * reach the width, the oldest pair is dropped.
 */
package com.dalvanix.voicerecorder.v1.view.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RecorderVisualizerView extends View {

    public int width, height;
    public final Paint paint;
    private static final int LINE_WIDTH = 4;
    public List<Float> amplitudes;

    public RecorderVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        amplitudes = new ArrayList<>();
        paint = new Paint();
        paint.setColor(Color.parseColor("#149588"));
        paint.setStrokeWidth(LINE_WIDTH);
    }

    public void pushAmplitude(float value) {
        // The zero entry gives a zero-height line, leaving a gap between bars.
        amplitudes.add(0f);
        // Values below 260 are drawn at a minimum height
        if (value < 260) {
            amplitudes.add(260f);
        } else {
            amplitudes.add(value);
        }
        // With width 400, the list first reaches 100 entries and is cut to 98; width is 0 before
        // layout, so earlier pushes trim at once.
        if (amplitudes.size() * LINE_WIDTH >= width) {
            if (amplitudes.size() > 2) {
                amplitudes.remove(0);
                amplitudes.remove(0);
            }
        }
        redraw();
    }

    public void clearAmplitudes() {
        amplitudes.clear();
    }

    public final void redraw() {
        invalidate();
    }

    public List<Float> getAmplitudes() {
        return amplitudes;
    }
    @Override
    public void onDraw(Canvas canvas) {
        float centerY = height / 2;
        float offsetX = 0;
        for (float f : amplitudes) {
            // Scaling by 100 draws the 260 floor as a 2.6-pixel line.
            float lineHeight = f / 100;
            offsetX += LINE_WIDTH;
            canvas.drawLine(offsetX, centerY + lineHeight / 2, offsetX, centerY - lineHeight / 2, paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
    }

    public void setAmplitudes(List<Float> amplitudes) {
        // Keeps the caller's list itself, so later pushes change it.
        this.amplitudes = amplitudes;
        redraw();
    }
}

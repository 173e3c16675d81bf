/*
 * Draws a loading spinner of two arcs that advance 15 degrees each frame while lengthening or
 * shortening. The animation keeps going because onDraw invalidates the view while it runs. start()
 * scales the view in and sets running; stop() scales it out, and only when that animation ends is
 * running cleared and the StopListener told. onSizeChanged must have set arcBounds before any
 * frame is drawn while running.
 */
package app.ui.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;


/**
 * Loading indicator drawing two arcs of different colours that rotate around a circle,
 * growing and shrinking while running; it scales in on start and out on stop.
 */
@SuppressLint("ViewConstructor")
public class SpinnerView extends View {

    public final Paint paint = new Paint();
    /**
     * Arc length in degrees; it grows by step up to 160 and shrinks by twice step down to 10.
     */
    public float sweepAngle = 10.0f;
    public final float step = 3.0f;
    public StopListener stopListener;
    /**
     * headAngle and tailAngle start 180 degrees apart and move together, so the two arcs stay on
     * opposite sides.
     */
    public int headAngle = 10;
    public int tailAngle = 190;
    public boolean growing = true;
    public boolean running = false;
    public final int firstColor;
    public final int secondColor;
    public RectF arcBounds;

    public interface StopListener {
        void onStopped();
    }

    public SpinnerView(Context context, int firstColor, int secondColor) {

        super(context);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(16.0f);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
        this.firstColor = firstColor;
        this.secondColor = secondColor;
    }

    public void start() {

        scaleIn();
        running = true;
        invalidate();
    }

    /**
     * Animates scaleX and scaleY together from 0 to 1, linearly over 500 ms.
     */
    public final void scaleIn() {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(
                this, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(
                this, "scaleY", 0.0f, 1.0f);
        scaleXAnimator.setDuration(500);
        scaleXAnimator.setInterpolator(new LinearInterpolator());
        scaleYAnimator.setDuration(500);
        scaleYAnimator.setInterpolator(new LinearInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnimator, scaleYAnimator);
        set.start();
    }

    /**
     * running stays true during the 500 ms scale-out, so the arcs keep turning while they shrink.
     */
    public void stop() {
        scaleOut();
        invalidate();
    }

    public final void scaleOut() {
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(
                this, "scaleX", 1.0f, 0.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(
                this, "scaleY", 1.0f, 0.0f);
        scaleXAnimator.setDuration(500);
        scaleXAnimator.setInterpolator(new LinearInterpolator());
        scaleYAnimator.setDuration(500);
        scaleYAnimator.setInterpolator(new LinearInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnimator, scaleYAnimator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running = false;
                if (stopListener != null) {
                    stopListener.onStopped();
                }
            }
        });
        set.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (running) {
            // Each arc is first stroked in a mostly transparent black and then in its own colour
            // at the same place.
            paint.setColor(Color.parseColor("#1a000000"));
            canvas.drawArc(arcBounds, headAngle, sweepAngle, false, paint);
            canvas.drawArc(arcBounds, tailAngle, sweepAngle, false, paint);
            paint.setColor(firstColor);
            canvas.drawArc(arcBounds, headAngle, sweepAngle, false, paint);
            paint.setColor(secondColor);
            canvas.drawArc(arcBounds, tailAngle, sweepAngle, false, paint);
            headAngle = headAngle + 15;
            tailAngle = tailAngle + 15;
            // Wraps once past 360, so 355 + 15 = 370 becomes 10; exactly 360 is kept.
            if (headAngle > 360) {
                headAngle = headAngle - 360;
            }
            if (tailAngle > 360) {
                tailAngle = tailAngle - 360;
            }
            // From 10, growing adds 3 per frame and reaches 160 after 50 frames. Shrinking takes 6
            // per frame while above 15, so 160 falls to 10 after 25 frames.
            if (growing) {
                if (sweepAngle < 160.0f) {
                    sweepAngle += step;
                    invalidate();
                }
            } else {
                if (sweepAngle > 15.0f) {
                    sweepAngle -= step * 2;
                    invalidate();
                }
            }
            // At either end the direction flips and another frame is requested.
            if (sweepAngle >= 160.0f || sweepAngle <= 10.0f) {
                growing = ! growing;
                invalidate();
            }
        }
    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        // Insets the arc box 32 pixels from every edge. With a 16-pixel stroke, 8 pixels of which
        // lie outside the path, the rounded ends stay inside the view.
        float padding = 32.0f;
        arcBounds = new RectF(padding, padding, newWidth - padding, newHeight - padding);
    }

    public void setOnStopListener(StopListener listener) {
        this.stopListener = listener;
    }
}

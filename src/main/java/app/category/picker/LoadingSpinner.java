/*
 * A custom view that draws two arcs half a turn apart, rotating them around its bounds. On each
 * frame the arcs advance 15 degrees while their sweep grows and shrinks in a loop. animateIn
 * scales the view up and sets running, which makes onDraw draw and keep requesting frames.
 * animateOut scales it back down, and when that finishes it clears running and calls the stop
 * listener. onDraw draws nothing until onSizeChanged has set arcBounds.
 */
package app.category.picker;

import android.animation.Animator;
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

import app.model.AppUtilKt;
import app.model.TextIds;
import app.listeners.AnimatorEvents;

@SuppressLint("ViewConstructor")
public final class LoadingSpinner extends View {

	public static interface StopListener {
		public void onStop();
	}
	
	/**
	 * Set once when the class loads, from a dimension resource.
	 */
	public final static float STROKE_WIDTH;
	
	public final int color1;
	
	public final int color2;
	
	public StopListener stopListener;
	
	public final Paint paint;
	
	/**
	 * The sweep grows by this per frame and shrinks by twice this per frame.
	 */
	public final float sweepStep;
	
	public RectF arcBounds;
	
	public float sweepAngle;
	
	/**
	 * Starts 180 degrees from secondStartAngle, and both advance equally, so the offset is kept.
	 */
	public int startAngle;
	
	public int secondStartAngle;
	
	public boolean growing;
	
	public boolean running;
	
	public static final StopListener getStopListener(LoadingSpinner spinner) {
		return spinner.stopListener;
	}

	public static final void setRunning(LoadingSpinner spinner, boolean running) {
		spinner.running = running;
	}
	
	public LoadingSpinner(Context context, int color, int color2) {
		super(context);
		this.color1 = color;
		this.color2 = color2;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(STROKE_WIDTH);
		paint.setStrokeCap(Paint.Cap.ROUND);
		this.paint = paint;
		this.sweepStep = 3.75f;
		this.sweepAngle = 10.0f;
		this.startAngle = 10;
		this.secondStartAngle = 190;
		this.growing = true;
	}
	
	public final void animateIn() {
		ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(this, "scaleX", 0.0f, 1.0f);
		scaleXIn.setDuration(600L);
		scaleXIn.setInterpolator(new LinearInterpolator());

		ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(this, "scaleY", 0.0f, 1.0f);
		scaleYIn.setDuration(600L);
		scaleYIn.setInterpolator(new LinearInterpolator());

		AnimatorSet combinedScaleAnimationIn = new AnimatorSet();
		combinedScaleAnimationIn.playTogether(scaleXIn, scaleYIn);
		combinedScaleAnimationIn.start();
		
		// Setting running and invalidating starts the drawing loop in onDraw.
		this.running = true;
		invalidate();
	}
	
	public final void animateOut() {
		ObjectAnimator scaleXOut = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 0.0f);

		scaleXOut.setDuration(600L);
		scaleXOut.setInterpolator(new LinearInterpolator());

		ObjectAnimator scaleYOut = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 0.0f);

		scaleYOut.setDuration(600L);
		scaleYOut.setInterpolator(new LinearInterpolator());

		AnimatorSet combinedScaleAnimationOut = new AnimatorSet();
		combinedScaleAnimationOut.playTogether(scaleXOut, scaleYOut);
		combinedScaleAnimationOut.addListener(new AnimatorEvents() {
				@Override
				public void onAnimationCancel(Animator animation) {
					Defaults.onAnimationCancel(this, animation);
					
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// running is cleared only when the scale-out ends, so the arcs keep animating
					// while the view shrinks.
					LoadingSpinner.setRunning(LoadingSpinner.this, false);
					StopListener stopListener = getStopListener(LoadingSpinner.this);
					if(stopListener != null) {
						stopListener.onStop();
					}
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					Defaults.onAnimationRepeat(this, animation);
				}

				@Override
				public void onAnimationStart(Animator animation) {
					Defaults.onAnimationStart(this, animation);
				}});
		combinedScaleAnimationOut.start();
		invalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// When not running, no further invalidate is issued, so the frame loop stops.
		if(!this.running) {
			return;
		} 

		RectF bounds = this.arcBounds;
		if(bounds != null) {
			// Each arc is drawn first in this fixed colour and then again over it in its own
			// colour, with the same geometry.
			this.paint.setColor(Color.parseColor("#1a000000"));
			canvas.drawArc(bounds, (float)this.startAngle, this.sweepAngle, false, this.paint);
			canvas.drawArc(bounds, (float)this.secondStartAngle, this.sweepAngle, false, this.paint);
			this.paint.setColor(this.color1);
			canvas.drawArc(bounds, (float)this.startAngle, this.sweepAngle, false, this.paint);
			this.paint.setColor(this.color2);
			canvas.drawArc(bounds, (float)this.secondStartAngle, this.sweepAngle, false, this.paint);
			this.startAngle += 15;
			this.secondStartAngle += 15;
			
			// Example: 355 + 15 = 370, which wraps to 10.
			if(this.startAngle > 360) {
				this.startAngle -= 360;
			} 
			
			if(this.secondStartAngle > 360) {
				this.secondStartAngle -= 360;
			} 
			
			// Trace: the sweep climbs from 10 by 3.75 and reaches exactly 160 after 40 frames,
			// then falls by 7.5 to 17.5 and on to 10. Both ends hit the flip test below exactly,
			// so the loop keeps invalidating while running.
			if(this.growing) {
				if(this.sweepAngle < 160) {
					this.sweepAngle += this.sweepStep;
					invalidate();
				} 
			} else if(this.sweepAngle > 15.0f) {
				this.sweepAngle -= this.sweepStep * 2;
				invalidate();
			} 
			
			if(this.sweepAngle >= 160 || this.sweepAngle <= 10) {
				this.growing = !this.growing;
				invalidate();
			} 
		} 
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The inset of twice the stroke width keeps the stroke and its round caps inside the view.
		this.arcBounds = new RectF(2.0f * STROKE_WIDTH, 2.0f * STROKE_WIDTH, w - 2.0f * STROKE_WIDTH, h - 2.0f * STROKE_WIDTH);
	}
	
	public final void setOnStopListener(StopListener listener) {
		this.stopListener = listener;
	}

	static {
		STROKE_WIDTH = AppUtilKt.getDimen(TextIds.descriptionRes);
	}
}

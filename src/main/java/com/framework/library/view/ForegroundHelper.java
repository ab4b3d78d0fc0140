/*
 * Draws a drawable on top of a host view, which passes itself into each call. The host calls draw
 * after its own content and forwards verifyDrawable, jumpDrawablesToCurrentState and
 * drawableStateChanged from the matching View hooks. Placement is cached in mOverlayBounds. It is
 * recomputed inside draw only while mForegroundBoundsChanged is set, which invalidate() sets;
 * QButton calls invalidate from onLayout and onSizeChanged. Gravity and the padding flag decide
 * where the drawable lands.
 */
package com.framework.library.view;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

/**
 * Helper Class to draw Foreground layer on any other view
 */
public class ForegroundHelper {

	private Drawable mForeground;

	private final Rect mSelfBounds = new Rect();
	private final Rect mOverlayBounds = new Rect();

	/**
	 * FILL covers both axes, so by default the drawable is stretched over the whole target
	 * rectangle in draw.
	 */
	private int mForegroundGravity = Gravity.FILL;
	protected boolean mForegroundInPadding = true;
	boolean mForegroundBoundsChanged = true;
	
	@SuppressLint("NewApi") public ForegroundHelper(View v, Drawable drawable) {
		setForeground(v,drawable);
	}
	
	
	/**
	 * The equality test uses the gravity as passed, before defaults are added. A gravity with no
	 * horizontal part gets START and one with no vertical part gets TOP, so CENTER_HORIZONTAL is
	 * stored as CENTER_HORIZONTAL|TOP.
	 */
	public void setForegroundGravity(View v, int gravity) {
		if (mForegroundGravity != gravity) {
			if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
				gravity |= Gravity.START;
			}

			if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
				gravity |= Gravity.TOP;
			}

			mForegroundGravity = gravity;
			
			if (gravity == Gravity.FILL && mForeground != null) {
				Rect padding = new Rect();
				mForeground.getPadding(padding);
			}
			
			v.requestLayout();
		}
	}

	
	/**
	 * The old drawable is detached so its invalidations and scheduled frames no longer reach the
	 * view. The new one then gets the view as callback and the view's current state.
	 * setWillNotDraw must be false for the view's draw to run, and it is set back to true when the
	 * drawable is cleared.
	 */
	@SuppressLint("NewApi") public void setForeground(View v, Drawable drawable) {
		if (mForeground != drawable) {
			if (mForeground != null) {
				mForeground.setCallback(null);
				v.unscheduleDrawable(mForeground);
			}

			mForeground = drawable;

			if (drawable != null) {
				v.setWillNotDraw(false);
				drawable.setCallback(v);
				if (drawable.isStateful()) {
					drawable.setState(v.getDrawableState());
				}
				if (mForegroundGravity == Gravity.FILL) {
					Rect padding = new Rect();
					drawable.getPadding(padding);
				}
			} else {
				v.setWillNotDraw(true);
			}
			v.requestLayout();
			v.invalidate();
		}
	}

	/**
	 * True only for the current foreground; QButton ORs this into its own verifyDrawable so the
	 * foreground's invalidations and animations are accepted.
	 */
	public boolean verifyDrawable(Drawable who) {
		return (mForeground == who);
	}

	@SuppressLint("NewApi") public void jumpToCurrentState() {
		// Drawable.jumpToCurrentState exists from API 11 on, so older releases skip it.
		if (Build.VERSION.SDK_INT >= 11) {
			if (mForeground != null)
				mForeground.jumpToCurrentState();
		}
	}

	public void drawableStateChanged(View v) {
		final Drawable d = mForeground;
		if (d != null && d.isStateful()) {
			d.setState(v.getDrawableState());
		}
		v.invalidate();
	}
	
	/**
	 * Only marks the bounds stale; nothing is recomputed until the next draw call.
	 */
	public void invalidate(){
		mForegroundBoundsChanged = true;
	}

	/**
	 * Call this method to draw the forground drawable
	 * @param v The view which has the foreground drawable
	 * @param canvas The canvas on which it will be drawn
	 */
	public void draw(View v, Canvas canvas) {
		final Drawable foreground = mForeground;
		if (foreground != null) {
			if (mForegroundBoundsChanged) {
				mForegroundBoundsChanged = false;
				final Rect selfBounds = mSelfBounds;
				final Rect overlayBounds = mOverlayBounds;

				final int w = v.getRight() - v.getLeft();
				final int h = v.getBottom() - v.getTop();

				if (mForegroundInPadding) {
					selfBounds.set(0, 0, w, h);
				} else {
					selfBounds.set(v.getPaddingLeft(), v.getPaddingTop(),
							w - v.getPaddingRight(), h - v.getPaddingBottom());
				}

				// Places the intrinsic size inside selfBounds by gravity. For example, CENTER with
				// a 20x20 drawable in a 100x50 view gives 40,15,60,35, while FILL stretches it to
				// selfBounds itself.
				Gravity.apply(mForegroundGravity,
						foreground.getIntrinsicWidth(),
						foreground.getIntrinsicHeight(), selfBounds,
						overlayBounds);
				foreground.setBounds(overlayBounds);
			}

			foreground.draw(canvas);
		}
	}

	
	public void setmForegroundInPadding(boolean mForegroundInPadding) {
		this.mForegroundInPadding = mForegroundInPadding;
	}
}

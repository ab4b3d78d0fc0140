/*
 * Adds a foreground drawable on top of an ImageButton by handing it to a ForegroundHelper that
 * init builds from the q_QImageButton attributes. Each constructor calls its matching super
 * constructor and then init. The overridden view hooks forward work to the helper, each after the
 * superclass has done its own: drawable checks, state changes, jumps to the current state, layout
 * and size changes, and drawing.
 */
package com.framework.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageButton;

import com.framework.library.R;

public class QImageButton extends ImageButton {

	/**
	 * Assigned only after super() returns, so the hooks test it for null: the superclass
	 * constructor can call them before init has run.
	 */
	private ForegroundHelper mForegroundHelper;
	
	public QImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	public QImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}
	
	public QImageButton(Context context) {
		super(context);
		init(context, null, 0);
	}
	
	private void init(Context context, AttributeSet attrs, int defStyle) {
		// android.R.attr.buttonStyle is the default style attribute, so a theme's button style can
		// supply the q_ values; defStyle is the fallback style resource.
		TypedArray a = context.obtainStyledAttributes(attrs, 
                R.styleable.q_QImageButton, android.R.attr.buttonStyle, defStyle);

        Drawable d = a.getDrawable(R.styleable.q_QImageButton_q_foreground);
        // Gravity.FILL is used when no q_foregroundGravity is given.
        int foregroundGravity = a.getInt(R.styleable.q_QImageButton_q_foregroundGravity,
                Gravity.FILL);
        
        // Defaults to true, meaning the foreground also covers the padding.
        boolean foregroundInsidePadding = a.getBoolean(R.styleable.q_QImageButton_q_foregroundInsidePadding, true);

        mForegroundHelper = new ForegroundHelper(this, d);
        mForegroundHelper.setmForegroundInPadding(foregroundInsidePadding);
        mForegroundHelper.setForegroundGravity(this, foregroundGravity);
	
        a.recycle();
	}
	
	@Override
	protected boolean verifyDrawable(Drawable who) {
		// Also counts the helper's foreground as shown by this view, so that drawable may schedule
		// and invalidate here; false while the helper is still null.
		boolean verifyDrawable = mForegroundHelper != null ? mForegroundHelper.verifyDrawable(who) : false;
		return super.verifyDrawable(who) || verifyDrawable;
	}

	@Override
	public void jumpDrawablesToCurrentState() {
		super.jumpDrawablesToCurrentState();
		if(mForegroundHelper != null) {
			mForegroundHelper.jumpToCurrentState();
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if(mForegroundHelper != null) { 
			mForegroundHelper.drawableStateChanged(QImageButton.this);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		if(mForegroundHelper != null) {
			// The helper is invalidated after every layout pass as well as on size changes below.
			mForegroundHelper.invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		if(mForegroundHelper != null) {
			mForegroundHelper.invalidate();
		}
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		if(mForegroundHelper != null) {
			// Runs after super.draw, so the foreground is painted over the background and the
			// image.
			mForegroundHelper.draw(this, canvas);
		}
	}
}

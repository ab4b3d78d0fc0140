/*
 * A ToggleButton with the same "%img" inline-image support as the other Q text views, plus
 * background color filters that follow its state. While the button is enabled,
 * drawableStateChanged picks the selected filter first, then the pressed filter for pressed or
 * focused, and otherwise none. While it is disabled, it picks the disabled filter. On the first
 * draw of a disabled button, onDraw applies the disabled filter again and requests one more
 * redraw. The accessors replace the filters or the flag, and a new filter takes effect the next
 * time one of those two methods applies it.
 */
package com.framework.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.framework.library.R;

public class QToggleButton extends ToggleButton {
	
	private static final String SPAN_PATTERN	= "%img";
	private ImageSpan mSpannable 				= null;

	/**
	 * Cleared on the first disabled draw and never set back, so onDraw applies the filter and
	 * calls invalidate at most once per view.
	 */
	private boolean invalidate = true;
	
	/**
	 * Read only by the one-time disabled tint in onDraw.
	 */
	boolean enableFilterColor = true;
	/**
	 * ARGB colors composited with SRC_ATOP, which paints only over the background's
	 * non-transparent pixels.
	 */
	PorterDuffColorFilter filterColorSelected = new PorterDuffColorFilter(0x66FFFFFF, PorterDuff.Mode.SRC_ATOP); 
	PorterDuffColorFilter filterColorPressed = new PorterDuffColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);
	PorterDuffColorFilter filterColorDisabled = new PorterDuffColorFilter(0x99FFFFFF, PorterDuff.Mode.SRC_ATOP);


	
	public QToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		if(!isInEditMode()) {
			QStyle.style(this, attrs, android.R.attr.textViewStyle, defStyle);
			
			initAttr(attrs);
		}
	}
	
	public QToggleButton(Context context, AttributeSet attrs) {
		// Passes buttonStyleToggle as the default style attribute. The three-argument constructor
		// gives QStyle textViewStyle for the font lookup.
		this(context, attrs, android.R.attr.buttonStyleToggle);
	}
	
	public QToggleButton(Context context) {
		this(context, null);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		if(mSpannable != null && text != null) {
			SpannableString builder = new SpannableString(text);
			String target = builder.toString();
			int start = target.indexOf(SPAN_PATTERN);
			if(start >= 0) {
				builder.setSpan(mSpannable, start, start + SPAN_PATTERN.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				text = builder;
			}
		}
		super.setText(text, type);
	}

	private void initAttr(AttributeSet attrs) {
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.q_QTextView);
		int indexCount = array.getIndexCount();
		for(int i=0; i<indexCount; i++) {
			int attrInt = array.getIndex(i);
			
			if(attrInt == R.styleable.q_QTextView_q_image) {
				int imgId = array.getResourceId(attrInt, -1);
				if(imgId != -1) {
					mSpannable = new ImageSpan(getContext(), imgId, ImageSpan.ALIGN_BOTTOM);
					// Re-sets the text that the superclass took from android:text, so a "%img"
					// marker in it gets the image.
					setText(getText(), BufferType.SPANNABLE);
				}
			} 
		}
		array.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Applies only when the flag is on, this is the first qualifying draw, and the button is
		// disabled.
		if(isEnableFilterColor() && invalidate && !isEnabled()) {
			invalidate = false;
			getBackground().setColorFilter(filterColorDisabled);
			invalidate();
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if(isEnabled()) {
			// Selected wins over pressed or focused: a selected button that is also pressed gets
			// filterColorSelected.
			if(isSelected()) {
				getBackground().setColorFilter(filterColorSelected);
			} else if(isPressed() || isFocused()) {
				getBackground().setColorFilter(filterColorPressed);
			} else {
				// Clearing drops any tint left over from an earlier pressed or disabled state.
				getBackground().clearColorFilter();
			}
		} else {
			getBackground().setColorFilter(filterColorDisabled);
		}
	}

	public PorterDuffColorFilter getFilterColorSelected() {
		return filterColorSelected;
	}

	/**
	 * Stores the filter only. The background keeps its current filter until drawableStateChanged
	 * or onDraw applies this one.
	 */
	public void setFilterColorSelected(PorterDuffColorFilter filterColorSelected) {
		this.filterColorSelected = filterColorSelected;
	}

	public PorterDuffColorFilter getFilterColorPressed() {
		return filterColorPressed;
	}

	public void setFilterColorPressed(PorterDuffColorFilter filterColorPressed) {
		this.filterColorPressed = filterColorPressed;
	}

	public PorterDuffColorFilter getFilterColorDisabled() {
		return filterColorDisabled;
	}

	public void setFilterColorDisabled(PorterDuffColorFilter filterColorDisabled) {
		this.filterColorDisabled = filterColorDisabled;
	}

	public boolean isEnableFilterColor() {
		return enableFilterColor;
	}

	public void setEnableFilterColor(boolean enableFilterColor) {
		this.enableFilterColor = enableFilterColor;
	}
}

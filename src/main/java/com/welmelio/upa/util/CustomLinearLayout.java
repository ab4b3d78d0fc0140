/*
 * A LinearLayout that holds its own checked flag and implements Checkable, so it can act as a
 * checkable list row. Setting or toggling the state pushes the same value to every direct child
 * that is Checkable.
 */
package com.welmelio.upa.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CustomLinearLayout extends LinearLayout implements Checkable {
	private boolean mIsCHecked = false;

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CustomLinearLayout(Context context) {
		super(context);
	}

	@Override
	public boolean isChecked() {
		return mIsCHecked;
	}

	/**
	 * Only direct children are updated. A Checkable nested deeper inside a child does not receive
	 * the new state.
	 */
	@Override
	public void setChecked(boolean isCHecked) {
		mIsCHecked = isCHecked;
		
		for (int i=0; i < getChildCount(); i++) {
			View v = getChildAt(i);
            if (v instanceof Checkable) {
                ((Checkable)v).setChecked(isCHecked);
            }
		}
	}

	@Override
	public void toggle() {
		// Goes through setChecked, so toggling also updates the children.
		setChecked(!mIsCHecked);

	}
}

package com.framework.library.view;

import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.framework.library.R;
import com.framework.library.util.TypeFaceCache;

/**
 * Shared styling and validation helpers for the Q views.
 */
public class QStyle {

	/**
	 * Applies a cached typeface named by q_type_face; when the attribute is absent the typeface is
	 * left as is.
	 */
	protected static void style(TextView view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		TypedArray array = view.getContext().obtainStyledAttributes(attrs, R.styleable.q_QTextView, defStyleAttr, defStyleRes);
		
		String typeFaceName = array.getString(R.styleable.q_QTextView_q_type_face);
		if(typeFaceName != null) { 
			Typeface typeface = TypeFaceCache.instance.getTypeFace(typeFaceName, view.getContext());
			view.setTypeface(typeface);
		}
			
		array.recycle();
	}
	
	/**
	 * Walks the view tree depth-first and runs isRightFilled on every QEditText found, so every
	 * notifier gets updated. The result is true only when every QEditText found is right filled; a
	 * view that is neither a group nor a QEditText has nothing to check and yields true.
	 */
	public static boolean checkInnerFields(View view) {
		boolean isValid = true;
		
		if(view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup)view;
			for(int i=0; i<viewGroup.getChildCount(); i++) {
				View v = viewGroup.getChildAt(i);
				isValid &= checkInnerFields(v);
			}
		} else if(view instanceof QEditText) {
			QEditText editText = (QEditText)view;
			isValid = editText.isRightFilled();
		}
		return isValid;
	}
}

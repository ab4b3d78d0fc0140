/*
 * A RadioButton whose text can show an inline image in place of the first "%img" marker and can be
 * translated through LanguageLoader. The constructor applies the q_type_face font via QStyle and
 * then reads the q_QTextView attributes; the layout editor skips both. Once q_image has created
 * the ImageSpan, every later setText wraps the text in a SpannableString that carries that span.
 */
package com.framework.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.framework.library.R;
import com.framework.library.language.LanguageLoader;

public class QRadioButton extends RadioButton {
	
	private static final String SPAN_PATTERN	= "%img";
	private ImageSpan mSpannable 				= null;

	public QRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(!isInEditMode()) {
			QStyle.style(this, attrs, android.R.attr.radioButtonStyle, defStyle);
			
			initAttr(attrs);
		}
	}
	
	public QRadioButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.radioButtonStyle);
	}
	
	public QRadioButton(Context context) {
		this(context, null);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Text passes through unchanged until initAttr creates the span. Only the first marker
		// gets the image: "Go %img now" is spanned from index 3 to 7.
		if(mSpannable != null && text != null) {
			SpannableString builder = new SpannableString(text);
			String target = builder.toString();
			int start = target.indexOf(SPAN_PATTERN);
			if(start >= 0) {
				// With INCLUSIVE_EXCLUSIVE, text inserted at the start of the marker joins the
				// span and text inserted after its end does not.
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
					// Re-sets the text that the superclass already took from android:text, so a
					// marker in it gets the image.
					setText(getText(), BufferType.SPANNABLE);
				}
			}
		}
		array.recycle();
		
		if(LanguageLoader.getInstance().isOverLoadedAndroidAttr()) {
			int[] attrs1 = new int[]{ android.R.attr.text };
			TypedArray overloadAttr = getContext().obtainStyledAttributes(attrs, attrs1);
			String textKey = overloadAttr.getString(0);
			// Runs after the loop, so the translated android:text replaces the text set earlier
			// and is spanned again through the overridden setText.
			setText(LanguageLoader.getInstance().get(textKey));
			overloadAttr.recycle();
		}
	}

}

/*
 * A TextView that can show an inline image at the first "%img" marker and can take its text from
 * LanguageLoader. The constructor sets the font through QStyle and then reads the q_QTextView
 * attributes; the layout editor skips both. The loop handles q_image and q_textReference in the
 * order the TypedArray returns them. Any text set afterwards goes through the setText override,
 * which attaches the ImageSpan once it exists.
 */
package com.framework.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.framework.library.R;
import com.framework.library.language.LanguageLoader;

public class QTextView extends TextView {
	
	private static final String SPAN_PATTERN	= "%img";
	private ImageSpan mSpannable 				= null;

	public QTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if(!isInEditMode()) {
			QStyle.style(this, attrs, android.R.attr.textViewStyle, defStyle);
			
			initAttr(attrs);
		}
	}
	
	public QTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}
	
	public QTextView(Context context) {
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
					// Re-sets the current text so that a marker coming from android:text gets the
					// image. Text from q_textReference is spanned by setText itself.
					setText(getText(), BufferType.SPANNABLE);
				}
			} else if(attrInt == R.styleable.q_QTextView_q_textReference) {
				String value = array.getString(attrInt);
				// An empty or missing key is ignored, so the android:text value stays.
				if(!isInEditMode() && !TextUtils.isEmpty(value)) {
					setText(LanguageLoader.getInstance().get(value));
				}
			}
		}
		array.recycle();
		
		if(LanguageLoader.getInstance().isOverLoadedAndroidAttr()) {
			// Index 0 is android:text and index 1 is q_overloadText, matching the getString and
			// getBoolean calls below.
			int[] attrs1 = new int[]{ android.R.attr.text, R.attr.q_overloadText };
			TypedArray overloadAttr = getContext().obtainStyledAttributes(attrs, attrs1);
			// Without android:text there is no key, and the q_textReference text is kept.
			if(overloadAttr.getBoolean(1, true) && overloadAttr.hasValue(0)) {
				// This runs after the loop, so the translation also replaces text set from
				// q_textReference. q_overloadText defaults to true, and setting it to false opts a
				// view out.
				String textKey = overloadAttr.getString(0);
				setText(LanguageLoader.getInstance().get(textKey));
			}
			overloadAttr.recycle();
		}
	}

}

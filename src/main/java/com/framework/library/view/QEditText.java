package com.framework.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.library.R;
import com.framework.library.language.LanguageLoader;

import java.util.regex.Pattern;

/**
 * Text field that checks its own content against a required flag and an optional regex, and
 * reports failures in a separate notifier TextView.
 */
public class QEditText extends EditText {
	
	public static final int ERROR_CODE_EMPTY		= -1;
	public static final int ERROR_CODE_PATTERN		= -2;
	
	private static int TYPE_CLASS_REQUIRED		= 0x0001;
	private static int TYPE_CLASS_VALIDATION	= 0x0002;
	
	/**
	 * Default mask is set to -1, this means 0xFFFFFFFF: the field is required and has no pattern
	 * The bits above the lowest 8 select the index of the pattern in array q_validation_patterns
	 * It's up to the developer to correctly compose the mask
	 */
	private int	mValidationMask		= -1;
	/**
	 * Resource id of the TextView that shows the error text; it is looked up from the root view
	 * each time a check runs.
	 */
	private int	mNotifier;
	private CharSequence	mEmptyErrorStr			= null;
	private CharSequence	mPatternErrorStr		= null;

	public QEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		// The layout preview skips custom styling and the language lookup.
		if(!isInEditMode()) {
			QStyle.style(this, attrs, android.R.attr.editTextStyle, defStyleAttr);
			
			initAttr(attrs);
		}
	}
	
	public QEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}
	
	public QEditText(Context context) {
		this(context, null);
	}
	
	private void initAttr(AttributeSet attrs) {
		// Only attributes actually set in XML are visited by the index loop, so any field not set
		// keeps its default.
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.q_QEditText);
		int indexCount = typedArray.getIndexCount();
		for(int i=0; i<indexCount; i++) {
			int attrInt = typedArray.getIndex(i);
			
			if(attrInt == R.styleable.q_QEditText_q_validationType) {
				// Example: 0x0203 sets the required bit (0x01) and the pattern bit (0x02) and
				// selects pattern index 2 in q_validation_patterns.
				mValidationMask = typedArray.getInt(attrInt, -1);
			} else if(attrInt == R.styleable.q_QEditText_q_textWrongFilled) {
				mPatternErrorStr = typedArray.getText(attrInt);
			} else if(attrInt == R.styleable.q_QEditText_q_textNoFilled) {
				mEmptyErrorStr = typedArray.getText(attrInt);
			} else if(attrInt == R.styleable.q_QEditText_q_notifierId) {
				mNotifier = typedArray.getResourceId(attrInt, -1);
			} else if(attrInt == R.styleable.q_QEditText_q_textReference) {
				String value = typedArray.getString(attrInt);
				// In the layout preview the raw reference string is shown instead of the
				// translated one.
				if(isInEditMode()) {
					setText(value);
				} else {
					setText(LanguageLoader.getInstance().get(value));
				}
			} else if(attrInt == R.styleable.q_QEditText_q_hintReference) {
				String value = typedArray.getString(attrInt);
				if(isInEditMode()) {
					setHint(value);
				} else {
					setHint(LanguageLoader.getInstance().get(value));
				}
			} 
		}
		typedArray.recycle();
		
		// When the language loader overloads the Android attributes, plain text and hint are
		// treated as keys and replaced by their translations. This runs after the loop, so a given
		// text or hint wins over q_textReference or q_hintReference; a missing one keeps them.
		if(LanguageLoader.getInstance().isOverLoadedAndroidAttr()) {
			int[] attrs1 = new int[]{ android.R.attr.text, android.R.attr.hint };
			TypedArray overloadAttr = getContext().obtainStyledAttributes(attrs, attrs1);
			String textKey = overloadAttr.getString(0);
			if(textKey != null) {
				setText(LanguageLoader.getInstance().get(textKey));
			}
			String hintKey = overloadAttr.getString(1);
			if(hintKey != null) {
				setHint(LanguageLoader.getInstance().get(hintKey));
			}
			overloadAttr.recycle();
		}
	}
	
	/**
	 * Returns true when the field is hidden, or when its content passes the checks selected in the
	 * mask. Each visible check also updates the notifier, which is shown or hidden accordingly.
	 */
	public boolean isRightFilled() {
		boolean result = true;
		
		int errorCode = 0;
		
		if(getVisibility() == View.VISIBLE) {
			String editText = getText().toString();
			boolean required = (mValidationMask & TYPE_CLASS_REQUIRED) == TYPE_CLASS_REQUIRED;
			// The default mask -1 selects no pattern index, so it only makes the field required.
			boolean pattern = mValidationMask != -1 && (mValidationMask & TYPE_CLASS_VALIDATION) == TYPE_CLASS_VALIDATION;
			
			// A non-empty value is only pattern-checked. An empty value fails only when the field
			// is required, and the pattern is never applied to it.
			if(!editText.equals("")) {
				if(pattern) {
					// The shift drops the low 8 flag bits, leaving the array index; for example,
					// 0x0203 >> 8 = 2.
					int patternMask = (mValidationMask >> 8);
					
					String[] patterns = getContext().getResources().getStringArray(R.array.q_validation_patterns);
	
					// The whole text must match, not just a substring.
					Pattern match = Pattern.compile(patterns[patternMask]);
					if(!match.matcher(editText).matches()) {
						errorCode = ERROR_CODE_PATTERN;
					}
				}
			} else {
				if(required) {
					errorCode = ERROR_CODE_EMPTY;
				}
			}
			// 0 means no error; both error codes are negative.
			result = errorCode >= 0 ? true : false;
			notifyError(errorCode);
		}
		return result;
	}

	/**
	 * Shows the error text for the given code in the notifier, or hides the notifier when there is
	 * no text for that code, including success (code 0).
	 */
	private void notifyError(int errorCode) {
		if(mNotifier != -1) {
			CharSequence errorStr = null;
			switch (errorCode) {
			case ERROR_CODE_EMPTY:
				errorStr = mEmptyErrorStr;
				break;
			case ERROR_CODE_PATTERN:
				errorStr = mPatternErrorStr;
			default:
				break;
			}
			
			TextView notifier = (TextView)getRootView().findViewById(mNotifier);
			// If an error has no configured text, the notifier is hidden just as on success.
			if(notifier != null && errorStr != null) {
				notifier.setText(errorStr);
				notifier.setVisibility(View.VISIBLE);
			} else {
				if(notifier != null) {
					notifier.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

}

package com.framework.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.TextView;

import com.framework.library.R;
import com.framework.library.language.LanguageLoader;

/**
 * QCheckBox.
 */
public class QCheckBox extends CheckBox {

    /** The Constant SPAN_PATTERN. */
    private static final String SPAN_PATTERN = "%img";

    /** The m spannable. */
    private ImageSpan mSpannable;

    /* (non-Javadoc)
     * @see android.widget.TextView#setText(java.lang.CharSequence, android.widget.TextView.BufferType)
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // Same "%img" rule as QButton: the first match is replaced by the image only when q_image
        // was set.
        if (mSpannable != null && text != null) {
            SpannableString spannable = new SpannableString(text);

            int start = spannable.toString().indexOf(SPAN_PATTERN);
            if (start >= 0) {
                spannable.setSpan(mSpannable, start, start + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            text = spannable;
        }
        super.setText(text, type);
    }

    /**
     * Instantiates a new q check box.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    public QCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor, styling and attribute reading are skipped.
        if (!isInEditMode()) {
            QStyle.style(this, attrs, android.R.attr.checkboxStyle, defStyle);
            initAttr(attrs);
        }
    }

    /**
     * Instantiates a new q check box.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public QCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    /**
     * Instantiates a new q check box.
     *
     * @param context the context
     */
    public QCheckBox(Context context) {
        this(context, null);
    }

    /**
     * Inits the attr.
     *
     * @param attrs the attrs
     */
    private void initAttr(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.q_QCheckBox);

        // Only attributes present in the layout are visited. They are handled in the order
        // getIndex returns them.
        for (int i = 0; i < a.getIndexCount(); i++) {
            int index = a.getIndex(i);

            if (index == R.styleable.q_QCheckBox_q_image) {
                int resource = a.getResourceId(index, -1);

                if (resource != -1) {
                    mSpannable = new ImageSpan(getContext(), resource, ImageSpan.ALIGN_BOTTOM);

                    // Text is set again so that the image span now applies to the text set by the
                    // superclass.
                    setText(getText(), TextView.BufferType.SPANNABLE);
                }
            } else if (index == R.styleable.q_QCheckBox_q_textReference) {
                String reference = a.getString(index);

                // A q_textReference replaces the layout text.
                if (!isInEditMode() && !TextUtils.isEmpty(reference)) {
                    setText(LanguageLoader.getInstance().get(reference));
                }
            }
        }

        a.recycle();
        
        // Get the Key from Android attribute; without one the q_textReference text is kept
        if (LanguageLoader.getInstance().isOverLoadedAndroidAttr()) {
            int[] attrsArray = new int[] { android.R.attr.text };
            TypedArray ta = getContext().obtainStyledAttributes(attrs, attrsArray);
            String key = ta.getString(0);
            if (key != null) {
                setText(LanguageLoader.getInstance().get(key));
            }
            ta.recycle();
        }
    }

}

package com.framework.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.framework.library.R;

/**
 * QCheckedTextView.
 */
public class QCheckedTextView extends CheckedTextView {

    /** The Constant SPAN_PATTERN. */
    private static final String SPAN_PATTERN = "%img";

    /** The m spannable. */
    private ImageSpan mSpannable;

    /* (non-Javadoc)
     * @see android.widget.TextView#setText(java.lang.CharSequence, android.widget.TextView.BufferType)
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // The first "%img" becomes the image span only when q_image was set. The span covers four
        // characters, from start to start+4.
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
     * Instantiates a new q checked text view.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    public QCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor, styling and the image attribute are skipped.
        if (!isInEditMode()) {
            QStyle.style(this, attrs, android.R.attr.textViewStyle , defStyle);
            initAttr(attrs);
        }
    }

    /**
     * Instantiates a new q checked text view.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public QCheckedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    /**
     * Instantiates a new q checked text view.
     *
     * @param context the context
     */
    public QCheckedTextView(Context context) {
        this(context, null);
    }

    /**
     * Inits the attr.
     *
     * @param attrs the attrs
     */
    private void initAttr(AttributeSet attrs) {
        // Reads the q_QTextView attributes. Only q_image is used here, with no text reference or
        // key lookup.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.q_QTextView);
        int resource = a.getResourceId(R.styleable.q_QTextView_q_image, -1);
        if (resource != -1) {
            mSpannable = new ImageSpan(getContext(), resource, ImageSpan.ALIGN_BOTTOM);
            // Text is set again because the superclass set it before mSpannable existed.
            setText(getText(), TextView.BufferType.SPANNABLE);
        }
        a.recycle();
    }

}

package com.framework.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

import com.framework.library.R;
import com.framework.library.language.LanguageLoader;

/**
 * QButton.
 */
public class QButton extends Button {

    /** The Constant SPAN_PATTERN. */
    private static final String SPAN_PATTERN = "%img";
    
    /**
     * Draws an optional q_foreground drawable over the button.
     */
    private ForegroundHelper mForegroundHelper;

    /** The m spannable. */
    private ImageSpan mSpannable;

    /* (non-Javadoc)
     * @see android.widget.TextView#setText(java.lang.CharSequence, android.widget.TextView.BufferType)
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // The first "%img" is replaced by the q_image span only when q_image was set. Without it,
        // or for null text (which TextView shows as empty), text passes through unchanged.
        if (mSpannable != null && text != null) {
            SpannableString spannable = new SpannableString(text);

            int start = spannable.toString().indexOf(SPAN_PATTERN);
            if (start >= 0) {
                // The span covers the four characters of "%img". For "Go %img", start is 3 and the
                // span covers 3..7.
                spannable.setSpan(mSpannable, start, start + 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            text = spannable;
        }
        super.setText(text, type);
    }

    /**
     * Instantiates a new q button.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    public QButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Styling and attributes are skipped in the layout editor preview.
        if (!isInEditMode()) {
            QStyle.style(this, attrs, android.R.attr.buttonStyle , defStyle);
            init(context, attrs, defStyle);
        }
    }

    /**
     * Instantiates a new q button.
     *
     * @param context the context
     * @param attrs the attrs
     */
    public QButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    /**
     * Instantiates a new q button.
     *
     * @param context the context
     */
    public QButton(Context context) {
        this(context, null);
    }

    /**
     * Inits the attributes.
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.q_QButton, android.R.attr.buttonStyle , defStyle);
        int resource = a.getResourceId(R.styleable.q_QButton_q_image, -1);
        if (resource != -1) {
            mSpannable = new ImageSpan(getContext(), resource, ImageSpan.ALIGN_BOTTOM);
            // The superclass constructor set the text before mSpannable existed, so the text is
            // set again to apply the image.
            setText(getText(), TextView.BufferType.SPANNABLE);
        }
        String reference = a.getString(R.styleable.q_QButton_q_textReference);
        if (!isInEditMode() && !TextUtils.isEmpty(reference)) {
            // A q_textReference replaces any text given in the layout.
            setText(LanguageLoader.getInstance().get(reference));
        }
        Drawable foreground = a.getDrawable(R.styleable.q_QButton_q_foreground);
        int foregroundGravity = a.getInt(R.styleable.q_QButton_q_foregroundGravity,Gravity.FILL);
        boolean foregroundInsidePadding = a.getBoolean(R.styleable.q_QButton_q_foregroundInsidePadding, true);
        // The helper is created even when no foreground was given, so all overrides only need a
        // null check before init.
        mForegroundHelper = new ForegroundHelper(this, foreground);
        // Padding mode is set before gravity because setForegroundGravity requests a new layout.
        mForegroundHelper.setmForegroundInPadding(foregroundInsidePadding);
        mForegroundHelper.setForegroundGravity(this, foregroundGravity);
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
    
    /* (non-Javadoc)
     * @see android.view.View#verifyDrawable(android.graphics.drawable.Drawable)
     */
    @Override
    protected boolean verifyDrawable(Drawable who) {
        boolean verified = false;
        if (mForegroundHelper != null) {
            verified = mForegroundHelper.verifyDrawable(who);
        }
        // The view must accept invalidation from both its own drawables and the foreground, or
        // foreground animations stop.
        return super.verifyDrawable(who) || verified;
    }
    
    /* (non-Javadoc)
     * @see android.widget.TextView#jumpDrawablesToCurrentState()
     */
    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mForegroundHelper != null) {
            mForegroundHelper.jumpToCurrentState();
        }
    }

    /* (non-Javadoc)
     * @see android.widget.TextView#drawableStateChanged()
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mForegroundHelper != null) {
            mForegroundHelper.drawableStateChanged(this);
        }
    }
    
    /* (non-Javadoc)
     * @see android.widget.TextView#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mForegroundHelper != null) {
            // Any layout or size change marks the foreground bounds stale for the next draw.
            mForegroundHelper.invalidate();
        }
    }
    
    /* (non-Javadoc)
     * @see android.view.View#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mForegroundHelper != null) {
            mForegroundHelper.invalidate();
        }
    }
    
    /* (non-Javadoc)
     * @see android.view.View#draw(android.graphics.Canvas)
     */
    @Override
    public void draw(Canvas canvas) {
        // The foreground is drawn after the superclass so it sits on top of the button content.
        super.draw(canvas);
        if (mForegroundHelper != null){
            mForegroundHelper.draw(this, canvas); 
        }
    }
    

}

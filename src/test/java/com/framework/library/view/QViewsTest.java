/*
 * Builds Q views inside one Robolectric activity and checks field validation, a button's null
 * text, and text taken from q_textReference. q_ attributes reach the views through Robolectric
 * attribute sets only when a test needs them. The field helper builds every QEditText used here.
 * The overloading test sets a flag on the LanguageLoader singleton and clears it in finally, so
 * later tests do not inherit it.
 */
package com.framework.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;

import com.framework.library.R;
import com.framework.library.language.LanguageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Q views as a layout builds them (no screen of the app uses these attributes yet). */
@RunWith(RobolectricTestRunner.class)
public class QViewsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private QEditText field(String validationType, String text) {
        // A null validationType uses the one-argument constructor, so no attribute set is passed
        // at all.
        QEditText field = validationType == null ? new QEditText(activity) : new QEditText(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.q_validationType, validationType).build());
        field.setText(text);
        return field;
    }

    @Test
    public void fieldWithoutValidationTypeAcceptsText() {
        assertTrue(field(null, "Juan").isRightFilled());
        assertFalse(field(null, "").isRightFilled());
    }

    @Test
    public void formIsInvalidWhenAnEarlierFieldIsInvalid() {
        LinearLayout form = new LinearLayout(activity);
        // Only the first field is empty, so a false result shows that the later valid field does
        // not hide the earlier failure.
        form.addView(field("1", ""));
        form.addView(field("1", "Juan"));
        assertFalse(QStyle.checkInnerFields(form));
    }

    @Test
    public void buttonWithImageAcceptsNullText() {
        QButton button = new QButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.q_image, "@drawable/ic_photo").build());
        button.setText(null);
        assertEquals("", button.getText().toString());
    }

    @Test
    public void overloadingKeepsTextReferenceWithoutAndroidText() {
        LanguageLoader.getInstance().setOverLoadedAndroidAttr(true);
        try {
            QTextView view = new QTextView(activity, Robolectric.buildAttributeSet()
                    .addAttribute(R.attr.q_textReference, "Nuevo usuario").build());
            assertEquals("Nuevo usuario", view.getText().toString());
        } finally {
            LanguageLoader.getInstance().setOverLoadedAndroidAttr(false);
        }
    }
}

/*
 * Static Android helpers with no shared state: a dp-to-pixel conversion, hiding the soft keyboard
 * for a view's window, and two chooser launches that send text, one plain and one with attached
 * files and addresses.
 */
package com.framework.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

public class Functions {

    public static int dipToPixels(Context context, int dip) {
        // applyDimension multiplies by the screen density and the cast drops the fraction: 10 dip
        // gives 15 at density 1.5 and 13 at density 1.33.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static void hideKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view only supplies the window token that picks which window's keyboard to hide;
        // flags 0 sets no hide-mode flags.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Shares a text through a chooser with the given title.
     */
    public static void intentShare(Activity activity, String title, String type, String text, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(type)
                .putExtra(Intent.EXTRA_TEXT, text).putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Sends a text with files attached to the given addresses; the title is the chooser's and the
     * subject.
     */
    public static void intentShare(Activity activity, List<Uri> files, String title, String type, String[] emails, String[] cc, String text) {
        // The Uri list is copied into an ArrayList because this extra takes only that type.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setType(type)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<Uri>(files))
                .putExtra(Intent.EXTRA_EMAIL, emails).putExtra(Intent.EXTRA_CC, cc)
                .putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}

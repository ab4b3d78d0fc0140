/*
 * Shows a title-less dialog with a message and one or two buttons, and reports clicks to the host
 * activity or target fragment. Callers set the texts and a request code through chained setters,
 * before or after the view exists. These values are kept in fields, saved in onSaveInstanceState,
 * restored in onCreate and applied in onCreateView. A click hands the fragment and the clicked
 * button to the listener, which can read getRequestCode, and then dismisses the dialog.
 */
package com.welmelio.upa.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.welmelio.upa.R;
import com.welmelio.upa.callback.DialogClickListener;
import com.welmelio.upa.callback.RequestableFragment;

public class AlertDialogFragment extends DialogFragment implements View.OnClickListener,
        RequestableFragment {

    private TextView message;
    protected Button possitve;
    protected Button negative;
    private DialogClickListener mListener;
    private CharSequence mMessage;
    protected CharSequence mPossitiveText;
    protected CharSequence mNegativeText;
    /**
     * Keys carry the class name as a prefix so they do not clash with other entries in the same
     * Bundle.
     */
    private static final String KEY_PREFIX = AlertDialogFragment.class.getName();
    private static final String SAVED_MESSAGE = KEY_PREFIX + ".message";
    private static final String SAVED_POSSITIVE_TEXT = KEY_PREFIX + ".possitiveText";
    private static final String SAVED_NEGATIVE_TEXT = KEY_PREFIX + ".negativeText";
    private static final String SAVED_REQUEST_CODE = KEY_PREFIX + ".request_code";
    /**
     * Both buttons share one request code.
     */
    private int mRequestCode;

    public static AlertDialogFragment get(FragmentManager fragmentManager, String tag) {
        AlertDialogFragment fragment = (AlertDialogFragment) fragmentManager
                .findFragmentByTag(tag);

        // A fragment already registered under the tag is reused so it keeps its restored state;
        // otherwise a new, empty one is made. Another fragment type under the tag makes the cast
        // throw.
        if (fragment == null) fragment = new AlertDialogFragment();

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        // The activity is checked first, and the target fragment only if the activity does not
        // implement the interface. With neither, mListener stays null and clicks only dismiss.
        if (activity instanceof DialogClickListener) {
            mListener = (DialogClickListener) activity;
        } else if (getTargetFragment() instanceof DialogClickListener) {
            mListener = (DialogClickListener) getTargetFragment();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // On first creation there is nothing to restore, so values set through the setters remain.
        if (savedInstanceState != null) {
            mMessage = savedInstanceState.getCharSequence(SAVED_MESSAGE);
            mPossitiveText = savedInstanceState.getCharSequence(SAVED_POSSITIVE_TEXT);
            mNegativeText = savedInstanceState.getCharSequence(SAVED_NEGATIVE_TEXT);
            mRequestCode = savedInstanceState.getInt(SAVED_REQUEST_CODE);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putCharSequence(SAVED_MESSAGE, mMessage);
        outState.putCharSequence(SAVED_POSSITIVE_TEXT, mPossitiveText);
        outState.putCharSequence(SAVED_NEGATIVE_TEXT, mNegativeText);
        outState.putInt(SAVED_REQUEST_CODE, mRequestCode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_alert_dialog, container, false);

        possitve = (Button) rootView.findViewById(R.id.possitive);
        negative = (Button) rootView.findViewById(R.id.negative);
        message = (TextView) rootView.findViewById(R.id.message);

        message.setText(mMessage);
        possitve.setText(mPossitiveText);
        negative.setText(mNegativeText);

        possitve.setOnClickListener(this);
        negative.setOnClickListener(this);

        // With no negative text the button is hidden, giving a one-button dialog.
        negative.setVisibility(mNegativeText == null ? View.GONE : View.VISIBLE);

        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog instance = new Dialog(getActivity());

        // The window title is removed because the inflated layout shows the message itself.
        instance.requestWindowFeature(Window.FEATURE_NO_TITLE);

        return instance;
    }

    public AlertDialogFragment setPossitiveButton(CharSequence text, int requestCode) {
        mPossitiveText = text;
        // setNegativeButton also writes mRequestCode, so the last call wins:
        // setPossitiveButton("OK", 1).setNegativeButton("No", 2) leaves getRequestCode() at 2.
        mRequestCode = requestCode;

        // Before onCreateView the button is null, and the stored text is applied when the view is
        // built.
        if (possitve != null) possitve.setText(text);

        return this;
    }

    public AlertDialogFragment setNegativeButton(CharSequence text, int requestCode) {
        mNegativeText = text;
        mRequestCode = requestCode;

        if (negative != null) negative.setText(text);

        return this;
    }

    public AlertDialogFragment setMessage(CharSequence text) {
        mMessage = text;

        if (message != null) message.setText(text);

        return this;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) mListener.onClick(this, v);
        // Dismisses after either button, whether or not a listener was found.
        dismiss();
    }

    @Override
    public int getRequestCode() {
        return mRequestCode;
    }
}

package com.welmelio.upa.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.welmelio.upa.R;

/**
 * The answer is sent when the view is destroyed, not on click, so it is also sent when the dialog
 * is dismissed without pressing a button.
 */
public class YesNoAlert extends DialogFragment implements OnClickListener {

    /**
     * Interface to notify the dialog result
     */
    public interface DialogResultYesNo {
        /**
         * @param mReqCode
         *            : the original request code
         * @param accept
         *            : the user answer
         */
        public void onResult(int mReqCode, boolean accept);
    }

    private static final String ARG_MSG = "MESSAGE";
    private static final String ARG_RQST = "RQ";

    private int mReqCode;
    /**
     * Stays false unless the positive button was pressed, so back or an outside tap is reported as
     * "no".
     */
    private boolean rslt;
    private CharSequence mMessage;
    private DialogResultYesNo mListener;

    /**
     * <p> Create an instance
     * @param message
     *            : the message to show
     * @param reqCode
     *            : a request code to use as answer id
     * @return a new instance of this dialog
     */
    public static YesNoAlert get(String message, int reqCode) {
        Bundle b = new Bundle();
        b.putString(ARG_MSG, message);
        b.putInt(ARG_RQST, reqCode);
        YesNoAlert rslt = new YesNoAlert();
        rslt.setArguments(b);
        return rslt;
    }

    /**
     * Configure the listener. The parent activity must implement DialogResultYesNo
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement DialogResultYesNo.
        mListener = (DialogResultYesNo) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        mMessage = b.getString(ARG_MSG);
        mReqCode = b.getInt(ARG_RQST);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(mMessage)
                .setPositiveButton(R.string.yes, this)
                .setNegativeButton(R.string.no, this).create();
    }

    /**
     * Collect the user answer
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only records the choice; the dialog closes on its own after either button.
        switch (which) {
            case Dialog.BUTTON_POSITIVE:
                rslt = true;
                break;
            case Dialog.BUTTON_NEGATIVE:
                rslt = false;
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reports the answer when the dialog goes, carrying the request code the caller passed to
        // get; a rotation recreates the dialog still open, so it answers nothing then.
        if (!getActivity().isChangingConfigurations())
            mListener.onResult(mReqCode, rslt);
    }
}

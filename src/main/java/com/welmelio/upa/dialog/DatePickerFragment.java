/*
 * Shows a date picker preset to today and passes the chosen date to a listener found at attach
 * time: the parent fragment if it implements OnDateSetListener, otherwise the activity. Attaching
 * to a host that implements neither throws at once, so onDateSet can forward without a null check.
 */
package com.welmelio.upa.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private DatePickerDialog.OnDateSetListener mDateListener;

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        Fragment fragment = getParentFragment();

        if (fragment != null && fragment instanceof DatePickerDialog.OnDateSetListener) {

            mDateListener = (DatePickerDialog.OnDateSetListener) fragment;

        } else if (activity instanceof DatePickerDialog.OnDateSetListener) {

            mDateListener = (DatePickerDialog.OnDateSetListener) activity;

        } else {

            throw new RuntimeException("Si no implementas la interfaz OnTimeSetListener, ¿Que hago con la hora seleccionada?");
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so March is passed as 2
        // without adjustment.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        // Values are forwarded unchanged, so the listener also receives a zero-based month.
        mDateListener.onDateSet(view, year, month, day);

    }
}

/*
 * Background task that reverse-geocodes one Location to the locality of the first Geocoder match
 * in the default locale. It hands the locality and the caller's payload to onResult on the main
 * thread, then reports its end to the TaskExecutionListener. Both a geocoder exception and an
 * empty result produce an empty string, not onError. The error path in onProgressUpdate reports
 * onError, reports the end, and cancels the task.
 */
package com.welmelio.upa.geo;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.welmelio.upa.geo.GeoUtils.OnLocationReverseListener;
import com.welmelio.upa.geo.GeoUtils.TaskExecutionListener;

import java.util.List;
import java.util.Locale;

/**
 * This class provides the task execution to get the locality from the location
 */
class GetAddressTask extends AsyncTask<Location, Exception, String>
        implements GeoUtils.IdentifiedTask {

    private Context mContext;
    private OnLocationReverseListener mListener;
    private Object mPayload;
    private String mId;
    private TaskExecutionListener mTaskListener;

    public GetAddressTask(Context context, Object payload, TaskExecutionListener taskListener, OnLocationReverseListener listener) {
        mContext = context;
        mListener = listener;
        mPayload = payload;
        mTaskListener = taskListener;
        // Id is the creation time in milliseconds, so tasks created in the same millisecond share
        // an id.
        mId = String.valueOf(System.currentTimeMillis());
    }

    @Override
    protected String doInBackground(Location... loc) {

        // Only the first Location passed to execute is used.
        Location location = loc[0];
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        List<Address> addresses = null;
        String result = "";

        try {
            // Asks for at most 1 address, since only the first is read.
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

        } catch (Exception e) {

            // The exception is dropped and onResult receives the empty string.
            return result;

        }

        if (addresses == null || addresses.isEmpty())
            return result;

        // getLocality can return null when the address has no locality, and that null reaches
        // onResult.
        return addresses.get(0).getLocality();
    }

    @Override
    protected void onProgressUpdate(Exception... p) {
        Exception e = p[0];

        if (mListener != null)
            mListener.onError(e, mPayload);
        notifyEnd();

        // After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so notifyEnd
        // runs only once for this task.
        cancel(true);
    }

    @Override
    protected void onPostExecute(String address) {
        if (mListener  != null && !isCancelled())
            mListener.onResult(address, mPayload);

        notifyEnd();

    }

    private void notifyEnd() {
        if (mTaskListener != null)
            mTaskListener.onTaskEnd(this);
    }

    @Override
    public String getId() {
        return mId;
    }
}

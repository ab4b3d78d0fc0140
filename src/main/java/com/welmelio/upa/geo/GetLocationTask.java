/*
 * Background task that geocodes an address string to the LatLng of the first of up to 5 Geocoder
 * matches. It reports its start to the TaskExecutionListener in onPreExecute. It then either sends
 * the LatLng with the caller's payload to onResult, or sends the exception to onError through
 * publishProgress. Both paths end with onTaskEnd, so each started task also reports an end.
 */
package com.welmelio.upa.geo;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.welmelio.upa.geo.GeoUtils.OnAddressReverseListener;
import com.welmelio.upa.geo.GeoUtils.TaskExecutionListener;

import java.util.List;
import java.util.Locale;

/**
 * This class provides the task execution to get the location of the address
 */
class GetLocationTask extends AsyncTask<String, Exception, LatLng> implements GeoUtils.IdentifiedTask {

    private Context mContext;
    private OnAddressReverseListener mListener;
    private Object mPayload;
    private String mId;
    private TaskExecutionListener mTaskListener;

    public GetLocationTask(Context context, Object payload, TaskExecutionListener taskListener, OnAddressReverseListener listener) {
        mContext = context;
        mListener = listener;
        mPayload = payload;
        mTaskListener = taskListener;
        // Id is the creation time in milliseconds, so tasks created in the same millisecond share
        // an id.
        mId = String.valueOf(System.currentTimeMillis());
    }

    @Override
    protected void onPreExecute() {
        // onPreExecute runs on the calling thread before doInBackground, so the id is registered
        // before any end can be reported.
        mTaskListener.onTaskStart(this);
    }

    @Override
    protected LatLng doInBackground(String... loc) {

        String locationName = loc[0];
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        List<Address> addresses = null;
        LatLng latLng = null;

        try {
            // Up to 5 matches are requested, but only the first is used below.
            addresses = geocoder.getFromLocationName(locationName, 5);

            // A null or empty match list throws here, so "no match" becomes an onError call, not a
            // null result.
            latLng = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());

        } catch (Exception e) {
            publishProgress(e);
            return null;
        }

        return latLng;
    }

    @Override
    protected void onProgressUpdate(Exception... p) {
        Exception e = p[0];

        if (mListener != null)
            mListener.onError(e, mPayload);
        notifyEndTask();
        // The progress message is queued before the result, so this runs first, and cancel(true)
        // then makes AsyncTask call onCancelled instead of onPostExecute; onTaskEnd is reported
        // once.
        cancel(true);
    }

    @Override
    protected void onPostExecute(LatLng location) {
        // isCancelled() is true once the error path has run, so onResult and onError are not both
        // sent.
        if (mListener  != null && !isCancelled())
            mListener.onResult(location, mPayload);
        notifyEndTask();
    }

    private void notifyEndTask() {
        if (mTaskListener != null)
            mTaskListener.onTaskEnd(this);
    }

    @Override
    public String getId() {
        return mId;
    }
}

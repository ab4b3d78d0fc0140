/*
 * Starts background geocoding tasks and tracks the running ones by id. reverseLocation runs a
 * GetAddressTask that turns a Location into a locality. reverseAddress runs a GetLocationTask that
 * turns an address string into a LatLng. Both tasks receive the shared taskExecutionListener,
 * which adds a task id when the task reports its start and removes it when the task reports its
 * end. isRunning and isEmpty answer from that id list.
 */
package com.welmelio.upa.geo;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GeoUtils {

    public static interface IdentifiedTask {
        public String getId();
    }

    public static interface OnLocationReverseListener {
        public void onResult(String address, Object payload);
        public void onError(Exception e, Object payload);
    }

    public static interface OnAddressReverseListener {
        public void onResult(LatLng location, Object payload);
        public void onError(Exception e, Object payload);
    }

    public static interface TaskExecutionListener {
        public void onTaskStart(IdentifiedTask task);
        public void onTaskEnd(IdentifiedTask task);
    }

    /**
     * Ids of tasks that reported a start and no end yet; duplicates are allowed, and each end
     * removes one occurrence.
     */
    private List<String> mRunningTask;
    private Context mContext;

    private TaskExecutionListener taskExecutionListener = new TaskExecutionListener() {

        @Override
        public void onTaskStart(IdentifiedTask task) {
            // Called from AsyncTask callbacks on the main thread, so this list is only touched
            // from that thread.
            mRunningTask.add(task.getId());
        }

        @Override
        public void onTaskEnd(IdentifiedTask task) {
            mRunningTask.remove(task.getId());
        }
    };

    public GeoUtils(Context c) {
        mContext = c;
        mRunningTask = new ArrayList<String>();
    }

    public void reverseLocation(Location location, Object payload, OnLocationReverseListener listener) {
        // payload is passed through unchanged to the listener callbacks.
        new GetAddressTask(mContext, payload, taskExecutionListener, listener).execute(location);
    }

    public void reverseAddress(String address, Object payload, OnAddressReverseListener listener) {
        new GetLocationTask(mContext, payload, taskExecutionListener, listener).execute(address);
    }

    public boolean isRunning(IdentifiedTask task) {
        // Compares by id string only, so another task with the same id also matches.
        return mRunningTask.contains(task.getId());
    }

    public boolean isEmpty() {
        return mRunningTask.isEmpty();
    }

}

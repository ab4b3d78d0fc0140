/*
 * Requests videos: the constructor hands the VIDEOS constant and the listener to the base
 * connection, and request() asks it to parse the reply as ResponseVideos.
 */
package com.welmelio.upa.connection;

import androidx.fragment.app.FragmentActivity;

import com.welmelio.upa.model.ResponseVideos;
import com.welmelio.upa.util.ConnectionConstants;

public class ConnectionVideos extends AbstractConnection {

    public ConnectionVideos(FragmentActivity activity, String identifier, UPAConnectionListener listener) {
        super(activity, null, ConnectionConstants.VIDEOS, listener);
    }

    public void request() {
        super.request(ResponseVideos.class);
    }
}

/*
 * Requests the POI version: the constructor hands the POI_VERSION constant and the listener to the
 * base connection, and request() has it map the reply onto ResponsePOIVersion.
 */
package com.welmelio.upa.connection;

import androidx.fragment.app.FragmentActivity;

import com.welmelio.upa.model.ResponsePOIVersion;
import com.welmelio.upa.util.ConnectionConstants;

public class ConnectionPOIVersion extends AbstractConnection {

    public ConnectionPOIVersion(FragmentActivity activity, String identifier, UPAConnectionListener listener) {
        super(activity, null, ConnectionConstants.POI_VERSION, listener);
    }

    public void request() {
        super.request(ResponsePOIVersion.class);
    }
}

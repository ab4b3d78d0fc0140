/*
 * Requests the POI list: the constructor hands the POI_LIST endpoint constant and the listener to
 * the base connection, and request() asks it to parse the reply as ResponsePOIList.
 */
package com.welmelio.upa.connection;

import androidx.fragment.app.FragmentActivity;

import com.welmelio.upa.model.ResponsePOIList;
import com.welmelio.upa.util.ConnectionConstants;

public class ConnectionPOIList extends AbstractConnection {

    public ConnectionPOIList(FragmentActivity activity, String identifier, UPAConnectionListener listener) {
        super(activity, null, ConnectionConstants.POI_LIST, listener);
    }

    public void request() {
        super.request(ResponsePOIList.class);
    }
}

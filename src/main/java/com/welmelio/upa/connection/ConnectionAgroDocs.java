/*
 * Requests the ConnectionConstants.AGRO_DOCS endpoint with the AbstractConnection defaults and
 * asks for a ResponseDocs, which the listener receives as its entity.
 */
package com.welmelio.upa.connection;

import androidx.fragment.app.FragmentActivity;

import com.welmelio.upa.model.ResponseDocs;
import com.welmelio.upa.util.ConnectionConstants;

public class ConnectionAgroDocs extends AbstractConnection{

	public ConnectionAgroDocs(FragmentActivity activity, String proxy, UPAConnectionListener listener) {
		super(activity, null, ConnectionConstants.AGRO_DOCS, listener);
	}

	@Override
	public void request() {
		super.request(ResponseDocs.class);
	}
}

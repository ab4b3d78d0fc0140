/*
 * Requests the ConnectionConstants.AGRO_SINIESTRO endpoint with the AbstractConnection defaults
 * and asks for a ResponseSiniestro, which the listener receives as its entity.
 */
package com.welmelio.upa.connection;

import androidx.fragment.app.FragmentActivity;

import com.welmelio.upa.model.ResponseSiniestro;
import com.welmelio.upa.util.ConnectionConstants;

public class ConnectionAgroSiniestro extends AbstractConnection{

	public ConnectionAgroSiniestro(FragmentActivity activity, String proxy, UPAConnectionListener listener) {
		super(activity, null, ConnectionConstants.AGRO_SINIESTRO, listener);
	}

	@Override
	public void request() {
		super.request(ResponseSiniestro.class);
	}
}

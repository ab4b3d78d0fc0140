/*
 * Requests the ConnectionConstants.AGRO_RESUMEN endpoint with the AbstractConnection defaults and
 * asks for a ResponseResumen, which the listener receives as its entity.
 */
package com.welmelio.upa.connection;

import androidx.fragment.app.FragmentActivity;

import com.welmelio.upa.model.ResponseResumen;
import com.welmelio.upa.util.ConnectionConstants;

public class ConnectionAgroResumen extends AbstractConnection{

	public ConnectionAgroResumen(FragmentActivity activity, String proxy, UPAConnectionListener listener) {
		super(activity, null, ConnectionConstants.AGRO_RESUMEN, listener);
	}

	@Override
	public void request() {
		super.request(ResponseResumen.class);
	}
}

/*
 * Requests the ConnectionConstants.AGRO_ESPECIES endpoint with the AbstractConnection defaults and
 * asks for a ResponseImages, which the listener receives as its entity.
 */
package com.welmelio.upa.connection;

import androidx.fragment.app.FragmentActivity;

import com.welmelio.upa.model.ResponseImages;
import com.welmelio.upa.util.ConnectionConstants;

public class ConnectionAgroEspecies extends AbstractConnection{

	public ConnectionAgroEspecies(FragmentActivity activity, String proxy, UPAConnectionListener listener) {
		super(activity, null, ConnectionConstants.AGRO_ESPECIES, listener);
	}

	@Override
	public void request() {
		super.request(ResponseImages.class);
	}
}

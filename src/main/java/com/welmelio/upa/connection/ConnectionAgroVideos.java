/*
 * Requests the ConnectionConstants.AGRO_VIDEOS endpoint with the AbstractConnection defaults and
 * asks for a ResponseVideos, which the listener receives as its entity.
 */
package com.welmelio.upa.connection;

import androidx.fragment.app.FragmentActivity;

import com.welmelio.upa.model.ResponseVideos;
import com.welmelio.upa.util.ConnectionConstants;

public class ConnectionAgroVideos extends AbstractConnection{

	public ConnectionAgroVideos(FragmentActivity activity, String proxy, UPAConnectionListener listener) {
		super(activity, null, ConnectionConstants.AGRO_VIDEOS, listener);
	}

	@Override
	public void request() {
		super.request(ResponseVideos.class);
	}
}

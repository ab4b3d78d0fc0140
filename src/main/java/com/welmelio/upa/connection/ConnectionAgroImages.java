/*
 * Requests the ConnectionConstants.AGRO_IMAGES endpoint with the AbstractConnection defaults and
 * asks for a ResponseImages, which the listener receives as its entity.
 */
package com.welmelio.upa.connection;

import androidx.fragment.app.FragmentActivity;

import com.welmelio.upa.model.ResponseImages;
import com.welmelio.upa.util.ConnectionConstants;

public class ConnectionAgroImages extends AbstractConnection{

	public ConnectionAgroImages(FragmentActivity activity, String proxy, UPAConnectionListener listener) {
		super(activity, null, ConnectionConstants.AGRO_IMAGES, listener);
	}

	@Override
	public void request() {
		super.request(ResponseImages.class);
	}
}

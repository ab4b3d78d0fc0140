/*
 * Requests the ConnectionConstants.IMAGES_CARRUSEL endpoint with the AbstractConnection defaults
 * and asks for a ResponseImages, which the listener receives as its entity.
 */
package com.welmelio.upa.connection;

import androidx.fragment.app.FragmentActivity;

import com.welmelio.upa.model.ResponseImages;
import com.welmelio.upa.util.ConnectionConstants;

public class ConnectionImagesCarrusel extends AbstractConnection{

	public ConnectionImagesCarrusel(FragmentActivity activity, String proxy, UPAConnectionListener listener) {
		super(activity, null, ConnectionConstants.IMAGES_CARRUSEL, listener);
	}

	@Override
	public void request() {
		super.request(ResponseImages.class);
	}
}

/*
 * Posts to the ConnectionConstants.NOTIFICATIONS endpoint with the AbstractConnection defaults and
 * expects a ResponseStatus. setIdentificador and setActivacion add the Identificador and
 * Activacion request parameters and return this, so both can be chained before request().
 */
package com.welmelio.upa.connection;

import androidx.fragment.app.FragmentActivity;

import com.welmelio.upa.model.ResponseStatus;
import com.welmelio.upa.util.ConnectionConstants;

public class ConnectionNotifications extends AbstractConnection{

	public ConnectionNotifications(FragmentActivity activity, String proxy, UPAConnectionListener listener) {
		super(activity, null, ConnectionConstants.NOTIFICATIONS, listener);
	}
	
	@Override
	public void request() {
		super.request(ResponseStatus.class);
	}
	
	public ConnectionNotifications setIdentificador(String identificador){
		addRequestParam("Identificador", identificador);
		return this;
	}
	
	public ConnectionNotifications setActivacion(String activacion){
		addRequestParam("Activacion", activacion);
		return this;
	}
}

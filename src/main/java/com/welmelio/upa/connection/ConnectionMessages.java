/*
 * Requests the ConnectionConstants.MESSAGES endpoint with the AbstractConnection defaults and asks
 * for a ResponseMessages, which the listener receives as its entity.
 */
package com.welmelio.upa.connection;

import androidx.fragment.app.FragmentActivity;

import com.welmelio.upa.model.ResponseMessages;
import com.welmelio.upa.util.ConnectionConstants;

public class ConnectionMessages extends AbstractConnection{

	public ConnectionMessages(FragmentActivity activity, String proxy, UPAConnectionListener listener) {
		super(activity, null, ConnectionConstants.MESSAGES, listener);
	}

	@Override
	public void request() {
		super.request(ResponseMessages.class);
	}
}

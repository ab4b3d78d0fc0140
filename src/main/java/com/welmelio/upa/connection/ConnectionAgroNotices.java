package com.welmelio.upa.connection;

import androidx.fragment.app.FragmentActivity;

import com.welmelio.upa.model.ResponseNotices;

public class ConnectionAgroNotices extends AbstractConnection{

	public ConnectionAgroNotices(FragmentActivity activity, String proxy, UPAConnectionListener listener) {
		// This absolute URL is still put after the base URL by the superclass constructor.
		super(activity, null, "http://www.agro-union.example/ws/noticiasCampoSeguroWSNew.php", listener);
	}

	@Override
	public void request() {
		super.request(ResponseNotices.class);
	}
}

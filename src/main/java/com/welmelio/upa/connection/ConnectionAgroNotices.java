package com.welmelio.upa.connection;

import androidx.fragment.app.FragmentActivity;

import com.welmelio.upa.model.ResponseNotices;

public class ConnectionAgroNotices extends AbstractConnection{

	public ConnectionAgroNotices(FragmentActivity activity, String proxy, UPAConnectionListener listener) {
		// An absolute URL, which the superclass uses without the base URL.
		super(activity, null, "http://www.agro-union.example/ws/noticiasCampoSeguroWSNew.php", listener);
	}

	@Override
	public void request() {
		super.request(ResponseNotices.class);
	}
}

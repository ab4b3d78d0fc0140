/*
 * Sends the initial registration request under the INI_REGISTER constant and has the reply parsed
 * as ResponseRegIni. The two setters add the Identificador and Token parameters and return this,
 * so they can be chained before request().
 */
package com.welmelio.upa.connection;

import androidx.fragment.app.FragmentActivity;

import com.welmelio.upa.model.ResponseRegIni;
import com.welmelio.upa.util.ConnectionConstants;

public class ConnectionRegIni extends AbstractConnection {

    public ConnectionRegIni(FragmentActivity activity, String identifier, UPAConnectionListener listener) {
        super(activity, null, ConnectionConstants.INI_REGISTER, listener);
    }

    public void request() {
        super.request(ResponseRegIni.class);
    }

    /**
     * Chained use looks like new ConnectionRegIni(a, id,
     * l).setIdentificador(x).setToken(t).request().
     */
    public ConnectionRegIni setIdentificador(String identificador) {
        addRequestParam("Identificador", identificador);
        return this;
    }

    public ConnectionRegIni setToken(String token) {
        addRequestParam("Token", token);
        return this;
    }
}

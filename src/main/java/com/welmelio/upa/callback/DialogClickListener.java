/*
 * Callback that receives a clicked View together with the RequestableFragment it came from.
 */
package com.welmelio.upa.callback;

import android.view.View;

public interface DialogClickListener {
	
	public void onClick(RequestableFragment fragment, View v);
}

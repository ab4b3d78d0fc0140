/*
 * Callback that receives a clicked View and returns a boolean to its caller.
 */
package com.welmelio.upa.callback;

import android.view.View;

public interface ClickHandler {
	
	public boolean handleClick(View v);
}

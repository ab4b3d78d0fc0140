package com.welmelio.upa.callback;

/**
 * Implemented by fragments that report a request code through getRequestCode.
 */
public interface RequestableFragment {

	/**
	 * @return the request code id
	 * of this fragment
	 * */
	public int getRequestCode();
}

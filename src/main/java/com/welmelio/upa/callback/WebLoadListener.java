package com.welmelio.upa.callback;

/**
 * Callback for controlling the web pages load status
 * */
public interface WebLoadListener {

	/**
	 * Callback called when loading the page
	 * */
	public void onLoadingStart();
	
	/**
	 * Callback called when the page has finished the load
	 * */
	public void onLoadingFinish();
}

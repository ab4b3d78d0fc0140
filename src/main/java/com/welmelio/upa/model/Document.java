/*
 * Gson fills name from the textDocumento key and url from urlDocumento; with no setters, both
 * change only through Gson.
 */
package com.welmelio.upa.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a downloadable document.
 */
public class Document {

	@SerializedName("textDocumento")
	private String name;

	@SerializedName("urlDocumento")
	private String url;

	public String getName() {
		return this.name;
	}

	public String getUrl() {
		return this.url;
	}

}

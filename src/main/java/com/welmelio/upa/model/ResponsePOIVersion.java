package com.welmelio.upa.model;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper holding the server's POI data version under "version".
 */
public class ResponsePOIVersion {

	@SerializedName("version")
	private int version;

	public int getVersion() {
		return this.version;
	}

}

package com.welmelio.upa.model;

import com.google.gson.annotations.SerializedName;

/**
 * Wrapper holding a call's result under "status"; "1" means success.
 */
public class ResponseStatus {

	@SerializedName("status")
	private String status;

	public String getStatus() {
		return this.status;
	}

}

/*
 * Wraps the top-level resumen object of a JSON response so Gson can unpack it into Resumen.
 */
package com.welmelio.upa.model;

import com.google.gson.annotations.SerializedName;

public class ResponseResumen {
	
	@SerializedName("resumen")	
	private Resumen resumen;

	public Resumen getResumen() {
		return resumen;
	}

	public void setResumen(Resumen resumen) {
		this.resumen = resumen;
	}

}

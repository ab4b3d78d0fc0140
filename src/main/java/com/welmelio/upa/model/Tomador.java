package com.welmelio.upa.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for an insurer; only its name is shown.
 */
public class Tomador {

	@SerializedName("nombre")
	private String nombre;

	public String getNombre() {
		return this.nombre;
	}

}

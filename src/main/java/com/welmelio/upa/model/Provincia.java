package com.welmelio.upa.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a province in the claim form; only its name is shown.
 */
public class Provincia {

	@SerializedName("nombre")
	private String nombre;

	public String getNombre() {
		return this.nombre;
	}

}

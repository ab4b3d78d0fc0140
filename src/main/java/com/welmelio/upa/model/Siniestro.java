package com.welmelio.upa.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a claim cause; only its name is shown.
 */
public class Siniestro {

	@SerializedName("nombre")
	private String nombre;

	public String getNombre() {
		return this.nombre;
	}

}

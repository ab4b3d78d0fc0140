package com.welmelio.upa.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a crop; only its name is shown.
 */
public class Cultivo {

	@SerializedName("nombre")
	private String nombre;

	public String getNombre() {
		return this.nombre;
	}

}

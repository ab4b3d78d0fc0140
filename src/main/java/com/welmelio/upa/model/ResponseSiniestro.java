/*
 * Gson fills each list from its key, and the getters return those lists as parsed; a key missing
 * from the JSON leaves its list null.
 */
package com.welmelio.upa.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Choice lists for the claim form; the JSON keys are capitalised.
 */
public class ResponseSiniestro {

	/**
	 * Siniestro, Tomador, Provincia and Cultivo each keep only a name.
	 */
	@SerializedName("Siniestros")
	private List<Siniestro> siniestros;

	@SerializedName("Tomadores")
	private List<Tomador> tomadores;

	@SerializedName("Provincias")
	private List<Provincia> provincias;

	@SerializedName("Cultivos")
	private List<Cultivo> cultivos;

	public List<Siniestro> getSiniestros() {
		return this.siniestros;
	}

	public List<Tomador> getTomadores() {
		return this.tomadores;
	}

	public List<Provincia> getProvincias() {
		return this.provincias;
	}

	public List<Cultivo> getCultivos() {
		return this.cultivos;
	}

}

package com.welmelio.upa.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a POI type; nombre also names the stored icon file downloaded from url.
 */
public class TipoPoi {

	@SerializedName("idTipoPoi")
	private String idTipoPoi;

	@SerializedName("nombre")
	private String nombre;

	@SerializedName("url")
	private String url;

	public String getIdTipoPoi() {
		return this.idTipoPoi;
	}

	public void setIdTipoPoi(String idTipoPoi) {
		this.idTipoPoi = idTipoPoi;
	}

	public String getNombre() {
		return this.nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}

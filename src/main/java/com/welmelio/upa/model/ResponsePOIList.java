package com.welmelio.upa.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for the POI download: the POI types under "tipospois" and the POIs under "pois".
 */
public class ResponsePOIList {

	@SerializedName("tipospois")
	private List<TipoPoi> tiposPoi;

	@SerializedName("pois")
	private List<Poi> pois;

	public List<TipoPoi> getTiposPoi() {
		return this.tiposPoi;
	}

	public List<Poi> getPois() {
		return this.pois;
	}

}

/*
 * Holds a pairing of a URL id with a city id, filled by Gson from the JSON keys idURL and
 * idLocalidades.
 */
package com.welmelio.upa.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CityURL implements Serializable {
	
	@SerializedName("idURL")
	private int idUrl;
	
	@SerializedName("idLocalidades")
	private int idCity;

	public int getIdUrl() {
		return this.idUrl;
	}

	public void setIdUrl(int idUrl) {
		this.idUrl = idUrl;
	}

	public int getIdCity() {
		return this.idCity;
	}

	public void setIdCity(int idCity) {
		this.idCity = idCity;
	}

}

package com.welmelio.upa.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a locality; provinceINE is the INE code of its province (see Province).
 */
public class City {

	@SerializedName("id")
	private int id;

	@SerializedName("provincia")
	private int provinceINE;

	@SerializedName("localidad")
	private String localidad;

	public int getId() {
		return this.id;
	}

	public int getProvinceINE() {
		return this.provinceINE;
	}

	public String getLocalidad() {
		return this.localidad;
	}

}

/*
 * Holds a province as an INE numeric code and a name, mapped by Gson from the JSON keys INE and
 * provincia.
 */
package com.welmelio.upa.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Province implements Serializable {
	
	@SerializedName("INE")
	private int provinceINE;
	
	@SerializedName("provincia")
	private String provincia;

	public int getProvinceINE() {
		return this.provinceINE;
	}

	public void setProvinceINE(int provinceINE) {
		this.provinceINE = provinceINE;
	}

	public String getProvincia() {
		return this.provincia;
	}

	public void setProvincia(String provincia) {
		this.provincia = provincia;
	}

}

/*
 * Models an animal species with its list of TipoAnimal entries, read from JSON by Gson and passed
 * between Android components as a Parcelable. The parcel constructor must read fields in the same
 * order that writeToParcel writes them. Equality and hashing look only at the species name, not
 * the list.
 */
package com.welmelio.upa.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class EspecieAnimal implements Parcelable {
	
	@SerializedName("especie")
    private String especie;

	@SerializedName("tipos")
	private List<TipoAnimal> animales;

	public EspecieAnimal() {
		
	}
	
	public String getEspecie() {
		return this.especie;
	}

	public void setEspecie(String especie) {
		this.especie = especie;
	}

	public List<TipoAnimal> getAnimales() {
		return this.animales;
	}

	public void setAnimales(List<TipoAnimal> animales) {
		this.animales = animales;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		
		out.writeString(especie);
		
		out.writeTypedList(animales);

	}
	
	/**
	 * Reads especie first and then the typed list, matching writeToParcel. The list is created
	 * empty here because readTypedList fills an existing list.
	 */
	public EspecieAnimal(Parcel in) {
		animales = new ArrayList<TipoAnimal>();
		
		especie = in.readString();

		in.readTypedList(animales, TipoAnimal.CREATOR);

    }
	
	public static final Parcelable.Creator<EspecieAnimal> CREATOR 
    = new Parcelable.Creator<EspecieAnimal>() {
		
	    public EspecieAnimal createFromParcel(Parcel out) {
	        return new EspecieAnimal(out);
	    }
	
	    public EspecieAnimal[] newArray(int size) {
	        return new EspecieAnimal[size];
	    }
	};

	/**
	 * Hashes only especie, so a null name gives 31 * 1 + 0 = 31. This stays consistent with
	 * equals, which also ignores animales.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((especie == null) ? 0 : especie.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EspecieAnimal other = (EspecieAnimal) obj;
		if (especie == null) {
			if (other.especie != null)
				return false;
		} else if (!especie.equals(other.especie))
			return false;
		return true;
	}
	
	
	
}

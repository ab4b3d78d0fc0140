/*
 * Models one animal type by name and a crias flag, read from JSON by Gson and carried in parcels
 * as an element of EspecieAnimal's list. The flag stays a string and is only interpreted by
 * haveCrias. Equality and hashing use only the name.
 */
package com.welmelio.upa.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TipoAnimal implements Parcelable {
	
	@SerializedName("nombre")
    private String nombre;

	/**
	 * Kept as the raw JSON string; there is no getter, only haveCrias.
	 */
	@SerializedName("crias")
	private String crias;

	public TipoAnimal() {
		
	}
	
	public String getNombre() {
		return this.nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/**
	 * True only when crias is exactly "1", so "0", "true" or "01" all give false. crias must be
	 * non-null before calling.
	 */
	public boolean haveCrias() {
		return crias.equals("1") ? true : false;
	}

	public void setCrias(String crias) {
		this.crias = crias;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		
		out.writeString(nombre);
		
		out.writeString(crias);

	}
	
	/**
	 * Reads nombre then crias, the order in which writeToParcel writes them.
	 */
	public TipoAnimal(Parcel in) {
		
		nombre = in.readString();

		crias = in.readString();

    }
	
	public static final Parcelable.Creator<TipoAnimal> CREATOR 
	    = new Parcelable.Creator<TipoAnimal>() {
		
	    public TipoAnimal createFromParcel(Parcel out) {
	        return new TipoAnimal(out);
	    }
	
	    public TipoAnimal[] newArray(int size) {
	        return new TipoAnimal[size];
	    }
	};

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((nombre == null) ? 0 : nombre.hashCode());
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
		TipoAnimal other = (TipoAnimal) obj;
		if (nombre == null) {
			if (other.nombre != null)
				return false;
		} else if (!nombre.equals(other.nombre))
			return false;
		return true;
	}

}

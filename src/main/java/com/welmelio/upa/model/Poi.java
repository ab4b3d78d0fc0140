/*
 * Gson fills the annotated fields; distancia has no key and is filled through its setter. Items
 * sort by that distance and, through Clusterable, hand the map clusterer a position built from
 * latitud and longitud.
 */
package com.welmelio.upa.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import io.nlopez.clusterer.Clusterable;

/**
 * Gson model for a point of interest; ordered by distancia, a numeric string in metres set after a
 * location fix.
 */
public class Poi implements Comparable<Poi>, Clusterable {

	@SerializedName("idTipoPoi")
	private String idTipoPoi;

	@SerializedName("nombre")
	private String nombre;

	@SerializedName("direccion")
	private String direccion;

	/**
	 * Primitive, so a point whose JSON lacks the key keeps 0.0.
	 */
	@SerializedName("latitud")
	private double latitud;

	@SerializedName("longitud")
	private double longitud;

	/**
	 * The four sine and cosine values stay as the text received; nothing here computes them.
	 */
	@SerializedName("sinLatitud")
	private String sinLatitud;

	@SerializedName("sinLongitud")
	private String sinLongitud;

	@SerializedName("cosLatitud")
	private String cosLatitud;

	@SerializedName("cosLongitud")
	private String cosLongitud;

	/**
	 * Capitalised JSON keys; phone and email have no setters, so only Gson sets them.
	 */
	@SerializedName("Telefono")
	private String phone;

	@SerializedName("Email")
	private String email;

	private String distancia;

	@Override
	public int compareTo(Poi another) {
		// Parses both distances at each comparison, so both must hold numeric text: "80" sorts
		// before "120.5", while a null or non-numeric distancia makes Double.valueOf throw.
		return Double.compare(Double.valueOf(this.distancia), Double.valueOf(another.distancia));
	}

	@Override
	public LatLng getPosition() {
		// A new LatLng on each call, so a change to latitud or longitud shows at the next call.
		return new LatLng(this.latitud, this.longitud);
	}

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

	public String getDireccion() {
		return this.direccion;
	}

	public void setDireccion(String direccion) {
		this.direccion = direccion;
	}

	public double getLatitud() {
		return this.latitud;
	}

	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}

	public double getLongitud() {
		return this.longitud;
	}

	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}

	public String getSinLatitud() {
		return this.sinLatitud;
	}

	public void setSinLatitud(String sinLatitud) {
		this.sinLatitud = sinLatitud;
	}

	public String getSinLongitud() {
		return this.sinLongitud;
	}

	public void setSinLongitud(String sinLongitud) {
		this.sinLongitud = sinLongitud;
	}

	public String getCosLatitud() {
		return this.cosLatitud;
	}

	public void setCosLatitud(String cosLatitud) {
		this.cosLatitud = cosLatitud;
	}

	public String getCosLongitud() {
		return this.cosLongitud;
	}

	public void setCosLongitud(String cosLongitud) {
		this.cosLongitud = cosLongitud;
	}

	public String getPhone() {
		return this.phone;
	}

	public String getEmail() {
		return this.email;
	}

	public String getDistancia() {
		return this.distancia;
	}

	public void setDistancia(String distancia) {
		this.distancia = distancia;
	}

}

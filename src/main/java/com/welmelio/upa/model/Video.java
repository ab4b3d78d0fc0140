/*
 * Read-only video record with no setters: Gson fills titulo, fecha, urlVid and urlImg from titulo,
 * fecha, urlVideo and urlImagen, and Serializable lets whole videos pass through Java
 * serialization.
 */
package com.welmelio.upa.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for a video; urlImg is its thumbnail.
 */
public class Video implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("titulo")
	private String titulo;

	@SerializedName("fecha")
	private String fecha;

	@SerializedName("urlVideo")
	private String urlVid;

	@SerializedName("urlImagen")
	private String urlImg;

	public String getTitulo() {
		return this.titulo;
	}

	public String getFecha() {
		return this.fecha;
	}

	public String getUrlVid() {
		return this.urlVid;
	}

	public String getUrlImg() {
		return this.urlImg;
	}

}

/*
 * Read-only news record: fields come either from Gson or from the four-argument constructor, and
 * Serializable lets whole items pass through Java serialization.
 */
package com.welmelio.upa.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for a news item; also built by hand from the news feed.
 */
public class Notice implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("fecha")
	private String fecha;

	@SerializedName("titulo")
	private String titulo;

	@SerializedName("descripcion")
	private String descripcionNoticia;

	@SerializedName("urlImagen")
	private String urlImg;

	/**
	 * Gson uses this constructor when present, so unparsed fields stay null.
	 */
	public Notice() {

	}

	/**
	 * Arguments follow the field order: date, title, description, image URL.
	 */
	public Notice(String fecha, String titulo, String descripcionNoticia, String urlImg) {
		this.fecha = fecha;
		this.titulo = titulo;
		this.descripcionNoticia = descripcionNoticia;
		this.urlImg = urlImg;
	}

	public String getFecha() {
		return this.fecha;
	}

	public String getTitulo() {
		return this.titulo;
	}

	public String getDescripcionNoticia() {
		return this.descripcionNoticia;
	}

	public String getUrlImg() {
		return this.urlImg;
	}

}

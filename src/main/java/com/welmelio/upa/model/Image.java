/*
 * Describes one image from the JSON payload by id, URL and title. It is Serializable with a fixed
 * serialVersionUID, so stored or passed instances keep the same version.
 */
package com.welmelio.upa.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Image implements Serializable {	
	
	private static final long serialVersionUID = 1L;

	@SerializedName("idImagen")
	private String idImagen;
	
	/**
	 * The JSON key url lands in urlImg.
	 */
	@SerializedName("url")
	private String urlImg;
	
	@SerializedName("titulo")
	private String titulo;

	public void setUrlImg(String urlImg) {
		this.urlImg = urlImg;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getIdImagen() {
		return idImagen;
	}

	public void setIdImagen(String idImagen) {
		this.idImagen = idImagen;
	}

	public String getUrlImg() {
		return this.urlImg;
	}

}

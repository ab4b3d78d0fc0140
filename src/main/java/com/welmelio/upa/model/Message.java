/*
 * Gson fills the four annotated fields from the message JSON, the setters let other code fill or
 * change them, and Serializable lets whole messages pass through Java serialization.
 */
package com.welmelio.upa.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model for a push message; leido ("0"/"1") is kept only in the local database.
 */
public class Message implements Serializable {

	/**
	 * Fixed so that instances serialized before a compatible change to the class can still be
	 * read.
	 */
	private static final long serialVersionUID = 1L;

	@SerializedName("idMensaje")
	private String idMensaje;

	@SerializedName("tituloMensaje")
	private String title;

	@SerializedName("textMensaje")
	private String texto;

	@SerializedName("fechaMensaje")
	private String fecha;

	/**
	 * Has no SerializedName, so Gson would match a key named leido.
	 */
	private String leido;

	public String getIdMensaje() {
		return this.idMensaje;
	}

	public void setIdMensaje(String idMensaje) {
		this.idMensaje = idMensaje;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTexto() {
		return this.texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public String getFecha() {
		return this.fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getLeido() {
		return this.leido;
	}

	public void setLeido(String leido) {
		this.leido = leido;
	}

}

/*
 * Groups one image, one news item and one video under a summary, mapped from the JSON keys imagen,
 * noticia and video.
 */
package com.welmelio.upa.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Resumen implements Serializable {

	private static final long serialVersionUID = 1L;

	@SerializedName("imagen")
	private Image imagen;
	
	/**
	 * Any of the three fields stays null when its key is absent from the JSON.
	 */
	@SerializedName("noticia")
	private Notice notice;
	
	@SerializedName("video")
	private Video video;

	public Notice getNotice() {
		return notice;
	}

	public void setNotice(Notice notice) {
		this.notice = notice;
	}

	public Video getVideo() {
		return video;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	public Image getImagen() {
		return imagen;
	}

	public void setImagen(Image imagen) {
		this.imagen = imagen;
	}
}

package com.welmelio.upa.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper matching a JSON object whose "imagenes" key holds the image list.
 */
public class ResponseImages {

	@SerializedName("imagenes")
	private List<Image> images;

	public List<Image> getImages() {
		return this.images;
	}

}

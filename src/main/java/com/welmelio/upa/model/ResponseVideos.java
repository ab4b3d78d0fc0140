package com.welmelio.upa.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper matching a JSON object whose "videos" key holds the video list.
 */
public class ResponseVideos {

	@SerializedName("videos")
	private List<Video> videos;

	public List<Video> getVideos() {
		return this.videos;
	}

}

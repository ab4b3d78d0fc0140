package com.welmelio.upa.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper matching a JSON object whose "noticias" key holds the news list.
 */
public class ResponseNotices {

	@SerializedName("noticias")
	private List<Notice> notices;

}

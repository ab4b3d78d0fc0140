package com.welmelio.upa.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper matching a JSON object whose "mensajes" key holds the message list.
 */
public class ResponseMessages {

	@SerializedName("mensajes")
	private List<Message> messages;

	public List<Message> getMessages() {
		return this.messages;
	}

}

package com.welmelio.upa.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper matching a JSON object whose "documentos" key holds the document list.
 */
public class ResponseDocs {

	@SerializedName("documentos")
	private List<Document> documents;

	public List<Document> getDocuments() {
		return this.documents;
	}

}

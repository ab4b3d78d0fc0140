/*
 * Reads bundled raw JSON resources into typed lists of animal species and documents through one
 * shared Gson instance.
 */
package com.welmelio.upa.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welmelio.upa.R;
import com.welmelio.upa.model.Document;
import com.welmelio.upa.model.EspecieAnimal;

import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

/**
 * A single-element enum, so instance is the only loader and mGson is created once.
 */
public enum JSONLoader {

	instance;
	
	private Gson mGson;
	
	JSONLoader() {
		mGson = new Gson();
	}
	
	/* Get animal species list */
	public List<EspecieAnimal> getEspecieAnimal(Context context) {
        // Reopens and parses the resource on every call, so each caller gets a fresh list. Type
        // tokens keep the generic element type for Gson.
        InputStreamReader jInput = new InputStreamReader(context.getResources().openRawResource(R.raw.animales));
        Type type = new TypeToken<List<EspecieAnimal>>() {}.getType();
        return mGson.fromJson(jInput, type);
	}
	
	/* Get Document list */
	public List<Document> getDocuments(Context context) {
        InputStreamReader jInput = new InputStreamReader(context.getResources().openRawResource(R.raw.documentos));
        Type type = new TypeToken<List<Document>>() {}.getType();
        return mGson.fromJson(jInput, type);
	}
}

/*
 * Top-level model for a current-conditions response, exposing only the current_observation object
 * through a read-only getter.
 */
package com.welmelio.upa.model.weather;

import com.google.gson.annotations.SerializedName;

public class Weather {
	
	@SerializedName("current_observation")
	private CurrentConditions currentConditions;

	public CurrentConditions getcurrentConditions() {
        return currentConditions;
    }

}

package com.welmelio.upa.model.weather;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the "simpleforecast" object: one entry per day, today first.
 */
public class SimpleForecast {

	@SerializedName("forecastday")
	private List<ForecastDay> forecastday;

	public List<ForecastDay> getForecastday() {
		return this.forecastday;
	}

}

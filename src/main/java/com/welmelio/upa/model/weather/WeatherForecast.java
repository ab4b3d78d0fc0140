/*
 * Top-level model for a forecast response; exposes the forecast key read-only.
 */
package com.welmelio.upa.model.weather;

import com.google.gson.annotations.SerializedName;

public class WeatherForecast {
	
	@SerializedName("forecast")
	private Forecast forecast;

	public Forecast getForecast() {
		return this.forecast;
	}

}

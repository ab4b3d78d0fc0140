/*
 * Holds the simpleforecast part of a forecast response, the level below the forecast key read by
 * WeatherForecast.
 */
package com.welmelio.upa.model.weather;

import com.google.gson.annotations.SerializedName;

public class Forecast {
	
	@SerializedName("simpleforecast")
	private SimpleForecast simple;

	public SimpleForecast getSimple() {
		return this.simple;
	}

	public void setSimple(SimpleForecast simple) {
		this.simple = simple;
	}

}

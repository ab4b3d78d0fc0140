/*
 * Gson fills the fields from the observation's JSON keys; the city comes from the nested
 * display_location object, and the other values are flat strings.
 */
package com.welmelio.upa.model.weather;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the "current_observation" object; values are kept as the text to show.
 */
public class CurrentConditions {

	@SerializedName("display_location")
	private Location location;

	@SerializedName("icon_url")
	private String iconUrl;

	@SerializedName("temp_c")
	private String tempC;

	@SerializedName("weather")
	private String weather;

	@SerializedName("relative_humidity")
	private String humidity;

	/**
	 * The key names fix the units: temperature in Celsius, wind in km/h, precipitation metric.
	 */
	@SerializedName("wind_kph")
	private String windKPH;

	@SerializedName("precip_today_metric")
	private String precip;

	public Location getLocation() {
		return this.location;
	}

	public String getIconUrl() {
		return this.iconUrl;
	}

	public String getTempC() {
		return this.tempC;
	}

	public String getWeather() {
		return this.weather;
	}

	public String getHumidity() {
		return this.humidity;
	}

	public String getWindKPH() {
		return this.windKPH;
	}

	public String getPrecip() {
		return this.precip;
	}

	/**
	 * Static so Gson can create it without a CurrentConditions instance; it keeps only city.
	 */
	public static class Location {

		@SerializedName("city")
		private String city;

		public String getCity() {
			return this.city;
		}

	}

}

/*
 * Each field maps a nested JSON object: date becomes Day, reading only weekday, and low and high
 * become Temperature, reading only the Celsius text.
 */
package com.welmelio.upa.model.weather;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one forecast day: its date, low and high temperatures and icon.
 */
public class ForecastDay {

	@SerializedName("date")
	private Day day;

	@SerializedName("low")
	private Temperature low;

	@SerializedName("high")
	private Temperature high;

	@SerializedName("icon_url")
	private String iconUrl;

	public Day getDay() {
		return this.day;
	}

	public Temperature getLow() {
		return this.low;
	}

	public Temperature getHigh() {
		return this.high;
	}

	public String getIconUrl() {
		return this.iconUrl;
	}

	public static class Day {

		@SerializedName("weekday")
		private String weekDay;

		public String getWeekDay() {
			return this.weekDay;
		}

	}

	/**
	 * Shared by low and high; a missing key leaves the matching getter returning null.
	 */
	public static class Temperature {

		@SerializedName("celsius")
		private String celsius;

		public String getCelsius() {
			return this.celsius;
		}

	}

}

package com.welmelio.upa.model;

import com.google.gson.annotations.SerializedName;

/**
 * Device registration result: status "1" on success, notificar "0" or "1" for the notification
 * setting.
 */
public class ResponseRegIni {

	@SerializedName("status")
	private String status;

	@SerializedName("notificar")
	private String notif;

	public String getStatus() {
		return this.status;
	}

	public String getNotif() {
		return this.notif;
	}

}

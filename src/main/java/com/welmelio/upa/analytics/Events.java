/*
 * Names of the analytics events that Analytics logs through FlurryAgent, one constant per tracked
 * action.
 */
package com.welmelio.upa.analytics;

public interface Events {
	
	/** Eventos Analytics */
	
	public static final String EVENT_INICIO = "INICIO_APP";
	public static final String EVENT_AGRICULTURA = "AGRICULTURA_PRECISION";
	public static final String EVENT_SINIESTRO = "SINIESTRO";
}

/*
 * Pairs a menu label with an int icon resource id; both are fixed at construction and read-only.
 */
package com.welmelio.upa.model;

public class MenuItemRow  {

	private String tag;
	private int iconRes;

	public MenuItemRow(String tag, int iconRes) {
		this.tag = tag;
		this.iconRes = iconRes;
	}

	public int getResDrawableId() {
		return this.iconRes;
	}

	public String getText() {
		return this.tag;
	}

}

/*
 * Plain holder for one row's label and drawable id, which ItemAdapter reads directly.
 */
package com.zalnovex.slidesapp;

/**
 * One list row: its text and the resource id of its icon.
 */
public class ListItem {

	String text;
	int iconResId;

	public ListItem(String text, int iconResId) {
		this.text = text;
		this.iconResId = iconResId;
	}
}

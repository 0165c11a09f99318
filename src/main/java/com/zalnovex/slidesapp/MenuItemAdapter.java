/*
 * Extends ItemAdapter with per-row enablement: the clickable array is read by position both to
 * tell the ListView which rows accept taps and to restyle each bound row.
 */
package com.zalnovex.slidesapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * MainPage's rows. A row whose clickable entry is false is a section header: its text stands out
 * on a grey band and the row can't be tapped.
 */
public class MenuItemAdapter extends ItemAdapter {

	/**
	 * Needs an entry for every item; a shorter array throws for the positions it lacks.
	 */
	private boolean[] clickable;

	public MenuItemAdapter(Context context, ListItem[] items, boolean[] clickable, int unit) {
		// unit is used as the row height and icon size, and the text is always black.
		super(context, items, unit, Color.BLACK);
		this.clickable = clickable;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return clickable[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) super.getView(position, convertView, parent);
		TextView text = (TextView) row.getChildAt(1);
		// Both branches set the background and the typeface because a recycled row may still carry
		// the other style.
		if (clickable[position]) {
			row.setBackgroundColor(Color.TRANSPARENT);
			text.setTypeface(Typeface.DEFAULT);
		} else {
			row.setBackgroundColor(Color.LTGRAY);
			text.setTypeface(Typeface.DEFAULT_BOLD);
		}
		return row;
	}
}

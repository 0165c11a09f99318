/*
 * Builds icon-plus-text rows for a ListView: a new row is a LinearLayout with an ImageView at
 * child 0 and a TextView at child 1, and every bind, fresh or recycled, refills both from the
 * ListItem at that position.
 */
package com.zalnovex.slidesapp;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ListView rows of an icon, rowHeight pixels square, followed by the row's text in textColor.
 */
public class ItemAdapter extends ArrayAdapter<ListItem> {

	private int rowHeight;
	private int textColor;

	public ItemAdapter(Context context, ListItem[] items, int rowHeight, int textColor) {
		super(context, 0, items);
		this.rowHeight = rowHeight;
		this.textColor = textColor;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(getContext());
			row.setGravity(Gravity.CENTER_VERTICAL);
			// The child order is fixed here and read back by index below and in MenuItemAdapter,
			// so inserting another view would break both.
			row.addView(new ImageView(getContext()), new LinearLayout.LayoutParams(rowHeight, rowHeight));
			TextView text = new TextView(getContext());
			// The text starts a fifth of the row height to the right of the icon, for example 20
			// px when the row is 100.
			text.setPadding(rowHeight / 5, 0, 0, 0);
			row.addView(text);
		}
		ListItem item = getItem(position);
		((ImageView) row.getChildAt(0)).setImageResource(item.iconResId);
		TextView text = (TextView) row.getChildAt(1);
		text.setText(item.text);
		text.setTextColor(textColor);
		return row;
	}
}

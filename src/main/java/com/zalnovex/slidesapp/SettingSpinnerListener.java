/*
 * Its only state is the last position reported; the restyle also needs the view to be a TextView
 * and the theme attribute to point at a resource.
 */
package com.zalnovex.slidesapp;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * Keeps the position a settings spinner last reported. When the style passed in resolves through
 * the theme to a text appearance, the selected item's text takes it.
 */
public class SettingSpinnerListener implements AdapterView.OnItemSelectedListener {

	private Context context;
	private int style;
	/**
	 * Reads made before any callback return 0.
	 */
	private int selectedIndex = 0;

	public SettingSpinnerListener(Context context, int style) {
		this.context = context;
		this.style = style;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		selectedIndex = position;
		TypedValue value = new TypedValue();
		// resolveAttribute with resolveRefs true follows references; resourceId stays 0 when the
		// attribute holds a plain value, and that case is skipped.
		if (style != 0 && view instanceof TextView
				&& context.getTheme().resolveAttribute(style, value, true) && value.resourceId != 0) {
			((TextView) view).setTextAppearance(context, value.resourceId);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}
}

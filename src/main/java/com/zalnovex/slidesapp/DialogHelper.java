/*
 * Shows a one-button information alert whose message is parsed as HTML.
 */
package com.zalnovex.slidesapp;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;

/**
 * An alert with a title, a message given as HTML and one button that closes it.
 */
public class DialogHelper {

	public static void showMessage(String title, String message, String buttonLabel, Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(Html.fromHtml(message));
		// A null listener still lets the button close the dialog, with nothing run after it.
		builder.setPositiveButton(buttonLabel, null);
		builder.show();
	}
}

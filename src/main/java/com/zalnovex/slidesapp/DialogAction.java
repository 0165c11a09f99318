/*
 * Lets a subclass supply only the confirm step: showDialog builds and shows an alert with the HTML
 * message, and its Ok listener calls onConfirmed.
 */
package com.zalnovex.slidesapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

/**
 * An alert whose "Ok" button runs the subclass's action.
 */
public abstract class DialogAction {

	/**
	 * Runs only from the Ok button; closing the alert any other way skips it.
	 */
	public abstract void onConfirmed();

	public void showDialog(Context context, String title, String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(Html.fromHtml(message));
		builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onConfirmed();
			}
		});
		builder.show();
	}
}

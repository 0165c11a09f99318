/*
 * Shows a welcome dialog that cannot be dismissed without choosing a button. Either button
 * proceeds only when the checkbox is ticked; otherwise the dialog is shown again. Proceeding
 * stores ShowVideo as false and opens MainPage, adding an isFirstVideo extra when "see Video" was
 * chosen.
 */
package com.zalnovex.slidesapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public class FirstTimeVideo extends Activity {

	/**
	 * Each call builds a new dialog with a checkbox newly inflated from the popup layout.
	 */
	private void showWelcomeDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout dialog = new LinearLayout(this);
		View alertView = inflater.inflate(R.layout.popup, dialog, false);
		final CheckBox checkBox = alertView.findViewById(R.id.checkBoxId1);
		
		alert.setView(alertView);
		alert.setTitle("Hello");
		alert.setMessage(Html
						.fromHtml("For your first visit, please check the box, and click \"see Video\" to go to a Quick Start Video Overview"
								+ " or click \"Continue\""
								+ " to start"));

		alert.setPositiveButton("see Video",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The box must be ticked to proceed; without it the dialog is rebuilt and
						// shown again.
						if (checkBox.isChecked()) {
							SharedPreferences sharedsVideo =
									getApplicationContext()
									.getSharedPreferences("ShowVideo", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedsVideo.edit();
							editor.putBoolean("ShowVideo", false);
							editor.commit();
							openMainPage(true);
						} else {
							showWelcomeDialog();
						}
					}
				});

		alert.setNegativeButton("Continue",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (checkBox.isChecked()) {
							SharedPreferences sharedsVideo =
									getApplicationContext()
									.getSharedPreferences("ShowVideo", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedsVideo.edit();
							editor.putBoolean("ShowVideo", false);
							editor.commit();
							openMainPage(false);
						} else {
							showWelcomeDialog();
						}
					}
				});
		// The dialog is not cancelable, so pressing back or tapping outside cannot skip the
		// choice.
		alert.setCancelable(false);
		alert.show();
	}

	private void openMainPage(boolean isFirstVideo) {
		Intent newActivity = new Intent(this, MainPage.class);
		// The extra is the string "true", not a boolean.
		if (isFirstVideo) {
			newActivity.putExtra("isFirstVideo", "true");
		}
		// Any exception from starting MainPage is swallowed, and this activity is not finished
		// here.
		try {
			startActivity(newActivity);
		} catch (Exception e) {
			e.getMessage();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showWelcomeDialog();
	}
}

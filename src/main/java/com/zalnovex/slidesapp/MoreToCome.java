/*
 * Shows a grid of icon buttons, three per row, each opening the store listing of one app, followed
 * by a red text button that closes the screen. onCreate builds the rows by hand inside a vertical
 * container and starts a new row whenever the button index is a multiple of columnCount. Each icon
 * button's listener calls one of the private open methods, which views a fixed store link.
 */
package com.zalnovex.slidesapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class MoreToCome extends Activity {

	/**
	 * Only the array's length and its last entry are used here. The length sets the number of
	 * buttons and rows, and the last name labels the closing button; the other names are never
	 * shown.
	 */
	private String[] appNames = new String[] { "Slides App", "Sexy Lights",
			"Cloudy me","Lighten App", "Smoken", "LocaListo Player", "Color Range Remover"," More To Come... " };

	/**
	 * Buttons per row. It is also the divisor that decides where rows break and the weight sum of
	 * each row.
	 */
	private int columnCount = 3;

	/**
	 * Each open method here views one fixed store link and ignores any exception, such as no app
	 * being able to handle it.
	 */
	private void openSexyLightsPage() {

		Uri url = Uri
				.parse("https://play.google.com/store/apps/details?id=com.zalnovex.sexylights");
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, url);
		try {
			startActivity(marketIntent);
		} catch (Exception exception) {
		}

	}

	private void openCloudyMePage() {

		Uri url = Uri
				.parse("https://play.google.com/store/apps/details?id=com.zalnovex.cloudyme");
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, url);
		try {
			startActivity(marketIntent);
		} catch (Exception exception) {
		}

	}
	
	private void openLightenAppPage() {

		Uri url = Uri
				.parse("https://play.google.com/store/apps/details?id=com.zalnovex.lightenapp");
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, url);
		try {
			startActivity(marketIntent);
		} catch (Exception exception) {
		}

	}

	private void openSlidesAppPage() {

		Uri url = Uri
				.parse("https://play.google.com/store/apps/details?id=com.zalnovex.slidesapp");
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, url);
		try {
			startActivity(marketIntent);
		} catch (Exception exception) {
		}

	}

	private void openSmokenPage() {

		Uri url = Uri
				.parse("https://play.google.com/store/apps/details?id=com.zalnovex.smoken");
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, url);
		try {
			startActivity(marketIntent);
		} catch (Exception exception) {
		}

	}

	private void openLocalistoPage() {

		Uri url = Uri
				.parse("https://play.google.com/store/apps/details?id=com.zalnovex.localisto");
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, url);
		try {
			startActivity(marketIntent);
		} catch (Exception exception) {
		}

	}
	
	private void openColorRangeRemoverPage() {

		Uri url = Uri
				.parse("https://play.google.com/store/apps/details?id=com.zalnovex.colorrangeremover");
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, url);
		try {
			startActivity(marketIntent);
		} catch (Exception exception) {
		}

	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_to_come);

		LinearLayout layout = findViewById(R.id.moreToCome);

		// Ceiling of 8 / 3: two full rows plus one for the remainder gives 3. This is used as the
		// container's weight sum, so each row with weight 1 gets an equal share.
		int rowSize = appNames.length / columnCount;
		if (appNames.length % columnCount != 0)
			rowSize = rowSize + 1;

		layout.setWeightSum(rowSize);

		LinearLayout myRow = new LinearLayout(this);
		LinearLayout.LayoutParams rowViewParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rowViewParams.weight = 1.0f;
		myRow.setLayoutParams(rowViewParams);
		myRow.setOrientation(LinearLayout.HORIZONTAL);

		myRow.setWeightSum(columnCount);

		// Index 0 is built before the loop with the launcher icon and opens this app's own
		// listing.
		Button slidesAppButton = new Button(this);

		slidesAppButton.setGravity(Gravity.CENTER);
		slidesAppButton.setId(0);
		slidesAppButton.setPadding(5, 5, 5, 5);
		// Context.getDrawable exists only from API 21, so older devices use the resources call.
		if (Build.VERSION.SDK_INT < 21)
			slidesAppButton.setBackground(getResources().getDrawable(
					R.mipmap.ic_launcher));
		else
			slidesAppButton.setBackground(getDrawable(R.mipmap.ic_launcher));

		slidesAppButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openSlidesAppPage();
			}
		});
		myRow.addView(slidesAppButton);

		for (int index = 1; index < appNames.length; index++) {

			Button button = new Button(this);
			
			button.setId(index);
			button.setPadding(5, 5, 5, 5);

			// The last name becomes a red text button that acts like back, which finishes this
			// screen.
			if (index == appNames.length - 1) {
				button.setText(appNames[index]);
				button.setBackgroundColor(Color.rgb(255, 80, 80));
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						onBackPressed();
					}
				});
			} else if (index == 1) {
				if (Build.VERSION.SDK_INT < 21)
					button.setBackground(getResources().getDrawable(
							R.drawable.sexy_lights_icon));
				else
					button.setBackground(getDrawable(R.drawable.sexy_lights_icon));
				
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						openSexyLightsPage();
					}
				});
			}
			else if (index == 2) {
				if (Build.VERSION.SDK_INT < 21)
					button.setBackground(getResources().getDrawable(
							R.drawable.cloudy_me_icon));
				else
					button.setBackground(getDrawable(R.drawable.cloudy_me_icon));
				
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						openCloudyMePage();
					}
				});
			}
			else if (index == 3) {
				if (Build.VERSION.SDK_INT < 21)
					button.setBackground(getResources().getDrawable(
							R.drawable.lighten_app_icon));
				else
					button.setBackground(getDrawable(R.drawable.lighten_app_icon));

				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						openLightenAppPage();
					}
				});
			}
			else if (index == 4) {
				if (Build.VERSION.SDK_INT < 21)
					button.setBackground(getResources().getDrawable(
							R.drawable.smoken_icon));
				else
					button.setBackground(getDrawable(R.drawable.smoken_icon));

				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						openSmokenPage();
					}
				});
			}
			else if (index == 5) {
				if (Build.VERSION.SDK_INT < 21)
					button.setBackground(getResources().getDrawable(
							R.drawable.localisto_icon));
				else
					button.setBackground(getDrawable(R.drawable.localisto_icon));

				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						openLocalistoPage();
					}
				});
			}
			else if (index == 6) {
				if (Build.VERSION.SDK_INT < 21)
					button.setBackground(getResources().getDrawable(
							R.drawable.color_range_remover_icon));
				else
					button.setBackground(getDrawable(R.drawable.color_range_remover_icon));

				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						openColorRangeRemoverPage();
					}
				});
			}


			// Before buttons 3 and 6 are added, the full row is attached and a fresh one is
			// started, giving rows 0 to 2, 3 to 5 and 6 to 7.
			if (index % columnCount == 0) {
				layout.addView(myRow);

				myRow = new LinearLayout(this);
				rowViewParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				rowViewParams.weight = 1.0f;
				myRow.setLayoutParams(rowViewParams);
				myRow.setOrientation(LinearLayout.HORIZONTAL);

				myRow.setWeightSum(columnCount);
			}

			myRow.addView(button);
		}
		// Attaches the last row, which may be only partly filled, as 6 to 7 is here.
		layout.addView(myRow);
	}
}

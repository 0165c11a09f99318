/*
 * Activity that edits the slide display settings: five numeric fields and seven spinners, returned
 * to the caller as string extras when the done image is tapped. onCreate loads saved values from
 * preferences, binds the views, and fills the numeric fields only if the done button has been
 * pressed on an earlier visit. One shared TextWatcher works out which field changed, restores that
 * field's default, then parses the text and range-checks it through validateInput, clearing the
 * field on bad input. onClick marks the settings as set once, builds the result intent and
 * finishes.
 */
package com.zalnovex.slidesapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

public class DisplaySettings extends Activity implements
		View.OnClickListener {

	/**
	 * The five numeric input fields all share textWatcher, which tells them apart by their current
	 * text.
	 */
	private EditText switchingNumberEdit, iterationNumberEdit,
			switchingSumTimeEdit, waitingAfterEdit, edgeLengthRatioEdit;
	private ImageView doneImage;
	/**
	 * Selections are not read from these spinners directly; returnResult reads them through the
	 * matching listener fields below.
	 */
	private Spinner isRandomSpinner,
					leftToRightSpinner,
					voiceSwitchingSpinner,
					appStartUpSoundSpinner,
					imagesPreviewSpinner,
					directoryActionsSpinner,
					saveAsVideoSpinner;

	/**
	 * The -1 starting values are replaced by loadSettings in onCreate. saveVideo is never loaded
	 * and always comes from the spinner, which onCreate forces to index 0.
	 */
	private int numOfSwitching = -1, switchingMaxTime = -1, waitAfter = -1, edgeRatio = -1, saveVideo = 0;
	private int numOfIteration = -1;
	/**
	 * For each of these flags, spinner index 0 means true, both when the selection is restored in
	 * onCreate and when the result is built.
	 */
	private boolean isRandom = true, toRight = true, voiceColorOn = true, logoStartUpSoundOn = true;
	
	private int imagesPreview = 0;
	private int directoryActions = 0;
	// set while the switching number field holds a single "0"
	private boolean zeroPending = false;

	/**
	 * One listener per spinner, each built with the text style chosen in onCreate;
	 * getSelectedIndex on each supplies the value returned to the caller.
	 */
	private SettingSpinnerListener isRandomListener,
									leftToRightListener,
									voiceSwitchingListener,
									appStartUpSoundListener,
									imagesPreviewListener,
									directoryActionsListener,
									saveAsVideoListener;

	/**
	 * Every text change in the five fields arrives here. Each callback first works out which field
	 * sent it, then passes that field's key on to the matching handler.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		public void beforeFieldTextChanged(CharSequence s, int start,
				int count, int after, String source) {
		}

		public void onFieldTextChanged(CharSequence s, int start, int before,
				int count, String source) {
		}

		// Resets the field's value to its default first, then keeps the parsed number only if
		// validateInput accepts it. Empty text, non-numeric text or a number too large for an int
		// throws NumberFormatException and leaves the default in place; for example, clearing the
		// iteration field gives numOfIteration = 5.
		public void afterFieldTextChanged(CharSequence s, String source) {
			EditText p = null;
			// Keys are compared with ==. This matches because every caller passes one of the same
			// string literals, which Java interns, so any new caller must pass the same literals.
			if (source == "switchingNumber") {
				p = switchingNumberEdit;
				numOfSwitching = 10;
			}
			if (source == "iterationNumber") {
				p = iterationNumberEdit;
				numOfIteration = 5;
			}
			if (source == "switchingSumTime") {
				p = switchingSumTimeEdit;
				switchingMaxTime = 500;
			}
			if (source == "waitingAfterButton") {
				p = waitingAfterEdit;
				waitAfter = 5000;
			}
			if (source == "edgeLengthRatioButton") {
				p = edgeLengthRatioEdit;
				edgeRatio = 2;
			}
			try {
				String seq = s.toString();
				int n = Integer.parseInt(seq);
				// A positive value typed with a leading zero, such as "07", clears the field and
				// keeps the default restored above. Clearing re-enters this watcher.
				if (seq.startsWith("0") && n > 0) {
					p.setText("");
					return;
				}
				// If validateInput clears the field, this method runs again with empty text, and
				// that field's default stays in place.
				validateInput(p, source, n);
			} catch (NumberFormatException e) {
			}
		}

		// Both this callback and onTextChanged dispatch to empty handlers; only afterTextChanged
		// changes any state.
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Finds the sending field by comparing the hash code of each field's current text with
			// that of s, in field order. The first match wins, and an s that matches no field is
			// ignored.
			if (switchingNumberEdit.getText().hashCode() == s.hashCode()) {
				beforeFieldTextChanged(s, start, count, after,
						"switchingNumber");
			} else if (iterationNumberEdit.getText().hashCode() == s.hashCode()) {
				beforeFieldTextChanged(s, start, count, after,
						"iterationNumber");
			} else if (switchingSumTimeEdit.getText().hashCode() == s.hashCode()) {
				beforeFieldTextChanged(s, start, count, after,
						"switchingSumTime");
			} else if (waitingAfterEdit.getText().hashCode() == s.hashCode()) {
				beforeFieldTextChanged(s, start, count, after, "waitingAfterButton");
			} else if (edgeLengthRatioEdit.getText().hashCode() == s.hashCode()) {
				beforeFieldTextChanged(s, start, count, after, "edgeLengthRatioButton");
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			if (switchingNumberEdit.getText().hashCode() == s.hashCode()) {
				onFieldTextChanged(s, start, before, count, "switchingNumber");
			} else if (iterationNumberEdit.getText().hashCode() == s.hashCode()) {
				onFieldTextChanged(s, start, before, count, "iterationNumber");
			} else if (switchingSumTimeEdit.getText().hashCode() == s.hashCode()) {
				onFieldTextChanged(s, start, before, count, "switchingSumTime");
			} else if (waitingAfterEdit.getText().hashCode() == s.hashCode()) {
				onFieldTextChanged(s, start, before, count, "waitingAfterButton");
			} else if (edgeLengthRatioEdit.getText().hashCode() == s.hashCode()) {
				onFieldTextChanged(s, start, before, count, "edgeLengthRatioButton");
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (switchingNumberEdit.getText().hashCode() == s.hashCode()) {
				afterFieldTextChanged(s, "switchingNumber");
			} else if (iterationNumberEdit.getText().hashCode() == s.hashCode()) {
				afterFieldTextChanged(s, "iterationNumber");
			} else if (switchingSumTimeEdit.getText().hashCode() == s.hashCode()) {
				afterFieldTextChanged(s, "switchingSumTime");
			} else if (waitingAfterEdit.getText().hashCode() == s.hashCode()) {
				afterFieldTextChanged(s, "waitingAfterButton");
			} else if (edgeLengthRatioEdit.getText().hashCode() == s.hashCode()) {
				afterFieldTextChanged(s, "edgeLengthRatioButton");
			}

		}
	};

	@Override
	public void onClick(View v) {
		// Records that the screen has been confirmed at least once, so later visits prefill the
		// numeric fields. commit writes synchronously, before the result is built.
		SharedPreferences sharedPref = getApplicationContext()
				.getSharedPreferences("settingItemsAlreadySetOncePref",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("settingItemsAlreadySetOnce", true);
		editor.commit();
		// The result has to be set before finish so that the caller receives it.
		returnResult();
		finish();
	}

	/**
	 * Packs every setting into the result intent as a string, for example "10" for the switching
	 * number and "true" for a flag. The numeric values are the ones the text watcher last stored.
	 */
	private void returnResult() {
		String numOfSwitchingStr = String.valueOf(numOfSwitching);
		String numOfIterationStr = String.valueOf(numOfIteration);
		String maxTime = String.valueOf(switchingMaxTime);
		String waitTime = String.valueOf(waitAfter);
		String edgeRatioStr = String.valueOf(edgeRatio);
		// The four two-choice spinners map index 0 to true and any other index to false.
		if (isRandomListener.getSelectedIndex() == 0) {
			isRandom = true;
		} else {
			isRandom = false;
		}
		String isRand = String.valueOf(isRandom);
		if (leftToRightListener.getSelectedIndex() == 0) {
			toRight = true;
		} else {
			toRight = false;
		}
		String toR = String.valueOf(toRight);
		
		if (voiceSwitchingListener.getSelectedIndex() == 0) {
			voiceColorOn = true;
		} else {
			voiceColorOn = false;
		}
		String voiceColor = String.valueOf(voiceColorOn);
		
		if (appStartUpSoundListener.getSelectedIndex() == 0) {
			logoStartUpSoundOn = true; 
		} else {
			logoStartUpSoundOn = false;
		}
		String logoStartUpSound = String.valueOf(logoStartUpSoundOn);
		
		// The remaining three spinners pass their selected index through unchanged, for example
		// index 2 becomes "2".
		imagesPreview = imagesPreviewListener.getSelectedIndex();
		String imagesPreviewStr = String.valueOf(imagesPreview);
		
		directoryActions = directoryActionsListener.getSelectedIndex();
		String directoryActionsStr = String.valueOf(directoryActions);
		
		saveVideo = saveAsVideoListener.getSelectedIndex();
		String isSaveVideoSt = String.valueOf(saveVideo);
		
		Intent in = new Intent();
		in.putExtra("numOfSwitching", numOfSwitchingStr);
		in.putExtra("numOfIteration", numOfIterationStr);
		in.putExtra("switchingMaxTime", maxTime);
		in.putExtra("waitAfter", waitTime);
		in.putExtra("edgeRatio", edgeRatioStr);
		in.putExtra("isRand", isRand);
		in.putExtra("toRight", toR);
		in.putExtra("voiceColorOn", voiceColor);
		in.putExtra("logoStartUpSoundOn", logoStartUpSound);
		
		in.putExtra("imagesPreview", imagesPreviewStr);
		in.putExtra("directoryActions", directoryActionsStr);
		in.putExtra("isSaveVideo", isSaveVideoSt);
		setResult(RESULT_OK, in);
	}

	/**
	 * A graphics value of 1 shows b_done, 9 through 24 show b_done_w, and any other value keeps
	 * the image from the layout.
	 */
	@SuppressLint("NewApi")
	private void updateDoneImage(int graphics) {
		// Below API 21 the drawable comes from Resources; from 21 on, Context.getDrawable is used.
		if (Build.VERSION.SDK_INT < 21) {
			if (graphics == 1) {
				doneImage.setImageDrawable(getResources().getDrawable(
						R.drawable.b_done));
			} else if (8 < graphics && graphics < 25) {
				doneImage.setImageDrawable(getResources().getDrawable(
						R.drawable.b_done_w));
			}
		} else {
			if (graphics == 1) {
				doneImage.setImageDrawable(getDrawable(R.drawable.b_done));
			} else if (8 < graphics && graphics < 25) {
				doneImage.setImageDrawable(getDrawable(R.drawable.b_done_w));
			}
		}	
	}
	
	/**
	 * Reads the stored values, using defaults that match those the text watcher restores (10, 5,
	 * 500, 5000 and 2), along with the four flags and the two index settings.
	 */
	private void loadSettings() {
		SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("slidesDisplaySettings", Context.MODE_PRIVATE);
		numOfSwitching = sharedPref.getInt("itemNumOfSwitching", 10);
		numOfIteration = sharedPref.getInt("itemNumOfIteration", 5);
		switchingMaxTime = sharedPref.getInt("switchingSumMaxTime", 500);
		waitAfter = sharedPref.getInt("waitingAfter", 5000);
		edgeRatio = sharedPref.getInt("edgeRatio", 2);
		isRandom = sharedPref.getBoolean("isRandom", true);
		toRight = sharedPref.getBoolean("leftToRight", true);
		voiceColorOn = sharedPref.getBoolean("voiceSwitchingOn", true);
		logoStartUpSoundOn = sharedPref.getBoolean("appStartUpSoundOn", true);
		
		imagesPreview = sharedPref.getInt("imagesPreview", 0);
		directoryActions = sharedPref.getInt("directoryActions", 0);
		
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_settings);	
		
		loadSettings();

		// The layout's tag picks a text style, which is passed to every spinner listener; a tag
		// that matches none of the cases leaves 0.
		int styleNum = 0;
		String v = (String) findViewById(R.id.textSpinnerLayout).getTag();
		if (v.equals("layout")) {
			styleNum = 6;
		} else if (v.equals("layout-320")) {
			styleNum = android.R.attr.textAppearanceSmall;
		} else if (v.equals("layout-600")) {
			styleNum = android.R.attr.textAppearanceMedium;
		} else if (v.equals("layout-720")) {
			styleNum = android.R.attr.textAppearanceLarge;
		}
		
		switchingNumberEdit = findViewById(R.id.textViewNumOfSwitching);
		// The watcher is attached before the fields are filled at the end of onCreate, so that
		// prefill also goes through validation.
		switchingNumberEdit.addTextChangedListener(textWatcher);
		switchingNumberEdit.setBackgroundColor(Color.WHITE);
		switchingNumberEdit.setHint("Switching Number(0 - 50)");

		iterationNumberEdit = findViewById(R.id.textViewNumOfIteration);
		iterationNumberEdit.addTextChangedListener(textWatcher);
		iterationNumberEdit.setBackgroundColor(Color.WHITE); 
		iterationNumberEdit.setHint("Iteration Number(1 - 1000)");

		switchingSumTimeEdit = findViewById(R.id.textViewSwitchingMaxTime);
		switchingSumTimeEdit.addTextChangedListener(textWatcher);
		switchingSumTimeEdit.setBackgroundColor(Color.WHITE); 
		switchingSumTimeEdit.setHint("Switching Time(1 - 20000 ms)");

		waitingAfterEdit = findViewById(R.id.textViewWaitingAfter);
		waitingAfterEdit.addTextChangedListener(textWatcher);
		waitingAfterEdit.setBackgroundColor(Color.WHITE); 
		waitingAfterEdit.setHint("Time Wait After(1 - 600000 ms)");

		edgeLengthRatioEdit = findViewById(R.id.textViewEdgeRatio);
		edgeLengthRatioEdit.addTextChangedListener(textWatcher);
		edgeLengthRatioEdit.setBackgroundColor(Color.WHITE); 
		edgeLengthRatioEdit.setHint("Edge Length Ratio(1 - 20)");
		
		isRandomSpinner = findViewById(R.id.spinnerIsRandom);
		// The selection is set only when the flag is false, because index 0, meaning true, is the
		// spinner's starting position.
		isRandomListener = new SettingSpinnerListener(asContext(), styleNum);
		isRandomSpinner.setOnItemSelectedListener(isRandomListener);
		if (!isRandom) {
			isRandomSpinner.setSelection(1);
		}
		
		leftToRightSpinner = findViewById(R.id.spinnerLeftToRight);
		leftToRightListener = new SettingSpinnerListener(asContext(), styleNum);
		leftToRightSpinner.setOnItemSelectedListener(leftToRightListener);
		if (!toRight) {
			leftToRightSpinner.setSelection(1);
		}
		
		voiceSwitchingSpinner = findViewById(R.id.spinnerVoiceSwitchingOn);
		voiceSwitchingListener = new SettingSpinnerListener(asContext(), styleNum);
		voiceSwitchingSpinner.setOnItemSelectedListener(voiceSwitchingListener);
		if (!voiceColorOn) {
			voiceSwitchingSpinner.setSelection(1);
		}
		
		appStartUpSoundSpinner = findViewById(R.id.spinnerAppStartUpSoundOn);
		appStartUpSoundListener = new SettingSpinnerListener(asContext(), styleNum); 
		appStartUpSoundSpinner.setOnItemSelectedListener(appStartUpSoundListener);
		if (!logoStartUpSoundOn) {
			appStartUpSoundSpinner.setSelection(1);
		}
		
		imagesPreviewSpinner = findViewById(R.id.spinnerImagesPreview);
		imagesPreviewListener = new SettingSpinnerListener(asContext(), styleNum);
		imagesPreviewSpinner.setOnItemSelectedListener(imagesPreviewListener);
		// Index settings restore their stored position directly.
		imagesPreviewSpinner.setSelection(imagesPreview);
		
		directoryActionsSpinner = findViewById(R.id.spinnerDirectoryActions);
		directoryActionsListener = new SettingSpinnerListener(asContext(), styleNum);
		directoryActionsSpinner.setOnItemSelectedListener(directoryActionsListener);
		directoryActionsSpinner.setSelection(directoryActions);

		saveAsVideoSpinner = findViewById(R.id.spinnerSaveAsVideo);
		saveAsVideoListener = new SettingSpinnerListener(asContext(), styleNum);
		saveAsVideoSpinner.setOnItemSelectedListener(saveAsVideoListener);
		// Save-as-video always starts at index 0; its choice is not loaded from preferences here.
		saveAsVideoSpinner.setSelection(0);


		// The graphics preference (default 1) selects both the done icon and a background drawable
		// named by suffix; for example, graphics 3 gives b_background_3.
		int graphics = getApplicationContext()
				.getSharedPreferences("IsFreeOrPaid", MODE_PRIVATE)
				.getInt("Graphics", 1);
		int backgroundId = getResources().getIdentifier(
				"b_background_" + graphics, "drawable", getPackageName());

		doneImage = findViewById(R.id.b_done);
		updateDoneImage(graphics);
		// Taps on the done image go to this activity's onClick.
		doneImage.setOnClickListener((View.OnClickListener) asContext());
		if (Build.VERSION.SDK_INT < 21) {
			doneImage.setBackground(getResources().getDrawable(backgroundId));
		} else {
			doneImage.setBackground(getDrawable(backgroundId));
		}

		SharedPreferences sharedPref = getApplicationContext()
				.getSharedPreferences("settingItemsAlreadySetOncePref",
						Context.MODE_PRIVATE);
		boolean alreadySetOnce = sharedPref.getBoolean(
				"settingItemsAlreadySetOnce", false);
		// Until onClick has run once, the fields stay empty and show only their hints. After that,
		// each setText triggers the watcher, which stores the loaded value again if it is within
		// range.
		if (alreadySetOnce) {
			switchingNumberEdit.setText(String.valueOf(numOfSwitching));
			iterationNumberEdit.setText(String.valueOf(numOfIteration));
			switchingSumTimeEdit.setText(String.valueOf(switchingMaxTime));
			waitingAfterEdit.setText(String.valueOf(waitAfter));
			edgeLengthRatioEdit.setText(String.valueOf(edgeRatio));
		}

	}
	/**
	 * Returns this activity; it is used where a Context or a click-listener cast is needed.
	 */
	private Context asContext() {
		return this; 
	}
	

	/**
	 * Stores n if it lies within the field's range and otherwise clears the field: switching 0-50,
	 * iteration 1-1000, switching time 1-20000, wait 1-600000, edge ratio 1-20. Clearing runs the
	 * watcher again with empty text, which restores that field's default. m is the field's text
	 * length, read before any clearing.
	 */
	public void validateInput(EditText p, String key, int n) {
		int m = p.getText().length();
		if (key == "switchingNumber") {
			// After a lone "0", the next numeric edit of this field clears it first, but the value
			// from that edit is still range-checked below. So typing "5" in front of the "0"
			// stores 50 while leaving the field empty.
			if (zeroPending) {
				zeroPending = false;
				p.setText("");
			}
			// A single "0" is accepted as 0 and flagged. "00" has length 2, so it takes the normal
			// range path and also stores 0.
			if (n == 0 && m == 1) {
				zeroPending = true;
				numOfSwitching = n;
			} else {
				zeroPending = false;
				if (n >= 0 && n <= 50) {
					numOfSwitching = n;
				} else {
					p.setText("");
				}
			}
		}
		if (key == "iterationNumber") {
			if (n >= 1 && n <= 1000) {
				numOfIteration = n;
			} else {
				p.setText("");
			}
		}
		if (key == "switchingSumTime") {
			if (n >= 1 && n <= 20000) {
				switchingMaxTime = n;
			} else {
				p.setText("");
			}
		}
		if (key == "waitingAfterButton") {
			if (n >= 1 && n <= 600000) {
				waitAfter = n;
			} else {
				p.setText("");
			}
		}
		if (key == "edgeLengthRatioButton") {
			if (n >= 1 && n <= 20) {
				edgeRatio = n;
			} else {
				p.setText("");
			}
		}
	}
	

}

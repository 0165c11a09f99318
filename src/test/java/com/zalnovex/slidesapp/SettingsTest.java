/*
 * Fills in DisplaySettings and AdvanceSettingMenu, presses done and hands each result back to
 * FirstActivity. It then checks what ends up in the slidesDisplaySettings preferences and how
 * FirstActivity and later screens use it. The usual flow is: click a FirstActivity button, take
 * the started-for-result intent, start the screen from it, edit fields and spinners, then pass the
 * result back with answer. The range tests skip FirstActivity and read the raw result intent
 * DisplaySettings sets, together with the text left in the edited field.
 */
package com.zalnovex.slidesapp;

import static com.zalnovex.slidesapp.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 6: display settings and advanced settings, saved by FirstActivity and put to use. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends FirstActivityHost {

	@Before
	public void host() {
		accepted();
		open();
	}

	/**
	 * Sets the field's text and returns the field, so callers can read back what the screen's
	 * input handling left in it.
	 */
	private static EditText field(Activity screen, int id, String text) {
		EditText field = (EditText) screen.findViewById(id);
		field.setText(text);
		return field;
	}

	@Test
	public void displaySettingsAreSavedForTheSlides() {
		// Stores colour array 0 and reopens FirstActivity before the settings round trip.
		storeArray(0, 1, 2);
		open();
		click(R.id.b_display_settings);
		// The started intent is kept because answer needs it to deliver the screen's result to
		// FirstActivity.
		ShadowActivity.IntentForResult started = startedForResult(DisplaySettings.class);
		DisplaySettings screen = start(DisplaySettings.class, started.intent);
		// Each value lies inside its accepted range, as the range test below shows, so none of
		// them is cleared.
		field(screen, R.id.textViewNumOfSwitching, "20");
		field(screen, R.id.textViewNumOfIteration, "7");
		field(screen, R.id.textViewSwitchingMaxTime, "800");
		field(screen, R.id.textViewWaitingAfter, "3000");
		field(screen, R.id.textViewEdgeRatio, "4");
		// Spinner position 1 for left-to-right is saved as leftToRight false, and position 1 for
		// the start-up sound as appStartUpSoundOn false. isRandom comes out true with its spinner
		// left untouched.
		select(screen, R.id.spinnerLeftToRight, 1);
		select(screen, R.id.spinnerAppStartUpSoundOn, 1);
		select(screen, R.id.spinnerImagesPreview, 1);
		select(screen, R.id.spinnerDirectoryActions, 3);
		// Save-as-video at 1 leads to the message that the next slides will be saved.
		select(screen, R.id.spinnerSaveAsVideo, 1);
		screen.findViewById(R.id.b_done).performClick();
		assertTrue(screen.isFinishing());
		// The preference checks come after answer, because FirstActivity saves the values when it
		// receives the result.
		answer(started, screen);

		SharedPreferences settings = prefs("slidesDisplaySettings");
		assertEquals(20, settings.getInt("itemNumOfSwitching", 0));
		assertEquals(7, settings.getInt("itemNumOfIteration", 0));
		assertEquals(800, settings.getInt("switchingSumMaxTime", 0));
		assertEquals(3000, settings.getInt("waitingAfter", 0));
		assertEquals(4, settings.getInt("edgeRatio", 0));
		assertTrue(settings.getBoolean("isRandom", false));
		assertFalse(settings.getBoolean("leftToRight", true));
		assertFalse(settings.getBoolean("appStartUpSoundOn", true));
		assertEquals(1, settings.getInt("imagesPreview", 0));
		assertEquals(3, settings.getInt("directoryActions", 0));
		assertTrue(message().startsWith("The next slides you play will be saved."));

		// The save choice goes to SecondActivity as the string extra isSaveVideo.
		click(R.id.b_play_slides);
		assertEquals("1", started(SecondActivity.class).getStringExtra("isSaveVideo"));

		// A new DisplaySettings loads the saved values back into its fields and spinners.
		DisplaySettings again = start(DisplaySettings.class, new Intent(app(), DisplaySettings.class));
		assertEquals("20", ((EditText) again.findViewById(R.id.textViewNumOfSwitching)).getText().toString());
		assertEquals(1, ((Spinner) again.findViewById(R.id.spinnerLeftToRight)).getSelectedItemPosition());
	}

	/**
	 * Opens a new DisplaySettings, types into one field, presses done and returns the result
	 * intent. The field's final text is added under the extra key text, so a test can see whether
	 * the screen cleared it.
	 */
	private Intent doneWith(int id, String text) {
		DisplaySettings screen = start(DisplaySettings.class, new Intent(app(), DisplaySettings.class));
		EditText field = field(screen, id, text);
		screen.findViewById(R.id.b_done).performClick();
		Intent result = shadowOf(screen).getResultIntent();
		result.putExtra("text", field.getText().toString());
		return result;
	}

	@Test
	public void numbersOutsideTheirRangesAreClearedAndFallBackToTheDefault() {
		// 51 is one past the switching range, whose top is 50. The field is emptied and the result
		// falls back to the default 10.
		Intent result = doneWith(R.id.textViewNumOfSwitching, "51");
		assertEquals("", result.getStringExtra("text"));
		assertEquals("10", result.getStringExtra("numOfSwitching"));
		assertEquals("50", doneWith(R.id.textViewNumOfSwitching, "50").getStringExtra("numOfSwitching"));
		// Iteration accepts up to 1000 and defaults to 5. Max time rejects 20001 and defaults to
		// 500. Waiting accepts up to 600000 and defaults to 5000. Edge ratio rejects 21, defaults
		// to 2 and accepts 1.
		assertEquals("5", doneWith(R.id.textViewNumOfIteration, "1001").getStringExtra("numOfIteration"));
		assertEquals("1000", doneWith(R.id.textViewNumOfIteration, "1000").getStringExtra("numOfIteration"));
		assertEquals("500", doneWith(R.id.textViewSwitchingMaxTime, "20001").getStringExtra("switchingMaxTime"));
		assertEquals("5000", doneWith(R.id.textViewWaitingAfter, "600001").getStringExtra("waitAfter"));
		assertEquals("600000", doneWith(R.id.textViewWaitingAfter, "600000").getStringExtra("waitAfter"));
		assertEquals("2", doneWith(R.id.textViewEdgeRatio, "21").getStringExtra("edgeRatio"));
		assertEquals("1", doneWith(R.id.textViewEdgeRatio, "1").getStringExtra("edgeRatio"));
	}

	@Test
	public void aLoneZeroCountsOnlyForSwitchingAndLeadingZerosClearTheField() {
		// A lone 0 is kept only for switching. For iteration it clears the field and gives the
		// default 5.
		Intent result = doneWith(R.id.textViewNumOfSwitching, "0");
		assertEquals("0", result.getStringExtra("text"));
		assertEquals("0", result.getStringExtra("numOfSwitching"));
		result = doneWith(R.id.textViewNumOfIteration, "0");
		assertEquals("", result.getStringExtra("text"));
		assertEquals("5", result.getStringExtra("numOfIteration"));
		// A leading zero before other digits, as in 07, also clears the field.
		assertEquals("", doneWith(R.id.textViewEdgeRatio, "07").getStringExtra("text"));

		DisplaySettings screen = start(DisplaySettings.class, new Intent(app(), DisplaySettings.class));
		EditText switching = field(screen, R.id.textViewNumOfSwitching, "0");
		// Appending 3 after a lone 0 empties the field right away, so the clearing happens while
		// typing and not only on done.
		switching.append("3");
		assertEquals("", switching.getText().toString());
	}

	@Test
	public void advancedSettingsChangeTheButtonSoundAndAnimation() throws InterruptedException {
		// Records every MediaPlayer created, so the test can later see which raw resource the
		// button sound was loaded from.
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		int buttonSound = app().getResources().getIdentifier("button_sound1", "raw", app().getPackageName());
		click(R.id.b_menu_button);
		// Menu entry 1 opens AdvanceSettingMenu for a result. On opening it shows the resolution
		// dialog; ticking its checkbox and confirming stores screenSize true.
		click(R.id.menuButtonContent1);
		ShadowActivity.IntentForResult started = startedForResult(AdvanceSettingMenu.class);
		AdvanceSettingMenu screen = start(AdvanceSettingMenu.class, started.intent);
		assertTrue(message().startsWith("your current device screen resolution size is:"));
		((CheckBox) dialog().findViewById(R.id.checkBoxId1)).setChecked(true);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(prefs("PrefsPopUpFile3").getBoolean("screenSize", false));
		select(screen, R.id.spinnerDoubleClick, 0);
		select(screen, R.id.spinnerStretchPhotoColors, 2);
		select(screen, R.id.spinnerSwitchingAlgorithmNum, 8);
		select(screen, R.id.spinnerMergeKind, 1);
		select(screen, R.id.spinnerShowGradually, 2);
		// Width position 3 is saved as isResolutionWidth 3, together with isResolutionHeight 1,
		// although no height is selected here.
		select(screen, R.id.spinnerResolutionWidth, 3);
		select(screen, R.id.spinnerRotation, 3);
		select(screen, R.id.spinnerButtonPressedSound, 1);
		select(screen, R.id.spinnerButtonPressedAnimation, 0);
		// The higher-resolution choice makes done show a warning first. The screen finishes only
		// after the warning is confirmed.
		screen.findViewById(R.id.b_done).performClick();
		assertFalse(screen.isFinishing());
		assertTrue(message().startsWith("by selecting higher resolution"));
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
		answer(started, screen);

		SharedPreferences settings = prefs("slidesDisplaySettings");
		// Double-click position 0 is saved as isDoubleClick true, and animation position 0 as
		// ButtonAnimation 0.
		assertTrue(settings.getBoolean("isDoubleClick", false));
		assertEquals(2, settings.getInt("stretchPhotoColors", 0));
		assertEquals(8, settings.getInt("SwitchingAlgorithmNum", 0));
		assertEquals(1, settings.getInt("mergeKind", 0));
		assertEquals(2, settings.getInt("showGradually", 0));
		assertEquals(3, settings.getInt("isResolutionWidth", 0));
		assertEquals(1, settings.getInt("isResolutionHeight", 0));
		assertEquals(3, settings.getInt("rotation", 0));
		assertEquals(1, settings.getInt("ButtonSound", 0));
		assertEquals(0, settings.getInt("ButtonAnimation", 1));

		// With ButtonSound 1 the view's own click sound is off. A click instead creates a
		// MediaPlayer for button_sound1.
		assertFalse(first.findViewById(R.id.b_display_settings).isSoundEffectsEnabled());
		first.findViewById(R.id.b_display_settings).performClick();
		startedForResult(DisplaySettings.class);
		// Polls every 20 ms for up to 2000 ms, until a player exists and has a source, because the
		// source may not be set right after the click.
		for (int waited = 0; (players.isEmpty() || players.get(0).getSourceResId() == 0) && waited < 2000; waited += 20) {
			Thread.sleep(20);
		}
		assertEquals(buttonSound, players.get(0).getSourceResId());

		// Reopened without changes, the screen shows width position 3 again and done finishes at
		// once. The resolution warning is not repeated for an unchanged value.
		AdvanceSettingMenu unchanged = start(AdvanceSettingMenu.class, new Intent(app(), AdvanceSettingMenu.class));
		assertEquals(3, ((Spinner) unchanged.findViewById(R.id.spinnerResolutionWidth)).getSelectedItemPosition());
		unchanged.findViewById(R.id.b_done).performClick();
		assertTrue(unchanged.isFinishing());
	}

	@Test
	public void settingsSpinnersTakeTheTextAppearanceTheirLayoutAsksFor() {
		// The rotation spinner's selected text in AdvanceSettingMenu must be smaller than the
		// isRandom spinner's text in DisplaySettings.
		AdvanceSettingMenu screen = start(AdvanceSettingMenu.class, new Intent(app(), AdvanceSettingMenu.class));
		android.widget.TextView small = (android.widget.TextView) ((Spinner) screen.findViewById(R.id.spinnerRotation)).getSelectedView();
		DisplaySettings display = start(DisplaySettings.class, new Intent(app(), DisplaySettings.class));
		android.widget.TextView plain = (android.widget.TextView) ((Spinner) display.findViewById(R.id.spinnerIsRandom)).getSelectedView();
		assertTrue(small.getTextSize() < plain.getTextSize());
	}
}

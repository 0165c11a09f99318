/*
 * Drives FirstActivity through the colour-array flows: each test seeds arrays with storeArray,
 * clicks a button, answers any dialog, plays or answers the screen started for a result, then
 * reads the arrays back with storedArray to check what FirstActivity wrote.
 */
package com.zalnovex.slidesapp;

import static com.zalnovex.slidesapp.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 5: FirstActivity's colour arrays and the screens it starts for them; job 7: playing an array. */
@RunWith(RobolectricTestRunner.class)
public class ColorArraysTest extends FirstActivityHost {

	/**
	 * Four distinct colours, none of them black or white.
	 */
	private static final int A = Color.rgb(200, 0, 0), B = Color.rgb(0, 200, 0), C = Color.rgb(0, 0, 200),
			D = Color.rgb(200, 200, 0);

	@Before
	public void accept() {
		accepted();
	}

	/**
	 * Answers the picker launch with the colour as a decimal string under "ColorStr"; one launch
	 * may be answered several times.
	 */
	private void pickColor(ShadowActivity.IntentForResult started, int color) {
		shadowOf(first).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putExtra("ColorStr", String.valueOf(color)));
		idle(10);
	}

	/**
	 * Ticks a checkbox inside the latest dialog's view.
	 */
	private void checkInDialog(int id) {
		((CheckBox) dialog().findViewById(id)).performClick();
	}

	@Test
	public void addsAColourPickedInTheColourPicker() {
		open();
		// With no stored array the add button opens ColorPicker at once, with no dialog to
		// confirm.
		click(R.id.b_add_color);
		ShadowActivity.IntentForResult started = startedForResult(ColorPicker.class);
		ColorPicker picker = start(ColorPicker.class, started.intent);
		((EditText) picker.findViewById(R.id.editText1)).setText("200");
		((EditText) picker.findViewById(R.id.editText2)).setText("100");
		((EditText) picker.findViewById(R.id.editText3)).setText("50");
		picker.findViewById(R.id.button1).performClick();
		answer(started, picker);

		assertArrayEquals(new int[] { Color.rgb(200, 100, 50) }, storedArray(0));
	}

	@Test
	public void colourPickerKeepsChannelsIn0To255AndAvoidsBlackAndWhite() {
		ColorPicker picker = start(ColorPicker.class, new Intent(app(), ColorPicker.class));
		EditText red = (EditText) picker.findViewById(R.id.editText1);
		// Out-of-range input is rejected as it is typed, which leaves the field empty.
		red.setText("300");
		assertEquals("", red.getText().toString());
		// Empty fields count as 0, and the all-zero answer is raised to rgb(1,0,0), so black never
		// comes back.
		picker.findViewById(R.id.button1).performClick();
		assertEquals(String.valueOf(Color.rgb(1, 0, 0)), shadowOf(picker).getResultIntent().getStringExtra("ColorStr"));

		picker = start(ColorPicker.class, new Intent(app(), ColorPicker.class));
		for (int id : new int[] { R.id.editText1, R.id.editText2, R.id.editText3 }) {
			((EditText) picker.findViewById(id)).setText("255");
		}
		// All channels at 255 come back as rgb(254,255,255), so white never comes back either.
		picker.findViewById(R.id.button1).performClick();
		assertEquals(String.valueOf(Color.rgb(254, 255, 255)), shadowOf(picker).getResultIntent().getStringExtra("ColorStr"));

		picker = start(ColorPicker.class, new Intent(app(), ColorPicker.class));
		// Cancel still answers RESULT_OK; only the missing extra marks it.
		picker.findViewById(R.id.button2).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertFalse(shadowOf(picker).getResultIntent().hasExtra("ColorStr"));
	}

	@Test
	public void addingRefusesDuplicatesIgnoresBlackAndStopsAt200() {
		storeArray(0, A);
		open();
		click(R.id.b_add_color);
		// With an array already stored, adding asks first, and positive adds to array 0.
		press(AlertDialog.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult started = startedForResult(ColorPicker.class);
		// A repeated colour gets a warning and is not stored.
		pickColor(started, A);
		assertEquals("you already have this color in this array!!!", message());
		// Black adds nothing, and B joins A, as the check below shows.
		pickColor(started, Color.BLACK);
		pickColor(started, B);
		assertArrayEquals(new int[] { A, B }, storedArray(0));

		// A full 200-colour array refuses further adds before any picker starts.
		storeArray(0, colors(200));
		open();
		click(R.id.b_add_color);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(message().startsWith("you have already reached the maximum colors"));
		assertNull(shadowOf(first).getNextStartedActivityForResult());
	}

	@Test
	public void newArrayIsAddedWithItsFirstColourAndDroppedWhenThePickIsCancelled() {
		storeArray(0, A);
		open();
		click(R.id.b_add_color);
		// The checkbox asks for a new array rather than a new colour in array 0.
		checkInDialog(R.id.checkBoxAddArrId);
		press(AlertDialog.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult started = startedForResult(ColorPicker.class);
		// A pick with no colour extra leaves the array count at 1.
		shadowOf(first).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
		assertEquals(1, prefs("currentExistingColorArraysName").getInt("currentExistingColorArraysNumber", 0));

		click(R.id.b_add_color);
		checkInDialog(R.id.checkBoxAddArrId);
		press(AlertDialog.BUTTON_POSITIVE);
		// A real pick creates array 1 with that colour and leaves array 0 unchanged.
		pickColor(startedForResult(ColorPicker.class), C);
		assertEquals(2, prefs("currentExistingColorArraysName").getInt("currentExistingColorArraysNumber", 0));
		assertArrayEquals(new int[] { C }, storedArray(1));
		assertArrayEquals(new int[] { A }, storedArray(0));
	}

	@Test
	public void deletesTheColourTappedInDeleteColor() {
		// With only one array, delete needs no dialog and goes to DeleteColor with the colour
		// count as a string.
		storeArray(0, A, B, C);
		open();
		click(R.id.b_delete_color);
		ShadowActivity.IntentForResult started = startedForResult(DeleteColor.class);
		assertEquals("3", started.intent.getStringExtra("numOfCurrentColorsInPreferenceEditorFile"));
		DeleteColor delete = start(DeleteColor.class, started.intent);
		// View ids are colour positions, so view 1 is B.
		delete.findViewById(1).performClick();
		answer(started, delete);

		assertArrayEquals(new int[] { A, C }, storedArray(0));
	}

	@Test
	public void deletingAllOrTheLastColourRemovesTheArrayAndMovesTheNextOnesDown() {
		storeArray(0, A);
		storeArray(1, B, C);
		storeArray(2, D);
		open();
		click(R.id.b_delete_color);
		press(AlertDialog.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult started = startedForResult(DeleteColor.class);
		DeleteColor delete = start(DeleteColor.class, started.intent);
		delete.findViewById(1).performClick();
		// With one colour stored, view 1 answers Color.BLACK; the test then answers with A itself.
		assertEquals(String.valueOf(Color.BLACK), shadowOf(delete).getResultIntent().getStringExtra("ColorStr"));
		// Removing the only colour of array 0 drops the array: arrays 1 and 2 move to 0 and 1,
		// slot 2 is emptied and the count falls to 2.
		pickColor(started, A);

		assertArrayEquals(new int[] { B, C }, storedArray(0));
		assertArrayEquals(new int[] { D }, storedArray(1));
		assertEquals(0, storedArray(2).length);
		assertEquals(2, prefs("currentExistingColorArraysName").getInt("currentExistingColorArraysNumber", 0));

		click(R.id.b_delete_color);
		// The first array's box deletes that whole array, so [B, C] goes, D moves to slot 0 and
		// the count becomes 1.
		checkInDialog(R.id.checkBoxDeleteArrId0);
		press(AlertDialog.BUTTON_POSITIVE);
		assertArrayEquals(new int[] { D }, storedArray(0));
		assertEquals(1, prefs("currentExistingColorArraysName").getInt("currentExistingColorArraysNumber", 0));
	}

	@Test
	public void arraysThatBreakTheRulesAreClearedOnLoad() {
		// 202 colours is over the 200 limit, so opening empties the array.
		storeArray(0, colors(202));
		open();
		assertEquals(0, storedArray(0).length);
	}

	@Test
	public void reorderIsOfferedAfterDisplaySettingsWhenSwitchingIsNotRandom() {
		storeArray(0, A, B, C);
		open();
		click(R.id.b_display_settings);
		ShadowActivity.IntentForResult settings = startedForResult(DisplaySettings.class);
		DisplaySettings screen = start(DisplaySettings.class, settings.intent);
		// Spinner position 1 is the non-random switching that leads to the reorder offer.
		select(screen, R.id.spinnerIsRandom, 1);
		screen.findViewById(R.id.b_done).performClick();
		answer(settings, screen);

		assertEquals("Do you want to change colors order?", message());
		press(AlertDialog.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult started = startedForResult(ColorOrder.class);
		ColorOrder order = start(ColorOrder.class, started.intent);
		// Tapping entries 0 and 1 swaps them, and view 3, after the three colour entries,
		// finishes.
		order.findViewById(0).performClick();
		order.findViewById(1).performClick();
		order.findViewById(3).performClick();
		answer(started, order);

		assertArrayEquals(new int[] { B, A, C }, storedArray(0));
	}

	/**
	 * Reorders A, B, C with the given taps, finishes with view 3 and returns the raw
	 * "OrderedColorStr" answer.
	 */
	private String orderAfterTaps(int... taps) {
		storeArray(0, A, B, C);
		ColorOrder order = start(ColorOrder.class, new Intent(app(), ColorOrder.class)
				.putExtra("numOfCurrentColorsInPreferenceEditorFile", "3").putExtra("indexOfCurrentColorArrays", "0"));
		for (int tap : taps) {
			order.findViewById(tap).performClick();
		}
		order.findViewById(3).performClick();
		return shadowOf(order).getResultIntent().getStringExtra("OrderedColorStr");
	}

	@Test
	public void colorOrderSwapsOnlyNeighbours() {
		// Only one pair of taps on neighbours gives an order, in either tap order: 2 then 1 lists
		// indexes 0, 2, 1; non-neighbours, the same entry twice or four taps answer "no color".
		assertEquals("color0color2color1", orderAfterTaps(2, 1));
		assertEquals("no color", orderAfterTaps(0, 2));
		assertEquals("no color", orderAfterTaps(1, 1));
		assertEquals("no color", orderAfterTaps(0, 1, 1, 0));
	}

	@Test
	public void playsAnArrayInTheSlidesChosenByItsSize() {
		storeArray(0, A, B);
		open();
		// Two colours go to SecondActivity with the count and array index as strings, and set
		// directoryPathIsNeeded.
		click(R.id.b_play_slides);
		Intent slides = started(SecondActivity.class);
		assertEquals("2", slides.getStringExtra("numOfCurrentColorsInPreferenceEditorFile"));
		assertEquals("0", slides.getStringExtra("indexOfCurrentColorArrays"));
		assertTrue(prefs("slidesDisplaySettings").getBoolean("directoryPathIsNeeded", false));

		storeArray(0, A, B, C, D);
		open();
		click(R.id.b_play_slides);
		// Over three colours asks first: positive plays in SecondActivityDevided and negative in
		// SecondActivity.
		assertTrue(message().startsWith("You have over 3 colors"));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("4", started(SecondActivityDevided.class).getStringExtra("numOfCurrentColorsInPreferenceEditorFile"));
		click(R.id.b_play_slides);
		press(AlertDialog.BUTTON_NEGATIVE);
		started(SecondActivity.class);
	}

	@Test
	public void playingAnEmptyArrayWarns() {
		open();
		click(R.id.b_play_slides);
		// With no colour there is a warning and nothing starts.
		assertTrue(message().startsWith("you need to add\\choose at list one color"));
		assertNull(shadowOf(app()).getNextStartedActivity());
	}
}

/*
 * Exercises MainPage's template list: each test starts from an accepted agreement and a 50%
 * battery, taps rows through performItemClick, answers the dialogs those taps raise, then checks
 * the stored settings and the next activity started.
 */
package com.zalnovex.slidesapp;

import static com.zalnovex.slidesapp.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: MainPage's templates, the save choice, the rating prompt and back. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

	private MainPage page;

	@Before
	public void open() {
		accepted();
		battery(50);
		page = start(MainPage.class, new Intent(app(), MainPage.class));
	}

	private void clickRow(int position) {
		ListView list = (ListView) page.findViewById(R.id.listViewMain);
		// The row view is built first so the click carries a real view; the position also serves
		// as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle(10);
	}

	@Test
	public void demoRowSavesItsSettingsAndStartsTheSlides() {
		// Row 3, the first tappable template, stores its slide settings and templateNum 3, then
		// starts SecondActivity with no colours and isSaveVideo "0".
		clickRow(3);

		SharedPreferences settings = prefs("slidesDisplaySettings");
		assertEquals(7, settings.getInt("SwitchingAlgorithmNum", -1));
		assertEquals(5, settings.getInt("isResolutionWidth", -1));
		assertEquals(5, settings.getInt("isResolutionHeight", -1));
		assertEquals("appFile-" + R.raw.sound0, settings.getString("choosenSlidesSound", ""));
		assertEquals(3, prefs("IsFreeOrPaid").getInt("templateNum", -1));
		Intent slides = started(SecondActivity.class);
		assertEquals("0", slides.getStringExtra("numOfCurrentColorsInPreferenceEditorFile"));
		assertEquals("0", slides.getStringExtra("isSaveVideo"));
	}

	@Test
	public void lowBatteryAsksFirst() {
		// At 20% the template asks before it plays.
		battery(20);
		clickRow(15);
		assertTrue(message().startsWith("Low Battery"));
		press(AlertDialog.BUTTON_NEGATIVE);
		assertNull(shadowOf(app()).getNextStartedActivity());
		// The template's settings are stored even when playing is declined.
		assertEquals(5, prefs("slidesDisplaySettings").getInt("itemNumOfSwitching", -1));

		clickRow(15);
		press(AlertDialog.BUTTON_POSITIVE);
		started(SecondActivity.class);
	}

	@Test
	public void fourColorsRowStartsTheDividedSlides() {
		// Row 38, the last of 39, asks about four images and, once confirmed, stores sound1 and
		// plays in SecondActivityDevided.
		clickRow(38);
		assertTrue(message().startsWith("you'll have to choose 4 images"));
		press(AlertDialog.BUTTON_POSITIVE);

		assertEquals("appFile-" + R.raw.sound1, prefs("slidesDisplaySettings").getString("choosenSlidesSound", ""));
		started(SecondActivityDevided.class);
	}

	@Test
	public void saveNextAnimationAppliesToOneRun() {
		// Row 1 opens two dialogs in turn; the answer to the second sets isSaveVideo for the next
		// template only: negative gives "2", positive gives "1", and the run after that is back to
		// "0".
		clickRow(1);
		press(AlertDialog.BUTTON_POSITIVE);
		press(AlertDialog.BUTTON_NEGATIVE);
		clickRow(4);
		assertEquals("2", started(SecondActivity.class).getStringExtra("isSaveVideo"));

		clickRow(1);
		press(AlertDialog.BUTTON_POSITIVE);
		press(AlertDialog.BUTTON_POSITIVE);
		clickRow(4);
		assertEquals("1", started(SecondActivity.class).getStringExtra("isSaveVideo"));
		clickRow(4);
		assertEquals("0", started(SecondActivity.class).getStringExtra("isSaveVideo"));
	}

	@Test
	public void listShowsTemplatesUnderHeadersThatCannotBeTapped() {
		ItemAdapter adapter = (ItemAdapter) ((ListView) page.findViewById(R.id.listViewMain)).getAdapter();
		// Of the 39 rows, row 2 is a header with a transparent icon and row 3 is a template.
		assertEquals(39, adapter.getCount());
		assertFalse(adapter.isEnabled(2));
		assertTrue(adapter.isEnabled(3));
		assertEquals(R.drawable.template1, adapter.getItem(3).iconResId);
		assertEquals(R.drawable.transparent, adapter.getItem(2).iconResId);
	}

	/**
	 * Counts every dialog titled "Rate Us:" shown so far, so each check is cumulative.
	 */
	private int ratePrompts() {
		int prompts = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if ("Rate Us:".equals(shadowOf((AlertDialog) dialog).getTitle().toString())) {
				prompts++;
			}
		}
		return prompts;
	}

	@Test
	public void ratingPromptComesOnTheTenthStartThenEveryEleventh() {
		// The @Before start is the first, so these are starts 2 to 9; the tenth shows the prompt.
		for (int created = 2; created <= 9; created++) {
			start(MainPage.class, new Intent(app(), MainPage.class));
		}
		assertEquals(0, ratePrompts());
		start(MainPage.class, new Intent(app(), MainPage.class));
		assertEquals(1, ratePrompts());
		assertEquals("help more people to find this App by Rating it..", message());

		// Starts 11 to 20 go through FirstActivity and add no prompt; MainPage's start 21 shows
		// the second one.
		for (int created = 11; created <= 20; created++) {
			start(FirstActivity.class, new Intent(app(), FirstActivity.class));
		}
		assertEquals(1, ratePrompts());
		start(MainPage.class, new Intent(app(), MainPage.class));
		assertEquals(2, ratePrompts());

		// Positive opens an ACTION_VIEW intent, and the twelve MainPage starts after it show no
		// prompt.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());
		for (int created = 22; created <= 33; created++) {
			start(MainPage.class, new Intent(app(), MainPage.class));
		}
		assertEquals(2, ratePrompts());
	}

	@Test
	public void backTwiceGoesHome() {
		// The first back starts nothing; the second starts the home screen intent.
		page.onBackPressed();
		assertNull(shadowOf(app()).getNextStartedActivity());
		page.onBackPressed();
		assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}

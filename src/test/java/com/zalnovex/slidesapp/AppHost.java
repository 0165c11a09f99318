/*
 * Static helpers shared by the tests: they seed SharedPreferences the way the app stores them,
 * drive the paused main looper, read the latest AlertDialog and consume the queues of started
 * activities, so each check sees the next intent in turn.
 */
package com.zalnovex.slidesapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

/** The host's side of the tests: preferences, dialogs, started activities, storage. */
final class AppHost {

	private AppHost() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE.
	 */
	static SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, 0);
	}

	/** The user agreement accepted and FirstActivity's hello message already seen. */
	static void accepted() {
		prefs("PrefsPopUpFile1").edit().putInt("skipMessage1", 1).putBoolean("isDoNotShowPopupAbout", true).commit();
	}

	/**
	 * A sticky ACTION_BATTERY_CHANGED with a scale of 100 makes the level the percentage, for
	 * example 20 for 20%; a later registration with a null receiver gets it back at once.
	 */
	static void battery(int percent) {
		app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100));
	}

	/**
	 * Advances the looper clock by millis and runs every task posted to come due within that span.
	 */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Picks a spinner position and lets the spinner report it. */
	static void select(Activity screen, int spinner, int position) {
		((Spinner) screen.findViewById(spinner)).setSelection(position);
		// The spinner reports a selection through a posted callback, so the looper must run before
		// the listener sees it.
		idle(100);
	}

	static AlertDialog dialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", dialog);
		return dialog;
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	static void press(int button) {
		// The click handler may post work, hence the short idle.
		dialog().getButton(button).performClick();
		idle(10);
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start, resume and visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The next activity the app started, checked to be of the given type. */
	static Intent started(Class<? extends Activity> type) {
		// getNextStartedActivity removes the intent it returns, so each call moves on by one.
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The next activity started for a result, also taken off the application's list. */
	static ShadowActivity.IntentForResult startedForResult(Activity from, Class<? extends Activity> type) {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull("nothing started", started);
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		// The launch is also recorded on the application's queue; draining it here stops a later
		// started() from seeing the same launch again.
		shadowOf(app()).getNextStartedActivity();
		return started;
	}

	static <T extends Activity> T follow(Class<T> type) {
		// Starts the activity with the intent that the app itself sent.
		return start(type, started(type));
	}

	static File storage(String path) {
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** A PNG of one colour (needs NATIVE graphics). */
	static File image(File folder, String name, int color, int width, int height) throws Exception {
		folder.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(folder, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static int[] colors(int count) {
		int[] colors = new int[count];
		for (int i = 0; i < count; i++) {
			// Each index gives a different colour that is neither black nor white: i=0 is
			// rgb(10,20,30), i=199 is rgb(209,20,30) and i=200 is rgb(10,21,30).
			colors[i] = Color.rgb(10 + i % 200, 20 + i / 200, 30);
		}
		return colors;
	}

	/** Stores colour array index the way FirstActivity does, and the number of arrays. */
	static void storeArray(int index, int... colors) {
		// clear() runs first so that a longer earlier array leaves no stale keys; colour 1 of
		// array 0 is stored under "currentExistingColor10".
		SharedPreferences.Editor editor = prefs("myAppPrefsColorArray" + index).edit().clear();
		for (int i = 0; i < colors.length; i++) {
			editor.putInt("currentExistingColor" + i + index, colors[i]);
		}
		editor.commit();
		// The count defaults to 1 and only grows, to at least index+1.
		int count = prefs("currentExistingColorArraysName").getInt("currentExistingColorArraysNumber", 1);
		prefs("currentExistingColorArraysName").edit()
				.putInt("currentExistingColorArraysNumber", Math.max(count, index + 1)).commit();
	}

	static int[] storedArray(int index) {
		SharedPreferences prefs = prefs("myAppPrefsColorArray" + index);
		int count = 0;
		// Counts keys from 0 up to the first gap, so only the leading run is returned.
		while (prefs.contains("currentExistingColor" + count + index)) {
			count++;
		}
		int[] colors = new int[count];
		for (int i = 0; i < count; i++) {
			colors[i] = prefs.getInt("currentExistingColor" + i + index, 0);
		}
		return colors;
	}
}

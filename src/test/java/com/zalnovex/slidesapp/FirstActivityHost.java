/*
 * Base for tests that drive FirstActivity: open() builds a fresh one into first, which click,
 * startedForResult and answer then use, so open() must run before them.
 */
package com.zalnovex.slidesapp;

import static com.zalnovex.slidesapp.AppHost.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.shadows.ShadowActivity;

/** FirstActivity, the screen that starts the others for a result, and its clicks. */
abstract class FirstActivityHost {

	protected FirstActivity first;

	protected void open() {
		first = start(FirstActivity.class, new Intent(app(), FirstActivity.class));
	}

	/** A click, and the 400 ms that the button animation holds it back. */
	protected void click(int id) {
		first.findViewById(id).performClick();
		// 500 ms leaves a margin beyond the 400 ms hold.
		idle(500);
	}

	protected ShadowActivity.IntentForResult startedForResult(Class<? extends Activity> type) {
		return AppHost.startedForResult(first, type);
	}

	/** Hands the started screen's result back to FirstActivity. */
	protected void answer(ShadowActivity.IntentForResult started, Activity screen) {
		// Passes on the started screen's own result code and data, as a finished activity would.
		shadowOf(first).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle(10);
	}
}

/*
 * Robolectric tests for the launch path: the LogoActivity splash and its logo sound, the
 * MyUserAgreement checkbox gate, FirstActivity's redirect to the agreement, and the FirstTimeVideo
 * welcome dialog. Acceptance and the video offer are read back from the "PrefsPopUpFile1" and
 * "ShowVideo" preferences. Each step is checked by the activity it starts next.
 */
package com.zalnovex.slidesapp;

import static com.zalnovex.slidesapp.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Jobs 1 to 3: the splash, the user agreement and the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final List<ShadowMediaPlayer> players = new ArrayList<>();

	/**
	 * The create listener is set before the splash starts, so its player is captured. The splash's
	 * next activity is then polled in real time, 50 ms apart for at most 100 checks, which gives
	 * null if nothing started within about five seconds.
	 */
	private Intent launchSplash() throws InterruptedException {
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		start(LogoActivity.class, launch);
		for (int waited = 0; waited < 5000; waited += 50) {
			Intent next = shadowOf(app()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void splashPlaysTheLogoSoundChosenInSoundMenuThenOpensMainPage() throws Exception {
		File sound = storage("ABL-Savage/Slides App/sounds/bell.wav");
		sound.getParentFile().mkdirs();
		// An empty file is enough, because playability comes from the media info registered next
		// and not from the content.
		new FileOutputStream(sound).close();
		DataSource source = DataSource.toDataSource(app(), Uri.fromFile(sound));
		ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(100, 0));
		// Uses the same "userFile-" form that SoundMenu stores, naming the file created above in
		// the sounds folder.
		prefs("slidesDisplaySettings").edit().putString("choosenLogoSound", "userFile-bell.wav").commit();

		Intent next = launchSplash();

		assertEquals(MainPage.class.getName(), next.getComponent().getClassName());
		assertEquals(1, players.size());
		assertEquals(source, players.get(0).getDataSource());
		// The single player must hold this file's source and must not be left merely prepared by
		// the time MainPage starts.
		assertNotEquals(ShadowMediaPlayer.State.PREPARED, players.get(0).getState());
	}

	@Test
	public void splashWithoutStartUpSoundPlaysNothing() throws Exception {
		// With the start-up sound switched off, no player is created at all.
		prefs("slidesDisplaySettings").edit().putBoolean("appStartUpSoundOn", false).commit();

		assertEquals(MainPage.class.getName(), launchSplash().getComponent().getClassName());
		assertTrue(players.isEmpty());
	}

	@Test
	public void agreeingWithTheBoxCheckedRecordsAcceptance() {
		start(MainPage.class, new Intent(app(), MainPage.class));
		// Without prior acceptance, MainPage leads on to the agreement.
		MyUserAgreement agreement = follow(MyUserAgreement.class);

		agreement.findViewById(R.id.userAgreementButtonAgree).performClick();
		assertTrue(message().startsWith("to use this application you first need to check the box"));
		// Agreeing with the box unchecked only warns, and skipMessage1 stays at its default of 0.
		assertEquals(0, prefs("PrefsPopUpFile1").getInt("skipMessage1", 0));
		press(AlertDialog.BUTTON_POSITIVE);
		started(MainPage.class);

		((CheckBox) agreement.findViewById(R.id.checkBoxId1)).setChecked(true);
		agreement.findViewById(R.id.userAgreementButtonAgree).performClick();

		// Acceptance is recorded as skipMessage1 = 1 and also sets ShowVideo, so the welcome video
		// is offered next.
		assertEquals(1, prefs("PrefsPopUpFile1").getInt("skipMessage1", 0));
		assertTrue(prefs("ShowVideo").getBoolean("ShowVideo", false));
		started(MainPage.class);
	}

	@Test
	public void cancelWarnsOnlyUntilAccepted() {
		MyUserAgreement agreement = start(MyUserAgreement.class, new Intent(app(), MyUserAgreement.class));
		agreement.findViewById(R.id.userAgreementButtonCancel).performClick();
		assertTrue(message().startsWith("to use this application"));
		// Before acceptance, Cancel only warns and starts nothing; after acceptance it returns to
		// MainPage.
		assertNull(shadowOf(app()).getNextStartedActivity());

		accepted();
		agreement = start(MyUserAgreement.class, new Intent(app(), MyUserAgreement.class));
		agreement.findViewById(R.id.userAgreementButtonCancel).performClick();
		started(MainPage.class);
	}

	@Test
	public void firstActivityOpensTheAgreementUntilAccepted() {
		start(FirstActivity.class, new Intent(app(), FirstActivity.class));
		started(MyUserAgreement.class);

		accepted();
		start(FirstActivity.class, new Intent(app(), FirstActivity.class));
		// Once the agreement is accepted, FirstActivity starts no other activity.
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void welcomeAfterFirstAcceptanceNeedsTheBoxThenOffersTheVideo() {
		accepted();
		prefs("ShowVideo").edit().putBoolean("ShowVideo", true).commit();
		start(MainPage.class, new Intent(app(), MainPage.class));
		follow(FirstTimeVideo.class);

		AlertDialog first = dialog();
		press(AlertDialog.BUTTON_NEGATIVE);
		// Declining without the box checked replaces the dialog with a new one and leaves
		// ShowVideo set.
		assertNotSame(first, dialog());
		assertTrue(prefs("ShowVideo").getBoolean("ShowVideo", false));

		((CheckBox) dialog().findViewById(R.id.checkBoxId1)).setChecked(true);
		press(AlertDialog.BUTTON_POSITIVE);
		Intent main = started(MainPage.class);
		// With the box checked, the positive button returns to MainPage with "isFirstVideo" set to
		// the string "true", and it clears ShowVideo.
		assertEquals("true", main.getStringExtra("isFirstVideo"));
		assertFalse(prefs("ShowVideo").getBoolean("ShowVideo", true));

		start(MainPage.class, main);
		// MainPage started with that extra opens the video through an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());
	}

	@Test
	public void welcomeContinueReturnsToMainPageWithoutVideo() {
		start(FirstTimeVideo.class, new Intent(app(), FirstTimeVideo.class));
		((CheckBox) dialog().findViewById(R.id.checkBoxId1)).setChecked(true);
		press(AlertDialog.BUTTON_NEGATIVE);

		Intent main = started(MainPage.class);
		// The negative button with the box checked continues without the video, so no
		// "isFirstVideo" extra is set.
		assertFalse(main.hasExtra("isFirstVideo"));
		// Other extras without the video key start MainPage just the same.
		assertFalse(start(MainPage.class, main.putExtra("from", "welcome")).isFinishing());
	}
}

/*
 * Splash screen that slides the logo from beyond the right edge across to the left. Meanwhile a
 * background thread optionally plays a start-up sound, waits, then opens MainPage and finishes.
 * The sound choice comes from the shared display settings: a user file from the sounds folder, an
 * app resource id, or the bundled sound0. A single field holds the player, which is released when
 * playback completes or before a new player is created.
 */
package com.zalnovex.slidesapp;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.File;

public class LogoActivity extends Activity implements MediaPlayer.OnCompletionListener {

	private ImageView logoImage;
	private MediaPlayer player = null;
	private boolean startUpSoundOn = true;
	private ObjectAnimator logoAnimator;
	private int animationDuration = 2000;
	private int screenWidth = 0;
	private int pendingLogoOffset = 0;

	/**
	 * Releases any earlier player first, so only one exists at a time. An empty choice or a
	 * missing user file falls back to sound0, and "appFile-" takes the rest of the text as a raw
	 * resource id. Any failure here, such as a non-numeric id, is swallowed and no sound plays.
	 */
	private void playStartUpSound() {
		try {
			releasePlayer();
			String soundApp = getApplicationContext().getSharedPreferences(
					"slidesDisplaySettings", Context.MODE_PRIVATE)
					.getString("choosenLogoSound", "");

			if (soundApp != "") {
				if (soundApp.startsWith("userFile-")) {
					String soundsFolder = Environment.getExternalStorageDirectory()
							+ "/ABL-Savage/Slides App/sounds/";
					String replaceString = "userFile-";
					String fileName = soundApp.replaceFirst(replaceString, "");
					File file = new File(soundsFolder + fileName);

					if (file.exists()) {
						Uri soundUri = Uri.fromFile(file);
						player = MediaPlayer.create(asContext(), soundUri);
					} else {
						player = MediaPlayer.create(asContext(), R.raw.sound0);
					}
				} else if (soundApp.startsWith("appFile-")) {
					String s = soundApp.replaceFirst("appFile-", "");
					int resID = Integer.valueOf(s);  
					player = MediaPlayer.create(LogoActivity.this, resID);
				}
			} else {
				player = MediaPlayer.create(asContext(), R.raw.sound0);
			}
			player.seekTo(0);
			player.start();
			player.setOnCompletionListener((MediaPlayer.OnCompletionListener) asContext());
		} catch (Exception e) {
		}
	}

	private void releasePlayer() {
		try {
			if (player != null) {
				// The listener is cleared before release so that a released player cannot call
				// back into onCompletion.
				player.setOnCompletionListener(null);
				player.release();
				player = null;
			}
		} catch (Exception e) {
			e.getMessage();
		}
	}

	private Context asContext() {
		return this;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Playback completion frees the player at once instead of holding it until the activity
		// ends.
		releasePlayer();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);

		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;

		logoImage = findViewById(R.id.shiningLogo);
		// The view has not been laid out yet in onCreate, so getWidth() adds 0 and the logo starts
		// one screen width to the right of its layout position.
		logoImage.setTranslationX(screenWidth + logoImage.getWidth()
				+ pendingLogoOffset);
		logoAnimator = ObjectAnimator.ofFloat(logoImage, "x",
				-screenWidth + pendingLogoOffset);
		// The animation runs 10 ms shorter than the 2000 ms delay used on the sound path.
		logoAnimator.setDuration(animationDuration - 10);
		logoAnimator.start();

		SharedPreferences sharedPref = getApplicationContext()
				.getSharedPreferences("slidesDisplaySettings",
						Context.MODE_PRIVATE);
		startUpSoundOn = sharedPref.getBoolean("appStartUpSoundOn", true);

		// Timing runs off the UI thread. With sound on, it waits while any existing player is
		// still playing, starts the sound, then sleeps 2000 ms; with sound off, it sleeps 1000 ms.
		Thread logoTimer = new Thread() {
			public void run() {
				try {
					if (startUpSoundOn) {
						if (player != null) {
							while (player.isPlaying()) {
								sleep(100);
							}
						}
						playStartUpSound();
						sleep(animationDuration);
					} else {
						sleep(animationDuration / 2);
					}
					Intent startSlidesApp = new Intent(asContext(),
							MainPage.class);
					startActivity(startSlidesApp);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					// Finishing in finally closes the splash even if a sleep is interrupted.
					finish();
				}
			}
		};
		logoTimer.start();
	}
}

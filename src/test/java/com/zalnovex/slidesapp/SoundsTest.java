/*
 * Robolectric tests for SoundMenu: playing a built-in sound and saving it as the logo or slides
 * sound, adding a user sound through MyFileDialog, rejecting a file that cannot play, keeping
 * built-ins from being deleted, and the storage-permission prompts. Choices are read back from the
 * "slidesDisplaySettings" preferences. A built-in sound is stored there as "appFile-" plus its raw
 * resource id, and a user sound as "userFile-" plus its file name. Every MediaPlayer shadow the
 * app creates is collected in players, so a test can check what was played.
 */
package com.zalnovex.slidesapp;

import static com.zalnovex.slidesapp.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Job 10: SoundMenu's built-in and user sounds. */
@RunWith(RobolectricTestRunner.class)
public class SoundsTest extends FirstActivityHost {

	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private final File sounds = storage("ABL-Savage/Slides App/sounds");

	@Before
	public void host() {
		accepted();
		// JUnit makes a new instance for each test, so the listener is set again here to fill this
		// instance's list, in creation order.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	/**
	 * The intent has no "filePath" extra, so this opens the plain menu; tests that add or reject a
	 * file pass that extra instead.
	 */
	private static SoundMenu soundMenu() {
		return start(SoundMenu.class, new Intent(app(), SoundMenu.class));
	}

	private static File file(File folder, String name) throws Exception {
		folder.mkdirs();
		File file = new File(folder, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The four bytes only make the file non-empty. Whether it plays depends on media info
			// registered with ShadowMediaPlayer: noise.txt has the same bytes and no info, and it
			// is rejected.
			out.write(new byte[] { 'R', 'I', 'F', 'F' });
		}
		return file;
	}

	private static void clickRow(ListView list, String text) {
		for (int position = 0; position < list.getAdapter().getCount(); position++) {
			if (text.equals(((ListItem) list.getAdapter().getItem(position)).text)) {
				list.performItemClick(null, position, position);
				return;
			}
		}
		fail("no row " + text);
	}

	@Test
	public void playsABuiltInSoundAndSetsItForTheLogoOrTheSlides() {
		open();
		click(R.id.b_menu_button);
		click(R.id.menuButtonContent2);
		SoundMenu menu = follow(SoundMenu.class);

		// Button id 1 plays R.raw.sound1 and id 2 plays R.raw.sound2, as the assertions show; the
		// built-in sounds take ids 0 to 2.
		menu.findViewById(1).performClick();
		assertEquals(R.raw.sound1, players.get(0).getSourceResId());
		menu.findViewById(R.id.b_choose_logo_sound).performClick();
		assertEquals("appFile-" + R.raw.sound1, prefs("slidesDisplaySettings").getString("choosenLogoSound", ""));
		// Saving the choice is expected to leave the menu for FirstActivity, so a fresh menu is
		// started for the slides sound.
		started(FirstActivity.class);

		menu = soundMenu();
		menu.findViewById(2).performClick();
		menu.findViewById(R.id.b_choose_slides_sound).performClick();
		assertEquals("appFile-" + R.raw.sound2, prefs("slidesDisplaySettings").getString("choosenSlidesSound", ""));
	}

	@Test
	public void addsAUserSoundPreviewedInTheFileDialogThenUsesAndDeletesIt() throws Exception {
		shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		File tune = file(storage("Music"), "tune.wav");
		// Registers the file's URI as playable media with a duration of 100 ms and no preparation
		// delay, which is what sets it apart from noise.txt in the next test.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.fromFile(tune)), new ShadowMediaPlayer.MediaInfo(100, 0));
		soundMenu().findViewById(R.id.b_add_sound).performClick();
		MyFileDialog files = follow(MyFileDialog.class);
		clickRow((ListView) files.findViewById(R.id.listView), "Music");
		files = follow(MyFileDialog.class);
		ListView list = (ListView) files.findViewById(R.id.listView);
		assertEquals(R.drawable.document, ((ListItem) list.getAdapter().getItem(1)).iconResId);
		clickRow(list, "tune.wav");
		Intent chosen = started(SoundMenu.class);
		assertEquals(tune.getAbsolutePath(), chosen.getStringExtra("filePath"));

		// Started with the chosen path, SoundMenu previews the file. The copy is not there at
		// once, but it appears after 200 ms of idle time, when the activity is also finishing.
		SoundMenu preview = start(SoundMenu.class, chosen);
		assertFalse(new File(sounds, "tune.wav").exists());
		idle(200);
		assertTrue(new File(sounds, "tune.wav").exists());
		assertTrue(preview.isFinishing());

		SoundMenu menu = soundMenu();
		// The user sound follows the built-in sounds as button id 3, labelled with its file name.
		assertEquals("tune.wav", ((Button) menu.findViewById(3)).getText().toString());
		menu.findViewById(3).performClick();
		menu.findViewById(R.id.b_choose_slides_sound).performClick();
		// Only the file name follows "userFile-", not the source path in Music.
		assertEquals("userFile-tune.wav", prefs("slidesDisplaySettings").getString("choosenSlidesSound", ""));

		menu = soundMenu();
		menu.findViewById(3).performClick();
		menu.findViewById(R.id.b_delete_sound).performClick();
		assertFalse(new File(sounds, "tune.wav").exists());
	}

	@Test
	public void aFileThatCannotPlayIsNotAdded() throws Exception {
		shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		File noise = file(storage("Music"), "noise.txt");
		start(SoundMenu.class, new Intent(app(), SoundMenu.class).putExtra("filePath", noise.getAbsolutePath()));
		idle(200);
		assertEquals("sound file is not supported", message());
		assertFalse(new File(sounds, "noise.txt").exists());
	}

	@Test
	public void builtInSoundsCannotBeDeleted() throws Exception {
		SoundMenu menu = soundMenu();
		menu.findViewById(0).performClick();
		menu.findViewById(R.id.b_delete_sound).performClick();
		assertFalse(menu.isFinishing());
	}

	@Test
	public void storageDeniedExplainsFirstThenLeavesWithTheDeniedAlert() {
		SoundMenu menu = soundMenu();
		menu.findViewById(R.id.b_add_sound).performClick();
		// No permission is granted in this test, so adding a sound first shows the explanation.
		assertTrue(message().startsWith("Storage access is needed in order to add new Sounds"));
		press(AlertDialog.BUTTON_POSITIVE);
		// Copying into the sounds folder needs write access too.
		assertTrue(Arrays.asList(shadowOf(menu).getLastRequestedPermission().requestedPermissions)
				.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
		// The denial is delivered by hand, with request code 1 and only the read permission in the
		// result.
		menu.onRequestPermissionsResult(1, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("can't add new Sound without Storage Permission...", message());
		press(AlertDialog.BUTTON_POSITIVE);
		started(FirstActivity.class);

		// A second try after the denial skips the explanation and shows the denied alert at once.
		soundMenu().findViewById(R.id.b_add_sound).performClick();
		assertEquals("can't add new Sound without Storage Permission...", message());
	}
}

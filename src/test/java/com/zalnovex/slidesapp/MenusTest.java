/*
 * Drives FirstActivity's drop-down menu, options menu and background under Robolectric, then
 * checks the screen, link, dialog or stored preference that each one produces. Every test starts
 * from the @Before state, with the agreement accepted and FirstActivity open in the inherited
 * first field. Small helpers press a menu entry, read the next view intent's link, or dispatch
 * swipes and drags to the help viewer's image. The help viewer tests start AppExplanation directly
 * with an ivIndex extra. The graphics tests seed the Graphics preference and reopen the screen
 * before double-clicking.
 */
package com.zalnovex.slidesapp;

import static com.zalnovex.slidesapp.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 11: the menus, the help viewer, links, clearing all settings, graphics styles, slogans. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenusTest extends FirstActivityHost {

	@Before
	public void host() {
		accepted();
		open();
	}

	/**
	 * Opens the menu, asserts the entry is visible, clicks it and asserts the entry is gone, so
	 * the test fails if an entry was never shown or stays shown after use.
	 */
	private void menuButton(int id) {
		click(R.id.b_menu_button);
		assertEquals(View.VISIBLE, first.findViewById(id).getVisibility());
		click(id);
		assertEquals(View.GONE, first.findViewById(id).getVisibility());
	}

	/**
	 * Takes the next activity the application started, requires it to be ACTION_VIEW and returns
	 * its data string. Each call uses up one started intent, so it must follow the click that
	 * opened the link.
	 */
	private static String link() {
		Intent view = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view.getDataString();
	}

	@Test
	public void aboutLeadsToTheHelpViewerMoreToComeAndTheVideos() {
		// Entry 0 opens AboutMenu. Its three buttons are checked in this order because each check
		// takes the next started intent.
		menuButton(R.id.menuButtonContent0);
		AboutMenu about = follow(AboutMenu.class);
		about.findViewById(R.id.nextButton).performClick();
		started(AppExplanation.class);
		about.findViewById(R.id.videoButton).performClick();
		assertEquals("https://apps.example/videos", link());
		about.findViewById(R.id.moreToComeButton).performClick();
		MoreToCome more = follow(MoreToCome.class);
		// MoreToCome's views are found by the plain numeric ids 1 and 7: 1 opens a store link and
		// 7 finishes the screen.
		more.findViewById(1).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.zalnovex.sexylights", link());
		more.findViewById(7).performClick();
		assertTrue(more.isFinishing());
	}

	/**
	 * Builds one MotionEvent at (x, 100) with zero down and event times and dispatches it. Only x
	 * varies, so every gesture here is horizontal.
	 */
	private static void touch(View view, int action, float x) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100, 0));
	}

	/**
	 * A down at from followed at once by an up at to, with no move between them. As the test below
	 * shows, 200 to 100 goes to the next explanation and 100 to 200 to the previous one.
	 */
	private static void swipe(View view, float from, float to) {
		touch(view, MotionEvent.ACTION_DOWN, from);
		touch(view, MotionEvent.ACTION_UP, to);
	}

	private static AppExplanation explanation(int index) {
		return start(AppExplanation.class, new Intent(app(), AppExplanation.class).putExtra("ivIndex", index));
	}

	@Test
	public void helpViewerSwipesThroughTheExplanationsAndZooms() throws InterruptedException {
		// With no ivIndex extra the viewer shows explanation 0. A leftward swipe starts index 1
		// with sizeReduce 1 and finishes the old screen.
		AppExplanation help = start(AppExplanation.class, new Intent(app(), AppExplanation.class));
		swipe(help.findViewById(R.id.imageViewZoom), 200, 100);
		Intent next = started(AppExplanation.class);
		assertEquals(1, next.getIntExtra("ivIndex", -1));
		assertEquals(1, next.getIntExtra("sizeReduce", 0));
		assertTrue(help.isFinishing());

		help = explanation(1);
		swipe(help.findViewById(R.id.imageViewZoom), 100, 200);
		assertEquals(0, started(AppExplanation.class).getIntExtra("ivIndex", -1));

		// A leftward swipe on explanation 13 returns to FirstActivity instead of starting another
		// explanation.
		swipe(explanation(13).findViewById(R.id.imageViewZoom), 200, 100);
		started(FirstActivity.class);

		help = explanation(5);
		ImageView image = (ImageView) help.findViewById(R.id.imageViewZoom);
		// Two taps in place, where from equals to, zoom the image, which then shows a
		// BitmapDrawable.
		swipe(image, 100, 100);
		swipe(image, 100, 100);
		assertTrue(image.getDrawable() instanceof BitmapDrawable);
		// While zoomed, the first 300 px swipe starts nothing. Only a second one moves on to
		// explanation 6.
		swipe(image, 400, 100);
		assertNull(shadowOf(app()).getNextStartedActivity());
		swipe(image, 400, 100);
		assertEquals(6, started(AppExplanation.class).getIntExtra("ivIndex", -1));

		// Zoomed in, two slow drags of 100 px from the middle stay short of the left edge.
		image = (ImageView) explanation(5).findViewById(R.id.imageViewZoom);
		swipe(image, 100, 100);
		swipe(image, 100, 100);
		// Each drag holds still for 150 ms after the down, then moves right in two 50 px steps.
		for (int drag = 0; drag < 2; drag++) {
			touch(image, MotionEvent.ACTION_DOWN, 100);
			Thread.sleep(150);
			touch(image, MotionEvent.ACTION_MOVE, 150);
			touch(image, MotionEvent.ACTION_MOVE, 200);
			touch(image, MotionEvent.ACTION_UP, 200);
		}
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void copyrightsWebsiteAndTheOptionsMenuOpenTheirScreens() {
		menuButton(R.id.menuButtonContent4);
		MyCopyRights copyrights = follow(MyCopyRights.class);
		assertNotNull(((ImageView) copyrights.findViewById(R.id.imageViewCopyrights)).getDrawable());
		menuButton(R.id.menuButtonContent5);
		assertEquals("https://maker-site.example/", link());

		// Each options item is checked right after its click, because started(),
		// startedForResult() and link() take started intents in order.
		shadowOf(first).clickMenuItem(R.id.Sounds);
		started(SoundMenu.class);
		shadowOf(first).clickMenuItem(R.id.about);
		started(AboutMenu.class);
		shadowOf(first).clickMenuItem(R.id.userAgreement);
		started(MyUserAgreement.class);
		shadowOf(first).clickMenuItem(R.id.copyrights);
		started(MyCopyRights.class);
		shadowOf(first).clickMenuItem(R.id.myWebsite);
		link();
		shadowOf(first).clickMenuItem(R.id.advanceSetting);
		// advanceSetting is the one item started for a result, so it is read with
		// startedForResult.
		startedForResult(AdvanceSettingMenu.class);
		// clearPref starts nothing; it shows the Attention dialog instead.
		shadowOf(first).clickMenuItem(R.id.clearPref);
		assertEquals("Attention", shadowOf(dialog()).getTitle().toString());
	}

	@Test
	public void clearAllSettingsDeletesColoursAndSettingsAfterConfirming() {
		// Stores a two-colour array 0 and one display setting, so the deletion has something to
		// remove.
		storeArray(0, 5, 6);
		prefs("slidesDisplaySettings").edit().putInt("itemNumOfSwitching", 30).commit();
		menuButton(R.id.menuButtonClearPref);
		assertTrue(message().startsWith("This deletes all your color arrays and all your settings."));
		// Cancelling leaves both colours in place.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, storedArray(0).length);

		menuButton(R.id.menuButtonClearPref);
		// Confirming empties array 0 and drops the display setting. skipMessage1 reads 0, the
		// default getInt also returns when the key is absent, and FirstActivity is started again.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, storedArray(0).length);
		assertFalse(prefs("slidesDisplaySettings").contains("itemNumOfSwitching"));
		assertEquals(0, prefs("PrefsPopUpFile1").getInt("skipMessage1", 0));
		started(FirstActivity.class);
	}

	/**
	 * Returns the resource id the ImageView's drawable was created from, read through its shadow,
	 * so icons are compared by resource rather than by pixels.
	 */
	private int iconOf(int id) {
		return shadowOf(((ImageView) first.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Two clicks in a row count as one double click on the background.
	 */
	private void doubleClickBackground() {
		View background = first.findViewById(R.id.clickableBackgroundView);
		background.performClick();
		background.performClick();
	}

	@Test
	public void doubleClickingTheBackgroundCyclesThroughTheGraphicsStyles() {
		// From the unset style, a double click stores Graphics 2 and keeps the plain play icon.
		doubleClickBackground();
		assertEquals(2, prefs("IsFreeOrPaid").getInt("Graphics", 0));
		assertEquals(R.drawable.b_play_slides, iconOf(R.id.b_play_slides));

		// From style 8 a double click gives 9. That switches to the _w icons and background 9, and
		// DisplaySettings also shows the _w done icon.
		prefs("IsFreeOrPaid").edit().putInt("Graphics", 8).commit();
		open();
		doubleClickBackground();
		assertEquals(9, prefs("IsFreeOrPaid").getInt("Graphics", 0));
		assertEquals(R.drawable.b_play_slides_w, iconOf(R.id.b_play_slides));
		assertEquals(R.drawable.b_background_9,
				shadowOf(first.findViewById(R.id.b_add_color).getBackground()).getCreatedFromResId());
		DisplaySettings settings = start(DisplaySettings.class, new Intent(app(), DisplaySettings.class));
		assertEquals(R.drawable.b_done_w, shadowOf(((ImageView) settings.findViewById(R.id.b_done)).getDrawable()).getCreatedFromResId());

		// Style 24 wraps round to 1 instead of going to 25, and the plain icon comes back.
		prefs("IsFreeOrPaid").edit().putInt("Graphics", 24).commit();
		open();
		doubleClickBackground();
		assertEquals(1, prefs("IsFreeOrPaid").getInt("Graphics", 0));
		assertEquals(R.drawable.b_play_slides, iconOf(R.id.b_play_slides));
	}

	@Test
	public void showsASloganAndTheHelloMessageOnce() {
		TextView slogan = (TextView) first.findViewById(R.id.textView1);
		String[] slogans = { "enjoy", "have fun", "be creative", "save your animation", "design your App display", "explore" };
		String shown = slogan.getText().toString();
		// Any of the six phrases passes, so the test does not depend on which one is shown.
		assertTrue(Arrays.asList(slogans).contains(shown));
		// The top byte of the ARGB colour must be 0xFF, meaning the slogan is fully opaque.
		assertEquals(0xFF, slogan.getCurrentTextColor() >>> 24);

		// With isDoNotShowPopupAbout false the Hello dialog appears. Starting FirstActivity again
		// must not open a new one, so the latest dialog is still the same object.
		prefs("PrefsPopUpFile1").edit().putBoolean("isDoNotShowPopupAbout", false).commit();
		start(FirstActivity.class, new Intent(app(), FirstActivity.class));
		assertEquals("Hello", shadowOf(dialog()).getTitle().toString());
		AlertDialog shownOnce = dialog();
		start(FirstActivity.class, new Intent(app(), FirstActivity.class));
		assertSame(shownOnce, dialog());
	}
}

/*
 * Runs SecondActivity and SecondActivityDevided, the slide screens FirstActivity starts, on picked
 * gallery images or on a chosen directory. Tests draw the slide views onto an offscreen canvas to
 * move the slides along, then inspect the GIFs, JPEG sets and combined images written to storage.
 * Setup grants read access, registers PickedImages under picked.images, stores short display
 * settings and a four-colour array, and writes three PNGs numbered 1, 2 and 10. The pick helper
 * answers each ACTION_PICK with a content URI whose path is the file's absolute path, so the
 * provider can return it as it is. Gif decodes saved animations through javax.imageio so frames
 * and delays can be checked.
 */
package com.zalnovex.slidesapp;

import static com.zalnovex.slidesapp.AppHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 7 to 9: the slide screens, their image sources and what they save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlidesTest {

	/**
	 * Four opaque test colours, stored as colour array 0 in setup. Some tests store only the first
	 * one or three.
	 */
	private static final int A = Color.rgb(250, 0, 0), B = Color.rgb(0, 0, 250), C = Color.rgb(0, 250, 0),
			D = Color.rgb(250, 250, 0);

	/**
	 * The DCIM/pics directory in test storage that holds the source images.
	 */
	private File pictures;

	/** The gallery: answers the MediaStore query with the picked file's path. */
	public static class PickedImages extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Returns a one-row cursor holding the URI's path in whatever single column was asked for.
		 * Given pick's URIs, that path is the picked file's absolute path.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { uri.getPath() });
			return cursor;
		}

		/**
		 * Only query serves the picks; the remaining operations return null or 0.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void host() throws Exception {
		// Read access is granted up front so the screens go straight to picking. The
		// denied-permission test revokes it itself.
		accepted();
		shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// Registers the provider under the authority that pick's URIs use.
		Robolectric.buildContentProvider(PickedImages.class).create("picked.images");
		// Keeps the slides short: two switching steps, 40 ms of switching, a 60 ms wait,
		// resolution indices 0 and no random order. Tests override single keys through settings().
		prefs("slidesDisplaySettings").edit().putInt("itemNumOfSwitching", 2).putInt("switchingSumMaxTime", 40)
				.putInt("waitingAfter", 60).putInt("isResolutionWidth", 0).putInt("isResolutionHeight", 0)
				.putBoolean("isRandom", false).putBoolean("goToMainPage", false).commit();
		storeArray(0, A, B, C, D);
		pictures = storage("DCIM/pics");
		// The names 1, 2 and 10 let the directory test tell numeric order from alphabetical order.
		// 2.png is the only image taller than wide.
		image(pictures, "10.png", Color.BLUE, 40, 20);
		image(pictures, "2.png", Color.GREEN, 20, 40);
		image(pictures, "1.png", Color.RED, 40, 20);
	}

	private static void settings(String key, int value) {
		prefs("slidesDisplaySettings").edit().putInt(key, value).commit();
	}

	/** The intent FirstActivity sends to a slide screen. */
	private static Intent slides(Class<? extends Activity> type, int colors, int save) {
		// Counts and the save mode are sent as strings, always with array index 0. As the tests
		// show, mode 0 plays without saving, 1 saves a GIF, 2 a 3D image set and 3 an image set.
		return new Intent(app(), type).putExtra("numOfCurrentColorsInPreferenceEditorFile", "" + colors)
				.putExtra("indexOfCurrentColorArrays", "0").putExtra("isSaveVideo", "" + save);
	}

	/** Answers the gallery picks with the given files, then declines to add more. */
	private static void pick(Activity screen, String... names) {
		for (int i = 0; i < names.length; i++) {
			// Answers the latest ACTION_PICK with RESULT_OK and the file's content URI, idles, and
			// expects the add-more dialog. Positive asks for one more pick; negative, on the last
			// name, ends the picking.
			ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, started.intent.getAction());
			Uri picked = Uri.parse("content://picked.images" + storage("DCIM/pics/" + names[i]).getAbsolutePath());
			shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
			idle(10);
			assertEquals("add more images? (the maximum is 500 images)", message());
			press(i < names.length - 1 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
		}
	}

	private static View shown(Activity screen) {
		// The slide screens place their drawing view as the content view's first child.
		return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * A GIF counts as finished when it is non-empty and its last byte is the GIF trailer 0x3B, so
	 * a file still being written fails.
	 */
	private static boolean ended(File file) throws Exception {
		if (!file.exists() || file.length() == 0) {
			return false;
		}
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			in.seek(file.length() - 1);
			return in.read() == 0x3B;
		}
	}

	/**
	 * Repeated draws onto a 100 by 100 offscreen bitmap are what move the slide views along in
	 * these tests. The 100 px size matches the frame widths asserted below.
	 */
	private static void draw(View view, int times) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < times; i++) {
			view.draw(canvas);
		}
	}

	private static void drawUntilEnded(View view, File gif) throws Exception {
		// Draws at most 200 times and stops as soon as the GIF is finished.
		for (int i = 0; i < 200 && !ended(gif); i++) {
			draw(view, 1);
		}
		assertTrue("the GIF was not finished", ended(gif));
	}

	/** A GIF's frames and each frame's delay in milliseconds. */
	private static final class Gif {
		/**
		 * Frames in file order; delays holds each frame's delay at the same index.
		 */
		final List<BufferedImage> frames = new ArrayList<>();
		final List<Integer> delays = new ArrayList<>();

		Gif(File file) throws Exception {
			// Takes the first GIF reader that javax.imageio offers. getNumImages(true) scans the
			// whole file to count the frames.
			ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
			reader.setInput(ImageIO.createImageInputStream(file));
			for (int i = 0; i < reader.getNumImages(true); i++) {
				frames.add(reader.read(i));
				IIOMetadataNode root = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
				IIOMetadataNode control = (IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0);
				// The GIF delayTime attribute is in hundredths of a second, so 2 becomes 20 ms.
				delays.add(10 * Integer.parseInt(control.getAttribute("delayTime")));
			}
		}

		int color(int frame, int x, int y) {
			// Forces full alpha, so colours are compared by RGB only.
			return frames.get(frame).getRGB(x, y) | 0xFF000000;
		}
	}

	/**
	 * Passes when every channel is within 39 of the expected value, which tolerates GIF palette
	 * rounding. For example, red 240 against 255 differs by 15 and passes.
	 */
	private static void assertNear(int expected, int actual) {
		assertTrue(String.format("expected %08x, was %08x", expected, actual),
				Math.abs(Color.red(expected) - Color.red(actual)) < 40
						&& Math.abs(Color.green(expected) - Color.green(actual)) < 40
						&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
	}

	@Test
	public void picksImagesFromTheGalleryAndSavesTheSlidesAsAGif() throws Exception {
		// Mode 1 with two picked images writes slides_app_1.gif, and outputPath points to it.
		SecondActivity screen = start(SecondActivity.class, slides(SecondActivity.class, 2, 1));
		pick(screen, "1.png", "2.png");
		SlideView view = (SlideView) shown(screen);
		File gif = storage("ABL-Savage/Slides App/slides_app_1.gif");
		assertEquals(gif.getAbsolutePath(), view.outputPath);
		drawUntilEnded(view, gif);

		// Back reports where the GIF was saved.
		screen.onBackPressed();
		assertEquals("gif was saved to:\n" + gif.getAbsolutePath()
				+ "\nand you can see it on your Photos Album if you have one on your device", message());
		Gif saved = new Gif(gif);
		// The file must have more than four frames, each 100 px wide. Its 40 ms switching time
		// over 2 steps gives 20 ms per step, and waitingAfter gives the 60 ms hold.
		assertTrue(saved.frames.size() > 4);
		assertEquals(100, saved.frames.get(0).getWidth());
		assertTrue(saved.delays.contains(20));
		assertTrue(saved.delays.contains(60));
	}

	@Test
	public void savesA3dImageSetWithCombinedImagesAndNumbersEachNewSet() throws Exception {
		// Three colours in random order with mode 2 write to the directory 3D_Image_1. A second
		// run on a new screen uses 3D_Image_2.
		storeArray(0, A, B, C);
		prefs("slidesDisplaySettings").edit().putBoolean("isRandom", true).commit();
		SecondActivity screen = start(SecondActivity.class, slides(SecondActivity.class, 3, 2));
		pick(screen, "1.png", "2.png");
		SlideView view = (SlideView) shown(screen);
		assertEquals(storage("ABL-Savage/Slides App/3D_Image_1").getAbsolutePath(), view.outputPath);
		draw(view, 60);

		// A combined image is 200 wide and 100 high, twice a frame's width.
		File[] combined = new File(view.outputPath).listFiles((dir, name) -> name.contains("combined"));
		assertTrue(combined.length > 0);
		Bitmap pair = BitmapFactory.decodeFile(combined[0].getPath());
		assertEquals(200, pair.getWidth());
		assertEquals(100, pair.getHeight());

		screen = start(SecondActivity.class, slides(SecondActivity.class, 3, 2));
		pick(screen, "1.png");
		assertEquals(storage("ABL-Savage/Slides App/3D_Image_2").getAbsolutePath(), ((SlideView) shown(screen)).outputPath);
	}

	@Test
	public void savesTheSlidesAsAnImageSet() throws Exception {
		SecondActivity screen = start(SecondActivity.class, slides(SecondActivity.class, 2, 3));
		pick(screen, "1.png", "2.png");
		SlideView view = (SlideView) shown(screen);
		draw(view, 5);

		File set = storage("ABL-Savage/Slides App/Images_Set_1");
		assertEquals(set.getAbsolutePath(), view.outputPath);
		// Frames are named slides_app_1_000_ followed by a running number from 1. The first five
		// must be JPEGs 100 px wide, read back through the Options fields.
		for (int number = 1; number <= 5; number++) {
			BitmapFactory.Options frame = new BitmapFactory.Options();
			BitmapFactory.decodeFile(new File(set, "slides_app_1_000_" + number + ".jpg").getPath(), frame);
			assertEquals("image/jpeg", frame.outMimeType);
			assertEquals(100, frame.outWidth);
		}
		screen.onBackPressed();
		assertTrue(message().startsWith("Images was saved to:\n" + set.getAbsolutePath()));
	}

	@Test
	public void fourColourSlidesSaveWholeCombinedImagesFromA100ColumnGrid() throws Exception {
		// A white source makes every properly drawn column of the combined image bright.
		image(pictures, "3.png", Color.WHITE, 40, 20);
		SecondActivityDevided screen = start(SecondActivityDevided.class, slides(SecondActivityDevided.class, 4, 2));
		pick(screen, "3.png");
		SlideshowView view = (SlideshowView) shown(screen);
		draw(view, 40);

		// 100 columns make strips 6 wide, which don't divide the width.
		File[] combined = new File(view.outputPath).listFiles((dir, name) -> name.contains("combined6_"));
		assertTrue(combined.length > 0);
		Bitmap pair = BitmapFactory.decodeFile(combined[0].getPath());
		assertEquals(200, pair.getWidth());
		int shown = 0;
		// Counts pixels brighter than 20 across the middle row. More than 180 of the 200 must be
		// lit, so at most 19 columns may stay dark.
		for (int x = 0; x < 200; x++) {
			int pixel = pair.getPixel(x, 50);
			if (Math.max(Color.red(pixel), Math.max(Color.green(pixel), Color.blue(pixel))) > 20) {
				shown++;
			}
		}
		assertTrue("a row of the combined image is blank", shown > 180);
	}

	@Test
	public void withTheSoundOnAndNoSwitchingStepsEachSlideIsHeld() {
		// With no switching steps, each slide is held for waitingAfter, 60 ms, on both screen
		// types.
		settings("itemNumOfSwitching", 0);
		SecondActivity screen = start(SecondActivity.class, slides(SecondActivity.class, 2, 0));
		pick(screen, "1.png");
		SlideView slides = (SlideView) shown(screen);
		draw(slides, 3);
		assertEquals(60, slides.waitTime);

		SecondActivityDevided divided = start(SecondActivityDevided.class, slides(SecondActivityDevided.class, 4, 0));
		pick(divided, "1.png");
		SlideshowView view = (SlideshowView) shown(divided);
		draw(view, 3);
		assertEquals(60, view.waitingTime);
	}

	@Test
	public void aSingleColourSavesOneImage() throws Exception {
		storeArray(0, A);
		SecondActivity screen = start(SecondActivity.class, slides(SecondActivity.class, 1, 1));
		pick(screen, "1.png");
		draw(shown(screen), 1);

		// With a single colour and mode 1, one draw saves ASlide1.jpg, 100 px wide.
		Bitmap saved = BitmapFactory.decodeFile(storage("ABL-Savage/Slides App/ASlide1.jpg").getPath());
		assertEquals(100, saved.getWidth());
	}

	@Test
	public void doubleClickStopsTheSlidesWhenOn() {
		// With isDoubleClick on, one click leaves the screen running. The second click finishes it
		// and sets the view's stopped flag.
		prefs("slidesDisplaySettings").edit().putBoolean("isDoubleClick", true).commit();
		SecondActivity screen = start(SecondActivity.class, slides(SecondActivity.class, 2, 0));
		pick(screen, "1.png");
		View view = shown(screen);
		view.performClick();
		assertFalse(screen.isFinishing());
		view.performClick();
		assertTrue(screen.isFinishing());
		assertTrue(((SlideView) view).stopped);
	}

	@Test
	public void orientationPreviewTurnsSingleImagesBeforeTheSlides() {
		// imagesPreview 1 sends the picked images to SetImagesOrientation first, with their count
		// in imagesPathsSize.
		settings("imagesPreview", 1);
		ActivityController<SecondActivity> controller = Robolectric.buildActivity(SecondActivity.class,
				slides(SecondActivity.class, 2, 0)).setup();
		pick(controller.get(), "1.png", "2.png");
		Intent preview = started(SetImagesOrientation.class);
		assertEquals(2, preview.getIntExtra("imagesPathsSize", 0));
		SetImagesOrientation orientation = start(SetImagesOrientation.class, preview);
		ListView list = (ListView) orientation.findViewById(R.id.listView);
		// Clicking row 1 turns that image by 90 degrees, while row 0 stays at 0.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(90f, list.getAdapter().getView(1, null, list).getRotation(), 0);
		assertEquals(0f, list.getAdapter().getView(0, null, list).getRotation(), 0);
		orientation.findViewById(R.id.doneButton).performClick();
		assertTrue(orientation.isFinishing());

		// Pausing and resuming brings the slides back after the preview. The view then holds 0 for
		// the first image and 1 for the one turned 90 degrees.
		controller.pause().resume();
		assertArrayEquals(new int[] { 0, 1 }, ((SlideView) shown(controller.get())).exifRotations);
	}

	/**
	 * Walks the chooser: find DCIM, shown with the folder icon, open it, then open position 1,
	 * which leads into pics. There a back entry "<--" comes first and 1.png is listed as a
	 * document. The directory button takes the current folder. Each step finishes the chooser and
	 * starts a new one, which follow picks up.
	 */
	private ChoseImagesDirectory chooseDirectory(Activity screen) {
		ChoseImagesDirectory chooser = follow(ChoseImagesDirectory.class);
		ListView list = (ListView) chooser.findViewById(R.id.listView);
		int position = 0;
		while (!"DCIM".equals(((ListItem) list.getAdapter().getItem(position)).text)) {
			position++;
		}
		assertEquals(R.drawable.folder, ((ListItem) list.getAdapter().getItem(position)).iconResId);
		list.performItemClick(null, position, position);
		assertTrue(chooser.isFinishing());
		chooser = follow(ChoseImagesDirectory.class);
		list = (ListView) chooser.findViewById(R.id.listView);
		list.performItemClick(null, 1, 1);
		chooser = follow(ChoseImagesDirectory.class);
		list = (ListView) chooser.findViewById(R.id.listView);
		assertEquals("<--", ((ListItem) list.getAdapter().getItem(0)).text);
		assertEquals("1.png", ((ListItem) list.getAdapter().getItem(1)).text);
		assertEquals(R.drawable.document, ((ListItem) list.getAdapter().getItem(1)).iconResId);
		chooser.findViewById(R.id.directoryButton).performClick();
		assertTrue(chooser.isFinishing());
		return chooser;
	}

	@Test
	public void showsAChosenDirectoryOrderedByTheNumbersInTheNames() throws Exception {
		// directoryActions 1 together with directoryPathIsNeeded asks for a directory, whose path
		// is stored as directoryPath.
		settings("directoryActions", 1);
		settings("imagesPreview", 1);
		prefs("slidesDisplaySettings").edit().putBoolean("directoryPathIsNeeded", true).commit();
		// notes.png has no number in its name and is left out of the count of three.
		image(pictures, "notes.png", Color.BLACK, 4, 4);
		ActivityController<SecondActivity> controller = Robolectric.buildActivity(SecondActivity.class,
				slides(SecondActivity.class, 2, 0)).setup();
		chooseDirectory(controller.get());
		assertEquals(pictures.getAbsolutePath(), prefs("slidesDisplaySettings").getString("directoryPath", ""));

		controller.pause().resume();
		// The files are ordered by the number in their names, 1, 2, 10, rather than
		// alphabetically, where 10 would come before 2.
		Intent preview = started(SetImagesOrientation.class);
		assertEquals(3, preview.getIntExtra("imagesPathsSize", 0));
		assertEquals(pictures + "/1.png", preview.getStringExtra("imagesPaths0"));
		assertEquals(pictures + "/2.png", preview.getStringExtra("imagesPaths1"));
		assertEquals(pictures + "/10.png", preview.getStringExtra("imagesPaths2"));

		// Started again with the stored path, the directory is loaded once, before and after the preview.
		controller = Robolectric.buildActivity(SecondActivity.class, slides(SecondActivity.class, 2, 0)).setup();
		start(SetImagesOrientation.class, started(SetImagesOrientation.class)).findViewById(R.id.doneButton).performClick();
		controller.pause().resume();
		// No other activity was started, and the slides hold all three images.
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertEquals(3, ((SlideView) shown(controller.get())).exifRotations.length);
	}

	@Test
	public void tooLongNumbersInNamesGetAMessage() throws Exception {
		settings("directoryActions", 1);
		prefs("slidesDisplaySettings").edit().putString("directoryPath", pictures.getAbsolutePath()).commit();
		// 9999999999 is larger than the largest int, 2147483647. It triggers the message about
		// names, and confirming it finishes the screen.
		image(pictures, "photo_9999999999.png", Color.BLACK, 4, 4);
		SecondActivity screen = start(SecondActivity.class, slides(SecondActivity.class, 2, 0));

		assertTrue(message().startsWith("some of your files are probably contains no Numeric names"));
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void makesAStretchedGifStraightFromADirectory() throws Exception {
		// directoryActions 2 makes a GIF straight from the directory, and isResolutionWidth 1
		// stretches every frame to 200 by 100.
		settings("directoryActions", 2);
		settings("isResolutionWidth", 1);
		prefs("slidesDisplaySettings").edit().putBoolean("directoryPathIsNeeded", true).commit();
		ActivityController<SecondActivity> controller = Robolectric.buildActivity(SecondActivity.class,
				slides(SecondActivity.class, 2, 0)).setup();
		chooseDirectory(controller.get());
		controller.pause().resume();

		File gif = storage("Demo-Studio/Slides App/slides_app_1.gif");
		assertTrue(message().startsWith("Images was saved as gif to:\n" + gif.getAbsolutePath()));
		Gif saved = new Gif(gif);
		assertEquals(3, saved.frames.size());
		assertEquals(200, saved.frames.get(0).getWidth());
		assertEquals(100, saved.frames.get(0).getHeight());
		// Frames follow numeric order: red 1.png, green 2.png, then blue 10.png. The second
		// frame's delay is 20 ms.
		assertNear(Color.RED, saved.color(0, 5, 5));
		assertNear(Color.GREEN, saved.color(1, 5, 5));
		assertNear(Color.BLUE, saved.color(2, 5, 5));
		assertEquals(Integer.valueOf(20), saved.delays.get(1));
	}

	@Test
	public void fittedGifFramesKeepTheirShapeOnBlack() throws Exception {
		// directoryActions 3 fits each image into a 40 by 40 frame on black. The 40 by 20 red
		// image leaves black above and below; the 20 by 40 green one leaves black at the sides.
		settings("directoryActions", 3);
		prefs("slidesDisplaySettings").edit().putString("directoryPath", pictures.getAbsolutePath()).commit();
		start(SecondActivity.class, slides(SecondActivity.class, 2, 0));
		// The first resume doesn't make the GIF again.
		assertFalse(storage("Demo-Studio/Slides App/slides_app_2.gif").exists());

		Gif saved = new Gif(storage("Demo-Studio/Slides App/slides_app_1.gif"));
		assertEquals(40, saved.frames.get(0).getWidth());
		assertEquals(40, saved.frames.get(0).getHeight());
		assertNear(Color.BLACK, saved.color(0, 20, 2));
		assertNear(Color.RED, saved.color(0, 20, 20));
		assertNear(Color.BLACK, saved.color(1, 2, 20));
		assertNear(Color.GREEN, saved.color(1, 20, 20));

		// Images of the GIF's own shape keep it, on both screens.
		image(pictures, "2.png", Color.GREEN, 40, 20);
		// With 2.png rewritten as 40 by 20, the second frame keeps that shape both in the new
		// directory GIF and in the four-colour screen's first GIF.
		start(SecondActivity.class, slides(SecondActivity.class, 2, 0));
		start(SecondActivityDevided.class, slides(SecondActivityDevided.class, 4, 0));
		assertFalse(storage("ABL-Savage/Slides App/slides_app_2.gif").exists());
		for (String same : new String[] { "Demo-Studio/Slides App/slides_app_2.gif", "ABL-Savage/Slides App/slides_app_1.gif" }) {
			saved = new Gif(storage(same));
			assertEquals(40, saved.frames.get(1).getWidth());
			assertEquals(20, saved.frames.get(1).getHeight());
			assertNear(Color.GREEN, saved.color(1, 2, 2));
		}
	}

	@Test
	public void fourColourSlidesStopOnBackAndEndTheirGif() throws Exception {
		// Mode 1 on the four-colour screen: after three draws the GIF is still open. Back marks
		// the view finished and reports the path, and one more draw ends the file.
		SecondActivityDevided screen = start(SecondActivityDevided.class, slides(SecondActivityDevided.class, 4, 1));
		pick(screen, "1.png");
		SlideshowView view = (SlideshowView) shown(screen);
		File gif = storage("ABL-Savage/Slides App/slides_app_1.gif");
		assertEquals(gif.getAbsolutePath(), view.outputPath);
		draw(view, 3);
		assertFalse(ended(gif));

		screen.onBackPressed();
		assertTrue(view.isFinished);
		assertTrue(message().startsWith("gif was saved to:\n" + gif.getAbsolutePath()));
		draw(view, 1);
		assertTrue(ended(gif));
		assertTrue(new Gif(gif).frames.size() >= 1);
	}

	/** Saving needs write access too. */
	private static void asksToWrite(Activity screen) {
		// Confirming the storage explanation must request WRITE_EXTERNAL_STORAGE among the
		// permissions.
		assertTrue(message().startsWith("Storage access is needed"));
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions)
				.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
	}

	@Test
	public void deniedStorageShowsTheAlertWhoseOkGoesOnWithoutSaving() {
		// With read access denied, mode 1 first explains why storage access is needed.
		shadowOf(app()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		SecondActivity second = start(SecondActivity.class, slides(SecondActivity.class, 2, 1));
		asksToWrite(second);
		// An interrupted request answers with empty arrays.
		second.onRequestPermissionsResult(1, new String[0], new int[0]);
		assertEquals("cannot save Image without Storage Permission...", message());
		// per1 is removed before the four-colour screen starts, so that screen also shows the
		// storage explanation.
		prefs("IsFreeOrPaid").edit().remove("per1").commit();
		SecondActivityDevided screen = start(SecondActivityDevided.class, slides(SecondActivityDevided.class, 4, 1));
		asksToWrite(screen);
		screen.onRequestPermissionsResult(1, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
				new int[] { android.content.pm.PackageManager.PERMISSION_DENIED });
		assertEquals("cannot save Image without Storage Permission...", message());
		// After OK the screen goes on to picking. Without permission it saves nothing and
		// outputPath stays empty.
		press(AlertDialog.BUTTON_POSITIVE);
		pick(screen, "1.png");
		assertEquals("", ((SlideshowView) shown(screen)).outputPath);
	}
}

/*
 * Follows the app's own launch chain: each pass builds the activity named by the current intent,
 * lets posted work run for a second, draws its decor view to a file, then waits for the next
 * intent the app starts, and the chain ends when none arrives.
 */
package com.zalnovex.slidesapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app on its Robolectric host the way a device would: the launcher activity that the
 * manifest names, then each activity that the app starts from there. It prints every activity it
 * reaches and writes a picture of each screen to target/screens. Not a test: run it with
 * "mvn test -Dtest=AppStart".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		int screen = 0;
		while (intent != null) {
			// asSubclass throws ClassCastException if the named class is not an Activity.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			System.out.println("reached " + type.getSimpleName());
			// The running number keeps the files in order and apart when one activity is reached
			// twice.
			screenshot(activity, ++screen + "-" + type.getSimpleName());
			intent = nextStarted(app);
		}
	}

	/** Waits up to five seconds for the app to start its next activity (the splash uses a timer). */
	private static Intent nextStarted(Application app) throws InterruptedException {
		// Up to 50 rounds of 100 ms each.
		for (int waited = 0; waited < 5000; waited += 100) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			// A real sleep, unlike a looper idle, lets threads outside the main looper, such as a
			// timer, post their work.
			Thread.sleep(100);
		}
		return null;
	}

	private static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// createBitmap rejects a zero width or height, so the decor view must have been laid out.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The slides.shots system property overrides the folder.
		File folder = new File(System.getProperty("slides.shots", "target/screens"));
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, name + ".png"))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

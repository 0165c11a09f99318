package com.zalnovex.slidesapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Implements OnCompletionListener so that a sound which ends releases its own player through
 * onCompletion.
 */
public class SlideView extends View implements MediaPlayer.OnCompletionListener {

	/**
	 * Static, so it is shared by every instance; randomBitmap and the random-sequence branch of
	 * advance replace it with a new SecureRandom, and buildTransitionFrame and save mode 2 draw
	 * from whichever one was set last.
	 */
	private static Random random = null;

	// per-pixel target colors of the transition
	private int[] targetColors;
	// finished frame pixels
	private int[] framePixels;
	// in-between transition frame pixels
	private int[] transitionPixels;
	/**
	 * Quarter-turn counts per image, indexed like imagePathsD; rotateBitmap multiplies the entry
	 * by 90 degrees, and when the array is null images are used as decoded.
	 */
	int[] exifRotations = null;
	/**
	 * Frame kept in save mode 2: the first recorded frame, then the frame after each combined
	 * save, used as the left-hand strips of the next combined images.
	 */
	Bitmap bmp1 = null;
	/**
	 * Image paths read in a cycle by getPickedImagePathFromFile; an empty list makes the first
	 * get(0) throw.
	 */
	ArrayList<String> imagePathsD = null;
	int precalc = 0;
	private boolean firstDelay = true;
	private boolean overCount = false;
	boolean waitA = false;
	/**
	 * While true, the first frame after start is not written in save modes 1 and 2; drawSlide
	 * clears it at once when the colors array has at most two entries.
	 */
	private boolean skipFrame = true;
	/**
	 * Grid size in cells, zero until the first drawSlide derives it from targetHeight and
	 * targetWidth; every pixel array is gridRows * gridCols long and indexed gridCols * row +
	 * column.
	 */
	private int gridRows = 0;
	private int gridCols = 0;
	/**
	 * Stays -1 until a frame gap is measured or the skipped first GIF frame sets it to 0; while it
	 * is -1 no setDelay call precedes addFrame.
	 */
	private long lastFrameDuration = -1L;
	private Date lastFrameTime = null;
	private Date now = null;
	/**
	 * 0 only shows; 1 writes a GIF, 2 writes combined image pairs into a numbered folder, 3 writes
	 * every frame as a JPEG into a numbered folder. A color list with a single color writes JPEGs
	 * in any mode above 0.
	 */
	private int saveMode = 0;
	public String outputPath = "";
	/**
	 * Frame count for the save modes, worked out in the constructor and then copied into
	 * drawEvents.
	 */
	private int countdown = 5;
	private String mainPath = "/ABL-Savage/Slides App";
	private String outputFile = "/slides_app_";
	private String subPath = "";
	/**
	 * Counts frames handled in save modes 2 and 3; mode 3 puts it into each file name.
	 */
	private int fileNumber = 1;
	private int combinedImages = 1;
	private Thread thread = null;
	private FileOutputStream fileOutputStream = null;
	private GifEncoder gifEncoder = null;
	private Context context = null;
	public boolean stopped = false;
	private String choosenSlidesSound = "";
	private Uri myUri = null;
	private Integer soundResId = null;
	/**
	 * Passed in as a size index; drawSlide turns it into (value + 1) * 100 grid columns, e.g. 3
	 * gives 400, and stores that value back here.
	 */
	private int targetWidth = 1;
	private int targetHeight = 1;
	private int chooseLevels = 0;
	private int transitionMode = 0;
	private int chooseBlendMode = 0;
	private int applyFade = 0;
	private int chooseOrientation = 0;
	private boolean update = true;
	private boolean repeat = false;
	private Bitmap frameBitmap = null;
	/**
	 * Guards the one-time allocation, image loading and color setup at the top of drawSlide.
	 */
	private boolean initialized = false;
	/**
	 * With exactly two colors, marks that setCurrentColors already ran, so later advance calls go
	 * to updateGridRows.
	 */
	private boolean flag = false;
	/**
	 * Transition step, held in a one-element array. It mostly runs from 1 to steps + 1: step 1
	 * shows a finished image, and steps + 1 triggers the final full blend before returning to 1.
	 * setCurrentColors resets it to 0.
	 */
	private int[] step = { -1 };
	private boolean reverseOrder = true;
	private boolean allowSound = true;
	/**
	 * Color tinting the outgoing image; previousColor holds the one before it, and the random pick
	 * in advance rejects both.
	 */
	private int[] currentColor = { -1 };
	private int[] previousColor = { -1 };
	// number of colors before the black terminator
	private int[] colorNumber = { -1 };
	/**
	 * Index into colors of the incoming color; it is -1 until the first pick in advance.
	 */
	private int colorIndex = -1;
	/**
	 * With two colors, the color for the next finished frame; updateGridRows swaps it between
	 * previousColor and currentColor.
	 */
	private int[] nextColor = { -1 };
	/**
	 * Per-row random pullback of the wipe edge in transition modes 0 and 4 to 6, and scratch space
	 * for the random draws of modes 7 and 8.
	 */
	private int[] newDimentions = { -1 };
	private int minimumDimensions = 0;
	/**
	 * The jitter ranges from minimumDimensions up to this value inclusive. When steps > 0,
	 * drawSlide sets it to gridCols / 2 / offsetDivider, e.g. 400 / 2 / 2 = 100, which is also the
	 * band width in modes 1, 7 and 8.
	 */
	private int maximumDimensions = 1;
	private int offsetDivider = 2;
	/**
	 * Total delay in ms for the in-between frames of one transition, split evenly so that each
	 * frame waits timeout / steps.
	 */
	private int timeout = 500;
	/**
	 * Delay in ms for a finished image; also the GIF delay for frames that are not in-between
	 * frames, and for the closing frame.
	 */
	private int maxTimeout = 5000;
	Thread threadWaiting = null;
	/**
	 * True while drawFrame should keep redrawing the held frame instead of computing a new one.
	 */
	boolean waiting = false;
	boolean repeating = false;
	/**
	 * Waits shorter than this many ms sleep directly in schedule; longer ones use the timer thread
	 * and the 100 ms redraw loop in drawFrame.
	 */
	final int waitInterval = 100;
	/**
	 * Cleared by the timer thread once waitTime has passed, and polled by drawFrame on the drawing
	 * thread.
	 */
	boolean timeWait = false;
	/**
	 * Delay in ms for the frame just drawn, set at the end of drawSlide before schedule runs.
	 */
	int waitTime = -100;
	int prev = -1;
	boolean firstRun = true;
	/**
	 * Index of the next path to read; after a read it points one past the image just read, which
	 * is why rotateBitmap uses fileNumberD - 1.
	 */
	int fileNumberD = 0;
	/**
	 * Outgoing image pixels, grid-sized; loadNextBitmap moves incomingPixels here.
	 */
	int[] outgoingPixels = null;
	/**
	 * Incoming image pixels, with the same size and layout as outgoingPixels.
	 */
	int[] incomingPixels = null;
	/**
	 * Running extremes of channel values over the frame being built; setLevelPixels resets them to
	 * 255 and 0 after each frame, so every frame is stretched by its own range.
	 */
	int minLevel = 255;
	int maxLevel = 0;
	private int colorFirst;
	private int colorSecond;
	/**
	 * Holds chooseVisual; the fades in applyColorMode run only when it is above 1.
	 */
	int speed;
	/**
	 * Private copy of the color list. It must contain Color.BLACK as a terminator, and only the
	 * entries before it are used as colors.
	 */
	private int[] colors;
	private boolean randomSequence;
	private int steps;
	/**
	 * Frames left to draw. drawSlide decrements it once per frame and calls finish at 0;
	 * setCurrentColors and randomBitmap each add one frame.
	 */
	private int drawEvents;
	/**
	 * Current sound player, or null; stopMediaPlayer releases it and clears the field.
	 */
	private MediaPlayer mp;

	/**
	 * Copies the settings, counts the colors, computes the frame budget and, in save modes, claims
	 * a numbered output file or folder. Afterwards the sound choice is read from shared
	 * preferences and replaces the choosenSlidesSound argument.
	 */
	public SlideView(Context context, int colorFirst, int colorSecond,
			int[] colors, boolean randomSequence, boolean reverseOrder,
			int steps, int flushingSpeed, int offsetDivider, int timeout,
			int maxTimeout, boolean allowSound, int saveMode,
			String choosenSlidesSound, int chooseVisual, int chooseLevels,
			int transitionMode, int chooseBlendMode, int applyFade,
			int targetWidth, int targetHeight, int orientation,
			ArrayList<String> imagePaths, int[] exifRotations) {
		super(context);

		System.gc();
		System.runFinalization();

		this.imagePathsD = imagePaths;
		this.exifRotations = exifRotations;
		this.chooseLevels = chooseLevels;
		this.transitionMode = transitionMode;
		this.chooseBlendMode = chooseBlendMode;
		this.applyFade = applyFade;
		this.chooseOrientation = orientation;
		this.choosenSlidesSound = choosenSlidesSound;
		this.context = context;
		this.targetWidth = targetWidth;
		this.targetHeight = targetHeight;
		this.colorFirst = colorFirst;
		this.colorSecond = colorSecond;

		// Visual 2 forces a fixed order and fills slots 2 to 4, so the list reads first, second,
		// first, second, black: four colors that alternate. The caller's array is changed as well,
		// and it must have at least five entries.
		if (chooseVisual == 2) {
			randomSequence = false;
			this.speed = 4;
			colors[2] = colors[0];
			colors[3] = colors[1];
			colors[4] = Color.BLACK;
			this.colors = colors.clone();
			this.colorFirst = colors[0];
			this.colorSecond = colors[1];
		} else {
			this.colors = colors.clone();
		}

		this.speed = chooseVisual;
		this.randomSequence = randomSequence;
		this.steps = steps;
		this.reverseOrder = reverseOrder;
		this.offsetDivider = offsetDivider;
		this.timeout = timeout;
		this.maxTimeout = maxTimeout;
		this.allowSound = allowSound;

		// Frame budget when only showing: steps + 1 frames per transition, times flushingSpeed,
		// e.g. steps 4 and flushingSpeed 10 give 50. Save modes start from 1000 per step and are
		// recomputed below.
		drawEvents = (steps + 1) * (saveMode > 0 ? 1000 : flushingSpeed);

		mp = null;
		colorNumber[0] = 0;
		// colors must contain Color.BLACK; the count stops at the first one, and without it the
		// index runs past the end of the array.
		while (colors[colorNumber[0]] != Color.BLACK) {
			colorNumber[0]++;
		}

		this.saveMode = saveMode;

		// Works out how many frames to record. Example with chooseVisual 3, steps 4, random order
		// and six images: 5 * 3 = 15, then 15 * 5 = 75; the six-image floor of 6 * 5 = 30 is
		// lower; the increment gives 76, which is rounded down to a multiple of 5, giving 75.
		if (saveMode > 0) {

			if (chooseVisual > 0)
				countdown *= chooseVisual;
			countdown *= steps + 1;

			// With a fixed order, or a visual below 3, the count is replaced by (steps + 1) *
			// chooseVisual * 2.
			if (!randomSequence || chooseVisual < 3) {
				countdown = (steps + 1) * chooseVisual;
				countdown *= 2;
			}

			// Gives every image at least one full transition.
			if (countdown < imagePaths.size() * (steps + 1)) {
				countdown = imagePaths.size() * (steps + 1);
			}

			countdown++;

			int stepCount = steps + 1;
			// Rounds down to a multiple of steps + 1 when the count exceeds one transition, e.g.
			// 76 becomes 75 for steps 4.
			if (stepCount < countdown && countdown % stepCount != 0) {
				countdown = stepCount * (countdown / stepCount);
			}
			drawEvents = countdown;

			// Caps the budget at 1000 frames per step.
			if ((steps + 1) * 1000 < drawEvents) {
				drawEvents = (steps + 1) * 1000;
			}

			// The modes that write separate files are capped at 40 frames.
			if (saveMode == 2 || saveMode == 3) {
				if (40 < drawEvents) {
					drawEvents = 40;
				}
				countdown = drawEvents;
			}

			// A single color produces still images saved as JPEG under the ASlide prefix.
			if (colorNumber[0] == 1) {
				outputFile = "/ASlide";
			}

			int i = 1;
			File file = null;
			File extFile = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath() + mainPath);
			if (!extFile.exists()) {
				try {
					extFile.mkdirs();
				} catch (Exception e) {
					e.getMessage();
				}
			}
			// find the first unused output name
			while (true) {
				if (colorNumber[0] == 1) {
					file = new File(Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ mainPath + outputFile + i + ".jpg");
				} else if (saveMode == 1) {
					file = new File(Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ mainPath + outputFile + i + ".gif");
				} else if (saveMode == 2) {
					subPath = mainPath + "/3D_Image_" + i;
					file = new File(Environment.getExternalStorageDirectory()
							.getAbsolutePath() + subPath);
				} else if (saveMode == 3) {
					subPath = mainPath + "/Images_Set_" + i;
					file = new File(Environment.getExternalStorageDirectory()
							.getAbsolutePath() + subPath);
				}

				if (!file.exists()) {

					// The folder modes create their folder now, so every later frame has a folder
					// to be written into.
					if (saveMode == 2 || saveMode == 3) {
						file.mkdirs();
					}

					// outputFile keeps the number from here on, e.g. /slides_app_3, and the later
					// file names in save modes 2 and 3 are built from it.
					outputFile = outputFile + i;

					if (colorNumber[0] == 1) {
						outputPath = Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ mainPath + outputFile + ".jpg";
						break;
					}
					if (saveMode == 1) {
						outputPath = Environment.getExternalStorageDirectory()
								.getAbsolutePath()
								+ mainPath + outputFile + ".gif";

						// The GIF stream stays open for the whole show; drawSlide appends frames
						// and finish closes the encoder.
						File gifFile = new File(outputPath);
						try {
							fileOutputStream = new FileOutputStream(gifFile);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						gifEncoder = new GifEncoder();
						gifEncoder.setRepeat(0);
						gifEncoder.start(fileOutputStream);
						break;
					}
					outputPath = Environment.getExternalStorageDirectory()
							.getAbsolutePath() + subPath;
					break;
				}
				i++;
			}

		}

		// The stored choice wins over the constructor argument; an empty string selects the
		// bundled default sound in playSound.
		this.choosenSlidesSound = context.getApplicationContext()
				.getSharedPreferences("slidesDisplaySettings", Context.MODE_PRIVATE)
				.getString("choosenSlidesSound", "");

		if (!this.choosenSlidesSound.isEmpty()) {
			// userFile- names a file in the sounds folder under mainPath; if that file is gone,
			// the choice is cleared so the default sound plays. appFile- is followed by a numeric
			// resource id, which Integer.valueOf parses and which throws on text that is not a
			// number.
			if (this.choosenSlidesSound.startsWith("userFile-")) {
				String fileName = Environment.getExternalStorageDirectory()
						+ mainPath + "/sounds/";
				String filter = this.choosenSlidesSound.replaceFirst(
						"userFile-", "");
				File f = new File(fileName + filter);
				if (f.exists()) {
					myUri = Uri.fromFile(f);
				} else {
					this.choosenSlidesSound = "";
				}
			} else if (this.choosenSlidesSound.startsWith("appFile-")) {
				soundResId = Integer.valueOf(this.choosenSlidesSound
						.replaceFirst("appFile-", ""));
			}
		}
	}

	// interleaves strips of both images side by side into a double-width image
	private Bitmap combineImages(Bitmap background, Bitmap overlay, int offset) {
		// The output is twice as wide. For each strip start index, background columns
		// index..index+offset-1 go to x = 2*index onward, and the same overlay columns follow
		// right after; e.g. with offset 20, background 0-19 goes to x 0-19, overlay 0-19 to x
		// 20-39, and background 20-39 to x 40-59.
		Bitmap mergedImages = Bitmap.createBitmap(background.getWidth() * 2,
				background.getHeight(), background.getConfig());
		Bitmap resultImage = mergedImages.copy(mergedImages.getConfig(), true);

		int y = 0;
		try {
			for (; y < background.getHeight(); y++) {
				for (int index = 0; index < background.getWidth(); index += offset) {
					int characterSkip = index * 2;
					int nextCharSkip = characterSkip + offset;
					// The strip end is clamped to the last column so that no write passes the
					// right edge.
					if (resultImage.getWidth() <= nextCharSkip) {
						nextCharSkip = resultImage.getWidth() - 1;
					}

					int source = index;
					for (int x = characterSkip; x < nextCharSkip; x++) {
						// Reads stop at the source width, so a strip near the right edge copies
						// only the columns that remain.
						if (source < background.getWidth()) {
							int myPixel = background.getPixel(source, y);
							source++;
							// The first column of every strip is painted white in the top ten rows
							// and in the rows below height - 10, which marks the strip borders at
							// the top and bottom edges.
							if (y >= 10 && resultImage.getHeight() - 10 >= y
									|| x != characterSkip) {
								resultImage.setPixel(x, y, myPixel);
							} else {
								resultImage.setPixel(x, y, Color.WHITE);
							}
						}
					}

					int overlaySkip = characterSkip + offset;
					int nextOverlaySkip = overlaySkip + offset;
					if (resultImage.getWidth() <= nextOverlaySkip) {
						nextOverlaySkip = resultImage.getWidth() - 1;
					}

					source = index;
					for (int p = overlaySkip; p < nextOverlaySkip; p++) {
						if (source < overlay.getWidth()) {
							int myPixel = overlay.getPixel(source, y);
							source++;
							if (y >= 10 && resultImage.getHeight() - 10 >= y
									|| p != overlaySkip) {
								resultImage.setPixel(p, y, myPixel);
							} else {
								resultImage.setPixel(p, y, Color.WHITE);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.getMessage();
		}

		return resultImage;
	}

	/**
	 * Builds a finished frame: every cell is the incoming image tinted by color through mixColor
	 * and recorded for the level range, then setLevelPixels stretches the frame and applies the
	 * fade.
	 */
	private void blend2Colors(int color) {
		for (int i = 0; i < gridRows; i++) {
			for (int j = 0; j < gridCols; j++) {
				int idx = gridCols * i + j;
				int colorF = mixColor(color, incomingPixels[idx]);
				framePixels[idx] = colorF;
				trackColorLevels(colorF);
			}
		}
		setLevelPixels(framePixels);
	}

	/**
	 * Used once when there are two colors: cells whose target equals the current color switch to
	 * color1 and all others to color2. It then makes color2 current, resets step to 0 and adds one
	 * frame to drawEvents for the extra step.
	 */
	private void setCurrentColors(int color1, int color2) {
		if (steps > 0) {
			for (int i = 0; i < gridRows; i++) {
				for (int j = 0; j < gridCols; j++) {
					if (targetColors[gridCols * i + j] == currentColor[0]) {
						targetColors[gridCols * i + j] = color1;
					} else {
						targetColors[gridCols * i + j] = color2;
					}
				}
			}
		}
		previousColor[0] = color1;
		currentColor[0] = color2;
		step[0] = 0;

		drawEvents++;
		nextColor[0] = color1;
	}

	/**
	 * While a wait is pending, sleeps 100 ms, redraws the held frameBitmap stretched to the canvas
	 * and requests another draw, which polls the timer flag about every 100 ms. Once the flag is
	 * clear, it draws the held frame one last time, and the next onDraw computes a new frame.
	 */
	private void drawFrame(Canvas canvas) {
		if (waiting) {
			if (getIsTimeWaitBool()) {
				try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				waiting = false;
			}
			canvas.drawBitmap(Bitmap.createScaledBitmap(frameBitmap,
					canvas.getWidth(), canvas.getHeight(), false), 0, 0, null);

			invalidate();
		} else {
			drawSlide(canvas);
		}
	}

	/**
	 * Chooses the incoming color and builds the frame for the current step; colorCount is the
	 * number of colors before the black terminator.
	 */
	private void advance(int[] colorCount) {
		int last = colorCount[0] - 1;

		// Two colors alternate without using colorIndex: the first call assigns colors[0] and
		// colors[1], and later calls go through updateGridRows.
		if (colorCount[0] == 2) {
			if (!flag) {
				setCurrentColors(colors[0], colors[1]);
				flag = true;
			} else {
				updateGridRows();
			}
		} else {
			if (randomSequence) {
				// Replaces the shared generator on each call.
				random = new SecureRandom();
				random.nextInt(100);

				// pick a color that is neither the current nor the previous one
				do {
					// A color is picked only on step 1, once per transition; other steps keep
					// colorIndex. The retry rejects both the current and the previous color, so it
					// needs at least three distinct counted colors to find a match.
					if (step[0] != 1) {
						break;
					}
					colorIndex = random.nextInt(last + 1);
				} while (currentColor[0] == colors[colorIndex]
						|| previousColor[0] == colors[colorIndex]);
			} else if (step[0] == 1) {
				// colorIndex starts at -1, so the first pick is index 0, then it wraps at colorCount.
				colorIndex++;
				if (colorIndex == colorCount[0]) {
					colorIndex = 0;
				}
			}

			// With steps 0 there is no in-between frame: the new color becomes current at once and
			// a finished frame is built.
			if (steps > 0) {
				buildTransitionFrame();
			} else {
				previousColor[0] = currentColor[0];
				currentColor[0] = colors[colorIndex];
				blend2Colors(currentColor[0]);
			}

			// On the last transition step the new color becomes current, so the final blend at
			// steps + 1 uses it.
			if (step[0] == steps) {
				previousColor[0] = currentColor[0];
				currentColor[0] = colors[colorIndex];
			}
		}
	}

	/**
	 * Maps a size index to a multiple of 100, e.g. 0 gives 100 and 3 gives 400; drawSlide uses it
	 * for the grid width and height.
	 */
	private int scaleDelay(int i) {
		return (i + 1) * 100;
	}

	/**
	 * Tints a pixel. Blend mode 0 multiplies channels, e.g. 128 over 200 gives 128 * 200 / 255 =
	 * 100; mode 1 averages them, (128 + 200) / 2 = 164; any other mode gives black. Channels are
	 * clamped to 0..255, and alpha is always 255.
	 */
	private int mixColor(int color, int pixel) {
		int red;
		int green;
		int blue = 0;

		if (chooseBlendMode == 0) {
			red = multiply(Color.red(color), Color.red(pixel));
			green = multiply(Color.green(color), Color.green(pixel));
			blue = multiply(Color.blue(color), Color.blue(pixel));
		} else if (chooseBlendMode == 1) {
			red = average(Color.red(color), Color.red(pixel));
			green = average(Color.green(color), Color.green(pixel));
			blue = average(Color.blue(color), Color.blue(pixel));
		} else {
			green = 0;
			red = 0;
		}

		red = clamp(red);
		green = clamp(green);
		blue = clamp(blue);

		return Color.argb(255, Color.blue(red), Color.blue(green),
				Color.blue(blue));
	}

	/**
	 * Turns the image just read upright by its quarter-turn count, e.g. 1 gives 90 degrees. It
	 * must run right after getPickedImagePathFromFile so that fileNumberD - 1 points at that
	 * image; on failure the unrotated bitmap is returned.
	 */
	private Bitmap rotateBitmap(Bitmap b) {
		if (exifRotations[fileNumberD - 1] != 0) {
			Matrix mat = new Matrix();
			mat.postRotate(exifRotations[fileNumberD - 1] * 90);
			try {
				b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
						mat, true);
			} catch (Exception e) {
				e.getMessage();
			}
		}
		return b;
	}

	/**
	 * Timer for schedule: a background thread sleeps waitTime and then clears timeWait, which ends
	 * the redraw loop in drawFrame. An interrupt during the sleep clears the flag early.
	 */
	private void startThread() {
		threadWaiting = new Thread(new Runnable() {
			@Override
			public void run() {
				if (threadWaiting != null && !threadWaiting.isInterrupted()) {
					try {
						Thread.sleep(waitTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					setIsTimeWaitBool(false);
				}
			}
		});
		threadWaiting.start();
	}

	/**
	 * Computes, shows and optionally saves one frame, then sets up the next one. The first call
	 * sizes the grid, allocates the arrays, loads two images and sets up the colors; later calls
	 * advance the step and move to the next image when the step is back at 1.
	 */
	private void drawSlide(Canvas canvas) {
		try {
			// Grid size from the size indexes, e.g. 3 and 2 give 400 columns by 300 rows.
			if (gridRows == 0 || gridCols == 0) {
				targetWidth = scaleDelay(targetWidth);
				targetHeight = scaleDelay(targetHeight);
				gridCols = targetWidth;
				gridRows = targetHeight;
			}

			if (!initialized) {
				// With at most two entries in colors, recording starts with the first frame.
				if (colors.length <= 2) {
					skipFrame = false;
				}

				targetColors = new int[gridRows * gridCols];
				transitionPixels = new int[gridRows * gridCols];
				framePixels = new int[gridRows * gridCols];

				loadBitmaps();

				// A single color shows one tinted image and never transitions. Otherwise
				// randomBitmap splits the cells between colorFirst and colorSecond and sets the
				// step to 1.
				if (colorNumber[0] == 1) {
					currentColor[0] = colors[0];
					blend2Colors(currentColor[0]);
				} else {
					randomBitmap();
				}

				initialized = true;

				// Jitter range for the wipes, e.g. 400 columns with offsetDivider 2 give 100.
				if (steps > 0) {
					maximumDimensions = gridCols / 2 / offsetDivider;
				}
			}

			if (colorNumber[0] != 1 && initialized) {
				// Back at step 1 after a full transition, the incoming image becomes the outgoing
				// one and a new incoming image is read. This is skipped on the very first run,
				// because loadBitmaps has just read both images.
				if (step[0] == 1 && !firstRun) {
					loadNextBitmap();
				}

				if (firstRun) {
					firstRun = false;
				}

				// Step steps + 1 closes a transition with a finished frame in the new color
				// (nextColor when there are two colors) and restarts at step 1.
				if (step[0] == steps + 1 && steps > 0) {
					if (colorNumber[0] == 2) {
						blend2Colors(nextColor[0]);
					} else {
						blend2Colors(currentColor[0]);
					}
					step[0] = 1;
					update = true;
				} else {
					// Otherwise advance builds the frame for this step and the step moves on; with
					// steps 0 the step stays where it is.
					advance(colorNumber);

					if (steps > 0)
						step[0]++;
					update = false;
				}
			}

			if (frameBitmap == null) {
				frameBitmap = Bitmap.createBitmap(gridCols, gridRows,
						Bitmap.Config.RGB_565);
			}

			// In-between steps show transitionPixels; step 1, a single color and steps 0 show
			// framePixels.
			if (step[0] != 1 && colorNumber[0] != 1 && steps != 0) {
				// Without reverseOrder, each row is mirrored left to right from a copy, so the
				// wipe runs from the right. The mirrored pixels are written back into the array
				// itself.
				if (!reverseOrder) {
					int[] co = transitionPixels.clone();
					for (int i = 0; i < gridRows; i++) {
						for (int j = 0; j < gridCols; j++) {
							int fa = gridCols * i + j;
							int fa2 = gridCols * i + (gridCols - j - 1);

							transitionPixels[fa] = co[fa2];
						}
					}
				}
				frameBitmap.setPixels(transitionPixels, 0, gridCols, 0, 0, gridCols,
						gridRows);
			} else {
				if (!reverseOrder) {
					int[] co = framePixels.clone();
					for (int i = 0; i < gridRows; i++) {
						for (int j = 0; j < gridCols; j++) {
							int fa = gridCols * i + j;
							int fa2 = gridCols * i + (gridCols - j - 1);

							framePixels[fa] = co[fa2];
						}
					}
				}
				frameBitmap.setPixels(framePixels, 0, gridCols, 0, 0, gridCols,
						gridRows);
			}

			// Stretched to the canvas without filtering, so each cell becomes a solid block of
			// screen pixels.
			canvas.drawBitmap(Bitmap.createScaledBitmap(frameBitmap,
					canvas.getWidth(), canvas.getHeight(), false), 0, 0, null);

			if (saveMode > 0) {

				// A single color calls ImageSaver on every draw with the same outputFile name.
				if (colorNumber[0] == 1) {
					Bitmap bmA = Bitmap.createBitmap(gridCols, gridRows,
							Bitmap.Config.RGB_565);
					bmA.setPixels(framePixels, 0, gridCols, 0, 0, gridCols,
							gridRows);

					new ImageSaver(mainPath, outputFile, "jpg").saveImage(
							getContext(), bmA);
				} else if (saveMode == 1) {

					if (!skipFrame) {

						// In-between frames get timeout / steps, e.g. 500 / 4 = 125; all other
						// frames get maxTimeout.
						if (lastFrameDuration != -1L) {
							if (step[0] != 1 && steps > 0) {
								gifEncoder.setDelay(timeout / steps);
							} else {
								gifEncoder.setDelay(maxTimeout);
							}
						}

						if (lastFrameTime != null) {
							now = new Date();
							lastFrameDuration = now.getTime()
									- lastFrameTime.getTime();

							lastFrameDuration = 1000L * TimeUnit.MILLISECONDS
									.toSeconds(lastFrameDuration);
						}
						lastFrameTime = new Date();

						// write frame into the file
						gifEncoder.addFrame(frameBitmap);

					} else {
						skipFrame = false;
						lastFrameDuration = 0L;
						lastFrameTime = new Date();
					}

				} else if (saveMode == 2) {
					if (!skipFrame) {
						Bitmap bmA = Bitmap.createBitmap(gridCols, gridRows,
								Bitmap.Config.RGB_565);

						if (step[0] != 1 && steps > 0) {
							bmA.setPixels(transitionPixels, 0, gridCols, 0, 0,
									gridCols, gridRows);
						} else {
							bmA.setPixels(framePixels, 0, gridCols, 0, 0,
									gridCols, gridRows);
						}

						// Two random steps per frame decide when a combined pair is saved:
						// firstPick falls in 0..steps and secondPick in 1 + steps/2 .. steps + 1 +
						// steps/2, e.g. 0..4 and 3..7 for steps 4. Pairs are saved only from the
						// second frame up to frame 23, and only while fileNumber is below steps *
						// 10.
						int firstPick = random.nextInt(steps + 1);
						int secondPick = random.nextInt(steps + 1) + 1
								+ steps / 2;

						if (1 < fileNumber && fileNumber < steps * 10
								&& fileNumber < 24
								&& (step[0] == firstPick || step[0] == secondPick)) {

							// Pairs the kept frame bmp1 with this frame at strip widths of a
							// fifth, a tenth, a fifteenth and a twentieth of the grid width, e.g.
							// 80, 40, 26 and 20 for 400 columns.
							int or = gridCols / 5;
							new ImageSaver(subPath, outputFile + "combined"
									+ or + "_" + combinedImages, "jpg")
									.saveImage(getContext(),
											combineImages(bmp1, bmA, or));

							or = gridCols / 10;
							new ImageSaver(subPath, outputFile + "combined"
									+ or + "_" + combinedImages, "jpg")
									.saveImage(getContext(),
											combineImages(bmp1, bmA, or));

							or = gridCols / 15;
							new ImageSaver(subPath, outputFile + "combined"
									+ or + "_" + combinedImages, "jpg")
									.saveImage(getContext(),
											combineImages(bmp1, bmA, or));

							or = gridCols / 20;
							new ImageSaver(subPath, outputFile + "combined"
									+ or + "_" + combinedImages, "jpg")
									.saveImage(getContext(),
											combineImages(bmp1, bmA, or));

							or = gridCols / 20;
							new ImageSaver(subPath, outputFile + "combined"
									+ or + "_" + combinedImages, "jpg")
									.saveImage(getContext(),
											combineImages(bmp1, bmA, or));

							combinedImages++;
							// This frame becomes the left image of the next pair.
							bmp1 = bmA;
						}

						// The first recorded frame seeds bmp1.
						if (fileNumber == 1) {
							bmp1 = bmA;
						}

						fileNumber++;
					} else {
						skipFrame = false;
					}
				} else if (saveMode == 3) {
					Bitmap bmA = Bitmap.createBitmap(gridCols, gridRows,
							Bitmap.Config.RGB_565);

					if (step[0] != 1 && steps > 0) {
						bmA.setPixels(transitionPixels, 0, gridCols, 0, 0, gridCols,
								gridRows);
					} else {
						bmA.setPixels(framePixels, 0, gridCols, 0, 0,
								gridCols, gridRows);
					}

					// Each frame becomes a numbered JPEG, e.g. /slides_app_3_000_7.
					new ImageSaver(subPath, outputFile + "_000_" + fileNumber,
							"jpg").saveImage(getContext(), bmA);
					fileNumber++;
				}
			}

			// One frame is used up. With frames left and more than one color, the delay is set and
			// another draw is requested; otherwise the show ends, so a single color ends after its
			// first frame.
			if (--drawEvents > 0 && colorNumber[0] > 1) {
				try {
					if (steps > 0) {
						// Sound starts once the first in-between frame of a transition is on
						// screen, because the step has already been incremented.
						if (step[0] == 2 && allowSound) {
							playSound();
						}
						// Step 1 means a finished image is on screen: it holds for maxTimeout,
						// except that with two colors the very first hold is skipped.
						if (step[0] == 1) {
							if (2 < colorNumber[0]) {
								waitTime = maxTimeout;
							} else if (!firstDelay) {
								waitTime = maxTimeout;
							} else {
								firstDelay = false;
								waitTime = 0;
							}
						} else {
							// Each in-between frame waits an equal share, e.g. 500 / 4 = 125 ms.
							waitTime = timeout / steps;
						}
						schedule();
					} else if (firstDelay) {
						firstDelay = false;
					} else if (allowSound) {
						waitTime = maxTimeout;
						schedule();
						playSound();
					} else {
						waitTime = maxTimeout;
						schedule();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				invalidate();
			} else {
				finish();
			}

		} catch (OutOfMemoryError e) {
			finish();
			if (!outputPath.isEmpty()) {
				File f = new File(outputPath);
				if (f.exists()) {
					try {
						f.delete();
					} catch (Exception e2) {
						e2.getMessage();
					}
				}
			}

			outputPath = "";
			DialogHelper
					.showMessage(
							"Attention",
							"your device cannot operate with this resolution you've picked..please go back and try choosing smaller resolution(you can try also to close all the background Apps)",
							"Ok", context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Limits a channel to 0..255, e.g. 300 becomes 255 and -5 becomes 0.
	 */
	private int clamp(int number) {
		if (number < 255) {
			if (number <= 0) {
				number = 0;
			}
		} else {
			number = 255;
		}
		return number;
	}

	/**
	 * Multiply blend on 0..255 channels; the result never exceeds either input, e.g. 255 * 100 /
	 * 255 = 100.
	 */
	private int multiply(int normalColor, int number) {
		return normalColor * number / 255;
	}

	/**
	 * Applies waitTime. Zero or less means no wait; under 100 ms it sleeps on the calling thread;
	 * otherwise it sets the wait flags, starts the timer thread and requests a draw, so drawFrame
	 * keeps the frame on screen until the timer clears the flag.
	 */
	private void schedule() {
		if (waitTime > 0) {
			if (waitTime < waitInterval) {
				try {
					Thread.sleep(waitTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				waiting = false;
			} else {
				if (prev == 0) {
					repeating = true;
				}

				setIsTimeWaitBool(true);
				waiting = true;
				startThread();
				invalidate();
			}
		}
	}

	/**
	 * Integer mean that rounds down, e.g. (3 + 4) / 2 = 3.
	 */
	private static int average(int normalColor, int i) {
		return (normalColor + i) / 2;
	}

	/**
	 * Initial color setup for two or more colors. With transitions, each cell gets colorFirst or
	 * colorSecond with equal odds; without transitions, one extra frame is added instead.
	 * colorSecond becomes current, and step 1 starts the first transition.
	 */
	private void randomBitmap() {
		random = new SecureRandom();
		random.nextInt(100);

		if (steps > 0) {
			for (int i = 0; i < gridRows; i++) {
				for (int j = 0; j < gridCols; j++) {
					if (random.nextInt(2) == 0) {
						targetColors[gridCols * i + j] = colorFirst;
					} else {
						targetColors[gridCols * i + j] = colorSecond;
					}
				}
			}
		} else {
			drawEvents++;
		}

		currentColor[0] = colorSecond;
		step[0] = 1;
	}

	private void trackColorLevels(int color) {
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		// minLevel and maxLevel take the min and max over all three channels, and only when
		// chooseLevels > 0.
		if (this.chooseLevels > 0) {
			if (this.maxLevel < red) {
				this.maxLevel = red;
			}
			if (this.maxLevel < green) {
				this.maxLevel = green;
			}
			if (this.maxLevel < blue) {
				this.maxLevel = blue;
			}
			if (this.minLevel > red) {
				this.minLevel = red;
			}
			if (this.minLevel > green) {
				this.minLevel = green;
			}
			if (this.minLevel > blue) {
				this.minLevel = blue;
			}
		}
	}

	/**
	 * Two-color step: on the last step, or when steps is 0, nextColor swaps to the other of
	 * previousColor and currentColor; then either the transition frame or a finished frame is
	 * built.
	 */
	private void updateGridRows() {
		if (step[0] == steps || steps == 0) {
			if (nextColor[0] == previousColor[0]) {
				nextColor[0] = currentColor[0];
			} else {
				nextColor[0] = previousColor[0];
			}
		}

		if (steps > 0) {
			continueTransition();
		} else {
			blend2Colors(nextColor[0]);
		}
	}

	/**
	 * Does nothing while a sound is still playing. Otherwise it releases the old player, creates a
	 * new one from the user file, the resource id or the bundled default, plays it from the start
	 * and releases it on completion.
	 */
	private void playSound() {
		if (mp != null && mp.isPlaying()) {
			return;
		}
		try {
			stopMediaPlayer();
			if (!choosenSlidesSound.isEmpty()) {
				if (myUri != null) {
					mp = MediaPlayer.create(getContext(), myUri);
				} else if (soundResId != null) {
					mp = MediaPlayer.create(getContext(), soundResId.intValue());
				}
			} else {
				mp = MediaPlayer.create(getContext(), R.raw.sound0);
			}
			// If no player was created, the exception raised here is caught below and the show
			// continues without sound.
			mp.seekTo(0);
			mp.start();
			mp.setOnCompletionListener(this);
		} catch (Exception e) {
			// sound is optional; a failed playback is ignored
		}
	}

	/**
	 * The listener is removed before release, and errors are ignored.
	 */
	private void stopMediaPlayer() {
		try {
			if (mp != null) {
				mp.setOnCompletionListener(null);
				mp.release();
				mp = null;
			}
		} catch (Exception e) {
		}
	}

	private boolean getIsTimeWaitBool() {
		return timeWait;
	}

	/**
	 * Returns paths in list order and wraps to the start, e.g. with three paths the indexes go 0,
	 * 1, 2, 0.
	 */
	private String getPickedImagePathFromFile() {
		if (fileNumberD == imagePathsD.size()) {
			fileNumberD = 0;
		}
		String path = imagePathsD.get(fileNumberD);
		fileNumberD++;
		return path;
	}

	/**
	 * Reads the next two images as outgoing and incoming. Each one is decoded, turned upright by
	 * its EXIF count, scaled to the grid, rotated by the chosen orientation and scaled to the grid
	 * again because a quarter turn swaps width and height. It is then optionally made gray and
	 * copied into a grid-sized pixel array.
	 */
	private void loadBitmaps() {
		Bitmap b = BitmapFactory.decodeFile(getPickedImagePathFromFile());
		Bitmap bRotated = exifRotations != null ? rotateBitmap(b) : b;
		Bitmap b2 = BitmapFactory.decodeFile(getPickedImagePathFromFile());
		Bitmap b2Rotated = exifRotations != null ? rotateBitmap(b2) : b2;

		Bitmap bScaled = Bitmap.createScaledBitmap(bRotated, gridCols,
				gridRows, false);
		Bitmap b2Scaled = Bitmap.createScaledBitmap(b2Rotated, gridCols,
				gridRows, false);

		if (chooseOrientation != 0) {
			Matrix mat = new Matrix();
			mat.postRotate(chooseOrientation * 90);
			try {
				bScaled = Bitmap.createBitmap(bScaled, 0, 0,
						bScaled.getWidth(), bScaled.getHeight(), mat, true);
				b2Scaled = Bitmap.createBitmap(b2Scaled, 0, 0,
						b2Scaled.getWidth(), b2Scaled.getHeight(), mat, true);
			} catch (Exception e) {
				e.getMessage();
			}
		}

		Bitmap bFinal = Bitmap.createScaledBitmap(bScaled, gridCols, gridRows,
				false);
		Bitmap b2Final = Bitmap.createScaledBitmap(b2Scaled, gridCols,
				gridRows, false);

		toGrayscale(bFinal);
		toGrayscale(b2Final);

		outgoingPixels = new int[gridRows * gridCols];
		bFinal.getPixels(outgoingPixels, 0, gridCols, 0, 0, gridCols, gridRows);
		incomingPixels = new int[gridRows * gridCols];
		b2Final.getPixels(incomingPixels, 0, gridCols, 0, 0, gridCols, gridRows);
	}

	private void loadNextBitmap() {
		// The incoming image becomes the outgoing one; incomingPixels is refilled in place at the
		// same size.
		outgoingPixels = incomingPixels.clone();
		Bitmap bn = BitmapFactory.decodeFile(getPickedImagePathFromFile());
		Bitmap scaled = Bitmap.createScaledBitmap(
				exifRotations != null ? rotateBitmap(bn) : bn, gridCols,
				gridRows, false);

		if (chooseOrientation != 0) {
			Matrix mat = new Matrix();
			mat.postRotate(chooseOrientation * 90);
			try {
				scaled = Bitmap.createBitmap(scaled, 0, 0, scaled.getWidth(),
						scaled.getHeight(), mat, true);
			} catch (Exception e) {
				e.getMessage();
			}
		}

		// Scaled again because a quarter turn swaps width and height, and getPixels needs exactly
		// gridCols by gridRows pixels.
		Bitmap result = Bitmap.createScaledBitmap(scaled, gridCols, gridRows,
				false);

		toGrayscale(result);

		result.getPixels(incomingPixels, 0, gridCols, 0, 0, gridCols, gridRows);
	}

	// stretches the tracked brightness range of the given frame to 0..255
	private void setLevelPixels(int[] frame) {
		// Maps each channel v to (v - minLevel) * 255 / (maxLevel - minLevel), e.g. a range of
		// 50..200 turns 125 into 127. With a flat range the factor becomes 255 / (255 - maxLevel).
		if (chooseLevels > 0) {
			double aC;
			if (this.maxLevel != this.minLevel) {
				aC = 255.0 / (this.maxLevel - this.minLevel);
			} else {
				aC = 255.0 / (255 - this.maxLevel);
			}
			double bC = minLevel * aC;

			for (int i = 0; i < gridRows; i++) {
				for (int j = 0; j < gridCols; j++) {
					int idx = gridCols * i + j;

					int LEVEL = (int) (Color.red(frame[idx]) * aC - bC);
					int LEVELG = (int) (Color.green(frame[idx]) * aC - bC);
					int LEVELB = (int) (Color.blue(frame[idx]) * aC - bC);

					frame[idx] = Color.rgb(Color.blue(LEVEL),
							Color.blue(LEVELG), Color.blue(LEVELB));
				}
			}
		}

		// Reset so that the next frame measures its own range.
		this.minLevel = 255;
		this.maxLevel = 0;

		// The fade always works on transitionPixels, whichever array was just stretched.
		applyColorMode();
	}

	// fades the transition frame in (mode 1) or out (mode 2)
	private void applyColorMode() {
		// Runs on transition steps only, with lvl = (step - 1) / steps, e.g. 0.5 at step 3 of 4.
		// Fade 1 scales the colors by lvl; fade 2 scales them by 1 - lvl and turns the frame black
		// once lvl reaches 1. Both need speed above 1.
		if (this.step[0] != this.steps + 1 && this.steps > 0) {

			float lvl = (float) (this.step[0] - 1) / this.steps;

			if (this.applyFade == 1) {
				if (lvl < 1.0f && 1 < this.speed) {
					for (int i = 0; i < gridRows; i++) {
						for (int j = 0; j < gridCols; j++) {
							int idx = gridCols * i + j;

							int r = (int) (Color.red(transitionPixels[idx]) * lvl);
							int g = (int) (Color.green(transitionPixels[idx]) * lvl);
							int b = (int) (Color.blue(transitionPixels[idx]) * lvl);

							transitionPixels[idx] = Color.rgb(Color.blue(r),
									Color.blue(g), Color.blue(b));
						}
					}
				}
			} else if (this.applyFade == 2 && 1 < this.speed) {

				if (1.0f <= lvl) {
					for (int i = 0; i < gridRows; i++) {
						for (int j = 0; j < gridCols; j++) {
							transitionPixels[gridCols * i + j] = Color.rgb(
									Color.blue(Color.BLACK),
									Color.blue(Color.BLACK),
									Color.blue(Color.BLACK));
						}
					}
				} else {
					float inv = 1.0f - lvl;
					for (int i = 0; i < gridRows; i++) {
						for (int j = 0; j < gridCols; j++) {
							int idx = gridCols * i + j;

							int r = (int) (Color.red(transitionPixels[idx]) * inv);
							int g = (int) (Color.green(transitionPixels[idx]) * inv);
							int b = (int) (Color.blue(transitionPixels[idx]) * inv);

							transitionPixels[idx] = Color.rgb(Color.blue(r),
									Color.blue(g), Color.blue(b));
						}
					}
				}
			}
		}
	}

	/**
	 * Two-color path into the shared frame builder.
	 */
	private void continueTransition() {
		buildTransitionFrame();
	}

	// builds the in-between frame for the current step of the chosen transition
	private void buildTransitionFrame() {
		// The wipe edge moves one steps-th of the width per step, e.g. 400 columns and 4 steps put
		// it at 100, 200, 300 and 400; previousEdge is where it stood one step earlier.
		int edge = gridCols * step[0] / steps;
		int previousEdge = gridCols * (step[0] - 1) / steps;
		if (previousEdge < 0) {
			previousEdge = 0;
		}
		// The outgoing image is tinted with the current color and the incoming one with
		// colors[colorIndex].
		int fromColor = currentColor[0];
		int toColor = colors[colorIndex];

		// Mode 0 is a ragged wipe: each row's edge is pulled back by a random jitter, except on
		// the last step, where it reaches the full width.
		if (transitionMode == 0) {
			for (int i = 0; i < gridRows; i++) {
				if (step[0] != steps) {
					newDimentions[0] = minimumDimensions
							+ random.nextInt(maximumDimensions
									- minimumDimensions + 1);
				} else {
					newDimentions[0] = 0;
				}
				for (int j = 0; j < gridCols; j++) {
					int idx = gridCols * i + j;
					// On the first step every cell not holding the outgoing color is retargeted to
					// the incoming one, so targetColors splits cells into those that stay and those that
					// switch.
					if (targetColors[idx] != fromColor && step[0] == 1) {
						targetColors[idx] = toColor;
					}
					// Left of the jittered edge, cells kept on the outgoing color still show the
					// outgoing image.
					if (j < edge - newDimentions[0]) {
						if (targetColors[idx] == fromColor) {
							transitionPixels[idx] = mixColor(fromColor, outgoingPixels[idx]);
						} else {
							transitionPixels[idx] = mixColor(targetColors[idx],
									incomingPixels[idx]);
						}
					} else {
						transitionPixels[idx] = mixColor(fromColor, outgoingPixels[idx]);
					}
					trackColorLevels(transitionPixels[idx]);
				}
			}
		} else if (transitionMode == 1) {
			for (int i = 0; i < gridRows; i++) {
				// Mode 1 is a soft edge. Columns left of edge - maximumDimensions show the
				// incoming image, the next maximumDimensions columns show a gradient, and the rest
				// show the outgoing image; e.g. width 100 and edge 300 give incoming up to column
				// 199 and the gradient over 200..299.
				int[] gradient = new int[maximumDimensions];
				boolean gradientReady = false;
				for (int j = 0; j < gridCols; j++) {
					int idx = gridCols * i + j;
					if (j < edge - maximumDimensions) {
						transitionPixels[idx] = mixColor(toColor, incomingPixels[idx]);
					} else if (edge - maximumDimensions <= j && j < edge) {
						if (!gradientReady) {
							// The gradient is built once per row at the first band column. It runs
							// from the tinted incoming pixel there to the tinted outgoing pixel
							// maximumDimensions columns further on (or at the edge when the band
							// starts at column 0), clamped to the last column.
							int[] ends = new int[2];
							ends[0] = mixColor(toColor, incomingPixels[idx]);
							int endCol = maximumDimensions + j;
							if (j == 0) {
								endCol = edge;
							}
							if (gridCols <= endCol) {
								endCol = gridCols - 1;
							}
							int endIdx = endCol + gridCols * i;
							ends[1] = mixColor(fromColor, outgoingPixels[endIdx]);
							GradientDrawable drawable = new GradientDrawable(
									GradientDrawable.Orientation.LEFT_RIGHT,
									ends);
							drawable.setBounds(0, 0, maximumDimensions, 1);
							Bitmap bitmap = Bitmap.createBitmap(
									maximumDimensions, 1,
									Bitmap.Config.ARGB_8888);
							drawable.draw(new Canvas(bitmap));
							bitmap.getPixels(gradient, 0, maximumDimensions,
									0, 0, maximumDimensions, 1);
							gradientReady = true;
						}
						transitionPixels[idx] = gradient[j - (edge - maximumDimensions)];
					} else {
						transitionPixels[idx] = mixColor(fromColor, outgoingPixels[idx]);
					}
					trackColorLevels(transitionPixels[idx]);
				}
			}
		} else if (transitionMode == 2) {
			// Mode 2 is a per-cell cross-fade: a gradient steps pixels wide runs from the cell's
			// outgoing color to its incoming color, and the step picks pixel step - 1. One small
			// bitmap is built per cell per frame.
			int[] ends = new int[2];
			int[] gradient = new int[steps + 1];
			for (int i = 0; i < gridRows; i++) {
				for (int j = 0; j < gridCols; j++) {
					int idx = gridCols * i + j;
					ends[0] = mixColor(fromColor, outgoingPixels[idx]);
					ends[1] = mixColor(toColor, incomingPixels[idx]);
					GradientDrawable drawable = new GradientDrawable(
							GradientDrawable.Orientation.LEFT_RIGHT, ends);
					drawable.setBounds(0, 0, steps, 1);
					Bitmap bitmap = Bitmap.createBitmap(steps, 1,
							Bitmap.Config.ARGB_8888);
					drawable.draw(new Canvas(bitmap));
					bitmap.getPixels(gradient, 0, steps, 0, 0, steps, 1);
					transitionPixels[idx] = gradient[step[0] - 1];
					trackColorLevels(transitionPixels[idx]);
				}
			}
		} else if (transitionMode == 3) {
			// Mode 3 is a random dissolve: a cell shows the incoming image when a draw from
			// 0..steps is below the step, with odds of step / (steps + 1), e.g. 2 in 5 at step 2
			// with steps 4.
			int range = steps + 1;
			for (int i = 0; i < gridRows; i++) {
				for (int j = 0; j < gridCols; j++) {
					int idx = gridCols * i + j;
					if (random.nextInt(range) < step[0]) {
						transitionPixels[idx] = mixColor(toColor, incomingPixels[idx]);
					} else {
						transitionPixels[idx] = mixColor(fromColor, outgoingPixels[idx]);
					}
					trackColorLevels(transitionPixels[idx]);
				}
			}
		} else if (transitionMode == 4) {
			// Modes 4 to 6 add a trail to the ragged wipe: cells left of previousEdge minus a
			// random row offset show the incoming image whatever their target, so cells held back
			// by their target or the jitter are replaced once the trail passes them.
			int[] trailOffset = { 0 };
			for (int i = 0; i < gridRows; i++) {
				trailOffset[0] = minimumDimensions
						+ random.nextInt(maximumDimensions - minimumDimensions
								+ 1);
				if (step[0] != steps) {
					newDimentions[0] = minimumDimensions
							+ random.nextInt(maximumDimensions
									- minimumDimensions + 1);
				} else {
					newDimentions[0] = 0;
				}
				for (int j = 0; j < gridCols; j++) {
					int idx = gridCols * i + j;
					if (targetColors[idx] != fromColor && step[0] == 1) {
						targetColors[idx] = toColor;
					}
					if (j < edge - newDimentions[0]) {
						if (targetColors[idx] == fromColor) {
							transitionPixels[idx] = mixColor(fromColor, outgoingPixels[idx]);
						} else {
							transitionPixels[idx] = mixColor(targetColors[idx],
									incomingPixels[idx]);
						}
					} else {
						transitionPixels[idx] = mixColor(fromColor, outgoingPixels[idx]);
					}
					if (j < previousEdge - trailOffset[0]) {
						transitionPixels[idx] = mixColor(toColor, incomingPixels[idx]);
					}
					trackColorLevels(transitionPixels[idx]);
				}
			}
		} else if (transitionMode == 5) {
			int[] trailOffset = { 0 };
			for (int i = 0; i < gridRows; i++) {
				trailOffset[0] = minimumDimensions
						+ random.nextInt(maximumDimensions - minimumDimensions
								+ 1);
				if (step[0] != steps) {
					newDimentions[0] = minimumDimensions
							+ random.nextInt(maximumDimensions
									- minimumDimensions + 1);
				} else {
					newDimentions[0] = 0;
				}
				for (int j = 0; j < gridCols; j++) {
					int idx = gridCols * i + j;
					if (targetColors[idx] != fromColor && step[0] == 1) {
						targetColors[idx] = toColor;
					}
					// Mode 5 pushes the ragged edge past edge by the jitter instead of pulling it
					// back.
					if (j < newDimentions[0] + edge) {
						if (targetColors[idx] == fromColor) {
							transitionPixels[idx] = mixColor(fromColor, outgoingPixels[idx]);
						} else {
							transitionPixels[idx] = mixColor(targetColors[idx],
									incomingPixels[idx]);
						}
					} else {
						transitionPixels[idx] = mixColor(fromColor, outgoingPixels[idx]);
					}
					if (j < previousEdge - trailOffset[0]) {
						transitionPixels[idx] = mixColor(toColor, incomingPixels[idx]);
					}
					trackColorLevels(transitionPixels[idx]);
				}
			}
		} else if (transitionMode == 6) {
			int[] trailOffset = { 0 };
			for (int i = 0; i < gridRows; i++) {
				trailOffset[0] = minimumDimensions
						+ random.nextInt(maximumDimensions - minimumDimensions
								+ 1);
				if (step[0] != steps) {
					newDimentions[0] = minimumDimensions
							+ random.nextInt(maximumDimensions
									- minimumDimensions + 1);
				} else {
					newDimentions[0] = 0;
				}
				for (int j = 0; j < gridCols; j++) {
					int idx = gridCols * i + j;
					if (targetColors[idx] != fromColor && step[0] == 1) {
						targetColors[idx] = toColor;
					}
					if (j < edge - newDimentions[0]) {
						if (targetColors[idx] == fromColor) {
							transitionPixels[idx] = mixColor(fromColor, outgoingPixels[idx]);
						} else {
							transitionPixels[idx] = mixColor(targetColors[idx],
									incomingPixels[idx]);
						}
					} else {
						transitionPixels[idx] = mixColor(fromColor, outgoingPixels[idx]);
					}
					// Mode 6 extends the trail past previousEdge by the row offset.
					if (j < trailOffset[0] + previousEdge) {
						transitionPixels[idx] = mixColor(toColor, incomingPixels[idx]);
					}
					trackColorLevels(transitionPixels[idx]);
				}
			}
		} else if (transitionMode == 7) {
			// Mode 7 is a noisy edge. Left of edge shows the incoming image; over the next
			// maximumDimensions columns a cell turns incoming with odds of about 1 - count /
			// maximumDimensions, e.g. 0.75 at count 25 and 0.25 at count 75 for a width of 100.
			// Beyond the band the outgoing image stays.
			int half = maximumDimensions / 2;
			for (int i = 0; i < gridRows; i++) {
				int count = 0;
				for (int j = 0; j < gridCols; j++) {
					int idx = gridCols * i + j;
					if (j < edge) {
						transitionPixels[idx] = mixColor(toColor, incomingPixels[idx]);
					} else if (count <= half) {
						count++;
						newDimentions[0] = random
								.nextInt((int) ((long) 20 * maximumDimensions / count));
						if (19 < newDimentions[0]) {
							transitionPixels[idx] = mixColor(toColor, incomingPixels[idx]);
						} else {
							transitionPixels[idx] = mixColor(fromColor, outgoingPixels[idx]);
						}
					} else if (count < maximumDimensions) {
						newDimentions[0] = random
								.nextInt((int) ((long) 20 * maximumDimensions / (maximumDimensions - count)));
						count++;
						if (newDimentions[0] < 20) {
							transitionPixels[idx] = mixColor(toColor, incomingPixels[idx]);
						} else {
							transitionPixels[idx] = mixColor(fromColor, outgoingPixels[idx]);
						}
					} else {
						transitionPixels[idx] = mixColor(fromColor, outgoingPixels[idx]);
					}
					trackColorLevels(transitionPixels[idx]);
				}
			}
		} else if (transitionMode == 8) {
			// Mode 8 shows the incoming image most strongly in the middle of a band 2 *
			// maximumDimensions wide right of the edge; left of the edge and past the band the
			// outgoing image shows. With maximumDimensions 100, the incoming odds rise from about
			// 0 at the edge to about 1 at edge + 100 and fall back to about 0 at edge + 200.
			int width = maximumDimensions * 2;
			int half = width / 2;
			int quarter = half / 2;
			int threeQuarters = quarter + half;
			for (int i = 0; i < gridRows; i++) {
				int count = 0;
				for (int j = 0; j < gridCols; j++) {
					int idx = gridCols * i + j;
					if (j < edge) {
						transitionPixels[idx] = mixColor(fromColor, outgoingPixels[idx]);
					} else if (count < half) {
						if (count <= quarter) {
							count++;
							newDimentions[0] = random
									.nextInt((int) ((long) 20 * half / count));
							if (19 < newDimentions[0]) {
								transitionPixels[idx] = mixColor(fromColor,
										outgoingPixels[idx]);
							} else {
								transitionPixels[idx] = mixColor(toColor,
										incomingPixels[idx]);
							}
						} else {
							newDimentions[0] = random
									.nextInt((int) ((long) 20 * half / (half - count)));
							count++;
							if (newDimentions[0] < 20) {
								transitionPixels[idx] = mixColor(fromColor,
										outgoingPixels[idx]);
							} else {
								transitionPixels[idx] = mixColor(toColor,
										incomingPixels[idx]);
							}
						}
					} else if (count <= threeQuarters) {
						count++;
						newDimentions[0] = random
								.nextInt((int) ((long) 20 * half / (count - half)));
						if (19 < newDimentions[0]) {
							transitionPixels[idx] = mixColor(toColor, incomingPixels[idx]);
						} else {
							transitionPixels[idx] = mixColor(fromColor, outgoingPixels[idx]);
						}
					} else if (count < width) {
						newDimentions[0] = random
								.nextInt((int) ((long) 20 * half / (width - count)));
						count++;
						if (newDimentions[0] < 20) {
							transitionPixels[idx] = mixColor(toColor, incomingPixels[idx]);
						} else {
							transitionPixels[idx] = mixColor(fromColor, outgoingPixels[idx]);
						}
					} else {
						transitionPixels[idx] = mixColor(fromColor, outgoingPixels[idx]);
					}
					trackColorLevels(transitionPixels[idx]);
				}
			}
		}
		// Every mode feeds the level tracker, so the stretch uses this frame's own range.
		setLevelPixels(transitionPixels);
	}

	private void setIsTimeWaitBool(boolean timeWait) {
		this.timeWait = timeWait;
	}

	/**
	 * Runs only once, guarded by overCount: it zeroes drawEvents, closes the GIF with a final
	 * maxTimeout delay, releases the sound and asks the media scanner to index outputPath. It is
	 * called when the frames run out, on out of memory, and from onDraw once stopped is set.
	 */
	public void finish() {
		if (!overCount) {
			drawEvents = 0;

			if (gifEncoder != null) {
				gifEncoder.setDelay(maxTimeout);
				gifEncoder.finish();
			}

			stopMediaPlayer();

			if (!outputPath.isEmpty()) {
				MediaScannerConnection.scanFile(context,
						new String[] { outputPath.toString() }, null, null);
			}

			overCount = true;
		}
	}

	/**
	 * Acts only in levels mode 2: each pixel becomes gray at its brightest channel, e.g. (200, 50,
	 * 120) becomes (200, 200, 200), since g takes max(r, g) and b takes the larger of that and b.
	 */
	public void toGrayscale(Bitmap bmp) {
		if (chooseLevels == 2) {
			int width = bmp.getWidth();
			int height = bmp.getHeight();

			int[] pixels = new int[height * width];
			bmp.getPixels(pixels, 0, width, 0, 0, width, height);

			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					int p = pixels[y * width + x];

					int r = Color.red(p);
					int g = Color.green(p);
					int b = Color.blue(p);
					if (r >= g) {
						g = r;
					}
					if (g >= b) {
						b = g;
					}

					pixels[y * width + x] = Color.rgb(Color.blue(b),
							Color.blue(b), Color.blue(b));
				}
			}
			bmp.setPixels(pixels, 0, width, 0, 0, width, height);
		}
	}

	/**
	 * Releases the player once its sound ends, so playSound can start a new one.
	 */
	@Override
	public void onCompletion(MediaPlayer mpX) {
		stopMediaPlayer();
	}

	/**
	 * Each draw computes one frame and usually requests the next through invalidate, so the show
	 * runs as a chain of draws; setting stopped ends it on the next draw.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (!stopped) {
			drawFrame(canvas);
		} else {
			finish();
		}
	}

}

/*
 * Stand-in for the animated-GIF writer that the app bundled from outside and that is not served
 * in this form. The encoding itself is handed on to the served com.squareup:gifencoder.
 */
package com.zalnovex.slidesapp;

import android.graphics.Bitmap;

import com.squareup.gifencoder.ImageOptions;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.concurrent.TimeUnit;

public class GifEncoder {

	private int repeat = 0;
	private int delay = 0;
	private OutputStream out = null;
	private com.squareup.gifencoder.GifEncoder encoder = null;
	private int width = 0;
	private int height = 0;

	/** The loop count: 0 loops forever. */
	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public void start(OutputStream out) {
		this.out = out;
	}

	/** The display time, in milliseconds, of the frames added after this call. */
	public void setDelay(int delay) {
		this.delay = delay;
	}

	/** The first frame sets the GIF's size; a frame of another size is scaled to it. */
	public void addFrame(Bitmap frame) {
		try {
			if (encoder == null) {
				width = frame.getWidth();
				height = frame.getHeight();
				encoder = new com.squareup.gifencoder.GifEncoder(out, width, height, repeat);
			}
			if (frame.getWidth() != width || frame.getHeight() != height) {
				frame = Bitmap.createScaledBitmap(frame, width, height, false);
			}
			int[] pixels = new int[width * height];
			frame.getPixels(pixels, 0, width, 0, 0, width, height);
			encoder.addImage(pixels, width, new ImageOptions().setDelay(delay, TimeUnit.MILLISECONDS));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Ends the file and closes the stream. */
	public void finish() {
		try {
			if (encoder != null) {
				encoder.finishEncoding();
			}
			out.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}

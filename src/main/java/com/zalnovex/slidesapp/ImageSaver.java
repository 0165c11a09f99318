/*
 * Saves one Bitmap as a JPEG at quality 90 under external storage and creates the folder on first
 * use; the path is plain string concatenation, so the leading slashes that callers pass act as
 * separators.
 */
package com.zalnovex.slidesapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a frame as a JPEG file to external storage + directory + name + "." + extension. The
 * callers pass a directory and a name that both begin with "/".
 */
public class ImageSaver {

	private String directory;
	private String name;
	private String extension;

	public ImageSaver(String directory, String name, String extension) {
		this.directory = directory;
		this.name = name;
		this.extension = extension;
	}

	public void saveImage(Context context, Bitmap bitmap) {
		File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + directory);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// With directory "/Slides", name "/f1" and extension "jpg" the file is
		// <storage>/Slides/f1.jpg; the extension only names the file, and the bytes are always
		// JPEG.
		File file = new File(folder.getAbsolutePath() + name + "." + extension);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

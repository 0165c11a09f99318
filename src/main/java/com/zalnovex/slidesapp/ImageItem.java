/*
 * Plain holder whose fields ImageAdapter reads directly within the same package.
 */
package com.zalnovex.slidesapp;

/**
 * One chosen image: its file path and its quarter turns (0..3).
 */
public class ImageItem {

	String path;
	int orientation;

	public ImageItem(String path, int orientation) {
		this.path = path;
		this.orientation = orientation;
	}
}

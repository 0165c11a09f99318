/*
 * Binds ImageItems to ListView thumbnails: each row reuses or creates an ImageView, decodes the
 * file at a power-of-two reduction near thumbnailSize, and rotates it by the turns stored in
 * SetImagesOrientation when that array exists, else by the item's own orientation.
 */
package com.zalnovex.slidesapp;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * One row per chosen image: a thumbnail about thumbnailSize pixels big, turned a quarter turn per
 * orientation step. The turn shown is the image's current one in SetImagesOrientation.
 */
public class ImageAdapter extends ArrayAdapter<ImageItem> {

	private int thumbnailSize;

	public ImageAdapter(Context context, ImageItem[] items, int thumbnailSize) {
		super(context, 0, items);
		this.thumbnailSize = thumbnailSize;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView thumbnail = (ImageView) convertView;
		if (thumbnail == null) {
			thumbnail = new ImageView(getContext());
			thumbnail.setLayoutParams(new ListView.LayoutParams(thumbnailSize, thumbnailSize));
		}
		ImageItem item = getItem(position);
		// Decodes only a sample of the pixels, so that hundreds of images stay small in memory.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(item.path, options);
		options.inSampleSize = 1;
		// Doubles the sample while one more halving still leaves both sides at least
		// thumbnailSize; for example, 4000x3000 with a size of 200 stops at 8, which gives about
		// 500x375.
		while (options.outWidth / (2 * options.inSampleSize) >= thumbnailSize
				&& options.outHeight / (2 * options.inSampleSize) >= thumbnailSize) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		thumbnail.setImageBitmap(BitmapFactory.decodeFile(item.path, options));
		int[] orientations = SetImagesOrientation.getOrientations();
		// The array is indexed by list position, so it must be at least as long as the list.
		int turns = orientations != null ? orientations[position] : item.orientation;
		thumbnail.setRotation(90 * turns);
		return thumbnail;
	}
}

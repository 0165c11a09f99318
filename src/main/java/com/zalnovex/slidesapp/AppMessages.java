/*
 * Keeps the fixed dialog texts as compile-time HTML strings; each <br> becomes a line break once a
 * caller runs the text through Html.fromHtml, as DialogAction and DialogHelper both do.
 */
package com.zalnovex.slidesapp;

/**
 * Texts of FirstActivity's dialogs, as HTML.
 */
public class AppMessages {

	/**
	 * Asks before a full reset, which removes the colour arrays and the settings.
	 */
	public static final String clearPrefsMessage = "This deletes all your color arrays and all your settings."
			+ "<br>The app will start again as on its first day. Do you want to continue?";

	public static final String saveVideoMessage = "The next slides you play will be saved."
			+ "<br>A GIF is saved as one animated image; a 3D image set or an image set is saved as a folder of images."
			+ "<br>Saving takes longer and uses more memory and battery. Press back when the slides end to see where they were saved.";

	public static final String helloMessage = "Welcome!<br>Add your colors to up to 4 color arrays,"
			+ " change the display settings and play slides that blend your images with your colors."
			+ "<br>Double click the background to change the graphics style.";
}

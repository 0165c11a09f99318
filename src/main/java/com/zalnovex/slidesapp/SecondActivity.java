/*
 * Builds an on-screen slide show, or a GIF file, from images chosen by the user, using colors and
 * timing settings stored in shared preferences. onCreate first runs initSettings, which loads the
 * display settings, parses the launching extras, fills the color palette and picks the start and
 * end colors. It then runs checkStoragePermission, which leads to startImageSelection. Images come
 * either from one gallery pick after another (onActivityResult) or from a stored directory whose
 * files are ordered by the digits in their names. A directory is either shown as slides through
 * proceedToSlides and showSlidesView, or encoded by saveAsGif. onResume uses the
 * returningFromPicker and restartPending flags to resume this flow after the directory chooser or
 * the orientation screen closes.
 */
package com.zalnovex.slidesapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * Every step runs on callbacks of this activity and shares its fields, so the settings must be
 * loaded by initSettings before any selection or drawing method reads them.
 */
public class SecondActivity extends Activity {
	
	/**
	 * Its confirm button asks for read and write storage access with request code 1, which
	 * onRequestPermissionsResult matches.
	 */
	public class PermissionAction extends DialogAction {
		@Override
		public void onConfirmed() {
			SecondActivity.this.requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
		}
    }
	
	/**
	 * Its confirm button clears the save mode and goes on to image selection without asking for
	 * permission again.
	 */
	public class RetryAction extends DialogAction {
		@Override
		public void onConfirmed() {
			saveMode = 0;
	    	startImageSelection();
		}
    }
	
	/**
	 * Created only when two distinct random palette indices are needed in initSettings.
	 */
	private static Random random = null;
	
	/**
	 * Read and cleared in onResume; when it is true the orientations kept by SetImagesOrientation
	 * are copied and the slides are shown instead of a new selection.
	 */
	public static boolean restartPending = false;
	
	/**
	 * Per-image orientations handed to SlideView; null unless the orientation screen supplied
	 * them.
	 */
	int[] orientaionArray = null;
	
	private final int displayMode = 1;
    private boolean storagePermissionGranted = true;
    private ArrayList<String> images = new ArrayList<String>();
    /**
     * Starts at 1 and grows by one per gallery pick, so after the 499th pick it reaches
     * imagesMaxSize (500) and the slides start without asking for more.
     */
    int imageCount = 1;
    int imagesMaxSize = 500;
    private final int sourceMode = 1;
    
    /**
     * colorPalette gets one slot more than this, and palette loading stops at this index.
     */
    private int maxPaletteSize = 200;
    private SlideView slidesView = null;
    private int[] startColors = {Color.BLACK};
    private int[] endColors = {Color.WHITE};
    /**
     * Every slot starts as Color.BLACK, which the code treats as empty: a black first slot blocks
     * color choice and image selection.
     */
    private int[] colorPalette = null;
    private boolean leftToRight = true;
    private boolean randomOrder = true;
    private boolean voiceSwitching = true;
    /**
     * Defaults only; loadDisplaySettings overwrites all five from preferences.
     */
    private int itemsPerSwitch = 10, iterationCount = 5, edgeRatio = 2, switchingMaxTime = 500, waitingAfterMillis = 5000;
    /**
     * directoryAction selects the source: 0 for gallery picks, 1 for slides from a directory, 2
     * for a GIF with frames stretched, 3 for a GIF with frames fitted and padded.
     */
    private int saveMode = 0, directoryAction = 0, imagesPreview = 0, colorCount = 0, colorArrayIndex = 0;
    private boolean doubleClickEnabled = false;
    private int resolutionWidth = 1, resolutionHeight = 1, stretchPhotoColors = 1;
    private int switchingAlgorithm = 0, mergeKind = 0, showGradually = 0, rotation = 0;
    private int reservedCounter = 0, reservedIndex = 1;
    
    private String chosenSound = "";
    
    private boolean firstTapRecorded = false, goToMainPage=true;
	private Date firstTapTime = null, lastTapTime = null, currentTapTime = null;
	/**
	 * Taps closer together than this many milliseconds count as a double tap; both intervals start
	 * at the window so they never pass the check before they are measured.
	 */
	private long doubleClickWindow = 500, firstTapInterval = doubleClickWindow, lastTapInterval = doubleClickWindow;
	/**
	 * returningFromPicker is toggled on every onResume; suppressBackOnPause, when true, stops
	 * onPause from leaving the slides.
	 */
	private boolean returningFromPicker = false, suppressBackOnPause = false;
	
	/**
	 * Turns a stored resolution setting into pixels in steps of 100: setting 0 gives 100 and
	 * setting 1 gives 200.
	 */
	private int scaleToSize(int res){
    	final int resize = 100;
    	
    	return (res + 1) * resize;
    }
    
    /**
     * Writes the given files, in list order, as frames of a new GIF and returns its absolute path,
     * or an empty string on any exception or out-of-memory error. Mode 3 first finds one frame
     * size for all images; mode 2 stretches each image to the resolution setting.
     */
    private String saveAsGif(ArrayList<String> pathsArray, String directoryPath){
    	GifEncoder encoder = null;
    	String path = "";
    	try{
    		int gifResolutionWidth = 0, gifResolutionHeight = 0;
        	
    		// Decoding bounds only reads each image's width and height, so the largest width and
    		// largest height across all files can be found without loading pixels.
    		if(directoryAction == 3){
    			BitmapFactory.Options options = new BitmapFactory.Options();
    	        options.inJustDecodeBounds = true;

	    		for(int i = 0; i < pathsArray.size(); i++){
		        	BitmapFactory.decodeFile(directoryPath + "/" + pathsArray.get(i), options);
		        	if(gifResolutionWidth < options.outWidth)
		        		gifResolutionWidth = options.outWidth;
		        	if(gifResolutionHeight < options.outHeight)
		        		gifResolutionHeight = options.outHeight;
		        }
    		}
    		
    		int count = 1;
    		// The output folder sits under the external storage root and is created on first use.
    		File gifImage = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Demo-Studio/Slides App");
    		
    		if(!gifImage.exists()){
    			gifImage.mkdirs();
    		}
    		gifImage = new File(gifImage.getAbsolutePath() + "/slides_app_1.gif");
    		// Tries slides_app_1.gif, then slides_app_2.gif and so on, so an existing GIF is never
    		// overwritten.
    		while(gifImage.exists()){
    			count++;
    			gifImage = new File(gifImage.getParentFile().getAbsolutePath() + "/slides_app_" + count + ".gif");
    		}
        	path = gifImage.getAbsolutePath();
        	
        	FileOutputStream fos = new FileOutputStream(gifImage);
        	encoder = new GifEncoder();
        	encoder.setRepeat(0);
        	encoder.start(fos);
        	
        	final int resWidth = scaleToSize(resolutionWidth);
        	final int resHeight = scaleToSize(resolutionHeight);
        	// Each fast frame gets an equal share of the total switching time, for example 500 ms
        	// over 10 items gives 50 ms.
        	final int delay = switchingMaxTime / itemsPerSwitch;
        	// Shrinks the common size to fit inside the resolution box while keeping its ratio,
        	// for example 800x600 with a 200x200 box: the second test applies and gives 200 by
        	// 600/(800/200)=150.
        	if(gifResolutionWidth <= gifResolutionHeight && resHeight < gifResolutionHeight){
        		gifResolutionWidth = (int)(gifResolutionWidth / ((double)gifResolutionHeight / resHeight));
        		gifResolutionHeight = resHeight;
        	}
        	// Runs after the first test, so a size already reduced by height is checked again
        	// against the width limit.
        	if(gifResolutionHeight <= gifResolutionWidth && resWidth < gifResolutionWidth){
        		gifResolutionHeight = (int)(gifResolutionHeight / ((double)gifResolutionWidth / resWidth));
        		gifResolutionWidth = resWidth;
        	}
        	
        	for(int i = 0; i < pathsArray.size(); i++){
        		
	        	Bitmap src = BitmapFactory.decodeFile(directoryPath + "/" + pathsArray.get(i));
	        	
	        	// Mode 2 ignores the aspect ratio and stretches every frame to exactly resWidth by
	        	// resHeight.
	        	if(directoryAction == 2){
	        		src = Bitmap.createScaledBitmap(src, resWidth, resHeight, false);
	        	}
	        	else if(directoryAction == 3){
	        		//fit the image into the common gif size, filling the rest with black
	        		double ratioWidth = (double)gifResolutionWidth / src.getWidth();
	        		// Whichever ratio is smaller decides which side fills the frame, and the other
	        		// side is centered with black bars.
	        		double ratioHeight = (double)gifResolutionHeight / src.getHeight();
	        		if(ratioWidth == ratioHeight){
	        			src = Bitmap.createScaledBitmap(src, gifResolutionWidth, gifResolutionHeight, false);
	        		}
	        		else if(ratioWidth < ratioHeight){
	        			// Width fills the frame; for example a 400x200 image in a 200x150 frame
	        			// gives ratios 0.5 and 0.75, so the image becomes 200x100.
	        			Bitmap tmpBmp = Bitmap.createScaledBitmap(src, gifResolutionWidth, (int)(ratioWidth * src.getHeight()), false);

	        	        // Half the unused height goes above the image; in the 200x100 example that
	        	        // is (150-100)/2=25 rows.
	        	        int diffPxArround = (gifResolutionHeight - tmpBmp.getHeight()) / 2;
	        	        // Only supplies a bitmap of the full frame size; every pixel is
	        	        // overwritten below.
	        	        src = Bitmap.createScaledBitmap(tmpBmp, gifResolutionWidth, gifResolutionHeight, false);
	        	        
	        	        if(!src.isMutable()){
	        	            src = src.copy(src.getConfig(), true); //make it mutable here so we can make changes on it
	        	        }
	        	        
	        	        // Rows from diffPxArround up to diffPxArround plus the scaled height copy
	        	        // the image shifted down, and all other rows become black.
	        	        for(int row = 0; row < gifResolutionHeight; row++){
	        	        	for(int col = 0; col < gifResolutionWidth; col++){
	        	        		if(row >= diffPxArround && tmpBmp.getHeight() + diffPxArround > row)
	        	        			src.setPixel(col, row, tmpBmp.getPixel(col, row - diffPxArround));
	        	        		else
	        	        			src.setPixel(col, row, Color.BLACK);
	        	        	}
	        	        }
	        	        
	        		}
	        		else{ //ratioHeight is smaller than ratioWidth
	        			// Height fills the frame; for example a 400x400 image in a 200x150 frame
	        			// gives ratio 0.375, so the image becomes 150x150.
	        			Bitmap tmpBmp = Bitmap.createScaledBitmap(src, (int)(ratioHeight * src.getWidth()), gifResolutionHeight, false);
	        			// In the 150x150 example, (200-150)/2=25 black columns go on the left and
	        			// 25 on the right.
	        			int diffPxArround = (gifResolutionWidth - tmpBmp.getWidth()) / 2;
	        	        src = Bitmap.createScaledBitmap(tmpBmp, gifResolutionWidth, gifResolutionHeight, false);
	        	        
	        	        if(!src.isMutable()){
	        	        	src = src.copy(src.getConfig(), true); //make it mutable here we can make changes on it
	        	        }
	        	        // The same centering as above, applied to columns instead of rows.
	        	        for(int row = 0; row < gifResolutionHeight; row++){
	        	        	for(int col = 0; col < gifResolutionWidth; col++){
	        	        		if(col >= diffPxArround && tmpBmp.getWidth() + diffPxArround > col)
	        	        			src.setPixel(col, row, tmpBmp.getPixel(col - diffPxArround, row));
	        	        		else
	        	        			src.setPixel(col, row, Color.BLACK);
	        	        	}
	        	        }
	        		}
	        	}
	        	// Frames are added in the order of pathsArray, so the numeric sort done by the
	        	// caller sets the animation order.
	        	encoder.addFrame(src);
	        	
	        	//the last frame of each switching group is held for the waiting time
	        	if((i + 1) % (itemsPerSwitch + 1) != itemsPerSwitch)
	        		encoder.setDelay(delay);
	        	else
	        		encoder.setDelay(waitingAfterMillis);
	        }
        	
	        // Sets the waiting time once more after the last frame, then finishes the stream.
	        if(encoder != null) {
	        	encoder.setDelay(waitingAfterMillis);
	        	encoder.finish();
	        }
        	
        }catch(Exception e){
        	// Any failure here, such as an undecodable file returning null, ends the encoding and
        	// reports failure through the empty path.
        	e.getMessage();
        	path = "";
        }
        catch(OutOfMemoryError ofe){
        	//when out of memory occur, remove the corrupted file of gif as possible partial writing occur
        	if(!path.isEmpty()){
	        	File file = new File(path);
	        	if(file.exists()){
	        		try{
	        			file.delete();
	        		}
	        		catch(Exception e){
	        			e.getMessage();
	        			//do nothing
	        		}
	        	}
        	}
        	path = "";
        }
    	
    	return path;
    }
    
    /**
     * Replaces each name with its digits alone, for example "img12.png" becomes "12". Names
     * without digits are dropped from both the result and the passed list, which keeps the two
     * lists index-aligned for sortByNumber.
     */
    private ArrayList<String> extractNumbers(ArrayList<String> pathsArray){
    	ArrayList<String> numbers = new ArrayList<String>();
    	int i = 0;
    	for(i = 0; i < pathsArray.size(); i++){
    		// Removing every non-digit also joins separate digit groups, so "a1b2" gives "12".
    		String str = pathsArray.get(i).replaceAll("[^\\d]", "");
    		if(str == null)
    		{
    			numbers.add("");
    			pathsArray.set(i, "");
    		}
    		else if(str.isEmpty()){
    			numbers.add("");
    			pathsArray.set(i, "");
    		}
    		else{
    			numbers.add(str);
    		}
    	}
    	while(numbers.remove(""));
    	while(pathsArray.remove(""));
    	
    	// For ["10.jpg", "2.jpg", "a.txt"] this returns ["10", "2"] and leaves pathsArray as
    	// ["10.jpg", "2.jpg"].
    	return numbers;
    }
    
    /**
     * On API 23 and later, a granted read permission goes straight to selection. Otherwise the
     * stored "per1" flag, which stays true until a permission request has been answered, sends the
     * first attempt to the rationale dialog. Later attempts go to the rationale only when the
     * system allows it again, and to the retry dialog otherwise. Older versions grant permissions
     * at install, so selection starts at once.
     */
    private void checkStoragePermission(){
		if (Build.VERSION.SDK_INT >= 23) {
			//get permission to save image
			if(checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
			{
				startImageSelection();
			}
			else{
					Context appCntx = this.getApplicationContext();
	    			SharedPreferences prefs2 = appCntx.getSharedPreferences("IsFreeOrPaid", Context.MODE_PRIVATE);
	    			storagePermissionGranted = prefs2.getBoolean("per1", true);
	    			if(!storagePermissionGranted)
	    			{
	    				// Becomes false when the user has chosen not to be asked again, so
	    				// requesting would show nothing.
	    				if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
	    					showStorageRationale();
	    		        } else {
	    		        	new RetryAction().showDialog(getActivityContext(), "Attention", "cannot save Image without Storage Permission...");
	    		        }
	    			}
	    			else
	    			{
	    				showStorageRationale();
	    			}
	    		}
		}
		else{
			startImageSelection();
		}
	}
    
    /**
     * Sorts the digit strings into ascending numeric order in place, swapping the matching entries
     * of arrayWithPaths at the same time so file names follow their numbers. Returns false if
     * parsing fails, which the callers treat as badly named files.
     */
    private boolean sortByNumber(ArrayList<String> array, ArrayList<String> arrayWithPaths){
    	//bubble sort
    	boolean done = true;
    	try{
    		int i = 0, j = 0, size = array.size(), maxLength = 10;
    		String tmpStr;
    		
    		// Only the first 500 positions are settled by the outer loop; later items are compared
    		// but only swapped into those positions.
    		if(500 < size)
    			size = 500;
    		for(i = 0; i < size - 1; i++)
    		{
    			// Each pass swaps any smaller later value into position i, so position i ends with
    			// the smallest remaining value.
    			for(j = i + 1; j < array.size(); j++)
    			{
    				String str = array.get(j);
    				// Only the first 10 digits are compared; a 10-digit value above 2147483647
    				// makes Integer.valueOf throw, which returns false.
    				if(maxLength < str.length())
    					str = str.substring(0, maxLength);
    				String strI = array.get(i);
    				if(maxLength < strI.length())
    					strI = strI.substring(0, maxLength);
    				
    				// Numeric comparison puts "2" before "10", which string order would not.
    				if(Integer.valueOf(str) < Integer.valueOf(strI))
    				{
    					tmpStr = array.get(j);
    					array.set(j, array.get(i));
    					array.set(i, tmpStr);
    					
    					// A null second list sorts the numbers alone.
    					if(arrayWithPaths != null)
    					{
    						tmpStr = arrayWithPaths.get(j);
    						arrayWithPaths.set(j, arrayWithPaths.get(i));
    						arrayWithPaths.set(i, tmpStr);
    					}
    				}
    			}
    		}
    	}catch(Exception e){
    		e.getMessage();
    		done = false;
    	}
    	return done;
    }
    
    private void showStorageRationale(){
    	new PermissionAction().showDialog(getActivityContext(), "Attention", "Storage access is needed in order to save the Gif animation Image(also-to add new Sounds)");
    }
    
    /**
     * Collects the names of the plain files in the directory into images, sorts them by the
     * numbers in their names, prefixes them with the directory and starts the slides. An empty
     * path, or names that fail the sort, show a dialog that goes back to the main page.
     */
    private void loadDirectoryPaths(String directoryPath){
    	int i = 0;
    	
    	if(!directoryPath.isEmpty()){
	    	File f = new File(directoryPath);
		    // listFiles returns null for a path that is not a readable directory; then images
		    // stays empty, the sort succeeds trivially and proceedToSlides runs with no images.
		    File[] files = f.listFiles();
		    if(files != null)
		    {
				for ( i = 0; i < files.length; i++){
					if(!files[i].isDirectory())
					{
	    					images.add(files[i].getName());
					}                                         
				}
		    }
			if(!sortByNumber(extractNumbers(images), images))
	    	{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivityContext());
		    	alertDialogBuilder.setTitle("Attention");
		        alertDialogBuilder.setMessage(Html.fromHtml("some of your files are probably contains no Numeric names in this chosen directory, \nor contains too long number!\ntry renaming them like so:\n1,2,3,4..."));
		        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
		             public void onClick(DialogInterface dialog,int which) {
		            	 onBackPressed(); //return to Main page
		             }
		        });
		        alertDialogBuilder.show();
	    	}
			else
			{
				// Names become full paths only after sorting, so sorting works on bare file names.
				for(i = 0; i < images.size(); i++){
					images.set(i, directoryPath + "/" + images.get(i));
				}
				proceedToSlides();
			}
    	}
    	else{
    		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivityContext());
	    	alertDialogBuilder.setTitle("Attention");
	        alertDialogBuilder.setMessage(Html.fromHtml("you currently have no files or folders in this root directory!"));
	        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
	             public void onClick(DialogInterface dialog,int which) {
	            	 onBackPressed(); //return to Main page
	             }
	        });
	        alertDialogBuilder.show();
    	}
    }
    
    /**
     * Does nothing unless a palette was loaded, since a black first color means no colors.
     * Directory modes either open the directory chooser once or use the stored path; mode 0 opens
     * the system gallery picker, whose result comes back in onActivityResult with request code 1.
     */
    private void startImageSelection(){
    		if(colorPalette[0] != Color.BLACK && itemsPerSwitch >= 0){
	    		if(directoryAction != 0){
	    			Context appCntx = this.getApplicationContext();
	        		SharedPreferences prefs2 = appCntx.getSharedPreferences("slidesDisplaySettings", MODE_PRIVATE);
	        		boolean isNeeded = prefs2.getBoolean("directoryPathIsNeeded", false);
	        		// The flag is cleared before the chooser opens, so the call on return reads
	        		// the stored path instead of opening the chooser again.
	        		if(isNeeded){
	        			SharedPreferences.Editor editor = prefs2.edit();
	        			editor.putBoolean("directoryPathIsNeeded", false);
	        			editor.commit();
	        			returningFromPicker = true;
	        			startActivity(new Intent(getActivityContext(), ChoseImagesDirectory.class));
	        		}
	        		else{
	        			String path = prefs2.getString("directoryPath", "");
	        			if(directoryAction == 1)
	        				loadDirectoryPaths(path);
	        			else if(directoryAction == 2 || directoryAction == 3)
	        				createGifFromDirectory(path);
	        		}
	        	}
	    		else{
	    			// Request code 1 is also used for the permission request, but results arrive
	    			// through different callbacks.
	    			startActivityForResult(new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI),1);
	    		}
	    	}
    }
    
    /**
     * Turns the files of the stored directory into a GIF and reports the saved path or the failure
     * in a dialog whose button goes back to the main page.
     */
    private void createGifFromDirectory(String directoryPath){
    	// A trailing slash is removed because saveAsGif joins the directory and each name with
    	// "/".
    	if(directoryPath.endsWith("/"))
			directoryPath = directoryPath.substring(0, directoryPath.length() - 1);
    	ArrayList<String> pathsArray = listFilePaths(directoryPath);
    	// extractNumbers also removes names without digits from pathsArray, so only numbered files
    	// are encoded.
    	if(!sortByNumber(extractNumbers(pathsArray), pathsArray))
    	{
    		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivityContext());
	    	alertDialogBuilder.setTitle("Attention");
	        alertDialogBuilder.setMessage(Html.fromHtml("some of your files are probably contains no Numeric names in this chosen directory, \nor contains too long number!\ntry renaming them like so:\n1,2,3,4..."));
	        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
	             public void onClick(DialogInterface dialog,int which) {
	            	 onBackPressed(); //return to Main page
	             }
	        });
	        alertDialogBuilder.show();
    	}
    	else{
    		// With no slide view, onBackPressed from the dialogs below finishes the activity
    		// instead of showing the save dialog.
    		slidesView = null;
    		String path = saveAsGif(pathsArray, directoryPath);
    		if(path.isEmpty()){
    			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivityContext());
    	    	alertDialogBuilder.setTitle("Attention");
    	        alertDialogBuilder.setMessage(Html.fromHtml("Creating GIF File failed!!!"));
    	        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
    	             public void onClick(DialogInterface dialog,int which) {
    	            	 saveMode = 0;
    	            	 onBackPressed(); //return to Main page
    	             }
    	        });
    	        alertDialogBuilder.show();
    		}
			else
			{
    			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivityContext());
    	    	alertDialogBuilder.setTitle("Attention");
    	        alertDialogBuilder.setMessage(Html.fromHtml("Images was saved as gif to:<br>" + path + "<br> and you can see it on your Photos Album if you have one on your device"));
    	        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
    	             public void onClick(DialogInterface dialog,int which) {
    	            	 saveMode = 0;
    	            	 onBackPressed(); //return to Main page
    	             }
    	        });
    	        alertDialogBuilder.show();
			}
    	}
    }
    
    /**
     * Builds the SlideView from the loaded settings, images and orientations, keeps the screen on
     * and makes the view the whole content.
     */
    private void showSlidesView(){
    	slidesView = new SlideView(getActivityContext(), startColors[0], endColors[0], 
        		colorPalette,
        		randomOrder, leftToRight, itemsPerSwitch, iterationCount, edgeRatio, switchingMaxTime, waitingAfterMillis,
        		voiceSwitching, saveMode, chosenSound, colorCount, stretchPhotoColors,
        		switchingAlgorithm, mergeKind, showGradually, resolutionWidth, resolutionHeight, rotation, images,
        		orientaionArray);
        slidesView.setKeepScreenOn(true);
        
        if(doubleClickEnabled)
        slidesView.setOnClickListener(new View.OnClickListener() {
            
			// The first tap only records its time. Every later tap backs out if it falls within
			// the window after the first tap or after the previous later tap; for example taps at
			// 2000 ms and 2300 ms give a last-tap interval of 300, which is under 500.
			@Override
			public void onClick(View v) {
		       	if(!firstTapRecorded){
		       		firstTapRecorded = true;
		       		firstTapTime = new Date();
		       	}
		       	else{
		       		currentTapTime = new Date();
		       		firstTapInterval = currentTapTime.getTime() - firstTapTime.getTime();
		       		if(lastTapTime != null)
		       			lastTapInterval = currentTapTime.getTime() - lastTapTime.getTime();
		       		
		       		if(firstTapInterval < doubleClickWindow || lastTapInterval < doubleClickWindow){
		       			onBackPressed(); //return to Main page (stop showing or saving process)
		       		}
		       		lastTapTime = new Date();
		       	}
			}
            
        });
        // Lets the slides appear above the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    	setContentView(slidesView);
    }
    
    /**
     * Does nothing without colors. When the preview setting is on, the image paths go to the
     * orientation screen as a count plus one extra per index, and the slides start from onResume
     * on return; otherwise they start at once.
     */
    private void proceedToSlides(){
    	if(colorCount > 0){
    		if(imagesPreview != 0){
    			Intent intent = new Intent(getActivityContext(), SetImagesOrientation.class);
    			intent.putExtra("imagesPathsSize", images.size());
    			for(int i = 0; i < images.size(); i++){
    				intent.putExtra("imagesPaths" + i, images.get(i));
    			}
    			startActivity(intent);
    		}
    		else{
    			showSlidesView();
    		}
    	}
    }
    
    /**
     * Must run before any selection, since startImageSelection and proceedToSlides read the
     * palette and colorCount set here. loadTemplatePalette runs after the extras are parsed
     * because the stored-color path reads colorCount and colorArrayIndex from them.
     */
    private void initSettings(){
    	// loadDisplaySettings is called between allocation and the black fill, which is harmless
    	// because it never touches the palette.
    	colorPalette = new int[maxPaletteSize + 1];
		loadDisplaySettings();
    	for(int i = 0; i < colorPalette.length; i++){
    		colorPalette[i] = Color.BLACK;
    	}
    	
		// When extras exist, all three must hold numeric strings, since Integer.parseInt throws on
		// null or non-numeric text.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String colorsNumInCurrentPreferencesFileArray = extras.getString("numOfCurrentColorsInPreferenceEditorFile");
			String colorArrayIndexStr = extras.getString("indexOfCurrentColorArrays");
			String indicatorStr = extras.getString("isSaveVideo");
			colorCount = Integer.parseInt(colorsNumInCurrentPreferencesFileArray);
			colorArrayIndex = Integer.parseInt(colorArrayIndexStr);
			saveMode = Integer.parseInt(indicatorStr);
		}
		
        
        loadTemplatePalette();
        if(colorPalette[0] != Color.BLACK && itemsPerSwitch >= 0)
	    {
	    	//if random order for start and end drawing colors
			if(randomOrder && 1 < colorCount){
				// Two different indices in 0..colorCount-1 are drawn; the 1 < colorCount test
				// above keeps the do-while from looping forever on a single color.
				random = new SecureRandom();
				int randomColorStart = random.nextInt(100);
				randomColorStart = 0;
				int randomColorEnd = 0;
				int max = colorCount - 1, min = 0;
				// With colorCount 8 this is nextInt(8), an index from 0 to 7.
				randomColorStart = random.nextInt(max - min + 1) + min;
				startColors[0] = colorPalette[randomColorStart];
				do{
					randomColorEnd = random.nextInt(max - min + 1) + min;
				}while(randomColorStart == randomColorEnd);
				endColors[0] = colorPalette[randomColorEnd];
			}
			else{
				// Without random order, the first two palette entries are used in order.
				startColors[0] = colorPalette[0];
				endColors[0] = colorPalette[1];
			}
	    }
    }
    
    /**
     * Each fixed palette sets colorCount to the number of slots it fills, so only those slots are
     * used for drawing.
     */
    private void loadDefaultPalette(){
		    	colorCount = 8;
				colorPalette[0] = Color.argb(255, 255, 0, 0);//red
				colorPalette[1] = Color.argb(255, 0, 255, 0);//green
				colorPalette[2] = Color.argb(255, 0, 0, 255);//blue
				colorPalette[3] = Color.argb(255, 255, 255, 0);//yellow
				colorPalette[4] = Color.argb(255, 255, 0, 170);//fuchsia
				colorPalette[5] = Color.argb(255, 0, 255, 255);//cyan
				colorPalette[6] = Color.argb(255, 255, 116, 0);//orange
				colorPalette[7] = Color.argb(255, 170, 0, 255);//purple
    }
    
    private void loadWarmPalette(){
		    	colorCount = 7;
				colorPalette[0] = Color.argb(255, 255, 0, 0);//red
				colorPalette[1] = Color.argb(255, 255, 0, 170);//fuchsia
				colorPalette[2] = Color.argb(255, 255, 116, 0);//orange
				colorPalette[3] = Color.argb(255, 170, 0, 255);//purple
				colorPalette[4] = Color.argb(255, 210, 130, 65);//brown
				colorPalette[5] = Color.argb(255, 255, 100, 100);//light red
				colorPalette[6] = Color.argb(255, 255, 255, 0);//yellow
    }
    
    private void loadCoolPalette(){
		    	colorCount = 8;
				colorPalette[0] = Color.argb(255, 0, 255, 123);//light green
				colorPalette[1] = Color.argb(255, 0, 255, 0);//green
				colorPalette[2] = Color.argb(255, 64, 224, 208);//turquoise
				colorPalette[3] = Color.argb(255, 0, 255, 255);//cyan
				colorPalette[4] = Color.argb(255, 0, 123, 255);//light blue
				colorPalette[5] = Color.argb(255, 0, 0, 255);//blue
				colorPalette[6] = Color.argb(255, 170, 0, 255);//purple
				colorPalette[7] = Color.argb(255, 255, 255, 0);//yellow
    }
    
    /**
     * Fills the palette either from a stored color array or from a built-in template chosen by the
     * stored template number.
     */
    private void loadTemplatePalette(){
    	Context appCntx = getApplicationContext();
    	// The stored colors are read in order until colorCount entries, maxPaletteSize entries or
    	// the first black entry; for example color 3 of array 2 is read from file
    	// "myAppPrefsColorArray2" under key "currentExistingColor32".
    	if(!goToMainPage){
			for(int i = 0; i < colorCount && i < maxPaletteSize; i++){
				SharedPreferences prefs = appCntx.getSharedPreferences("myAppPrefsColorArray" + colorArrayIndex, MODE_PRIVATE);
    			int indexOfCurrentColor = prefs.getInt("currentExistingColor" + i + colorArrayIndex, Color.BLACK);
    			
    			if(indexOfCurrentColor == Color.BLACK)
    	    	{
    				break;
    	    	}
    			colorPalette[i] = indexOfCurrentColor;
			}
		}
    	else{
			// Template numbers 0, 4 to 8, 10 to 13, 26, 27, 29, 30, 32, 33, 35 and 36 load the
			// default eight colors; 15 to 17 load the warm set and 19 to 21 the cool set. Numbers
			// 3, 23 and 24 load two near-white colors. Any other number leaves the palette black,
			// which blocks color choice and selection.
			SharedPreferences prefs2 = getApplicationContext().getSharedPreferences("IsFreeOrPaid", MODE_PRIVATE);
			int templateNum = prefs2.getInt("templateNum", 0);
			if(templateNum == 0){
				//load default palette
				loadDefaultPalette();
			}
			// Not part of the test above, so template 0 loads the default palette and then falls
			// through this chain without a further match.
			if(templateNum == 3){
				colorCount = 2;
				colorPalette[0] = Color.argb(255, 255, 254, 255);
    			colorPalette[1] = Color.argb(255, 254, 255, 255);
			}
			else if(templateNum == 4){
				loadDefaultPalette();
			}
			else if(templateNum == 5){
				loadDefaultPalette();
			}
			else if(templateNum == 6){
				loadDefaultPalette();
			}
			else if(templateNum == 7){
				loadDefaultPalette();
			}
			else if(templateNum == 8){
				loadDefaultPalette();
			}
			else if(templateNum == 10){
				loadDefaultPalette();
			}
			else if(templateNum == 11){
				loadDefaultPalette();
			}
			else if(templateNum == 12){
				loadDefaultPalette();
			}
			else if(templateNum == 13){
				loadDefaultPalette();
			}
			else if(templateNum == 15){
				loadWarmPalette();
			}
			else if(templateNum == 16){
				loadWarmPalette();
			}
			else if(templateNum == 17){
				loadWarmPalette();
			}
			else if(templateNum == 19){
				loadCoolPalette();
			}
			else if(templateNum == 20){
				loadCoolPalette();
			}
			else if(templateNum == 21){
				loadCoolPalette();
			}
			else if(templateNum == 23){
				colorCount = 2;
				colorPalette[0] = Color.argb(255, 255, 254, 254);
    			colorPalette[1] = Color.argb(255, 254, 255, 254);
			}
			else if(templateNum == 24){
				colorCount = 2;
				colorPalette[0] = Color.argb(255, 255, 254, 254);
    			colorPalette[1] = Color.argb(255, 254, 255, 254);
			}
			else if(templateNum == 26){
				loadDefaultPalette();
			}
			else if(templateNum == 27){
				loadDefaultPalette();
			}
			else if(templateNum == 29){
				loadDefaultPalette();
			}
			else if(templateNum == 30){
				loadDefaultPalette();
			}
			else if(templateNum == 32){
				loadDefaultPalette();
			}
			else if(templateNum == 33){
				loadDefaultPalette();
			}
			else if(templateNum == 35){
				loadDefaultPalette();
			}
			else if(templateNum == 36){
				loadDefaultPalette();
			}
		}
    }
    
    /**
     * Each value falls back to its default when the key is missing.
     */
    private void loadDisplaySettings(){
		Context appCntx = this.getApplicationContext();
		SharedPreferences prefs2 = appCntx.getSharedPreferences("slidesDisplaySettings", MODE_PRIVATE);
		itemsPerSwitch = prefs2.getInt("itemNumOfSwitching", 10);
		iterationCount = prefs2.getInt("itemNumOfIteration", 5);
		switchingMaxTime = prefs2.getInt("switchingSumMaxTime", 500);
		waitingAfterMillis = prefs2.getInt("waitingAfter", 5000);
		edgeRatio = prefs2.getInt("edgeRatio", 2);
		randomOrder = prefs2.getBoolean("isRandom", true);
		leftToRight = prefs2.getBoolean("leftToRight", true);
		voiceSwitching = prefs2.getBoolean("voiceSwitchingOn", true);
		imagesPreview = prefs2.getInt("imagesPreview", 0);
		// Decides in startImageSelection between the gallery picker and the stored directory, and
		// in saveAsGif how frames are sized.
		directoryAction = prefs2.getInt("directoryActions", 0);
		doubleClickEnabled = prefs2.getBoolean("isDoubleClick", false);
		stretchPhotoColors = prefs2.getInt("stretchPhotoColors", 0);
		switchingAlgorithm = prefs2.getInt("SwitchingAlgorithmNum", 0);
		mergeKind = prefs2.getInt("mergeKind", 0);
		showGradually = prefs2.getInt("showGradually", 0);
		// These are resolution settings, converted to pixels by scaleToSize.
		resolutionWidth = prefs2.getInt("isResolutionWidth", 1);
		resolutionHeight = prefs2.getInt("isResolutionHeight", 1);
		rotation = prefs2.getInt("rotation", 0);
		chosenSound = prefs2.getString("choosenSlidesSound", "");
		goToMainPage = prefs2.getBoolean("goToMainPage", true);
    }
    
    private Context getActivityContext(){
    	return this;
    }
    
    /**
     * Returns the bare names of the plain files directly in the directory, in the order listFiles
     * gives; createGifFromDirectory sorts them afterwards.
     */
    ArrayList<String> listFilePaths(String directoryPath){
    	ArrayList<String> pathsArray = new ArrayList<String>();
    	// Null, for a path that cannot be listed, gives an empty list.
    	File[] files = new File(directoryPath).listFiles();
    	if(files != null)
    	{
	        for (File file : files) {
	            if (file.exists()) {
	                if (!file.isDirectory()) {
	                	pathsArray.add(file.getName());
	                }
	            }
	        }
    	}
        return pathsArray;
    }

	/**
	 * Handles one gallery pick: the picked content URI is resolved to a file path through the
	 * media DATA column and appended to images. The user is then asked whether to pick more, until
	 * the count limit is reached.
	 */
	@Override 
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	  { 
	    super.onActivityResult(requestCode, resultCode, data); 
	    	
	    	if(requestCode == 1 && resultCode == RESULT_OK && null != data) { 
	          Uri selectedImage = data.getData();
	          String[] filePathColumn = { MediaStore.Images.Media.DATA }; 
	          Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null); 
	          cursor.moveToFirst(); 
	          String picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0])); 
	          cursor.close(); 
	          images.add(picturePath);
	          // imageCount starts at 1, so after the 499th pick it equals imagesMaxSize and the
	          // else branch starts the slides.
	          imageCount++;
	          if(imageCount < imagesMaxSize){
	        	  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivityContext());
	        	  alertDialogBuilder.setTitle("Attention");
	        	  alertDialogBuilder.setMessage(Html.fromHtml("add more images? (the maximum is 500 images)"));
	        	  alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener(){
	        		  public void onClick(DialogInterface dialog,int which) {
	        			  startImageSelection();
	        		  }
	        	  });
	        	  alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener(){
	        		  public void onClick(DialogInterface dialog,int which) {
	        			  proceedToSlides();
	        		  }
	        	  });
	        	  alertDialogBuilder.show();
	          }
	          else{
	        	  proceedToSlides();
	          }
			} 
	  }
  	
  	/**
  	 * Always stops the running slide view first. While saving, it shows where the output went
  	 * instead of leaving; the dialog button clears saveMode and calls this method again, which
  	 * then finishes through super.onBackPressed.
  	 */
  	@Override
  	public void onBackPressed(){
    	if(slidesView != null)
    		slidesView.stopped = true;
    	// saveAsGif is not part of this dialog: createGifFromDirectory clears slidesView, so its
    	// own dialogs lead straight to finishing.
    	if(saveMode > 0 && slidesView != null){
    		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivityContext());
        	alertDialogBuilder.setTitle("Attention");
            if(saveMode == 1)
            	alertDialogBuilder.setMessage(Html.fromHtml("gif was saved to:<br>" + slidesView.outputPath + "<br> and you can see it on your Photos Album if you have one on your device"));
            else if(saveMode == 2)
            	alertDialogBuilder.setMessage(Html.fromHtml("Images for 3D Image was saved to:<br>" + slidesView.outputPath + "<br> and you can see it on your Photos Album if you have one on your device"));
            else if(saveMode == 3)
            	alertDialogBuilder.setMessage(Html.fromHtml("Images was saved to:<br>" + slidesView.outputPath + "<br> and you can see it on your Photos Album if you have one on your device"));
            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
                 public void onClick(DialogInterface dialog,int which) {
                	 saveMode = 0;
                	 onBackPressed(); //return to Main page
                 }
            });
            alertDialogBuilder.show();
    	}
        else
    		super.onBackPressed();      
  	}
    
    /**
     * requestWindowFeature must come before any setContentView call, or the framework throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // Clears the orientation state left by an earlier run, so onResume cannot show slides from
        // old orientations.
        restartPending = false;
        orientaionArray = null;
        SetImagesOrientation.resetOrientations();
        initSettings();
    	setContentView(R.layout.second);
    	// The selection starts here, directly or through the chooser or the permission request,
    	// so the resume that follows onCreate skips it.
    	returningFromPicker = true;
    	checkStoragePermission();
    }
    
    /**
     * Leaving the screen while slides are shown runs onBackPressed, which stops the view and
     * either shows the save dialog or finishes.
     */
    @Override
    protected void onPause(){
		super.onPause();
		
		if(slidesView != null && !suppressBackOnPause){
			onBackPressed();
			return;
		}
  	}
    
    /**
     * Request code 1 comes from PermissionAction. Any answer stores "per1" as false, so later
     * checks in checkStoragePermission go to the rationale or the retry dialog instead of the
     * first-time rationale.
     */
    @Override 
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
        if (requestCode == 1) {
            storagePermissionGranted = false;
            Context appCntx = this.getApplicationContext();
			SharedPreferences prefs2 = appCntx.getSharedPreferences("IsFreeOrPaid", MODE_PRIVATE);
    		SharedPreferences.Editor editor = prefs2.edit();
    		editor.putBoolean("per1", storagePermissionGranted);
    		editor.commit();
    		
            // An interrupted request delivers empty arrays, which counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted.
            	startImageSelection();
            } else {
            	new RetryAction().showDialog(getActivityContext(), "Attention", "cannot save Image without Storage Permission...");
            }
            
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    
    /**
     * Returning from the orientation screen sets up the slides here; returning from the directory
     * chooser reruns the selection.
     */
    @Override
    protected void onResume() {
    	super.onResume();
    	Context appCntx = getApplicationContext();
    	SharedPreferences prefs2 = appCntx.getSharedPreferences("slidesDisplaySettings", MODE_PRIVATE);
    	// The flag flips on every resume. onCreate, and startImageSelection just before opening
    	// ChoseImagesDirectory, set it to true, so the resume that follows flips it to false and
    	// does nothing, and the resume on return from the chooser flips it back to true and reruns
    	// the selection with the stored path.
    	if(returningFromPicker)
    		returningFromPicker = false;
    	else
    		returningFromPicker = true;
    	// A return from the orientation screen shows the slides below and loads nothing again.
    	if(returningFromPicker)
    		if(directoryAction != 0 && !restartPending)
    			startImageSelection();
    	
    	// The orientations are copied into a fresh array before the shared state in
    	// SetImagesOrientation is reset, then the slides start with them.
    	if(restartPending){
    		restartPending = false;
    		int[] orientationsLoaded = SetImagesOrientation.getOrientations();
    		int size = orientationsLoaded.length;
    		orientaionArray = new int[size];
    		for(int i = 0; i < size; i++)
    			orientaionArray[i] = orientationsLoaded[i];
    		
    		SetImagesOrientation.resetOrientations();
    		showSlidesView();
    	}
	}
}

package com.zalnovex.slidesapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.Date;
import java.util.Random;

/**
 * Main screen. Keeps up to 4 color arrays of up to 200 colors each in the SharedPreferences files
 * "myAppPrefsColorArray0" to "3", tracks their sizes in memory, and starts the picker, settings
 * and slide screens.
 */
public class FirstActivity extends Activity implements OnClickListener {
	// //////////// numbers ////////////////////////////
	private int buttonSoundIndex = 0;
	private int buttonAnimationIndex = 1; // 0=off, 1=rotate Z, 2=rotate X, 3=rotate Y, 4=rotate Z&X, 5=rotate Z&Y, 6=rotate X&Y, 7=rotate Z&X&Y
	private MediaPlayer mediaPlayer = null;
	private final int defaultCapacity = 100;
	private TextView titleText;
	private static Random random = null;
	/**
	 * Set true by the add-color chooser's OK; discardEmptyArray reads and clears it.
	 */
	private boolean isAddingColor = false; // flag for discarding empty array
	// //////////// int /////////////////////////////////
	LinearLayout.LayoutParams menuLayoutParams=null;
	int skipMessageCount=0;
	private int maxColorArrays = 4; // 0, 1, 2, 3 will hold the color array numbers
	private int maxColorsPerArray = 200;
	private int graphicsStyle = 1; // for double click graphics chooser
	private Date lastClickTime = null; // for double click graphics chooser
	final float doubleClickThreshold = 500; // for double click graphics chooser
	// //////////////// int arrays //////////////////////
	private int[] colorCountPerArray = null; // index 0 = array 0 color count , index 1 = array 1 color count ect. // for (color) array/s counter
	// //////////////// int /////////////////////////////
	private int colorArrayCount = 1; // this a color array (0) counter (colorArrayCount value counts 1 for each item 1, 2, 3, 4) // for (color) array/s counter
	/**
	 * Must stay below colorArrayCount. It selects both the file "myAppPrefsColorArray" + index and
	 * the entry of colorCountPerArray.
	 */
	private int currentArrayIndex = 0; // // hold index of current color array pointer // for (color) array/s counter
	// //////////////// Strings /////////////////////////
	private String[] slogans = new String[] { "enjoy", "have fun", "be creative", "save your animation", "design your App display", "explore" }; // store the slogans
	private int sloganIndex = 0; // hold the array'slogans number that generate a specific slogan
	// //////////////// boolean /////////////////////////
	private boolean deleteByColorMode = true; // flag for deleting color arrays
	// //////////////// Intent /////////////////////////
	private Intent pendingIntent = null; // for adding all the popup alerts ect..
	// //////////////// edit /////////////////
	private boolean isRandomSwitching = true;
	private int saveVideoFlag = 0;
	// //////////// buttons /////////////////
	Button menuButton, clearPrefButton, aboutButton, advanceSettingButton, soundButton, userAgreementButton, copyrightsButton, websiteButton;
	// ////////////// image view ////////////////////
	ImageView playSlidesIcon, addColorIcon, deleteColorIcon, displaySettingsIcon;
	//////////////////// numbers for inten's requests ////////////////
	private final int requestAddColor = 1;
	private final int requestDeleteColor = 2;
	private final int requestDisplaySettings = 3;
	private final int requestOrderColors = 4;
	private final int requestAdvancedSettings = 5;
	////////////////// boolean ///////////////////
	private boolean exitPending = false;
	
	// ////////////////////////////////////////////////////////////////////////////////////
	// add color
	// ////////////////////////////////////////////////////////////////////////////////////
	private void addColor(int newColor) {
		// Opaque black (-16777216, the ARGB int of black) doubles as the "no color" marker, so
		// black is never stored. loadColorArrays stops reading at the first black or missing slot.
		// Adding black is ignored without any message.
		if (newColor != Color.BLACK) // if color == black (the color default value) // then don't save it
	{
			Context appContext = this.getApplicationContext();
			SharedPreferences colorsPrefs = appContext.getSharedPreferences("myAppPrefsColorArray" + currentArrayIndex, MODE_PRIVATE);
			// check if there is already a color that equal to the new entered color
			int existingColor = Color.BLACK; // set the default color to black = -16777216
			boolean alreadyExisting = false;
			// Only the first colorCountPerArray slots are checked, so the in-memory count must
			// match the stored slots before this runs.
			for (int i = 0; i < colorCountPerArray[currentArrayIndex]; i++) {
				existingColor = colorsPrefs.getInt("currentExistingColor" + i + currentArrayIndex, Color.BLACK);
				if (existingColor == newColor) {
					alreadyExisting = true; // a flag that represent that the enter color is already existing
					DialogHelper.showMessage("Attention", "you already have this color in this array!!!", "Ok", getSelfContext());
					break;
				}
			}
			// if the color doesn't already exist then add the color
			if (!alreadyExisting) {
				SharedPreferences.Editor colorsPrefsEditor = colorsPrefs.edit();
				// The new color goes into the first free slot, which keeps slots 0..count-1
				// contiguous. The count is raised only after the commit.
				int index = colorCountPerArray[currentArrayIndex];
				// Keys are "currentExistingColor" + slot + array index, stored in that array's own
				// file. Slot 12 of array 0 is "currentExistingColor120". The array index is one
				// digit (0 to 3) and the same for the whole file, so keys within one file cannot
				// collide.
				colorsPrefsEditor.putInt("currentExistingColor" + index + currentArrayIndex, newColor);
				colorsPrefsEditor.commit();
				colorCountPerArray[currentArrayIndex] = colorCountPerArray[currentArrayIndex] + 1;
			}
			
		}
	}
	
	// ////////////////////////////////////////////////////////////////////////////////////
	// save settings methods
	// ////////////////////////////////////////////////////////////////////////////////////
	private void saveSettings(int numOfSwitching, int numOfIteration, int duration, int waitingAfterTime, int edgeRatio, boolean isRandomSwitching, boolean isSwipeToTheRight, boolean isVoiceColorOn, boolean startUpSound, int imagesPreview, int directoryActions) 
	{
		// An int argument of -1 keeps the stored value, or the default when none is stored: 10, 5,
		// 500, 5000 and 2. The booleans and the last two ints are always overwritten.
		SharedPreferences settingPref = getApplicationContext().getSharedPreferences("slidesDisplaySettings", MODE_PRIVATE);
		SharedPreferences.Editor settingsRntry = settingPref.edit();

		///// recording in case of pre existing values /////;
		int notInitialValue = -1; 
		if(numOfSwitching==notInitialValue) // if the user hasn't changed the setting
		{// take the previous value from save shared preferences to be saved again
			numOfSwitching = settingPref.getInt("itemNumOfSwitching", 10); // take the current number of switching
		}
		if(numOfIteration==notInitialValue)
		{// take the previous value from save shared preferences to be saved again
			numOfIteration = settingPref.getInt("itemNumOfIteration", 5); // take the current number of iteration
		}
		if(duration==notInitialValue)
		{// take the previous value from save shared preferences to be saved again
			duration = settingPref.getInt("switchingSumMaxTime", 500); // take the current duration
		}
		if(waitingAfterTime==notInitialValue)
		{// take the previous value from save shared preferences to be saved again
			waitingAfterTime = settingPref.getInt("waitingAfter", 5000); // take the current waiting time
		}
		if(edgeRatio==notInitialValue)
		{// take the previous value from save shared preferences to be saved again
			edgeRatio = settingPref.getInt("edgeRatio", 2); // take the current edge ratio
		}

		///// recording /////
		settingsRntry.putInt("itemNumOfSwitching", numOfSwitching);
		settingsRntry.putInt("itemNumOfIteration", numOfIteration);
		settingsRntry.putInt("switchingSumMaxTime", duration);
		settingsRntry.putInt("waitingAfter", waitingAfterTime);
		settingsRntry.putInt("edgeRatio", edgeRatio);

		settingsRntry.putBoolean("isRandom", isRandomSwitching);
		settingsRntry.putBoolean("leftToRight", isSwipeToTheRight);
		settingsRntry.putBoolean("voiceSwitchingOn", isVoiceColorOn);
		settingsRntry.putBoolean("appStartUpSoundOn", startUpSound);
		settingsRntry.putInt("imagesPreview", imagesPreview);
		settingsRntry.putInt("directoryActions", directoryActions);
		settingsRntry.commit();
	}
	
	// ////////////////////////////////////////////////////////////////////////////////////
	// on array selection
	// ////////////////////////////////////////////////////////////////////////////////////
	private void selectArrayCheckBox(View v){
		// Makes the numbered array boxes and delete-array boxes act as one radio group. The click
		// has already toggled the box, so finding it unchecked means the selected box was tapped
		// again; it is re-checked and stays the only selection.
		isAddingColor = false; // empty array flag is false
		int CheckBoxId; // id of the check box current clicked
		CheckBoxId = v.getId(); // id of the selected checkbox
		// All boxes are looked up from the clicked box's grandparent. That view must contain
		// checkBoxArrId0..3, checkBoxDeleteArrId0..3 and checkBoxAddArrId.
		View menuLayoutView = (View) v.getParent().getParent(); // the check box's grandparent holds all the array check boxes
		if (!((CheckBox)menuLayoutView.findViewById(CheckBoxId)).isChecked()){
			((CheckBox)menuLayoutView.findViewById(CheckBoxId)).setChecked(true);
		}else{
			int i =0, numCheckBox = 0, identifier = 0;
			numCheckBox = 4; // maximum arrays;
			for (i = 0; i < numCheckBox; i++)
			{
				identifier = getResources().getIdentifier("checkBoxArrId" + i, "id", getPackageName());
				// A click on the "add array" box matches none of these ids, so every numbered box
				// is unchecked and only the add box stays checked.
				if (CheckBoxId != identifier)
				{
					((CheckBox)menuLayoutView.findViewById(identifier)).setChecked(false);
				}
				else
				{
					((CheckBox)menuLayoutView.findViewById(identifier)).setChecked(true);
					((CheckBox)menuLayoutView.findViewById(R.id.checkBoxAddArrId)).setChecked(false); // clear the "add array" check box
				}
			}
			numCheckBox = 4; // maximum arrays;
			for (i = 0; i < numCheckBox; i++)
			{
				identifier = getResources().getIdentifier("checkBoxDeleteArrId" + i, "id", getPackageName());
				if (CheckBoxId != identifier)
				{
					((CheckBox)menuLayoutView.findViewById(identifier)).setChecked(false);
				}
				else
				{
					((CheckBox)menuLayoutView.findViewById(identifier)).setChecked(true);
					((CheckBox)menuLayoutView.findViewById(R.id.checkBoxAddArrId)).setChecked(false); // clear the "add array" check box
				}
			}
		}
	}
	// ////////////////////////////////////////////////////////////////////////////////////
	// image view icons methods
	// ////////////////////////////////////////////////////////////////////////////////////
	// ////////////////////////////////////////////apply animation rotation
	private void applyRotation(ViewPropertyAnimator animator, int rotationStep)
	{
		// The cases follow buttonAnimationIndex. Any other value rotates around Z. rotationStep is
		// a target angle in degrees, not a step added to the current angle.
		switch (buttonAnimationIndex)
		{
			case 1: // rotateZ
				animator.rotation(rotationStep);
				break;
				
			case 2: // rotateX
				animator.rotationX(rotationStep);
				break;
				
			case 3: // rotateY
				animator.rotationY(rotationStep);
				break;
				
			case 4: // rotateZ & rotateX
				animator.rotation(rotationStep);
				animator.rotationX(rotationStep);
				break;
				
			case 5: // rotateZ & rotateY
				animator.rotation(rotationStep);
				animator.rotationY(rotationStep);
				break;
				
			case 6: // rotateX & rotateY
				animator.rotationX(rotationStep);
				animator.rotationY(rotationStep);
				break;
				
			case 7: // rotateZ & rotateX & rotateY
				animator.rotation(rotationStep);
				animator.rotationX(rotationStep);
				animator.rotationY(rotationStep);
				break;
				
			default: // rotateZ
				animator.rotation(rotationStep);
				break;
				
		}
	}

	// ////////////////////////////////////////////auto adjust text size
	private void fitButtonText(final Button button)
	{
		// Posted so it runs after layout; before layout, getHeight and getLineCount return 0.
		button.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Compares the total height of the text lines with the button's height, allowing
				// 5% either way.
				float availableWidth = button.getHeight();
				float availableLines = button.getLineCount();
				float oneLineHeight = button.getLineHeight();
				float tolerance = availableWidth / 20;

				if ((oneLineHeight * availableLines) > (availableWidth + tolerance))
				{
					float x = button.getTextSize();
					// Scales the current size by the height per line over the current line height,
					// with a further 10% margin. Height 100, 2 lines, line height 60 and size 40
					// give 100/2/1.1/60*40, about 30.3 px.
					float fontSize = (float) (availableWidth / availableLines / 1.1) / oneLineHeight * x;

					// This branch only shrinks and the other only grows, so text within the 5%
					// band keeps its size.
					if (fontSize < x)
					{
						button.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
					}
				}
				else if ((oneLineHeight * availableLines) < (availableWidth - tolerance))
				{
					float x = button.getTextSize();
					float fontSize = (float) (availableWidth / availableLines / 1.1) / oneLineHeight * x;

					if (fontSize > x)
					{
						button.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
					}
				}
			}
		});
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// color order methods
	// ////////////////////////////////////////////////////////////////////////////////////
	private void reorderColors(String orderedIndicesMixed)
	{
		// orderedIndicesMixed is "no color" when there is nothing to order. Otherwise it is one
		// "color" + old slot index piece for each slot.
		if (!(orderedIndicesMixed.compareTo("no color") == 0)) // if at list one color is in the array
		{
			Context appCon = this.getApplicationContext();
			
			int[] arrangementArr = new int[maxColorsPerArray]; // order the color according to this array arrangement
			int[] arrayTemp = new int[maxColorsPerArray]; // hold the raw order element
			int[] arrayTemp2 = new int[maxColorsPerArray]; // hold the reordered colors
			int index = 0;
			
			// Splitting on "color" leaves an empty first piece, so "color2color0color1" gives ["",
			// "2", "0", "1"] and piece index+1 belongs to slot index. There must be at least count
			// pieces, and each must parse as an int, or this throws.
			String[] arr = orderedIndicesMixed.split("color"); // color 2 color 1 color 0
			// put into int array
			for (index = 0; index < colorCountPerArray[currentArrayIndex]; index++)
			{
				arrangementArr[index] = Integer.parseInt(arr[index + 1]);
			}
			
			// get the shared preference
			SharedPreferences colorPref = appCon.getSharedPreferences("myAppPrefsColorArray" + currentArrayIndex, MODE_PRIVATE);
			SharedPreferences.Editor colorsPrefsEditor = colorPref.edit();
			// get the colors into the Temp array
			for (index = 0; index < colorCountPerArray[currentArrayIndex]; index++)
			{
				// All old colors are read into arrayTemp before the editor is filled, so the new
				// order is built from one snapshot.
				arrayTemp[index] = colorPref.getInt("currentExistingColor" + index + currentArrayIndex, Color.BLACK);
			}

			// reorder the colors according to arrangementArr and assigned them into arrayTemp2
			for (index = 0; index < colorCountPerArray[currentArrayIndex]; index++)
			{
				
				// New slot i takes the old color at arrangementArr[i]. With old slots [A, B, C]
				// and "color2color0color1" the result is [C, A, B]. Every index must lie in
				// 0..count-1.
				arrayTemp2[index] = arrayTemp[arrangementArr[index]];
				colorsPrefsEditor.putInt("currentExistingColor" + index + currentArrayIndex, arrayTemp2[index]);
			}
			colorsPrefsEditor.commit();
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// array selection
	// ////////////////////////////////////////////////////////////////////////////////////
	private void showChoiceDialog(String titleMessage, String bodyMessage, String okLabel, String noLabel)
	{
		// Asks whether to reorder colors. On OK, a single array with 2 or more colors goes
		// straight to ColorOrder; otherwise the user first picks an array.
		AlertDialog.Builder ad = new AlertDialog.Builder(getSelfContext());
		ad.setTitle(titleMessage);
		ad.setMessage(Html.fromHtml(bodyMessage));
		
		ad.setPositiveButton(okLabel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				final LinearLayout popupDiag = new LinearLayout(getSelfContext());
				if (colorArrayCount == 1 && colorCountPerArray[currentArrayIndex] > 1) // one array with more than 1 colors
				{
					pendingIntent = new Intent(getSelfContext(), ColorOrder.class);
					pendingIntent.putExtra("numOfCurrentColorsInPreferenceEditorFile",Integer.toString(colorCountPerArray[currentArrayIndex])); // add this to intent
					pendingIntent.putExtra("indexOfCurrentColorArrays", Integer.toString(currentArrayIndex)); // the color array name e.g. const int colorWheel0 = 0;
					startActivityForResult(pendingIntent, requestOrderColors); // using the intent goto colorOrder activity
					pendingIntent = null;
				}
				else // multiple arrays, or a single array with less than 2 colors
				{// the second popup color selection for ordering
					final AlertDialog.Builder ad2 = new AlertDialog.Builder(getSelfContext());
					final LayoutInflater popupInflator2 = LayoutInflater.from(getSelfContext());
					final View popupView2 = popupInflator2.inflate(R.layout.popup_color_array, popupDiag, false);

					// set the first array checked

					int index = 0;
					CheckBox checkBox = popupView2.findViewById(getResources().getIdentifier("checkBoxArrId" + currentArrayIndex, "id", getPackageName()));
					checkBox.setChecked(true);

					boolean firstCheckBox = true;
					for (index = 0; index < colorArrayCount; index++)
					{
						// Only arrays with more than one color are shown, and the first such one
						// starts checked.
						if (colorCountPerArray[index] > 1) // for each color array greater than 1
						{
							checkBox = popupView2.findViewById(getResources().getIdentifier("checkBoxArrId" + index, "id", getPackageName()));
							if (firstCheckBox)
							{
								checkBox.setChecked(true);
								firstCheckBox = false;
							}
							else
							{
								checkBox.setChecked(false);
							}
							checkBox.setVisibility(View.VISIBLE);
							checkBox.setOnClickListener(new OnClickListener()
							{
								public void onClick(View v)
								{
									selectArrayCheckBox(v);
								}
							});
						}
					}

					ad2.setView(popupView2);
					// on main screen pop up
					ad2.setTitle("Color array:");
					ad2.setMessage(Html.fromHtml("Choose your color array to order it's colors"));
					ad2.setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface arg0, int arg1)
						{
							int index = 0;
							int identification = 0;
							CheckBox checkBox;
							for (index = 0; index < colorArrayCount; index++)
							{

								identification = getResources().getIdentifier("checkBoxArrId" + index, "id", getPackageName());
								checkBox = popupView2.findViewById(identification);
								if (checkBox.isChecked() && checkBox.getVisibility() == View.VISIBLE)
								{
									currentArrayIndex = index;
									break;
								}
							}
							pendingIntent = new Intent(getSelfContext(), ColorOrder.class);
							pendingIntent.putExtra("numOfCurrentColorsInPreferenceEditorFile",Integer.toString(colorCountPerArray[currentArrayIndex])); // add this to intent
							pendingIntent.putExtra("indexOfCurrentColorArrays", Integer.toString(currentArrayIndex)); // the color array name e.g. const int colorWheel0 = 0;
							try
							{
								startActivityForResult(pendingIntent, requestOrderColors);
								pendingIntent = null;
							}
							catch (Exception e)
							{
								String e1 = e.getMessage();
							}
						}
					});
					// With one array the chooser is skipped. An array with one color still opens
					// ColorOrder here, and an empty one gets an alert.
					if (colorArrayCount != 1)
					{
						// on main screen except /when plus and one array only//
						ad2.show();
					}
					else
					{// when plus and one array only//
						if (colorCountPerArray[currentArrayIndex] > 0) // in case the color array has at list one color
						{
							pendingIntent = new Intent(getSelfContext(), ColorOrder.class);
							pendingIntent.putExtra("numOfCurrentColorsInPreferenceEditorFile",Integer.toString(colorCountPerArray[currentArrayIndex])); // add this to intent
							pendingIntent.putExtra("indexOfCurrentColorArrays", Integer.toString(currentArrayIndex)); // the color array name e.g. const int colorWheel0 = 0;
							try
							{
								startActivityForResult(pendingIntent, requestOrderColors);
								pendingIntent = null;
							}
							catch (Exception e)
							{
								String e1 = e.getMessage();
							}
						}
						else
						{// in this array there is no colors
							DialogHelper.showMessage("Attention", "you doesn't have any color in this color array collection.", "Ok", getSelfContext());
						}
					}
				}
				// Cleared when the OK click finishes; the nested chooser handler runs later and
				// sets its own intent.
				pendingIntent = null;
			}
		});

		// An empty noLabel leaves the dialog without a negative button.
		if (!noLabel.isEmpty()){
			ad.setNegativeButton(noLabel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					pendingIntent = null;
				}
			});
		}

		ad.show();
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// sound effects
	// ////////////////////////////////////////////////////////////////////////////////////
	private void setSoundEffects(boolean value)
	{
		playSlidesIcon.setSoundEffectsEnabled(value);
		addColorIcon.setSoundEffectsEnabled(value);
		deleteColorIcon.setSoundEffectsEnabled(value);
		displaySettingsIcon.setSoundEffectsEnabled(value);
		menuButton.setSoundEffectsEnabled(value);
		clearPrefButton.setSoundEffectsEnabled(value);
		aboutButton.setSoundEffectsEnabled(value);
		advanceSettingButton.setSoundEffectsEnabled(value);
		soundButton.setSoundEffectsEnabled(value);
		userAgreementButton.setSoundEffectsEnabled(value);
		copyrightsButton.setSoundEffectsEnabled(value);
		websiteButton.setSoundEffectsEnabled(value);
	}

	// ///////////////////////////////////////////////
	private void applyDisplaySettings(boolean isDblClckValue, int stretchUnstretch, int switchingAlgNum, int mergingAlgNum, int isFullDrawingDrawGradually, int width, int height, int photoRotationIndex, int buttonSound, int buttonAnimation)
	{
		// record thiss nmber
		saveDisplaySettingsToPrefs(isDblClckValue, stretchUnstretch, switchingAlgNum, mergingAlgNum, isFullDrawingDrawGradually, width, height, photoRotationIndex, buttonSound, buttonAnimation);
	}
	// ////////////////////////////////////////////////////////////////////////////////////
	// removeColor
	// ////////////////////////////////////////////////////////////////////////////////////
	private void removeColor(int removingColor)
	{

		// Black asks to remove the whole current array. An array with one color or fewer is also
		// removed whole through removeCurrentArray rather than emptied slot by slot.
		if (removingColor != Color.BLACK)
		{	
			if (colorCountPerArray[currentArrayIndex]>1)
			{
				int index = 0, existingColor = 0;
				Context context = this.getApplicationContext();
				SharedPreferences colorsPrefs = context.getSharedPreferences("myAppPrefsColorArray" + currentArrayIndex, MODE_PRIVATE);
				SharedPreferences.Editor colorsPrefsEditor = colorsPrefs.edit();
	
				for (index = 0; index < colorCountPerArray[currentArrayIndex]; index++)
				{
					existingColor = colorsPrefs.getInt("currentExistingColor" + index + currentArrayIndex, Color.BLACK);
	
					// A black or missing slot ends the scan, matching how loadColorArrays finds
					// the end of an array. A color that is not found changes nothing.
					if (existingColor != Color.BLACK) // check if this is not the end of the preferenceEditor (end of color collection)
					{
						if (existingColor == removingColor) // if this is the removing color
						{
							// Shifts every later slot down by one so slots stay contiguous.
							// Removing B from [A, B, C, D] writes C into slot 1 and D into slot 2.
							for (int i = index; i + 1 < colorCountPerArray[currentArrayIndex]; i++)
							{
								existingColor = colorsPrefs.getInt("currentExistingColor" + Integer.toString(i + 1) + currentArrayIndex, Color.BLACK);
								colorsPrefsEditor.putInt("currentExistingColor" + i + currentArrayIndex, existingColor);
								colorsPrefsEditor.commit();
							}
							// The last slot now repeats the one before it and is removed, so the
							// stored slots and the lowered count agree.
							colorsPrefsEditor.remove("currentExistingColor" + Integer.toString(colorCountPerArray[currentArrayIndex] - 1) + currentArrayIndex);
							colorsPrefsEditor.commit();
							colorCountPerArray[currentArrayIndex] = colorCountPerArray[currentArrayIndex] - 1; // reduce the color count for the relates array
							break;
						}
					}
					else
					{
						break;
					}
				}
			}else{// on adding/change color there is one array from n array than after deleting arr there is no arr
				removeCurrentArray();
			}
		}
		else
		{
			removeCurrentArray();
		}
	}
	// ////////////////////////////////////////////////////////////////////////////////////
	// handle menu(image buttons) click
	// ////////////////////////////////////////////////////////////////////////////////////
	private void handleMenuClick(View aButton)
	{
		int buttonId = aButton.getId();
		switch (buttonId)
		{
			case R.id.b_add_color:
				// /for each array colors; when clicking operations (array number)
				isAddingColor = false; // empty array flag is initialized as false
				closeMenu();// closing the menu
				// A single empty array skips the array chooser and opens the picker directly.
				if (colorArrayCount == 1 && colorCountPerArray[currentArrayIndex]<=0) // one array with no colors yet
				{
					pendingIntent = new Intent(getSelfContext(), ColorPicker.class);
					startActivityForResult(pendingIntent, requestAddColor);
				}
				else // multiple arrays, or a single array that already has colors
				{
					final AlertDialog.Builder builder = new AlertDialog.Builder(getSelfContext());
					// get the add splinter layout
					final LayoutInflater inflator = LayoutInflater.from(getSelfContext());
					final View popupView = inflator.inflate(R.layout.popup_color_array, new LinearLayout(getSelfContext()), false);
					CheckBox check_Box = popupView.findViewById(getResources().getIdentifier("checkBoxArrId" + currentArrayIndex, "id", getPackageName()));
					check_Box.setChecked(true);
					for (int index = 0; index < colorArrayCount; index++)
					{
						check_Box = popupView.findViewById(getResources().getIdentifier("checkBoxArrId" + index, "id", getPackageName()));
						check_Box.setVisibility(View.VISIBLE);
						check_Box.setOnClickListener(new OnClickListener()
						{
							public void onClick(View v)
							{
								selectArrayCheckBox(v);
							}
						});
					}
					// The "add array" option is shown only while fewer than maxColorArrays (4)
					// arrays exist.
					if (colorArrayCount < maxColorArrays)
					{
						check_Box = popupView.findViewById(R.id.checkBoxAddArrId);
						check_Box.setVisibility(View.VISIBLE);
						check_Box.setOnClickListener(new OnClickListener()
						{
							public void onClick(View v)
							{
								selectArrayCheckBox(v);
							}
						});
					}
					// on main screen
					builder.setView(popupView);
					builder.setTitle("Color array:");
					builder.setMessage(Html.fromHtml("Choose your color array to add color"));
					builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface arg0, int arg1)
						{
							// Marks that the picker was reached through the chooser, so a
							// cancelled pick can undo a newly added empty array.
							isAddingColor = true; // empty array flag is on
							int index = 0;
							int identification = 0;
							CheckBox checkBox;
							for (index = 0; index < colorArrayCount; index++)
							{
								identification = getResources().getIdentifier("checkBoxArrId" + index, "id", getPackageName());
								checkBox = popupView.findViewById(identification);
								if (checkBox.isChecked() && checkBox.getVisibility() == View.VISIBLE)
								{
									currentArrayIndex = index;
									break;
								}
							}
							// Checked after the numbered boxes, so a checked add box overrides any
							// array box.
							checkBox = popupView.findViewById(R.id.checkBoxAddArrId);
							if (checkBox.isChecked() && checkBox.getVisibility() == View.VISIBLE)
							{// adding one array
								// The new array takes the next free index, and the count is saved
								// before any color is picked. discardEmptyArray rolls this back
								// when no color arrives.
								currentArrayIndex = colorArrayCount;
								colorArrayCount = colorArrayCount + 1;
								saveArrayCount();
								colorCountPerArray[currentArrayIndex] = 0; // reset to zero
							}
							// A full array (maxColorsPerArray colors) gets an alert instead of the
							// picker.
							if (colorCountPerArray[currentArrayIndex] < maxColorsPerArray)
							{
								pendingIntent = new Intent(getSelfContext(), ColorPicker.class);
								startActivityForResult(pendingIntent, requestAddColor);
							}
							else
							{// you have already reached the maximum colors you can add
								DialogHelper.showMessage("Attention", "you have already reached the maximum colors you can add to this array!!!", "Ok", getSelfContext());
							}
						}
					});
					builder.show();
				}
				pendingIntent = null;
				break;
			case R.id.b_delete_color:
				closeMenu();
				if (colorArrayCount == 1 && colorCountPerArray[currentArrayIndex] <= 0) // there is only one array with no colors yet
				{
					DialogHelper.showMessage("Attention", "you doesn't have any color in this color array collection.", "Ok", getSelfContext());
				}
				else if (colorArrayCount == 1 && colorCountPerArray[currentArrayIndex] > 0) // there is only one array with at list one color/s
				{
					pendingIntent = new Intent(getSelfContext(), DeleteColor.class);
					pendingIntent.putExtra("numOfCurrentColorsInPreferenceEditorFile", Integer.toString(colorCountPerArray[currentArrayIndex])); // add this to intent
					pendingIntent.putExtra("indexOfCurrentColorArrays", Integer.toString(currentArrayIndex)); // the color array name e.g. const int colorWheel0 = 0;
					startActivityForResult(pendingIntent, requestDeleteColor);
				}
				else
				{// most case , multiple arrays
					final AlertDialog.Builder builder_DeleteColors = new AlertDialog.Builder(getSelfContext());
					// get the add spliter layout
					final LayoutInflater inflator = LayoutInflater.from(getSelfContext());
					final View popupView = inflator.inflate(R.layout.popup_color_array, new LinearLayout(getSelfContext()), false);
					// activate my custom pop up but first set the first arr active
					CheckBox check_Box = popupView.findViewById(getResources().getIdentifier("checkBoxArrId" + currentArrayIndex, "id", getPackageName()));
					check_Box.setChecked(true);
					for (int index = 0; index < colorArrayCount; index++)
					{
						check_Box = popupView.findViewById(getResources().getIdentifier("checkBoxArrId" + index, "id", getPackageName()));
						check_Box.setVisibility(View.VISIBLE);
						check_Box.setOnClickListener(new OnClickListener()
						{
							public void onClick(View v)
							{
								selectArrayCheckBox(v);
							}
						});

						check_Box = popupView.findViewById(getResources().getIdentifier("checkBoxDeleteArrId" + index, "id", getPackageName()));
						check_Box.setVisibility(View.VISIBLE);
						check_Box.setOnClickListener(new OnClickListener()
						{
							public void onClick(View v)
							{
								selectArrayCheckBox(v);
							}
						});
					}

					// on main screen
					builder_DeleteColors.setView(popupView);
					builder_DeleteColors.setTitle("Color array:");
					builder_DeleteColors.setMessage(Html.fromHtml("Choose your color array to delete color from"));
					builder_DeleteColors.setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface arg0, int arg1)
						{
							int index = 0;
							int identification = 0;
							CheckBox checkBox;
							// For each index the array box is tested before the delete-array box.
							// The first checked box decides both the array and the mode: one color
							// (deleteByColorMode true) or the whole array.
							for (index = 0; index < colorArrayCount; index++)
							{
								identification = getResources().getIdentifier("checkBoxArrId" + index, "id", getPackageName());
								checkBox = popupView.findViewById(identification);
								if (checkBox.isChecked() && checkBox.getVisibility() == View.VISIBLE)
								{
									currentArrayIndex = index;
									deleteByColorMode = true;
									break;
								}
								else
								{
									identification = getResources().getIdentifier("checkBoxDeleteArrId" + index, "id", getPackageName());
									checkBox = popupView.findViewById(identification);
									checkBox.setVisibility(View.VISIBLE);
									if (checkBox.isChecked() && checkBox.getVisibility() == View.VISIBLE)
									{
										currentArrayIndex = index;
										deleteByColorMode = false;
										break;
									}
								}
							}

							// An empty array is not deleted from here, even in delete-array mode;
							// it gets an alert.
							if (colorCountPerArray[currentArrayIndex] > 0) // in case the color array is not empty
							{
								if (deleteByColorMode)
								{
									pendingIntent = new Intent(getSelfContext(), DeleteColor.class);
									pendingIntent.putExtra("numOfCurrentColorsInPreferenceEditorFile",Integer.toString(colorCountPerArray[currentArrayIndex])); // add this to intent
									pendingIntent.putExtra("indexOfCurrentColorArrays", Integer.toString(currentArrayIndex)); // the color array name e.g. const int colorWheel0 = 0;
									try
									{
										startActivityForResult(pendingIntent, requestDeleteColor);
									}
									catch (Exception e)
									{
										String e1 = e.getMessage();
									}
								}
								else
								{// delete the color array
									// Removing the array also resets currentArrayIndex to 0.
									removeCurrentArray(); // delete this color arry
								}
								pendingIntent = null;
							}
							else
							{// the color array is empty
								DialogHelper.showMessage("Attention", "you doesn't have any color in this color array collection.", "Ok", getSelfContext());
							}
						}
					});
					builder_DeleteColors.show();
				}
				break;
			case R.id.b_display_settings:
				closeMenu();
				startActivityForResult(new Intent(getSelfContext(), DisplaySettings.class), requestDisplaySettings);
				break;
			case R.id.b_menu_button:
				// The about button's visibility stands for the menu's open state.
				if (aboutButton.getVisibility()==View.GONE)
				{
					openMenu();
				}
				else
				{
					closeMenu();
				}
				break;
			case R.id.b_play_slides:
				closeMenu();
				// /for each array colors; when clicking operations (array number)
				if (colorArrayCount == 1 && colorCountPerArray[currentArrayIndex] <= 0) // what happen when you suppose to play color on arrayNum, and there are no colors at all
				{
					DialogHelper.showMessage("Attention", "you need to add\\choose at list one color so you can play slides!!!", "Ok", getSelfContext());
				}
				else
				{
					final AlertDialog.Builder ad = new AlertDialog.Builder(getSelfContext());
					// get the add spliter layout
					final LayoutInflater inflator = LayoutInflater.from(getSelfContext());
					final View popupView = inflator.inflate(R.layout.popup_color_array, new LinearLayout(getSelfContext()), false);

					// activate my custom pop up but first set the first arr active

					CheckBox check_Box = popupView.findViewById(getResources().getIdentifier("checkBoxArrId" + currentArrayIndex, "id", getPackageName()));
					check_Box.setChecked(true);
					for (int index = 0; index < colorArrayCount; index++)
					{
						check_Box = popupView.findViewById(getResources().getIdentifier("checkBoxArrId" + index, "id", getPackageName()));
						check_Box.setVisibility(View.VISIBLE);
						check_Box.setOnClickListener(new OnClickListener()
						{
							public void onClick(View v)
							{
								selectArrayCheckBox(v);
							}
						});
					}

					// on main screen
					ad.setView(popupView);
					ad.setTitle("Color array:");
					ad.setMessage(Html.fromHtml("Choose your color array to play slides from"));
					ad.setPositiveButton("Ok", new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface arg0, int arg1)
						{
							int index = 0;
							int identification = 0;
							CheckBox checkBox;
							for (index = 0; index < colorArrayCount; index++)
							{
								identification = getResources().getIdentifier("checkBoxArrId" + index, "id", getPackageName());
								checkBox = popupView.findViewById(identification);
								if (checkBox.isChecked() && checkBox.getVisibility() == View.VISIBLE)
								{
									currentArrayIndex = index;
									break;
								}
							}
							if (colorCountPerArray[currentArrayIndex] > 0)
							{
								// Arrays with up to 3 colors go straight to SecondActivity. With 4
								// or more the user chooses between SecondActivityDevided and
								// SecondActivity.
								if (colorCountPerArray[currentArrayIndex] < 4)
								{
									setDirectoryPathNeeded(); // set flag that SecondActivity need to get the directory from user
									pendingIntent = new Intent(getSelfContext(), SecondActivity.class);
									pendingIntent.putExtra("numOfCurrentColorsInPreferenceEditorFile",Integer.toString(colorCountPerArray[currentArrayIndex])); // add this to intent
									pendingIntent.putExtra("indexOfCurrentColorArrays",Integer.toString(currentArrayIndex)); // the color array name e.g. const int colorWheel0 = 0;
									// saveVideoFlag is handed over once and reset to 0 before the
									// start, so it applies to a single run.
									pendingIntent.putExtra("isSaveVideo", Integer.toString(saveVideoFlag));
									saveVideoFlag = 0;
									try
									{
										startActivity(pendingIntent);
										pendingIntent = null;
									}
									catch (Exception e)
									{
										String e1 = e.getMessage();
									}
								}
								else
								{
									// over 3 colors: let the user choose the multiple color display
									showYesNoDialog("Attention", "You have over 3 colors in this array, do you want to use multiple color display?");
								}
							}
							else
							{// in this array there is no colors
								DialogHelper.showMessage("Attention", "you need to add\\choose at list one color so you can play slides!!!", "Ok", getSelfContext());
							}

						}
					});

					if (colorArrayCount != 1) // multiple names
					{
						ad.show();
					}
					else
					{// when plus and one array only\
						if (colorCountPerArray[currentArrayIndex] > 0) // in case the color array has at list one color
						{
							if (colorCountPerArray[currentArrayIndex] < 4)
							{
								setDirectoryPathNeeded(); // set flag that SecondActivity need to get the directory from user
								pendingIntent = new Intent(getSelfContext(), SecondActivity.class);
								pendingIntent.putExtra("numOfCurrentColorsInPreferenceEditorFile",Integer.toString(colorCountPerArray[currentArrayIndex])); // add this to intent
								pendingIntent.putExtra("indexOfCurrentColorArrays", Integer.toString(currentArrayIndex)); // the color array name e.g. const int colorWheel0 = 0;
								pendingIntent.putExtra("isSaveVideo", Integer.toString(saveVideoFlag));
								saveVideoFlag = 0;
								try
								{
									startActivity(pendingIntent);
									pendingIntent = null;
								}
								catch (Exception e)
								{
									String e1 = e.getMessage();
								}
							}
							else
							{
								// over 3 colors: let the user choose the multiple color display
								showYesNoDialog("Attention", "You have over 3 colors in this array, do you want to use multiple color display?");
							}
						}
						else
						{// in this array there is no colors
							DialogHelper.showMessage("Attention", "you need to add\\choose at list one color so you can play slides!!!", "Ok", getSelfContext());
						}
					}
				}
				break;
			case R.id.menuButtonClearPref:
				closeMenu();
				confirmClearPrefs();
				break;
			case R.id.menuButtonContent0:
				/*----- about menu ---------*/
				closeMenu();
				Intent myIntent;
				myIntent = new Intent(getSelfContext(), AboutMenu.class);
				try
				{
					startActivity(myIntent);
				}
				catch (Exception e)
				{
					e.getMessage();
				}
				break;
			case R.id.menuButtonContent1:
				/*-----Advance Settings menu ---------*/
				closeMenu();
				Intent myIntent_AdvanceSetting;
				myIntent_AdvanceSetting = new Intent(getSelfContext(), AdvanceSettingMenu.class);
				try
				{
					startActivityForResult(myIntent_AdvanceSetting, requestAdvancedSettings);
				}
				catch (Exception e)
				{
					e.getMessage();
				}
				break;
				/*-----Sounds menu ---------*/
			case R.id.menuButtonContent2:
				closeMenu();
				Intent myIntent_Sounds;
				myIntent_Sounds = new Intent(getSelfContext(), SoundMenu.class);
				try
				{
					startActivity(myIntent_Sounds);
				}
				catch (Exception e)
				{
					e.getMessage();
				}
				break;
				/*-----User Agreement menu ---------*/
			case R.id.menuButtonContent3:
				closeMenu();
				Intent myIntent_UserAgreement;
				myIntent_UserAgreement = new Intent(getSelfContext(), MyUserAgreement.class);
				try
				{
					startActivity(myIntent_UserAgreement);
				}
				catch (Exception e)
				{
					e.getMessage();
				}
				break;
				/*-----CopyRights menu ---------*/
			case R.id.menuButtonContent4:
				closeMenu();
				Intent intent_myCopyRights;
				intent_myCopyRights = new Intent(getSelfContext(), MyCopyRights.class);
				try
				{
					startActivity(intent_myCopyRights);
				}
				catch (Exception e)
				{
					e.getMessage();
				}
				break;
				/*---------- My Website menu --------------*/
			case R.id.menuButtonContent5:
				
				closeMenu();
				// open web adderss
				openWebsite();
				
				break;
		}

	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// clear the pref files
	// ////////////////////////////////////////////////////////////////////////////////////
	private void clearPreferenceFile(String prefName)
	{
		Context appContext = getApplicationContext();
		// clear the given shared preferences file
		SharedPreferences colorPopupPref = appContext.getSharedPreferences(prefName, MODE_PRIVATE);
		SharedPreferences.Editor colorPopupPrefEditor = colorPopupPref.edit();
		colorPopupPrefEditor.clear();
		colorPopupPrefEditor.commit();
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// save display setting to pref
	// ////////////////////////////////////////////////////////////////////////////////////
	private void saveDisplaySettingsToPrefs(boolean isDblClckValue, int stretchUnstretch, int switchingAlgNum, int mergingAlgNum, int isFullDrawingDrawGradually, int width, int height, int photoPhotoRotationIndex, int buttonSound, int buttonAnimation)
	{
		Context appContext = getApplicationContext();
		SharedPreferences pref = appContext.getSharedPreferences("slidesDisplaySettings", MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putBoolean("isDoubleClick", isDblClckValue);
		prefEditor.putInt("stretchPhotoColors", stretchUnstretch);
		prefEditor.putInt("SwitchingAlgorithmNum", switchingAlgNum);
		prefEditor.putInt("mergeKind", mergingAlgNum);
		prefEditor.putInt("showGradually", isFullDrawingDrawGradually);
		prefEditor.putInt("isResolutionWidth", width);
		prefEditor.putInt("isResolutionHeight", height);
		prefEditor.putInt("rotation", photoPhotoRotationIndex);
		prefEditor.putInt("ButtonSound", buttonSound);
		prefEditor.putInt("ButtonAnimation", buttonAnimation);
		prefEditor.commit();

		// update button sound
		buttonSoundIndex = buttonSound;
		// Any custom button sound index turns off the system click sound, so both do not play
		// together; 0 turns the system sound back on.
		if (buttonSoundIndex != 0)
		{
			setSoundEffects(false);
		}
		else
		{
			setSoundEffects(true);
		}
		
		// update button animation
		buttonAnimationIndex = buttonAnimation;
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// pick random slogan
	// ////////////////////////////////////////////////////////////////////////////////////
	@SuppressLint("TrulyRandom")
	private void pickRandomSlogan()
	{
		int sloganNum = 0;
		int currentSloganIndex = 0;
		String currentSlogan = "x";
		titleText = findViewById(R.id.textView1);
		currentSlogan = (String) titleText.getText();
		sloganNum = slogans.length;
		random = new SecureRandom();
		random.nextInt(100); // first generation is discarded
		// second generation
		currentSloganIndex = sloganIndex;
		String sloganTemp = slogans[currentSloganIndex];
		do
		{
			// nextInt(sloganNum) gives an index from 0 to slogans.length - 1.
			sloganIndex = random.nextInt(sloganNum);
			sloganTemp = slogans[sloganIndex];
		}
		while (sloganTemp.equals(currentSlogan));
		titleText.setText(sloganTemp);
		// Color.rgb makes a fully opaque color, each channel drawn from 0 to 255.
		titleText.setTextColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// show user agreement
	// ////////////////////////////////////////////////////////////////////////////////////
	private void showUserAgreement()
	{
		Intent myIntent_UserAgreement;
		myIntent_UserAgreement = new Intent(getSelfContext(), MyUserAgreement.class);
		try
		{
			startActivity(myIntent_UserAgreement);
		}
		catch (Exception e)
		{
			e.getMessage();
		}
	}
 
	// ////////////////////////////////////////////////////////////////////////////////////
	// load array
	// ////////////////////////////////////////////////////////////////////////////////////
	private boolean loadColorArrays()
	{
		// Rebuilds colorCountPerArray from storage. It reads the array count (1 when nothing is
		// stored) and, for each array, the number of contiguous slots from 0 up to the first black
		// or missing one. colorCountPerArray must already hold maxColorArrays entries, and the
		// stored count must not exceed that. Returns false when an array breaks the rules, so
		// onCreate can wipe the arrays.
		boolean ArraysIsOk = true; // flag used to inform about array errors
		int index = 0, arrayIndex = 0, inArrayIndex = 0, existingColor = Color.BLACK;
		Context appContext = getApplicationContext();
		SharedPreferences colorArrays = appContext.getSharedPreferences("currentExistingColorArraysName", MODE_PRIVATE);
		// here for the first time (app installed first time) colorArrayCount should have the value of one
		// in this case for the first time, there will bw always at list one color array
		colorArrayCount = colorArrays.getInt("currentExistingColorArraysNumber", 1);
		// One slot more than maxColorsPerArray, since the count check below lets a further color in.
		int[] temp = new int[maxColorsPerArray + 1];
		// initialize colorCountPerArray
		for (index = 0; index < colorArrayCount; index++)
		{
			colorCountPerArray[index] = 0;
		}

		// for each array
		for (arrayIndex = 0; arrayIndex < colorArrayCount; arrayIndex++) // initialize as not first time to remember min at last one colorArray
		{
			SharedPreferences colorsPrefs = appContext.getSharedPreferences("myAppPrefsColorArray" + arrayIndex, MODE_PRIVATE); // colorsInWheel0
			// for each color array
			while (true)
			{
				// The running count is used as the slot number, so reading stops at the first gap.
				// Colors stored after a gap are not counted.
				existingColor = colorsPrefs.getInt("currentExistingColor" + colorCountPerArray[arrayIndex] + arrayIndex, Color.BLACK);
				// check if this is not the end of the preferenceEditor file (end of color collection)

				if (existingColor != Color.BLACK)
				{
					if (colorCountPerArray[arrayIndex] <= maxColorsPerArray)
					{
						// check for array color repetition
						if (colorCountPerArray[arrayIndex] > 0)
						{
							for (inArrayIndex = 0; inArrayIndex < colorCountPerArray[arrayIndex]; inArrayIndex++)
							{
								if (temp[inArrayIndex] == existingColor)
								{
									colorCountPerArray[arrayIndex] = 0; // reset the ColorCount
									ArraysIsOk = false; // inform about array error
									break;
								}
							}
						}
						// An error ends the reading; onCreate then clears the arrays.
						if (!ArraysIsOk)
						{
							break;
						}
						// add the color to its current array
						temp[colorCountPerArray[arrayIndex]] = existingColor;
						colorCountPerArray[arrayIndex] = colorCountPerArray[arrayIndex] + 1;
					}
					else
					{// needs to do something to fix the problem of too manny colors
						ArraysIsOk = false; // inform about array error
						break;
					}
				}
				else // else exit the loop
				{
					// An array with no colors has its file cleared.
					if (colorCountPerArray[arrayIndex] <= 0) // cechk if empty
					{
						colorCountPerArray[arrayIndex] = 0; // reset the ColorCount and remove the preferenceEditor file
						clearPreferenceFile("myAppPrefsColorArray" + arrayIndex);
					}
					break;
				}
			}

		}

		return ArraysIsOk;
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// save array
	// ////////////////////////////////////////////////////////////////////////////////////
	private void saveArrayCount()
	{
		Context appContext = getApplicationContext();
		SharedPreferences colorArrays = appContext.getSharedPreferences("currentExistingColorArraysName", MODE_PRIVATE);
		SharedPreferences.Editor colorArraysEditor = colorArrays.edit();
		colorArraysEditor.putInt("currentExistingColorArraysNumber", colorArrayCount);
		colorArraysEditor.commit();
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// open menu
	// ////////////////////////////////////////////////////////////////////////////////////
	private void openMenu()
	{
		// Builds new params from menuLayoutParams with 30 px more bottom margin instead of
		// changing that object, because closeMenu puts the original object back.
		menuButton.setBackgroundResource(R.drawable.close_menu_button);

		LinearLayout menuGroup = findViewById(R.id.menuViewLinearLayout);
		menuGroup.setBackgroundResource(R.drawable.menu_buttons_background);
		// set button visibility
		clearPrefButton.setVisibility(View.VISIBLE);
		aboutButton.setVisibility(View.VISIBLE);
		advanceSettingButton.setVisibility(View.VISIBLE);
		soundButton.setVisibility(View.VISIBLE);
		userAgreementButton.setVisibility(View.VISIBLE);
		copyrightsButton.setVisibility(View.VISIBLE);
		websiteButton.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams((LinearLayout.LayoutParams.WRAP_CONTENT), (LinearLayout.LayoutParams.WRAP_CONTENT));
		int addMargin = 30;
		linearLayoutParams.setMargins(menuLayoutParams.leftMargin, menuLayoutParams.topMargin, menuLayoutParams.rightMargin, menuLayoutParams.bottomMargin+addMargin);
		linearLayoutParams.gravity = menuLayoutParams.gravity;
		menuGroup.setLayoutParams(linearLayoutParams);
		fitMenuTexts();
	}
	
	////////////////////////////////////////////////////close menu
	private void closeMenu()
	{
		menuButton.setBackgroundResource(R.drawable.menu_button);
		// set button visibility
		clearPrefButton.setVisibility(View.GONE);
		aboutButton.setVisibility(View.GONE);
		advanceSettingButton.setVisibility(View.GONE);
		soundButton.setVisibility(View.GONE);
		userAgreementButton.setVisibility(View.GONE);
		copyrightsButton.setVisibility(View.GONE);
		websiteButton.setVisibility(View.GONE);
		//reset background and margins
		LinearLayout menuGroup1 = findViewById(R.id.menuViewLinearLayout);
		menuGroup1.setBackgroundColor(Color.TRANSPARENT);
		// Restores the layout params captured in onCreate, so menuLayoutParams must be set before
		// any menu toggle.
		menuGroup1.setLayoutParams(menuLayoutParams);
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// remove current array
	// ////////////////////////////////////////////////////////////////////////////////////
	private void removeCurrentArray() {
		// Deletes the file of currentArrayIndex and moves each higher array down one file. With
		// arrays 0..3 and index 1, array 2 moves to 1, array 3 moves to 2, file 3 is cleared and
		// the count becomes 3.
		Context appContext = getApplicationContext();
		// delete the shared preferences with the name : delete the relevant color array
		SharedPreferences colorArrays = appContext.getSharedPreferences("myAppPrefsColorArray" + currentArrayIndex, MODE_PRIVATE);
		SharedPreferences.Editor colorArraysEditor = colorArrays.edit();
		colorArraysEditor.clear();
		colorArraysEditor.commit();
		colorCountPerArray[currentArrayIndex] = 0;
		
		int i = 0, newColorCount = 0, existingColor;
		for (i = currentArrayIndex; i < colorArrayCount - 1; i++)// copy the coming right arrays and from thir remove all the present colors(Editor.clear())such that the last array == colorArrayCount-2
		{
			SharedPreferences currentColorArraysMoveToLeft = appContext.getSharedPreferences("myAppPrefsColorArray" + i, MODE_PRIVATE);
			SharedPreferences.Editor currentColorArraysMoveToLeftEditor = currentColorArraysMoveToLeft.edit();
			SharedPreferences nextColorArraysMoveFromRight = appContext.getSharedPreferences("myAppPrefsColorArray" + (i + 1), MODE_PRIVATE);
			SharedPreferences.Editor nextColorArraysMoveFromRightEditor = nextColorArraysMoveFromRight.edit();
			newColorCount = 0;
			// Uses the in-memory count of array i+1, so colorCountPerArray must be current for
			// every array above the removed one.
			for (int j = 0; j < colorCountPerArray[i + 1]; j++)
			{
				existingColor = nextColorArraysMoveFromRight.getInt("currentExistingColor" + Integer.toString(j) + (i + 1), Color.BLACK);
				
				currentColorArraysMoveToLeftEditor.putInt("currentExistingColor" + Integer.toString(newColorCount) + i, existingColor);
				newColorCount++;
				
			}
			currentColorArraysMoveToLeftEditor.commit();
			colorCountPerArray[i] = newColorCount;
			nextColorArraysMoveFromRightEditor.clear();
			nextColorArraysMoveFromRightEditor.commit();
		}
		
		// clear the last array
		appContext = this.getApplicationContext();
		colorArraysEditor = appContext.getSharedPreferences("myAppPrefsColorArray" + Integer.toString(colorArrayCount - 1), MODE_PRIVATE).edit();
		colorArraysEditor.clear();
		colorArraysEditor.commit();
		colorCountPerArray[colorArrayCount - 1] = 0;
		// The array count never drops below 1, so removing the only array leaves array 0 empty.
		if (colorArrayCount > 1) // dont allow -1 as a current arrays number
		{
			colorArrayCount = colorArrayCount - 1;
		}
		
		saveArrayCount();
		// The selection returns to array 0 after every removal, since the old index may no longer
		// exist.
		currentArrayIndex = 0;
	}

	private void maybeAskChangeOrder()
	{
		// check if there is a multi color arrays
		int numOfColorsInArrays = 0;
		boolean foundMulti = false;
		// The reorder prompt appears only when switching is not random and some array holds at
		// least two colors.
		if (!isRandomSwitching)
		{
			for (int i = 0; i < colorArrayCount; i++) // for each array
			{
				numOfColorsInArrays = colorCountPerArray[i];
				if (numOfColorsInArrays > 1)
				{
					foundMulti = true;
					break;
				}
			}
			
			if (foundMulti)
			{
				showChoiceDialog("Attention", "Do you want to change colors order?", "Change order", "Not now");
			}
		}
	}
	
	// ////////////////////////////////////////////////////////////////////////////////////
	// get the graphic for the current "theme"
	// ////////////////////////////////////////////////////////////////////////////////////
	@SuppressLint("NewApi")
	private void cycleGraphics()
	{
		// Styles run from 1 to 24 and wrap back to 1. A drawable named b_background_N must exist
		// for every N in that range.
		if (graphicsStyle < 24)
		{
			graphicsStyle++;
		}
		else
		{
			graphicsStyle = 1;
		}
		// save the shared preference
		SharedPreferences pref = getApplicationContext().getSharedPreferences("IsFreeOrPaid", MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = pref.edit();
		prefEditor.putInt("Graphics", graphicsStyle);// skin number from 1 to 24
		prefEditor.commit();
		int drawableResourceId = getResources().getIdentifier("b_background_" + graphicsStyle, "drawable", this.getPackageName());
		Drawable b_background = null;
		// Context.getDrawable exists from API 21; older versions use Resources.getDrawable.
		if (Build.VERSION.SDK_INT < 21)
		{
			b_background = getResources().getDrawable(drawableResourceId);
		}
		else
		{
			b_background = getDrawable(drawableResourceId);
		}
		
		playSlidesIcon.setBackground(b_background);
		addColorIcon.setBackground(b_background);
		deleteColorIcon.setBackground(b_background);
		displaySettingsIcon.setBackground(b_background);
		
		updateButtonIcons();
	}
	
	////////////////////////////////////////////////////////////////////////////////////////
	// update the buttons graphics according to the graphic pack that use use for the background
	////////////////////////////////////////////////////////////////////////////////////////
	@SuppressLint("NewApi")
	private void updateButtonIcons()
	{
		// Style 1 uses the plain icons and styles 9 to 24 use the "_w" set. Styles 2 to 8 keep
		// whatever icons are already set.
		if (Build.VERSION.SDK_INT < 21)
		{
			if (graphicsStyle == 1)
			{
				playSlidesIcon.setImageDrawable(getResources().getDrawable(R.drawable.b_play_slides));
				addColorIcon.setImageDrawable(getResources().getDrawable(R.drawable.b_add_color));
				deleteColorIcon.setImageDrawable(getResources().getDrawable(R.drawable.b_delete_color));
				displaySettingsIcon.setImageDrawable(getResources().getDrawable(R.drawable.b_display_settings));
			}
			else if (8 < graphicsStyle && graphicsStyle <= 24)
			{
				playSlidesIcon.setImageDrawable(getResources().getDrawable(R.drawable.b_play_slides_w));
				addColorIcon.setImageDrawable(getResources().getDrawable(R.drawable.b_add_color_w));
				deleteColorIcon.setImageDrawable(getResources().getDrawable(R.drawable.b_delete_color_w));
				displaySettingsIcon.setImageDrawable(getResources().getDrawable(R.drawable.b_display_settings_w));
			}
		}
		else
		{
			if (graphicsStyle == 1)
			{
				playSlidesIcon.setImageDrawable(getDrawable(R.drawable.b_play_slides));
				addColorIcon.setImageDrawable(getDrawable(R.drawable.b_add_color));
				deleteColorIcon.setImageDrawable(getDrawable(R.drawable.b_delete_color));
				displaySettingsIcon.setImageDrawable(getDrawable(R.drawable.b_display_settings));
			}
			else if (8 < graphicsStyle && graphicsStyle <= 24)
			{
				playSlidesIcon.setImageDrawable(getDrawable(R.drawable.b_play_slides_w));
				addColorIcon.setImageDrawable(getDrawable(R.drawable.b_add_color_w));
				deleteColorIcon.setImageDrawable(getDrawable(R.drawable.b_delete_color_w));
				displaySettingsIcon.setImageDrawable(getDrawable(R.drawable.b_display_settings_w));
			}
			
		}
	}
	
	private void discardEmptyArray()
	{
		// Runs when the color picker returns without a color. It drops the last array only if that
		// array is still empty, which is how an array added through "add array" is undone. With a
		// single array nothing is dropped. The selection returns to array 0 either way.
		if (isAddingColor && ((1 < colorArrayCount))) // if this flag is on , and it wasnt the first time ( multiple arrays already existed )
																				// then delete this color arrayName
		
		{
			if (colorCountPerArray[colorArrayCount - 1] <= 0) // if the last suppressed to have at list one color // dont let -1 as an arrays number
			{
				colorArrayCount = colorArrayCount - 1; // remove one arrayName
				saveArrayCount();
			}
			// activate my custom pop up but first set the first arr active
			currentArrayIndex = 0;
			int id = 0;
			LayoutInflater inflater = null;
			id = R.layout.popup_color_array;
			LinearLayout l = new LinearLayout(getSelfContext());
			inflater = LayoutInflater.from(getSelfContext());
			View v = inflater.inflate(id, l, false);
			int checkBoxId = R.id.checkBoxArrId0;
			CheckBox c = v.findViewById(checkBoxId);
			c.setVisibility(View.VISIBLE);
			c.setChecked(false);
			v = inflater.inflate(id, l, false);
			checkBoxId = R.id.checkBoxArrId0;
			c = v.findViewById(checkBoxId);
			c.setVisibility(View.VISIBLE);
			c.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					selectArrayCheckBox(v);
				}
			});
			c.setChecked(true);
			c.performClick();
		}
		// Cleared on every call, so a later cancelled pick cannot drop an array.
		isAddingColor = false;
	}
	
	////////////////////////////////////////////////////////////////////
	// fit text for the menu buttons
	////////////////////////////////////////////////////////////////////
	private void fitMenuTexts(){
		// The first four buttons are fitted by height; the last two are fitted by the width of
		// their text.
		fitButtonText(aboutButton);
		fitButtonText(advanceSettingButton);
		fitButtonText(soundButton);
		fitButtonText(userAgreementButton);
		copyrightsButton.post(new Runnable(){
		    @Override 
		    public void run() {   
		        float tolerance = copyrightsButton.getWidth()/20.0F;
		        float availableWidth = copyrightsButton.getWidth()-tolerance;
		        //To get the widht of the text in pixel for the current font size
		        Paint myPaint = new Paint() ;
		        Rect bounds = new Rect();
		        myPaint.setTypeface(copyrightsButton.getTypeface());
		        float fontSize = copyrightsButton.getTextSize();
		        myPaint.setTextSize(fontSize);
		        String myBtnText = copyrightsButton.getText().toString();
		        myPaint.getTextBounds(myBtnText, 0, myBtnText.length(), bounds);
		        // Steps down 1 px at a time until the measured text fits in the width minus 5%. A
		        // 200 px button allows 190 px.
		        while (bounds.width() > availableWidth)
		        {
		        
		            //Making sure we make the text fit in the textView 
		            fontSize--;
		            myPaint.setTextSize(fontSize);
		            myPaint.getTextBounds(myBtnText, 0, myBtnText.length(), bounds);

		        }
		        copyrightsButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		    }
		});
		
		websiteButton.post(new Runnable(){
		    @Override 
		    public void run() {   
		        float tolerance = websiteButton.getWidth()/20.0F;
		        float availableWidth = websiteButton.getWidth()-tolerance;
		        //To get the widht of the text in pixel for the current font size
		        Paint myPaint = new Paint() ;
		        Rect bounds = new Rect();
		        myPaint.setTypeface(websiteButton.getTypeface());
		        float fontSize = websiteButton.getTextSize();
		        myPaint.setTextSize(fontSize);
		        String myBtnText = websiteButton.getText().toString();
		        myPaint.getTextBounds(myBtnText, 0, myBtnText.length(), bounds);
		        while (bounds.width() > availableWidth)
		        {
		        
		            //Making sure we make the text fit in the textView 
		            fontSize--;
		            myPaint.setTextSize(fontSize);
		            myPaint.getTextBounds(myBtnText, 0, myBtnText.length(), bounds);

		        }
		        websiteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		    }
		});
	}
	
	private void releaseSound()
	{
		try
		{
			if (mediaPlayer != null)
			{
				// The listener is cleared before release, and the field is set to null so later
				// isPlaying checks skip it.
				mediaPlayer.setOnCompletionListener(null);
				mediaPlayer.release();
				mediaPlayer = null;
			}
			
		}
		catch (Exception e)
		{
			
		}
	}
	
	private void playButtonSound()
	{
		try
		{
			releaseSound();
			// Plays the raw resource "button_sound" + index. A missing resource or a failed create
			// ends in the catch, and no sound plays.
			Integer resID =  Integer.valueOf(getResources().getIdentifier("button_sound" + buttonSoundIndex, "raw", getPackageName()));
			mediaPlayer = MediaPlayer.create(getSelfContext(), resID);
			mediaPlayer.seekTo(0);
			mediaPlayer.start();// start the button sound
		}
		catch (Exception e)
		{
			
		}
	}
	
	/**
	 * Returns the activity rather than the application context; dialogs built with it need an
	 * activity window.
	 */
	private Context getSelfContext()
	{
		return this;
	}
	
	private void confirmClearPrefs()
	{
		AlertDialog.Builder clearPrefsAlert = new AlertDialog.Builder(getSelfContext());
		clearPrefsAlert.setTitle("Attention");
		clearPrefsAlert.setMessage(Html.fromHtml(AppMessages.clearPrefsMessage));
		clearPrefsAlert.setPositiveButton("Delete", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// /delete all shared preferences, so the first start up messages popup up next time this application will started
				clearPreferenceFile("PrefsPopUpFile1");
				clearPreferenceFile("IsFreeOrPaid");
				clearPreferenceFile("PrefsPopUpFile2");
				clearPreferenceFile("settingItemsAlreadySetOncePref");
				clearPreferenceFile("slidesDisplaySettings");
				clearPreferenceFile("currentExistingColorArraysName");
				clearPreferenceFile("PrefsPopUpFile3");
				int id = 0;
				// Four array files are cleared, matching maxColorArrays.
				for (id = 0; id < 4; id++)
				{
					clearPreferenceFile("myAppPrefsColorArray" + id);
				}
				// Starts a new FirstActivity so the counts are reloaded from the cleared files.
				pendingIntent = new Intent(getSelfContext(), FirstActivity.class);
				try
				{
					startActivity(pendingIntent);
					pendingIntent = null;
				}
				catch (Exception e)
				{
					String e1 = e.getMessage();
					
				}
				
			}
		});
		clearPrefsAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		clearPrefsAlert.show();
	}
	
	private void openWebsite(){
		// open web adderss
		String mySite = "https://maker-site.example/";
		Uri uri = Uri.parse(mySite);
		Intent openWebpage = new Intent(Intent.ACTION_VIEW, uri);
		try
		{
			startActivity(openWebpage);
		}
		catch (Exception e)
		{
			
		}
	}
	
	private void openPlayStore(){
		// open the app's store page
		String mySite = "https://play.google.com/store/apps/details?id="+getPackageName();
		Uri uri = Uri.parse(mySite);
		Intent openWebpage = new Intent(Intent.ACTION_VIEW, uri);
		try
		{
			startActivity(openWebpage);
		}
		catch (Exception e)
		{
			
		}
	}
	
	/**
	 * Called before every slide start so the slide screen asks for a directory again.
	 */
	private void setDirectoryPathNeeded(){
		// set flag that SecondActivity need to get the directory from user
		Context newAppContext =getApplicationContext();
		SharedPreferences colorsPrefs = newAppContext.getSharedPreferences("slidesDisplaySettings", MODE_PRIVATE);
		SharedPreferences.Editor colorsPrefsEditor = colorsPrefs.edit();
		colorsPrefsEditor.putBoolean("directoryPathIsNeeded", true); // set flag that SecondActivity need to get the directory from user
		colorsPrefsEditor.commit();
	}
	
	/**
	 * A background thread polls every 100 ms until the current sound ends and then plays the next
	 * one, so the UI thread is not blocked. Index 0 plays nothing here.
	 */
	public void playSoundInThread(){
		// button sound
		if (buttonSoundIndex != 0)
		{
			Thread playSound = new Thread()
			{
				public void run()
				{
					// One thread at a time waits and plays, so none can release the player
					// another one is polling.
					synchronized (FirstActivity.this)
					{
					try
					{
						if (mediaPlayer != null)
						{
							while (mediaPlayer.isPlaying())
							{
								sleep(100);
							}
						}
						playButtonSound();
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					}
				}
			};
			
			playSound.start();
			
		}

	}
	
	/**
	 * Both answers set the directory flag and send the same extras. Yes opens
	 * SecondActivityDevided, No opens SecondActivity, and saveVideoFlag is used up either way.
	 */
	public void showYesNoDialog(String titleMessage, String bodyMessage)
	{
		AlertDialog.Builder ad = new AlertDialog.Builder(getSelfContext());
		ad.setTitle(titleMessage);
		ad.setMessage(Html.fromHtml(bodyMessage));
		
		ad.setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// yes/
				setDirectoryPathNeeded();
				pendingIntent = new Intent(getSelfContext(), SecondActivityDevided.class);
				pendingIntent.putExtra("numOfCurrentColorsInPreferenceEditorFile",Integer.toString(colorCountPerArray[currentArrayIndex])); // add this to intent
				pendingIntent.putExtra("indexOfCurrentColorArrays",Integer.toString(currentArrayIndex)); // the color array name e.g. const int colorWheel0 = 0;
				pendingIntent.putExtra("isSaveVideo", Integer.toString(saveVideoFlag));
				saveVideoFlag = 0;
				try
				{
					startActivity(pendingIntent);
					pendingIntent = null;
				}
				catch (Exception e)
				{
					e.getMessage();
				}
			
			}
		});
		
		ad.setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// no/
				setDirectoryPathNeeded();
				pendingIntent = new Intent(getSelfContext(), SecondActivity.class);
				pendingIntent.putExtra("numOfCurrentColorsInPreferenceEditorFile", Integer.toString(colorCountPerArray[currentArrayIndex])); // add this to intent
				pendingIntent.putExtra("indexOfCurrentColorArrays", Integer.toString(currentArrayIndex)); // the color array name e.g. const int colorWheel0 = 0;
				pendingIntent.putExtra("isSaveVideo", Integer.toString(saveVideoFlag));
				saveVideoFlag = 0;
				try
				{
					startActivity(pendingIntent);
					pendingIntent = null;
				}
				catch (Exception e)
				{
					e.getMessage();
				}
				
			}
		});

		ad.show();
	}
	
	int ratingCounter = 1;
	int ratingThreshold = 10;
	/**
	 * The counter in "skipMessage1"/"Rating" holds 1 to 11. Each launch raises it by one and
	 * resets it to 1 after 11. The rate dialog shows on the launch that makes it 11: the 10th
	 * launch on a fresh install, then every 11th launch, until "isRate" is set.
	 */
	public void countRatingPrompt(){
		// check the repeatedly counter of opening App
		// prepar the pref
		SharedPreferences popUpMessagePrefs;
		SharedPreferences.Editor popUpMessagePrefsEditor;
		// open pref file
		popUpMessagePrefs = getApplicationContext().getSharedPreferences("skipMessage1", MODE_PRIVATE);
		// recover repeatedly counter
		ratingCounter = popUpMessagePrefs.getInt("Rating", 1);
		popUpMessagePrefsEditor = popUpMessagePrefs.edit();
		// check counter limit
		if (ratingThreshold < ratingCounter)
		{// if limit reached
			ratingCounter = 1; // restart count
		}else{ // if limit didn't reached
			ratingCounter++; // add 1
		}
		popUpMessagePrefsEditor.putInt("Rating", ratingCounter);
		popUpMessagePrefsEditor.commit();
		// check if rated
		boolean isRate = popUpMessagePrefs.getBoolean("isRate", false);
		// Tests the counter after this launch's update.
		if (!isRate){
			// not rated yet: ask when the counter passed the limit
			if (ratingThreshold < ratingCounter)
			{// if limit reached
				showRateDialog();
			}
			
			
		}
	}
	
	public void showRateDialog()
	{
		AlertDialog.Builder ad = new AlertDialog.Builder(getSelfContext());
		ad.setTitle("Rate Us:");
		ad.setMessage(Html.fromHtml("help more people to find this App by Rating it.."));
		
		ad.setPositiveButton("Rate Now", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{// rate now
				// prepar the pref
				SharedPreferences popUpMessagePrefs;
				SharedPreferences.Editor popUpMessagePrefsEditor;
				// open pref file
				popUpMessagePrefs = getApplicationContext().getSharedPreferences("skipMessage1", MODE_PRIVATE);
				// prepare to save pref file
				popUpMessagePrefsEditor = popUpMessagePrefs.edit();
				// update
				popUpMessagePrefsEditor.putBoolean("isRate", true);
				popUpMessagePrefsEditor.commit();
				
				// open the store page
				openPlayStore();
				
			}

		});
		
		ad.setNegativeButton("No, Thanks", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});

		ad.show();
	}
	
	// ////////////////////////////////////////////////////////////////////////////////////
	// on activity for results
	// ////////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode)
		{
		
			case requestAddColor:
				if (resultCode == Activity.RESULT_OK)
				{
					// The 200-color limit is checked again, since the array may have filled while
					// the picker was open.
					if (colorCountPerArray[currentArrayIndex] < maxColorsPerArray) // if hasn't reached the maximum colors you can add : add the color
					{
						// get the color number
						String ColorNumAsStr = intent.getStringExtra("ColorStr");
						// A missing "ColorStr" means no color was chosen; discardEmptyArray then
						// undoes an empty array added for this pick.
						if (ColorNumAsStr != null){
							// add to pref wheel
							addColor(Integer.parseInt(ColorNumAsStr)); // add the color to current array of colors
						}else{
							discardEmptyArray();
						}
					}
					else
					{// you have reached the maximum colors you can add
						DialogHelper.showMessage("Attention", "you have already reached the maximum colors you can add to this array!!!", "Ok", getSelfContext());
					}
				}
				break;
			case requestDeleteColor: // delete a color
				if (resultCode == Activity.RESULT_OK)
				{
					if (colorCountPerArray[currentArrayIndex] > 0) // in case the color array has at list one color
					{
						String ColorNumAsStr = intent.getStringExtra("ColorStr");
						
						// "ColorStr" must be present and numeric. Black here removes the whole
						// current array.
						removeColor(Integer.parseInt(ColorNumAsStr)); // send a color index to delete the color
					}
					else
					{
						DialogHelper.showMessage("Attention", "you doesn't have any color in this color array collection.", "Ok", getSelfContext());
					}
				}
				break;
			case requestDisplaySettings:
				if (resultCode == Activity.RESULT_OK)
				{
					String num_of_switching_as_string = intent.getStringExtra("numOfSwitching");
					String num_of_iterations_as_string = intent.getStringExtra("numOfIteration");
					String sum_Max_Time_of_Switching_as_string = intent.getStringExtra("switchingMaxTime");
					String waitingAfterSwitching_as_string = intent.getStringExtra("waitAfter");
					String edgeRatio_as_string = intent.getStringExtra("edgeRatio");
					String isRandom_as_string = intent.getStringExtra("isRand");
					String leftToRight_as_string = intent.getStringExtra("toRight");
					String isVoiceColorOn_as_string = intent.getStringExtra("voiceColorOn");
					String startUpSound_as_string = intent.getStringExtra("logoStartUpSoundOn");
					String imagesPreview_as_string = intent.getStringExtra("imagesPreview");
					String directoryActions_as_string = intent.getStringExtra("directoryActions");
					// Every extra must be present and a valid int string; a missing or bad one
					// makes Integer.parseInt throw NumberFormatException out of this method.
					int imagesPreview_as_int = Integer.parseInt(imagesPreview_as_string);
					int directoryActions_as_int = Integer.parseInt(directoryActions_as_string);
					int num_of_switching = Integer.parseInt(num_of_switching_as_string);
					int num_of_iterations = Integer.parseInt(num_of_iterations_as_string);
					int sum_Max_Time_of_Switching = Integer.parseInt(sum_Max_Time_of_Switching_as_string);
					int waitingAfterSwitching = Integer.parseInt(waitingAfterSwitching_as_string);
					int edgeRatio = Integer.parseInt(edgeRatio_as_string);
					// The field is updated here too, because maybeAskChangeOrder below reads it.
					isRandomSwitching = Boolean.parseBoolean(isRandom_as_string);
					boolean leftToRight = Boolean.parseBoolean(leftToRight_as_string);
					boolean isVoiceColorOn = Boolean.parseBoolean(isVoiceColorOn_as_string);
					boolean startUpSound = Boolean.parseBoolean(startUpSound_as_string);
					
					// The flag is kept until the next slide start hands it over and resets it.
					saveVideoFlag = Integer.parseInt(intent.getStringExtra("isSaveVideo"));
					// save the display settings to the Prefs
					saveSettings(num_of_switching, num_of_iterations, sum_Max_Time_of_Switching, waitingAfterSwitching, edgeRatio, isRandomSwitching, leftToRight, isVoiceColorOn, startUpSound, imagesPreview_as_int, directoryActions_as_int);
					// With a video flag the notice comes first, and the order prompt follows its
					// OK.
					if (saveVideoFlag > 0)
					{// show mention massage
						AlertDialog.Builder adf = new AlertDialog.Builder(getSelfContext());
						adf.setTitle("Attention");
						adf.setMessage(Html.fromHtml(AppMessages.saveVideoMessage));
						
						adf.setPositiveButton("Ok", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface arg0, int arg1)
							{
								// ////////////run the "change color oder"
								maybeAskChangeOrder();
								// ///////// end run change color order ///////////
							}
						});
						adf.show();
					}
					else
					{
						// ////////////run the "change color oder"
						maybeAskChangeOrder();
						// ///////// end run change color order ///////////
					}
				}
				break;
			case requestOrderColors: /*----------------------- Order Colors---------------*/
				if (resultCode == Activity.RESULT_OK)
				{
					// get the colors order string
					
					if (colorCountPerArray[currentArrayIndex] > 1) // in case the color array has at list two colors
					{
						String orderedIndicesMixed = intent.getStringExtra("OrderedColorStr");
						reorderColors(orderedIndicesMixed);// reorder the colors
					}
				}
				break;
			case requestAdvancedSettings:/*----------------------- Advance Settings ---------------*/
				if (resultCode == Activity.RESULT_OK)
				{
					// get the dialog messages
					String isDoubleClick = intent.getStringExtra("isDouble");
					String stretchPhotoColorsIndex_as_str = intent.getStringExtra("stretchPhotoColorsIndex");
					String SwitchingAlgoNum_as_str = intent.getStringExtra("switchingAlgoNum");
					String mergeKindIndex_as_str = intent.getStringExtra("mergeKindIndex");
					String showGraduallyIndex_as_str = intent.getStringExtra("showGraduallyIndex");
					String resolutionWidth = intent.getStringExtra("isResolutionWidthStr");
					String resolutionHeight = intent.getStringExtra("isResolutionHeightStr");
					String rotationIndex_as_str = intent.getStringExtra("rotationIndex");
					// button sound
					String buttonSound_as_str = intent.getStringExtra("buttonSound");
					// button animation
					String buttonAnimation_as_str = intent.getStringExtra("buttonAnimation");
					// The values are saved and the sound and animation settings take effect at
					// once.
					applyDisplaySettings(
							Boolean.parseBoolean(isDoubleClick),
							Integer.parseInt(stretchPhotoColorsIndex_as_str),
							Integer.parseInt(SwitchingAlgoNum_as_str),
							Integer.parseInt(mergeKindIndex_as_str),
							Integer.parseInt(showGraduallyIndex_as_str),
							Integer.parseInt(resolutionWidth),
							Integer.parseInt(resolutionHeight),
							Integer.parseInt(rotationIndex_as_str),
							Integer.parseInt(buttonSound_as_str),
							Integer.parseInt(buttonAnimation_as_str));
				}
				break;
		
		}
	}
	
	// ////////////////////////////////////////////////////////////////////////////////////
	// on clicking back button
	// ////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onBackPressed()
	{
		
		// The first press only shows a toast. The second press brings the home screen to front
		// instead of finishing. exitPending is cleared only by that second press, so there is no
		// time limit between the two.
		if (!exitPending) // for the first time : wait for second click to exit the program
		{
			Toast.makeText(getSelfContext(), "press on back again for exit",
					Toast.LENGTH_SHORT).show();
			exitPending = true;
		}
		else // for the second click : exit the program
		{
			exitPending = false;
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
		}
	}
	
	// ////////////////////////////////////////////////////////////////////////////////////
	// on click
	// ////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onClick(final View aButton)
	{
		
		// button animation
		rotateButton(aButton);
		
		// button sound
		playSoundInThread();
		// With animation on, the action waits 400 ms so the rotation can play before a dialog or
		// new screen covers the button. With animation off it runs at once. The sound starts in
		// both cases.
		if(buttonAnimationIndex!=0){
			aButton.postDelayed(new Runnable()
			{
				public void run()
				{
					handleMenuClick(aButton);
				}
			}, 400);
		}else{
			handleMenuClick(aButton);
		}
		
	}
	
	// ////////////////////////////////////////////////////////////////////////////////////
	// on create
	// ////////////////////////////////////////////////////////////////////////////////////
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState)
	{
		System.gc();
		System.runFinalization();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first);
		
		// countRate
		countRatingPrompt();
		
		Context appContext = getApplicationContext();
		SharedPreferences pref = appContext.getSharedPreferences("slidesDisplaySettings", MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = pref.edit();
		
		// goToMainPage is reset to false on every creation of this screen.
		prefEditor.putBoolean("goToMainPage", false); // set the default
															// value
		prefEditor.commit();
		
		// button sound
		buttonSoundIndex = pref.getInt("ButtonSound", 0);
		// button animation
		buttonAnimationIndex = pref.getInt("ButtonAnimation", 1);
		
		// menu button
		menuButton = findViewById(R.id.b_menu_button);
		menuButton.bringToFront();
		menuButton.setOnClickListener(this);
		menuButton.setOnLongClickListener(new OnLongClickListener(){

			@Override
			public boolean onLongClick(View v)
			{
				try{
					Intent goToNextActivity = new Intent(getSelfContext(), MainPage.class);
					startActivity(goToNextActivity);
				}catch(Exception e){
					e.printStackTrace();
				}
				return false;
			}});
		
		clearPrefButton = findViewById(R.id.menuButtonClearPref);
		clearPrefButton.bringToFront();
		clearPrefButton.setOnClickListener(this);
		aboutButton = findViewById(R.id.menuButtonContent0);
		aboutButton.bringToFront();
		aboutButton.setOnClickListener(this);
		advanceSettingButton = findViewById(R.id.menuButtonContent1);
		advanceSettingButton.bringToFront();
		advanceSettingButton.setOnClickListener(this);
		soundButton = findViewById(R.id.menuButtonContent2);
		soundButton.bringToFront();
		soundButton.setOnClickListener(this);
		userAgreementButton = findViewById(R.id.menuButtonContent3);
		userAgreementButton.bringToFront();
		userAgreementButton.setOnClickListener(this);
		copyrightsButton = findViewById(R.id.menuButtonContent4);
		copyrightsButton.bringToFront();
		copyrightsButton.setOnClickListener(this);
		websiteButton = findViewById(R.id.menuButtonContent5);
		websiteButton.bringToFront();
		websiteButton.setOnClickListener(this);
		
		LinearLayout menuGroup= findViewById(R.id.menuViewLinearLayout);
		// Captures the menu's original layout params before openMenu can replace them; closeMenu
		// reuses this object.
		menuLayoutParams = (LinearLayout.LayoutParams) menuGroup.getLayoutParams();
		
		pickRandomSlogan();
		
		graphicsStyle = this.getApplicationContext().getSharedPreferences("IsFreeOrPaid", MODE_PRIVATE).getInt("Graphics", 1);
		// Both limits must be set before colorCountPerArray is sized from maxColorArrays below.
		maxColorArrays = 4; // 0, 1, 2, 3 will hold the color array numbers
		maxColorsPerArray = 200;

		// double click on the background cycles the graphics
		View clickableBackgroundLayout = findViewById(R.id.clickableBackgroundView);
		clickableBackgroundLayout.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Two clicks less than 500 ms apart cycle the style. After a double click
				// lastClickTime stays at the earlier click, so further clicks within 500 ms of it
				// cycle again.
				if (lastClickTime != null)
				{
					Date nowClickTime = new Date();
					if (Math.abs(nowClickTime.getTime() - lastClickTime.getTime()) < doubleClickThreshold) // got a double click
					{
						cycleGraphics();
					}
					else
					{
						lastClickTime = nowClickTime;
					}
				}
				else
				{
					lastClickTime = new Date();
				}
			}
		});
		
		int drawableResourceId = getResources().getIdentifier("b_background_" + graphicsStyle, "drawable", this.getPackageName());
		// get imageViews
		playSlidesIcon = findViewById(R.id.b_play_slides);
		addColorIcon = findViewById(R.id.b_add_color);
		deleteColorIcon = findViewById(R.id.b_delete_color);
		displaySettingsIcon = findViewById(R.id.b_display_settings);
		
		
		// button sound
		if (buttonSoundIndex != 0)
		{
			// setSoundEffects touches every button and icon, so all of them must be found before
			// this call.
			setSoundEffects(false);
		}
		else
		{
			setSoundEffects(true);
		}
		

		// set icons image graphics
		updateButtonIcons();
		// set icons image background
		colorCountPerArray = new int[maxColorArrays]; // max color arrays is 4 // so array indedx from 0 to 3
		Drawable b_background = null;
		if (Build.VERSION.SDK_INT < 21)
		{
			b_background = getResources().getDrawable(drawableResourceId);
		}
		else
		{
			b_background = getDrawable(drawableResourceId);
		}
		playSlidesIcon.setOnClickListener(this);
		playSlidesIcon.setBackground(b_background);
		addColorIcon.setOnClickListener(this);
		addColorIcon.setBackground(b_background);
		deleteColorIcon.setOnClickListener(this);
		deleteColorIcon.setBackground(b_background);
		displaySettingsIcon.setOnClickListener(this);
		displaySettingsIcon.setBackground(b_background);
		/////////////////////////////////////////////////////////////////////
		// ////// load array ///////////////////////////////////
		/////////////////////////////////////////////////////////////////////
		if (!loadColorArrays())
		{// got color array error
			// and so clear all color arrays
			for (int index = 0; index < colorArrayCount; index++)
			{
				// On a load error, every array file up to the loaded count is cleared, and so is its
				// count.
				clearPreferenceFile("myAppPrefsColorArray" + index);
				colorCountPerArray[index] = 0;
			}
		}

	}
	
	// ////////////////////////////////////////////////////////////////////////////////////
	// menu
	// ////////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.about, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean processed = true;
		
		// Closes the slide-out menu first so it is not left open behind the next screen. Unknown
		// items go to the superclass.
		closeMenu();
		// Handle item selection
		switch (item.getItemId())
		{
		
			case R.id.Sounds: /*-----Sounds menu ---------*/
				Intent myIntent_Sounds;
				myIntent_Sounds = new Intent(getSelfContext(), SoundMenu.class);
				try
				{
					startActivity(myIntent_Sounds);
				}
				catch (Exception e)
				{
					e.getMessage();
				}
				break;
			case R.id.about: /*-----about menu ---------*/
				Intent myIntent;
				myIntent = new Intent(getSelfContext(), AboutMenu.class);
				try
				{
					startActivity(myIntent);
				}
				catch (Exception e)
				{
					e.getMessage();
				}
				break;
			case R.id.advanceSetting: /*-----Advance Settings menu ---------*/
				Intent myIntent_AdvanceSetting;
				myIntent_AdvanceSetting = new Intent(getSelfContext(), AdvanceSettingMenu.class);
				try
				{
					startActivityForResult(myIntent_AdvanceSetting, requestAdvancedSettings);
				}
				catch (Exception e)
				{
					e.getMessage();
				}
				break;
			case R.id.clearPref: /*-----Clear Preferences ---------*/
				confirmClearPrefs();
				break;
			case R.id.myWebsite: /*-----My Website Settings menu ---------*/
				openWebsite();
				break;
				
			case R.id.copyrights: /*-----CopyRights menu ---------*/
				Intent intent_myCopyRights;
				intent_myCopyRights = new Intent(getSelfContext(), MyCopyRights.class);
				try
				{
					startActivity(intent_myCopyRights);
				}
				catch (Exception e)
				{
					e.getMessage();
				}
				break;
			case R.id.userAgreement: /*-----User Agreement menu ---------*/
				Intent myIntent_UserAgreement;
				myIntent_UserAgreement = new Intent(getSelfContext(), MyUserAgreement.class);
				try
				{
					startActivity(myIntent_UserAgreement);
				}
				catch (Exception e)
				{
					e.getMessage();
				}
				break;
			default:
				processed = super.onOptionsItemSelected(item);
				break;
		}
		
		return processed;
	}
	
	// ////////////////////////////////////////////////////////////////////////////////////
	// when reactivated
	// ////////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onRestart()
	{
		super.onRestart();
		// A new slogan and text color are picked each time the screen returns from the background.
		pickRandomSlogan();
	}
	
	// ////////////////////////////////////////////////////////////////////////////////////
	// on resume
	// ////////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onResume()
	{
		
		
		// popup message
		SharedPreferences popUpMessagePrefs;
		SharedPreferences.Editor popUpMessagePrefsEditor;
		popUpMessagePrefs = getApplicationContext().getSharedPreferences("PrefsPopUpFile1", MODE_PRIVATE);// start from 1
		// check if it the first time the application being installed and being run
		skipMessageCount = popUpMessagePrefs.getInt("skipMessage1", 0);
		
		// Until "skipMessage1" in "PrefsPopUpFile1" is at least 1, every resume opens the user
		// agreement. After that the hello message is shown once, and "isDoNotShowPopupAbout" keeps
		// it from coming back.
		if (skipMessageCount < 1)
		{ // for the first start up only open an explane messae
			showUserAgreement();// open the user agreement
		}
		else
		{
			// not the first time the application being run, then check if the hello popup was already shown
			popUpMessagePrefs = getApplicationContext().getSharedPreferences("PrefsPopUpFile1", MODE_PRIVATE);
			// prepare to save pref file
			popUpMessagePrefsEditor = popUpMessagePrefs.edit();
			boolean isDoNotShowPopupAbout = popUpMessagePrefs.getBoolean("isDoNotShowPopupAbout", false);
			if (!isDoNotShowPopupAbout)
			{// show it once
				DialogHelper.showMessage("Hello", AppMessages.helloMessage, "Ok", getSelfContext());
				popUpMessagePrefsEditor.putBoolean("isDoNotShowPopupAbout", true);
				popUpMessagePrefsEditor.commit();
			}
		}
		
		super.onResume();
	}
	
	// ////////////////////////////////////////////////////////////////////////////////////
	// on button click animation
	// ////////////////////////////////////////////////////////////////////////////////////
	public void rotateButton(final View view)
	{
		// Index 0 turns the click animation off. Otherwise the view rotates to +30 degrees, then
		// toward -30, then back to 0, so it ends upright.
		if(buttonAnimationIndex!=0){
			final ViewPropertyAnimator animator = view.animate();
			animator.setDuration(100);
			applyRotation(animator, 30);
			animator.withEndAction(new Runnable()
			{
				@Override
				public void run()
				{
					animator.setDuration(200);
					applyRotation(animator, -30);
					final ViewPropertyAnimator animator1 = view.animate();
					animator1.setDuration(100);
					animator1.withEndAction(new Runnable()
					{
						@Override
						public void run()
						{
							applyRotation(animator1, 0);
						}
					});
					animator1.start();
				}
			});
			animator.start();
		}
	}
	
}

/*
 * Shows the app's start screen: a list of preset animation demos, plus rows for advanced mode and
 * for saving the next animation, built from parallel title and clickable arrays. Picking a demo
 * writes its full parameter set to the slidesDisplaySettings preference file and then starts the
 * activity that plays the animation, asking first if the battery is low. The last row asks for
 * four images and starts a divided variant of that activity instead. saveMode is set by the save
 * dialogs, rides along in the next launch intent once, and is then reset. onCreate also counts
 * launches for a rating prompt and sets firstResume, which decides whether onResume opens the user
 * agreement.
 */
package com.zalnovex.slidesapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MainPage extends Activity {

	private final int maxSlotCount = 10;
	int skipMessageCount = 0;

	/**
	 * Save choice for the next launched animation: 0 for none, 1 from the GIF button, 2 from the
	 * 3D button. startSecondActivity and startSecondActivityDivided send it as a string extra and
	 * then put it back to 0.
	 */
	private int saveMode = 0;

	/**
	 * Raw resource ids of sound0 to sound2, filled in onCreate in that order. saveSlideSettings
	 * indexes this list with soundIndex, so soundIndex must stay within 0 to 2.
	 */
	private ArrayList<Integer> soundResourceIds = new ArrayList<Integer>();

	private ListView listView = null;

	/**
	 * Menu rows by list position. chooseTemplate and the click listener switch on these positions,
	 * so inserting or reordering a title shifts every preset below it and needs matching edits to
	 * itemClickable and to the position checks.
	 */
	private String[] itemTitles = new String[] { "Advance mode",
			"Save Next Animation", "Different Effects:", "demo 1-wind",
			"demo 2", "demo 3", "demo 4-rain", "demo 5", "demo 6",
			"Thickness:", "demo 1-1", "demo 2-2", "demo 3-1", "demo 4-2",
			"Reds:", "demo 1", "demo 2", "demo 3", "Greens&Blues:", "demo 1",
			"demo 2", "demo 3", "Natural:", "demo 1", "demo 2", "Resolution:",
			"demo 1", "demo 2", "Merge Kind:", "brighter1", "brighter2",
			"Gradually Display:", "demo 1", "demo 2", "Rotated:", "demo 1",
			"demo 2", "4 Colors:", "demo 1"
	};
	
	/**
	 * Must have the same length as itemTitles (39 entries). false marks the category header rows,
	 * which get a transparent icon and only clear the list choice when tapped. The last index is
	 * treated as the four-colour template.
	 */
	private boolean[] itemClickable = new boolean[]{ true,
		true, false, true, true,
			true, true, true, true,
			false, true, true,true, true,
			false, true, true,true, false,
			true, true,true,  false,
			true, true,false,true, true,
			false, true, true,
			false, true, true, false,
			true, true, false, true
};

	ListItem[] menuItems = null;

	private int[] itemIcons = null;

	/**
	 * While false, the next onResume skips the user agreement. onCreate sets it true only when
	 * neither the first-time video nor the tutorial is opened, and onResume sets it true after
	 * every check.
	 */
	private boolean firstResume = false;
	/**
	 * Set by the first back press. The next back press, however much later, goes to the home
	 * screen and clears the flag; there is no timeout.
	 */
	private boolean exitPending = false;

	/**
	 * Launch counter persisted under the Rating key. updateRatingCount cycles it and compares it
	 * with ratingThreshold.
	 */
	int ratingCount = 1;
	int ratingThreshold = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_dialog_main);

		Bundle extras = getIntent().getExtras();
		String isFirstVideo = "false";
		if (extras != null) {
			// Extras are strings, so the flag is compared below as the text true. A missing extra
			// or key keeps false.
			isFirstVideo = extras.getString("isFirstVideo", "false");
		}
		// A tenth of the shorter screen side, handed to MenuItemAdapter.
		int massureUnit = getDisplayUnit();

		// Runs each time the activity is created, so every creation counts toward the rating
		// prompt.
		updateRatingCount();

		final TextView textView = findViewById(R.id.textViewMain);

		textView.setText("Choose one demo from the list or go to the \"Advance Mode\" for all available options\\combination..you will then need to choose SOME images to start the animation.");

		SharedPreferences prefsSettings = getApplicationContext()
				.getSharedPreferences("slidesDisplaySettings", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefsSettings.edit();
		editor.putBoolean("goToMainPage", true);
		editor.commit();

		// Posted so it runs after the first layout pass, when getHeight returns the measured
		// height rather than 0. The minimum height is then doubled, so 120 px becomes 240.
		textView.post(new Runnable() {
			public void run() {
				int textViewHeight = textView.getHeight();
				textView.setMinHeight(2 * textViewHeight);
			}
		});

		// Looks up sound0, sound1 and sound2 by name in the raw resources. The list order fixes
		// the soundIndex values used in chooseTemplate.
		int totalSounds = 3;
		for (int index = 0; index < totalSounds; index++) {
			soundResourceIds.add(getResources().getIdentifier("sound" + index,
					"raw", getPackageName()));
		}

		menuItems = new ListItem[itemTitles.length];

		itemIcons = new int[itemTitles.length];

		// The first two rows (advanced mode and save) are actions rather than templates, so they
		// show no template icon.
		itemIcons[0] = R.drawable.transparent;
		itemIcons[1] = R.drawable.transparent;

		// Counts only clickable rows and cycles through template1 to template14. Position 3 gets
		// template1, and the fifteenth clickable row, position 20, has imageNum 14, so 14 % 14 + 1
		// wraps it back to template1.
		int imageNum = 0;
		for (int index = 2; index < itemTitles.length; index++) {
			if(itemClickable[index]){
				itemIcons[index] = this.getResources().getIdentifier(
						"template" + (imageNum % 14 + 1), "drawable", this.getPackageName());
				imageNum++;
			}
			else{
				itemIcons[index] = R.drawable.transparent;
			}
		}

		for (int index = 0; index < itemTitles.length; index++) {
			ListItem item = new ListItem(itemTitles[index], itemIcons[index]);

			menuItems[index] = item;
		}

		listView = findViewById(R.id.listViewMain);
		listView.setAdapter(new MenuItemAdapter(getActivityContext(),
				menuItems, itemClickable, massureUnit));
		listView.setClickable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Header rows do nothing except drop the highlighted choice.
				if(!itemClickable[position]){//the bar/category 
					listView.clearChoices();
				} 
				else if (position == 0) { // advance mode
					try {
						Intent intent = new Intent(
								getActivityContext(),
								FirstActivity.class);
						startActivity(intent);
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				} else if (position == 1) {// save next animation
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivityContext());
					builder.setTitle("Attention");
					builder.setMessage(Html
							.fromHtml("Do you want to save the next animation?\n\n"
									+ "animation time will be accurate when saved\n"
									+ "(not all devices and Apps have support displaying the \"Gif\" image or sending it..you can use some browsers to see the "
									+ "animation or use other tools to Easily convert it to video using an online service or Apps)"));
					// Yes only opens a second dialog. saveMode changes when a format button there
					// is pressed, and dismissing that dialog leaves the previous value.
					builder.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											getActivityContext());
									builder.setTitle("Attention");
									builder.setMessage(Html
											.fromHtml("How do you want to save the animation?"));
									builder.setPositiveButton(
											"as a GIF image",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													saveMode = 1;
												}
											});
									// The negative button carries the second format, so either
									// choice closes the dialog with saveMode set.
									builder.setNegativeButton(
											"as a 3D image",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													saveMode = 2;
												}
											});
									builder.show();
								}
							});
					builder.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									saveMode = 0;
								}
							});
					builder.show();
				} else {// templates
					// Every other clickable position, from 3 through 38, is a preset.
					chooseTemplate(position);
				}
			}
		});

		// The ShowVideo preference takes priority over the isFirstVideo extra. In both video paths
		// firstResume stays false, so the onResume after returning skips the agreement check once.
		SharedPreferences pref = getApplicationContext()
				.getSharedPreferences("ShowVideo", MODE_PRIVATE);

		if (pref.getBoolean("ShowVideo", false)) {
			startActivity(new Intent(getActivityContext(),
					FirstTimeVideo.class));

		} else if (isFirstVideo.equals("true")) {
			firstResume = false;
			openVideoTutorial();
		} else {
			firstResume = true;
		}
	}

	/**
	 * Stores the chosen position as templateNum, then either hands off to the four-image dialog or
	 * builds the preset's parameters and launches the animation.
	 */
	private void chooseTemplate(int position) {
		
		SharedPreferences prefsRateus1 = getApplicationContext()
				.getSharedPreferences("IsFreeOrPaid", MODE_PRIVATE);
		SharedPreferences.Editor edit = prefsRateus1.edit();
		edit.putInt("templateNum", position);
		edit.commit();

		// itemClickable.length - 1 is 38, the last row.
		if (position == itemClickable.length - 1) {// 4 colors template
			showChooseImagesDialog();
		} else {
			// Defaults apply to any value a branch below does not set. For position 17,
			// switchingAlgorithm stays 6 and soundIndex stays 0, while the four timing values and
			// edgeRatio change.
			int soundIndex = 0;
			int isResolutionWidth = 1;
			int isResolutionHeight = 2;
			int switchingAlgorithm = 6;
			int mergeKind = 0;
			int showGradually = 0;
			int rotation = 0;
			int itemNumOfSwitching=10;
			int itemNumOfIteration=5;
			int switchingSumMaxTime=500;
			int waitingAfter=2000;
			int edgeRatio=1;
			
			// Positions absent from this chain (9, 14, 18, 22, 25, 28, 31, 34, 37) are header
			// rows, which the click listener filters out before chooseTemplate.
			if (position == 3) { //different effects
				switchingAlgorithm = 7;
				isResolutionWidth = 5;
				isResolutionHeight = 5;
			}else if(position == 4){
				switchingAlgorithm = 5;
			}else if(position == 5){
				switchingAlgorithm = 1;
				edgeRatio=5;
			}else if(position == 6){
				switchingAlgorithm = 3;
				soundIndex = 2;
			}else if(position == 7){
				switchingAlgorithm = 0;
				soundIndex = 2;
			}else if(position == 8){
				switchingAlgorithm = 6;
				soundIndex = 2;
			}else if(position == 10){//thickness
				switchingAlgorithm = 2;
			}else if(position == 11){
				switchingAlgorithm = 5;
				edgeRatio=2;
			}else if(position == 12){
				switchingAlgorithm = 8;
				soundIndex = 2;
				edgeRatio=3;
			}else if(position == 13){
				switchingAlgorithm = 8;
				soundIndex = 2;
				edgeRatio=2;
			}else if(position == 15){//reds
				switchingAlgorithm = 0;
				itemNumOfSwitching=5;
				itemNumOfIteration=20;
				switchingSumMaxTime=1000;
				waitingAfter=5000;
				edgeRatio=3;
			}else if(position == 16){
				switchingAlgorithm = 2;
				itemNumOfSwitching=10;
				itemNumOfIteration=20;
				switchingSumMaxTime=1000;
				waitingAfter=5000;
				edgeRatio=2;
			}else if(position == 17){
				itemNumOfSwitching=20;
				itemNumOfIteration=20;
				switchingSumMaxTime=1000;
				waitingAfter=5000;
				edgeRatio=1;
			}else if(position == 19){//greens&blues
				switchingAlgorithm = 0;
				itemNumOfSwitching=5;
				itemNumOfIteration=20;
				switchingSumMaxTime=1000;
				waitingAfter=5000;
				edgeRatio=3;
			}else if(position == 20){
				switchingAlgorithm = 2;
				itemNumOfSwitching=10;
				itemNumOfIteration=20;
				switchingSumMaxTime=1000;
				waitingAfter=5000;
				edgeRatio=2;
			}else if(position == 21){
				itemNumOfSwitching=20;
				itemNumOfIteration=20;
				switchingSumMaxTime=1000;
				waitingAfter=5000;
				edgeRatio=1;
			}else if(position == 23){//natural
				switchingAlgorithm = 8;
				itemNumOfSwitching=10;
				itemNumOfIteration=20;
				switchingSumMaxTime=1000;
				waitingAfter=5000;
				edgeRatio=2;
			}else if(position == 24){
				itemNumOfSwitching=20;
				itemNumOfIteration=20;
				switchingSumMaxTime=1000;
				waitingAfter=5000;
				edgeRatio=1;
			}else if(position == 26){//resolution
				itemNumOfSwitching=5;
				itemNumOfIteration=20;
				switchingSumMaxTime=1000;
				waitingAfter=5000;
				edgeRatio=3;
				isResolutionWidth = 5;
		    	isResolutionHeight = 7;
			}else if(position == 27){
				itemNumOfSwitching=10;
				itemNumOfIteration=20;
				switchingSumMaxTime=500;
				waitingAfter=3000;
				edgeRatio=1;
				isResolutionWidth = 6;
		    	isResolutionHeight = 6;
			}else if(position == 29){//mergeKind
				mergeKind=1;
				switchingAlgorithm = 2;
			}else if(position == 30){
				mergeKind=1;
				switchingAlgorithm = 8;
			}else if(position == 32){//gradual
				showGradually = 1;
			}else if(position == 33){
				showGradually = 2;
			}else if(position == 35){//rotation
				rotation = 1;
			}else if(position == 36){
				rotation = 2;
			}

			// The fixed arguments are stretchPhotoColors 1, isRandom, leftToRight and
			// voiceSwitchingOn true, and isDoubleClick false.
			saveSlideSettings(soundIndex, 1, isResolutionWidth,
					isResolutionHeight, switchingAlgorithm, mergeKind,showGradually, rotation, true, true, true, false,
					itemNumOfSwitching, itemNumOfIteration, switchingSumMaxTime, waitingAfter, edgeRatio);

			int batteryLevel = getBatteryLevel();

			// At 20 percent or less the user is asked before starting. Cancel only closes the
			// dialog and nothing launches, although the settings were already saved above.
			if (batteryLevel <= 20) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivityContext());
				builder.setTitle("Attention");
				builder.setMessage(Html
						.fromHtml("Low Battery..Creating an animation can consume battery faster. "
								+ "do you want to proceed?"));
				builder.setPositiveButton("Continue",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								startSecondActivity();
							}
						});
				builder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.show();

			} else {
				startSecondActivity();
			}
		}
	}

	/**
	 * Writes a full preset into slidesDisplaySettings in a single commit, so the launched activity
	 * reads one consistent set. imagesPreview and directoryActions are reset to 0 on every call.
	 */
	private void saveSlideSettings(int soundIndex, int stretchPhotoColors,
			int isResolutionWidth, int isResolutionHeight,int switchingAlgorithm, int mergeKind,int showGradually,
			int rotation,boolean isRandom, boolean leftToRight, boolean voiceSwitchingOn,
			boolean isDoubleClick,
			int itemNumOfSwitching, int itemNumOfIteration, int switchingSumMaxTime, int waitingAfter, int edgeRatio) {

		SharedPreferences prefsSettings = getApplicationContext()
				.getSharedPreferences("slidesDisplaySettings", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefsSettings.edit();

		editor.putInt("stretchPhotoColors",
				stretchPhotoColors);
		editor.putInt("itemNumOfSwitching", itemNumOfSwitching);
		editor.putInt("itemNumOfIteration", itemNumOfIteration);
		editor.putInt("switchingSumMaxTime", switchingSumMaxTime);
		editor.putInt("waitingAfter", waitingAfter);
		editor.putInt("edgeRatio", edgeRatio);
		
		editor.putBoolean("isRandom", isRandom);
		editor.putBoolean("leftToRight", leftToRight);
		editor.putBoolean("voiceSwitchingOn",
				voiceSwitchingOn);
		editor.putInt("imagesPreview", 0);
		editor.putInt("directoryActions", 0);
		editor.putBoolean("isDoubleClick", isDoubleClick);
		editor.putInt("isResolutionWidth", isResolutionWidth);
		editor.putInt("isResolutionHeight", isResolutionHeight);

		editor.putInt("SwitchingAlgorithmNum", switchingAlgorithm);
		editor.putInt("mergeKind", mergeKind);
		editor.putInt("showGradually", showGradually);
		editor.putInt("rotation", rotation);
		
		// The sound is stored as appFile- followed by the numeric raw resource id, not a file
		// name. A soundIndex outside 0 to 2 makes get throw IndexOutOfBoundsException.
		String soundFileName = "appFile-"
				+ soundResourceIds.get(soundIndex);

		editor.putString("choosenSlidesSound",
				soundFileName);
		// commit writes synchronously, so the values are stored before the caller starts the next
		// activity.
		editor.commit();

	}

	/**
	 * Launches the player with both colour extras at 0 and the pending saveMode. saveMode is then
	 * reset, so a save request applies to this one launch only.
	 */
	private void startSecondActivity() {
		Intent intent = new Intent(getActivityContext(), SecondActivity.class);

		intent.putExtra("numOfCurrentColorsInPreferenceEditorFile", "0");
		intent.putExtra(
				"indexOfCurrentColorArrays", "0");

		intent.putExtra("isSaveVideo", Integer.toString(saveMode));
		saveMode = 0;

		try {
			startActivity(intent);
		} catch (Exception exception) {
			exception.getMessage();
		}
	}

	/**
	 * Same launch as startSecondActivity, but for the four-image template's activity. Its extras
	 * must stay in step with the ones above.
	 */
	private void startSecondActivityDivided() {
		Intent intent = new Intent(getActivityContext(),
				SecondActivityDevided.class);

		intent.putExtra("numOfCurrentColorsInPreferenceEditorFile", "0");
		intent.putExtra(
				"indexOfCurrentColorArrays", "0");

		intent.putExtra("isSaveVideo", Integer.toString(saveMode));
		saveMode = 0;

		try {
			startActivity(intent);
		} catch (Exception exception) {
			exception.getMessage();
		}
	}

	private void showChooseImagesDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivityContext());
		builder.setTitle("Attention");
		builder.setMessage(Html
				.fromHtml("you'll have to choose 4 images(the same or different)"));
		builder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Fixed preset for the four-image template: soundIndex 1, resolution 1 by
						// 2, algorithm 6, the default timings 10, 5, 500 and 2000, and edge ratio
						// 1.
						saveSlideSettings(1, 1, 1, 2, 6, 0,0, 0, true, true, true, false, 10, 5, 
								500, 2000, 1);

						int batteryLevel = getBatteryLevel();

						if (batteryLevel <= 20) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									getActivityContext());
							builder.setTitle("Attention");
							builder.setMessage(Html
									.fromHtml("Low Battery..Creating an animation can consume battery faster. "
											+ "do you want to proceed?"));
							builder.setPositiveButton(
									"Continue",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											startSecondActivityDivided();
										}
									});
							builder.setNegativeButton(
									"Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									});
							builder.show();

						} else {
							startSecondActivityDivided();
						}
					}
				});
		builder.show();
	}

	private void openUserAgreement() {
		Intent intent = new Intent(getActivityContext(), MyUserAgreement.class);

		try {
			startActivity(intent);
		} catch (Exception exception) {
			exception.getMessage();
		}

	}

	/**
	 * Returns the activity itself, for use inside anonymous listeners, where this would refer to
	 * the listener.
	 */
	private Context getActivityContext() {
		return this;
	}

	/**
	 * Opens this package's store listing via ACTION_VIEW. Any exception, such as no app being able
	 * to handle the link, is ignored.
	 */
	private void openPlayStoreListing() {
		Uri url = Uri.parse("https://play.google.com/store/apps/details?id="
				+ getPackageName());
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, url);
		try {
			startActivity(marketIntent);
		} catch (Exception exception) {
		}
	}

	/**
	 * Fixed web page, opened from onCreate when the isFirstVideo extra is true. Failures are
	 * ignored.
	 */
	private void openVideoTutorial() {
		Uri url = Uri
				.parse("https://slides-tutorials.example/videos");
		Intent videoIntent = new Intent(Intent.ACTION_VIEW, url);
		try {
			startActivity(videoIntent);
		} catch (Exception exception) {
		}
	}

	/**
	 * Returns a tenth of the shorter side in pixels. For 1080 by 1920, height > width, so the
	 * result is 1080 / 10 = 108. A square screen uses the height.
	 */
	private int getDisplayUnit() {

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;

		int heightUnit = height / 10;
		int widthUnit = width / 10;

		int massureUnit = 0;

		if (height > width)
			massureUnit = widthUnit;
		else
			massureUnit = heightUnit;

		return massureUnit;
	}

	/**
	 * Reads the sticky battery broadcast by registering a null receiver, so nothing stays
	 * registered, and turns level over scale into a whole percent, e.g. 45 of 50 gives 90.
	 */
	private int getBatteryLevel() {
		Intent batteryIntent = registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		// The float cast avoids integer division, which would give 0 for any level below scale.
		float percents = (level / (float) scale) * 100;

		return (int) percents;

	}

	@Override
	protected void onResume() {

		// Opens the user agreement on each resume until skipMessage1 in PrefsPopUpFile1 reaches 1
		// or more. The check is skipped once after onCreate opens a video.
		if (firstResume) {
			skipMessageCount = getApplicationContext()
					.getSharedPreferences("PrefsPopUpFile1", MODE_PRIVATE).getInt(
							"skipMessage1", 0);
			if (skipMessageCount < 1) {
				openUserAgreement();
			}
		}
		firstResume = true;

		super.onResume();
	}

	/**
	 * Counts launches in the skipMessage1 file. A stored 10 becomes 11, exceeds ratingThreshold
	 * and shows the dialog, and the next call sees 11 and resets it to 1. Starting from the
	 * default of 1, the first prompt comes on the tenth call and later ones every eleventh call,
	 * never once isRate is true.
	 */
	public void updateRatingCount() {
		SharedPreferences prefsforRating = getApplicationContext()
				.getSharedPreferences("skipMessage1", MODE_PRIVATE);

		ratingCount = prefsforRating.getInt("Rating", 1);

		SharedPreferences.Editor editor = prefsforRating.edit();

		if (ratingThreshold < ratingCount) {
			ratingCount = 1;
		} else {
			ratingCount++;
		}

		editor.putInt("Rating", ratingCount);
		editor.commit();

		if (!prefsforRating.getBoolean("isRate", false)) {// do not ask again
			if (ratingThreshold < ratingCount) {
				showRateDialog();
			}
		}
	}

	/**
	 * Rate Now records isRate so updateRatingCount stops prompting, then opens the store listing.
	 * No, Thanks leaves the counter cycling.
	 */
	public void showRateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivityContext());
		builder.setTitle("Rate Us:");
		builder.setMessage(Html
				.fromHtml("help more people to find this App by Rating it.."));
		builder.setPositiveButton("Rate Now",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences prefsforRating = getApplicationContext()
								.getSharedPreferences("skipMessage1", MODE_PRIVATE);
						SharedPreferences.Editor edit = prefsforRating.edit();
						edit.putBoolean("isRate", true);
						edit.commit();
						openPlayStoreListing();
					}
				});
		builder.setNegativeButton("No, Thanks",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// do nothing
					}
				});
		builder.show();

	}

	@Override
	public void onBackPressed() {

		if (!exitPending) {
			Toast.makeText(getActivityContext(),
					"press on back again for exit", Toast.LENGTH_SHORT).show();
			exitPending = true;
		} else {
			exitPending = false;
			// Sends the task to the home screen instead of finishing, so this activity stays in
			// the back stack.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}
}

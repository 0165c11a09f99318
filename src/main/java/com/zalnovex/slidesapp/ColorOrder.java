/*
 * Shows a column of rounded color tiles that the user reorders by swapping neighbors, and returns
 * the new order to the caller. onCreate reads the tile count and the preference-file index from
 * the intent, starts colorOrder as the identity order, then calls buildLayout, which paints one
 * tile per stored color and wires the click handlers. A first tap on a tile makes it blink, and a
 * second tap on an adjacent tile swaps both the drawn tiles and their colorOrder entries. The save
 * image encodes colorOrder as a string and returns it with RESULT_OK.
 */
package com.zalnovex.slidesapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class ColorOrder extends Activity implements View.OnClickListener {
	/**
	 * Sets the size of colorOrder, so the tile count passed in the intent must not exceed 200.
	 */
	private int gridSize = 200;
	private int backgroundResId = 1;
	private Bitmap bitmap = null;
	private Bitmap swapBitmap = null;
	private ImageView[] cells = null;
	private int[] pixels = null;
	private ImageView saveButton = null;
	private int colorCount = 0;
	private int prefIndex = 0;
	/**
	 * colorOrder[i] is the stored color index now shown in tile i; it starts as 0,1,2,… and
	 * changes only through adjacent swaps.
	 */
	private int[] colorOrder = null;
	private String orderString = "";
	private CountDownTimer blinkTimer = null; 
	/**
	 * Indexes of the tapped tiles; -1 means no tile is selected, so a tap either starts a
	 * selection or completes a swap.
	 */
	private int firstSelected = -1;
	private int secondSelected = -1;
	/**
	 * Set once in buildLayout and reused by swapCells, so tiles redrawn after a swap keep their
	 * original pixel size.
	 */
	private int cellHeight = 0;
	private int cellWidth = 0;

	@SuppressLint("NewApi")
	private void buildLayout(){
		
		//  set master linear layout
		LinearLayout masterLayout = new LinearLayout(thisContext());
		ViewGroup.LayoutParams masterLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		masterLayout.setLayoutParams(masterLayoutParams);
		masterLayout.setOrientation(LinearLayout.VERTICAL);
		
		cells = new ImageView[colorCount];

		// get screen dimensions
		//Get the dimension of the display to make the menu the correct size.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int heightPixels = metrics.heightPixels;
		int widthPixels = metrics.widthPixels;

		Window window = ((Activity) thisContext()).getWindow();
		Rect r = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(r);		
		int statusBarHeight = r.top;

		View view = window.findViewById(android.R.id.content);
		// The content view's top minus the status bar height gives the title bar height, which is
		// removed from the usable height before the tiles are sized.
		int titleBarHeight = view.getTop() - statusBarHeight;
		
		heightPixels = heightPixels - titleBarHeight;
		
		// Tiles are one sixth of the usable height and one third of the screen width. For example,
		// a 1080×1920 screen with a 120px title bar gives 300×360 tiles.
		cellHeight = heightPixels/6;
		cellWidth = widthPixels/3;
		
		// One shared buffer holds a whole tile, and each tile is written into it before being
		// copied to that tile's bitmap; swapCells later clones it.
		pixels = new int[cellHeight * cellWidth];
		
		for(int i =0; i<colorCount; i++){

			if(bitmap == null)
				bitmap = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_8888);
			cells[i] = new ImageView(thisContext());

			//fill the bitmap with the color for the given mark and round its corners
			int borderColor = Color.TRANSPARENT;
			// The key joins the strings for the tile index and the preference index, so tile 1 in
			// file 2 reads "currentExistingColor12"; a missing key gives black.
			borderColor = getApplicationContext().getSharedPreferences("myAppPrefsColorArray"+prefIndex, MODE_PRIVATE).getInt("currentExistingColor"+i+prefIndex, Color.BLACK);

			int radius = 0;
			// The corner radius is one sixth of the shorter side; for 360×300 tiles it is 50.
			if(cellWidth > cellHeight)
				radius = cellHeight/6;
			else
				radius = cellWidth/6;

			int x = 0;
			int y = 0;	

			for(int j = 0; j < cellHeight; j++){
				for(int k = 0; k< cellWidth; k++){
					int cX = 0;
					int cY = 0;
					int distance = 0;
					// Only pixels inside one of the four radius-sized corner squares get a circle
					// center, and every other pixel keeps cX and cY at 0.
					if(k < radius){
						if(j < radius){
							cX = radius;
							cY = radius;
						}
						if(j > cellHeight - radius){
							cX = radius;
							cY = cellHeight - radius;
						}
					}
					if(k > cellWidth - radius){
						if(j < radius){
							cX = cellWidth - radius;
							cY = radius;
						}
						if(j > cellHeight - radius){
							cX = cellWidth - radius;
							cY = cellHeight - radius;
						}
					}
					// A zero center means the pixel is not in a corner, so its distance is 0 and
					// it is always painted. With radius 50, pixel (0,0) is about 70 from center
					// (50,50) and becomes transparent.
					if(cX != 0 && cY != 0)
						distance = (int) Math.sqrt(Math.pow(cY-j, 2)+Math.pow(cX-k, 2));
					else distance = 0;

					// Corner transparency wins over the frame. Inside the shape, a 5px black band
					// runs along the top and left, a gray band along the bottom and right, and the
					// stored color fills the rest.
					if(distance > radius)
						pixels[k + cellWidth * j]=Color.TRANSPARENT;
					else
						if(k < 5 || j < 5)
							pixels[k + cellWidth * j] = Color.BLACK;
						else if(k > cellWidth-5 || j > cellHeight-5)
							pixels[k + cellWidth * j] = Color.GRAY;
						else
							pixels[k + cellWidth * j] = borderColor;
				}
			}

			//set the pixels to the bitmap
			bitmap.setPixels(pixels, 0, cellWidth, x, y, cellWidth, cellHeight);

			//set the bitmap for the ImageView
			cells[i].setImageBitmap(bitmap);

			//empty the bitmap in preparation for the next ImageView
			bitmap = null;
			
			//build layout params
			LinearLayout.LayoutParams cellLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			cellLayoutParam.setMargins(20, 10, 20, 10);
			cellLayoutParam.weight = 2;
			
			cells[i].setLayoutParams(cellLayoutParam);

			//add the view to the layout
			masterLayout.addView(cells[i]);
			
			//set an id for this imageView to be able to use listeners for it
			cells[i].setId(i);
			
			cells[i].setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					// Each tile's id equals its index, which keeps it apart from the save image's
					// id, colorCount.
					int id = v.getId();
					
					if(id >= 0 && id < colorCount){
						if(firstSelected == -1){
							firstSelected = id;
							secondSelected = -1;
							
							// Starts the blink on the first tap. The selection then stays open for
							// up to a minute, and the tile toggles its visibility every 300 ms.
							blinkTimer = new CountDownTimer(1000*60, 300) {

		                        public void onTick(long millisUntilFinished) {
		                        	if(cells[firstSelected].getVisibility() == View.INVISIBLE)
		                            	cells[firstSelected].setVisibility(View.VISIBLE);
		                            else
		                            	cells[firstSelected].setVisibility(View.INVISIBLE);
		                        }

		                        // Also called directly after a second tap, so it must leave the
		                        // first tile visible and clear both selections.
		                        public void onFinish() {
		                            blinkTimer.cancel();
		                            cells[firstSelected].setVisibility(View.VISIBLE);
		                            firstSelected = -1;
		    						secondSelected = -1;
		                        }
		                    };
		                    
		                    blinkTimer.start();
						}else if(secondSelected == -1){
							secondSelected = id;
							
							if(firstSelected != secondSelected){
								
								
								// Only neighbors swap, either the tile below (this branch) or the
								// one above. A tap on the same tile or a distant one just ends the
								// selection.
								if (firstSelected == secondSelected - 1){
									
									int temp = colorOrder[firstSelected];
									
									// Must run before colorOrder is swapped, because swapCells
									// picks each tile's color through the current colorOrder
									// entries.
									swapCells(firstSelected, secondSelected);	

									colorOrder[firstSelected] = colorOrder[secondSelected];
									colorOrder[secondSelected] = temp;
								}
								/*the cell can also be swapped with the one above it*/
								if (firstSelected == secondSelected + 1){
									
									int temp = colorOrder[firstSelected];
									
									swapCells(firstSelected, secondSelected);	

									colorOrder[firstSelected] = colorOrder[secondSelected];
									colorOrder[secondSelected] = temp;
								}
							}
							
							// Calling onFinish directly stops the blink and restores visibility at
							// once, instead of waiting for the timer to end.
							blinkTimer.onFinish();
							blinkTimer = null;
							firstSelected = -1;
							secondSelected = -1;


						}
					}
					
				}});
		}
		
		//add the master layout to a scroll view
		ScrollView scrollView = new ScrollView(thisContext());
		
		//build layout params
		ViewGroup.LayoutParams scrollViewLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (heightPixels*2)/3);
		
		//set padding in view group not linear view -- padding is a function of view
		scrollView.setPadding(50, 50, 50, 50);
		
		//set the layout params
		scrollView.setLayoutParams(scrollViewLayoutParams);
		
		//add the master layout to the scroll view
		scrollView.addView(masterLayout);
		
		//set the background of the scroll view
		scrollView.setBackgroundResource(R.drawable.linear_gradient_red_to_blue);
		
		//instantiate the linear layout that we'll attach to the screen (i.e. add all views to it)
		LinearLayout viewHolderLayout = new LinearLayout(thisContext());
		
		//set the orientation of the linear layout
		viewHolderLayout.setOrientation(LinearLayout.VERTICAL);
		
		//set a layout for the above
		ViewGroup.LayoutParams viewHolderLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		viewHolderLayout.setLayoutParams(viewHolderLayoutParams);

		//set the weight of viewHolderLayout
		viewHolderLayout.setWeightSum(4);
		
		//set gravity for root layout
		viewHolderLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		//add the scroll view to the linear layout -- add specifies the child's index [adds at the end]
		viewHolderLayout.addView(scrollView);
		
		//if the bitmap is empty, create it
		if(bitmap == null)
			bitmap = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_8888);
		
		// The save image reuses the drawable that onCreate and updateSaveIcon put on the layout's
		// b_save view.
		bitmap = ((BitmapDrawable)saveButton.getDrawable()).getBitmap();
		
		ImageView[] saveButtonView = new ImageView[1];
		
		saveButtonView[0] = new ImageView(thisContext());
		saveButtonView[0].setImageBitmap(bitmap);

		Drawable saveButtonBackground;
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			saveButtonBackground = (getResources()).getDrawable(backgroundResId);
		}else {
			saveButtonBackground = getDrawable(backgroundResId);
		}
		saveButtonView[0].setBackground(saveButtonBackground);
		// An id of colorCount marks this view as the save control, which the click handler checks
		// before returning a result.
		saveButtonView[0].setId(colorCount);
		
		saveButtonView[0].setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				boolean isOrderChanged = false;
				
				if(v.getId() == colorCount){
					for(int i = 0; i<colorCount; i++){
						// Appends each tile's color index in order. Order [1,0,2] gives
						// "color1color0color2".
						orderString = orderString + "color"+colorOrder[i];
						if(i!=colorOrder[i])
							isOrderChanged = true;
					}
					// If every tile still holds its own index, the caller gets "no color" instead
					// of an order string.
					if(isOrderChanged == false){
						orderString = "no color";
					}
					Intent resultIntent = new Intent();
					resultIntent.putExtra("OrderedColorStr", orderString);
					setResult(RESULT_OK, resultIntent);
					finish();
				}
				
			}});
		
		viewHolderLayout.addView(saveButtonView[0]);
	
		//set the content view for the activity
		setContentView(viewHolderLayout);
	}
	
	@SuppressLint("NewApi")
	private void updateSaveIcon(int currentGraphics){
		// Before Lollipop, drawables load through Resources. Style 1 gets the plain save icon,
		// styles 9 to 24 get the b_save_w variant, and any other style keeps the layout's own
		// icon.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			if (currentGraphics == 1)
				saveButton.setImageDrawable(getResources().getDrawable(R.drawable.b_save));
			else if ((8 < currentGraphics) && (currentGraphics < 25))
				saveButton.setImageDrawable(getResources().getDrawable(R.drawable.b_save_w));

		} else {
			if (currentGraphics == 1)
				saveButton.setImageDrawable(getDrawable(R.drawable.b_save));
			else if ((8 < currentGraphics) && (currentGraphics < 25))
				saveButton.setImageDrawable(getDrawable(R.drawable.b_save_w));
		}
	}
	
	/**
	 * Repaints two tiles with each other's colors using the same rounded-frame drawing as
	 * buildLayout, but does not change colorOrder itself.
	 */
	private void swapCells(int swapCell1, int swapCell2){
		
			SharedPreferences appPrefs = getApplicationContext().getSharedPreferences("myAppPrefsColorArray"+prefIndex, MODE_PRIVATE);

			int borderColor1 = Color.BLACK;
			int borderColor2 = Color.BLACK;
			
			// Colors are looked up through colorOrder, so each one is the color currently shown in
			// that tile, not the tile's original one.
			borderColor1 = appPrefs.getInt("currentExistingColor"+colorOrder[swapCell1]+prefIndex, Color.BLACK);
			borderColor2 = appPrefs.getInt("currentExistingColor"+colorOrder[swapCell2]+prefIndex, Color.BLACK);
			
			// Both buffers are filled pixel for pixel below, so the clone only supplies arrays of
			// the right length.
			int[] firstPixels = pixels.clone();
			int[] secondPixels = pixels.clone();
			int radius = 0;
			if(cellWidth > cellHeight)
				radius = cellHeight/6;
			else
				radius = cellWidth/6;

			int y = 0;	

			for(int j = 0; j < cellHeight; j++){
				for(int k = 0; k< cellWidth; k++){
					int cX = 0;
					int cY = 0;
					int distance = 0;
					if(k < radius){
						if(j < radius){
							cX = radius;
							cY = radius;
						}
						if(j > cellHeight - radius){
							cX = radius;
							cY = cellHeight - radius;
						}
					}
					if(k > cellWidth - radius){
						if(j < radius){
							cX = cellWidth - radius;
							cY = radius;
						}
						if(j > cellHeight - radius){
							cX = cellWidth - radius;
							cY = cellHeight - radius;
						}
					}
					if(cX != 0 && cY != 0)
						distance = (int) Math.sqrt(Math.pow(cY-j, 2)+Math.pow(cX-k, 2));
					else distance = 0;

					// Both buffers share the transparent corners and the black and gray bands, and
					// differ only in the fill color.
					if(distance > radius){
						firstPixels[k + cellWidth * j]=Color.TRANSPARENT;
						secondPixels[k + cellWidth * j]=Color.TRANSPARENT;
						}
					else
						if(k < 5 || j < 5){
							firstPixels[k + cellWidth * j] = Color.BLACK;
							secondPixels[k + cellWidth * j] = Color.BLACK;
						}
						else if(k > cellWidth-5 || j > cellHeight-5){
							firstPixels[k + cellWidth * j] = Color.GRAY;
							secondPixels[k + cellWidth * j] = Color.GRAY;
						}
						else{
							firstPixels[k + cellWidth * j] = borderColor1;
							secondPixels[k + cellWidth * j] = borderColor2;
						}
				}
			}
			
			if(swapBitmap == null)
				swapBitmap = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_8888);
			/*Swap First Pixels*/
			swapBitmap.setPixels(firstPixels, 0, cellWidth, 0, y, cellWidth, cellHeight);
			// The first tile's color goes onto the second tile, and the reverse happens below. A
			// new bitmap is made each time so that the two tiles do not share one.
			cells[swapCell2].setImageBitmap(swapBitmap);
			swapBitmap = null;
			
			if(swapBitmap == null)
				swapBitmap = Bitmap.createBitmap(cellWidth, cellHeight, Bitmap.Config.ARGB_8888);
			/*Swap Second Pixels*/
			swapBitmap.setPixels(secondPixels, 0, cellWidth, 0, y, cellWidth, cellHeight);
			cells[swapCell1].setImageBitmap(swapBitmap);
			swapBitmap = null;
			
	}
	
	private Context thisContext(){
		return this;
	}

	@Override
	public void onClick(View v) {
		// Handles clicks on any view that uses this activity as its listener by closing the screen
		// without setting a result.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.color_order);
		
		//This is for graphics design settings
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("IsFreeOrPaid", MODE_PRIVATE);
		int currentGraphics = prefs.getInt("Graphics", 1);
		// Resolves the save background drawable by name from the stored graphics style; style 1
		// uses "b_background_1".
		backgroundResId = getResources().getIdentifier("b_background_"+currentGraphics,"drawable", getPackageName());
		
		saveButton = findViewById(R.id.b_save);
		
		colorOrder = new int[gridSize];
		
		updateSaveIcon(currentGraphics);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Both extras arrive as strings and are parsed with Integer.parseInt, so each must
			// hold a decimal integer.
			String numOfStr = extras.getString("numOfCurrentColorsInPreferenceEditorFile");
			String prefIndexStr = extras.getString("indexOfCurrentColorArrays");
			colorCount = Integer.parseInt(numOfStr);
			prefIndex = Integer.parseInt(prefIndexStr);
		}
		
		// Identity order, so a save with no swaps reports "no color".
		for(int i=0;i<colorCount;i++){
			colorOrder[i] = i;
		}
		
		buildLayout();
	}

	@Override
	protected void onDestroy() {
		// A tile still blinking would keep this screen and its bitmaps for up to a minute.
		if(blinkTimer != null) blinkTimer.cancel();
		super.onDestroy();
	}
}

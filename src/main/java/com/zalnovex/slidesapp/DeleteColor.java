/*
 * Shows the saved colors of one color array as a scrollable column of rounded tiles above a
 * delete-all button, and returns the tapped choice. onCreate reads the color count and array index
 * from intent extras, picks the delete-all icon and its background from the "Graphics" preference,
 * then calls buildColorPalette. That method draws each tile pixel by pixel into its own bitmap,
 * and needs deleteAllView to already hold its icon because it reuses that icon's bitmap. A tile
 * returns its stored color as a decimal string in "ColorStr"; delete-all returns black.
 */
package com.zalnovex.slidesapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class DeleteColor extends Activity {
	
	/**
	 * Number of stored colors and so of tiles; stays 0 when no extras arrive.
	 */
	private int colorCount = 0;
	/**
	 * Selects the preferences file and is appended to each color key.
	 */
	private int colorArrayIndex = 0;
	private Bitmap bitmap = null;
	private ImageView deleteAllView = null;
	/**
	 * One tile per stored color, indexed by position in the array.
	 */
	private ImageView[] colorViews = null;
	private int backgroundResId = 1;
	/**
	 * One pixel buffer shared by all tiles; it is fully rewritten for each tile before setPixels
	 * copies it into that tile's bitmap.
	 */
	private int[] pixels = null;
	
	@SuppressLint("NewApi")
	private void buildColorPalette(){
        LinearLayout.LayoutParams colorParams;
		LinearLayout hLinear = null;
		LinearLayout vLinear2 = null;
		// Column that holds the color tiles inside the scroller.
		hLinear = new LinearLayout(asContext());	
		hLinear.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		hLinear.setOrientation(LinearLayout.VERTICAL);
		colorViews = new ImageView[colorCount];
		//***
		DisplayMetrics dm = new DisplayMetrics();
		// Full display size in pixels, used to size tiles and the scroller.
		getWindowManager().getDefaultDisplay().getMetrics(dm);//
		int screenHeight = dm.heightPixels;//full screen height
		int screenWidth = dm.widthPixels;//full screen width
		
		Window window = ((Activity) asContext()).getWindow();//get Activity-level Window
		Rect rectgle= new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
		// Title bar height is the content view's top minus the top of the visible window frame.
		int titleBarHeight= contentViewTop - rectgle.top;
		//***
		
		int dynamicHeight = (screenHeight - titleBarHeight) / 6;
		// Tiles are a sixth of the usable height by a third of the width; e.g. 1080x1920 with a
		// 60-pixel title bar gives 360x310.
		int width = screenWidth / 3;
		// Buffer sized for exactly one tile.
		pixels = new int[dynamicHeight * width];

		for(int i = 0; i < colorCount ; i++){
			if(bitmap == null){
				bitmap = Bitmap.createBitmap(width, dynamicHeight, Config.ARGB_8888);
			}
			colorViews[i] = new ImageView(asContext());
			// Example: tile 3 of array 1 reads key "currentExistingColor31" from file
			// "myAppPrefsColorArray1"; a missing key gives black.
			SharedPreferences myPrefs = getApplicationContext().getSharedPreferences("myAppPrefsColorArray"+colorArrayIndex, Context.MODE_PRIVATE);
			int currentColor = myPrefs.getInt("currentExistingColor"+i+colorArrayIndex, Color.BLACK);
			
			int radius = 0;
			// Corner radius is a sixth of the shorter side, e.g. min(360,310)/6 = 51.
			if(width>dynamicHeight){
				radius = dynamicHeight/6;
			} else {
				radius = width/6;
			}
			
			for (int y=0; y<dynamicHeight; y++) {
			    for (int x=0; x<width; x++) {
			    	int xRadius = 0;
			    	int yRadius = 0;
			    	int rec = 0;
			    	
			    	// For pixels in a corner square, xRadius and yRadius become that corner's arc
			    	// centre; elsewhere both stay 0, rec stays 0 and the pixel is drawn.
			    	if(x<radius){
			    		if(y<radius){
			    			xRadius = radius;
			    			yRadius = radius;
			    		}
			    		if(y>dynamicHeight-radius){
			    			xRadius = radius;
			    			yRadius = dynamicHeight-radius;
			    		}
			    	}
			    	
			    	if(x>width-radius){
			    		if(y<radius){
			    			xRadius = width-radius;
			    			yRadius = radius;
			    		}
			    		if(y>dynamicHeight-radius){
			    			xRadius = width-radius;
			    			yRadius = dynamicHeight-radius;
			    		}
			    	}
			    	
			    	if((xRadius != 0) && (yRadius != 0)){
			    		// Distance from the arc centre, truncated to an int.
			    		rec = (int) Math.sqrt( Math.pow((xRadius - x),2) + Math.pow((yRadius - y),2));
			    	}
			    	
			        // Example with radius 51: pixel (0,0) is about 72 from centre (51,51), so it
			        // is left transparent.
			        if(rec > radius){
			            pixels[(y*width)+(x)] = 0x00000000; 
			            //transparent outside the rounded corners
			        } else {
			        	//black border on the left and top, gray border on the right and bottom
			        	if(x<5 || y<5){
				            pixels[(y*width)+(x)] = Color.BLACK;
			        	} else {
			        		// Example with width 360: x 356..359 are gray, four columns, against
			        		// five black columns x 0..4; where bands meet the black test wins
			        		// because it runs first.
			        		if(x>(width-5) || y>(dynamicHeight-5)){
			            		pixels[(y*width)+(x)] = Color.GRAY;
			            		} else {
				        		pixels[(y*width)+(x)] = currentColor;
				        	}
			        	}
			        }
			    }
			}
			// Copies the finished buffer into this tile's bitmap.
			bitmap.setPixels(pixels, 0, width, 0, 0, width, dynamicHeight);
            colorViews[i].setImageBitmap(bitmap);
            bitmap = null; //break the reference so the next color gets a fresh bitmap
            colorParams = new LinearLayout.LayoutParams(
            				LinearLayout.LayoutParams.MATCH_PARENT,
            				LinearLayout.LayoutParams.WRAP_CONTENT);
            colorParams.setMargins(20, 10, 20, 10); //left, top, right, bottom
            // Tiles share the column's height by weight.
            colorParams.weight = 2.0f;
            colorViews[i].setLayoutParams(colorParams);
            hLinear.addView(colorViews[i]);

            // The id is the tile's position, so the click handler can rebuild its preference key;
            // the delete-all view takes id colorCount instead.
            colorViews[i].setId(i);
            colorViews[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {	
                    int selectedColor = Color.BLACK;
                    int chosenId = v.getId();
                    // Tile ids run 0..colorCount-1, so this test passes for every tile and the
                    // stored color is read.
                    if(chosenId != colorCount){
                    	SharedPreferences prefs = getApplicationContext().getSharedPreferences("myAppPrefsColorArray"+colorArrayIndex, Context.MODE_PRIVATE);
             	        selectedColor = prefs.getInt("currentExistingColor"+(chosenId)+colorArrayIndex, Color.BLACK);
            	    }
                    String colorString = String.valueOf(selectedColor);
     	            Intent myIntent = new Intent();
    	            myIntent.putExtra("ColorStr", colorString);   
                    setResult(RESULT_OK, myIntent);      
             	    finish();
                }
            });
		}

	    ScrollView vScroller = new ScrollView(asContext());
	    vScroller.setLayoutParams(new ViewGroup.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						(2*(screenHeight-titleBarHeight)/3))); //two thirds of the usable screen height
	    // Padding lets the gradient background show around the tiles.
	    vScroller.setPadding(50, 50, 50, 50);
	    vScroller.addView(hLinear); //add colorViews
	    vScroller.setBackgroundResource(R.drawable.linear_gradient_red_to_blue);

	    vLinear2 = new LinearLayout(asContext());
	    vLinear2.setOrientation(LinearLayout.VERTICAL);
	    vLinear2.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	    // Weight sum for the outer column holding the scroller and the delete-all view.
	    vLinear2.setWeightSum(4.0f);

	    vLinear2.setGravity(Gravity.CENTER_HORIZONTAL); //center items horizontally
	    vLinear2.addView(vScroller); //add scroller with hLinear (colorViews)
  
        //create last ImageView
		if(bitmap == null){
			bitmap = Bitmap.createBitmap(width, dynamicHeight, Config.ARGB_8888);
		}
     	// Reuses the bitmap of the icon in deleteAllView, so updateDeleteAllIcon must run first;
     	// the cast expects that drawable to be a BitmapDrawable.
     	BitmapDrawable reusedDrawable = (BitmapDrawable)deleteAllView.getDrawable();
      	bitmap = reusedDrawable.getBitmap();
        ImageView[] deleteViews = new ImageView[1];
        deleteViews[0] = new ImageView(asContext());
        deleteViews[0].setImageBitmap(bitmap);
  		  // Chooses the drawable lookup that suits the running API level.
  		  if(Build.VERSION.SDK_INT < 21) {
  			  deleteViews[0].setBackground(getResources().getDrawable(backgroundResId));
  		  } else {
  			  deleteViews[0].setBackground(getDrawable(backgroundResId));
  		  }
        // Id colorCount marks this view as delete-all in the handler below.
        deleteViews[0].setId(colorCount);
        deleteViews[0].setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int selectedColor = 0;
                // This listener is attached only to the delete-all view, whose id is colorCount,
                // so black is returned.
                if(v.getId() == colorCount){
                	selectedColor = Color.BLACK;
       	            String colorString = String.valueOf(selectedColor);
     	            Intent myIntent = new Intent();
    	            myIntent.putExtra("ColorStr", colorString);   
                    setResult(RESULT_OK, myIntent);      
             	    finish();
           	    }
            }
        });
        
	    vLinear2.addView(deleteViews[0]); //add delete all colors 
 
	    // Replaces the layout set in onCreate; deleteAllView from that layout serves only as the
	    // source of the icon bitmap.
	    setContentView(vLinear2);
    }
	
	@SuppressLint("NewApi")
	private void updateDeleteAllIcon(int graphicsMode){
    	// Mode 1 gets the plain icon and modes 9 to 24 the "_w" one; any other mode keeps the icon
    	// from the layout.
    	if(Build.VERSION.SDK_INT < 21) { //SDK < API version 21
    	    if(graphicsMode == 1){
    			deleteAllView.setImageDrawable(getResources().getDrawable(R.drawable.b_delete_all_colors));
    	    } else if(8 < graphicsMode && graphicsMode < 25){
    			deleteAllView.setImageDrawable(getResources().getDrawable(R.drawable.b_delete_all_colors_w));
    	    }
    	}
    	else {	//SDK >= API version 21
    	    if(graphicsMode == 1){
    			deleteAllView.setImageDrawable(getDrawable(R.drawable.b_delete_all_colors));
    	    } else if(8 < graphicsMode && graphicsMode < 25){
    			deleteAllView.setImageDrawable(getDrawable(R.drawable.b_delete_all_colors_w));
    	    }		 
    	}
	}

	private Context asContext(){ //to give DeleteColor class access to Context
    	return this;
    }
    
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated first so findViewById can find deleteAllView.
        setContentView(R.layout.delete_color);
        Bundle extras = getIntent().getExtras();
        if(extras != null){
        	String colorCountHolder = extras.getString("numOfCurrentColorsInPreferenceEditorFile");
        	String colorArrayIndexHolder = extras.getString("indexOfCurrentColorArrays");
        	// A missing or nonnumeric extra makes parseInt throw NumberFormatException.
        	colorCount = Integer.parseInt(colorCountHolder);
        	colorArrayIndex = Integer.parseInt(colorArrayIndexHolder);
        }	
        deleteAllView = findViewById(R.id.b_delete_all_colors);
        
        //get graphics level
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("IsFreeOrPaid", Context.MODE_PRIVATE);
 	   	// Defaults to mode 1 when the "Graphics" preference was never written.
 	   	int currentGraphicsMode = prefs.getInt("Graphics", 1);  
		 		   
	    //background drawable for the delete-all button
	    String graphicsIdString = "b_background_" + currentGraphicsMode;
	    // Builds a name such as "b_background_3"; getIdentifier returns 0 when no drawable has
	    // that name.
	    backgroundResId = getResources().getIdentifier(graphicsIdString, "drawable", getPackageName());
	    
	    updateDeleteAllIcon(currentGraphicsMode);
	    
        // Runs last, after the icon is set and the color count and index are known.
        buildColorPalette();

    }

}

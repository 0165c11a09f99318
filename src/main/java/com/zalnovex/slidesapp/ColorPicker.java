/*
 * Lets the user pick an RGB color with three seek bars and three numeric fields kept in step,
 * previews it on two layouts, and returns it as a decimal string in the "ColorStr" extra when OK
 * is pressed. A seek bar move goes through updateColor, which writes every bar's progress into its
 * field. Writing a field fires the shared text watcher, whose applyTextChange parses the text,
 * lets applyChannelValue range-check it and move the matching bar, then recomputes pickedColor. So
 * pickedColor is set only from field text, including text written by updateColor. Both paths nudge
 * red so all-zero and all-255 are never shown, and cancel or back returns an intent with no extra.
 */
package com.zalnovex.slidesapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

public class ColorPicker extends Activity implements SeekBar.OnSeekBarChangeListener{

    
	/**
	 * Both layouts are repainted together with the same color on every change.
	 */
	private LinearLayout outerView;
	private LinearLayout innerView;
	private SeekBar redSeekBar;
	private SeekBar greenSeekBar;
	private SeekBar blueSeekBar;
	private EditText redInput;
	private EditText greenInput;
	private EditText blueInput;
	private Button okButton;
	private Button cancelButton;
	/**
	 * Snapshot of the three bars, refreshed at the start of each updateColor call.
	 */
	private int redProgress;
	private int greenProgress;
	private int blueProgress;
	/**
	 * Channel values parsed from the fields; applyTextChange resets a channel to 0 before parsing,
	 * so a field holding out-of-range text counts as 0 in the next recomputation.
	 */
	private int currentRed = 0; //starting color
	private int currentGreen = 0;
	private int currentBlue = 0;
	/**
	 * pickedColor is what OK returns; previewColor only paints the background from the seek bars.
	 */
	private int pickedColor = Color.BLACK;
	private int previewColor = Color.BLACK;
	private String colorString;
	/**
	 * Inclusive range a field may hold; other numbers clear the field in applyChannelValue.
	 */
	private int minValue = 0;
	private int maxValue = 255;
	/**
	 * Set while a field holds a single "0", so the next valid entry in that field first clears it.
	 * Example: "0" then typing 5 gives "05", parsed as 5; the flag clears the field and
	 * setProgress(5) leads updateColor to write "5" back.
	 */
	private boolean redZeroPending = false;
	private boolean greenZeroPending = false;
	private boolean blueZeroPending = false;
	      
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.color_picker);
        outerView = findViewById(R.id.myView); 
        innerView = findViewById(R.id.myInnerView); 
        redInput = findViewById(R.id.editText1); 
        // One watcher serves all three fields and tells them apart inside its callbacks.
        redInput.addTextChangedListener(textWatcher);
        greenInput = findViewById(R.id.editText2); 
        greenInput.addTextChangedListener(textWatcher);
        blueInput = findViewById(R.id.editText3); 
        blueInput.addTextChangedListener(textWatcher);
        redSeekBar = findViewById(R.id.seekBar1); 
        // asContext returns this activity, which implements the seek-bar listener, so all three
        // bars report to the methods below.
        redSeekBar.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener) asContext());
        greenSeekBar = findViewById(R.id.seekBar2); 
        greenSeekBar.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener) asContext());
        blueSeekBar = findViewById(R.id.seekBar3); 
        blueSeekBar.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener) asContext());
        okButton = findViewById(R.id.button1); 
        cancelButton = findViewById(R.id.button2);
        
        
        // Set a initial background color
        pickedColor = Color.rgb(currentRed+1,
		                          currentGreen,
		                          currentBlue);
        // Every channel starts at 0, so the red nudge makes the first color rgb(1,0,0), a
        // near-black, on both layouts.
        outerView.setBackgroundColor(pickedColor);
        innerView.setBackgroundColor(pickedColor);

        
        okButton.setOnClickListener(new View.OnClickListener() {
    	        
            @Override
            public void onClick(View v) {
               
                // Stored as the signed int in decimal; rgb(1,0,0) is 0xFF010000, sent as
                // "-16711680".
                colorString = String.valueOf(pickedColor);
               
                Intent myIntent = new Intent();
                myIntent.putExtra("ColorStr", colorString);   
                setResult(RESULT_OK, myIntent);
               
                finish();
    	        }

    	    }); 
        
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               
                // Same result code as OK; only the missing "ColorStr" extra differs.
                Intent cancelIntent = new Intent();
                setResult(RESULT_OK, cancelIntent);
                finish();
                }

            
            }); 
        
    }
    
    @Override
    public void onBackPressed() {
    	// Back ends the activity the same way as the cancel button.
    	Intent cancelIntent = new Intent();
        setResult(RESULT_OK, cancelIntent);
        finish();  return;
	}
    
    private void updateColor(){
    	
    	// All three bars are read whichever one moved.
    	redProgress = redSeekBar.getProgress();
    	greenProgress = greenSeekBar.getProgress();
    	blueProgress = blueSeekBar.getProgress();
    	
    	// Each setText fires textWatcher, which parses the text back and recomputes pickedColor,
    	// so this is how bar moves reach the value OK returns.
    	redInput.setText( String.valueOf(redProgress) );
    	greenInput.setText( String.valueOf(greenProgress) );
    	blueInput.setText( String.valueOf(blueProgress) );
    	
    	redInput.setSelection(redInput.getText().length()); //move cursor to end of EditText (in case starting with leading 0s)
    	greenInput.setSelection(greenInput.getText().length());
    	blueInput.setSelection(blueInput.getText().length());
    	
    	// Same nudge as applyTextChange: all 0 shows rgb(1,0,0), all 255 shows rgb(254,255,255).
    	if(redProgress==0 && greenProgress==0 && blueProgress==0){
    		previewColor = Color.rgb(redProgress+1, greenProgress, blueProgress);
		} else if(redProgress==255 && greenProgress==255 && blueProgress==255){
			previewColor = Color.rgb(redProgress-1, greenProgress, blueProgress);
		} else {
			previewColor = Color.rgb(redProgress, greenProgress, blueProgress);
		}
    	
		outerView.setBackgroundColor(previewColor); 
		innerView.setBackgroundColor(previewColor); 
    	
    }

	
	/**
	 * The cast in onCreate relies on this returning the activity itself.
	 */
	private Context asContext(){ //to give ColorPicker class access to Context
    	return this;
    }

    
	/**
	 * Identifies the edited field by comparing the hash code of each field's Editable with the
	 * hash code of the text passed to the callback.
	 */
	private TextWatcher textWatcher = new TextWatcher(){

		@Override
		  public void afterTextChanged(Editable input) {

	          //double checking textviews...
		      if(redInput.getText().hashCode() == input.hashCode()){
	        	  // Only afterTextChanged does work; the other two callbacks route to empty
	        	  // methods.
	        	  applyTextChange(input, RED);
		      } else if (greenInput.getText().hashCode() == input.hashCode()){
	        	  applyTextChange(input, GREEN);
		      } else if (blueInput.getText().hashCode() == input.hashCode()){
	        	  applyTextChange(input, BLUE);
		      }
		  }

		  @Override
		  public void beforeTextChanged(CharSequence input, int start, int count, int after) {

              //double checking textviews...
              if(redInput.getText().hashCode() == input.hashCode()){
            	  noOpBeforeChangeWithKey(input, start, count, after, RED);
    		  } else if (greenInput.getText().hashCode() == input.hashCode()){
            	  noOpBeforeChangeWithKey(input, start, count, after, GREEN);
    		  } else if (blueInput.getText().hashCode() == input.hashCode()){
            	  noOpBeforeChangeWithKey(input, start, count, after, BLUE);
    		  }
		  }

		  @Override
		  public void onTextChanged(CharSequence input, int start, int before, int count) {

              //double checking textviews...
              if(redInput.getText().hashCode() == input.hashCode()){
            	  noOpChangeWithKey(input, start, before, count, RED);
    		  } else if (greenInput.getText().hashCode() == input.hashCode()){
	        	  noOpChangeWithKey(input, start, before, count, GREEN);
    		  } else if (blueInput.getText().hashCode() == input.hashCode()){
	        	  noOpChangeWithKey(input, start, before, count, BLUE);
    		  }
		  }
		  
		  // Resets the edited channel to 0, parses the text, hands the number to applyChannelValue
		  // and rebuilds pickedColor from all three stored channels.
		  public void applyTextChange(CharSequence input, String key) {
        	  EditText thisInput = null;
        	  // Keys are compared by identity, which holds because callers pass only the RED,
        	  // GREEN and BLUE constants.
        	  if(key == RED){
        		  thisInput = redInput;
        		  currentRed = 0;
        	  }
        	  if(key == GREEN){
        		  thisInput = greenInput;
        		  currentGreen = 0;
        	  }
        	  if(key == BLUE){
        		  thisInput = blueInput;
        		  currentBlue = 0;
        	  }
        	  try {
        	      // Empty or nonnumeric text throws here, so the color and the reset channel are
        	      // left without a repaint; numbers outside 0..255 still parse and reach
        	      // applyChannelValue.
        	      int val = Integer.parseInt(input.toString());
        	      applyChannelValue(thisInput, key, val);

        	      // Example: typing "300" in red clears the field, red stays 0, and with green and
        	      // blue 0 the color becomes rgb(1,0,0).
        	      if(currentRed==0 && currentGreen==0 && currentBlue==0){ //force red to at least 1 to avoid pure black
        	    		pickedColor = Color.rgb(currentRed+1,
        	    		                        currentGreen,
        	    		                        currentBlue);
 
        		  } else if(currentRed==255 && currentGreen==255 && currentBlue==255){ //force red to at most 254 to avoid pure white
      	    		pickedColor = Color.rgb(currentRed-1,
      	    		                        currentGreen,
      	    		                        currentBlue);
        		  } else {
      	    		pickedColor = Color.rgb(currentRed,
      	    		                        currentGreen,
      	    		                        currentBlue);        			  
        		  }
        	      outerView.setBackgroundColor(pickedColor); 
        	      innerView.setBackgroundColor(pickedColor);
        	  } catch (NumberFormatException e) { /**invalid (nonnumeric) input... do nothing**/ }
			  
		  }
		  
		  // Empty hooks; they receive the callback arguments plus the field key but do nothing
		  // with them.
		  public void noOpBeforeChangeWithKey(final CharSequence s, final int start, final int count, final int after, String key) {
		  }

		  public void noOpChangeWithKey(final CharSequence s, final int start, final int before, final int count, String key) {
		  }
		  
	};

	

	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Any bar event, user or programmatic, refreshes all three fields and the preview.
		updateColor();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		updateColor();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		updateColor();
	}
	
	/**
	 * Field keys, compared by reference in applyTextChange and applyChannelValue.
	 */
	private static final String RED = "numberRED";
	private static final String GREEN = "numberGREEN";
	private static final String BLUE = "numberBLUE";
	
	/**
	 * In range, stores the value in its channel and moves that channel's bar; out of range,
	 * empties the field, which fires the watcher again with empty text that fails to parse.
	 */
	public void applyChannelValue(EditText textView, String key, int value){
		if(value<=maxValue && value>=minValue){
			  // Length of the text that produced value, taken before any clearing below.
			  int textLength = textView.getText().length();
			  if(key == RED){
				  if(redZeroPending){
					  redZeroPending = false;
					  textView.setText("");
				  }
				  // A lone "0" arms the flag; "00" or any nonzero entry disarms it.
				  if(value==0 && textLength==1){ //only one character is entered
			    	  redZeroPending = true;
				  } else {
			    	  redZeroPending = false;  
				  }
				  currentRed = value;
				  // When the progress changes this triggers onProgressChanged and updateColor,
				  // which rewrites the field as the plain number, e.g. "007" becomes "7".
				  redSeekBar.setProgress(value);
			  }
			  if(key == GREEN){
				  if(greenZeroPending){
					  greenZeroPending = false;
					  textView.setText("");
				  }
				  if(value==0 && textLength==1){
			    	  greenZeroPending = true;
				  } else {
			    	  greenZeroPending = false;  
				  }
				  currentGreen = value;
				  greenSeekBar.setProgress(value);
			  }
			  if(key == BLUE){
				  if(blueZeroPending){
					  blueZeroPending = false;
					  textView.setText("");
				  }
				  if(value==0 && textLength==1){
			    	  blueZeroPending = true;
				  } else {
			    	  blueZeroPending = false;  
				  }
				  currentBlue = value;
				  blueSeekBar.setProgress(value);
			  }
		} else {
			textView.setText("");
		}
	}

}

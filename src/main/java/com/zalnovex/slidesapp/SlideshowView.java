/*
 * Animates a grid of four images per frame, tinting each quarter with a colour from a list that
 * ends at Color.BLACK and moving to the next four images through one of nine transition patterns
 * over several stages. Each onDraw reaches drawCurrentFrame, which sizes the grid and calls
 * loadPics and initSlots once, then alternates advanceFrame (stage frames into ex) with drawImages
 * (the settled frame into pixels), calling nextFrame at each cycle start. Pauses come from
 * startTimerAndNextFrame, whose timer flag drawFrame polls. Depending on outputMode, frames are
 * also saved as a JPEG, a GIF, interleaved pairs or a JPEG series, and a sound may play.
 */
package com.zalnovex.slidesapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class SlideshowView extends View implements MediaPlayer.OnCompletionListener {
	
	/**
	 * Stores the settings, counts the colours in images up to the first Color.BLACK, and in output
	 * mode works out the frame budget and picks the first unused output name; the sound choice is
	 * then read from shared preferences. Nothing is decoded here: the grid and the images are set
	 * up on the first draw.
	 */
	public SlideshowView(Context context,int resWidth, int resHeight,int[] images,boolean ranmode,boolean flipHorizontal,
			int transocount,int frameChangeDelay,int transmissionCoeff,int intervalTime,int holdInterval,boolean soundSeq,
			int outputMode,String selectedSoundsPath,int slides,
			int effectMode,int transitionType,int colorMode,int fadeMode,
			int imgRows,int imgCols,int imageRotation,ArrayList<String> imgPaths,int[] picsRotations) {
		
		super(context);
		// Asks the runtime for a collection and for pending finalizers before this view's large
		// bitmap work begins; both are requests, not guarantees.
		System.gc();
		Runtime.getRuntime().runFinalization();
		
		this.imagePaths = imgPaths;
		this.slides = slides;
		this.rotations = picsRotations;
		this.effectMode = effectMode;
		this.transitionType = transitionType;
		this.colorMode = colorMode;
		this.fadeMode = fadeMode;
		this.imageRotation = imageRotation;
		
		this.strSoundsPath = selectedSoundsPath;
		this.context = context;
		// imgRows goes to widthType and imgCols to heightType; drawCurrentFrame later turns
		// widthType into the column count and heightType into the row count through sizeByType.
		this.widthType = imgRows;
		this.heightType = imgCols;
		this.oldImageColor = resWidth;
		this.newImageColor = resHeight;
		
		this.imgIds = images.clone();
		this.ranMode = ranmode;
		this.transoCount = transocount;
		this.flipHorizontal = flipHorizontal;
		this.nTransmitionCoeff = transmissionCoeff;
		this.delay = intervalTime;
		this.holdInterval = holdInterval;
		this.soundSeq = soundSeq;
		// Display-mode frame budget, counting every stage of every cycle: transocount 4 and
		// frameChangeDelay 30 give 5 * 30 = 150 draws. Output mode replaces it below.
		this.remainingFrames = (transocount+1) * (outputMode > 0 ? 1000 : frameChangeDelay);
		this.mp = null;
		// the image list is terminated by a black entry
		nImagesCount[0] = 0;
		while(images[nImagesCount[0]] != Color.BLACK) nImagesCount[0]++;
		this.nOutputMode = outputMode;
		
		if(outputMode > 0) {
			
			// Output frame budget: with nFrameLimit starting at 5, slides 5, transocount 4 and
			// ranMode on, this gives 25, then 125; with ranMode off it becomes 5 * 5 * 2 = 50. It
			// is then raised to cover every path once, increased by one and rounded down to whole
			// cycles of transocount + 1, so 126 returns to 125 and 51 to 50.
			if(slides>0) nFrameLimit = slides * nFrameLimit;
	    	nFrameLimit = nFrameLimit * (transocount+1);
	    	
	    	if(!ranMode || slides<3) {
	    		nFrameLimit = (transocount+1) * slides;
	    		nFrameLimit = nFrameLimit * 2;
	    	}
	    	
	    	if(nFrameLimit < imagePaths.size() * (transocount+1)) nFrameLimit = imagePaths.size() * (transocount+1);
	    	
	    	nFrameLimit++;
			
	    	// With transocount 0 the cycle length is 1, so this test fails and the extra frame
	    	// from the increment stays.
	    	if((transocount+1) < nFrameLimit && (nFrameLimit % (transocount+1) !=0)) nFrameLimit = (transocount+1) * (nFrameLimit / (transocount+1));
	    	
	    	this.remainingFrames = nFrameLimit;
	    	
			// Caps the output budget at 1000 full cycles.
			if((transocount+1) * 1000 < this.remainingFrames) this.remainingFrames = (transocount+1) * 1000;

			// The two folder modes stop after at most 40 draws, and nFrameLimit follows the capped
			// value.
			if(outputMode == 2 || outputMode == 3) {
				if(40 < this.remainingFrames) this.remainingFrames = 40;
				nFrameLimit = this.remainingFrames;
			}
			
			// A list with one colour produces a single still, so it gets its own name prefix.
			if (nImagesCount[0] == 1) fName = "/ASlide";
	        
	        int cnt = 1;
	        File file = null;
	        File mydir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + strDirPath);
	    	   if(!mydir.exists())    {
	    	     try{
	    	    	 mydir.mkdirs();
		         } catch (Exception e) {
		        	 e.getMessage();
		         }
	    	   }
	        // Tries counters 1, 2, 3 and so on until the candidate name is free: a .jpg for a
	        // single still, a .gif for outputMode 1, or a 3D_Image_N or Images_Set_N folder for
	        // modes 2 and 3. If names 1 and 2 exist, counter 3 is used.
	        while (true) {
	            if (nImagesCount[0] == 1) file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + strDirPath + fName + cnt + ".jpg");
	            else if (outputMode == 1) file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + strDirPath + fName + cnt + ".gif");
	            else if (outputMode == 2){
	            	strSubDirName = strDirPath + "/3D_Image_" + cnt;
	            	file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + strSubDirName);
	            }
	            else if (outputMode == 3) {
	            	strSubDirName = strDirPath + "/Images_Set_" + cnt;
	            	file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + strSubDirName);
	            }

	            if (!file.exists()) {
	            	if(outputMode == 2 || outputMode == 3) file.mkdirs();
	                // fName keeps the chosen counter, for example /slides_app_3, and later serves
	                // as the prefix of every saved file name.
	                fName = fName + cnt;
	                if (nImagesCount[0] == 1) {
	                	outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + strDirPath + fName + ".jpg";
	                	break;
	                }
	                
	                // GIF mode opens the stream and starts the encoder now, so drawCurrentFrame
	                // can add frames and stop can finish the file; if the file cannot be opened,
	                // the FileNotFoundException is printed and fos stays null.
	                if (outputMode == 1) {
	                	outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + strDirPath + fName + ".gif";
		                File tempFile = new File(outputPath);
		                
		        	   try {
						fos = new FileOutputStream(tempFile);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
		        	   
		        	   gEncoder = new GifEncoder();
		        	   gEncoder.setRepeat(0);
		        	   gEncoder.start(fos);
	                	break;
	                }
	                
	                else {
	                	outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + strSubDirName;
	                	break;
	                }
	            }
	            cnt++;
	        }
		}
		
		// The stored choice under slidesDisplaySettings and choosenSlidesSound replaces the
		// selectedSoundsPath argument assigned above. A userFile- value names a file in the sounds
		// folder and is cleared when that file is missing; an appFile- value carries a resource
		// id; an empty value makes playSound use R.raw.sound0.
		strSoundsPath = context.getApplicationContext().getSharedPreferences("slidesDisplaySettings", Context.MODE_PRIVATE).getString("choosenSlidesSound", "");
		if(!strSoundsPath.isEmpty()) {
			if(strSoundsPath.startsWith("userFile-")) {
				String sdcard = Environment.getExternalStorageDirectory() + strDirPath + "/sounds/";
				String filename = strSoundsPath.replaceFirst("userFile-", "");
				File file = new File(sdcard + filename);
				if(file.exists()) uri = Uri.fromFile(file);
				else strSoundsPath="";
			}
			else if(strSoundsPath.startsWith("appFile-")) {
				
				// A remainder that is not a decimal integer makes Integer.valueOf throw
				// NumberFormatException out of the constructor.
				resId = Integer.valueOf(strSoundsPath.replaceFirst("appFile-",""));
			}
		}
		
	}
	
    /**
     * Maps a size type to a grid dimension in hundreds: 0 gives 100 and 2 gives 300. Results are
     * multiples of 100, so halving into cells is exact.
     */
    private int sizeByType(int fmt) {
		return (fmt + 1) *100;
	}
    
	private int loopIndex(int index,int increment) {
		// Wraps round the count as often as needed: with 5 images, index 3 and increment 3 give 1,
		// and with 2 images, index 1 and increment 4 give 1.
		return (index + increment) % nImagesCount[0];
	}
	
	// places strips of the two bitmaps side by side, alternating every colWidth pixels
	private Bitmap interleaveBitmapsCols(Bitmap left, Bitmap right, int colWidth) {
		// The result is twice as wide as left. For each row and source step x, left's columns x to
		// x + colWidth - 1 go to destination 2x onward and right's same columns go just after
		// them; with colWidth 20, left 0..19 lands at 0..19, right 0..19 at 20..39, then left
		// 20..39 at 40..59. Any exception ends the copy and the partly filled bitmap is returned.
		Bitmap blank = Bitmap.createBitmap(left.getWidth() * 2, left.getHeight(), left.getConfig());
		Bitmap result = blank.copy(blank.getConfig(), true);
		int y = 0;
		try {
			for(; y < left.getHeight(); y++) {
				for(int x = 0; x < left.getWidth(); x += colWidth) {
					int start = x * 2;
					int end = start + colWidth;
					if(result.getWidth() <= end) end = result.getWidth() - 1;
					int destX = start;
					int srcX = x;
					while(destX < end && srcX < left.getWidth()) {
						int nextSrcX = srcX + 1;
						int pixel = left.getPixel(srcX, y);
						// the first column of a strip is white within the top and bottom 10 rows
						if(y >= 10 && result.getHeight() - 10 >= y || destX != start) result.setPixel(destX, y, pixel);
						else result.setPixel(destX, y, -1);
						destX++;
						srcX = nextSrcX;
					}
					int start2 = start + colWidth;
					int end2 = start2 + colWidth;
					if(result.getWidth() <= end2) end2 = result.getWidth() - 1;
					int destX2 = start2;
					int srcX2 = x;
					while(destX2 < end2) {
						int nextSrcX2 = srcX2 + 1;
						int pixel = right.getPixel(srcX2, y);
						if(y >= 10 && result.getHeight() - 10 >= y || destX2 != start2) result.setPixel(destX2, y, pixel);
						else result.setPixel(destX2, y, -1);
						destX2++;
						srcX2 = nextSrcX2;
					}
				}
			}
		}
		catch(Exception e) {
			e.getMessage();
		}
		return result;
	}
	
    /**
     * Builds the settled frame: every grid pixel of nextImagePixels is merged with its quadrant's
     * colour (img0 top-left, img1 top-right, img2 bottom-left, img3 bottom-right), the channel
     * range is recorded and the levels are stretched.
     */
    private void drawImages(int img0,int img1,int img2,int img3) {
    	for(int x=0;x<gridRows;x++) {
			for(int y=0;y<gridCols;y++) {
				// x is the row and y the column. Each quadrant's image colour tints the incoming
				// frame, nextImagePixels.
				int color = y < cellsWidth ? (x < cellHeight ? img0 : img2) : (x < cellHeight ? img1 : img3);
				int idx = gridCols*x + y;
				int merged = merge(color, nextImagePixels[idx]);
				pixels[idx] = merged;
				trackRange(merged);
			}
    	}
    	normalizeLevels(pixels);
    }
    
    /**
     * While a long pause is pending, each draw sleeps 100 ms, repaints the last bitmap and
     * requests another draw, so the view polls the timer flag. Once startThreadTimer clears the
     * flag, isWaiting is dropped, this pass still shows the old bitmap, and the next draw computes
     * a new frame.
     */
    private void drawFrame(Canvas canvas) {
    	if(isWaiting) {
    		if(getIsTimeWaitBool()) {
    			try {
    				Thread.sleep(100L);
    			}
    			catch(InterruptedException e) {
    				e.printStackTrace();
    			}
    		}
    		else isWaiting = false;
    		canvas.drawBitmap(Bitmap.createScaledBitmap(bmp, canvas.getWidth(), canvas.getHeight(), false), 0.0F, 0.0F, null);
    		invalidate();
    	}
    	else drawCurrentFrame(canvas);
    }
    
    /**
     * Builds one transition stage into ex, or with transoCount 0 a settled frame into pixels.
     * mPicIdx chooses the incoming colours only at stage 1 and stays fixed for the remaining
     * stages; quadrant sel gets imgIds[(mPicIdx + sel) % count]. At the last stage the cur and
     * prev cells move on to the new colours.
     */
    private void advanceFrame(int[] imgCount){
    	int idx = imgCount[0] - 1;
    	if(ranMode){
    		// A fresh SecureRandom replaces the shared static one on every call in random mode;
    		// the first nextInt result is discarded.
    		random = new SecureRandom();
    		random.nextInt(100);
    		do {
    			if(stage[0] != 1) break;
    			// A random image is picked only at stage 1, and picking repeats until it differs
    			// from the current top-left image and, with more than two images, the previous one.
    			mPicIdx = random.nextInt((idx - 0) + 1) + 0;
    		}
    		while(cur0[0] == imgIds[mPicIdx] || (2 < imgCount[0] && prev0[0] == imgIds[mPicIdx]));
    	}
    	else if(stage[0] == 1) {
    		// Sequential mode steps one colour per cycle and wraps: with 3 colours, mPicIdx goes
    		// 0, 1, 2, 0. It starts at -1, so the first cycle uses 0.
    		mPicIdx = mPicIdx + 1;
    		if(mPicIdx == imgCount[0]) mPicIdx = 0;
    	}
    	
    	if(transoCount>0){
    		// fc0 is the wipe front for this stage and fc1 the front one stage earlier: with 300
    		// columns and transoCount 4, stage 2 gives fc0 150 and fc1 75, and the last stage
    		// gives fc0 300, the full width. advanceFrame only sees stages 1 to transoCount.
    		int fc0 = gridCols * stage[0] / transoCount;
    		int fc1 = gridCols * (stage[0]-1) / transoCount;
    		if(fc1<0) fc1 = 0;
    		
    	// Ragged wipe: each row's front is pulled back by a random offset from nIdxOffset to
    	// nOffsetRange, except at the last stage, where the offset is 0 so every row reaches the
    	// right edge.
    	if(transitionType == 0) {
    		for(int y=0;y<gridRows;y++) {
    			if(stage[0]!=transoCount) offset[0] = nIdxOffset + random.nextInt(nOffsetRange-nIdxOffset+1);
    			else offset[0] = 0;
    			for(int x =0;x<gridCols;x++) {
    				int i = gridCols*y + x;
    				int p;
    				int sel;
    				// Quadrant choice used by every pattern: p is the outgoing colour and sel the
    				// quadrant, 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
    				if(x < cellsWidth) {
    					if(y < cellHeight) {
    						p = cur0[0];
    						sel=0;
    					}
    					else {
    						p = cur2[0];
    						sel=2;
    					}
    				}
    				else if(y < cellHeight) {
    					p = cur1[0];
    					sel=1;
    				}
    				else {
    					p = cur3[0];
    					sel=3;
    				}
    				// At stage 1, every slot not holding the outgoing colour is relabelled with
    				// the incoming one. Behind the front, a pixel whose slot still equals p keeps
    				// the old image and any other takes the new one, so the wipe leaves a scatter
    				// of old pixels that the settled frame replaces.
    				if(pixelSlots[i] != p && stage[0] == 1) pixelSlots[i] = imgIds[loopIndex(mPicIdx,sel)];
    
    				if(x < fc0-offset[0]) {
    					if(pixelSlots[i] == p) ex[i] = merge(p,imagePixels[i]);
    					else ex[i] = merge(pixelSlots[i],nextImagePixels[i]);
    				}
    				else ex[i] = merge(p,imagePixels[i]);
    				trackRange(ex[i]);
    			}
    		}
    	}
    	
    	else if(transitionType==1) {
    		// Soft wipe: the new image lies left of fc0 - nOffsetRange, the old image from fc0 on,
    		// and a colour ramp fills the nOffsetRange columns between.
    		for(int y=0;y<gridRows;y++) {
    			int[] colors = new int[2];
    			int[] gradientPixels = new int[nOffsetRange+1];
    			boolean consumed = false;
    			for (int x=0;x<gridCols;x++) {
    				int i = gridCols*y + x;
    				int p;
    				int sel;
	    			if(x < cellsWidth) {
	    				if(y < cellHeight) {
	    					p = cur0[0];
	    					sel = 0;
	    				}
	    				else {
	    					p = cur2[0];
	    					sel = 2;
	    				}
	    			}
	    			else if(y < cellHeight) {
	    				p = cur1[0];
	    				sel = 1;
	    			}
	    			else {
	    				p = cur3[0];
	    				sel = 3;
	    			}
	    			// When fc0 is below nOffsetRange the band starts at column 0 and the lookup
	    			// begins part-way into the ramp: with transoCount 8 and nOffsetRange 75, stage
	    			// 1 of a 300-column grid has fc0 37, so columns 0 to 36 read entries 38 to 74.
	    			if (x < fc0-nOffsetRange) {
	    				ex[i] = merge(imgIds[loopIndex(mPicIdx,sel)], nextImagePixels[i]);
	    			}
	    			else if(fc0-nOffsetRange <= x && x < fc0) {
	    				// one gradient per row covers the soft edge of the wipe
	    				if(!consumed) {
	    					colors[0] = merge(p, nextImagePixels[i]);
	    					// rt is the column nOffsetRange further right, clamped to the row's
	    					// last column so the imagePixels index stays within this row.
	    					int rt = nOffsetRange+x;
	    					if(gridCols<=rt) rt = gridCols-1;
	    					colors[1] = merge(imgIds[loopIndex(mPicIdx,sel)], imagePixels[rt + gridCols*y]);
	    					
		    				// RIGHT_LEFT puts colors[0] at the right end of the one-pixel-high
		    				// strip and colors[1] at the left; the strip is rasterised into a
		    				// bitmap and read back as gradientPixels.
		    				GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,colors);
		    				gd.setBounds(0, 0, nOffsetRange, 1);
		    				Bitmap gBitmap = Bitmap.createBitmap(nOffsetRange, 1, Bitmap.Config.ARGB_8888);
		    				gd.draw(new Canvas(gBitmap));
		    				gBitmap.getPixels(gradientPixels,0,nOffsetRange,0,0,nOffsetRange,1);
		    				consumed = true;
	    				}
	    				// The position within the band runs from 0 to nOffsetRange - 1, matching
	    				// the nOffsetRange pixels read into gradientPixels.
	    				ex[i] = gradientPixels[x-(fc0-nOffsetRange)];
	    			}
	    			else {
	    				ex[i] = merge(p, imagePixels[i]);
	    			}
	    			trackRange(ex[i]);
    			}
    		}
    	}
    	else if(transitionType == 2) {
    		// Cross-fade: each pixel gets its own ramp from its old merged value to its new one
    		// over transoCount steps, and stage s takes entry s - 1, so with transoCount 4 the
    		// four stages show entries 0 to 3, starting from the old end. One ramp bitmap is drawn
    		// per pixel per stage.
    		int[] colors = new int[2];
    		int[] gradientPixels = new int[transoCount+1];
    		for(int y=0;y<gridRows;y++) {
    			for(int x=0;x<gridCols;x++) {
    				int i = gridCols*y + x;
    				int p;
    				int sel;
    				if(x < cellsWidth) {
    					if(y < cellHeight) {
    						p = cur0[0];
    						sel = 0;
    					}
    					else {
    						p = cur2[0];
    						sel = 2;
    					}
    				}
    				else if(y < cellHeight) {
    					p = cur1[0];
    					sel = 1;
    				}
    				else {
    					p = cur3[0];
    					sel = 3;
    				}
    				colors[0] = merge(p, imagePixels[i]);
    				colors[1] = merge(imgIds[loopIndex(mPicIdx,sel)], nextImagePixels[i]);
    				GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,colors);
    				gd.setBounds(0,0,transoCount,1);
    				Bitmap gBitmap = Bitmap.createBitmap(transoCount,1,Bitmap.Config.ARGB_8888);
    				gd.draw(new Canvas(gBitmap));
    				gBitmap.getPixels(gradientPixels,0,transoCount,0,0,transoCount,1);
    				ex[i] = gradientPixels[stage[0]-1];
    				trackRange(ex[i]);
    			}
    		}
    	}
    	
    	else if(transitionType==3) {
			// Random dissolve: a pixel shows the new image when nextInt(transoCount + 1) is below
			// stage, so with transoCount 4 the chance is 1/5 at stage 1 and 4/5 at stage 4; the
			// settled frame then fills the rest.
			int lines = transoCount+1;
	    	for(int y=0;y<gridRows;y++) {
	    		for(int x=0;x<gridCols;x++) {
	    			int p;
	    			int sel;
	    			if(x<cellsWidth) {
	    				if(y<cellHeight) {
	    					p = cur0[0];
	    					sel = 0;
	    				}
	    				else {
	    					p = cur2[0];
	    					sel = 2;
	    				}
	    			}
	    			else if(y<cellHeight) {
	    				p = cur1[0];
	    				sel = 1;
	    			}
	    			else {
	    				p = cur3[0];
	    				sel = 3;
	    			}
	    			int i = gridCols*y + x;
	    			if(random.nextInt(lines) < stage[0]) ex[i] = merge(imgIds[loopIndex(mPicIdx,sel)],nextImagePixels[i]);
	    			else ex[i] = merge(p,imagePixels[i]);
	    			trackRange(ex[i]);
	    		}
	    	}
	    }
    	
    	else if(transitionType==4) {
        	// Like pattern 0, with a second, trailing front at fc1 minus a per-row random o; every
        	// pixel left of it shows the new image whatever its slot, filling in the scatter left
        	// by the leading front.
        	int[] o = new int[]{0};
    		for(int y=0;y<gridRows;y++) {
    			o[0] = nIdxOffset + random.nextInt(nOffsetRange-nIdxOffset+1);
    			if(stage[0]!=transoCount) offset[0] = nIdxOffset + random.nextInt(nOffsetRange-nIdxOffset+1);
    			else offset[0] = 0;
    			for(int x =0;x<gridCols;x++) {
    				int p;
    				int sel;
    				if(x < cellsWidth) {
    					if(y < cellHeight) {
    						p = cur0[0];
    						sel=0;
    					}
    					else {
    						p = cur2[0];
    						sel=2;
    					}
    				}
    				else if(y < cellHeight) {
    					p = cur1[0];
    					sel=1;
    				}
    				else {
    					p = cur3[0];
    					sel=3;
    				}
    				int i = gridCols*y + x;
    				if(pixelSlots[i] != p && stage[0] == 1) pixelSlots[i] = imgIds[loopIndex(mPicIdx,sel)];
    				
    				if(x < fc0-offset[0]) {
    					if(pixelSlots[i] == p) ex[i] = merge(p,imagePixels[i]);
    					else ex[i] = merge(pixelSlots[i],nextImagePixels[i]);
    				}
    				else ex[i] = merge(p,imagePixels[i]);
    				
    				if(x < fc1-o[0]) ex[i] = merge(imgIds[loopIndex(mPicIdx,sel)],nextImagePixels[i]);
    				trackRange(ex[i]);
    			}
    		}
    	}
    	
    	else if(transitionType==5) {
        	// As pattern 4, but the leading front is pushed ahead by the random offset instead of
        	// pulled back.
        	int[] o = new int[]{0};
    		for(int y=0;y<gridRows;y++) {
    			o[0] = nIdxOffset + random.nextInt(nOffsetRange-nIdxOffset+1);
    			if(stage[0]!=transoCount) offset[0] = nIdxOffset + random.nextInt(nOffsetRange-nIdxOffset+1);
    			else offset[0] = 0;
    			for(int x =0;x<gridCols;x++) {
    				int p;
    				int sel;
    				if(x < cellsWidth) {
    					if(y < cellHeight) {
    						p = cur0[0];
    						sel=0;
    					}
    					else {
    						p = cur2[0];
    						sel=2;
    					}
    				}
    				else if(y < cellHeight) {
    					p = cur1[0];
    					sel=1;
    				}
    				else {
    					p = cur3[0];
    					sel=3;
    				}
    				int i = gridCols*y + x;
    				if(pixelSlots[i] != p && stage[0] == 1) pixelSlots[i] = imgIds[loopIndex(mPicIdx,sel)];
    				
    				if(x < offset[0]+fc0) {
    					if(pixelSlots[i] == p) ex[i] = merge(p,imagePixels[i]);
    					else ex[i] = merge(pixelSlots[i],nextImagePixels[i]);
    				}
    				else ex[i] = merge(p,imagePixels[i]);
    				
    				if(x < fc1-o[0]) ex[i] = merge(imgIds[loopIndex(mPicIdx,sel)],nextImagePixels[i]);
    				trackRange(ex[i]);
    			}
    		}
    	}
    	
    	else if(transitionType==6) {
        	// As pattern 4, but the trailing front is pushed ahead by o, to fc1 + o.
        	int[] o = new int[]{0};
    		for(int y=0;y<gridRows;y++) {
    			o[0] = nIdxOffset + random.nextInt(nOffsetRange-nIdxOffset+1);
    			if(stage[0]!=transoCount) offset[0] = nIdxOffset + random.nextInt(nOffsetRange-nIdxOffset+1);
    			else offset[0] = 0;
    			for(int x =0;x<gridCols;x++) {
    				int p;
    				int sel;
    				if(x < cellsWidth) {
    					if(y < cellHeight) {
    						p = cur0[0];
    						sel=0;
    					}
    					else {
    						p = cur2[0];
    						sel=2;
    					}
    				}
    				else if(y < cellHeight) {
    					p = cur1[0];
    					sel=1;
    				}
    				else {
    					p = cur3[0];
    					sel=3;
    				}
    				int i = gridCols*y + x;
    				if(pixelSlots[i] != p && stage[0] == 1) pixelSlots[i] = imgIds[loopIndex(mPicIdx,sel)];
    				
    				if(x < fc0-offset[0]) {
    					if(pixelSlots[i] == p) ex[i] = merge(p,imagePixels[i]);
    					else ex[i] = merge(pixelSlots[i],nextImagePixels[i]);
    				}
    				else ex[i] = merge(p,imagePixels[i]);
    				
    				if(x < o[0]+fc1) ex[i] = merge(imgIds[loopIndex(mPicIdx,sel)],nextImagePixels[i]);
    				trackRange(ex[i]);
    			}
    		}
    	}
    	
    	else if(transitionType == 7) {
        	// Noisy edge: left of fc0 is new; over the next nOffsetRange columns of each row the
        	// share of new pixels falls from nearly all to nearly none; beyond that the old image
        	// stays. idx0 counts columns past fc0.
        	int halfRange = nOffsetRange/2;
    		for(int y=0;y<gridRows;y++) {
    			int idx0 = 0;
    			for(int x =0;x<gridCols;x++) {
    				int p;
    				int c;
    				if(x < cellsWidth) {
    					if(y < cellHeight) {
    						p = cur0[0];
    						c = imgIds[mPicIdx];
    					}
    					else {
    						p = cur2[0];
    						c = imgIds[loopIndex(mPicIdx,2)];
    					}
    				}
    				else if(y < cellHeight) {
    					p = cur1[0];
    					c = imgIds[loopIndex(mPicIdx,1)];
    				}
    				else {
    					p = cur3[0];
    					c = imgIds[loopIndex(mPicIdx,3)];
    				}
    				int i = gridCols*y + x;
    				
    				if(x<fc0) ex[i] = merge(c,nextImagePixels[i]);
    				else if(idx0 <= halfRange) {
    					idx0++;
    					// In the first half idx0 is raised before use and a draw above 19 picks
    					// the new image, so the chance is about 1 - idx0 / nOffsetRange: with
    					// nOffsetRange 50, idx0 1 gives bound 1000 and 98 % new, and idx0 25 gives
    					// bound 40 and 50 %.
    					offset[0] = random.nextInt((int) ((long) 20*nOffsetRange/idx0));
    					if(19 < offset[0]) ex[i] = merge(c,nextImagePixels[i]);
    					else ex[i] = merge(p,imagePixels[i]);
    				}
    				else if(idx0 < nOffsetRange) {
    					// In the second half the chance of new is about (nOffsetRange - idx0) /
    					// nOffsetRange, with idx0 taken before it is raised: idx0 40 of 50 gives
    					// bound 100, so 20 %.
    					offset[0] = random.nextInt((int) ((long) 20*nOffsetRange/(nOffsetRange-idx0)));
    					idx0++;
    					if(offset[0] < 20) ex[i] = merge(c,nextImagePixels[i]);
    					else ex[i] = merge(p,imagePixels[i]);
    				}
    				else ex[i] = merge(p,imagePixels[i]);
    				trackRange(ex[i]);
    			}
    		}
    	}
    	
    	else if(transitionType == 8) {
        	// Travelling band: left of fc0 stays old, and the next 2 * nOffsetRange columns hold a
        	// band whose share of new pixels rises from about none to nearly all across its first
        	// half and falls back across its second; further right is old. With nOffsetRange 40, w
        	// is 80, w0 40, w1 20 and w2 60, the sub-range limits.
        	int w,w0,w1,w2;
        	w = nOffsetRange*2;
        	w0 = w/2;
        	w1 = w0/2;
        	w2 = w1 + w0;
    		for(int y=0;y<gridRows;y++) {
    			int idx0 = 0;
    			for(int x =0;x<gridCols;x++) {
    				int p;
    				int c;
    				if(x < cellsWidth) {
    					if(y < cellHeight) {
    						p = cur0[0];
    						c = imgIds[mPicIdx];
    					}
    					else {
    						p = cur2[0];
    						c = imgIds[loopIndex(mPicIdx,2)];
    					}
    				}
    				else if(y < cellHeight) {
    					p = cur1[0];
    					c = imgIds[loopIndex(mPicIdx,1)];
    				}
    				else {
    					p = cur3[0];
    					c = imgIds[loopIndex(mPicIdx,3)];
    				}
    				int i = gridCols*y + x;
    				
    				if(x<fc0) ex[i] = merge(p,imagePixels[i]);
    				else if(idx0 < w0){
    					if(idx0 <= w1) {
    						idx0++;
    						offset[0] = random.nextInt((int) ((long) 20*w0/idx0));
    						if(19 < offset[0]) ex[i] = merge(p,imagePixels[i]);
    						else ex[i] = merge(c,nextImagePixels[i]);
    					}
    					else {
    						offset[0] = random.nextInt((int) ((long) 20*w0/(w0-idx0)));
    						idx0++;
    						if(offset[0] < 20) ex[i] = merge(p,imagePixels[i]);
    						else ex[i] = merge(c,nextImagePixels[i]);
    					}
    				}
    				else if(idx0 <= w2) {
    					idx0++;
    					offset[0] = random.nextInt((int) ((long) 20*w0/(idx0-w0)));
    					if(19 < offset[0]) ex[i] = merge(c,nextImagePixels[i]);
    					else ex[i] = merge(p,imagePixels[i]);
    				}
    				else if(idx0 < w) {
    					offset[0] = random.nextInt((int) ((long) 20*w0/(w-idx0)));
    					idx0++;
    					if(offset[0] < 20) ex[i] = merge(c,nextImagePixels[i]);
    					else ex[i] = merge(p,imagePixels[i]);
    				}
    				else ex[i] = merge(p,imagePixels[i]);
    				trackRange(ex[i]);
    			}
    		}
    	}
    	normalizeLevels(ex);
    	}
    	else {
    		// With transoCount 0 there is no transition: the cells move straight to the colours
    		// starting at mPicIdx, wrapping at slides rather than at the colour count, and
    		// drawImages builds the frame. With slides 3 and mPicIdx 2, the quadrants take entries
    		// 2, 0, 1, 2.
    		prev0[0] = cur0[0];
    		prev1[0] = cur1[0];
    		prev2[0] = cur2[0];
    		prev3[0] = cur3[0];
    		cur0[0] = imgIds[mPicIdx];
    		int next = mPicIdx + 1;
    		if(slides <= next) next = 0;
    		cur1[0] = imgIds[next];
    		next++;
    		if(slides <= next) next = 0;
    		cur2[0] = imgIds[next];
    		next++;
    		int last = slides <= next ? 0 : next;
    		cur3[0] = imgIds[last];
    		drawImages(cur0[0],cur1[0],cur2[0],cur3[0]);
    	}
    	// After the last transition stage the cells take the incoming colours, so the settled
    	// frame drawImages builds next, and the next cycle's comparisons, use them. This wrap is
    	// by slides, while loopIndex wraps by the colour count.
    	if(stage[0] == transoCount) {
    		prev0[0] = cur0[0];
    		prev1[0] = cur1[0];
    		prev2[0] = cur2[0];
    		prev3[0] = cur3[0];
    		cur0[0] = imgIds[mPicIdx];
    		int next = mPicIdx + 1;
    		if(slides <= next) next = 0;
    		cur1[0] = imgIds[next];
    		next++;
    		if(slides <= next) next = 0;
    		cur2[0] = imgIds[next];
    		next++;
    		int last = slides <= next ? 0 : next;
    		cur3[0] = imgIds[last];
    	}
    }
    
    /**
     * Clamps a channel to 0..255: 300 becomes 255 and -4 becomes 0.
     */
    private int sanitizeColor(int color){
    	if(color>=255) color = 255;
    	else if(color <= 0) color = 0 ;
    	return color;
    }
    
    /**
     * Combines a tint colour with a frame pixel channel by channel: colorMode 0 multiplies (128
     * and 200 give 100), 1 averages (164), and any other mode yields black. The result is always
     * fully opaque.
     */
    private int merge(int source,int current){
    	int b = 0;
    	int r;
    	int g;
    	if(colorMode == 0) {
    		r = multiplyColor(Color.red(source),Color.red(current));
    		g = multiplyColor(Color.green(source),Color.green(current));
    		b = multiplyColor(Color.blue(source),Color.blue(current));
    	}
    	else if(colorMode == 1) {
    		r = averageColor(Color.red(source),Color.red(current));
    		g = averageColor(Color.green(source),Color.green(current));
    		b = averageColor(Color.blue(source),Color.blue(current));
    	}
    	else {
    		g = 0;
    		r = 0;
    	}
    	r = sanitizeColor(r);
    	g = sanitizeColor(g);
    	b = sanitizeColor(b);
    	// After clamping, Color.blue(r) is r itself, since it keeps the low eight bits.
    	int res = Color.argb(255,Color.blue(r),Color.blue(g),Color.blue(b));
    	return res;
    }
    
	/**
	 * Rotates by the quarter turns stored for the path fetched last, read at pathIndex - 1, so it
	 * must run right after getPickedImagePathFromFile; a value of 1 means 90 degrees. If the
	 * rotation throws, the unrotated bitmap is returned.
	 */
	private Bitmap rotateIfNeeded(Bitmap source){
		if(rotations[pathIndex-1] !=0) {
			Matrix matrix = new Matrix();
        	matrix.postRotate(rotations[pathIndex-1] * 90);
        	try{
        	source = Bitmap.createBitmap(source,0,0,source.getWidth(),source.getHeight(), matrix, true);  
        	}
        	catch(Exception e) {
        		e.getMessage();
        	}
		}
		return source;
	}
	
	/**
	 * Runs a long pause off the drawing thread: it sleeps waitingTime milliseconds and then clears
	 * the flag drawFrame polls. An interrupt during the sleep is printed and the flag is cleared
	 * early.
	 */
	private void startThreadTimer() {
		timerthread = new Thread(new Runnable() {
			@Override
	        public void run() {
	            if(timerthread != null && !timerthread.isInterrupted())  {
	            try { 
	            	Thread.sleep(waitingTime);
	            	} 
	            catch (InterruptedException e) {e.printStackTrace();}
	            setIsTimeWaitBool(false);
	            }
	        }
	    });
		timerthread.start();
	}
	
    /**
     * Computes, shows and optionally saves one frame, then schedules the next draw or stops. An
     * OutOfMemoryError stops playback and removes the output; any other exception is printed and,
     * because invalidate is not reached, no further frame is requested from here.
     */
    private void drawCurrentFrame(Canvas canvas) {
    try {
    	if(gridRows == 0 || gridCols == 0){
    		// First call only: types 2 and 1 give 300 columns and 200 rows, so each quadrant cell
    		// is 150 by 100.
    		widthType = sizeByType(widthType);
    		heightType = sizeByType(heightType);
			gridCols = widthType;
			gridRows = heightType;
			cellsWidth = gridCols / 2;
			cellHeight = gridRows / 2;
		}
		if(!inited) {
			pixelSlots = new int[(gridRows*gridCols)];
			ex = new int[(gridRows*gridCols)];
			pixels = new int[(gridRows*gridCols)];

			loadPics();

			// A single colour shows one still: the four cells read imgIds[0] to imgIds[3], so
			// images needs at least four entries even though the count stops at its first black
			// one.
			if(nImagesCount[0] == 1) {
				cur0[0] = imgIds[0];
				cur1[0] = imgIds[1];
				cur2[0] = imgIds[2];
				cur3[0] = imgIds[3];
				drawImages(cur0[0],cur1[0],cur2[0],cur3[0]);
			}
			else initSlots();
			
			inited = true;
			// Soft-edge width: 300 columns with nTransmitionCoeff 2 give 75. It is set before
			// advanceFrame first reads it.
			if(transoCount>0) nOffsetRange = gridCols / 2 / nTransmitionCoeff;
		}
		
		if(nImagesCount[0] != 1 && inited) {
			// Skipped on the very first cycle because loadPics has already filled both imagePixels and
			// nextImagePixels.
			if(stage[0]==1 && !firstFrame) {
				nextFrame();
			}
			
			if(firstFrame) {
				firstFrame = false;
			}
			
			// stage runs 1 to transoCount through advanceFrame, then at transoCount + 1 drawImages
			// shows the settled new frame and the cycle restarts. initial0 to initial3 hold -1,
			// opaque white, and are not reassigned in this class, so with exactly two colours the
			// settled frame is untinted under colorMode 0, since multiplying by 255 keeps each
			// channel.
			if(stage[0] == transoCount + 1 && transoCount>0) {
				if (nImagesCount[0] == 2) drawImages(initial0[0],initial1[0],initial2[0],initial3[0]);
				else drawImages(cur0[0],cur1[0],cur2[0],cur3[0]);
				stage[0] = 1;
				changed = true;
			}
			else {
				advanceFrame(nImagesCount);
				if(transoCount>0) stage[0]++;
				changed = false;
			}
		}
		
	if(bmp==null) bmp = Bitmap.createBitmap(gridCols, gridRows, Bitmap.Config.RGB_565);
	
	// stage has already moved on, so a value other than 1 means advanceFrame has just filled ex,
	// while 1 means drawImages has just filled pixels.
	if(stage[0] != 1 && nImagesCount[0] != 1 && transoCount != 0){
		// With flipHorizontal false each row is mirrored in place from a copy: with 300 columns,
		// column 0 takes the old column 299.
		if(!flipHorizontal) {
		    int[] output = ex.clone();

			for(int idY=0;idY<gridRows;idY++) {
				for(int idX =0; idX<gridCols; idX++) {
					ex[(gridCols*idY)+idX] = output[(gridCols*idY)+(gridCols-idX-1)];
				}
			}
		}
		bmp.setPixels(ex,0,gridCols,0,0,gridCols,gridRows);
	}
	else{
		if(!flipHorizontal) {
		    int[] pts = pixels.clone();

			for(int idY=0;idY<gridRows;idY++) {
				for(int idX =0; idX<gridCols; idX++) {
					pixels[(gridCols*idY)+idX] = pts[(gridCols*idY)+(gridCols-idX-1)];
				}
			}
		}
		bmp.setPixels(pixels,0,gridCols,0,0,gridCols,gridRows);
	}

	// Scaled to the canvas without filtering, so each grid pixel becomes a block.
	canvas.drawBitmap(Bitmap.createScaledBitmap(bmp, canvas.getWidth(), canvas.getHeight(), false), 0.0F, 0.0F, null);
	
	if(nOutputMode > 0) {
		// A single still is saved once as a JPEG from pixels, after any mirroring above.
		if(nImagesCount[0] == 1) {
			Bitmap outpicBmp = Bitmap.createBitmap(gridCols, gridRows, Bitmap.Config.RGB_565);
			outpicBmp.setPixels(pixels,0,gridCols,0,0,gridCols,gridRows);
			new ImageSaver(strDirPath,fName,"jpg").saveImage(getContext(),outpicBmp);
		}
		
		else if(nOutputMode == 1) {
		 	// The first drawn frame is not added; it only starts the clock. Later frames get a
		 	// delay before being added: delay / transoCount during a transition, for example 500 /
		 	// 4 = 125, and holdInterval for the settled frame.
		 	if(!blnIsFirstCapture) {
		 		if(intervalTime != -1L) {
		 		if(stage[0] != 1 && transoCount>0) gEncoder.setDelay(delay / transoCount);
		 		else gEncoder.setDelay(holdInterval);
		 		}
		 		if(startdate!=null) {
		 			enddate = new Date();
		 			intervalTime = enddate.getTime() - startdate.getTime();
		 			// Elapsed time since the previous frame, rounded down to whole seconds and
		 			// kept in milliseconds: 2750 ms becomes 2000.
		 			intervalTime = 1000L * TimeUnit.MILLISECONDS.toSeconds(intervalTime);
		 		}
		 		
		 		startdate = new Date();
		 		gEncoder.addFrame(bmp);
		 		}
		 	else {
		 		blnIsFirstCapture = false;
		 		intervalTime = 0L;
		 		startdate = new Date();
		 	}
		}
		
		else if(nOutputMode == 2) {
			// Mode 2 skips the first drawn frame, keeps the second as the base, and later saves
			// comparison sets only while saveCount is at least 2 and below both transoCount * 10
			// and 24, on a stage matching one of two random picks; with transoCount 4 these picks
			// range over 0 to 4 and 3 to 7.
			if(!blnIsFirstCapture) {
				Bitmap picBmp = Bitmap.createBitmap(gridCols, gridRows, Bitmap.Config.RGB_565);
				if(stage[0] != 1 && transoCount>0) picBmp.setPixels(ex,0,gridCols,0,0,gridCols,gridRows);
				else picBmp.setPixels(pixels,0,gridCols,0,0,gridCols,gridRows);
				int randomNum = random.nextInt(transoCount + 1);
				int randomNum2 = random.nextInt(transoCount + 1) + 1 + transoCount/2;
		        if(1 < saveCount && saveCount < transoCount*10 && saveCount < 24 && (stage[0] == randomNum || stage[0] == randomNum2)) {
		        	// Each set pairs the base with the current frame at strip widths down to one
		        	// twentieth of the columns, 60, 30, 20 and 15 for 300 columns, then makes the
		        	// current frame the new base.
		        	int divCoeff = gridCols / 5;
		        	new ImageSaver(strSubDirName,fName + "combined"+ divCoeff + "_" + combineCount,"jpg").saveImage(getContext(), interleaveBitmapsCols(originalPic,picBmp,divCoeff));
		        	int divCoeff2 = gridCols / 10;
		        	new ImageSaver(strSubDirName,fName + "combined"+ divCoeff2 + "_" + combineCount,"jpg").saveImage(getContext(), interleaveBitmapsCols(originalPic,picBmp,divCoeff2));
		        	int divCoeff3 = gridCols / 15;
		        	new ImageSaver(strSubDirName,fName + "combined"+ divCoeff3 + "_" + combineCount,"jpg").saveImage(getContext(), interleaveBitmapsCols(originalPic,picBmp,divCoeff3));
		        	int divCoeff4 = gridCols / 20;
		        	new ImageSaver(strSubDirName,fName + "combined"+ divCoeff4 + "_" + combineCount,"jpg").saveImage(getContext(), interleaveBitmapsCols(originalPic,picBmp,divCoeff4));
		        	int divCoeff5 = gridCols / 20;
		        	new ImageSaver(strSubDirName,fName + "combined"+ divCoeff5 + "_" + combineCount,"jpg").saveImage(getContext(), interleaveBitmapsCols(originalPic,picBmp,divCoeff5));
		        	combineCount++;
		        	originalPic = picBmp;
		        }
		        
		        if(saveCount == 1) originalPic = picBmp;
		        saveCount++;
			}
			else blnIsFirstCapture = false;
		}
		
		else if(nOutputMode == 3) {
			// Mode 3 saves every drawn frame, numbered by saveCount from 1.
			Bitmap picBmp = Bitmap.createBitmap(gridCols, gridRows, Bitmap.Config.RGB_565);
			if(stage[0] != 1 && transoCount>0) picBmp.setPixels(ex,0,gridCols,0,0,gridCols,gridRows);
			else picBmp.setPixels(pixels,0,gridCols,0,0,gridCols,gridRows);
			new ImageSaver(strSubDirName,fName + "_000_" + saveCount,"jpg").saveImage(getContext(),picBmp);
			saveCount++;
		}
		
	}
	
	// Counts down the frame budget; a single colour always stops after its first frame. With a
	// transition, the settled frame waits holdInterval, except the first one when there are
	// exactly two colours, and each stage waits delay / transoCount; without one, the first frame
	// is followed at once and later ones wait holdInterval.
	if(--remainingFrames > 0 && nImagesCount[0] > 1) {
    try{
	    if(transoCount>0) {
	    	// The sound starts with the first transition stage of each cycle: stage reads 2 right
	    	// after advanceFrame ran for stage 1.
	    	if(stage[0] == 2 && soundSeq) playSound();
	    	if(stage[0] == 1) {
	    		if(2 < nImagesCount[0]) waitingTime = holdInterval;
	    		else if(!first) waitingTime = holdInterval;
	    		else {
	    			first = false;
	    			waitingTime = 0;
	    			}
	    		}
	    	else waitingTime = delay / transoCount;
	    	startTimerAndNextFrame();
	    }
	    else if(first) {
	    	first = false;
	    }
	    else if(soundSeq) {
	    	waitingTime = holdInterval;
	    	startTimerAndNextFrame();
	    	playSound();
	    }
	    else {
	    	waitingTime = holdInterval;
	    	startTimerAndNextFrame();
	    }
    }
   	catch(Exception e) {
   		e.printStackTrace();
   	 	}
    
    // Requests the next onDraw; if a long pause was started, drawFrame keeps redrawing the old
    // bitmap until the timer flag clears.
    invalidate();
	}
	else stop();
    }
    catch(OutOfMemoryError e) {
    	stop();
    	if(!outputPath.isEmpty()) {
    		File file = new File(outputPath);
    		if(file.exists()) {
    			try {
    				file.delete();
    			}
    			catch(Exception e1) {
    				e1.getMessage();
    			}
    		}
    	}
    	outputPath = "";
    	DialogHelper.showMessage("Attention",
    			"your device cannot operate with this resolution you've picked..please go back and try choosing smaller resolution(you can try also to close all the background Apps)",
    			"Ok", context);
    }
    catch(Exception e) {
    	e.printStackTrace();
    }
    }
    
    /**
     * Scales a by b / 255 with integer division: b 255 leaves a unchanged and b 0 gives 0.
     */
    private int multiplyColor(int a,int b){
    	return a * b / 255;
    }
    
    /**
     * Waits of 1 to 99 ms sleep on the calling thread and drawing continues at once; longer waits
     * set the flags, start the timer thread and let drawFrame poll; zero or negative waits do
     * nothing. With delay 500 and transoCount 4, 125 ms takes the timer path; with delay 300, 75
     * ms sleeps inline.
     */
    private void startTimerAndNextFrame(){
    	if(waitingTime >0) {
    	if(waitingTime < waitThreshold) {
    		   try {
   				Thread.sleep(waitingTime);
    		   } catch (InterruptedException e) {
   				e.printStackTrace();
   			}
    		isWaiting = false;
   			}    
	   	else {
		   	   if(waitingState == 0) {
	               pendingEnd = true;
		   	   }
		   	   
	   		setIsTimeWaitBool(true);
	   		isWaiting = true;
	   		startThreadTimer();
	   		invalidate();
	   	}
    	}
    }
    
    // records the darkest and brightest channel values for the level stretch
    private void trackRange(int color) {
    	int red = Color.red(color);
    	int green = Color.green(color);
    	int blue = Color.blue(color);
    	// Only effect modes above 0 record levels; one range covers all three channels of every
    	// pixel added since the last normalizeLevels.
    	if(effectMode > 0) {
    		if(maxLevel < red) maxLevel = red;
    		if(maxLevel < green) maxLevel = green;
    		if(maxLevel < blue) maxLevel = blue;
    		if(minLevel > red) minLevel = red;
    		if(minLevel > green) minLevel = green;
    		if(minLevel > blue) minLevel = blue;
    	}
    }
    
    private int averageColor(int a,int b){
    	return (a+b)/2;
    }
    
    /**
     * Gives every pixel a slot colour for the wipe patterns: a random start picks four current
     * colours and four previous ones, each one step further on, the pixel's quadrant selects a
     * pair and a coin flip stores either side. The cells keep the picks made for the bottom-right
     * pixel as advanceFrame's starting colours. With 5 colours and start 3, cur0 to cur3 are
     * entries 3, 4, 0, 1 and prev0 to prev3 entries 4, 0, 1, 2.
     */
    private void initSlots() {
    	random = new SecureRandom();
    	random.nextInt(100);
    	if(transoCount > 0) {
    		for(int x=0;x<gridRows;x++) {
    			for(int y=0;y<gridCols;y++) {
    				int idx = random.nextInt(nImagesCount[0]);
    				cur0[0] = imgIds[idx]; 
    				cur1[0] = imgIds[loopIndex(idx,1)];
    				cur2[0] = imgIds[loopIndex(idx,2)];
    				cur3[0] = imgIds[loopIndex(idx,3)];
    				prev0[0] = imgIds[loopIndex(idx,1)];
    				prev1[0] = imgIds[loopIndex(idx,2)];
    				prev2[0] = imgIds[loopIndex(idx,3)];
    				prev3[0] = imgIds[loopIndex(idx,4)];
    				if(y < cellsWidth) {
    					if(x < cellHeight) {
    						// oldImageColor and newImageColor are set here, overwriting the values set in
    						// the constructor.
    						oldImageColor = prev0[0];
    						newImageColor = cur0[0];
    					}
    					else {
    						oldImageColor = prev2[0];
    						newImageColor = cur2[0];
    					}
    				}
    				else if(x < cellHeight) {
    					oldImageColor = prev1[0];
    					newImageColor = cur1[0];
    				}
    				else {
    					oldImageColor = prev3[0];
    					newImageColor = cur3[0];
    				}
    				if (random.nextInt(2)==0) pixelSlots[(gridCols*x)+y] = oldImageColor;
    				else pixelSlots[(gridCols*x)+y] = newImageColor;
    			}
    		}
    	}
    	else {
    		remainingFrames++;
    	}
    	// stage starts at 1 whatever the transition count, so the first draw runs advanceFrame for
    	// stage 1.
    	stage[0] = 1;
    }
    
    /**
     * Plays one sound at a time: a player still playing makes the call return; otherwise the old
     * player is released and a new one created from the user file, the resource id or, with no
     * choice stored, R.raw.sound0. Any exception, including the one seekTo raises when create
     * returned null or no source was set, is swallowed and nothing plays.
     */
    private void playSound() {
    	if(mp != null) {
    		boolean playing = mp.isPlaying();
    		if(playing) return;
    	}
    	try{
    	releaseSound();
    	if(!strSoundsPath.isEmpty()) {
    		if(uri!=null) mp = MediaPlayer.create(getContext(),uri);
    		else if(resId!=null) mp = MediaPlayer.create(getContext(),resId.intValue());
    	} else
    	mp = MediaPlayer.create(getContext(),R.raw.sound0);
        mp.seekTo(0);
        mp.start();
        mp.setOnCompletionListener(this);
    	}
    	catch(Exception e) {
    		return;
    	}
    }
    
    /**
     * Detaches the completion callback before releasing, then drops the reference so the next
     * playSound skips its isPlaying check.
     */
    private void releaseSound() {
    	try {
			if (mp != null) {
				mp.setOnCompletionListener(null);
				mp.release();
				mp = null;
		}
    	}
    	catch(Exception e) {
    		return;
    	}
    }
	
    /**
     * Consumes eight paths in order. The first four form imagePixels, the frame shown now; the next four
     * form nextImagePixels, the frame being moved to. Paths wrap round, so with fewer than eight images
     * some repeat.
     */
    private void loadPics() {
    	
    	Bitmap decodePic = BitmapFactory.decodeFile(getPickedImagePathFromFile());
    	Bitmap decodePicScaled = Bitmap.createScaledBitmap(rotations != null ? rotateIfNeeded(decodePic) : decodePic, cellsWidth, cellHeight, false);
    	
    	Bitmap decodePic1 = BitmapFactory.decodeFile(getPickedImagePathFromFile());
    	Bitmap decodePic1Scaled = Bitmap.createScaledBitmap(rotations != null ? rotateIfNeeded(decodePic1) : decodePic1, cellsWidth, cellHeight, false);
    	
    	Bitmap decodePic2 = BitmapFactory.decodeFile(getPickedImagePathFromFile());
    	Bitmap decodePic2Scaled = Bitmap.createScaledBitmap(rotations != null ? rotateIfNeeded(decodePic2) : decodePic2, cellsWidth, cellHeight, false);
    	
    	Bitmap decodePic3 = BitmapFactory.decodeFile(getPickedImagePathFromFile());
    	Bitmap decodePic3Scaled = Bitmap.createScaledBitmap(rotations != null ? rotateIfNeeded(decodePic3) : decodePic3, cellsWidth, cellHeight, false);
    	
    	// The global imageRotation turns the cells after scaling; a 90-degree turn swaps width and
    	// height, so the rescale below restores cellsWidth by cellHeight.
    	if(imageRotation != 0) {
	    	Matrix matrix = new Matrix();
	    	matrix.postRotate(imageRotation * 90);
	    	try{
	    	decodePicScaled = Bitmap.createBitmap(decodePicScaled,0,0,decodePicScaled.getWidth(),decodePicScaled.getHeight(), matrix, true);  
	    	decodePic1Scaled = Bitmap.createBitmap(decodePic1Scaled,0,0,decodePic1Scaled.getWidth(),decodePic1Scaled.getHeight(), matrix, true); 
	    	decodePic2Scaled = Bitmap.createBitmap(decodePic2Scaled,0,0,decodePic2Scaled.getWidth(),decodePic2Scaled.getHeight(), matrix, true); 
	    	decodePic3Scaled = Bitmap.createBitmap(decodePic3Scaled,0,0,decodePic3Scaled.getWidth(),decodePic3Scaled.getHeight(), matrix, true); 
	    	}
	    	catch(Exception e) {
	    		e.getMessage();
	    	}
    	}
    	Bitmap pic0 = Bitmap.createScaledBitmap(decodePicScaled, cellsWidth, cellHeight, false);
		Bitmap pic1 = Bitmap.createScaledBitmap(decodePic1Scaled, cellsWidth, cellHeight, false);
		Bitmap pic2 = Bitmap.createScaledBitmap(decodePic2Scaled, cellsWidth, cellHeight, false);
		Bitmap pic3 = Bitmap.createScaledBitmap(decodePic3Scaled, cellsWidth, cellHeight, false);
		
		// Only effect mode 2 changes the cells here; mode 1 keeps colour but still gets the level
		// stretch.
		toGrayscale(pic0);
		toGrayscale(pic1);
		toGrayscale(pic2);
		toGrayscale(pic3);
		
		// The upscaled pic0 only provides a grid-sized bitmap, since the loop overwrites every
		// pixel. Here x counts rows and y columns, matching getPixel(column, row).
		Bitmap b_new = Bitmap.createScaledBitmap(pic0, gridCols, gridRows, false);

		// the four pictures fill the four quarters of the grid
		for(int x=0;x<gridRows;x++) {
			for(int y=0;y<gridCols;y++) {
				int p = (y < cellsWidth) ? ((x < cellHeight) ? pic0.getPixel(y, x) : pic2.getPixel(y,x-cellHeight)) : ((x < cellHeight) ? pic1.getPixel(y-cellsWidth, x) : pic3.getPixel(y-cellsWidth,x-cellHeight));
				b_new.setPixel(y, x, p);
			}
		}
		imagePixels = new int[(gridRows*gridCols)];
		b_new.getPixels(imagePixels, 0, gridCols, 0, 0,gridCols, gridRows);
		System.gc();
		Runtime.getRuntime().runFinalization();
		
    	// The second group of four paths becomes the incoming frame. With three paths, this call
    	// reads paths 0, 1, 2, 0 for imagePixels and 1, 2, 0, 1 here, and the first nextFrame
    	// continues with 2, 0, 1, 2.
    	Bitmap decodePic4 = BitmapFactory.decodeFile(getPickedImagePathFromFile());
    	Bitmap decodePic4Scaled = Bitmap.createScaledBitmap(rotations != null ? rotateIfNeeded(decodePic4) : decodePic4, cellsWidth, cellHeight, false);
    	
    	Bitmap decodePic5 = BitmapFactory.decodeFile(getPickedImagePathFromFile());
    	Bitmap decodePic5Scaled = Bitmap.createScaledBitmap(rotations != null ? rotateIfNeeded(decodePic5) : decodePic5, cellsWidth, cellHeight, false);
    	
    	Bitmap decodePic6 = BitmapFactory.decodeFile(getPickedImagePathFromFile());
    	Bitmap decodePic6Scaled = Bitmap.createScaledBitmap(rotations != null ? rotateIfNeeded(decodePic6) : decodePic6, cellsWidth, cellHeight, false);
    	
    	Bitmap decodePic7 = BitmapFactory.decodeFile(getPickedImagePathFromFile());
    	Bitmap decodePic7Scaled = Bitmap.createScaledBitmap(rotations != null ? rotateIfNeeded(decodePic7) : decodePic7, cellsWidth, cellHeight, false);
    	
    	if(imageRotation != 0) {
	    	Matrix matrix = new Matrix();
	    	matrix.postRotate(imageRotation * 90);
	    	try{
	    		decodePic4Scaled = Bitmap.createBitmap(decodePic4Scaled,0,0,decodePic4Scaled.getWidth(),decodePic4Scaled.getHeight(), matrix, true);  
	    		decodePic5Scaled = Bitmap.createBitmap(decodePic5Scaled,0,0,decodePic5Scaled.getWidth(),decodePic5Scaled.getHeight(), matrix, true); 
	    		decodePic6Scaled = Bitmap.createBitmap(decodePic6Scaled,0,0,decodePic6Scaled.getWidth(),decodePic6Scaled.getHeight(), matrix, true); 
	    		decodePic7Scaled = Bitmap.createBitmap(decodePic7Scaled,0,0,decodePic7Scaled.getWidth(),decodePic7Scaled.getHeight(), matrix, true); 
	    	}
	    	catch(Exception e) {
	    		e.getMessage();
	    	}
    	}
    	Bitmap pic4 = Bitmap.createScaledBitmap(decodePic4Scaled, cellsWidth, cellHeight, false);
		Bitmap pic5 = Bitmap.createScaledBitmap(decodePic5Scaled, cellsWidth, cellHeight, false);
		Bitmap pic6 = Bitmap.createScaledBitmap(decodePic6Scaled, cellsWidth, cellHeight, false);
		Bitmap pic7 = Bitmap.createScaledBitmap(decodePic7Scaled, cellsWidth, cellHeight, false);
		
		toGrayscale(pic4);
		toGrayscale(pic5);
		toGrayscale(pic6);
		toGrayscale(pic7);
		
		Bitmap b_new2 = Bitmap.createScaledBitmap(pic4, gridCols, gridRows, false);

		for(int x=0;x<gridRows;x++) {
			for(int y=0;y<gridCols;y++) {
				int p = (y < cellsWidth) ? ((x < cellHeight) ? pic4.getPixel(y, x) : pic6.getPixel(y,x-cellHeight)) : ((x < cellHeight) ? pic5.getPixel(y-cellsWidth, x) : pic7.getPixel(y-cellsWidth,x-cellHeight));
				b_new2.setPixel(y, x, p);
			}
		}
		nextImagePixels = new int[(gridRows*gridCols)];
		b_new2.getPixels(nextImagePixels, 0,gridCols,0,0,gridCols, gridRows);
		System.gc();
		Runtime.getRuntime().runFinalization();
    }

    private boolean getIsTimeWaitBool() {
    	return blnIsTimeWait;
    }
    
    private String getPickedImagePathFromFile() {
    	// pathIndex points one past the last path returned and wraps to 0 at the end; an empty
    	// list makes get(0) throw IndexOutOfBoundsException.
    	if (pathIndex == imagePaths.size()) pathIndex = 0;
    	String selectedImagePath = imagePaths.get(pathIndex);
		pathIndex = pathIndex + 1;
		return selectedImagePath;
    }
    
    /**
     * Called by drawCurrentFrame when a cycle restarts at stage 1, except on the very first draw;
     * it repeats the decode, rotate, scale and tile steps of loadPics for four paths.
     */
    private void nextFrame(){
    	// The incoming frame becomes the outgoing one before four new paths are decoded into
    	// nextImagePixels, so each cycle moves the path cursor on by four.
    	imagePixels = nextImagePixels.clone();
    	Bitmap decodePic = BitmapFactory.decodeFile(getPickedImagePathFromFile());
    	Bitmap decodePicScaled = Bitmap.createScaledBitmap(rotations != null ? rotateIfNeeded(decodePic) : decodePic, cellsWidth, cellHeight, false);
    	
    	Bitmap decodePic1 = BitmapFactory.decodeFile(getPickedImagePathFromFile());
    	Bitmap decodePic1Scaled = Bitmap.createScaledBitmap(rotations != null ? rotateIfNeeded(decodePic1) : decodePic1, cellsWidth, cellHeight, false);
    	
    	Bitmap decodePic2 = BitmapFactory.decodeFile(getPickedImagePathFromFile());
    	Bitmap decodePic2Scaled = Bitmap.createScaledBitmap(rotations != null ? rotateIfNeeded(decodePic2) : decodePic2, cellsWidth, cellHeight, false);
    	
    	Bitmap decodePic3 = BitmapFactory.decodeFile(getPickedImagePathFromFile());
    	Bitmap decodePic3Scaled = Bitmap.createScaledBitmap(rotations != null ? rotateIfNeeded(decodePic3) : decodePic3, cellsWidth, cellHeight, false);
    	
    	if(imageRotation != 0) {
	    	Matrix matrix = new Matrix();
	    	matrix.postRotate(imageRotation * 90);
	    	try{
	    		decodePicScaled = Bitmap.createBitmap(decodePicScaled,0,0,decodePicScaled.getWidth(),decodePicScaled.getHeight(), matrix, true);  
	    		decodePic1Scaled = Bitmap.createBitmap(decodePic1Scaled,0,0,decodePic1Scaled.getWidth(),decodePic1Scaled.getHeight(), matrix, true); 
	    		decodePic2Scaled = Bitmap.createBitmap(decodePic2Scaled,0,0,decodePic2Scaled.getWidth(),decodePic2Scaled.getHeight(), matrix, true); 
	    		decodePic3Scaled = Bitmap.createBitmap(decodePic3Scaled,0,0,decodePic3Scaled.getWidth(),decodePic3Scaled.getHeight(), matrix, true); 
	    	}
	    	catch(Exception e) {
	    		e.getMessage();
	    	}
    	}
    	Bitmap pic0 = Bitmap.createScaledBitmap(decodePicScaled, cellsWidth, cellHeight, false);
		Bitmap pic1 = Bitmap.createScaledBitmap(decodePic1Scaled, cellsWidth, cellHeight, false);
		Bitmap pic2 = Bitmap.createScaledBitmap(decodePic2Scaled, cellsWidth, cellHeight, false);
		Bitmap pic3 = Bitmap.createScaledBitmap(decodePic3Scaled, cellsWidth, cellHeight, false);
		
		toGrayscale(pic0);
		toGrayscale(pic1);
		toGrayscale(pic2);
		toGrayscale(pic3);
		
		Bitmap b_new = Bitmap.createScaledBitmap(pic0, gridCols, gridRows, false);

		for(int x=0;x<gridRows;x++) {
			for(int y=0;y<gridCols;y++) {
				int p = (y < cellsWidth) ? ((x < cellHeight) ? pic0.getPixel(y, x) : pic2.getPixel(y,x-cellHeight)) : ((x < cellHeight) ? pic1.getPixel(y-cellsWidth, x) : pic3.getPixel(y-cellsWidth,x-cellHeight));
				b_new.setPixel(y, x, p);
			}
		}
		nextImagePixels = new int[(gridRows*gridCols)];
		b_new.getPixels(nextImagePixels, 0,gridCols,0,0,gridCols, gridRows);
		System.gc();
		Runtime.getRuntime().runFinalization();
    }
    
    // stretches the recorded level range of the given frame over 0..255
    private void normalizeLevels(int[] frame) {
    	if(effectMode > 0) {
    		double scale;
    		// With minLevel 40 and maxLevel 140, scale is 2.55 and shift is 102, so 140 maps to 255.
    		// A frame whose levels are all 255 divides by zero, which in double arithmetic gives
    		// black rather than an exception.
    		if(maxLevel != minLevel) scale = 255.0 / (maxLevel - minLevel);
    		else scale = 255.0 / (255 - maxLevel);
    		double shift = minLevel * scale;
    		for(int y=0;y<gridRows;y++) {
    			for(int x=0;x<gridCols;x++) {
    				int i = gridCols*y + x;
    				int r = (int) (Color.red(frame[i]) * scale - shift);
    				int g = (int) (Color.green(frame[i]) * scale - shift);
    				int b = (int) (Color.blue(frame[i]) * scale - shift);
    				// Color.blue keeps the low eight bits of each scaled channel, which leaves
    				// values from 0 to 255 unchanged.
    				frame[i] = Color.rgb(Color.blue(r),Color.blue(g),Color.blue(b));
    			}
    		}
    	}
    	// The range is reset whether or not effectMode stretched anything, so each frame starts
    	// again from 255 and 0.
    	minLevel = 255;
    	maxLevel = 0;
    	// applyFade always works on ex, whichever frame was passed in.
    	applyFade();
    }
    
    /**
     * Dims the transition frame by progress (stage - 1) / transoCount, skipping the settled stage
     * and runs without transitions; with transoCount 4, stage 3 gives 0.5. fadeMode 1 multiplies
     * by progress, so stage 1 is black and the image brightens; fadeMode 2 multiplies by 1 -
     * progress, so it darkens. Both need slides above 1.
     */
    private void applyFade() {
    	if(stage[0] != transoCount + 1 && transoCount > 0) {
    		float progress = (float) (stage[0] - 1) / transoCount;
    		if(fadeMode == 1) {
    			if(progress < 1.0F && 1 < slides) {
    				for(int y=0;y<gridRows;y++) {
    					for(int x=0;x<gridCols;x++) {
    						int i = gridCols*y + x;
    						int r = (int) (Color.red(ex[i]) * progress);
    						int g = (int) (Color.green(ex[i]) * progress);
    						int b = (int) (Color.blue(ex[i]) * progress);
    						ex[i] = Color.rgb(Color.blue(r),Color.blue(g),Color.blue(b));
    					}
    				}
    			}
    		}
    		else if(fadeMode == 2 && 1 < slides) {
    			if(1.0F <= progress) {
    				for(int y=0;y<gridRows;y++) {
    					for(int x=0;x<gridCols;x++) {
    						int i = gridCols*y + x;
    						ex[i] = Color.rgb(Color.blue(Color.BLACK),Color.blue(Color.BLACK),Color.blue(Color.BLACK));
    					}
    				}
    			}
    			else {
    				float remaining = 1.0F - progress;
    				for(int y=0;y<gridRows;y++) {
    					for(int x=0;x<gridCols;x++) {
    						int i = gridCols*y + x;
    						int r = (int) (Color.red(ex[i]) * remaining);
    						int g = (int) (Color.green(ex[i]) * remaining);
    						int b = (int) (Color.blue(ex[i]) * remaining);
    						ex[i] = Color.rgb(Color.blue(r),Color.blue(g),Color.blue(b));
    					}
    				}
    			}
    		}
    	}
    }
    
    private void setIsTimeWaitBool(boolean blnWaiting){
    	this.blnIsTimeWait = blnWaiting;
    }
    
	/**
	 * Does its work once: ends the frame budget, closes the GIF with a final delay of
	 * holdInterval, releases the sound and asks the media scanner to index outputPath.
	 */
	public void stop() {
		if(!isStopped) {
		remainingFrames = 0;
		
		if(gEncoder!=null) {
			gEncoder.setDelay(holdInterval);
			gEncoder.finish();
		}
			releaseSound();
	        if(!outputPath.isEmpty()) MediaScannerConnection.scanFile(context, new String[] {outputPath.toString()}, null,null);
			isStopped = true;}
	}

    // replaces every pixel by its brightest channel when the effect mode asks for it
    public void toGrayscale(Bitmap bmpOriginal)
    {
    	// Works in place on the given bitmap, in effect mode 2 only; the two comparisons leave the
    	// largest channel in blue: red 80, green 20, blue 90 makes green 80, and as 80 is below
    	// 90, blue stays 90.
    	if(effectMode == 2) {
	        int width = bmpOriginal.getWidth();
	        int height = bmpOriginal.getHeight();
	
	        int[] colors = new int[height * width];
	        bmpOriginal.getPixels(colors, 0, width, 0, 0, width, height);
	        for (int y = 0; y < height; y++)
	        {
	            for (int x = 0; x < width; x++)
	            {
	            	int i = y*width+x;
	                int c = colors[i];
	
	                int red = Color.red(c);
	                int green = Color.green(c);
	                int blue = Color.blue(c);
	
	                if(red>=green) green = red;
	                if(green>=blue) blue = green;
	
	                colors[i] = Color.rgb(Color.blue(blue),Color.blue(blue),Color.blue(blue));
	            }
	        }    
	        bmpOriginal.setPixels(colors, 0, width, 0, 0, width, height);
    	}
    }
    
	/**
	 * Releases the player as soon as a sound ends, so the next playSound creates a fresh one.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		releaseSound();
	}

    /**
     * After isFinished is set, every draw only calls stop, which acts once.
     */
    @Override
    public void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	if(!isFinished) drawFrame(canvas);
    	else stop();
    }
    
    /**
     * Shared by all instances; replaced by initSlots and, in random mode, by advanceFrame.
     * Non-random runs use the instance initSlots set.
     */
    private static Random random = null;
    /**
     * Per-pixel colour for the wipe patterns, seeded by initSlots and relabelled at stage 1.
     */
    private int[] pixelSlots;
    /**
     * Settled frame written by drawImages.
     */
    private int[] pixels;
    /**
     * Transition frame written by advanceFrame and dimmed by applyFade.
     */
    private int[] ex;
    /**
     * Quarter turns per image path, indexed like imagePaths; null means no per-image rotation.
     */
    int[] rotations = null;
    /**
     * Base frame for the mode 2 comparison sets.
     */
    Bitmap originalPic = null;
    int cellsWidth = 0;
    int cellHeight = 0;
    ArrayList<String> imagePaths = null;

	int[] initial0=new int[]{-1};
	int[] initial1=new int[]{-1};
	int[] initial2=new int[]{-1};
	int[] initial3=new int[]{-1};

	/**
	 * prev and cur hold one colour each for quadrants 0 top-left, 1 top-right, 2 bottom-left and 3
	 * bottom-right; -1 until initSlots or advanceFrame sets them.
	 */
	int[] prev0=new int[]{-1};
	int[] prev1=new int[]{-1};
	int[] prev2=new int[]{-1};
	int[] prev3=new int[]{-1};
	
	int[] cur0=new int[]{-1};
	int[] cur1=new int[]{-1};
	int[] cur2=new int[]{-1};
	int[] cur3=new int[]{-1};
	
	int counter = 0;
	private boolean first = true;
	private boolean isStopped = false;
	boolean timerStarted = false;
    private boolean blnIsFirstCapture = true;
    private int gridRows = 0;
    private int gridCols = 0;
	/**
	 * -1 until the first GIF capture; afterwards the elapsed time between frames in whole seconds,
	 * stored as milliseconds.
	 */
	private long intervalTime = -1L;
	private Date startdate = null;
	private Date enddate = null;
	private int nOutputMode = 0;
	public String outputPath = "";
	/**
	 * Starting multiplier for the output frame budget worked out in the constructor.
	 */
	private int nFrameLimit = 5;
	private String strDirPath = "/ABL-Savage/Slides App";
	private String fName = "/slides_app_";
	private String strSubDirName = "";
    private int saveCount = 1;
    private int combineCount = 1;
    private Thread workerThread = null;
    private FileOutputStream fos = null;
    private GifEncoder gEncoder = null;
	private Context context = null;
	public boolean isFinished = false;
	private String strSoundsPath = "";
	private Uri uri = null;
	private Integer resId = null;
	private int widthType = 1;
	private int heightType = 1;
    private int effectMode = 0;
    private int transitionType = 0;
    private int colorMode = 0;
    private int fadeMode = 0;
    private int imageRotation = 0;
    private boolean changed = true;
    private boolean stopped = false;
    private Bitmap bmp = null;
    private boolean inited = false;
    private boolean loaded = false;
	/**
	 * Current transition stage, 1 to transoCount + 1; -1 until initSlots.
	 */
	private int[] stage = new int[]{-1};
    private boolean flipHorizontal = true;
	private boolean soundSeq = true;
	/**
	 * Number of colours before the Color.BLACK entry.
	 */
	private int[] nImagesCount = new int[]{-1};
	private int mPicIdx = -1;
	private int[] offset = new int[]{-1};
	private int nIdxOffset = 0;
	/**
	 * Width in columns of the soft or ragged edge, gridCols / 2 / nTransmitionCoeff; 1 until the
	 * first draw.
	 */
	private int nOffsetRange = 1;
	private int nTransmitionCoeff = 2;
	private int delay = 500;
	private int holdInterval = 5000;
    Thread timerthread = null;
    boolean isWaiting = false;
    boolean pendingEnd = false;
    /**
     * Pauses shorter than this many milliseconds sleep inline instead of using the timer thread.
     */
    final int waitThreshold = 100;
    boolean blnIsTimeWait = false;
    /**
     * Length in milliseconds of the pause before the next frame.
     */
    int waitingTime = -100;
    int waitingState = -1;
    boolean firstFrame = true;
    /**
     * Index of the next image path to read.
     */
    int pathIndex = 0;
	int[] imagePixels = null;
	int[] nextImagePixels = null;
	/**
	 * Start values are inverted so the first tracked channel sets both ends of the range.
	 */
	int minLevel = 255;
	int maxLevel = 0;
	int slides;
	private int oldImageColor;
	private int newImageColor;
    private int[] imgIds;
    private boolean ranMode;
	private int transoCount;
	/**
	 * Draws left before stop; lowered once per computed frame.
	 */
	private int remainingFrames;
	private MediaPlayer mp;
	
}

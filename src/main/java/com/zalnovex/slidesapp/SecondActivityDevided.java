/*
 * Runs a slideshow, or writes a GIF, from images the user selects, using display settings and
 * color palettes stored in SharedPreferences. onCreate loads settings and colors through
 * readIntentSettings, then checkStoragePermission leads, directly or after a permission dialog, to
 * pickImages. pickImages opens the gallery picker (answered in onActivityResult), opens the
 * directory chooser (after which onResume calls pickImages again), or hands the stored directory
 * path to loadDirectory to show it or to processDirectory to encode it as a GIF. proceedToSlides
 * either builds the SlideshowView or opens SetImagesOrientation, whose result comes back through
 * the static orientationChanged flag in onResume. onBackPressed stops the view and, when saving,
 * reports the saved path before finishing.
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

public class SecondActivityDevided extends Activity{
    /**
     * Used as the constant 1 throughout: the starting image count, the extra palette slot and the
     * offset in the random color index arithmetic.
     */
    private final int initialCount=1;
    private boolean hasStoragePermission=true;
    private ArrayList<String> filePaths=new ArrayList<String>();
    /**
     * Stays null unless onResume copies orientations from SetImagesOrientation; passed as is to
     * SlideshowView.
     */
    int[] orientations=null;
    /**
     * Starts at 1 and rises by one per gallery pick; after the 499th pick it reaches maxImages
     * (500), and the "add more" question is no longer asked.
     */
    int imageCount=initialCount;
    int maxImages=500;
    private final int initialIndex=1;
    /**
     * The palette array has maxColors + 1 entries, while loadColorPalette reads at most maxColors
     * stored colors.
     */
    private int maxColors=200;
    private SlideshowView slidesView=null;
    private int[]startColors = new int[]{Color.BLACK};
    private int[]endColors = new int[]{Color.WHITE};
    /**
     * Static so the orientation screen's result survives across activities; this class only resets
     * it to false, in onCreate and once it is consumed in onResume.
     */
    public static boolean orientationChanged=false;
    /**
     * Allocated in readIntentSettings; a black first entry means no colors were loaded, which
     * blocks pickImages and the start and end color choice, so readIntentSettings must run before
     * pickImages.
     */
    private int[] colorPalette = null;
    private boolean leftToRight=true;
    private boolean isRandom=true;
    private boolean voiceSwitchingOn=true;
    /**
     * Also fixes the GIF frame cycle: frames are grouped in runs of switchingItemCount + 1.
     */
    private int switchingItemCount=10;
    private int iterationCount=5;
    private int edgeRatio=2;
    /**
     * Divided by switchingItemCount in createGif to give the per-frame delay, e.g. 500 / 10 = 50
     * ms.
     */
    private int switchingMaxTime=500;
    private int waitingTime=5000;
    private int saveType=0;//0 = no saving, 1 = gif, 2 = images for 3D image, 3 = images
    private int directoryAction=0;//0 = image picker, 1 = show a directory's images, 2 and 3 = save a directory's images as gif
    /**
     * Nonzero routes proceedToSlides through the orientation screen instead of showing slides at
     * once.
     */
    private int imagesPreview=0;
    private int colorCount=0;
    private static Random random=null;
    private int colorArrayIndex=0;
    private boolean doubleClickEnabled=false;
    /**
     * Resolution settings are quality steps, turned into pixels by scaledSize; the default 1 gives
     * 200 px.
     */
    private int resolutionWidth=1;
    private int resolutionHeight=1;
    private int stretchMode=1;
    private int switchingAlgorithm=0;
    private int mergeKind=0;
    private int showGradually=0;
    private int counter=0;
    private int pendingCount=1;
    private int rotation=0;
    private String slidesSound="";
    /**
     * Set on the first click of the slideshow view and never reset, so firstClickTime stays the
     * time of that first click.
     */
    private boolean firstClickPending = false;
    private Date firstClickTime=null;
    private Date previousClickTime=null;
    private Date currentClickTime=null;
    private long minClickInterval=500; //Minimum time between double-clicks in milliseconds
    private long clickInterval=minClickInterval;
    private long lastInterval=minClickInterval;//time since the previous click
    /**
     * Flipped on every onResume; pickImages runs only on the resumes where the flip makes it true.
     */
    private boolean isReturningFromPicker=false;
    /**
     * True replaces the stored color array with the built-in nine-color palette.
     */
    private boolean goToMainPage=true;

    /**
     * Maps a quality step to pixels in steps of 100: 0 gives 100, 1 gives 200, 4 gives 500.
     */
    private int scaledSize(int quality) {
        return (quality+1)*100;
    }

    /**
     * Returns the absolute path of the written GIF, or "" on failure. Names in fileNames are
     * relative to directoryName and are encoded in list order.
     */
    private String createGif(ArrayList<String> fileNames, String directoryName){
        // diff numbers the output file; path stays empty until a file name is chosen, which is how
        // the OutOfMemoryError handler knows whether a file may need deleting.
        String path="";int diff=1;
        try {
            // With inJustDecodeBounds, decodeFile fills only outWidth and outHeight without
            // building pixels; the loop keeps the largest width and the largest height separately,
            // which may come from different images.
            BitmapFactory.Options    dimensionsOptions = new BitmapFactory.Options();
            dimensionsOptions.inJustDecodeBounds = true;
            int srcWidth=0;int srcHeight=0;
            if(directoryAction==3) {
                for (int i = 0; i < fileNames.size(); i++) {
                    BitmapFactory.decodeFile(directoryName + "/" + fileNames.get(i), dimensionsOptions);
                    if (srcWidth < dimensionsOptions.outWidth) {
                        srcWidth = dimensionsOptions.outWidth;
                    }
                    if (srcHeight < dimensionsOptions.outHeight) {
                        srcHeight = dimensionsOptions.outHeight;
                    }
                }
            }
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/ABL-Savage/Slides App");
            if (!mediaStorageDir.exists()){
                mediaStorageDir.mkdirs();
            }
            // Takes the first free name: if slides_app_1.gif exists it tries slides_app_2.gif and
            // so on, post-incrementing diff each time.
            File imgFile=new File(mediaStorageDir.getAbsolutePath()+"/slides_app_"+(diff++)+".gif");
            while(imgFile.exists()){
                imgFile=new File(mediaStorageDir.getAbsolutePath()+"/slides_app_"+(diff++)+".gif");
            }
            path=imgFile.getAbsolutePath();
            FileOutputStream fout = new FileOutputStream(imgFile);
            GifEncoder localGifEncoder = new GifEncoder();
            localGifEncoder.setRepeat(0);
            localGifEncoder.start(fout);
            // In mode 2 these are the exact frame size; in mode 3 they only cap the size found
            // from the images.
            int width=scaledSize(resolutionWidth);
            int height=scaledSize(resolutionHeight);
            int switchingWaitingTime=switchingMaxTime/switchingItemCount;
            // Shrinks the mode 3 frame to fit the caps keeping its aspect: 800 x 1200 with height
            // cap 200 gives ratio 6, so 133 x 200, and the second check then does nothing because
            // 200 <= 133 is false. In mode 2 both sizes are 0, so neither check applies.
            if (srcWidth <= srcHeight && height < srcHeight) {
                double ratio = srcHeight / (double) height;
                srcWidth = (int) (srcWidth / ratio);
                srcHeight=height;
            }
            if(srcHeight <= srcWidth && width<srcWidth) {
                double ratio = srcWidth / (double) width;
                srcHeight = (int) (srcHeight / ratio);
                srcWidth=width;
            }
            for (int i = 0; i < fileNames.size(); i++) {
                Bitmap src = BitmapFactory.decodeFile(directoryName + "/" + fileNames.get(i));
                // Mode 2 stretches each image to width x height, ignoring its aspect.
                if(directoryAction==2){
                    src=Bitmap.createScaledBitmap(src,width ,height,false);
                }else if(directoryAction==3){
                    double dw=srcWidth;
                    double dh=srcHeight;
                    double w=src.getWidth();
                    double h=src.getHeight();
                    double xRatio=dw/w;
                    double yRatio=dh/h;
                    // Same ratio on both axes means a plain scale already fills the frame.
                    if(xRatio==yRatio){
                        src=Bitmap.createScaledBitmap(src,srcWidth ,srcHeight,false);
                    }else if(xRatio<yRatio){
                        Bitmap fitted=Bitmap.createScaledBitmap(src,srcWidth ,(int)(xRatio*src.getHeight()),false);
                        int topDiff=(srcHeight-fitted.getHeight())/2;
                        // Creates a bitmap of the frame size; every pixel is then overwritten, so
                        // only its size and config matter, and setPixel needs it mutable.
                        src=Bitmap.createScaledBitmap(fitted,srcWidth ,srcHeight,false);
                        if (!src.isMutable()) {//copy bitmap to be changeable
                            src = src.copy(src.getConfig(), true);
                        }
                        for(int y=0;y<srcHeight;y++){
                            for(int x=0;x<srcWidth;x++){
                                if(topDiff <= y && fitted.getHeight() + topDiff > y){
                                    src.setPixel(x, y, fitted.getPixel(x, y - topDiff));
                                }else{
                                    src.setPixel(x, y, Color.BLACK);
                                }
                            }
                        }
                    }else{
                        Bitmap fitted=Bitmap.createScaledBitmap(src,(int)(yRatio*src.getWidth()) ,srcHeight,false);
                        int leftDiff=(srcWidth-fitted.getWidth())/2;
                        src=Bitmap.createScaledBitmap(fitted,srcWidth ,srcHeight,false);
                        if (!src.isMutable()) {//copy bitmap to be changeable
                            src = src.copy(src.getConfig(), true);
                        }
                        for(int y=0;y<srcHeight;y++){
                            for(int x=0;x<srcWidth;x++){
                                if(leftDiff <= x && fitted.getWidth() + leftDiff > x){
                                    src.setPixel(x, y, fitted.getPixel(x - leftDiff, y));
                                }else{
                                    src.setPixel(x, y, Color.BLACK);
                                }
                            }
                        }
                    }
                }
                localGifEncoder.addFrame(src);
                // With switchingItemCount 10, (i + 1) % 11 equals 10 at i = 9, 20, 31, and those
                // frames set waitingTime; every other frame sets the short switching delay.
                if(((i+1)%(switchingItemCount+1))!=switchingItemCount){
                    localGifEncoder.setDelay(switchingWaitingTime);
                }else{
                    localGifEncoder.setDelay(waitingTime);
                }
            }
            if(localGifEncoder!=null) {
                // The last frame is followed by a waitingTime delay, whatever its place in the
                // cycle.
                localGifEncoder.setDelay(waitingTime);
                localGifEncoder.finish();
            }
        }catch(Exception e){
            String s=e.getMessage();
            path="";
        }catch(OutOfMemoryError e){
            if(!path.isEmpty()){//clean File storage and prevent any File with fault-bitmap
                File currentFile=new File(path);
                if(currentFile.exists()) {
                    try {
                        currentFile.delete();
                    }catch(Exception e2){
                        String s=e2.getMessage();
                        return "";
                    }
                }
            }
            path="";
        }
        return path;
    }

    /**
     * Reduces each name to its digits and drops names with none from both lists, so the two lists
     * stay paired by index. "img12.jpg" gives "12", "2a3.jpg" gives "23", and "cover.png" is
     * removed. fileNames is changed in place.
     */
    private ArrayList<String> extractNumericNames(ArrayList<String>fileNames){
        ArrayList<String>numbers=new ArrayList<String>();
        for(int i=0;i<fileNames.size();i++) {//filter numeric names
            String s = fileNames.get(i).replaceAll("[^\\d]", "");
            if (s == null) {
                numbers.add("");
                fileNames.set(i,"");
                continue;
            } else if (s.isEmpty()) {
                numbers.add("");
                fileNames.set(i,"");
                continue;
            } else {
                numbers.add(s);
            }
        }
        while(numbers.remove(""));//clean list
        while(fileNames.remove(""));//clean list
        return numbers;
    }

    /**
     * Below API 23 storage access is granted at install, so images are picked at once. On 23 and
     * above, a missing permission shows the rationale the first time; after a request was answered
     * ("per1" false) the rationale shows again only if the system allows it, otherwise the denied
     * dialog continues without saving.
     */
    private void checkStoragePermission(){
        if (Build.VERSION.SDK_INT >= 23) {//Checking runtime permissions
            boolean hasPermission = (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
            if (!hasPermission) {
                SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("IsFreeOrPaid", MODE_PRIVATE);
                hasStoragePermission=sharedPref.getBoolean("per1", true);// show permission only if it's the first time the user attempts to save
                if (!hasStoragePermission) {//and another time if he does not ask never show again
                    if (this.shouldShowRequestPermissionRationale(
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        showStorageRationale();
                    }else{
                        new PermissionDeniedDialog().showDialog(getActivityContext(), "Attention","cannot save Image without Storage Permission...");
                    }
                }else{
                    showStorageRationale();
                }
            }else{
                pickImages();
            }
        }else{
            pickImages();
        }
    }

    /**
     * Confirming sets saveType to 0, so the slideshow continues without saving.
     */
    public class PermissionDeniedDialog extends DialogAction{
        @Override
        public void onConfirmed() {
            saveType=0;
            pickImages();
        }
    }

    /**
     * Request code 1 is answered in onRequestPermissionsResult.
     */
    public class PermissionRequestDialog extends DialogAction{
        @Override
        public void onConfirmed() {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        }
    }

    /**
     * Returns false if any number cannot be parsed, leaving both lists partly sorted. A number is
     * cut to its first 10 digits, so "12345678901" compares as 1234567890, while "2147483648" is
     * above the int range and fails.
     */
    private boolean sortByNumericName(ArrayList<String>numbers,ArrayList<String>fileNames){
        boolean success=false;
        try{
            int length=numbers.size();
            if(500<length)length=500;//limit the number of sorted positions
            // Exchange sort: after pass i, the smallest remaining number sits at i, and the same
            // swap is made in fileNames to keep both lists paired. Only the first 499 positions
            // are put in order. Equal numbers are never swapped.
            for(int i=0;i<length-initialIndex;i++){//sort by numeric value
                for(int j=i+initialIndex;j<numbers.size();j++){
                    String s1=numbers.get(j);
                    if(9<s1.length()){
                        s1=s1.substring(0,10);//limit the number of digits
                    }
                    int numberFirst=Integer.valueOf(s1);
                    String s=numbers.get(i);
                    if(9<s.length()){
                        s=s.substring(0,10);//limit the number of digits
                    }
                    int numberSecond=Integer.valueOf(s);
                    if(numberFirst < numberSecond){
                        s=numbers.get(j);
                        numbers.set(j,numbers.get(i));
                        numbers.set(i,s);
                        if(fileNames!=null) {
                            s = fileNames.get(j);
                            fileNames.set(j, fileNames.get(i));
                            fileNames.set(i, s);
                        }
                    }
                }
            }
            success=true;
        }catch(Exception e){
            String s=e.getMessage();
            success=false;
        }
        return success;
    }

    private void showStorageRationale() {
        new PermissionRequestDialog().showDialog(getActivityContext(), "Attention","Storage access is needed in order to save the Gif animation Image(also-to add new Sounds)");
    }

    /**
     * Appends the directory's plain file names to filePaths, keeps the numeric ones sorted by
     * number, then turns them into full paths. An empty directory still succeeds, with no images.
     */
    private void loadDirectory(final String directoryName){
        if(!directoryName.isEmpty()) {
            File directory = new File(directoryName);
            File[] files_array = directory.listFiles();
            if (files_array != null) {
                for (int i = 0; i < files_array.length; i++) {
                    if (!files_array[i].isDirectory()) {
                        filePaths.add(files_array[i].getName());
                    }
                }
            }
            ArrayList<String>numbers=extractNumericNames(filePaths);
            if(sortByNumericName(numbers,filePaths)) {
                // The directory is prefixed only after sorting, so digits in the directory name do
                // not join the numbers taken from the file names.
                for (int i = 0; i < filePaths.size(); i++) {
                    filePaths.set(i, directoryName + "/" + filePaths.get(i));
                }
                proceedToSlides();
            }else{
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivityContext());
                dialog.setTitle("Attention");
                String s="some of your files are probably contains no Numeric names in this chosen directory, \nor contains too long number!\ntry renaming them like so:\n1,2,3,4...";
                dialog.setMessage(Html.fromHtml(s));
                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int i) {
                        onBackPressed();
                    }
                });
                dialog.show();
            }
        }else{
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivityContext());
            dialog.setTitle("Attention");
            String s="you currently have no files or folders in this root directory!";
            dialog.setMessage(Html.fromHtml(s));
            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int i) {
                    onBackPressed();
                }
            });
            dialog.show();
        }
    }

    private void pickImages(){
        // Without colors nothing happens and no message is shown.
        if(colorPalette[0]!=Color.BLACK && switchingItemCount>=0 ) {//only when colors exist
            if(directoryAction!=0){//images come from a chosen directory
                SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("slidesDisplaySettings", MODE_PRIVATE);
                boolean directoryPathIsNeeded = sharedPref.getBoolean("directoryPathIsNeeded", false);
                // The flag is cleared before opening the chooser; on the later resume pickImages
                // runs again, now reading the path stored under "directoryPath". commit writes
                // synchronously, so the cleared flag is stored before the chooser starts.
                if (directoryPathIsNeeded) {
                    sharedPref.edit().putBoolean("directoryPathIsNeeded", false).commit();
                    isReturningFromPicker=true;
                    startActivity(new Intent(getActivityContext(), ChoseImagesDirectory.class));//open directory choose activity
                }else{
                    String directoryName = sharedPref.getString("directoryPath", "");//fetch directory path
                    if(directoryAction==1){//show the directory's images
                        loadDirectory(directoryName);
                    }else if(directoryAction==2 || directoryAction==3 ) {//save the directory's images as gif
                        processDirectory(directoryName);
                    }
                }
            }else{
                // Each gallery pick returns one image to onActivityResult with request code 1;
                // more images are added by calling pickImages again.
                Intent imagePicker =new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(imagePicker,1);
            }
        }
    }

    private void processDirectory(String directoryName) {//Creating GIF file from the images of the chosen directory
        // Strips a trailing slash so joining with "/" + name does not give a double slash.
        if(directoryName.endsWith("/")){
            directoryName=directoryName.substring(0,directoryName.length()-1);
        }
        ArrayList<String>fileNames=listImageFiles(directoryName);
        // extractNumericNames also drops non-numeric names from fileNames, and the sort
        // reorders it, so GIF frames follow the numbers in the file names.
        boolean success=sortByNumericName(extractNumericNames(fileNames),fileNames);
        if(!success){
            AlertDialog.Builder dialog=new AlertDialog.Builder(getActivityContext());
            dialog.setTitle("Attention");
            String s="some of your files are probably contains no Numeric names in this chosen directory, \nor contains too long number!\ntry renaming them like so:\n1,2,3,4...";
            dialog.setMessage(Html.fromHtml(s));
            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int i) {
                    onBackPressed();
                }
            }
            );
            dialog.show();
        }else{
            // With no view, the onBackPressed calls from the dialogs below skip the save-path
            // dialog and finish the activity.
            slidesView=null;
            String s=createGif(fileNames,directoryName);
            if(s.isEmpty()){
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivityContext());
                dialog.setTitle("Attention");
                s = "Creating GIF File failed!!!";
                dialog.setMessage(Html.fromHtml(s));
                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int i) {
                        saveType=0;
                        onBackPressed();
                    }
                });
                dialog.show();
            }else{
                final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivityContext());
                dialog.setTitle("Attention");
                s = "Images was saved as gif to:<br>" + s + "<br> and you can see it on your Photos Album if you have one on your device";
                dialog.setMessage(Html.fromHtml(s));
                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int i) {
                                saveType=0;
                                onBackPressed();
                            }
                        }
                );
                dialog.show();
            }
        }
    }

    /**
     * Replaces the layout with a SlideshowView built from every loaded setting and the selected
     * paths. FLAG_SHOW_WHEN_LOCKED lets the window appear over the lock screen.
     */
    private void showSlides(){
        slidesView = new SlideshowView(getActivityContext(), startColors[0],endColors[0],
                colorPalette,isRandom,leftToRight,switchingItemCount,iterationCount,edgeRatio,switchingMaxTime,
                                                waitingTime, voiceSwitchingOn,saveType,slidesSound,colorCount,
                                            stretchMode,switchingAlgorithm,mergeKind,showGradually,resolutionWidth,
                                            resolutionHeight,rotation,filePaths,orientations);
        slidesView.setKeepScreenOn(true);
        if(doubleClickEnabled) {//double click goes back
            slidesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first click only records its time. A later click goes back if it came
                    // within 500 ms of that first click or of the previous later click: clicks at
                    // 0 and 300 ms go back; clicks at 0 and 2000 ms do not, but a third at 2300 ms
                    // does.
                    if (!firstClickPending) {
                        firstClickPending = true;
                        firstClickTime = new Date();
                    } else {
                        currentClickTime = new Date();
                        clickInterval = (currentClickTime.getTime() - firstClickTime.getTime());
                        if (previousClickTime != null) {
                            lastInterval = currentClickTime.getTime() - previousClickTime.getTime();
                        }
                        if (clickInterval < minClickInterval || lastInterval < minClickInterval) {
                            onBackPressed();
                        }
                        previousClickTime = new Date();
                    }
                }
            });
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(slidesView);
    }

    private void proceedToSlides(){
        // Without colors no slideshow starts.
        if(colorCount>0) {
            if(imagesPreview!=0) {
                // Paths are sent as numbered extras "imagesPaths0", "imagesPaths1" and so on, with
                // their count; the slideshow then starts from onResume once orientationChanged is
                // true.
                Intent intentOrientation = new Intent(getActivityContext(), SetImagesOrientation.class);
                intentOrientation.putExtra("imagesPathsSize", filePaths.size());
                for (int i = 0; i < filePaths.size(); i++) {
                    intentOrientation.putExtra("imagesPaths" + i, filePaths.get(i));
                }
                startActivity(intentOrientation);//open orientation custom selection activity
            }else{
                showSlides();
            }
        }
    }

    /**
     * Order matters: the palette is allocated and the display settings loaded before the stored
     * colors, and the extras give the color count, the color array index and saveType that
     * loadColorPalette and later steps use.
     */
    private void readIntentSettings(){
        colorPalette=new int[maxColors+initialCount];
        loadDisplaySettings();
        // Fills all maxColors + 1 entries with black, the value that means "no color".
        for(int i=0;i<colorPalette.length;i++){
            colorPalette[i]=Color.BLACK;
        }
        String s1="";
        String s2="";
        String s3="";
        Bundle b=getIntent().getExtras();
        if(b!=null) {
            s1 = b.getString("numOfCurrentColorsInPreferenceEditorFile");
            s2 = b.getString("indexOfCurrentColorArrays");
            s3 = b.getString("isSaveVideo");
            colorCount=Integer.parseInt(s1);
            colorArrayIndex=Integer.parseInt(s2);
            saveType=Integer.parseInt(s3);
        }
        loadColorPalette();
        if(colorPalette[0]!=Color.BLACK && switchingItemCount>=0) {
            // Random needs at least two colors. minValue is 0 and maxValue colorCount - 1, so
            // nextInt(colorCount) gives 0 to 8 for 9 colors, and the loop draws again until the
            // end color index differs from the start index.
            if (isRandom && (initialCount<colorCount)) {//random start and end colors needed
                random = new SecureRandom();//random generator
                int randomNumber = random.nextInt(100);
                int minValue=initialIndex-initialIndex;
                int maxValue=(colorCount-initialCount)-(initialIndex-initialCount);
                int currentColor1 = random.nextInt((maxValue-minValue)+initialCount) + minValue;
                startColors[0] = colorPalette[currentColor1];//start color is the chosen current random color
                int currentColor2=currentColor1;
                while(currentColor1==currentColor2) {
                    currentColor2 = random.nextInt((maxValue-minValue)+initialCount) + minValue;//pick a different color
                }
                endColors[0] = colorPalette[currentColor2];//end color is the chosen current random color
            }else{
                // With a single stored color, the end color is the black filler in entry 1.
                startColors[0]=colorPalette[0];//current color1
                endColors[0]=colorPalette[initialCount];//current color2
            }
        }
    }

    /**
     * Sets colorCount to 9, overriding the count from the extras; entry 0 is white, so the
     * black-first-entry checks pass.
     */
    private void setDefaultPalette(){
        colorCount=9;
        colorPalette[0]=Color.argb(255,255,255,255);
        colorPalette[1]=Color.argb(255,255,0,0);
        colorPalette[2]=Color.argb(255,0,255,0);
        colorPalette[3]=Color.argb(255,0,0,255);
        colorPalette[4]=Color.argb(255,255,255,0);
        colorPalette[5]=Color.argb(255,255,0,170);
        colorPalette[6]=Color.argb(255,0,255,255);
        colorPalette[7]=Color.argb(255,255,116,0);
        colorPalette[8]=Color.argb(255,170,0,255);
    }

    private void loadColorPalette(){
        Context context=getApplicationContext();
        // Reads the stored colors in order and stops at the first black one, since black is also
        // the default for a missing key, so a stored black ends the list.
        if(!goToMainPage) {
            for (int i = 0; i < colorCount && i < maxColors; i++) {
                SharedPreferences sharedPref = context.getSharedPreferences("myAppPrefsColorArray" + colorArrayIndex, MODE_PRIVATE);//colorArrayIndex selects the stored color array
                int retrieveIntValue = sharedPref.getInt("currentExistingColor" + i + colorArrayIndex, Color.BLACK);//load the stored colors 0,1,2,3...
                if (retrieveIntValue == Color.BLACK) {
                    break;
                } else {//this is not the default value; it's the color needed for the slideshow
                    colorPalette[i] = retrieveIntValue;
                }
            }
        }else{
            setDefaultPalette();
        }
    }

    /**
     * Defaults mostly match the field initializers; this must run before the palette checks
     * because they read switchingItemCount.
     */
    private void loadDisplaySettings(){
        SharedPreferences sharedPref=getApplicationContext().getSharedPreferences("slidesDisplaySettings", MODE_PRIVATE);
        switchingItemCount=sharedPref.getInt("itemNumOfSwitching",10);
        iterationCount=sharedPref.getInt("itemNumOfIteration",5);
        switchingMaxTime=sharedPref.getInt("switchingSumMaxTime",500);
        waitingTime=sharedPref.getInt("waitingAfter",5000);
        edgeRatio=sharedPref.getInt("edgeRatio",2);
        isRandom=sharedPref.getBoolean("isRandom",true);
        leftToRight=sharedPref.getBoolean("leftToRight",true);
        voiceSwitchingOn=sharedPref.getBoolean("voiceSwitchingOn",true);
        imagesPreview=sharedPref.getInt("imagesPreview", 0);//0 if false else 1 if true
        directoryAction=sharedPref.getInt("directoryActions", 0);
        doubleClickEnabled=sharedPref.getBoolean("isDoubleClick",false);
        stretchMode=sharedPref.getInt("stretchPhotoColors",0);
        switchingAlgorithm=sharedPref.getInt("SwitchingAlgorithmNum",0);
        mergeKind=sharedPref.getInt("mergeKind",0);
        showGradually=sharedPref.getInt("showGradually",0);
        resolutionWidth=sharedPref.getInt("isResolutionWidth",1);
        resolutionHeight=sharedPref.getInt("isResolutionHeight",1);
        rotation=sharedPref.getInt("rotation",0);
        slidesSound=sharedPref.getString("choosenSlidesSound","");
        goToMainPage=sharedPref.getBoolean("goToMainPage",true);
    }

    /**
     * Returns the activity itself, so dialogs built inside listener classes get an activity
     * context.
     */
    private Context getActivityContext(){
        return this;
    }

    /**
     * Returns bare names, not paths, of the entries that are not directories; a directory that
     * cannot be listed gives an empty list.
     */
    ArrayList<String> listImageFiles(String parentDir) {
        ArrayList<String> inFiles = new ArrayList<>();
        File[] files = new File(parentDir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.exists() && !file.isDirectory()) {
                    inFiles.add(file.getName());
                }
            }
        }
        return inFiles;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks up the picked image's file path in the MediaStore DATA column, adds it, and either
        // asks for another image or goes on to the slides.
        if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String [] filePath = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(selectedImage,filePath, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePath[0]);
            String picturePath=cursor.getString(columnIndex);
            cursor.close();
            filePaths.add(picturePath);
            imageCount++;
            if(imageCount<maxImages){
                AlertDialog.Builder dialog=new AlertDialog.Builder(getActivityContext());
                dialog.setTitle("Attention");
                String s="add more images? (the maximum is 500 images)";
                dialog.setMessage(Html.fromHtml(s));
                dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int i) {
                                pickImages();
                            }
                        }
                );
                dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int i) {
                                proceedToSlides();
                            }
                        }
                );
                dialog.show();
            }else{
                proceedToSlides();
            }
        }
    }

    @Override
    public void onBackPressed(){
        if(slidesView!=null){
            slidesView.isFinished=true;}
        if(saveType>0 && slidesView!=null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivityContext());
            dialog.setTitle("Attention");
            String s;
            if (saveType == 1) {
                s = "gif was saved to:<br>" + slidesView.outputPath + "<br> and you can see it on your Photos Album if you have one on your device";
                dialog.setMessage(Html.fromHtml(s));
            } else if (saveType == 2) {
                s = "Images for 3D Image was saved to:<br>" + slidesView.outputPath + "<br> and you can see it on your Photos Album if you have one on your device";
                dialog.setMessage(Html.fromHtml(s));
            } else if (saveType == 3) {
                s = "Images was saved to:<br>" + slidesView.outputPath + "<br> and you can see it on your Photos Album if you have one on your device";
                dialog.setMessage(Html.fromHtml(s));
            }
            dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int i) {
                    saveType = 0;
                    onBackPressed();
                }
            }
            );
            dialog.show();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//hide the title bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//make FullScreen

        // The orientation state is static and would otherwise carry over from an earlier run.
        orientationChanged=false;
        orientations=null;
        SetImagesOrientation.resetOrientations();
        readIntentSettings();
        setContentView(R.layout.second);
        // The selection starts here, directly or through the chooser or the permission request,
        // so the resume that follows onCreate skips it.
        isReturningFromPicker=true;
        checkStoragePermission();
    }

    /**
     * Leaving while a slideshow is shown runs the back flow, which stops the view and reports or
     * finishes.
     */
    @Override
    protected void onPause(){
        super.onPause();
        if(slidesView!=null){
            onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // Stores "per1" as false so checkStoragePermission's later calls know a request was
            // already made.
            hasStoragePermission=false;
            SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("IsFreeOrPaid", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("per1",hasStoragePermission);
            editor.commit();
            // An interrupted request delivers empty arrays, which counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImages();
            }else {
                new PermissionDeniedDialog().showDialog(getActivityContext(), "Attention","cannot save Image without Storage Permission...");
            }
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Handles returns from the directory chooser and from the orientation screen.
     */
    @Override
    protected void onResume() {//from directory picker activity return here
        super.onResume();
        SharedPreferences sharedPref=getApplicationContext().getSharedPreferences("slidesDisplaySettings", MODE_PRIVATE);
        // The flag flips on every resume, so pickImages runs only on every other resume.
        // onCreate, and pickImages before opening the chooser, set it true, so the next resume is
        // skipped.
        if(isReturningFromPicker){
            isReturningFromPicker=false;
        }else{
            isReturningFromPicker=true;
        }
        // A return from the orientation screen shows the slides below and loads nothing again.
        if(isReturningFromPicker) {
            if (directoryAction != 0 && !orientationChanged) {
                pickImages();
            }
        }
        if(orientationChanged) {
            orientationChanged=false;
            // The clone is a separate copy, so resetOrientations does not clear the orientations
            // passed to the view.
            orientations=SetImagesOrientation.getOrientations().clone();
            SetImagesOrientation.resetOrientations();//clear the stored orientations
            showSlides();
        }
    }
}

/*
 * Lets the user set an orientation value for each image passed in through the launching intent.
 * onCreate reads the count from the extra "imagesPathsSize" and each path from "imagesPaths<i>",
 * and starts every orientation at 0. It then fills a ListView through ImageAdapter, and tapping a
 * row advances that image's value and redraws the list. The values live in a static array, so
 * after Done finishes the activity other classes can read them through getOrientations. Backing
 * out, a new onCreate or resetOrientations clears the array.
 */
package com.zalnovex.slidesapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * This Activity provide basic, simple image-orientation editing mechanisem.
 * it show a list of the selected Images in their choosen orientation and let the user click on any of the Images for changing its orientation
 */
public class SetImagesOrientation extends Activity {
    /**
     * Number of distinct orientation values; rotateImage cycles each entry through 0, 1, 2, 3 and
     * back to 0.
     */
    private final int orientationCount = 4;
    /**
     * Static so the array outlives this activity; null means no orientations are currently set.
     */
    private static int[] orientations = null;
    private ListView listView = null;
    private String[] imagePaths = null;
    private ArrayList<Object> items = null;
    ImageItem[] images = null;

    public SetImagesOrientation() {

    }

    /**
     * Advances one entry by one step with wraparound, e.g. 3 becomes 4, which equals
     * orientationCount, so it resets to 0. imageIndex is a list position, which matches the array
     * index because the rows are built in path order.
     */
    private void rotateImage(int imageIndex) {
        orientations[imageIndex] += 1;
        if (orientations[imageIndex] == orientationCount) {
            orientations[imageIndex] = 0;
        }
    }

    public static int[] getOrientations() {
        return orientations;
    }

    public static void resetOrientations() {
        orientations = null;
    }

    /**
     * Commits an editor with no pending changes, sets the static flags
     * SecondActivity.restartPending and SecondActivityDevided.orientationChanged, and finishes
     * while leaving the orientations array in place for getOrientations.
     */
    private void saveSettingsAndFinish() {
        SharedPreferences displaySettings = getApplicationContext().getSharedPreferences("slidesDisplaySettings", MODE_PRIVATE);
        SharedPreferences.Editor displaySettingsEditor = displaySettings.edit();
        displaySettingsEditor.commit();

        SecondActivity.restartPending = true;
        SecondActivityDevided.orientationChanged = true;
        this.finish();
    }

    /**
     * Returns a quarter of the shorter screen side in pixels, e.g. 1080 x 1920 gives 1080 / 4 =
     * 270.
     */
    private int getThumbnailSize() {
        final DisplayMetrics dm = new DisplayMetrics();
        final Activity activity = (Activity) this.getActivityContext();
        final WindowManager wm = activity.getWindowManager();
        final Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        int h = dm.heightPixels;
        int w = dm.widthPixels;

        if (h > w) {
            return w / 4;

        }
        return h / 4;
    }

    private Context getActivityContext() {
        return SetImagesOrientation.this;
    }

    @Override
    public void onBackPressed() {
        // Discards every chosen orientation before starting FirstActivity.
        orientations = null;
        Intent intent = new Intent(getActivityContext(), FirstActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears any array left from an earlier run, so a failed or empty launch leaves
        // getOrientations returning null.
        orientations = null;
        setContentView(R.layout.images_orientation);

        Button doneBt = findViewById(R.id.doneButton);
        doneBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSettingsAndFinish();
            }
        });

        int thumbnailSize = 0;

        thumbnailSize = getThumbnailSize();


        // Clamps the thumbnail to 50..250 pixels: the 270 from a 1080-wide screen becomes 250, and
        // a 160-pixel side gives 40, which becomes 50.
        int max = 250;
        if (max < thumbnailSize) {
            thumbnailSize = max;
        }
        int min = 50;
        if (thumbnailSize < min) {
            thumbnailSize = min;
        }

        Bundle extras = getIntent().getExtras();
        int imagesPathSize = 0;

        if (extras != null) {
            try {
                imagesPathSize = extras.getInt("imagesPathsSize");
                // A size of 0 or a missing key leaves imagePaths null, so onCreate returns below
                // before building the list.
                if (imagesPathSize > 0) {
                    imagePaths = new String[imagesPathSize];
                    orientations = new int[imagesPathSize];
                    for (int i = 0; i < imagePaths.length; ++i) {
                        imagePaths[i] = extras.getString("imagesPaths" + i);
                        orientations[i] = 0;
                    }

                    // With more than 50 images the thumbnail shrinks to at most 50 pixels, e.g. 60
                    // images on a 1080-wide screen go from 250 to 50.
                    max = 50;
                    if (max < imagePaths.length) {
                        if (max < thumbnailSize) {
                            thumbnailSize = max;
                        }
                    }


                }
            } catch (Exception ex)

            {
                // Any failure while reading the extras sends the user back to FirstActivity.
                ex.getMessage();
                onBackPressed();
            }
        } else

        {
            onBackPressed();
        }

        // no images were passed - nothing to show
        if (imagePaths == null) {
            return;
        }

        /** Create custom adapter for listview */

        images = new ImageItem[imagePaths.length];
        // Each ImageItem is built with the image's current orientation, which is 0 for all of them
        // at this point.
        for (int i = 0; i < imagePaths.length; ++i) {
            images[i] = new ImageItem(imagePaths[i], orientations[i]);
        }

        listView = findViewById(R.id.listView);
        ImageAdapter adapter = new ImageAdapter(getActivityContext(), images, thumbnailSize);
        listView.setAdapter(adapter);

        listView.setClickable(true);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Each tap rotates the tapped image one step; invalidateViews redraws the visible
                // rows so the adapter can show the change.
                rotateImage(position);
                listView.invalidateViews();

            }
        });
    }
}

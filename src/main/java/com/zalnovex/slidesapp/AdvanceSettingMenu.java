/*
 * Lets the user pick advanced slide-show display options with ten spinners and hands the choices
 * back to the calling activity as string extras in the result intent. onCreate first reads the
 * stored values from the slidesDisplaySettings preferences, then sets each spinner's starting
 * selection from them and attaches a SettingSpinnerListener, whose getSelectedIndex is read back
 * when the done image is tapped. saveSettings turns each index into a string, sets RESULT_OK and
 * finishes, first showing a memory warning when either resolution index differs from the loaded
 * one. Two info dialogs each remember a checkbox in their own preference file and stop appearing
 * once it is ticked.
 */
package com.zalnovex.slidesapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

/**
 * Implements View.OnClickListener so the activity itself can be the done image's listener; that
 * click is the only path to saveSettings.
 */
public class AdvanceSettingMenu extends Activity implements View.OnClickListener {
    private Spinner doubleClickSpinner;
    private Spinner stretchPhotoColorsSpinner;
    private Spinner switchingAlgorithmSpinner;
    private Spinner mergeKindSpinner;
    private Spinner showGraduallySpinner;
    private Spinner resolutionWidthSpinner;
    private Spinner resolutionHeightSpinner;
    private Spinner rotationSpinner;
    private ImageView doneImageView;
    private Spinner buttonSoundSpinner;
    private Spinner buttonAnimationSpinner;

    /**
     * Loaded values that choose each spinner's starting position; the defaults here match the
     * defaults passed to getInt and getBoolean in loadSettings.
     */
    private boolean isDoubleClick = false;
    private int stretchPhotoColors = 0;
    private int switchingAlgorithmNum = 0;
    private int mergeKind = 0;
    private int showGradually = 0;
    private int resolutionWidth = 1;
    private int resolutionHeight = 1;
    private int rotation = 0;
    /**
     * One listener per spinner; saveSettings reads the choices from these rather than from the
     * spinners themselves.
     */
    private SettingSpinnerListener doubleClickListener;
    private SettingSpinnerListener stretchPhotoColorsListener;
    private SettingSpinnerListener switchingAlgorithmListener;
    private SettingSpinnerListener mergeKindListener;
    private SettingSpinnerListener showGraduallyListener;
    private SettingSpinnerListener resolutionWidthListener;
    private SettingSpinnerListener resolutionHeightListener;
    private SettingSpinnerListener rotationListener;
    private SettingSpinnerListener buttonSoundListener;
    private SettingSpinnerListener buttonAnimationListener;
    private int buttonSound = 0;
    private int buttonAnimation = 1;
    /**
     * Set in saveSettings when a resolution index differs from the value loaded at start; either
     * one being true brings up the memory warning before the activity finishes.
     */
    private boolean resolutionWidthChanged = false;
    private boolean resolutionHeightChanged = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advance_setting);

        Display display = this.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // showInfoPopup decides whether this dialog actually appears; Html.fromHtml turns the br
        // tags into line breaks.
        showInfoPopup("your current device screen resolution size is:<br>" + "width:" + size.x + "<br>height:" + size.y);
        // Must run before the spinners below are set up, because each setSelection uses a value it
        // loads.
        loadSettings();

        // Stays 0 when the tag matches none of the known variants; otherwise it holds a theme
        // text-appearance attribute that is passed to every SettingSpinnerListener.
        int font = 0;

        // the layout's tag tells which screen-size variant was inflated
        View linearLayout = findViewById(R.id.spinner_A_S_LinearLayout);
        String layoutSize = (String) linearLayout.getTag();
        if ((layoutSize.equals("layout")) || (layoutSize.equals("layout-320")))
            font = android.R.attr.textAppearanceSmall;
        else if (layoutSize.equals("layout-600"))
            font = android.R.attr.textAppearanceMedium;
        else if (layoutSize.equals("layout-720"))
            font = android.R.attr.textAppearanceLarge;

        // spinner 1
        doubleClickSpinner = findViewById(R.id.spinnerDoubleClick);
        doubleClickListener = new SettingSpinnerListener(getActivityContext(), font);
        doubleClickSpinner.setOnItemSelectedListener(doubleClickListener);
        // Index 0 stands for double click on and 1 for off, the same mapping saveSettings reads
        // back; when double click is on no selection is set, so the spinner keeps its first item.
        if (isDoubleClick == false)
            doubleClickSpinner.setSelection(1);
        // spinner 2
        stretchPhotoColorsSpinner = findViewById(R.id.spinnerStretchPhotoColors);
        stretchPhotoColorsListener = new SettingSpinnerListener(getActivityContext(), font);
        stretchPhotoColorsSpinner.setOnItemSelectedListener(stretchPhotoColorsListener);
        // The stored integers are used directly as spinner positions, so each must lie within the
        // item range of its spinner.
        stretchPhotoColorsSpinner.setSelection(stretchPhotoColors);
        // spinner 3
        switchingAlgorithmSpinner = findViewById(R.id.spinnerSwitchingAlgorithmNum);
        switchingAlgorithmListener = new SettingSpinnerListener(getActivityContext(), font);
        switchingAlgorithmSpinner.setOnItemSelectedListener(switchingAlgorithmListener);
        switchingAlgorithmSpinner.setSelection(switchingAlgorithmNum);
        // spinner 4
        mergeKindSpinner = findViewById(R.id.spinnerMergeKind);
        mergeKindListener = new SettingSpinnerListener(getActivityContext(), font);
        mergeKindSpinner.setOnItemSelectedListener(mergeKindListener);
        mergeKindSpinner.setSelection(mergeKind);
        // spinner 5
        showGraduallySpinner = findViewById(R.id.spinnerShowGradually);
        showGraduallyListener = new SettingSpinnerListener(getActivityContext(), font);
        showGraduallySpinner.setOnItemSelectedListener(showGraduallyListener);
        showGraduallySpinner.setSelection(showGradually);
        // spinner 6
        resolutionWidthSpinner = findViewById(R.id.spinnerResolutionWidth);
        resolutionWidthListener = new SettingSpinnerListener(getActivityContext(), font);
        resolutionWidthSpinner.setOnItemSelectedListener(resolutionWidthListener);
        resolutionWidthSpinner.setSelection(resolutionWidth);
        // spinner 7
        resolutionHeightSpinner = findViewById(R.id.spinnerResolutionHeight);
        resolutionHeightListener = new SettingSpinnerListener(getActivityContext(), font);
        resolutionHeightSpinner.setOnItemSelectedListener(resolutionHeightListener);
        resolutionHeightSpinner.setSelection(resolutionHeight);
        // spinner 8
        rotationSpinner = findViewById(R.id.spinnerRotation);
        rotationListener = new SettingSpinnerListener(getActivityContext(), font);
        rotationSpinner.setOnItemSelectedListener(rotationListener);
        rotationSpinner.setSelection(rotation);
        //Spinner 9
        buttonSoundSpinner = findViewById(R.id.spinnerButtonPressedSound);
        buttonSoundListener = new SettingSpinnerListener(getActivityContext(), font);
        buttonSoundSpinner.setOnItemSelectedListener(buttonSoundListener);
        buttonSoundSpinner.setSelection(buttonSound);

        //Spinner 10
        buttonAnimationSpinner = findViewById(R.id.spinnerButtonPressedAnimation);
        buttonAnimationListener = new SettingSpinnerListener(getActivityContext(), font);
        buttonAnimationSpinner.setOnItemSelectedListener(buttonAnimationListener);
        buttonAnimationSpinner.setSelection(buttonAnimation);

        // image view
        SharedPreferences appPrefs = getApplicationContext().getSharedPreferences("IsFreeOrPaid", MODE_PRIVATE);
        final int imagesIndex = appPrefs.getInt("Graphics", 1);
        final String backgroundName = "b_background_" + imagesIndex;
        final int imageID = getResources().getIdentifier(backgroundName, "drawable", getPackageName());
        doneImageView = findViewById(R.id.b_done);
        updateDoneImage(imagesIndex);
        // The activity is its own click listener, so tapping the done image calls onClick and thus
        // saveSettings.
        doneImageView.setOnClickListener((View.OnClickListener) getActivityContext());
        // set the image as background
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            doneImageView.setBackground(getResources().getDrawable(imageID));
        } else {
            doneImageView.setBackground(getDrawable(imageID));
        }
    }

    public void onClick(View view) {
        saveSettings();
    }

    /**
     * Index 1 gets b_done and indices 9 through 24 get b_done_w, while any other index keeps the
     * image the layout gave the view; index 12 gives b_done_w and index 5 keeps the layout image.
     * The lint suppression covers the Context.getDrawable calls, which run only on Lollipop and
     * later.
     */
    @SuppressLint("NewApi")
    private void updateDoneImage(int graphicsIndex) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (graphicsIndex == 1)
                doneImageView.setImageDrawable(getResources().getDrawable(R.drawable.b_done));
            else if (8 < graphicsIndex && graphicsIndex < 25)
                doneImageView.setImageDrawable(getResources().getDrawable(R.drawable.b_done_w));
        } else {
            if (graphicsIndex == 1)
                doneImageView.setImageDrawable(getDrawable(R.drawable.b_done));
            else if (8 < graphicsIndex && graphicsIndex < 25)
                doneImageView.setImageDrawable(getDrawable(R.drawable.b_done_w));
        }
    }

    /**
     * Builds a dialog around the popup layout, shows the given HTML text as its message, and has
     * an Ok button that stores the checkbox state under screenSize in PrefsPopUpFile3. The dialog
     * is shown only while that stored flag is false, so once the user ticks the box and presses Ok
     * it stops appearing on later visits.
     */
    private void showInfoPopup(String size) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());

        final SharedPreferences prefs = this.getSharedPreferences("PrefsPopUpFile3", Context.MODE_PRIVATE);
        LayoutInflater inflater = LayoutInflater.from(getActivityContext());
        // Inflating with a throwaway LinearLayout parent and attachToRoot false gives the root its
        // layout params without attaching it, since the builder takes the view through setView.
        final View dialogView = inflater.inflate(R.layout.popup, new LinearLayout(getActivityContext()), false);
        final CheckBox checkBox = dialogView.findViewById(R.id.checkBoxId1);
        builder.setView(dialogView);
        builder.setTitle("Attention");
        builder.setMessage(Html.fromHtml(size));
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                boolean saveMessage = checkBox.isChecked();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("screenSize", saveMessage);
                // commit writes synchronously, so the flag is stored before the click handler
                // returns.
                editor.commit();
            }
        });

        if (getApplicationContext().getSharedPreferences("PrefsPopUpFile3", Context.MODE_PRIVATE).getBoolean("screenSize", false) == false)
            builder.show();
    }

    /**
     * The keys differ in case and form, such as SwitchingAlgorithmNum, isResolutionWidth and
     * ButtonSound, so any code writing these settings must use exactly the same spellings.
     */
    private void loadSettings() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("slidesDisplaySettings", MODE_PRIVATE);
        isDoubleClick = preferences.getBoolean("isDoubleClick", false);
        stretchPhotoColors = preferences.getInt("stretchPhotoColors", 0);
        switchingAlgorithmNum = preferences.getInt("SwitchingAlgorithmNum", 0);
        mergeKind = preferences.getInt("mergeKind", 0);
        showGradually = preferences.getInt("showGradually", 0);
        resolutionWidth = preferences.getInt("isResolutionWidth", 1);
        resolutionHeight = preferences.getInt("isResolutionHeight", 1);
        rotation = preferences.getInt("rotation", 0);
        buttonSound = preferences.getInt("ButtonSound", 0);
        buttonAnimation = preferences.getInt("ButtonAnimation", 1);
    }

    /**
     * Returns the activity itself; inside the anonymous classes a plain this would be the inner
     * object instead.
     */
    private Context getActivityContext() {
        return AdvanceSettingMenu.this;
    }

    /**
     * Reads each listener's index, stores it in the matching field and puts it as a string extra,
     * then sets RESULT_OK before any finish so the caller receives the intent. For example,
     * choosing the second double-click item gives index 1, so isDoubleClick is false and the extra
     * isDouble is the string false.
     */
    private void saveSettings() {
        if (doubleClickListener.getSelectedIndex() == 0)
            isDoubleClick = true;
        else
            isDoubleClick = false;
        String isDoubleStr = String.valueOf(isDoubleClick);

        stretchPhotoColors = stretchPhotoColorsListener.getSelectedIndex();
        String isStretchPhotoColorsStr = String.valueOf(stretchPhotoColors);

        switchingAlgorithmNum = switchingAlgorithmListener.getSelectedIndex();
        String switchingAlgorithmNumStr = String.valueOf(switchingAlgorithmNum);

        mergeKind = mergeKindListener.getSelectedIndex();
        String mergeKindStr = String.valueOf(mergeKind);

        showGradually = showGraduallyListener.getSelectedIndex();
        String showGraduallyStr = String.valueOf(showGradually);

        // The comparison has to run before the field is overwritten, since afterwards both sides
        // would always match; a loaded width index of 1 and a new choice of 2 sets the flag.
        if (resolutionWidth != resolutionWidthListener.getSelectedIndex())
            resolutionWidthChanged = true;

        resolutionWidth = resolutionWidthListener.getSelectedIndex();
        if (resolutionHeight != resolutionHeightListener.getSelectedIndex())
            resolutionHeightChanged = true;

        resolutionHeight = resolutionHeightListener.getSelectedIndex();

        String isResolutionWidthStr = String.valueOf(resolutionWidth);
        String isResolutionHeightStr = String.valueOf(resolutionHeight);

        rotation = rotationListener.getSelectedIndex();
        String rotationStr = String.valueOf(rotation);

        buttonSound = buttonSoundListener.getSelectedIndex();
        String buttonSoundStr = String.valueOf(buttonSound);

        buttonAnimation = buttonAnimationListener.getSelectedIndex();
        String buttonAnimationStr = String.valueOf(buttonAnimation);


        final Intent intent = new Intent();
        intent.putExtra("isDouble", isDoubleStr);
        intent.putExtra("stretchPhotoColorsIndex", isStretchPhotoColorsStr);
        intent.putExtra("switchingAlgoNum", switchingAlgorithmNumStr);
        intent.putExtra("mergeKindIndex", mergeKindStr);
        intent.putExtra("showGraduallyIndex", showGraduallyStr);
        intent.putExtra("isResolutionWidthStr", isResolutionWidthStr);
        intent.putExtra("isResolutionHeightStr", isResolutionHeightStr);
        intent.putExtra("rotationIndex", rotationStr);
        intent.putExtra("buttonSound", buttonSoundStr);
        intent.putExtra("buttonAnimation", buttonAnimationStr);
        // setResult comes before both finish paths, whether finish runs at once or from the
        // dialog's Ok button.
        setResult(RESULT_OK, intent);
        // When a resolution changed, the activity finishes only from the warning's Ok button; if
        // skipMessage2 in PrefsPopUpFile2 is already true, it skips the warning and finishes
        // straight away.
        if (resolutionWidthChanged || resolutionHeightChanged) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivityContext());

            LayoutInflater inflater = LayoutInflater.from(getActivityContext());
            final View dialogView = inflater.inflate(R.layout.popup, new LinearLayout(getActivityContext()), false);
            final CheckBox checkBox = dialogView.findViewById(R.id.checkBoxId1);
            builder.setView(dialogView);
            builder.setTitle("Attention");
            builder.setMessage(Html.fromHtml("by selecting higher resolution, performance can be slow or have lake of memory sometimes." +
                    "(depend also in the size of your device and it's memory).." +
                    "if the operation will fail, try starting it again or choose a different resolution!!" +
                    " also, in higher resolution the animation will be slower so just be patient"));
            // Ok saves the checkbox as skipMessage2 and then finishes, returning to the caller
            // with the result set above.
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    boolean saveMessage = checkBox.isChecked();
                    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("PrefsPopUpFile2", MODE_PRIVATE).edit();
                    editor.putBoolean("skipMessage2", saveMessage);
                    editor.commit();
                    finish();
                }
            });
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("PrefsPopUpFile2", MODE_PRIVATE);
            if (prefs.getBoolean("skipMessage2", false) == false)
                builder.show();
            else
                finish();
        } else
            finish();
    }
}

/*
 * Lets the user pick sounds for the logo and for the slides from three built-in raw resources and
 * from files kept in a sounds folder on external storage, add a new file to that folder, or delete
 * one. onCreate gives the built-in buttons ids 0 to 2 and creates one button per user file with
 * ids from 3. A button's id therefore serves as selectedIndex, and id minus 3 indexes
 * userSoundNames. Tapping a button selects it and makes it blink; the action buttons then read
 * selectedIndex, write the choice to the slidesDisplaySettings preferences and return to
 * FirstActivity. Adding launches MyFileDialog, and a path delivered back in the "filePath" extra
 * is previewed, then copied into the folder only once its playback completes without error.
 */
package com.zalnovex.slidesapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * This Activity enable the user to select different sounds(from list by clicking on it) or to add new sound from any other path(on the device or SDcard)
 * for that folder the user must approve the "Storage permission" for android >=6.0,
 * after specifying the default sound,this sound will apply/play in several places in the app.
 * the user also can delete sound which he chose to add
 */
public class SoundMenu extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, View.OnClickListener {
    /**
     * Request code passed by StorageRationaleDialog and matched in onRequestPermissionsResult.
     */
    private final int permissionRequestCode = 1;
    /**
     * Loaded from the "per1" preference in onClick and set to false in onRequestPermissionsResult.
     */
    private boolean storagePermissionGranted = true;
    /**
     * Player for the built-in sounds; playSound releases it before creating the next one.
     */
    private MediaPlayer soundPlayer = null;
    /**
     * Raw resource ids of sound0 to sound2 in button order; for a built-in sound the saved choice
     * is this id, not the button index.
     */
    private ArrayList<Integer> appSoundIds = new ArrayList<Integer>();
    /**
     * File names of user sounds in the same order as their buttons, so entry i belongs to button
     * id i + 3.
     */
    private ArrayList<String> userSoundNames = new ArrayList<String>();
    /**
     * All sound buttons with the built-in ones first; addButtonsToLayout adds only the entries
     * from index 3 on.
     */
    private ArrayList<Button> soundButtons = new ArrayList<Button>();
    /**
     * Lives under the external storage root; listing in onCreate and copying in saveSelectedFile
     * both append a file name to this path.
     */
    private String soundsDirectory = Environment.getExternalStorageDirectory() + "/ABL-Savage/Slides App/sounds/";
    private Button soundButton = null;
    /**
     * Id of the selected, blinking button, or -1 when nothing is selected; the blink timer's
     * onFinish resets it.
     */
    private int selectedIndex = -1;
    /**
     * Non-null only while a selection is blinking.
     */
    private CountDownTimer blinkTimer = null;
    private View selectedView = null;
    /**
     * Set once the preview finishes with no error; saveSelectedFile copies the file only when it
     * is true.
     */
    private boolean soundCompleted = false;
    /**
     * Set by a preview failure; it keeps onCompletion from marking the sound completed.
     */
    private boolean soundError = false;
    /**
     * Set once the preview has ended either way, so onBackPressed skips releasing it again.
     */
    private boolean playbackEnded = false;
    /**
     * Stops MyFileDialog from being started twice and blocks the delete and choose actions while
     * it is open; onResume and onBackPressed clear it.
     */
    private boolean fileDialogOpen = false;
    private MediaPlayer previewPlayer = null;
    /**
     * File picked through MyFileDialog; saveSelectedFile copies it into soundsDirectory.
     */
    private File selectedFile = null;
    private String filePath = "";
    private ImageView addSoundView;
    private ImageView deleteSoundView;
    private ImageView chooseLogoView;
    private ImageView chooseSlidesView;

    public SoundMenu() {

    }

    /**
     * show the StorageRationaleDialog(info to user about the permission he need to approve)
     */
    private void showPermissionRationale()
    {
        // Confirming this dialog is the only path to requestPermissions in this activity.
        StorageRationaleDialog dlg = new StorageRationaleDialog();
        dlg.showDialog(getActivityContext(), "Attention", "Storage access is needed in order to add new Sounds(also-to save the Gif animation Image)");
    }

    /**
     * Change the sound buttons(add,delete,from-logo,from-slides) icons to match the chosen graphics style
     *
     * @param graphicsStyle-the styl(index)the user chose (from IsFreeOrPaid SharedPreferences)
     */
    @SuppressLint("NewApi")
    private void updateIcons(int graphicsStyle) {
        // Style 1 loads the plain icon set and styles 9 to 24 the "_w" set; any other style keeps
        // the icons the layout declares. Below API 21 the Resources.getDrawable form is used,
        // because Context.getDrawable exists only from API 21.
        if (android.os.Build.VERSION.SDK_INT < 21) { // old API //
            if (graphicsStyle == 1) {
                addSoundView.setImageDrawable(getResources().getDrawable(R.drawable.add_sound));
                deleteSoundView.setImageDrawable(getResources().getDrawable(R.drawable.delete_sound));
                chooseLogoView.setImageDrawable(getResources().getDrawable(R.drawable.choose_logo_sound));
                chooseSlidesView.setImageDrawable(getResources().getDrawable(R.drawable.choose_slides_sound));
            } else if (8 < graphicsStyle && graphicsStyle < 25) {
                addSoundView.setImageDrawable(getResources().getDrawable(R.drawable.add_sound_w));
                deleteSoundView.setImageDrawable(getResources().getDrawable(R.drawable.delete_sound_w));
                chooseLogoView.setImageDrawable(getResources().getDrawable(R.drawable.choose_logo_sound_w));
                chooseSlidesView.setImageDrawable(getResources().getDrawable(R.drawable.choose_slides_sound_w));
            }
        } else { // n e w    A P I  //
            if (graphicsStyle == 1) {
                addSoundView.setImageDrawable(getDrawable(R.drawable.add_sound));
                deleteSoundView.setImageDrawable(getDrawable(R.drawable.delete_sound));
                chooseLogoView.setImageDrawable(getDrawable(R.drawable.choose_logo_sound));
                chooseSlidesView.setImageDrawable(getDrawable(R.drawable.choose_slides_sound));
            } else if (8 < graphicsStyle && graphicsStyle < 25) {
                addSoundView.setImageDrawable(getDrawable(R.drawable.add_sound_w));
                deleteSoundView.setImageDrawable(getDrawable(R.drawable.delete_sound_w));
                chooseLogoView.setImageDrawable(getDrawable(R.drawable.choose_logo_sound_w));
                chooseSlidesView.setImageDrawable(getDrawable(R.drawable.choose_slides_sound_w));
            }
        }
    }

    /**
     * play preview sound uri
     *
     * @param soundUri uri of the sound to play
     */
    private void playPreview(Uri soundUri) {
        try {
            // Frees any earlier preview so only one plays at a time.
            releasePreview();
            // MediaPlayer.create returns null when the file cannot be opened, so the next call
            // throws and lands in the catch. The catch marks the preview as failed and ended and
            // tells the user.
            previewPlayer = MediaPlayer.create(this.getActivityContext(), soundUri);
            previewPlayer.seekTo(0);
            // The activity implements both listener interfaces, so errors go to onError and the
            // end of playback goes to onCompletion, which may copy the file.
            previewPlayer.setOnErrorListener((MediaPlayer.OnErrorListener) getActivityContext());
            previewPlayer.start();
            previewPlayer.setOnCompletionListener((MediaPlayer.OnCompletionListener) getActivityContext());
        } catch (Exception exc) {
            exc.printStackTrace();
            soundCompleted = false;
            soundError = true;
            playbackEnded = true;
            DialogHelper.showMessage("Attention", "sound file is not supported", "Ok", getActivityContext());
        }
    }

    /**
     * start preview sound file
     *
     * @param f file
     */
    private void previewFile(File f) {
        Uri soundUri = Uri.fromFile(f);
        playPreview(soundUri);
    }

    /**
     * copy source_in file to dest_in file
     *
     * @param source_in source
     * @param dest_in   dest
     */
    private void copyFile(File source_in, File dest_in) {
        try {
            // Creates the sounds folder on first use, so the destination's parent exists before
            // the output stream opens it.
            File s = new File(this.soundsDirectory);

            if (!s.exists()) {
                s.mkdirs();
            }

            InputStream in = new FileInputStream(source_in);
            FileOutputStream out = new FileOutputStream(dest_in);

            // Copies in 1024-byte chunks until read returns no more bytes.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.flush();
            out.close();
            System.out.println("File copied.");
        } catch (Exception exc) {
            // Failures are only printed; saveSelectedFile still finishes the activity afterwards.
            exc.printStackTrace();
        }
    }

    /**
     * open custom file-dialog
     */

    private void openFileDialog() {
        // Ending the blink also clears selectedIndex, so a selection never survives opening the
        // dialog.
        if (blinkTimer != null) {
            blinkTimer.onFinish();
        }
        if (!fileDialogOpen) {
            fileDialogOpen = true;
            Intent intent = new Intent(getActivityContext(), MyFileDialog.class);
            startActivity(intent);
        }
    }

    /**
     * play the chosen sound by its index
     *
     * @param soundIndex index of the raw sound resource ("sound" + index)
     */

    private void playSound(int soundIndex) {
        try {
            if (soundPlayer != null) {
                soundPlayer.setOnCompletionListener(null);
                soundPlayer.release();
                soundPlayer = null;
            }
            // Looks the sound up by name, so index 0 maps to the raw resource sound0; any failure
            // to create or start the player is printed and the tap stays silent.
            int resourceId = getResources().getIdentifier("sound" + soundIndex, "raw", getPackageName());
            soundPlayer = MediaPlayer.create(getActivityContext(), resourceId);
            soundPlayer.seekTo(0);
            soundPlayer.start();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * add buttons to layout
     */

    private void addButtonsToLayout() {
        LinearLayout ll = findViewById(R.id.soundsScrollViewLinearLayout);

        // Starts at 3 because the three built-in buttons are already part of the layout, so only
        // the created user buttons need adding.
        for (int i = 3; i < soundButtons.size(); ++i) {
            ll.addView(soundButtons.get(i));
        }
    }

    /**
     * copy the chosen(last selected)file to the sound folder
     */

    private void saveSelectedFile() {
        // Runs from onCompletion, so a file is kept only after it played to the end without error.
        // If the selected file no longer exists, nothing happens.
        if (this.soundCompleted) {
            if (selectedFile.exists()) {
                String destinationFileName = selectedFile.getName();
                File destinationFile = new File(soundsDirectory + destinationFileName);
                // A file of the same name already in the folder is never overwritten; the user is
                // told, and the activity finishes anyway once the dialog is confirmed.
                if (!destinationFile.exists()) {
                    copyFile(selectedFile, destinationFile);
                    finish();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivityContext());
                    builder.setTitle("Attention");
                    builder.setMessage(Html.fromHtml("you already have file with the same name!!!"));
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    builder.show();
                }
            }
        }
    }

    /**
     * release the MediaPlayer "previewPlayer" used to preview a sound file
     */

    private void releasePreview() {
        try {
            if (previewPlayer != null) {
                // The completion listener is detached first, so this player can no longer call
                // onCompletion.
                previewPlayer.setOnCompletionListener(null);
                previewPlayer.release();
                previewPlayer = null;
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * start  FirstActivity
     */
    private void returnToFirstActivity() {
        // If FirstActivity cannot be started, the exception is swallowed and the user stays on
        // this screen.
        Intent intent = new Intent(getActivityContext(), FirstActivity.class);
        try {
            startActivity(intent);
        } catch (Exception exc) {
            exc.getMessage();
        }
    }

    /**
     * return the context of the activity
     *
     * @return SoundMenu.this
     */
    private Context getActivityContext() {
        return SoundMenu.this;
    }

    /**
     * save the path of sound  - "filePath"
     *
     * @param path path of the sound file to preview
     */
    void setFilePath(String path) {
        filePath = path;
        if (filePath != "") {
            // An existing regular file starts playing at once, and when it completes onCompletion
            // copies it into the folder.
            selectedFile = new File(filePath);
            if (selectedFile.exists() && selectedFile.isFile()) {
                previewFile(selectedFile);
            }
        }
    }

    /**
     * release resources and go back to FirstActivity
     */

    @Override
    public void onBackPressed() {
        // Releases a preview that is still playing so it stops; a preview that has ended was
        // already released.
        if (previewPlayer != null && !playbackEnded) {
            releasePreview();
        }
        fileDialogOpen = false;
        returnToFirstActivity();
    }

    /**
     * on "add-sound" click-check if you have permission to save new sound(android >=6.0),then show the file-dialog.
     * on "chooseLogoSound" click ->save for logo ringtone this sound
     * on "chooseSlidesSound" click ->save for slides ringtone this sound
     * on "deleteSound" click ->delete from folder the sound file (if is not the default sound)
     */

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_add_sound:
                // On API 23 and above without read access, the user is never sent straight to the
                // file dialog. A stored "per1" of true means no request result has been stored
                // yet, so the rationale dialog is shown and its confirmation requests the
                // permission. After a result "per1" is false, and the rationale shows again only
                // if Android still allows asking; otherwise the denied dialog sends the user back.
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    // Marshmallow+
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        SharedPreferences appPrefs = getApplicationContext().getSharedPreferences("IsFreeOrPaid", MODE_PRIVATE);
                        storagePermissionGranted = appPrefs.getBoolean("per1", true);
                        if (!storagePermissionGranted) {
                            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                showPermissionRationale();
                            } else {
                                StorageDeniedDialog dlg = new StorageDeniedDialog();
                                dlg.showDialog(getActivityContext(), "Attention", "can't add new Sound without Storage Permission...");
                            }
                            break; // return !
                        } else {
                            showPermissionRationale();// ASK  //
                            break; // return !
                        }
                    }
                }
                // Reached on older APIs or when read access is already granted.
                openFileDialog();
                break;
            case R.id.b_delete_sound:
                // Only user sounds, ids 3 and up, can be deleted; e.g. id 4 removes the file named
                // userSoundNames[1].
                if (selectedIndex >= 3) {
                    if (!fileDialogOpen) {
                        String name = userSoundNames.get(selectedIndex - 3);
                        File sound = new File(soundsDirectory + name);
                        if (sound.exists()) {
                            try {
                                sound.delete();
                            } catch (Exception e) {
                                e.getMessage();
                            }
                        }
                        // The button list is built only in onCreate, so after a delete the user is
                        // sent back to FirstActivity.
                        onBackPressed();
                    }
                }
                // Stops the blink and clears the selection, including for built-in sounds, which
                // are never deleted.
                if (blinkTimer != null) {
                    blinkTimer.onFinish();
                }
                break;
            case R.id.b_choose_logo_sound:
                if (selectedIndex > -1) {
                    if (!fileDialogOpen) {
                        SharedPreferences slidesDisplaySettings = getApplicationContext().getSharedPreferences("slidesDisplaySettings", MODE_PRIVATE);
                        SharedPreferences.Editor editor = slidesDisplaySettings.edit();
                        // A user sound is stored as "userFile-" plus the file name, and only if
                        // the file still exists. A built-in sound is stored as "appFile-" plus its
                        // raw resource id from appSoundIds.
                        if (selectedIndex >= 3) {
                            String name = userSoundNames.get(selectedIndex - 3);
                            File sound = new File(soundsDirectory + name);
                            if (sound.exists()) {
                                editor.putString("choosenLogoSound", "userFile-" + name);
                                editor.commit();
                            }
                        } else {
                            String soundIndex = "" + appSoundIds.get(selectedIndex);
                            editor.putString("choosenLogoSound", "appFile-" + soundIndex);
                            editor.commit();
                        }
                        // Leaves for FirstActivity whether or not a value was written.
                        onBackPressed();
                    }
                }
                break;
            case R.id.b_choose_slides_sound:
                if (selectedIndex > -1) {
                    if (!fileDialogOpen) {
                        // Same as the logo case, but under the "choosenSlidesSound" key.
                        SharedPreferences slidesDisplaySettings = getApplicationContext().getSharedPreferences("slidesDisplaySettings", MODE_PRIVATE);
                        SharedPreferences.Editor editor = slidesDisplaySettings.edit();
                        if (selectedIndex >= 3) {
                            String name = userSoundNames.get(selectedIndex - 3);
                            File sound = new File(soundsDirectory + name);
                            if (sound.exists()) {
                                editor.putString("choosenSlidesSound", "userFile-" + name);
                                editor.commit();
                            }
                        } else {
                            String soundIndex = "" + appSoundIds.get(selectedIndex);
                            editor.putString("choosenSlidesSound", "appFile-" + soundIndex);
                            editor.commit();
                        }
                        onBackPressed();
                    }
                }
                break;
        }
    }

    /**
     * if the playback was not ended because of error - the sound completed ,then release the used resource,
     * and save the sound file(for save-file if is not already exist)
     *
     * @param player the player that finished
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        // Only the preview player gets this listener, so this runs after a picked file finishes;
        // the flags then decide in saveSelectedFile whether it is copied.
        releasePreview();
        playbackEnded = true;
        if (!soundError) {
            soundCompleted = true;
        }
        saveSelectedFile();
    }

    /**
     * get the file-path Extras from intent ,if its return values from "file-dialog" view,
     * set listener for the default sound-button (selecting it starts playing the sound)
     * set listener for crating from the sound files folder all the user sound file buttons(with selection listener)
     * change the sound buttons(add,delete,from-logo,from-slides) icons to the chosen graphics style
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The file path is handled before setContentView, so a picked file starts its preview
        // while the screen is still being built.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String fPath = extras.getString("filePath");
            setFilePath(fPath);
        }
        setContentView(R.layout.sounds);

        // Each of the layout buttons soundButton0 to soundButton2 has its id replaced by its row
        // index, so v.getId() in the click handler yields 0, 1 or 2 directly.
        for (int z = 0; z < 3; z++) {
            int rowIndex = z;
            int id = getResources().getIdentifier("sound" + rowIndex, "raw", getPackageName());
            appSoundIds.add(id);
            int viewId = getResources().getIdentifier("soundButton" + rowIndex, "id", getPackageName());
            soundButton = findViewById(viewId);
            soundButton.setId(rowIndex);
            soundButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (blinkTimer != null) {
                        blinkTimer.onFinish();
                    }
                    selectedView = v;
                    selectedIndex = v.getId();
                    // Built-in sounds play on tap, while the user sound buttons created below only
                    // select.
                    playSound(selectedIndex);
                    // Blinks for up to 60 seconds, toggling visibility every 300 ms, about 200
                    // toggles. onFinish is also called by hand to stop early: it cancels the
                    // timer, makes the button visible again and clears the selection.
                    blinkTimer = new CountDownTimer(60000, 300) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                            if (selectedView.getVisibility() == View.INVISIBLE) {
                                selectedView.setVisibility(View.VISIBLE);
                            } else {
                                selectedView.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        public void onFinish() {
                            // blinkTimer still refers to this timer here, because every caller
                            // ends the old timer before assigning a new one.
                            blinkTimer.cancel();
                            selectedView.setVisibility(View.VISIBLE);
                            selectedIndex = -1;
                            selectedView = null;
                            blinkTimer = null;
                        }
                    };
                    blinkTimer.start();
                }
            });

            soundButtons.add(soundButton);
        }

        // Without read access on API 23 and above, user sounds are not listed and only the
        // built-in buttons appear.
        boolean hasStoragePermission = true;
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            // Marshmallow+
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                hasStoragePermission = false;
            }
        }

        File soundsDir = new File(soundsDirectory);
        File[] dirFiles;
        if (soundsDir.exists() && hasStoragePermission) {
            dirFiles = soundsDir.listFiles();
            // User button ids start right after the built-in ones. Each file's name goes into
            // userSoundNames in the same iteration as its button, so the two stay aligned.
            int buttonId = 3;
            for (File file : dirFiles) {
                // Subfolders are skipped and get no button or id.
                if (file.exists()) {
                    if (file.isFile()) {
                        // The layout's tempSoundButton supplies the layout params shared by every
                        // created button.
                        Button tempB = findViewById(R.id.tempSoundButton);
                        ViewGroup.LayoutParams layoutParams = tempB.getLayoutParams();
                        String sName = file.getName();
                        userSoundNames.add(sName);
                        soundButton = new Button(getActivityContext());
                        soundButton.setLayoutParams(layoutParams);
                        soundButton.setText(sName);
                        soundButton.setId(buttonId);
                        soundButton.setBackgroundColor(Color.GREEN);
                        soundButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                if (blinkTimer != null) {
                                    blinkTimer.onFinish();
                                }
                                selectedView = v;
                                selectedIndex = v.getId();
                                blinkTimer = new CountDownTimer(60000, 300) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {

                                        if (selectedView.getVisibility() == View.INVISIBLE) {
                                            selectedView.setVisibility(View.VISIBLE);
                                        } else {
                                            selectedView.setVisibility(View.INVISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onFinish() {
                                        blinkTimer.cancel();
                                        selectedView.setVisibility(View.VISIBLE);
                                        selectedIndex = -1;
                                        selectedView = null;
                                        blinkTimer = null;
                                    }
                                };
                                blinkTimer.start();
                            }
                        });
                        soundButtons.add(soundButton);
                        ++buttonId;
                    }
                }
            }
        }
        SharedPreferences appPrefs = getApplicationContext().getSharedPreferences("IsFreeOrPaid", MODE_PRIVATE);
        // The style defaults to 1 and picks both the icon set in updateIcons and the background
        // drawable "b_background_<style>"; e.g. style 10 uses b_background_10 and the "_w" icons.
        int imageStyle = appPrefs.getInt("Graphics", 1);
        String drawableRefName = "b_background_" + imageStyle;
        int drawableRefId = getResources().getIdentifier(drawableRefName, "drawable", getPackageName());
        Drawable buttonsImage;

        addSoundView = findViewById(R.id.b_add_sound);
        deleteSoundView = findViewById(R.id.b_delete_sound);
        chooseLogoView = findViewById(R.id.b_choose_logo_sound);
        chooseSlidesView = findViewById(R.id.b_choose_slides_sound);

        updateIcons(imageStyle);

        if (android.os.Build.VERSION.SDK_INT < 21) {
            buttonsImage = this.getResources().getDrawable(drawableRefId);
        } else {
            buttonsImage = this.getDrawable(drawableRefId);
        }
        // All four action views share one drawable as background and send their clicks to onClick.
        addSoundView.setOnClickListener(this);
        addSoundView.setBackground(buttonsImage);

        deleteSoundView.setOnClickListener(this);
        deleteSoundView.setBackground(buttonsImage);

        chooseLogoView.setOnClickListener(this);
        chooseLogoView.setBackground(buttonsImage);

        chooseSlidesView.setOnClickListener(this);
        chooseSlidesView.setBackground(buttonsImage);

        addButtonsToLayout();
    }

    /**
     * handle player error-show a message dialog
     * @return false - the error was not handled here
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Marks the preview failed and ended. soundError stays true, so a later onCompletion
        // cannot mark it completed and the file is not copied. Returning false tells MediaPlayer
        // the error was not handled.
        DialogHelper.showMessage("Attention", "sound file is not supported", "Ok", getActivityContext());

        soundCompleted = false;
        soundError = true;
        releasePreview();
        playbackEnded = true;
        return false;
    }

    /**
     * handle permission request text (accept/reject) results
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                // "per1" is stored as false after every answer, so later add-sound taps without
                // access take the rationale-or-denied branch instead of the first-time path.
                storagePermissionGranted = false;
                SharedPreferences appPrefs = getApplicationContext().getSharedPreferences("IsFreeOrPaid", MODE_PRIVATE);
                SharedPreferences.Editor editor = appPrefs.edit();
                editor.putBoolean("per1", storagePermissionGranted);
                editor.commit();
                // An interrupted request delivers empty arrays, which counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Opens the dialog straight away once read access is granted.
                    openFileDialog();
                } else {
                    StorageDeniedDialog dlg = new StorageDeniedDialog();
                    dlg.showDialog(getActivityContext(), "Attention", "can't add new Sound without Storage Permission...");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * set (false)-to "fileDialogOpen"-that's mean the file-dialog was not open
     */

    @Override
    protected void onResume() {
        // Coming back from MyFileDialog resumes this activity, so the guard is cleared for the
        // next add.
        fileDialogOpen = false;
        super.onResume();
    }


    /**
     * This Inner class show "show-storage-rationale-permission-Dialog", for explain to the user why we need to get storage permission from him(android os >=6.0)
     */
    public class StorageRationaleDialog extends DialogAction {
        /**
         * on confirm - request the storage permission from the user
         * NOTE --- "AFTER Marshmallow 6" the storage permission was categorised as OS "dangerous permission" therefore, we need to ask permission (from user) ourself from user to acquire this permission !
         */
        @Override
        public void onConfirmed() {
            // Requests read and write access together; onRequestPermissionsResult checks only the
            // first result, read access, to decide whether to open the file dialog.
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    permissionRequestCode);
        }
    }

    /**
     * This Inner class show the denied-permission-message and passes it the context-activity,
     * on click go back to firstActivity.
     */
    public class StorageDeniedDialog extends DialogAction {
        @Override
        public void onConfirmed() {
            // Returns to FirstActivity once the user acknowledges the denial.
            onBackPressed();
        }
    }
}

/*
 * Shows the about screen and wires its three buttons: two open other screens of the app through
 * explicit intents, and the third opens a web page of videos through an ACTION_VIEW intent for
 * whichever app handles it.
 */
package com.zalnovex.slidesapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public class AboutMenu extends Activity {
  private void openAppExplanation() {
    Intent intent = new Intent(this, AppExplanation.class);
    try {
      startActivity(intent);
      return;
    } catch (Exception e) {
      // Any failure to start the screen is swallowed, so the user just stays on this menu.
      e.getMessage();
      return;
    } 
  }
  
  private void openMoreToCome() {
    Intent intent = new Intent(this, MoreToCome.class);
    try {
      startActivity(intent);
      return;
    } catch (Exception e) {
      e.getMessage();
      return;
    } 
  }
  
  private void openVideos() {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/videos"));
    try {
      startActivity(intent);
      return;
    } catch (Exception e) {
      // If no installed app can view the address, startActivity throws ActivityNotFoundException,
      // which is caught here so the button does nothing.
      return;
    } 
  }
  
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about);
    findViewById(R.id.moreToComeButton).setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        AboutMenu.this.openMoreToCome();
      }
    });
    findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        AboutMenu.this.openAppExplanation();
      }
    });
    findViewById(R.id.videoButton).setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            AboutMenu.this.openVideos();
          }
        });
  }
}

/*
 * Shows the policy text and records acceptance in the "PrefsPopUpFile1" preferences under
 * "skipMessage1". agreedCount is loaded in onCreate and shared by both button listeners. Agree,
 * with the box checked and the count below 1, increments and commits the count, sets "ShowVideo"
 * to true on first acceptance, and opens MainPage. Cancel opens MainPage only once the count is at
 * least 1; otherwise it shows a message through DialogHelper. Back always opens MainPage.
 */
package com.zalnovex.slidesapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

public class MyUserAgreement extends Activity 
{
	int agreedCount = 0;
	
	/**
	 * Any exception from startActivity, such as ActivityNotFoundException, is caught so this
	 * screen stays open instead of the app crashing.
	 */
	private void openMainPage()
	{
		Intent intent = new Intent(this, MainPage.class);
		try
        {
			this.startActivity(intent);
        }
        catch(Exception e)
        {
        	String e_string = e.getMessage();
        }
	}
	
	public void onBackPressed()
	{
		Intent intent = new Intent(this, MainPage.class);
		try
        {
			this.startActivity(intent);
        }
        catch(Exception e)
        {
        	String e_string = e.getMessage();
        }
	}
	
	/**Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_agreement);
        
        TextView textInfo = findViewById(R.id.contenUserAgreement);
		
        textInfo.setText(
        		"Privacy Policy and Terms of Service:\n\n" +        		
        		"Please scroll down to read this text...if you can't see, read or understand the rest of this text " +
        		"you are not allow to continue using this Application\\Service.\n" + 
        		"Please read our\n\n" +
        		"\"" + "Terms of Service" + "\"\n" + 
        		"(link: " + "\"https://apps.example/slides/Terms-of-Service\"" + ")" + 
        		"\n\n" + 
        		"and " + "\"" + "Privacy Policy" + "\"\n" + 
        		"(link: " + "\"https://apps.example/slides/Privacy-Policy\"" + ")" + 
        		"\n\n" + 
        		"agreements before pressing the \"I Agree\" button and checking the box at the bottom of this page.\n" + 
        		"You agree that permissions will be needed for this application to work properly.\n" + 
        		"Such permissions may include:\n" + 
        		"* device memory (including SD card):\n" + 
        		"in order to Copy, Delete, Save and operating of various sounds and images, some that provided within the installation of this application " +
        		"and some you, the user of this application, have the option to choose them from your device memory and also in order for creating the PRODUCT \"GIF\" animation images.\n" + 
        		"* Speakers for playing sounds.");
        
        final CheckBox agreeCheckBox = findViewById(R.id.checkBoxId1);
       
		final SharedPreferences prefs =  getApplicationContext().getSharedPreferences("PrefsPopUpFile1", MODE_PRIVATE);
		// The default of 0 means no acceptance has been stored yet.
		agreedCount = prefs.getInt("skipMessage1", 0);
        
        Button agreeButton = findViewById(R.id.userAgreementButtonAgree);
        
        agreeButton.setOnClickListener(new View.OnClickListener() 
		{
          @Override
          public void onClick(View arg0) 
          {
        	  // The count only increments from below 1, so the stored value stays 0 or 1. After
        	  // acceptance, tapping Agree with the box checked matches neither branch and does
        	  // nothing.
        	  if( agreedCount < 1 && agreeCheckBox.isChecked() )
        	  {
        		  SharedPreferences.Editor prefsEditor1;
	        	  prefsEditor1 = prefs.edit();
	        	  agreedCount += 1;
				  prefsEditor1.putInt("skipMessage1", agreedCount); // value to store
				  // commit writes synchronously, so the accepted state is saved before MainPage
				  // starts.
				  prefsEditor1.commit();
				  
				  // This runs on the step from 0 to 1 and raises the "ShowVideo" flag in its own
				  // preferences file.
				  if(agreedCount == 1)
				  {
					  SharedPreferences prefs = null;
					  SharedPreferences.Editor prefsEditor;
					  prefs = getApplicationContext().getSharedPreferences("ShowVideo", MODE_PRIVATE); 
					  prefsEditor = prefs.edit();
			  			
					  prefsEditor.putBoolean("ShowVideo", true);
					  prefsEditor.commit();
				  }
				  openMainPage();
        	  }
        	  else if( !agreeCheckBox.isChecked() )
        	  {
        		  // This branch also runs after a stored acceptance if the box is unchecked,
        		  // because it tests only the checkbox.
        		  AlertDialog.Builder builder = new AlertDialog.Builder(MyUserAgreement.this);
	   	           builder.setTitle("Attention");
	   	           builder.setMessage(Html.fromHtml("to use this application you first need to check the box and have to agree to this Agreement"));
	   	           builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
	   	           {

	   	           @Override
	   	           public void onClick(DialogInterface dialog, int which) 
	   	           {
	   	        	   	openMainPage();
	   	           }
	   	        });
	   	        builder.show();
        	  }
          }  
        });		        
        
        Button cancelButton = findViewById(R.id.userAgreementButtonCancel);
        
        cancelButton.setOnClickListener(new View.OnClickListener() 
		{
          @Override
          public void onClick(View arg0) 
          {
        	  // Reads the in-memory count, so an acceptance made earlier on this screen also
        	  // unlocks Cancel.
        	  if( agreedCount < 1 )
        	  {
        		  DialogHelper.showMessage("Attention", "to use this application you first need to check the box and have to agree to this Agreement", "Ok",
        			MyUserAgreement.this);
        		  return;
        	  }
        	  openMainPage();
          }  
        });		
    }	
}

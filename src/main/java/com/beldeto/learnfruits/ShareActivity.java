/*
 * Opens the system share chooser with a plain-text invitation, then finishes at once without
 * showing a screen of its own.
 */
package com.beldeto.learnfruits;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ShareActivity extends Activity 
 {
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
      super.onCreate(savedInstanceState);
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain"); 
      Intent chooser = Intent.createChooser(intent, "Share Via"); 

      intent.putExtra(Intent.EXTRA_SUBJECT, "Excellent Memory Game for kids");
      intent.putExtra(Intent.EXTRA_TEXT, "Hi Friend,\n\n" +
      		"Please try this excellent APP, It's real fun to learn while playing with game\n"+ 
      		"https://play.google.com/store/apps/details?id=com.beldeto.learnfruits"+" \n\n Regards \n");
      startActivity(chooser);
      // Finishing right after starting the chooser takes this activity off the back stack, so
      // leaving the chooser returns to the previous screen.
      finish();
      return;
    }
 }

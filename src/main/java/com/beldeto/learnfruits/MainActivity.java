/*
 * Shows the home screen with a banner ad and sends its buttons and menu items to other screens,
 * each named by an explicit class name. Clicks on the layout's buttons arrive at doSomething,
 * which starts the learn screen, the test screen or one of two game screens. The game screen is
 * chosen from the "gamepref" preference. The back key opens a confirm dialog instead of leaving,
 * and only that dialog's negative button closes the activity. onCreate also sizes the shared image
 * cache in FlagsData from the VM's memory limit, before any other screen is opened from here.
 */
package com.beldeto.learnfruits;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity {
	AdView adView = null;
	AdRequest.Builder adRequestBuilder = null;
	AdRequest adRequest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Look up the AdView as a resource and load a request.
		adView = findViewById(R.id.adView);
		adRequestBuilder = new AdRequest.Builder();
		adView.loadAd(adRequestBuilder.build());
   	 	// maxMemory is in bytes, so dividing by 1024 passes the limit in kilobytes; a 256 MB heap
   	 	// gives 262144.
   	 	long maxMemory = Runtime.getRuntime().maxMemory();  
        FlagsData.createLruCache((int)(maxMemory/1024));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainsettings, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This is the result returned to the framework: true for the three items handled here,
		// otherwise whatever the superclass returns for the item.
		boolean callSuper = true;
		int itemMainPressed = item.getItemId();
		if(itemMainPressed == R.id.settings) {
			Intent intent = new Intent();
			intent.setClassName("com.beldeto.learnfruits", "com.beldeto.learnfruits.PrefsActivity");
			startActivity(intent);
		} else if(itemMainPressed == R.id.share) {
			Intent intent = new Intent();
			intent.setClassName("com.beldeto.learnfruits", "com.beldeto.learnfruits.ShareActivity");
			startActivity(intent);
		} else if(itemMainPressed == R.id.rate) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.beldeto.learnfruits"));
			startActivity(intent);
		} else {
			callSuper = super.onOptionsItemSelected(item);
		}
		return callSuper;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// this function is invoked from xml layout specified in on click for each
	// button
	public void doSomething(View v) {
		int id = v.getId();
		Intent intent = null;
		if (id == R.id.learn) {
			intent = new Intent();
			intent.setClassName("com.beldeto.learnfruits", "com.beldeto.learnfruits.NewFlagLearn");

		} else if (id == R.id.test) {
			intent = new Intent();
			intent.setClassName("com.beldeto.learnfruits", "com.beldeto.learnfruits.NewFlagTest");

		} else if (id == R.id.game) {
			// A missing preference reads as "3", so NewFlagGame is the default; any other stored
			// value starts simpleNewFlagGame instead.
			int gamemode = 3;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			String prefValue = prefs.getString("gamepref", "3");
			if(prefValue.equals("3")) {
				gamemode = 3;
			} else {
				gamemode = 2;
			}

			intent = new Intent();
			if (gamemode == 3) {
				intent.setClassName("com.beldeto.learnfruits", "com.beldeto.learnfruits.NewFlagGame");
			} else {
				intent.setClassName("com.beldeto.learnfruits", "com.beldeto.learnfruits.simpleNewFlagGame");
			}
		}
		// Views with any other id leave intent null, so the click starts nothing.
		if (intent != null)
			startActivity(intent);
	}

	@Override
	public void onPause() {
		// The ad view is paused before super.onPause and resumed after super.onResume, so it stops
		// while the screen is hidden.
		adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume any paused resources...
		adView.resume();
	}
	
    /**
     * Builds the exit prompt used in place of the default back action. The positive button opens a
     * store search page through an ACTION_VIEW intent. The negative button finishes this activity.
     */
    public void showDialog () {
    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		
		alertDialogBuilder.setTitle("Flags Game !!!");
		alertDialogBuilder.setIcon(R.drawable.realicon);
		alertDialogBuilder.setMessage(R.string.decision);
		
		alertDialogBuilder.setPositiveButton(R.string.positive_button, new DialogInterface.OnClickListener() {
	     public void onClick(DialogInterface dialog, int id) {
	    	    Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://play.google.com/store/search?q=pub:ExamplePublisher"));
				startActivity(intent);
	     }
	   });
		
		alertDialogBuilder.setNegativeButton(R.string.negative_button, new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int id) {
		           finish();
		     }
		   });
		
		AlertDialog alertDialog = alertDialogBuilder.create();
		
		 alertDialog.show();

	}

	@Override
	public void onBackPressed() {
		// Back never closes this screen directly; the user must confirm through the dialog's
		// negative button.
		showDialog();
	}
	
	public void onDestroy() {
		// The ad view is released before super.onDestroy so it does not outlive the activity.
		adView.destroy();
		super.onDestroy();
		finish();
	}
}

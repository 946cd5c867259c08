/*
 * A swipe-driven flashcard screen that shows one entry at a time from FlagsData's parallel name,
 * image and sound arrays, all indexed by i. onCreate builds the views and restores i and
 * noTestDone, sizes images through getDimension, draws the current entry and then posts its first
 * sound. Left and right swipes move i, redraw the entry, release the previous MediaPlayer and play
 * the new sound. A banner ad loads at start, and an interstitial is shown from swipes, onPause and
 * onDestroy depending on the noTestDone counter.
 */
package com.beldeto.learnfruits;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class NewFlagLearn extends Activity {

	TextView textView = null;
	ImageView imageView = null;
	/**
	 * countryNames, countryImages and FlagsData.countrySounds are read with the same i, so each
	 * must hold at least countryCount entries in matching order.
	 */
	String countryNames[] = FlagsData.countryNames;
	int countryImages[] = FlagsData.countryImages;
	/**
	 * Counts swipe moves in both directions and survives rotation through the saved state; it
	 * drives when the interstitial appears.
	 */
	int noTestDone = 0;
	private InterstitialAd mInterstitialAd;
	int ad_threshold = FlagsData.ad_threshold;
	int i = 0;
	MediaPlayer mysound;
	/**
	 * A value of 1 means muted; it is read from the "mute" preference only in onCreate.
	 */
	int isMuteOption = 0;
	int width = 100;
	int height = 100;
	AdRequest adRequest;
	// A small banner advertisement
	AdView adView;
	AdRequest.Builder adRequestBuilder = null;

	/**
	 * Each call creates a new MediaPlayer for entry i without releasing the old one, so callers
	 * release mysound first. When muted, mysound is set to null so later release checks skip it.
	 */
	protected void playCountrySound() {

		if (isMuteOption == 1)
			mysound = null;
		else {
			mysound = MediaPlayer.create(NewFlagLearn.this,
					FlagsData.countrySounds[i]);
			mysound.start();
		}

	}

	// Interestial advertisement (Full size screen ad)

	void loadInterstitialAd() {
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.MY_IA_AD_UNIT_ID));

		// Reuses the builder created in onCreate when one exists.
		if (adRequestBuilder == null)
			adRequestBuilder = new AdRequest.Builder();
		mInterstitialAd.loadAd(adRequestBuilder.build());

		mInterstitialAd.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {

			}

			@Override
			public void onAdClosed() {

			}

		});

	}

	void showBigAd() {
		if (mInterstitialAd.isLoaded()) {
			// Shows only on non-zero multiples of fullAddInterval; with an interval of 5 it shows
			// at 5 and 10 but not at 0 or 7.
			if ((noTestDone != 0) && noTestDone % FlagsData.fullAddInterval == 0) {

				mInterstitialAd.show();
				// Just load the ads again
				loadInterstitialAd();
			}
		}
	}

	@SuppressLint("NewApi")
	protected void getDimension() {
		// A utility method to fetch the device dimensions
		int actualHeight = 0;
		int actualWidth = 0;
		Display display = getWindowManager().getDefaultDisplay();
		// Display.getSize exists only from this API level, so older devices use getWidth and
		// getHeight.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			actualWidth = size.x;
			actualHeight = size.y;
		} else {
			actualWidth = display.getWidth();
			actualHeight = display.getHeight();
		}
		// Now finally update the dimension

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			width = actualWidth / 2;
			height = actualHeight / 2;
		} else {
			width = (actualWidth * 3) / 4;
			height = actualHeight / 2;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.learnsettings, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.settings:
			Intent i = new Intent();
			i.setClassName("com.beldeto.learnfruits",
					"com.beldeto.learnfruits.PrefsActivity");
			startActivity(i);
			break;
		case R.id.mic:
			// Releasing first keeps the previous player from running alongside the replay.
			if (mysound != null)
				mysound.release();
			playCountrySound();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		noTestDone = 0;
		mysound = null;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newflaglearn_layout);
		textView = findViewById(R.id.textView);
		imageView = findViewById(R.id.imageView);
		adView = findViewById(R.id.adView);
		adRequestBuilder = new AdRequest.Builder();
		adView.loadAd(adRequestBuilder.build());
		loadInterstitialAd();

		// Restored before the first setText so a rotation keeps the current entry and counter.
		if (savedInstanceState != null) {
			// Just fetch the the current count and update here
			i = savedInstanceState.getInt("i");
			noTestDone = savedInstanceState.getInt("noTestDone");

		}

		getDimension(); // Fetch the current device width, length and then
						// adjust the image dimension accordingly

		// Read the option from the preference settings and see if its enabled
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(this);

		isMuteOption = sharedPref.getBoolean("mute", false) ? 1 : 0;

		textView.setText(countryNames[i]);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50);
		imageView.setImageBitmap(FlagsData.decodeSampledBitmapFromResource(
				getResources(), countryImages[i], width, height));

		final View learnView = findViewById(R.id.learnView);

		// Play the sound once the view is loaded.
		learnView.post(new Runnable() {
			@Override
			public void run() {

				playCountrySound();

			}
		});

		learnView.setOnTouchListener(new OnSwipeTouchListener(
				NewFlagLearn.this) {

			@Override
			public void onSwipeLeft() {
				showBigAd();

				// Increment first; reaching countryCount finishes the screen before any array is
				// read at that index, so a left swipe on the last entry closes it without counting
				// a move.
				i++;
				if (i == FlagsData.countryCount) {
					finish();
					return;
				}
				noTestDone++;
				textView.setText(countryNames[i]);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50);

				if (mysound != null)
					mysound.release();

				imageView.setImageBitmap(FlagsData
						.decodeSampledBitmapFromResource(getResources(),
								countryImages[i], width, height));
				playCountrySound();

			}

			public void onSwipeRight() {
				// On the first entry a right swipe does nothing, and right swipes never call
				// showBigAd.
				if (i != 0 && i < FlagsData.countryCount) {
					i--;
					noTestDone++;
					textView.setText(countryNames[i]);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 50);
					imageView.setImageBitmap(FlagsData
							.decodeSampledBitmapFromResource(getResources(),
									countryImages[i], width, height));

					if (mysound != null)
						mysound.release();
					playCountrySound();
				}
			}

		});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Save here the current count, so it can be used for loading
		// dynamically.
		outState.putInt("i", i);
		outState.putInt("noTestDone", noTestDone);

	}

	// Show the full screen ad when leaving
	@Override
	public void onPause() {

		adView.pause();

		// Adds a threshold on top of showBigAd's own interval check, so both must pass.
		if (mInterstitialAd.isLoaded() && (noTestDone > ad_threshold)) {

			showBigAd();

		}

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	public void onDestroy() {
		// Runs when the activity is finishing, including after the last left swipe; it resets the
		// counter and shows the interstitial if one is loaded.
		if (isFinishing() || (i == FlagsData.countryCount)) {

			if (mInterstitialAd.isLoaded()) {
				noTestDone = 0;
				mInterstitialAd.show();
	        }
			System.gc();
			finish();
		}
		if (mysound != null)
			mysound.release();
		super.onDestroy();

	}

}

/*
 * Runs a four-tile memory matching game: each round picks two distinct images from FlagsData, puts
 * each on two random tiles under a question-mark mask, and the player flips tiles to find the
 * pairs. A click goes to ImageClick, which reveals the tile and after 400 ms posts a message to
 * UpdateCardsHandler; its checkResult compares the tile with the one waiting in lastTile, hides a
 * matched pair or re-masks a mismatch, and starts a new round once both pairs are found. Tile
 * state lives in gameGrid and flagVisible, which onSaveInstanceState stores and onCreate restores.
 * Banner and interstitial ads are loaded in onCreate, and the interstitial is shown every
 * fullAddInterval rounds.
 */
package com.beldeto.learnfruits;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class simpleNewFlagGame extends Activity {

	/**
	 * Static, so every instance of this activity shares it; it serializes click handling with the
	 * handler's checkResult.
	 */
	private static Object lock = new Object();
	String[] countryNames = FlagsData.countryNames; 
	int[] countryImages = FlagsData.countryImages;
	
	/**
	 * Static, so it survives activity recreation; it marks items already used as answers so none
	 * repeats until all maxItems have been used, and its size of 50 means maxItems may not exceed
	 * 50.
	 */
	public static int[] isQuestionSelected= new int[50];
	public static int uniqueQuestionCnt=0;
	
	int[] isSelected= new int[50];
	
	int index=0;
	int answerViewIndex=0;
	int matchIndex=0;
	int maxItems = FlagsData.countryCount;
	int maxTiles = 4;
	/**
	 * Two pairs on four tiles, so each round needs two distinct items.
	 */
	int matchItems = maxTiles/2;
	int[] gameGrid = new int[maxTiles];
	/**
	 * The value maxTiles (4) marks that no revealed tile is waiting for its partner; 0 to 3 is the
	 * index of the first tile flipped in the current attempt.
	 */
	int lastTile = maxTiles;
	int itemsMatched=0;
	int totalAttempts=0;
	int rightAttempts=0;
	
	// use Length Change on Portrate or landscape mode
	int width= 100;
	int height= 75;
	boolean processingClick= false;
	/**
	 * Per tile: 0 masked, 1 image shown, 2 matched and removed; restoreView rebuilds the tiles
	 * from these values.
	 */
	int[] flagVisible =new int[maxTiles];
	ViewHolder vw = null;
	MediaPlayer mysound;
	ImageClick iclick = null;
	private UpdateCardsHandler handler;
	int noTestDone =0; 
	AdRequest adRequest;
	AdView adView;
	int ad_threshold = FlagsData.ad_threshold; 
	private InterstitialAd mInterstitialAd;
	int curId;
	int[] layouts= {R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4};
	int[] views= {R.id.imageView111, R.id.imageView222, R.id.imageView333, R.id.imageView444};
	int[] maskView={R.id.imageView11, R.id.imageView22, R.id.imageView33, R.id.imageView44};
	int allowClick=0;
	AdRequest.Builder adRequestBuilder = null;
	// Set up Image view
	protected void setUpViewObjects()
	{
		for(int i =0; i< maxTiles; i++)
		{
			vw.layout[i]= findViewById(layouts[i]);
			vw.view[i] = findViewById(views[i]);
			vw.view[i].setOnClickListener(iclick);
			vw.maskView[i] = findViewById(maskView[i]);
			vw.maskView[i].setOnClickListener(iclick);
		}
		vw.textView= findViewById(R.id.textView);
	}

	
	@SuppressLint("NewApi")
	protected void getDimension()
	{
		// Sets the decode size from the current screen: for a 1080x1920 portrait display it gives
		// width 1080/8 = 135 and height 1920/14 = 137. The cached FlagsData values read first are
		// always replaced by the final branch, so the result depends only on the display size.
		int imageViewWidth;
		int imageViewHieght;
		boolean isLandscape= false;

		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) 
		{
		    isLandscape= true; // Reverse width and Hieght for landscape Mode
		    if(FlagsData.simple_land_width > 0 && FlagsData.simple_land_height > 0)
		    {
		        width = FlagsData.simple_land_width;
		        height = FlagsData.simple_land_height;
		    }
		}
		else if(FlagsData.simple_potr_width > 0 && FlagsData.simple_potr_height > 0)
		{
		    width = FlagsData.simple_potr_width;
		    height= FlagsData.simple_potr_height;
		}
		
		// Display.getSize exists only from API 13, so older devices fall back to getWidth and
		// getHeight.
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		Display display =getWindowManager().getDefaultDisplay();
		if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB_MR2){
		Point size = new Point();
		display.getSize(size);
		imageViewWidth =  size.x;
		imageViewHieght = size.y;
		}
		else{
		   imageViewWidth= display.getWidth();
		   imageViewHieght= display.getHeight();
		   }
		
		if(isLandscape)
		{
			width = FlagsData.simple_potr_width = imageViewWidth / 14;
			height = FlagsData.simple_potr_height= imageViewHieght / 8;
		}
		else
		{
			width = FlagsData.simple_land_width = imageViewWidth / 8;
			height = FlagsData.simple_land_height = imageViewHieght / 14;
		}
	}
	
	void loadInterstitialAd()
	{
		// Each call makes a new interstitial object and loads it with the shared request builder.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.MY_IA_AD_UNIT_ID));
		
		if (adRequestBuilder == null)
			adRequestBuilder = new AdRequest.Builder();
		
		mInterstitialAd.loadAd(adRequestBuilder.build());
		mInterstitialAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				
			}
			
			@Override
			public void onAdClosed()
			{
			}
		});
	}
	void showBigAd()
	{
		// Shows only a loaded ad, and only when noTestDone is a nonzero multiple of
		// fullAddInterval; it runs before the increment in createTestView, so with an interval of
		// 5 it fires as the sixth round starts.
		if(mInterstitialAd.isLoaded())
		{
			if( noTestDone !=0 && noTestDone %FlagsData.fullAddInterval == 0)
			{
				mInterstitialAd.show();
				loadInterstitialAd(); // load next Ad immediately
			}
		}
	}
	void createTestView()
	{
		
		processingClick = false;
		Random rand = new Random();
		int selectedItem =0;
		// Picks matchItems distinct items that isQuestionSelected has not yet marked, retrying
		// random draws until enough are found.
		int[] selFlags = new int[matchItems];
		lastTile = maxTiles;
		showBigAd();
		noTestDone++;
		while(selectedItem != matchItems)
		{
			int answerValue = rand.nextInt(maxItems);
			if(isQuestionSelected[answerValue] !=1)
			{
				isQuestionSelected[answerValue]=1;
				selFlags[selectedItem] =answerValue;
				selectedItem ++;

				uniqueQuestionCnt ++;
			}
		}

		// When every item has been used, all marks are cleared so questions can repeat; with
		// maxItems 10 that happens after five rounds.
		if(uniqueQuestionCnt == maxItems)
		{
			for(int i=0; i<maxItems; i++)
			{
				isQuestionSelected[i]=0;
			}
			uniqueQuestionCnt=0;
		}
		
		//////////////// Prepare list of two
		int[] gridFlags= new int[maxTiles];
		// Each chosen item goes on exactly two free tiles, gridFlags marking the taken ones, so
		// two items fill all four tiles.
		for (int i=0; i< selFlags.length; i++)
		{
			int uniqItem=0;
			while(uniqItem !=2)
			{
				int selValue=rand.nextInt(maxTiles);
				if(gridFlags[selValue] !=1)
				{
					gridFlags[selValue]=1;
					gameGrid[selValue]=selFlags[i];
					uniqItem++;
				}
			}
		}
		//////////////// Set up views
		for (int i =0; i< gameGrid.length; i++)
		{
			// The image is decoded at the computed size but kept hidden while the question mask is
			// shown over the tile.
			vw.view[i]. setImageBitmap(FlagsData.decodeSampledBitmapFromResource(getResources(), countryImages[gameGrid[i]], width, height));
			vw.view[i].setVisibility(View.GONE);
			vw.maskView[i].setImageBitmap(FlagsData.decodeSampledBitmapFromResource(getResources(), R.drawable.question, width, height));
			vw.maskView[i].setVisibility(View.VISIBLE);
			flagVisible[i]=0;
		}
		// Written here but not read by the click handling below.
		allowClick=1;
	}
	
	public void restoreView()
	{
		for(int i =0; i<flagVisible.length; i++)
		{
			// Matched tiles (2) stay hidden on both layers without decoding; masked and shown
			// tiles get their image decoded again.
			switch(flagVisible[i])
			{
				case 0:
				{
					vw.view[i]. setImageBitmap(FlagsData.decodeSampledBitmapFromResource(getResources(), countryImages[gameGrid[i]], width, height));
					vw.maskView[i].setVisibility(View.VISIBLE);
					vw.view[i].setVisibility(View.GONE);
					break;
				}
				case 1:
				{
					vw.view[i]. setImageBitmap(FlagsData.decodeSampledBitmapFromResource(getResources(), countryImages[gameGrid[i]], width, height));
					vw.maskView[i].setVisibility(View.GONE);
					vw.view[i].setVisibility(View.VISIBLE);
					break;
				}
				case 2:
				{
					vw.maskView[i].setVisibility(View.GONE);
					vw.view[i].setVisibility(View.GONE);
					break;
	
				}
			}
		}
		
	}
	
	// Reload the dimensions for the new orientation
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Only recomputes the decode size; images already on screen keep the size they were
		// decoded at.
		super.onConfigurationChanged(newConfig);
		getDimension();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_newflaggame_layout);
		
		vw= new ViewHolder();
		iclick= new ImageClick(this);
		handler = new UpdateCardsHandler();
		// One click sound, played on every flip and released in onDestroy.
		mysound = MediaPlayer.create(this, R.raw.click);
		setUpViewObjects();
		getDimension();
		
		noTestDone =0;
		
		adView = findViewById(R.id.adView);
		adRequestBuilder = new AdRequest.Builder();
		adView.loadAd(adRequestBuilder.build());
		
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.MY_IA_AD_UNIT_ID));
		adRequestBuilder = new AdRequest.Builder();
		mInterstitialAd.loadAd(adRequestBuilder.build());
		mInterstitialAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				
			}
			
			@Override
			public void onAdClosed()
			{
			}
		});
	    //Check Saved value existing or not, if exist restore the view otherwise go for test.
	    if(savedInstanceState == null){
	    	createTestView();
	    	totalAttempts=0;
	    	rightAttempts=0;
	    }
	    else {
	    	curId = savedInstanceState.getInt("curId");
	    	lastTile = savedInstanceState.getInt("lastTile");
	    	itemsMatched= savedInstanceState.getInt("itemsMatched");
	    	flagVisible= savedInstanceState.getIntArray("flagVisible");
    		gameGrid = savedInstanceState.getIntArray("gameGrid");
	    	totalAttempts = savedInstanceState.getInt("totalAttempts");
	    	rightAttempts = savedInstanceState.getInt("rightAttempts");
	    	noTestDone = savedInstanceState.getInt("noTestDone");
	    	restoreView();
		}
	    
	}

	/**
	 * Create the common options Menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.settings, menu);
		return true;
	}


	/**
	 * Handle the selected Menu item
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean status = true;
			int id= item.getItemId();
			switch(id)
			{
				case R.id.settings:
				{
					Intent i = new Intent();
					// Starts the settings screen by explicit package and class name.
					i.setClassName("com.beldeto.learnfruits", "com.beldeto.learnfruits.PrefsActivity");
					startActivity(i);
					break;
				}

				case R.id.score:
				{
					//Pop up To dispaly current score
					Toast.makeText(getApplicationContext(), "Score : " + rightAttempts+ "/"+ totalAttempts , Toast.LENGTH_LONG).show();
					break;
				}
				default:
				{
					// Other Menu Items, Let generic Algo Handle it
					status = super.onOptionsItemSelected(item);
				}
			}
		return status;
	}

	/**
	 * Save the game state so that it can be restored when the Activity is recreated
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	    outState.putIntArray("flagVisible", flagVisible);
	    outState.putIntArray("gameGrid", gameGrid);
	    outState.putInt("curId", curId);
	    outState.putInt("lastTile", lastTile);
	    outState.putInt("itemsMatched", itemsMatched);
    	outState.putInt("totalAttempts", totalAttempts);
	    outState.putInt("rightAttempts", rightAttempts);
	    outState.putInt("noTestDone", noTestDone);
	}

	@Override
	public void onPause()
	{
		adView.pause();
		// The interstitial appears on pause only past ad_threshold rounds and when showBigAd's
		// interval condition also holds.
		if(mInterstitialAd.isLoaded() && noTestDone > ad_threshold )
		{
			showBigAd();
		}

		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		adView.resume();
	}

	/**
	 * Holds the view references for the four tiles: the image, its question mask and the enclosing
	 * layout.
	 */
	class ViewHolder
	{
		ImageView[] view = new ImageView[maxTiles];
		ImageView[] maskView = new ImageView[maxTiles];
		RelativeLayout[] layout = new RelativeLayout[maxTiles];
		TextView textView = null;
	}
	
	class ImageClick implements View.OnClickListener
	{
		Activity activity =null ;
		
		ImageClick(Activity current)
		{
			activity= current;
		}

		@Override
		public void onClick(View v){
			// 5 marks a click that is not on a mask; tapping a revealed image maps to 5 and is
			// ignored.
			int id=5;

			// Blocks further clicks until the handler clears the flag after the 400 ms check, so a
			// third tile cannot be opened mid-comparison.
			if (processingClick == true)
				return;

			processingClick = true;
			synchronized (lock)
			{
				switch (v.getId())
				{
					case R.id.imageView11:
					{
						id=0;
						break;
					}
					case R.id.imageView22:
					{
						id=1;
						break;
					}
					case R.id.imageView33:
					{
						id=2;
						break;
					}
					case R.id.imageView44:
					{
						id=3;
						break;
					}
				}
				// Clicking the tile already waiting in lastTile does nothing and unblocks clicks.
				if(id==5  || (lastTile == id))
				{
					processingClick = false;
				} else
					flipCard(id);
			}
		}

		public void flipCard(int id)
		{
			if(id != 5)
			{
				vw.view[id].setVisibility(View.VISIBLE);
				vw.maskView[id].setVisibility(View.GONE);
				flagVisible[id] =1;
				mysound.start();
				curId = id;
				// The Timer runs on a background thread, so it only posts a message; the handler
				// was built on the main thread in onCreate, so checkResult touches the views
				// there. The timer cancels itself after its single run.
				final Timer updateTimer = new Timer(false);
				TimerTask updateCards = new TimerTask()
				{
					@Override
					public void run()
					{
						try{
							synchronized (lock)
							{
								handler.sendEmptyMessage(0);
							}
						}catch (Exception ex){
						}
						updateTimer.cancel();
					}
				};

				updateTimer.schedule(updateCards, 400);

			}
		}
	}

	class UpdateCardsHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg)
		{
			synchronized (lock)
			{
				checkResult();
				processingClick=false;
			}
			
		}
		
		public void checkResult()
		{
			int id = curId;
			// Guards against comparing a tile with itself.
			if(lastTile == id)
				return;
			// First tile of an attempt: remember it and wait for the second.
			if(lastTile == maxTiles)
			{
				lastTile = id;
			}
			else if(gameGrid[lastTile] == gameGrid[id])
			{   vw.maskView[id].setVisibility(View.GONE);

				vw.view[id].setVisibility(View.GONE);
				// Matched images are hidden and their bitmaps released through FlagsData.
				FlagsData.freeImageView(vw.view[id]);
				vw.maskView[lastTile].setVisibility(View.GONE);
				vw.view[lastTile].setVisibility(View.GONE);
				FlagsData.freeImageView(vw.view[lastTile]);
				itemsMatched++;
				rightAttempts+=2;
				totalAttempts+=2;
				// Both pairs found: the counters are reset and a new round is dealt, which also
				// resets flagVisible; otherwise the pair is marked removed.
				if(itemsMatched == matchItems)
				{
					itemsMatched=0;
					lastTile=maxTiles;
					createTestView();
				}else {
					flagVisible[lastTile]=2;
					flagVisible[id]=2;
					lastTile = maxTiles;
				}
			}
			else
			{
				// A mismatch hides both images under their masks again and counts two attempts
				// with none right.
				vw.view[id].setVisibility(View.GONE);
				vw.maskView[id].setVisibility(View.VISIBLE);
				vw.view[lastTile].setVisibility(View.GONE);
				vw.maskView[lastTile].setVisibility(View.VISIBLE);
				flagVisible[id]=0;
				flagVisible[lastTile]=0;
				lastTile= maxTiles;
				totalAttempts+=2;
			}
		}
	}

	void freeImage()
	{
		for (int i =0; i< gameGrid.length; i++)
		{
			// Assumes each tile's drawable is a BitmapDrawable; tiles with no drawable are
			// skipped.
			BitmapDrawable d=(BitmapDrawable) vw.view[i].getDrawable();
			if(d != null)
				d.getBitmap().recycle();	// free unnecessary image Map
		}
	}	
	@Override
	public void onDestroy()
	{
		// isFinishing is true only when the activity is being closed for good, not recreated, so
		// the interstitial and bitmap cleanup run only then.
		if (isFinishing()) // Do not run if it is Destroyed by Android System
		{
			if(mInterstitialAd.isLoaded())
			{
				noTestDone = 0;
				mInterstitialAd.show();
			}
			freeImage();
			System.gc();
			finish();
		};
		mysound.release();
		adView.destroy();
		super.onDestroy();
		
    }
	
	class Country
	{
		/**
		 * Pairs a name with an image resource id.
		 */
		int imageId;
		String countryName;
		
		Country(String name, int id)
		{
			imageId= id;
			countryName  = name;
		}
	}
	
	
}

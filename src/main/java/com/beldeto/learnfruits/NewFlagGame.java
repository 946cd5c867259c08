/*
 * Runs a memory-match round on six face-down tiles that hold three pairs of images from FlagsData.
 * createTestView picks three unused image indices, places each one twice at random, and covers
 * every tile with a question mask. Tapping a mask goes to ImageClick, which reveals the tile and,
 * 400 ms later, posts a message from a Timer to UpdateCardsHandler. Its checkResult compares the
 * tile with the one revealed before it, then clears or re-hides the pair, and starts a new round
 * once all three pairs match. processingClick blocks taps until the handler has run; gameGrid and
 * flagVisible survive recreation through the saved Bundle.
 */
package com.beldeto.learnfruits;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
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

public class NewFlagGame extends Activity {
	MediaPlayer mysound;
	String[] countryNames = FlagsData.countryNames;
	int[] countryImages = FlagsData.countryImages;
	int[] isSelected = new int[50];
	/**
	 * Marks image indices already used as questions. It is static, so it carries over between
	 * rounds and between instances of this activity until every image has been used once.
	 */
	public static int[] isQuestionSelected = new int[50];
	/**
	 * Counts the entries set in isQuestionSelected; it is reset together with the array once it
	 * reaches maxItems.
	 */
	public static int uniqueQuestionCnt = 0;
	/**
	 * A single static monitor shared by the click listener, the timer task and the handler.
	 */
	private static Object lock = new Object();
	private InterstitialAd mInterstitialAd;
	
	int index = 0;
	int answerViewIndex = 0;
	int matchIndex = 0;
	int maxItems = FlagsData.countryCount; 
	int maxTiles = 6;
	/**
	 * Six tiles give three pairs. lastTile equal to maxTiles (6) is the sentinel for "no tile is
	 * waiting for its partner".
	 */
	int matchItems = maxTiles/2;
	int lastTile = maxTiles;
	int itemsMatched = 0;
	/**
	 * True from a tap until the handler has checked the result, so taps during the 400 ms delay
	 * are ignored.
	 */
	boolean processingClick = false;
	/**
	 * gameGrid[i] is the image index shown on tile i. flagVisible[i] is 0 when the tile is hidden
	 * under its mask, 1 when its face is shown and 2 when its pair is cleared.
	 */
	int[] gameGrid = new int[maxTiles];
	int[] flagVisible = new int[maxTiles];
	ViewHolder vw = null;
	ImageClick iclick = null;
	/**
	 * Fallback decode size, kept until getDimension finds a cached or measured size.
	 */
	int width = 50;
	int height = 50;
	int totalAttempts = 0;
	int rightAttempts = 0;
	int noTestDone = 0;
	int ad_threshold = FlagsData.ad_threshold;
	
	AdView adView = null;
	AdRequest.Builder adRequestBuilder = null;
	AdRequest adRequest = null;
		
	/**
	 * These three arrays run in parallel: position i in each names the container, the face image
	 * and the mask of tile i.
	 */
	int[] layouts = { R.id.layout1, R.id.layout2, R.id.layout3,
			R.id.layout4, R.id.layout5, R.id.layout6 };
	int[] views = { R.id.imageView111, R.id.imageView222, R.id.imageView333, R.id.imageView444,
			R.id.imageView555, R.id.imageView666 };
	int[] maskView = { R.id.imageView11, R.id.imageView22, R.id.imageView33, R.id.imageView44,
			R.id.imageView55, R.id.imageView66 };
	
		/**
		 * curId is the tile flipped most recently; checkResult reads it when the timer fires.
		 */
		int curId;
		int allowClick = 0;
	/**
	 * Must run after setContentView and after vw and iclick are created. Faces and masks share one
	 * listener, but only mask ids map to a tile in onClick.
	 */
	protected void setUpViewObjects() {
		for (int i = 0; i < maxTiles; i++) {
			vw.layout[i] = findViewById(layouts[i]);
			vw.view[i] = findViewById(views[i]);
			vw.view[i].setOnClickListener(iclick);
			vw.maskView[i] = findViewById(maskView[i]);
			vw.maskView[i].setOnClickListener(iclick);
		}
		vw.textView = findViewById(R.id.textView);
	}

	@SuppressLint("NewApi")
	protected void getDimension() {
		boolean isLandScape = false;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { 
			isLandScape = true;
			if(FlagsData.game_land_width > 0 && FlagsData.game_land_height > 0) {
				width = FlagsData.game_land_width;
				height = FlagsData.game_land_height;
			}

		} else {
			if(FlagsData.game_potr_width > 0 && FlagsData.game_potr_height > 0) {
				width = FlagsData.game_potr_width;
				height = FlagsData.game_potr_height;
			}
		}
		
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		int imageViewWidth;
		int imageViewHieght;
		Display display = getWindowManager().getDefaultDisplay();
		// Display.getSize exists from API 13; older devices fall back to the deprecated getWidth
		// and getHeight.
		if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			 imageViewWidth = size.x;
			 imageViewHieght = size.y;
		} else {
	 		imageViewWidth = display.getWidth();
	 		imageViewHieght = display.getHeight();
		}
		
		if (isLandScape) {
			width = FlagsData.game_potr_width = imageViewWidth / 14;
			height = FlagsData.game_potr_height = imageViewHieght / 8;
		} else {
			width = FlagsData.game_land_width = imageViewWidth / 8;
			height = FlagsData.game_land_height = imageViewHieght / 14;
		}
	}
	
	
	/**
	 * Creates a fresh interstitial and starts loading it, reusing the builder if one exists. It
	 * runs after each show so the next ad is already loading.
	 */
	void loadInterstitialAd() {
		mInterstitialAd =  new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.MY_IA_AD_UNIT_ID));
		if(adRequestBuilder == null) { 
			adRequestBuilder = new AdRequest.Builder();
		}
		mInterstitialAd.loadAd(adRequestBuilder.build());
		mInterstitialAd.setAdListener(new AdListener() {
		     public void onAdLoaded() {
		    }
		    public void onAdClosed() {

		    }
		});
	}
	
	void showBigAd () {
		// The ad shows only when it has loaded and noTestDone is a nonzero multiple of
		// fullAddInterval. The call comes before noTestDone++, so with an interval of 5 it shows
		// at the start of the sixth round.
		if (mInterstitialAd.isLoaded() && noTestDone != 0 && (noTestDone % FlagsData.fullAddInterval == 0)) {
	        mInterstitialAd.show();
	        loadInterstitialAd();
	    }
	}
	
	void createTestView() {
		// make images follow in random order.
		processingClick = false;
		Random rand = new Random();
        int selectedItem = 0;
        int[] selFlags = new int[matchItems];
        // Clears any half-open pair so it does not carry over into the new grid.
        lastTile = maxTiles;
		showBigAd();
		noTestDone++;
        // Draws at random until three distinct unused indices are found, marking and counting each
        // one it accepts.
        while(selectedItem != matchItems) {
            int answerValue = rand.nextInt(maxItems);
            if(isQuestionSelected[answerValue] != 1) {
                isQuestionSelected[answerValue] = 1;
                selFlags[selectedItem] = answerValue;
                selectedItem++;
                uniqueQuestionCnt++;
            }
        }
        
        // Once every image has been used, the marks are cleared so later rounds can draw from the
        // full set again.
        if(uniqueQuestionCnt == maxItems) {
            for(int l =0;l<maxItems;l++) {
                isQuestionSelected[l] = 0;
            }
            uniqueQuestionCnt = 0;
        }

		// gridFlags marks tiles already filled, and each chosen image goes into two free tiles.
		// For example, selFlags {4,9,2} could give gameGrid {9,4,2,4,2,9}.
		int[] gridFlags = new int[maxTiles]; 
		for (int i = 0; i < selFlags.length; i++) {
			int uniq = 0;
			while(uniq != 2) {
	            int selValue = rand.nextInt(maxTiles);
	            if(gridFlags[selValue] != 1) {
	            	gridFlags[selValue] = 1; 
	            	gameGrid[selValue] = selFlags[i];
	            	uniq++;
	            }
			}
		}

		// update views
		for (int i = 0; i < gameGrid.length; i++) {
			vw.view[i].setImageBitmap(FlagsData.decodeSampledBitmapFromResource(getResources(),
					countryImages[gameGrid[i]], width, height));
			vw.view[i].setVisibility(View.GONE);
			vw.maskView[i].setImageBitmap(FlagsData.decodeSampledBitmapFromResource(getResources(), R.drawable.question, width, height));
			vw.maskView[i].setVisibility(View.VISIBLE);
			flagVisible[i] = 0;
		}
		allowClick = 1;
	}

	/**
	 * Rebuilds the tiles from flagVisible after recreation. State 0 decodes the face and shows the
	 * mask. State 1 decodes the face and shows it. State 2 hides both views and decodes nothing.
	 */
	public void restoreView() {
		for (int i = 0; i < flagVisible.length; i++) {
			switch (flagVisible[i]) {
			case 0:
				vw.view[i].setImageBitmap(FlagsData.decodeSampledBitmapFromResource(getResources(),
						countryImages[gameGrid[i]],
						width, height));
				vw.maskView[i].setVisibility(View.VISIBLE);
				vw.view[i].setVisibility(View.GONE);

				break;

			case 1:
				vw.view[i].setImageBitmap(FlagsData.decodeSampledBitmapFromResource(getResources(),
						countryImages[gameGrid[i]],
						width, height));
				vw.maskView[i].setVisibility(View.GONE);
				vw.view[i].setVisibility(View.VISIBLE);

				break;

			case 2:
				vw.maskView[i].setVisibility(View.GONE);
				vw.view[i].setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Sizes are recomputed here, but images already decoded keep their size until they are
		// decoded again.
		getDimension();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newflaggame_layout);

		vw = new ViewHolder();
		iclick = new ImageClick(this);
		// The handler is created here, on the UI thread, so handleMessage runs on that thread. It
		// must exist before the first tap schedules a message.
		handler = new UpdateCardsHandler();
		mysound = MediaPlayer.create(NewFlagGame.this, R.raw.click);

		setUpViewObjects();
		noTestDone=0;
		// Runs before createTestView or restoreView, because both decode bitmaps at width and
		// height.
		getDimension();
		// Look up the AdView as a resource and load a request.
		adView = findViewById(R.id.adView);
		adRequestBuilder = new AdRequest.Builder();
		adView.loadAd(adRequestBuilder.build());
		
		mInterstitialAd =  new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getString(R.string.MY_IA_AD_UNIT_ID));
		adRequestBuilder = new AdRequest.Builder();
		mInterstitialAd.loadAd(adRequestBuilder.build());
		
		mInterstitialAd.setAdListener(new AdListener() {
		     public void onAdLoaded() {
		    }
		    public void onAdClosed() {

		    }
		});
		// A fresh start builds a new round. A recreated activity takes the values written in
		// onSaveInstanceState and redraws the same round without drawing new images.
		if(savedInstanceState == null) { 
			createTestView();
			totalAttempts = 0;
			rightAttempts = 0;
		} else {
			// get view and respective objects to create the state 
			curId = savedInstanceState.getInt("curId");
			lastTile = savedInstanceState.getInt("lastTile");
			itemsMatched = savedInstanceState.getInt("itemsMatched");
			flagVisible = savedInstanceState.getIntArray("flagVisible");
			gameGrid = savedInstanceState.getIntArray("gameGrid");
			totalAttempts = savedInstanceState.getInt("totalAttempts");
			rightAttempts = savedInstanceState.getInt("rightAttempts");
			noTestDone = savedInstanceState.getInt("noTestDone");
			restoreView();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.settings, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemPressed = item.getItemId();
		if (itemPressed == R.id.settings) {
			Intent intent = new Intent();
			intent.setClassName("com.beldeto.learnfruits", "com.beldeto.learnfruits.PrefsActivity");
			startActivity(intent);
		} else if (itemPressed == R.id.score) {
			// Each evaluated pair adds two to the attempts, so one match and one miss shows "2/4".
			Toast.makeText(getApplicationContext(), "Score : " + rightAttempts
					+ "/" + totalAttempts, Toast.LENGTH_LONG).show();

		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreate.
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
	public void onPause() {
		adView.pause();
		// Pausing shows an interstitial only after more than ad_threshold rounds, and only when
		// showBigAd's own interval check also passes.
		if(mInterstitialAd.isLoaded() && noTestDone > ad_threshold) {
			showBigAd();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume any paused resources...
		adView.resume();
	}
	
	/**
	 * Recycles the bitmap of every face view. It runs only on the finishing path in onDestroy,
	 * because a view cannot draw a recycled bitmap.
	 */
	void freeImage() {
		for(int i =0;i<gameGrid.length;i++) {
			BitmapDrawable d = (BitmapDrawable)vw.view[i].getDrawable();
			if(d != null) {
				d.getBitmap().recycle();
			}
		}
	}

	public void onDestroy() {
		// These steps run only when the activity is really finishing. On a configuration change
		// the bitmaps are left alone and the round continues in the new instance.
		if(isFinishing()) {
			if (mInterstitialAd.isLoaded()) {
				noTestDone = 0;
		        mInterstitialAd.show();
		    }
			freeImage();
			System.gc();
			finish();
		}

		// The sound and the ad view are released on every destroy, whether or not the activity is
		// finishing.
		mysound.release();
		adView.destroy();
		super.onDestroy();
	}

	/**
	 * Handles a tap on a mask: it maps the view id to a tile index and reveals that tile, leaving
	 * the pair check to the handler after a delay.
	 */
	class ImageClick implements View.OnClickListener {
		public ImageClick(Activity activity) {
			this.activity = activity;
		}

		Activity activity = null;

		@Override
		public void onClick(View v) {
			// A tap is dropped while an earlier flip is still waiting for the handler.
			if (processingClick) 
				return;

			processingClick = true;
			synchronized (lock) {
				int id = v.getId();
				int imgClicked = 0;
				if(id == R.id.imageView11) {
					imgClicked = 0;
				} else if(id == R.id.imageView22) {
					imgClicked = 1;
				} else if(id == R.id.imageView33) {
					imgClicked = 2;
				} else if(id == R.id.imageView44) {
					imgClicked = 3;
				} else if(id == R.id.imageView55) {
					imgClicked = 4;
				} else if(id == R.id.imageView66) {
					imgClicked = 5;
				} else {
					imgClicked = 6;
				}
				// Tile index 6 stands for a tap on a face view rather than a mask. Such taps, and
				// taps on the tile already waiting as lastTile, are dropped and release
				// processingClick right away.
				if ((imgClicked == 6) || (lastTile == imgClicked)) {
					processingClick = false;
					return;
				}
				flipCard(imgClicked);
			}
		}

		/**
		 *	fLip the card which is clicked by user
		 * @param imgClicked
		 */
		public void flipCard(int imgClicked) {
			if (imgClicked == 6) 
				return;
			
            // Reveals the face, records state 1 and remembers the tile in curId for checkResult.
            vw.view[imgClicked].setVisibility(View.VISIBLE);
            vw.maskView[imgClicked].setVisibility(View.GONE);
            flagVisible[imgClicked] = 1;
            mysound.start();
            curId = imgClicked;
            // The timer thread must not touch views, so it only posts a message; the handler
            // applies the result on the UI thread. The 400 ms delay leaves the face on screen long
            // enough to be seen. The timer is cancelled after its single run.
            final Timer t = new Timer(false);
            TimerTask tt = new TimerTask() {

                @Override
                public void run() {
                    try {
                    	synchronized(lock) {
                        handler.sendEmptyMessage(0);
                    	}
                    } catch (Exception e) {

                    }
                    t.cancel();

                }
            };
            t.schedule(tt, 400);
		}
	}
	
	UpdateCardsHandler handler;
	
	class UpdateCardsHandler extends Handler {

		 @Override
		 public void handleMessage (Message message) {
			 synchronized(lock) {
				 // processingClick is cleared only after checkResult has finished, so the next tap
				 // always sees settled state.
				 checkResult();
				 processingClick = false;
			 }
		 }

        /**
         * The first flip of a pair only stores the tile in lastTile. On the second flip, matching
         * images hide and free both tiles, add two to both counters and mark them cleared. A miss
         * shows both masks again, sets both states to 0 and adds two to the attempts only. For
         * example, lastTile 1 and tile 4 with equal gameGrid values count as a match.
         */
        public void checkResult() {
            int tile = curId;
            // Flipping the same tile twice changes nothing.
            if (lastTile != tile) {
                if(lastTile == maxTiles) {
                	lastTile = tile;
                } else {
                	if(gameGrid[lastTile] == gameGrid[tile]) {
                		

                		vw.maskView[tile].setVisibility(View.GONE);
                        vw.view[tile].setVisibility(View.GONE);
                        FlagsData.freeImageView(vw.view[tile]);
                        
                		vw.maskView[lastTile].setVisibility(View.GONE);
                		vw.view[lastTile].setVisibility(View.GONE);
                		FlagsData.freeImageView(vw.view[lastTile]);
                        
                		itemsMatched++; 
                        rightAttempts += 2;
                        totalAttempts += 2;
                        if(itemsMatched == matchItems) {
                            // If all items got match then reset the same grid for new question
                        	itemsMatched = 0;
                            lastTile = maxTiles;
                            // The third match starts a new round. createTestView redraws all six
                            // tiles and sets every state back to 0.
                            createTestView();
                        } else {
                        	// mark the matched pair as cleared
                        	flagVisible[lastTile] = 2;
                        	flagVisible[tile] = 2;
                        	lastTile = maxTiles;
                        }
                	} else {
                		// not matching so just make the object as invisible.
                        vw.view[tile].setVisibility(View.GONE);
                        vw.maskView[tile].setVisibility(View.VISIBLE);
                        
                        vw.view[lastTile].setVisibility(View.GONE);
                        vw.maskView[lastTile].setVisibility(View.VISIBLE);
                        
                        flagVisible[tile] = 0;
                        flagVisible[lastTile] = 0;
                        
                        lastTile = maxTiles;
                    	totalAttempts += 2;
                	}
                }
            }
        }
	 }

	/**
	 * Holds the views of each tile, indexed the same way as layouts, views and maskView.
	 */
	class ViewHolder {
		ImageView[] view = new ImageView[maxTiles];
		ImageView[] maskView = new ImageView[maxTiles];
		RelativeLayout[] layout = new RelativeLayout[maxTiles];
		TextView textView = null;
	}

	class Country {
		int imageId = 0;
		String countryName = null;

		Country(String countryName, int imageId) {
			this.imageId = imageId;
			this.countryName = countryName;
		}
	}
}

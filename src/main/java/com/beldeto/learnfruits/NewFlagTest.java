/*
 * Runs a picture quiz in which each round shows four tiles, and the user taps tiles until finding
 * the one that matches the prompted name. createTestView draws the answer from a static pool that
 * does not repeat until every item has been used, then fills the other three tiles with distinct
 * distractors. ImageClick marks each tap with a wrong or right mask, and a correct tap starts a
 * Timer whose message to UpdateCardsHandler builds the next round. The processingClick and
 * creatingView flags block input while a round is built or a sound is pending. Grid, scores and
 * masks go through the saved-instance Bundle and come back through restoreGrid.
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
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class NewFlagTest extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener{

	/*
	 *  Index array : val = 0 ; not selected, val = 1; selected
	 *  One-time, the Tiles show unique County Questions.
	 */
	public static int   isQuestionSelected[] = new int[50];  
	public static int   uniqueQuestionCnt = 0;
	private InterstitialAd mInterstitialAd;
	/**
	 * Index 0 is the wrong-answer mask and index 1 is the right-answer mask; restoreGrid picks
	 * ans[1] only for the answer tile.
	 */
	static int ans[] = {R.drawable.wrong,R.drawable.right};
    AdRequest adRequest;
    String countryNames[] = FlagsData.countryNames;
    int countryImages[] = FlagsData.countryImages;
    MediaPlayer mysound,appreciate,whereis,noits;
    UpdateCardsHandler handler;
    AdView adView;
    
    /**
     * Scratch marks used within one createTestView call to keep the four tiles distinct; they are
     * cleared before that call returns.
     */
    int isSelected[]   = new int[50];	
	/**
	 * Item index shown on each tile, saved as "gridValues" and used to replay a tile's name.
	 */
	int viewValue[]    = new int[4];
	/**
	 * A tile set to 1 has been tapped this round; a second tap on it is ignored and not counted.
	 */
	int isClicked[]    = new int[4]; // Mask screen are visible
	int views[]        = {R.id.imageView1,R.id.imageView2,R.id.imageView3,R.id.imageView4};
	int masks[]        = {R.id.mask1,R.id.mask2,R.id.mask3,R.id.mask4};
	
	/**
	 * Shared by the click listener, the Timer thread and UpdateCardsHandler, so that round
	 * building and tap handling do not interleave.
	 */
	private static Object lock = new Object();
	/**
	 * answerViewIndex is the tile position, 0 to 3, that holds answerValue.
	 */
	int index = 0, answerViewIndex = 0;
	int maxItems = FlagsData.countryCount;
	int maxTiles = 4;
		
	int landScape  = 0;
	int answerValue   = 0;
	int totalAttempts = 0;
	int rightAttempts = 0;
	/**
	 * Target decode size for tile bitmaps; getDimension replaces these defaults before any image
	 * is decoded.
	 */
	int width  = 100, height = 100;
	
	/**
	 * Rounds built so far; it drives the ad timing and the final-round check in
	 * UpdateCardsHandler.
	 */
	int noTestDone = 0;
	int ad_threshold = FlagsData.ad_threshold;	
	int isMuteOption = 0;
	boolean firstTime = true;
	ViewHolder vw     		= null;
	ImageClick iclick 		= null;
    private MyDelay delay   = new MyDelay();
    private RefreshHandler mRedrawHandler = new RefreshHandler();
	/**
	 * processingClick stays true from a tap until the delayed sound or next round releases it;
	 * creatingView is true only while tiles are being rebuilt.
	 */
	boolean processingClick = false;
	boolean creatingView    = false;
	AdRequest.Builder adRequestBuilder = null;
	
	/**
	 * Releases the previous question player before creating the next, so only one is held at a
	 * time; firstTime skips the release on the first call.
	 */
	protected void playQuestion(int index) {
		if (!firstTime && mysound != null)
			mysound.release();
		firstTime = false;
		mysound = MediaPlayer.create(this, FlagsData.countrySounds[index]);
		mysound.start();
	}

	/**
	 * With question 1 it plays the prompt clip, otherwise the wrong-answer clip; either way the
	 * item's own name follows 400 ms later through mRedrawHandler, which also releases the tap
	 * lock. Muted, it releases the lock at once and plays nothing.
	 */
	protected void playCountrySound(int question, int index){

		if (isMuteOption == 1){
			processingClick = false;
			return; /*if mute is ON */
		}

		if ( question == 1){
		 if (appreciate != null){ 
			 appreciate.stop();
			 appreciate.release();
			 delay.sleep(400);
		 }
		 // The released player is replaced with a fresh one so the correct-answer branch of
		 // ImageClick can still start it.
		 appreciate = MediaPlayer.create(this, FlagsData.appreciate[0]);
		 whereis.start();
		}
		else
		 noits.start();


		/* Lock the user for 400ms, then play the sound */
		mRedrawHandler.sleep(400, index);
	}

	@SuppressLint("NewApi")
	protected void getDimension() {
		int displayWidth, displayHieght;
		int version = Build.VERSION.SDK_INT;
		boolean landscape = false;

		Configuration configuration = getResources().getConfiguration();

		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			landscape = true;
			if (FlagsData.test_land_width > 0 && FlagsData.test_land_height > 0) {
				width = FlagsData.test_land_width;
				height = FlagsData.test_land_height;
			}
		} else {
			landscape = false;
			if (FlagsData.test_potr_width > 0 && FlagsData.test_potr_height > 0) {
				width = FlagsData.test_potr_width;
				height = FlagsData.test_potr_height;
			}
		}

		ImageView view = vw.view[0];
		Display display = getWindowManager().getDefaultDisplay();

		if (version >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			displayWidth = size.x;
			displayHieght = size.y;
		} else {
			displayWidth = display.getWidth();
			displayHieght = display.getHeight();
		}

		if (landscape){
			width  = FlagsData.test_land_width = (displayWidth / 6);
			height = FlagsData.test_land_height= (displayHieght / 4) ;
		}
		else {
			width  = FlagsData.test_potr_width  = (displayWidth / 2);
			height = FlagsData.test_potr_height = (displayHieght / 3);
		}

		return ;
	}
	
	/**
	 * Needs setContentView, vw and iclick to exist first, which onCreate ensures; masks start
	 * hidden so that no verdict shows before a tap.
	 */
	protected void setUpViewObjects() {
        for (int i = 0; i < views.length; i++) {
        	vw.view[i] = findViewById(views[i]);
        	vw.mask[i] = findViewById(masks[i]);
	        vw.mask[i].setVisibility(View.GONE);
	        vw.view[i].setOnClickListener(iclick);  
        }
        
        vw.textView  = findViewById(R.id.textView);
	}
		
	/**
	 * Builds a new interstitial on each call and reuses the shared request builder; showBigAd
	 * calls it after showing an ad so that the next one starts loading.
	 */
	void loadInterstitialAd(){
	 mInterstitialAd = new InterstitialAd(this);
     mInterstitialAd.setAdUnitId(getString(R.string.MY_IA_AD_UNIT_ID));
     
     if (adRequestBuilder == null ){
        adRequestBuilder  = new AdRequest.Builder();
     }
     
     mInterstitialAd.loadAd(adRequestBuilder.build());

     mInterstitialAd.setAdListener(new AdListener() {
                 @Override
                 public void onAdLoaded() {
                     // Code to be executed when an ad finishes loading.
                 }

                 @Override
                 public void onAdClosed() {
                     // Code to be executed when the interstitial ad is closed.
                 }
     });
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfiguration)
	{
		/* Configuration changes for space and size */
	 super.onConfigurationChanged(newConfiguration);
	 // The new size applies only to bitmaps decoded after this point; tiles already on screen keep
	 // their images.
	 getDimension();
	 return;
	}

	@Override
    protected void onCreate(Bundle icicle) {
		// Order matters here: the layout is set before setUpViewObjects, and the views are bound
		// before getDimension.
		handler = new UpdateCardsHandler();
        super.onCreate(icicle);
        setContentView(R.layout.newflagtest_layout);
        vw 									= new ViewHolder();
        iclick		 						= new ImageClick();
        adRequestBuilder 					= null;
		firstTime                           = true;
		mysound                             = null;
		/* Load the banner Ad with a new request builder, then the Interstitial Ad */
        adView = findViewById(R.id.adView);
        adRequestBuilder = new AdRequest.Builder();
        adView.loadAd(adRequestBuilder.build());
        loadInterstitialAd();
        // Check Mute OR Un-Mute
		boolean checkBox = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("mute",false);
		isMuteOption = checkBox ? 1 : 0;
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

		setUpViewObjects();
        
        View view = findViewById(R.id.testView);
        appreciate = MediaPlayer.create(NewFlagTest.this, FlagsData.appreciate[0]);
    	whereis = MediaPlayer.create(NewFlagTest.this, R.raw.whereis);
    	noits = MediaPlayer.create(NewFlagTest.this, R.raw.noits);
        getDimension();

        // A fresh start builds a round and zeroes the counters. A restore instead derives
        // answerValue from the saved grid: gridValues {7,3,12,5} with answerViewIndex 2 gives 12.
        if (icicle == null){
        createTestView();
        noTestDone = 0;
        totalAttempts = 0;
        rightAttempts = 0;
        }else {
        	int gridValue[] = icicle.getIntArray("gridValues");
        	answerViewIndex = icicle.getInt("answerViewIndex");
        	totalAttempts   = icicle.getInt("totalAttempts");
            rightAttempts   = icicle.getInt("rightAttempts"); 
            answerValue     = gridValue[answerViewIndex];
            isClicked       = icicle.getIntArray("isClicked");
        	noTestDone      = icicle.getInt("noTestDone");
            restoreGrid(gridValue,answerValue);
        }
        
		// Posting queues the first prompt on the UI thread, so it plays after onCreate has
		// finished.
		view.post(new Runnable() {
            public void run() {
				playCountrySound(1, answerValue);
            }
		});
	   	    
	    view.setOnClickListener(iclick);
	    // A left swipe skips to a new round, which counts toward noTestDone but not toward the
	    // attempt counters.
	    view.setOnTouchListener(new OnSwipeTouchListener(NewFlagTest.this){
            public void onSwipeLeft() {
            	createTestView();
            	playCountrySound(1, viewValue[answerViewIndex]);
            }
	    });
   }
	void freeImage(){
		for (int i = 0; i<vw.view.length; i++){
		  FlagsData.freeImageView(vw.view[i]); 
		  FlagsData.freeImageView(vw.mask[i]);
		}
	}

	@Override
	public void onPause(){
	  
		 // The ad shows only after more than ad_threshold rounds, and only if showBigAd's own
		 // interval test also passes.
		 if (mInterstitialAd.isLoaded() && noTestDone > ad_threshold){
			 showBigAd();
		}
		adView.pause();
		super.onPause(); 
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}
	
	@Override
	public void onDestroy(){
		/*
		 * When finishing, show the loaded Ad and reset noTestDone,
		 * otherwise free the images.
		 */ 
		
		if (this.isFinishing()){	
	      if (mInterstitialAd .isLoaded()) {
	        mInterstitialAd .show();
	        noTestDone = 0;
	       }
	    finish();
		}
		else {
		 freeImage();
		}
		System.gc();
		if (mysound != null)
			mysound.release();
		// The noits player is created once in onCreate and released only here.
		noits.release();
		adView.destroy();
		super.onDestroy();
	}

		
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		    getMenuInflater().inflate(R.menu.testsettings, menu);
		    return super.onCreateOptionsMenu(menu);
	}


	/**
	 * Settings opens PrefsActivity by explicit class name, mic replays the current answer's name,
	 * and score shows right over total attempts.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.settings) {
			  Intent i = new Intent();
			  i.setClassName("com.beldeto.learnfruits","com.beldeto.learnfruits.PrefsActivity");
			  startActivity(i);
		}
		else if (id == R.id.mic){
			playCountrySound(1, viewValue[answerViewIndex]);
		}
		else if (id == R.id.score) {
			 Toast.makeText(getApplicationContext(), "Score : "+
			 rightAttempts + "/" +   totalAttempts
			 ,Toast.LENGTH_LONG).show();
	     }
		else {
			return super.onOptionsItemSelected(item);
		}
	        return true;
	}

	/**
	 * Registered in onCreate, this keeps isMuteOption in step with the "mute" preference while the
	 * activity runs.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
	  /*
	   * Update the mute setting when it changes.
	   */
		if (key.equals("mute")) {
				boolean checkBox = prefs.getBoolean("mute", false);
				isMuteOption = checkBox ? 1 : 0;
		}
	}
	
	 /**
	  * These keys must match the ones read back in onCreate.
	  */
	 @Override 
	protected void onSaveInstanceState( Bundle outState ) {
		 super.onSaveInstanceState(outState);
		 outState.putIntArray("gridValues", viewValue);
		 outState.putInt("answerViewIndex", answerViewIndex);
		 outState.putInt("totalAttempts"  , totalAttempts);
		 outState.putInt("rightAttempts"  , rightAttempts);
		 outState.putInt("noTestDone"     , noTestDone);
		 outState.putIntArray("isClicked" , isClicked);
	}
	
	/**
	 * Redraws each tile from the saved item indexes, then shows masks again on tapped tiles, with
	 * the right image on the answer tile and the wrong image elsewhere. gridValue must have no
	 * more than four entries. creatingView blocks taps while this runs.
	 */
	void restoreGrid(int gridValue[],int  answerValue){
        creatingView = true;
		for (int i = 0; i < gridValue.length; i++){
        	vw.view[i].setImageBitmap(FlagsData.decodeSampledBitmapFromResource(
       			 getResources(), countryImages[gridValue[i]], width, height));
        	viewValue[i] = gridValue[i];
            if (isClicked[i] == 1) {
        		vw.mask[i].setImageBitmap(FlagsData.decodeSampledBitmapFromResource(
        				getResources(), ans[i == answerViewIndex ? 1 : 0], width, height));
        		vw.mask[i].setVisibility(View.VISIBLE);
            }
        }       
		vw.textView.setText("Where is " + countryNames[answerValue] + "?");
		creatingView = false;
	}
	
	/**
	 * The ad shows only on rounds that are a nonzero multiple of FlagsData.fullAddInterval; with
	 * an interval of 5, that is rounds 5, 10 and so on. Another ad is then requested.
	 */
	void showBigAd(){
		 if (mInterstitialAd.isLoaded() && noTestDone != 0 && 
				 (noTestDone % FlagsData.fullAddInterval) == 0 ){
			  mInterstitialAd.show();
			  loadInterstitialAd();
		 }
	}
    
	protected void createTestView() {
		int questionFound = 0; 
		Random rand = new Random();
		processingClick = false;
		creatingView = true;
		// The ad check runs before the increment, so it sees the count of rounds already finished.
		showBigAd();
		noTestDone++;
		
		/* Get the random question which is not used before */
		while (questionFound != 1){
		  answerValue = rand.nextInt(maxItems);
		  if (isQuestionSelected[answerValue] != 1){
			 isQuestionSelected[answerValue] = 1; // MAKE SURE DOESNT REPEAT - DONT TOUCH 
			 questionFound = 1;
			 uniqueQuestionCnt++;
		  }
		}
	    if ( uniqueQuestionCnt == maxItems) {
	    	for(int i = 0; i < maxItems; i++)  
	    		isQuestionSelected[i] = 0; //Fresh list
	    	uniqueQuestionCnt = 0;
	    }
		 
		answerViewIndex = rand.nextInt(maxTiles); // Answer Grid 
		vw.mask[answerViewIndex].setVisibility(View.GONE);
        FlagsData.freeImageView(vw.view[answerViewIndex]);
        vw.view[answerViewIndex].setImageBitmap(FlagsData.decodeSampledBitmapFromResource(
        		 getResources(), countryImages[answerValue], width, height));
		viewValue[answerViewIndex] = answerValue;
        vw.textView.setText("Where is " + countryNames[answerValue] + "?");
        // Marking the answer keeps the distractor loop from showing it twice.
        isSelected[answerValue] = 1;
        
        /* load 3 random card that is not used before */
		int uniqueCount = 0;
		int viewIndex = 0;
        // Fills the other positions in order and skips the answer tile. With answerViewIndex 1,
        // the fill order is 0, 2, 3. This needs maxItems of at least 4, or no fourth distinct item
        // exists.
        while (uniqueCount < 3){
		  int questionIndex = rand.nextInt(maxItems);
		  if (isSelected[questionIndex] != 1) {
			uniqueCount++;
			if (viewIndex == answerViewIndex){
			   viewIndex++;	
	    	}
             FlagsData.freeImageView(vw.view[viewIndex]);
	         vw.mask[viewIndex].setVisibility(View.GONE);
	         vw.view[viewIndex].setImageBitmap(FlagsData.decodeSampledBitmapFromResource(
	        		 getResources(), countryImages[questionIndex], width, height));
	         viewValue[viewIndex] = questionIndex;
	         isSelected[questionIndex] = 1;
	         viewIndex++;
		  }
        }
        // Clears the scratch marks and the tapped state so that the new round starts with every
        // tile untapped.
        for (int i = 0; i < maxItems; i++)
        	isSelected[i] = 0;
        
        for(int i=0; i <maxTiles; i++)
           isClicked[i] = 0;
        creatingView = false;
		return ;
	}

class ViewHolder {
   ImageView[] view = new ImageView[maxTiles];
   ImageView[] mask = new ImageView[maxTiles];
   TextView textView = null;
   TextView scoreView = null;
}

/**
 * Holds one pending message; the index is kept in a field, so the newest sleep call wins.
 */
class RefreshHandler extends Handler {
		int index;
	    @Override
	    public void handleMessage(Message msg) {
		  playQuestion(index);
    	  processingClick = false;
        }

        public void sleep(long delayMillis, int index) {
        	this.removeMessages(0);
        	this.index = index;
        	sendMessageDelayed(obtainMessage(0), delayMillis);
        }	
}

/**
 * handleMessage is empty, so sleep only posts a message and returns at once without pausing the
 * caller.
 */
static class MyDelay extends Handler {
    
    @Override public void handleMessage(Message msg) { }
    
    public void sleep(long delayMillis) {
    	this.removeMessages(0);
        sendMessageDelayed(obtainMessage(0), delayMillis);
    }
};

/**
 * Maps the tapped view to a tile, records a wrong or right verdict, and leaves processingClick set
 * until a delayed sound or the next round clears it.
 */
class ImageClick implements View.OnClickListener {
	@Override
	public void onClick(View clickedView) {
				if (processingClick == true || creatingView == true )
	    		   return;
	    		processingClick = true;  // Lock user after 1st click to avoid background others button
	    	    
	    	    synchronized (lock) {
	    		  int id = 0;
				  int tid = clickedView.getId();
	    	      if (tid == R.id.imageView1 ){
	    	    	 id = 0;
	    	      }
	    	      else if (tid == R.id.imageView2 ){
	    	    	 id = 1;
	    	      }
	    	      else if (tid == R.id.imageView3 ){
	    	    	 id = 2;
	    	      }
	    	      else if (tid == R.id.imageView4 ){
	    	    	 id = 3;
	    	      }
	    	      else if (tid == R.id.testView ) {
					  playCountrySound(1, viewValue[answerViewIndex]);
					  return;
	    	      }
	    	      else 
	    	    	  id = 0;
	    	      
	    	      // A tile that has already been tapped releases the lock and is not counted as an
	    	      // attempt.
	    	      if ( isClicked[id] == 1){
	    		     processingClick = false;
	    	    	 return;
	    	      }
	    	      totalAttempts++;
	    	        				
	    	      // A wrong tile is masked and its own name is spoken, so the user hears what they
	    	      // picked.
	    	      if (answerViewIndex != id){	    	    	    
	    	    	 vw.mask[id].setImageBitmap(FlagsData.decodeSampledBitmapFromResource(
	    	    	 getResources(), ans[0], width, height)); 
	    	         vw.mask[id].setVisibility(View.VISIBLE);
	    	    	 isClicked[id] = 1;
	    	         playCountrySound(0, viewValue[id]); /* Wrong answer */
	    	      } 
	    	      else {
                     vw.mask[id].setVisibility(View.VISIBLE);
	    	    	 vw.mask[id].setImageBitmap(FlagsData.decodeSampledBitmapFromResource(
	    	    	 getResources(), ans[1], width, height));
		             rightAttempts++;			
		    	     isClicked[id] = 1;

					// For a right answer the lock stays held. After 800 ms the timer thread
					// messages UpdateCardsHandler, which builds the next round on the main thread
					// because it was created there in onCreate. The timer cancels itself after
					// firing.
					final Timer t = new Timer(false);
					TimerTask tt = new TimerTask() {
		             @Override
		             public void run() {
		            	 try {
		   	    		   //Handler uses for UI Change
				           synchronized (lock){
						    	 handler.sendEmptyMessage(0);
						   }
		            	 }catch(Exception e)
		            	 {
		            	 }
		            	 t.cancel();
		             } 
					};

					if (isMuteOption != 1)
					    appreciate.start();
					/* good answer, show point, reload next question */
					t.schedule(tt, 800);
				}
	          } //Synchronized end
	       }
   }
   
   class UpdateCardsHandler extends Handler {
	     @Override
	     public void handleMessage(Message msg) {
      synchronized (lock){
	       // On the last round processingClick stays true, so taps are ignored until a swipe
	       // starts a new round.
	       if (noTestDone == FlagsData.countryCount){ //Last Question
	    	 Toast.makeText(getApplicationContext(),"Final Score : "+
	    			 rightAttempts + "/" +	totalAttempts
			  ,Toast.LENGTH_LONG).show();
	     	 Toast.makeText(getApplicationContext(), "Hurray !!! Congrats All test done !!!",Toast.LENGTH_LONG).show();
	    	 Toast.makeText(getApplicationContext(), "Press Return key to Exit",Toast.LENGTH_LONG).show();
	       }	
	       else {
		     createTestView();
	     	 playCountrySound(1, viewValue[answerViewIndex]);
		     processingClick = false; 
		   }
	    }
      }
   }
 }

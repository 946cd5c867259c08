/*
 * Drives the learn screen by swipes; each shows a fruit's name, picture and started sound from one
 * index of FlagsData's arrays. A right swipe at the first fruit stays put, the mic item replays
 * with a new player, and the index survives recreate. A left swipe past the last fruit finishes
 * the screen. With mute on no player exists at all.
 */
package com.beldeto.learnfruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class NewFlagLearnTest {

	/**
	 * One fruit index ties the text, the picture and mysound's resource together, and the player
	 * must be started.
	 */
	private static void assertShows(NewFlagLearn learn, int fruit) {
		assertEquals(FlagsData.countryNames[fruit], ((TextView) learn.findViewById(R.id.textView)).getText().toString());
		assertNotNull(((ImageView) learn.findViewById(R.id.imageView)).getDrawable());
		assertEquals(FlagsData.countrySounds[fruit], shadowOf(learn.mysound).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(learn.mysound).getState());
	}

	@Test
	public void swipesMoveThroughTheFruitsAndPastTheLastLeave() {
		ActivityController<?> controller = AppHost.tap(R.id.learn);
		NewFlagLearn learn = (NewFlagLearn) controller.get();
		java.util.List<android.app.Activity> destroyed = AppHost.destroyed();
		AppHost.idle();
		assertShows(learn, 0);

		View learnView = learn.findViewById(R.id.learnView);
		// A drag from x 300 to 0 is a left swipe and moves forward; 0 to 300 moves back.
		AppHost.drag(learnView, 300, 0);
		assertShows(learn, 1);
		AppHost.drag(learnView, 0, 300);
		assertShows(learn, 0);
		// At the first fruit a further right swipe leaves it at index 0.
		AppHost.drag(learnView, 0, 300);
		assertShows(learn, 0);

		MediaPlayer before = learn.mysound;
		shadowOf(learn).clickMenuItem(R.id.mic);
		assertNotSame(before, learn.mysound);
		assertShows(learn, 0);

		AppHost.drag(learnView, 300, 0);
		// recreate builds a new activity, so learn and its view are fetched again.
		learn = (NewFlagLearn) controller.recreate().get();
		AppHost.idle();
		assertShows(learn, 1);

		learnView = learn.findViewById(R.id.learnView);
		// Swipes from fruit 1 up to the last, index countryCount - 1.
		for (int fruit = 2; fruit < FlagsData.countryCount; fruit++)
			AppHost.drag(learnView, 300, 0);
		assertShows(learn, FlagsData.countryCount - 1);
		assertFalse(learn.isFinishing());
		// Past the last fruit the screen finishes, yet no destroy is reported because its
		// controller is never stopped.
		AppHost.drag(learnView, 300, 0);
		assertTrue(learn.isFinishing());
		assertFalse(destroyed.contains(learn));
	}

	@Test
	public void muteSilencesTheFruits() {
		MainActivity main = AppHost.start();
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("mute", true).commit();
		main.findViewById(R.id.learn).performClick();
		NewFlagLearn learn = (NewFlagLearn) AppHost.follow(main).get();
		AppHost.idle();
		assertNull(learn.mysound);
		AppHost.drag(learn.findViewById(R.id.learnView), 300, 0);
		assertNull(learn.mysound);
		assertEquals(FlagsData.countryNames[1], ((TextView) learn.findViewById(R.id.textView)).getText().toString());
	}
}

/*
 * Checks MainActivity as the launcher opens it. Its buttons and banner show, each button and menu
 * item starts its screen, and the game button follows gamepref. Back asks in a dialog, then either
 * opens a store search or finishes.
 */
package com.beldeto.learnfruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Class name of the screen main asked for last; each call takes that request off the queue, so
	 * every check follows its own click.
	 */
	private static String started(MainActivity main) {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void launcherShowsTheMainScreen() {
		MainActivity main = AppHost.start();
		for (int id : new int[] { R.id.learn, R.id.test, R.id.game, R.id.adView })
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
	}

	@Test
	public void buttonsOpenTheirScreensAndGameFollowsGamepref() {
		MainActivity main = AppHost.start();
		main.findViewById(R.id.learn).performClick();
		assertEquals(NewFlagLearn.class.getName(), started(main));
		main.findViewById(R.id.test).performClick();
		assertEquals(NewFlagTest.class.getName(), started(main));
		main.findViewById(R.id.game).performClick();
		assertEquals(NewFlagGame.class.getName(), started(main));
		// gamepref "2" switches the game button to the four tile game; with it unset the six tile
		// game opens.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("gamepref", "2").commit();
		main.findViewById(R.id.game).performClick();
		assertEquals(simpleNewFlagGame.class.getName(), started(main));
	}

	@Test
	public void menuOpensSettingsShareAndTheStorePage() {
		MainActivity main = AppHost.start();
		shadowOf(main).clickMenuItem(R.id.settings);
		assertEquals(PrefsActivity.class.getName(), started(main));
		shadowOf(main).clickMenuItem(R.id.share);
		assertEquals(ShareActivity.class.getName(), started(main));
		// The rate item opens the store page for this app's package.
		shadowOf(main).clickMenuItem(R.id.rate);
		Intent rate = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.beldeto.learnfruits", rate.getDataString());
	}

	@Test
	public void backAsksFirstThenSearchesTheStoreOrCloses() {
		MainActivity main = AppHost.start();
		java.util.List<android.app.Activity> destroyed = AppHost.destroyed();
		// The positive answer starts a store search and leaves main running.
		main.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle();
		assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("http://play.google.com/store/search"));
		assertTrue(!main.isFinishing());

		// The negative answer finishes main. destroyed stays empty because nothing drives main's
		// controller on to destroy.
		main.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle();
		assertTrue(main.isFinishing());
		assertTrue(destroyed.isEmpty());
	}
}

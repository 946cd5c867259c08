/*
 * Checks that the settings screen has two rows, and that picking the second gamepref choice and
 * tapping mute store their values, so the game button opens the four tile game. Also checks that
 * the share screen starts a chooser around a send message with a subject and the app's package in
 * its text, then finishes.
 */
package com.beldeto.learnfruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsShareTest {

	@Test
	public void settingsChooseTheGameAndMute() {
		MainActivity main = AppHost.start();
		shadowOf(main).clickMenuItem(R.id.settings);
		PrefsActivity prefs = (PrefsActivity) AppHost.follow(main).get();
		assertEquals(2, prefs.getListView().getAdapter().getCount());

		AppHost.tapSetting(prefs, "gamepref");
		AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
		// Row 1 of the choices dialog is the four tile game, as the game button check below
		// confirms.
		choices.getListView().performItemClick(null, 1, 1);
		AppHost.idle();
		AppHost.tapSetting(prefs, "mute");
		assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("mute", false));

		main.findViewById(R.id.game).performClick();
		assertEquals(simpleNewFlagGame.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareStartsTheChooserWithTheMessageAndCloses() {
		MainActivity main = AppHost.start();
		shadowOf(main).clickMenuItem(R.id.share);
		Activity share = AppHost.follow(main).get();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent message = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, message.getAction());
		assertNotNull(message.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(message.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.beldeto.learnfruits"));
		// The share screen only hands off: it is already finishing once the chooser has been
		// started.
		assertTrue(share.isFinishing());
	}
}

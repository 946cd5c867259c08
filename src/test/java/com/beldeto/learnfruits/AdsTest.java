/*
 * Checks when the learn screen puts up its full screen ad, counting each one as a toast from
 * InterstitialAd.show. No ad comes in the first fullAddInterval swipes, and one comes on the next.
 * A pause and resume right after that adds none. One comes on pausing once noTestDone reaches
 * twice the interval, and one more as the finished screen is torn down.
 */
package com.beldeto.learnfruits;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/** The ad stand-in shows its full screen ad as a toast. */
	@Test
	public void interstitialEveryIntervalPastTheThresholdAndOnLeaving() {
		ActivityController<?> controller = AppHost.tap(R.id.learn);
		NewFlagLearn learn = (NewFlagLearn) controller.get();
		assertEquals(View.VISIBLE, learn.findViewById(R.id.adView).getVisibility());
		View learnView = learn.findViewById(R.id.learnView);

		// With fullAddInterval at 3, three left drags bring no ad and the fourth brings the first.
		for (int swipe = 0; swipe < FlagsData.fullAddInterval; swipe++)
			AppHost.drag(learnView, 300, 0);
		assertEquals(0, ShadowToast.shownToastCount());
		AppHost.drag(learnView, 300, 0);
		assertEquals(1, ShadowToast.shownToastCount());

		// Pausing just after an ad must not show another one.
		controller.pause().resume();
		assertEquals(1, ShadowToast.shownToastCount());
		while (learn.noTestDone < 2 * FlagsData.fullAddInterval)
			AppHost.drag(learnView, 300, 0);
		controller.pause().resume();
		assertEquals(2, ShadowToast.shownToastCount());

		AppHost.drag(learnView, 0, 300);
		learn.finish();
		// The third ad comes only as the finished screen is paused, stopped and destroyed.
		controller.pause().stop().destroy();
		assertEquals(3, ShadowToast.shownToastCount());
	}
}

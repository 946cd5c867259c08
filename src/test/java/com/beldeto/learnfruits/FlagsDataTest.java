/*
 * Checks decodeSampledBitmapFromResource: a smaller requested size gives a bitmap sampled down
 * further, asking again hands back the cached bitmap, and a recycled cached bitmap is decoded
 * anew.
 */
package com.beldeto.learnfruits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.content.res.Resources;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlagsDataTest {

	@Test
	public void decodesScaledDownAndNeverHandsOutARecycledBitmap() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// 64 * 1024 kilobytes gives the cache an eighth, 8192 kilobytes, room for both decodes.
		FlagsData.createLruCache(64 * 1024);
		Bitmap full = FlagsData.decodeSampledBitmapFromResource(res, R.drawable.apple, 64, 64);
		Bitmap small = FlagsData.decodeSampledBitmapFromResource(res, R.drawable.apple, 16, 16);
		// A quarter of the requested size passes two more halvings in the sampling loop, so the
		// width drops by four.
		assertEquals(full.getWidth() / 4, small.getWidth());
		assertSame(small, FlagsData.decodeSampledBitmapFromResource(res, R.drawable.apple, 16, 16));

		small.recycle();
		Bitmap again = FlagsData.decodeSampledBitmapFromResource(res, R.drawable.apple, 16, 16);
		assertNotSame(small, again);
		assertFalse(again.isRecycled());
	}
}

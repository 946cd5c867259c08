package com.beldeto.learnfruits;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * The fruits every screen shows, with their pictures and sounds at the same index, and the
 * bitmap helpers that the screens share.
 */
public class FlagsData {
	public static final int countryCount = 30;

	public static String countryNames[] = { "Apple", "Apricot", "Avocado", "Banana",
			"Blackberry", "Blueberry", "Cherry", "Coconut", "Cranberry", "Fig", "Grape",
			"Grapefruit", "Guava", "Jackfruit", "Kiwi", "Lemon", "Lime", "Lychee", "Mango",
			"Melon", "Orange", "Papaya", "Peach", "Pear", "Pineapple", "Plum", "Pomegranate",
			"Raspberry", "Strawberry", "Watermelon" };

	public static int countryImages[] = { R.drawable.apple, R.drawable.apricot,
			R.drawable.avocado, R.drawable.banana, R.drawable.blackberry, R.drawable.blueberry,
			R.drawable.cherry, R.drawable.coconut, R.drawable.cranberry, R.drawable.fig,
			R.drawable.grape, R.drawable.grapefruit, R.drawable.guava, R.drawable.jackfruit,
			R.drawable.kiwi, R.drawable.lemon, R.drawable.lime, R.drawable.lychee,
			R.drawable.mango, R.drawable.melon, R.drawable.orange, R.drawable.papaya,
			R.drawable.peach, R.drawable.pear, R.drawable.pineapple, R.drawable.plum,
			R.drawable.pomegranate, R.drawable.raspberry, R.drawable.strawberry,
			R.drawable.watermelon };

	public static int countrySounds[] = { R.raw.apple, R.raw.apricot, R.raw.avocado,
			R.raw.banana, R.raw.blackberry, R.raw.blueberry, R.raw.cherry, R.raw.coconut,
			R.raw.cranberry, R.raw.fig, R.raw.grape, R.raw.grapefruit, R.raw.guava,
			R.raw.jackfruit, R.raw.kiwi, R.raw.lemon, R.raw.lime, R.raw.lychee, R.raw.mango,
			R.raw.melon, R.raw.orange, R.raw.papaya, R.raw.peach, R.raw.pear, R.raw.pineapple,
			R.raw.plum, R.raw.pomegranate, R.raw.raspberry, R.raw.strawberry,
			R.raw.watermelon };

	public static int appreciate[] = { R.raw.appreciate };

	// The full screen ad shows every fullAddInterval rounds or swipes; leaving a screen shows
	// one only past ad_threshold of them.
	public static int fullAddInterval = 3;
	public static int ad_threshold = 3;

	// Tile sizes in pixels, 0 until a screen works them out for its orientation.
	public static int game_land_width = 0, game_land_height = 0;
	public static int game_potr_width = 0, game_potr_height = 0;
	public static int simple_land_width = 0, simple_land_height = 0;
	public static int simple_potr_width = 0, simple_potr_height = 0;
	public static int test_land_width = 0, test_land_height = 0;
	public static int test_potr_width = 0, test_potr_height = 0;

	private static LruCache<String, Bitmap> bitmapCache = null;

	/**
	 * Makes the bitmap cache, an eighth of maxKiloBytes, with each bitmap weighed in kilobytes.
	 */
	public static void createLruCache(int maxKiloBytes) {
		bitmapCache = new LruCache<String, Bitmap>(maxKiloBytes / 8) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	/**
	 * Decodes the resource halved as often as it stays at least reqWidth by reqHeight. The games
	 * recycle their bitmaps on exit, so a recycled one in the cache is decoded again.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
			int reqWidth, int reqHeight) {
		String key = resId + ":" + reqWidth + "x" + reqHeight;
		Bitmap bitmap = (bitmapCache == null) ? null : bitmapCache.get(key);
		if (bitmap != null && !bitmap.isRecycled())
			return bitmap;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight)
			inSampleSize *= 2;
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeResource(res, resId, options);

		if (bitmapCache != null && bitmap != null)
			bitmapCache.put(key, bitmap);
		return bitmap;
	}

	/**
	 * Takes the bitmap off the view without recycling it: the cache may hand it to another view.
	 */
	public static void freeImageView(ImageView view) {
		view.setImageDrawable(null);
	}
}

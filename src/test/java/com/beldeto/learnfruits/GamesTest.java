/*
 * Plays the six and four tile pair games from MainActivity with gamepref set, reading their
 * private gameGrid, processingClick and noTestDone by reflection. Each run taps one tile twice,
 * misses a pair, keeps a half turn across recreate, makes the first pair, then matches the rest.
 * It checks that a new round begins with a reshuffled grid and every tile hidden, reading the
 * score toast along the way.
 */
package com.beldeto.learnfruits;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {
	/**
	 * Tile i has PICTURES[i] and MASKS[i]: a hidden tile shows only its mask, a turned one only
	 * its picture, a matched one neither.
	 */
	private static final int[] PICTURES = { R.id.imageView111, R.id.imageView222, R.id.imageView333,
			R.id.imageView444, R.id.imageView555, R.id.imageView666 };
	private static final int[] MASKS = { R.id.imageView11, R.id.imageView22, R.id.imageView33,
			R.id.imageView44, R.id.imageView55, R.id.imageView66 };

	/** Both games keep their board and state under the same field names. */
	private static Object read(Activity game, String field) {
		try {
			java.lang.reflect.Field f = game.getClass().getDeclaredField(field);
			f.setAccessible(true);
			return f.get(game);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Taps the tile's mask, then polls through AppHost.waitUntil, five seconds at most, until
	 * processingClick is false, so the next flip meets a settled board.
	 */
	private static void flip(Activity game, int tile) {
		game.findViewById(MASKS[tile]).performClick();
		AppHost.waitUntil(() -> !(Boolean) read(game, "processingClick"));
	}

	private static String score(Activity game) {
		shadowOf(game).clickMenuItem(R.id.score);
		return ShadowToast.getTextOfLatestToast();
	}

	private static void assertShown(Activity game, int tile, boolean picture, boolean mask) {
		assertEquals(picture ? View.VISIBLE : View.GONE, game.findViewById(PICTURES[tile]).getVisibility());
		assertEquals(mask ? View.VISIBLE : View.GONE, game.findViewById(MASKS[tile]).getVisibility());
	}

	/**
	 * Each value sits on exactly two tiles, so the first other tile with the same value is the
	 * partner.
	 */
	private static int partner(int[] grid, int tile) {
		for (int other = 0; other < grid.length; other++)
			if (other != tile && grid[other] == grid[tile])
				return other;
		throw new AssertionError("no pair");
	}

	private void playsPairs(String gamepref, Class<?> screen, int tiles) {
		MainActivity main = AppHost.start();
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("gamepref", gamepref).commit();
		main.findViewById(R.id.game).performClick();
		ActivityController<?> controller = AppHost.follow(main);
		Activity game = controller.get();
		assertEquals(screen, game.getClass());
		int[] grid = ((int[]) read(game, "gameGrid")).clone();
		assertEquals(tiles, grid.length);
		// Every value appears twice: six tiles give three distinct values, four give two.
		assertEquals(tiles / 2, Arrays.stream(grid).distinct().count());
		for (int tile = 0; tile < tiles; tile++)
			assertShown(game, tile, false, true);

		// A tile that is not tile 0's partner: tile 2 when the partner is 1, else tile 1.
		int other = partner(grid, 0) == 1 ? 2 : 1;
		flip(game, 0);
		// A second tap on the open tile leaves it turned up, as after a single flip.
		flip(game, 0);
		assertShown(game, 0, true, false);
		// A mismatch turns both tiles back and scores 0/2: no matched tiles out of two tried.
		flip(game, other);
		assertShown(game, 0, false, true);
		assertShown(game, other, false, true);
		assertEquals("Score : 0/2", score(game));

		flip(game, 0);
		// recreate must keep the grid and the half turn with tile 0 up.
		game = controller.recreate().get();
		assertArrayEquals(grid, (int[]) read(game, "gameGrid"));
		assertShown(game, 0, true, false);
		assertShown(game, other, false, true);
		assertEquals("Score : 0/2", score(game));

		// Matching the pair hides both tiles and moves the score to 2/4.
		flip(game, partner(grid, 0));
		assertShown(game, 0, false, false);
		assertShown(game, partner(grid, 0), false, false);
		assertEquals("Score : 2/4", score(game));

		// Flips each remaining pair once, from its lower tile; the last match should start the
		// next round.
		int rounds = (Integer) read(game, "noTestDone");
		for (int tile = 1; tile < tiles; tile++)
			if (tile != partner(grid, 0) && tile < partner(grid, tile)) {
				flip(game, tile);
				flip(game, partner(grid, tile));
			}
		assertEquals(rounds + 1, read(game, "noTestDone"));
		assertFalse(Arrays.equals(grid, (int[]) read(game, "gameGrid")));
		for (int tile = 0; tile < tiles; tile++)
			assertShown(game, tile, false, true);
		// All tiles matched after one miss: six tiles give 6/8, four give 4/6.
		assertEquals("Score : " + tiles + "/" + (tiles + 2), score(game));
	}

	@Test
	public void sixTilesHoldThreePairs() {
		playsPairs("3", NewFlagGame.class, 6);
	}

	@Test
	public void fourTilesHoldTwoPairs() {
		playsPairs("2", simpleNewFlagGame.class, 4);
	}
}

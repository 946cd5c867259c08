/*
 * Plays the quiz: each round names one fruit, plays its sound and shows four different fruits, the
 * named one on tile answerViewIndex. A wrong tap marks its tile and plays that fruit's sound. The
 * right tap marks it and moves on after a delay. The score toast counts rounds won against
 * attempts. Swipes skip or replay a round, recreate keeps the tiles and marks, and mute set from
 * the quiz's settings stops new sounds.
 */
package com.beldeto.learnfruits;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewFlagTestTest {
	private static final int[] TILES = { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4 };
	private static final int[] MASKS = { R.id.mask1, R.id.mask2, R.id.mask3, R.id.mask4 };

	/**
	 * Lets half a second of the quiz's delayed main thread work run before the first checks.
	 */
	private static NewFlagTest startQuiz() {
		NewFlagTest quiz = (NewFlagTest) AppHost.tap(R.id.test).get();
		AppHost.waitFor(500);
		return quiz;
	}

	/** The question names the fruit on the answer tile, the others show three other fruits. */
	private static void assertAsks(NewFlagTest quiz) {
		int answer = quiz.viewValue[quiz.answerViewIndex];
		assertEquals("Where is " + FlagsData.countryNames[answer] + "?",
				((TextView) quiz.findViewById(R.id.textView)).getText().toString());
		assertEquals(4, java.util.Arrays.stream(quiz.viewValue).distinct().count());
		for (int tile = 0; tile < 4; tile++) {
			assertEquals(View.GONE, quiz.findViewById(MASKS[tile]).getVisibility());
			assertTrue(((ImageView) quiz.findViewById(TILES[tile])).getDrawable() != null);
		}
		assertEquals(FlagsData.countrySounds[answer], shadowOf(quiz.mysound).getSourceResId());
	}

	private static int wrongTile(NewFlagTest quiz) {
		// The tile after the answer, wrapping from 3 to 0, always holds a wrong fruit.
		return (quiz.answerViewIndex + 1) % 4;
	}

	@Test
	public void answersAreMarkedScoredAndTheLastRoundGivesTheFinalScore() {
		NewFlagTest quiz = startQuiz();
		assertAsks(quiz);
		int round = quiz.noTestDone;

		int wrong = wrongTile(quiz);
		quiz.findViewById(TILES[wrong]).performClick();
		AppHost.waitFor(500);
		assertEquals(View.VISIBLE, quiz.findViewById(MASKS[wrong]).getVisibility());
		assertEquals(FlagsData.countrySounds[quiz.viewValue[wrong]], shadowOf(quiz.mysound).getSourceResId());
		// Tapping the same wrong tile again adds no attempt, so the score stays 0/1.
		quiz.findViewById(TILES[wrong]).performClick();
		AppHost.waitFor(500);
		shadowOf(quiz).clickMenuItem(R.id.score);
		assertEquals("Score : 0/1", ShadowToast.getTextOfLatestToast());

		int right = quiz.answerViewIndex;
		// The right tap marks at once, but the next round comes from a timer, so waitUntil polls
		// noTestDone instead of idling a fixed time.
		quiz.findViewById(TILES[right]).performClick();
		assertEquals(View.VISIBLE, quiz.findViewById(MASKS[right]).getVisibility());
		AppHost.waitUntil(() -> quiz.noTestDone == round + 1);
		AppHost.waitFor(500);
		assertAsks(quiz);
		// One round won out of two attempts gives 1/2.
		shadowOf(quiz).clickMenuItem(R.id.score);
		assertEquals("Score : 1/2", ShadowToast.getTextOfLatestToast());

		// With noTestDone at countryCount the next right answer ends the quiz; the final 2/3 adds
		// this win and attempt to 1/2.
		quiz.noTestDone = FlagsData.countryCount;
		quiz.findViewById(TILES[quiz.answerViewIndex]).performClick();
		AppHost.waitUntil(() -> ShadowToast.showedToast("Final Score : 2/3"));
		assertEquals(FlagsData.countryCount, quiz.noTestDone);
	}

	@Test
	public void swipeSkipsTapsReplayAndRotationKeepsTheRound() {
		ActivityController<?> controller = AppHost.tap(R.id.test);
		NewFlagTest quiz = (NewFlagTest) controller.get();
		AppHost.waitFor(500);
		int answer = quiz.viewValue[quiz.answerViewIndex];
		View testView = quiz.findViewById(R.id.testView);
		int rounds = quiz.noTestDone;
		// A left swipe skips the round: noTestDone grows and a new answer comes, with no attempt
		// counted.
		AppHost.drag(testView, 300, 0);
		assertEquals(rounds + 1, quiz.noTestDone);
		AppHost.waitFor(500);
		assertNotEquals(answer, quiz.viewValue[quiz.answerViewIndex]);
		assertAsks(quiz);
		assertEquals(0, quiz.totalAttempts);

		MediaPlayer before = quiz.mysound;
		MediaPlayer praise = quiz.appreciate;
		// A drag from 100 to 100 has no horizontal distance, so it acts as a tap. It replays the
		// question with a new player and ends the player held in appreciate.
		AppHost.drag(testView, 100, 100);
		AppHost.waitFor(500);
		assertNotSame(before, quiz.mysound);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(praise).getState());
		assertAsks(quiz);
		before = quiz.mysound;
		shadowOf(quiz).clickMenuItem(R.id.mic);
		AppHost.waitFor(500);
		assertNotSame(before, quiz.mysound);

		// A wrong tap before recreate must come back with the same four fruits, one attempt and
		// its mark drawn, while the answer tile stays unmarked.
		int wrong = wrongTile(quiz);
		quiz.findViewById(TILES[wrong]).performClick();
		AppHost.waitFor(500);
		int[] tiles = quiz.viewValue.clone();
		quiz = (NewFlagTest) controller.recreate().get();
		assertArrayEquals(tiles, quiz.viewValue);
		assertEquals(1, quiz.totalAttempts);
		ImageView mark = (ImageView) quiz.findViewById(MASKS[wrong]);
		assertEquals(View.VISIBLE, mark.getVisibility());
		assertTrue(mark.getDrawable() != null);
		assertEquals(View.GONE, quiz.findViewById(MASKS[quiz.answerViewIndex]).getVisibility());
	}

	@Test
	public void muteSetInSettingsFromTheQuizSilencesIt() {
		NewFlagTest quiz = startQuiz();
		shadowOf(quiz).clickMenuItem(R.id.settings);
		// Turns mute on through the settings screen opened from the quiz, tapping its row as a
		// person would.
		AppHost.tapSetting((PrefsActivity) AppHost.follow(quiz).get(), "mute");
		MediaPlayer before = quiz.mysound;
		// With mute on, neither the mic item nor a wrong tap makes a new player, yet the attempt
		// still counts.
		shadowOf(quiz).clickMenuItem(R.id.mic);
		quiz.findViewById(TILES[wrongTile(quiz)]).performClick();
		AppHost.waitFor(500);
		assertSame(before, quiz.mysound);
		assertEquals(1, quiz.totalAttempts);
	}
}

package com.beldeto.learnfruits;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Calls onSwipeLeft or onSwipeRight when a mostly horizontal fling crosses the view. Other
 * touches go on to the view, so a tap still reaches a click listener.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
	private static final int SWIPE_DISTANCE = 100;
	private static final int SWIPE_VELOCITY = 100;
	private final GestureDetector gestureDetector;

	public OnSwipeTouchListener(Context context) {
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	public void onSwipeLeft() {
	}

	public void onSwipeRight() {
	}

	/**
	 * A view without a click listener takes the whole gesture here, or it would not get the
	 * rest of it after the first touch.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return gestureDetector.onTouchEvent(event) || !view.isClickable();
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
			if (start == null)
				return false;
			float distanceX = end.getX() - start.getX();
			float distanceY = end.getY() - start.getY();
			if (Math.abs(distanceX) < Math.abs(distanceY) || Math.abs(distanceX) < SWIPE_DISTANCE
					|| Math.abs(velocityX) < SWIPE_VELOCITY)
				return false;
			if (distanceX < 0)
				onSwipeLeft();
			else
				onSwipeRight();
			return true;
		}
	}
}

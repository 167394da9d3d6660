/*
 * Converts a touch gesture into at most one of four swipe callbacks. ACTION_DOWN stores the start
 * point, and each ACTION_MOVE measures travel from it against the pixel threshold. The first
 * callback that fires clears the start, so later moves of that gesture are ignored until the next
 * ACTION_DOWN. ACTION_UP also clears it.
 */
package pl.ralmevia.happen.listener;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public abstract class SwipeListener implements View.OnTouchListener {
	View.OnTouchListener touch = null;
	int mSwipeSizeInPixels;
	
	public SwipeListener(int _swipeSizeInPixels) {
		mSwipeSizeInPixels = _swipeSizeInPixels;
	}

	/**
	 * -1 on both axes means no gesture is being tracked; done() restores that state.
	 */
	float touchX = -1, touchY = -1;

	public boolean onTouch(View v, MotionEvent e) {
		int swipeLenght = mSwipeSizeInPixels;

		Log.d("Swipe", "touch" + e.getX() + " " + e.getY() + "action:"
				+ e.getAction() + " swipeLenght" + swipeLenght);
		switch (e.getAction()) {
		case MotionEvent.ACTION_UP:
			done();
			break;
		case MotionEvent.ACTION_DOWN:
			touchX = e.getX();
			touchY = e.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Vertical travel is checked first. With a threshold of 100, a move of (150, 120)
			// calls only onSwipeDown, and travel exactly equal to the threshold fires nothing.
			if (touchY != -1) {
				float diffY = e.getY() - touchY;
				if (diffY > swipeLenght) {
					onSwipeDown();
					done();
					Log.d("Swipe", "action = down");
					break;
				}
				if (diffY < -swipeLenght) {

					onSwipeUp();
					done();
					Log.d("Swipe", "action = up");
					break;
				}
			}
			if (touchX != -1) {
				float diffX = e.getX() - touchX;
				Log.d("Swipe", "diffX" + diffX);
				if (diffX > swipeLenght) {
					onSwipeRight();
					done();
					Log.d("onTouch", "action = right");
					break;
				}

				if (diffX < -swipeLenght) {

					onSwipeLeft();
					done();
					Log.d("Swipe", "action = left");
					break;
				}
			}
			break;
		}

		return true;
	}

	private void done() {
		touchX = -1;
		touchY = -1;
	}

	public abstract void onSwipeRight();

	public abstract void onSwipeLeft();

	public abstract void onSwipeUp();

	public abstract void onSwipeDown();
}

/*
 * Swallows every touch on a view by reporting each event as handled.
 */
package pl.ralmevia.happen.listener;

import android.view.MotionEvent;
import android.view.View;

public class OnTouchBlocker implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}

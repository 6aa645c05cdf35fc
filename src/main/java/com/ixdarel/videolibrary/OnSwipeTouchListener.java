package com.ixdarel.videolibrary;

import android.view.MotionEvent;
import android.view.View;

/**
 * Calls onSwipeLeft or onSwipeRight when a touch ends more than SWIPE_DISTANCE pixels to the side
 * of where it began, and more across than up or down. The view still gets every touch event.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
	private static final int SWIPE_DISTANCE = 100;
	private float mDownX;
	private float mDownY;

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = event.getX();
			mDownY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - mDownX;
			if (Math.abs(dx) > SWIPE_DISTANCE && Math.abs(dx) > Math.abs(event.getY() - mDownY)) {
				if (dx > 0) {
					onSwipeRight();
				} else {
					onSwipeLeft();
				}
			}
		}
		v.onTouchEvent(event);
		return true;
	}

	public void onSwipeLeft() {
	}

	public void onSwipeRight() {
	}
}

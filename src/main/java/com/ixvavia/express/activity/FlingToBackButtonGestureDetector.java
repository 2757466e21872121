/*
 * Turns a mostly horizontal fling in either direction into a back press on the given activity, and
 * a long press into opening its options menu. onFling always returns false, so the detector never
 * consumes the fling.
 */
package com.ixvavia.express.activity;

import android.app.Activity;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ixvavia.express.util.Util;

/**
 * Used to convert a horizontal fling gesture to back button.
 * 
 */
public class FlingToBackButtonGestureDetector extends GestureDetector.SimpleOnGestureListener {
	private static final String TAG = FlingToBackButtonGestureDetector.class.getName();
	static final int SWIPE_MIN_DISTANCE = 150;
	static final int SWIPE_MAX_OFF_PATH = 100;
	static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private Activity activity;

	public FlingToBackButtonGestureDetector(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {

		try {
			if (e1 != null && e2 != null) {
				// Example: a drag from y=300 to y=450 drifts 150 px, which is more than 100, so it
				// is treated as vertical and ignored.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;

				// Each branch needs more than 150 px of horizontal travel and more than 200 px/s
				// of horizontal speed, and both lead to the same back action.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					Util.tryPressingBackButton(activity);
				} else if (Math.abs(e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					Util.tryPressingBackButton(activity);
				}

			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return false;
	}

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
        try {
            // Any failure while opening the menu is swallowed, so a long press cannot crash the
            // view.
            activity.openOptionsMenu();
        } catch (Exception ignored) {
        }
    }
}

/*
 * Maps horizontal flings on a list to moving between action bar tabs, wrapping around at either
 * end of a fixed count of four tabs. onFling always returns false, so the fling is never reported
 * as consumed.
 */
package com.ixvavia.express.activity;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.actionbarsherlock.app.ActionBar;

/**
 * Used to convert a horizontal fling gesture to switching tabs in action bar.
 *
 */
public class FlingToSwitchTabGestureDetector extends GestureDetector.SimpleOnGestureListener {
    private static final String TAG = FlingToSwitchTabGestureDetector.class.getName();
    static final int SWIPE_MIN_DISTANCE = 150;
    /**
     * These limits are looser than the back-button detector's: up to 175 px of vertical drift and
     * only 50 px/s of speed still count as a fling.
     */
    static final int SWIPE_MAX_OFF_PATH = 175;
    static final int SWIPE_THRESHOLD_VELOCITY = 50;
    static final int MAX_TABS = 4;
    private ActionBar actionBar;

    public FlingToSwitchTabGestureDetector(final ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {
        try {
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                return false;

            int currentTab = actionBar.getSelectedNavigationIndex();
            // A right-to-left fling goes to the next tab. From index 3, 3 + 1 = 4 reaches MAX_TABS
            // and wraps to 0.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                int index = currentTab + 1;
                if (index >= MAX_TABS) {
                    index = 0;
                }
                actionBar.setSelectedNavigationItem(index);
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                // A left-to-right fling goes to the previous tab. From index 0, the result −1
                // wraps to 3.
                int index = currentTab - 1;
                if (index < 0) {
                    index = MAX_TABS - 1;
                }
                actionBar.setSelectedNavigationItem(index);
            }

        } catch (Exception e) {
            // Any exception, such as one from a null start event, is logged and the fling is
            // ignored.
            Log.e(TAG, e.getMessage(), e);
        }
        return false;
    }
}

/*
 * Reads and writes hint flags and rate-prompt state in the calling Activity's private preferences,
 * which getPreferences names after the activity class, so values differ per activity class. Every
 * setter uses commit, which writes synchronously on the calling thread. shouldShowRateUsDialog
 * combines a view counter with two opt-out flags, and CustomDialog writes these values from its
 * button handlers.
 */
package com.ixvavia.express.util;

import android.app.Activity;
import android.content.SharedPreferences;

public class UserPreferences {

	private static final String SWIPE_MESSAGE_SHOWN = "swipeMessageShown";
	private static final String TAB_SWIPE_MESSAGE_SHOWN = "tabSwipeMessageShown";
	private static final String TAB_RESELECTION_SCROLLS_TO_TOP_MESSAGE_SHOWN = "tabReselectionScrollsToTopMessageShown";
	/**
	 * Changing any key string leaves values stored under the old key unread, since lookups fall
	 * back to their defaults.
	 */
	private static final String RATING_IS_DONE = "ratingIsDone.3";
	private static final String NEWS_DETAIL_VIEW_COUNT_KEY = "newsDetailViewCount.3";
	/**
	 * Only the rate-us threshold is read in this class, by shouldShowRateUsDialog.
	 */
	public static final int NEWS_DETAIL_VIEW_THRESHOLD_FOR_RATE_US_DIALOG = 30;
	public static final int NEWS_DETAIL_VIEW_THRESHOLD_FOR_EXPRESS_PRO_PLUG_DIALOG = 40;

	private static final String NEVER_RATE = "neverRate.3";

	/**
	 * Defaults to 1 when never written, while a reset stores 0, so a fresh install starts one view
	 * ahead of a reset user.
	 */
	public static int getNewsDetailViewCount(Activity activity) {
		SharedPreferences pref = activity.getPreferences(Activity.MODE_PRIVATE);
		return pref.getInt(NEWS_DETAIL_VIEW_COUNT_KEY, 1);
	}

	public static void resetNewsDetailViewCount(Activity activity) {
		SharedPreferences pref = activity.getPreferences(Activity.MODE_PRIVATE);
		pref.edit().putInt(NEWS_DETAIL_VIEW_COUNT_KEY, 0).commit();
	}

	/**
	 * Applies the same default of 1 as the getter: the first call on empty prefs reads 1 and
	 * stores 2.
	 */
	public static void incrementNewsDetailViewCount(Activity activity) {
		SharedPreferences pref = activity.getPreferences(Activity.MODE_PRIVATE);
		int newsDetailViewCount = pref.getInt(NEWS_DETAIL_VIEW_COUNT_KEY, 1);
		newsDetailViewCount++;
		pref.edit()
				.putInt(NEWS_DETAIL_VIEW_COUNT_KEY, newsDetailViewCount)
				.commit();
	}

	public static boolean isRatingDoneByUser(Activity activity) {
		SharedPreferences pref = activity.getPreferences(Activity.MODE_PRIVATE);

		return pref.getBoolean(RATING_IS_DONE, false);
	}

	public static void setRatingIsDoneByUser(Activity activity) {
		SharedPreferences pref = activity.getPreferences(Activity.MODE_PRIVATE);
		pref.edit().putBoolean(RATING_IS_DONE, true).commit();
	}

	public static boolean isUserNotWillingToRateUsEver(Activity activity) {
		SharedPreferences pref = activity.getPreferences(Activity.MODE_PRIVATE);
		return pref.getBoolean(NEVER_RATE, false);
	}

	public static void setNeverRate(Activity activity) {
		SharedPreferences pref = activity.getPreferences(Activity.MODE_PRIVATE);
		pref.edit().putBoolean(NEVER_RATE, true).commit();
	}

	/**
	 * All three conditions must hold: not rated, not opted out, and a count of at least 30. After
	 * a reset to 0 that takes 30 increments; from a fresh install, starting at the default of 1,
	 * it takes 29.
	 */
	public static boolean shouldShowRateUsDialog(Activity activity) {
		return !isRatingDoneByUser(activity)
				&& !isUserNotWillingToRateUsEver(activity)
				&& getNewsDetailViewCount(activity) >= NEWS_DETAIL_VIEW_THRESHOLD_FOR_RATE_US_DIALOG;

	}

	/**
	 * Each shown flag defaults to false when absent, so on empty prefs all three read false.
	 */
	public static boolean isSwipeMessageShown(Activity activity) {
		SharedPreferences pref = activity.getPreferences(Activity.MODE_PRIVATE);

		return pref.getBoolean(SWIPE_MESSAGE_SHOWN, false);
	}

	public static void setSwipeMessageShown(Activity activity) {
		SharedPreferences pref = activity.getPreferences(Activity.MODE_PRIVATE);
		pref.edit().putBoolean(SWIPE_MESSAGE_SHOWN, true).commit();
	}

	public static boolean isTabSwipeMessageShown(Activity activity) {
		SharedPreferences pref = activity.getPreferences(Activity.MODE_PRIVATE);

		return pref.getBoolean(TAB_SWIPE_MESSAGE_SHOWN, false);
	}

	public static void setTabSwipeMessageShown(Activity activity) {
		SharedPreferences pref = activity.getPreferences(Activity.MODE_PRIVATE);
		pref.edit().putBoolean(TAB_SWIPE_MESSAGE_SHOWN, true).commit();
	}
	
	public static boolean isTabReselectionMessageShown(Activity activity) {
		SharedPreferences pref = activity.getPreferences(Activity.MODE_PRIVATE);

		return pref.getBoolean(TAB_RESELECTION_SCROLLS_TO_TOP_MESSAGE_SHOWN, false);
	}

	public static void setTabReselectionMessageShown(Activity activity) {
		SharedPreferences pref = activity.getPreferences(Activity.MODE_PRIVATE);
		pref.edit().putBoolean(TAB_RESELECTION_SCROLLS_TO_TOP_MESSAGE_SHOWN, true).commit();
	}
}

package com.ixvavia.express.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixvavia.express.Application;

public class Util {

	/**
	 * Acts as if the back key was pressed; a failure leaves the screen as it is.
	 */
	public static void tryPressingBackButton(Activity activity) {
		try {
			activity.onBackPressed();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Views this app's page in the store.
	 */
	public static Intent getRateUsIntent() {
		return new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + Application.appContext.getPackageName()));
	}
}

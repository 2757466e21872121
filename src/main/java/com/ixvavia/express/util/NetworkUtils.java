/*
 * Holds connectivity helpers. isOnline asks the ConnectivityManager for the active network, and
 * the two show methods display fixed English alert dialogs for a missing connection and a failed
 * download.
 */
package com.ixvavia.express.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	/**
	 * Counts a network that is still connecting as online, so true does not mean data can flow
	 * yet; a missing service or no active network both give false.
	 */
	public static boolean isOnline(Context context) {
		
		ConnectivityManager cm =
				(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null)
		{
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null)
				return ni.isConnectedOrConnecting();
			else
				return false;
		}
		else
			return false;
	}

	public static void showNetworkErrorMessage(Context context) {
		
        // The context must be able to host a dialog window, such as an Activity; the OK button's
        // null listener still dismisses, as AlertDialog buttons do by default.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final String message = 
        		"It seems that you do not have internet connection at the moment." +
        		"\n\nPlease check your network configuration and try again.";
	    builder
	    	.setMessage(message)
	        .setCancelable(true)
	        .setTitle("Network Error")
			.setNeutralButton("OK", null);
	    AlertDialog alert = builder.create();
	    alert.show();
	}
	
	public static void showDownloadErrorMessage(Context context) {
	
		// Builds the same dialog as showNetworkErrorMessage, with only the message text changed.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final String message = 
				"Data download failed! " +
				"This is most probably due to a network error." +
				"\n\nPlease check your network configuration and try again.";
	    builder
	    	.setMessage(message)
	        .setCancelable(true)
	        .setTitle("Network Error")
			.setNeutralButton("OK", null);
	    AlertDialog alert = builder.create();
	    alert.show();
	}
}

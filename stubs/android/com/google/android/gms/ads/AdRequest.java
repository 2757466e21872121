/*
 * Stand-in for Google Play services' ads (com.google.android.gms.ads), an ad service that is not
 * rebuilt here: a request that carries nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}

// Stand-in for the ad SDK's ad listener, which is not served here.
package com.google.android.gms.ads;

public abstract class AdListener {

	/** The ad was loaded. */
	public void onAdLoaded() {
	}

	/** The ad was closed. */
	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}

// Stand-in for the ad SDK's ad request, which is not served here: it carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		/** Adds a test device; the stand-in has no use for it. */
		public Builder addTestDevice(String device) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}

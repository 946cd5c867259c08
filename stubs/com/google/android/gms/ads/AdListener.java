// Stand-in for the ad service's listener (play-services-ads is not served here); the screens
// override its callbacks, which this stand-in never calls.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}

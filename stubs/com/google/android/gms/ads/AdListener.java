// Stand-in for the ad SDK, which is not rebuilt here: no ad ever loads, so nothing calls these.
package com.google.android.gms.ads;

public class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}

// Stand-in for the ad SDK, which is not rebuilt here: no ad ever loads, so isLoaded is false
// and show does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
	}

	public boolean isLoaded() {
		// Fixed false, unlike the SDK after a load.
		return false;
	}

	public void show() {
	}
}

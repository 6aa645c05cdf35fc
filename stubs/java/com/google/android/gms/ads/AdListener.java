// Stand-in for the ad service's listener (no ad service is rebuilt here): callers override onAdClosed.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}

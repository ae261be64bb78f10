package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's MobileAds: there is no ad service here, so initializing contacts nothing
 * and reports completion at once.
 */
public final class MobileAds {

	private MobileAds() {
	}

	public static void initialize(Context context, Runnable onInitializationComplete) {
		onInitializationComplete.run();
	}
}

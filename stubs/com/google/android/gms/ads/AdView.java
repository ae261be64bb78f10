package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view: it holds the banner's place in the layout and keeps the last
 * request that it was given; no ad is fetched or shown.
 */
public class AdView extends View {

	private AdRequest request;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}

	/** The last request passed to loadAd, or null. */
	public AdRequest getLoadedRequest() {
		return request;
	}
}

package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK (ads, which can't be had here): told when an ad loads and closes. */
public abstract class AdListener
{
	/**
	 * Only load and close are heard here; AdMob's AdListener also has onAdFailedToLoad and
	 * onAdOpened.
	 */
	public void onAdLoaded() { }

	public void onAdClosed() { }
}

package com.google.android.gms.ads;

/** Stand-in for the AdMob SDK (ads, which can't be had here): a request for an ad. */
public class AdRequest
{
	private AdRequest() { }

	public static class Builder
	{
		/**
		 * The request carries nothing; AdMob's Builder also takes test devices and keywords.
		 */
		public AdRequest build() { return new AdRequest(); }
	}
}

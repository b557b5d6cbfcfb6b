package com.chartboost.sdk;

/** Stand-in for the Chartboost SDK (ads, which can't be had here): what it asks and tells the app. */
public interface ChartboostDelegate
{
	boolean shouldDisplayInterstitial(String location);
	boolean shouldRequestInterstitial(String location);
	boolean shouldRequestInterstitialsInFirstSession();
	void didCacheInterstitial(String location);
	void didFailToLoadInterstitial(String location);
	void didShowInterstitial(String location);
	void didClickInterstitial(String location);
	void didDismissInterstitial(String location);
	void didCloseInterstitial(String location);

	boolean shouldDisplayMoreApps();
	boolean shouldRequestMoreApps();
	boolean shouldDisplayLoadingViewForMoreApps();
	void didCacheMoreApps();
	void didFailToLoadMoreApps();
	void didShowMoreApps();
	void didClickMoreApps();
	void didDismissMoreApps();
	void didCloseMoreApps();
	void didFailToLoadUrl(String url);
}

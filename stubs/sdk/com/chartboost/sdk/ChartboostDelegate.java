/*
 * Stand-in for the Chartboost ads SDK's delegate interface (no registry serves an SDK build with
 * this API): the callbacks that the project's AdsDelegate implements.
 */
package com.chartboost.sdk;

public interface ChartboostDelegate {
	boolean shouldRequestInterstitialsInFirstSession();
	boolean shouldDisplayInterstitial(String location);
	void didCacheInterstitial(String location);
	void didFailToLoadInterstitial(String location);
	void didDismissInterstitial(String location);
	void didCloseInterstitial(String location);
	void didClickInterstitial(String location);
	void didShowInterstitial(String location);
	void didCacheMoreApps();
	void didDismissMoreApps();
	void didCloseMoreApps();
	void didClickMoreApps();
	void didShowMoreApps();
	void didFailToLoadMoreApps();
	boolean shouldDisplayLoadingViewForMoreApps();
	boolean shouldRequestMoreApps();
	boolean shouldDisplayMoreApps();
	void didFailToLoadUrl(String url);
	boolean shouldRequestInterstitial(String location);
}

/*
 * Answers the Chartboost SDK's callbacks for an AdsManager, gating interstitial display on the
 * manager's allowed flag and keeping its showing flag in step. Most callbacks do nothing, and
 * every other request or more-apps question is answered yes.
 */
package com.welletec.android.framework.fatappads;

import com.chartboost.sdk.ChartboostDelegate;

/**
 * Chartboost delegate that tracks whether an interstitial is being shown.
 */
class AdsDelegate implements ChartboostDelegate {

	final AdsManager manager;
	
	AdsDelegate(AdsManager manager){
		this.manager = manager;
	}
	
	@Override
	public boolean shouldRequestInterstitialsInFirstSession() {
		return true;
	}

	@Override
	public boolean shouldDisplayInterstitial(String location) {
		// The showing flag is set at the display decision and cleared only on a failed load or a
		// dismissal; isShowing reports it to native code.
		if(manager.interstitialsAllowed){
			manager.interstitialShowing = true;
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void didCacheInterstitial(String location) {
		
	}

	@Override
	public void didFailToLoadInterstitial(String location) {
		manager.interstitialShowing = false;
	}

	@Override
	public void didDismissInterstitial(String location) {
		// Asks the SDK to cache the dismissed location again before clearing the showing flag.
		manager.chartboost.cacheInterstitial(location);
		manager.interstitialShowing = false;
	}

	@Override
	public void didCloseInterstitial(String location) {
		
	}

	@Override
	public void didClickInterstitial(String location) {
		
	}

	@Override
	public void didShowInterstitial(String location) {
		
	}

	@Override
	public void didCacheMoreApps() {
		
	}

	@Override
	public void didDismissMoreApps() {
		
	}

	@Override
	public void didCloseMoreApps() {
		
	}

	@Override
	public void didClickMoreApps() {
		
	}

	@Override
	public void didShowMoreApps() {
		
	}

	@Override
	public void didFailToLoadMoreApps() {
		
	}

	@Override
	public boolean shouldDisplayLoadingViewForMoreApps() {
		return true;
	}

	@Override
	public boolean shouldRequestMoreApps() {
		return true;
	}

	@Override
	public boolean shouldDisplayMoreApps() {
		return true;
	}

	@Override
	public void didFailToLoadUrl(String url) {
		
	}

	@Override
	public boolean shouldRequestInterstitial(String location) {
		return true;
	}

}

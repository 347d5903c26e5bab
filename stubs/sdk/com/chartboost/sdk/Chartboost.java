/*
 * Stand-in for the Chartboost ads SDK (an ad service, not rebuilt; no registry serves a build with
 * this API). It shows nothing and fetches nothing, but works the delegate as the SDK would, and
 * keeps what it was asked in fields that a caller can read.
 */
package com.chartboost.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Chartboost {
	private static final Chartboost SHARED = new Chartboost();

	public String appId;
	public String appSignature;
	public ChartboostDelegate delegate;
	public int sessions;
	/** Locations cached and not yet shown; null is the default location. */
	public final List<String> cached = new ArrayList<String>();
	/** Every cache request, in order. */
	public final List<String> cacheRequests = new ArrayList<String>();
	/** The location on screen, or null. */
	public String showing;
	/** Lifecycle calls received: "start", "stop", "destroy". */
	public final List<String> lifecycle = new ArrayList<String>();

	public static Chartboost sharedChartboost() {
		return SHARED;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.appId = appId;
		this.appSignature = appSignature;
		this.delegate = delegate;
	}

	public void startSession() {
		sessions++;
	}

	public void cacheInterstitial() {
		cacheInterstitial(null);
	}

	public void cacheInterstitial(String location) {
		cacheRequests.add(location);
		if (!cached.contains(location)) {
			cached.add(location);
		}
		// Reports the cache at once, where the SDK reports it only after a fetch completes.
		delegate.didCacheInterstitial(location);
	}

	public void showInterstitial(String location) {
		if (!cached.contains(location)) {
			delegate.didFailToLoadInterstitial(location);
		} else if (delegate.shouldDisplayInterstitial(location)) {
			cached.remove(location);
			showing = location;
			delegate.didShowInterstitial(location);
		}
	}

	public boolean onBackPressed() {
		if (showing == null) {
			return false;
		}
		String location = showing;
		showing = null;
		delegate.didDismissInterstitial(location);
		return true;
	}

	public void onStart(Activity activity) {
		lifecycle.add("start");
	}

	public void onStop(Activity activity) {
		lifecycle.add("stop");
	}

	public void onDestroy(Activity activity) {
		lifecycle.add("destroy");
	}
}

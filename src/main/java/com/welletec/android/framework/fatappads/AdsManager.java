/*
 * Tracks which Chartboost interstitial placements are enabled, and caches and shows them. The
 * external and internal placements are named from a stored id. Each one is enabled when
 * interstitials are used, unless its IAP stop flag is set and a purchase has been made. The
 * setters recompute this through updateState. start must run before any show, back or lifecycle
 * call, since those read settings.
 */
package com.welletec.android.framework.fatappads;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Holds the Chartboost interstitial state and decides which placements may be cached and shown.
 */
public class AdsManager {

	Chartboost chartboost;
	AdsSettings settings;
	
	/**
	 * volatile because native code reads it through isShowing without posting to the main handler.
	 */
	volatile boolean interstitialShowing;
	boolean interstitialsAllowed;
	private boolean externalEnabled;
	private boolean internalEnabled;
	private boolean interstitialsUsed;
	private boolean firstIapStop;
	private boolean secondIapStop;
	private boolean haveIap;
	
	private HashSet<String> cachedLocations;
	private String internalPlacement;
	private String externalPlacement;
	private HashSet<String> externalLocations;
	private HashSet<String> internalLocations;
	boolean started;
	
	private ChartboostDelegate delegate = new AdsDelegate(this);

	/**
	 * Each location goes through this method to the SDK at most once per manager, since
	 * cachedLocations is never cleared; a null location uses the SDK's default cache call.
	 */
	private void cacheLocation(String location) {
		if (!cachedLocations.contains(location)) {
			if (location == null) {
				chartboost.cacheInterstitial();
			} else {
				chartboost.cacheInterstitial(location);
			}
			cachedLocations.add(location);
		}
	}

	private void cacheAll(HashSet<String> locations) {
		// Nothing is cached until the app id and signature exist, because the SDK session is only
		// started in that case.
		if (!settings.configured) {
			return;
		}

		Iterator<String> it = locations.iterator();
		while (it.hasNext()) {
			String loc = it.next();
			cacheLocation(loc);
		}
	}

	private void updateState() {
		boolean existingExternal = externalEnabled;
		boolean existingInternal = internalEnabled;

		// External placements stop after an IAP only if the first flag is set, and internal
		// placements only if the second flag is set. Both need
		// interstitialsUsed.
		externalEnabled = interstitialsUsed && (!firstIapStop || !haveIap);
		internalEnabled = interstitialsUsed && (!secondIapStop || !haveIap);

		// Cache placements that have just become enabled
		if (started) {
			// Caching happens only on a false-to-true change. For example, with interstitials used
			// and the first flag set, setHaveIap(true) disables external and setHaveIap(false)
			// re-enables it.
			if (externalEnabled != existingExternal && externalEnabled) {
				cacheAll(externalLocations);
			}
			if (internalEnabled != existingInternal && internalEnabled) {
				cacheAll(internalLocations);
			}
		}
	}

	public void setIapFlag(int number, boolean value) {
		if (number == 1) {
			firstIapStop = value;
		} else if (number == 2) {
			secondIapStop = value;
		}
		updateState();
	}

	public void start(Activity activity) {
		chartboost = Chartboost.sharedChartboost();
		// Collections are built only on the first start, so cachedLocations survives restarts;
		// with no stored id both sets stay empty and the placements stay null.
		if (cachedLocations == null) {
			externalLocations = new HashSet<String>();
			internalLocations = new HashSet<String>();
			cachedLocations = new HashSet<String>();

			String untyped = AdsSettings.getStoredId();
			if (untyped != null) {
				externalPlacement = untyped + "_external";
				internalPlacement = untyped + "_internal";
				externalLocations.add(externalPlacement);
				internalLocations.add(internalPlacement);
			}
		}

		// Settings are re-read on every start; the SDK session starts only when both the app id
		// and the signature are present.
		settings = new AdsSettings();

		if (settings.configured) {
			chartboost.onCreate(activity, settings.appId,
					settings.appSignature, delegate);
			chartboost.startSession();
		}

		// Placements enabled before start are cached here, because updateState skips caching while
		// started is false.
		if (externalEnabled) {
			cacheAll(externalLocations);
		}
		if (internalEnabled) {
			cacheAll(internalLocations);
		}

		started = true;
	}

	public void setInterstitialsUsed(boolean value) {
		interstitialsUsed = value;
		updateState();
	}

	public void showInterstitial(int[] preferred) {
		if (!settings.configured) {
			return;
		}

		String placement = null;
		// Only the first two entries are tried, in order: 1 is external, 2 is internal, and other
		// values are skipped. For example, {2,1} with internal disabled shows the external
		// placement.
		for (int i = 0; i < 2; i++) {
			switch (preferred[i]) {
			case 1: // External
				if (externalEnabled) {
					placement = externalPlacement;
				}
				break;
			case 2: // Internal
				if (internalEnabled) {
					placement = internalPlacement;
				}
				break;
			}
			if (placement != null) {
				chartboost.showInterstitial(placement);
				break;
			}
		}
	}

	public boolean onBackPressed() {
		if (!settings.configured) {
			return false;
		}

		return chartboost.onBackPressed();
	}

	public void onStart(Activity activity) {
		if (settings.configured) {
			chartboost.onStart(activity);
		}
	}

	public void setHaveIap(boolean value) {
		haveIap = value;
		updateState();
	}

	public boolean isShowing() {
		return this.interstitialShowing;
	}

	public void onStop(Activity activity) {
		if (settings.configured) {
			chartboost.onStop(activity);
		}
	}

	public void setInterstitialsAllowed(boolean val) {
		interstitialsAllowed = val;
	}

	public void onDestroy(Activity activity) {
		if (settings.configured) {
			chartboost.onDestroy(activity);
		}
		settings = null;
		// With started false, later setter changes leave caching to the next start.
		started = false;
	}
}

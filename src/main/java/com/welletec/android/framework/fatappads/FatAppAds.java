package com.welletec.android.framework.fatappads;

import android.app.Activity;
import android.os.Handler;

import com.welletec.android.framework.FatAppProcess;
import com.welletec.android.framework.NativeUse;

/**
 * Static implementation interface between native and Java advertising services.
 */
public class FatAppAds {

	/**
	 * The native-facing setters post their work to this handler, so manager state is changed only
	 * on the main thread.
	 */
	private static final Handler handler = FatAppProcess.MAIN_HANDLER;
	static AdsManager manager;

	/**
	 * Create the ads manager.
	 */
	public static void create() {
		manager = new AdsManager();
	}

	/**
	 * Activity startup
	 */
	public static void onCreate(Activity activity) {
		// create() must have run before the first activity onCreate; otherwise manager is null
		// here.
		manager.start(activity);
	}

	/**
	 * Allow interstitials and show one.
	 * 
	 * @param preferred
	 *            Preferred advertisement locator array
	 */
	@NativeUse
	protected static void allowAndRequestInterstitial(final int[] preferred) {
		// The allow flag is set first so the delegate's shouldDisplayInterstitial check lets this
		// request through.
		handler.post(new Runnable() {
			@Override
			public void run() {
				manager.setInterstitialsAllowed(true);

				manager.showInterstitial(preferred);
			}
		});
	}

	/**
	 * Call to allow or disallow displaying interstitials
	 */
	@NativeUse
	protected static void allowInterstitials(final boolean val) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				manager.setInterstitialsAllowed(val);
			}
		});
	}

	/**
	 * Activity cleanup
	 */
	public static void onDestroy(Activity activity) {
		manager.onDestroy(activity);
	}

	/**
	 * Reroute system back button input.
	 */
	public static boolean onBackPressed() {
		return manager.onBackPressed();
	}

	/**
	 * Activity wakeup
	 */
	public static void onStart(Activity activity) {
		manager.onStart(activity);
	}

	/**
	 * Activity suspend
	 */
	public static void onStop(Activity activity) {
		manager.onStop(activity);
	}

	/**
	 * @return True if an interstitial is currently displayed by the ChartBoost wrapper.
	 */
	@NativeUse
	protected static boolean displayingChartboostInterstitial() {
		// Read directly rather than posted, so it may run off the main thread; interstitialShowing
		// is volatile for that reason.
		return manager.isShowing();
	}

	/**
	 * Call to notate successful in-app purchase.
	 */
	@NativeUse
	protected static void haveIAP(final boolean val) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				manager.setHaveIap(val);
			}
		});
	}

	/**
	 * Set whether interstitials stop after an in-app purchase, for the first or second IAP flag.
	 */
	@NativeUse
	protected static void stopInterstitialsAfterIAP(final int number,
			final boolean val) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Only 1 and 2 are meaningful numbers; any other number still triggers a state
				// update but changes no flag.
				manager.setIapFlag(number, val);
			}
		});
	}

	/**
	 * User manual advert opt-out.
	 */
	@NativeUse
	protected static void useInterstitials(final boolean val) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				manager.setInterstitialsUsed(val);
			}
		});
	}

}

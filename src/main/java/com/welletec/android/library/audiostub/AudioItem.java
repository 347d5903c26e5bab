package com.welletec.android.library.audiostub;

/**
 * An audio resource driven by the ResourceManager through its lifecycle.
 */
public abstract class AudioItem {

	/**
	 * Subclasses must implement every lifecycle step, even where it does nothing.
	 */
	public abstract void onCreate();

	public abstract void onUnregister();

	public abstract void onRelease();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onShow();

	public abstract void onHide();

}

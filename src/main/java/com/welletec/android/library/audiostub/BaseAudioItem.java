/*
 * Base audio item that ties each instance to the shared manager from FatApp.audioFactory, a
 * PlaybackController and a RetentionMonitor, and maps lifecycle callbacks onto them. Resume and
 * pause restart the retention checks, show and hide enable or disable listener notices, and
 * unregister stops the monitor.
 */
package com.welletec.android.library.audiostub;

import com.welletec.android.library.FatApp;

public abstract class BaseAudioItem extends AudioItem {

	public final ResourceManager manager;

	protected final PlaybackController controller;

	protected final RetentionMonitor monitor;

	protected BaseAudioItem(ActivationListener listener, int checkCount) {
		manager = FatApp.audioFactory;
		controller = new PlaybackController(this, manager, listener);
		monitor = new RetentionMonitor(manager, controller, checkCount);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onUnregister() {
		// Stopping leads, once no checks remain held, to a RELEASE command for this item and so to
		// onRelease.
		monitor.stop();
	}

	@Override
	public void onRelease() {
		// Balances the pending increment from the constructor so the count can reach zero after
		// the item is released.
		controller.release();
	}

	@Override
	public void onResume() {
		monitor.restart();
	}

	@Override
	public void onPause() {
		monitor.restart();
	}

	@Override
	public void onShow() {
		controller.enable();
	}

	@Override
	public void onHide() {
		controller.disable();
	}

}

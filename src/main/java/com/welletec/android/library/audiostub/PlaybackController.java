/*
 * Tracks whether an item's audio has started and whether it is enabled, and tells the listener
 * only when both become true or one stops holding, so onStarted and onStopped always alternate. It
 * also moves the manager's pending count: construction and stop add one, start and release remove
 * one. Readiness is reported whenever that count leaves or returns to zero.
 */
package com.welletec.android.library.audiostub;

public class PlaybackController {

	final AudioItem item;

	final ResourceManager manager;

	final ActivationListener listener;

	boolean started;

	boolean enabled;

	public PlaybackController(AudioItem item, ResourceManager manager,
	        ActivationListener listener) {

		this.item = item;
		this.manager = manager;
		this.listener = listener;
		manager.incrementPending();
	}

	public void unregister() {
		manager.release(item);
	}

	public synchronized void start() {

		if (!started) {
			started = true;
			manager.decrementPending();
			if (enabled) {
				listener.onStarted(item);
			}
		}
	}

	public synchronized void stop() {

		if (started) {
			started = false;
			manager.incrementPending();
			if (enabled) {
				listener.onStopped(item);
			}
		}
	}

	public synchronized void enable() {

		if (!enabled) {
			enabled = true;
			if (started) {
				listener.onStarted(item);
			}
		}
	}

	public synchronized void disable() {

		if (enabled) {
			enabled = false;
			if (started) {
				listener.onStopped(item);
			}
		}
	}

	public void release() {
		manager.decrementPending();
	}

}

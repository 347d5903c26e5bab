/*
 * Wraps a Runnable that the worker thread runs on every pass until it is cleared or cancelled; a
 * null task tells the worker to drop it.
 */
package com.welletec.android.library.audiostub;

public class CancellableTask {

	final ResourceManager manager;

	volatile Runnable task;

	private volatile boolean cancelled;

	public CancellableTask(ResourceManager manager, Runnable task) {

		this.manager = manager;
		this.task = task;
	}

	public void cancel() {

		cancelled = true;
	}

	public synchronized void clear() {

		task = null;
	}

	protected synchronized void execute() {

		if (task != null) {

			task.run();

			// cancel() takes effect only after the current run returns, so a task can cancel
			// itself from inside run().
			if (cancelled)
				task = null;
		}
	}

}

/*
 * Runs an item's retention checks as a repeating task on the worker thread and drives its
 * PlaybackController from the outcome. While the manager is running and the monitor is live, each
 * pass tries checks still in state 0 and starts playback once all succeed or five fail in a row.
 * Once stopped or paused, passes cancel held checks and, after stop(), post a release for the item
 * when no successes remain. restart() and stop() replace the task with a fresh one through
 * scheduleCheck.
 */
package com.welletec.android.library.audiostub;

public class RetentionMonitor {

	final ResourceManager manager;

	final PlaybackController controller;

	public final RetentionCheck[] checks;

	public String monitorName = "RetentionMonitor";

	public volatile boolean stopped;

	/**
	 * Not reset by scheduleCheck, so successes carry across restarts and only a successful
	 * cancel() lowers it.
	 */
	volatile int successCount;

	int failures, cooldown;

	/**
	 * One-element array passed to postTask as an out-parameter holding the current task.
	 */
	private CancellableTask[] taskHolder = new CancellableTask[] { null };

	public RetentionMonitor(ResourceManager manager,
	        PlaybackController controller, int count) {

		this.manager = manager;
		this.controller = controller;
		checks = new RetentionCheck[count];
	}

	public void stop() {

		// stopped is set first so the task scheduled next runs the teardown branch; restart() does
		// nothing afterwards.
		stopped = true;
		cancelTask();
		scheduleCheck();
	}

	public void finish(boolean success) {

		// cancel() lets the current run finish before the worker drops the task, since finish is
		// called from inside that run.
		if (taskHolder[0] != null) {
			taskHolder[0].cancel();
			taskHolder[0] = null;
		}

		if (success)
			controller.start();
		else if (stopped && successCount == 0)
			controller.unregister();
	}

	public void restart() {

		if (!stopped) {
			cancelTask();
			scheduleCheck();
		}
	}

	public void scheduleCheck() {

		failures = 0;
		cooldown = 0;
		// Playback is stopped at each reschedule, putting one back on the pending count if it had
		// started.
		controller.stop();

		manager.postTask(taskHolder, new Runnable() {

			@Override
			public void run() {

				if (stopped || !manager.running) {

					failures = 0;

					if (cooldown > 0) --cooldown;
					else {

						for (RetentionCheck check : checks) {

							// Only checks in state 32 are cancelled; each successful cancel undoes
							// one success.
							if (check.state.compareAndSet(32, 80)) {
								if (check.cancel()) --successCount;
							}
						}

						if (successCount == 0) {
							finish(false);
						} else {
							// Skips the next 25 passes, about half a second at the worker's 20 ms
							// poll.
							cooldown = 25;
						}
					}

				} else {

					if (cooldown > 0) --cooldown;
					else {

						for (RetentionCheck check : checks) {
							if (check.state.get() == 0) {

								// State leaves 0 before check() runs, so this check is not tried
								// again on a later pass.
								check.state.set(16);
								if (check.check()) {
									failures = 0;
									++successCount;
								} else if (++failures >= 5) {
									// Give up after five consecutive failed checks
									manager.markRetentionFailed();
									// Playback starts despite the failure, and the manager reports
									// audioFailed.
									finish(true);
									break;
								} else {
									cooldown = 25;
								}
							}
						}
					}

					// Tested every pass, even during cooldown; with three checks, three successes
					// start playback, and start() ignores repeat calls.
					if (successCount == checks.length) {
						finish(true);
					}
				}
			}
		});
	}

	public void cancelTask() {

		if (taskHolder[0] != null) {
			// clear() is synchronized with execute, so it waits for a run in progress and the task
			// never runs again.
			taskHolder[0].clear();
			taskHolder[0] = null;
		}
	}

}

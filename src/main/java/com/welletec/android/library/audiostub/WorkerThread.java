/*
 * Single background thread that runs every posted CancellableTask on each pass while holding its
 * own monitor. pendingWakeups counts tasks posted and not yet dropped: post() adds one and
 * interrupts the thread on the change from 0 to 1, and a pass drops each task whose runnable is
 * null and subtracts one. With any task live the loop sleeps 20 ms between passes; with none it
 * waits until the next post interrupts it.
 */
package com.welletec.android.library.audiostub;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

class WorkerThread implements Runnable {

	final ResourceManager manager;

	private AtomicInteger pendingWakeups;

	private Thread thread;

	private ArrayList<CancellableTask> tasks;

	private ConcurrentLinkedQueue<CancellableTask> incoming;

	WorkerThread(ResourceManager manager) {

		this.manager = manager;
		pendingWakeups = new AtomicInteger(0);
		tasks = new ArrayList<CancellableTask>(8);
		incoming = new ConcurrentLinkedQueue<CancellableTask>();
	}

	public void start() {

		// Repeat calls do nothing; tasks posted before start wait in incoming and run on the first
		// pass.
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public void post(
		CancellableTask[] out, Runnable runnable
		) {

		out[0] = new CancellableTask(manager, runnable);
		incoming.add(out[0]);

		if (pendingWakeups.getAndIncrement() == 0) {

			if (thread != null)
				thread.interrupt();
		}
	}

	@Override
	public void run() {

		CancellableTask taskHolder;

synchronized (this) {

		while (true) {

			// Walking backwards keeps the remaining indices valid while removing.
			int i = tasks.size() - 1;

			while (i >= 0) {

				taskHolder = tasks.get(i);

				if (taskHolder.task == null) {
					pendingWakeups.getAndDecrement();
					tasks.remove(i);
				}

				--i;
			}

			while ((taskHolder = incoming.poll()) != null) {
				tasks.add(taskHolder);
			}

			for (CancellableTask task : tasks) {
				task.execute();
			}

			// Clears an interrupt left by a post during the pass so the next sleep is not cut
			// short; the pending count already keeps the loop polling.
			Thread.interrupted();

			try {

				// Sleep until woken when idle, otherwise poll every 20 ms
				if (pendingWakeups.get() == 0)
					wait();
				else
					Thread.sleep(20);

			} catch (InterruptedException e) {
			}
		}
}

	}

}

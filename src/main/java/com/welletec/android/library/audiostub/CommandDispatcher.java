/*
 * Collects register, unregister and release commands from any thread in a concurrent queue and
 * applies them in one batch on whatever thread calls dispatch. Newly registered items get
 * onCreate, then onResume and onShow if the manager is running and shown, and they join the
 * running list that ResourceManager iterates. Removed items leave that list and get the reverse
 * calls before onUnregister. Released items get onRelease last, after all removals in the batch.
 */
package com.welletec.android.library.audiostub;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

class CommandDispatcher {

	final ResourceManager manager;

	ConcurrentLinkedQueue<PendingCommand> pending;

	private ArrayList<AudioItem> added;

	private ArrayList<AudioItem> removed;

	private ArrayList<AudioItem> disabled;

	ArrayList<AudioItem> running;

	CommandDispatcher(ResourceManager manager) {

		this.manager = manager;
		pending = new ConcurrentLinkedQueue<PendingCommand>();
		added = new ArrayList<AudioItem>(4);
		removed = new ArrayList<AudioItem>(4);
		disabled = new ArrayList<AudioItem>(4);
		running = new ArrayList<AudioItem>(4);
	}

	public void dispatch() {

		PendingCommand command;

		while ((command = pending.poll()) != null) {

			switch (command.kind) {

			case PendingCommand.REGISTER:
				added.add(command.item);
				break;

			case PendingCommand.UNREGISTER:
				// An unregister that meets a registration from the same batch cancels it, so the
				// item gets neither onCreate nor onUnregister.
				if (!added.remove(command.item))
					removed.add(command.item);
				break;

			case PendingCommand.RELEASE:
				disabled.add(command.item);
				break;
			}
		}

		for (AudioItem item : added) {

			item.onCreate();

			if (manager.running)
				item.onResume();

			if (manager.shown)
				item.onShow();

			running.add(item);
		}

		added.clear();

		for (AudioItem item : removed) {

			running.remove(item);

			if (manager.shown)
				item.onHide();

			if (manager.running)
				item.onPause();

			item.onUnregister();
		}

		removed.clear();

		for (AudioItem item : disabled) {
			item.onRelease();
		}

		disabled.clear();
	}

}

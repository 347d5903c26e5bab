package com.welletec.android.library.audiostub;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

class CommandDispatcher {

	final ResourceManager manager;

	ConcurrentLinkedQueue pending;

	private ArrayList added;

	private ArrayList removed;

	private ArrayList disabled;

	ArrayList running;

	CommandDispatcher(ResourceManager manager) {

		this.manager = manager;
		pending = new ConcurrentLinkedQueue();
		added = new ArrayList(4);
		removed = new ArrayList(4);
		disabled = new ArrayList(4);
		running = new ArrayList(4);
	}

	/**
	 * Commands are drained first and then applied in the order register, unregister, release, so a
	 * register and unregister in the same batch cancel each other.
	 */
	public void dispatch() {

		PendingCommand command;

		while ((command = (PendingCommand)pending.poll()) != null) {

			switch (command.kind) {

			case PendingCommand.REGISTER:
				added.add(command.item);
				break;

			case PendingCommand.UNREGISTER:
				// If the item was still waiting to be added it is simply dropped and gets no
				// lifecycle calls.
				if (!added.remove(command.item))
					removed.add(command.item);
				break;

			case PendingCommand.RELEASE:
				disabled.add(command.item);
				break;
			}
		}

		for (Object obj : added) {

			AudioItem item = (AudioItem)obj;
			item.onCreate();

			// New items catch up with the manager's current run and show state.
			if (manager.running)
				item.onResume();

			if (manager.shown)
				item.onShow();

			running.add(item);
		}

		added.clear();

		for (Object obj : removed) {

			AudioItem item = (AudioItem)obj;
			running.remove(item);

			// Leaving items are unwound in reverse: hide first, then pause.
			if (manager.shown)
				item.onHide();

			if (manager.running)
				item.onPause();

			item.onUnregister();
		}

		removed.clear();

		for (Object obj : disabled) {
			((AudioItem)obj).onRelease();
		}

		disabled.clear();
	}

}

/*
 * Central audio coordinator: it starts the worker thread, chooses pool implementations by API
 * level and static switches, queues item commands for CommandDispatcher, and passes activate,
 * deactivate, show and hide to the items already running. Readiness comes from an atomic pending
 * count that PlaybackController moves; each time the count leaves or returns to zero an event
 * requests reportReadiness. That method publishes a changed ready flag and any retention failure
 * to FatApp.appState and asks for a pause. A reference count shares one StreamChannel among lock
 * holders.
 */
package com.welletec.android.library.audiostub;

import android.os.Build;
import android.util.Log;

import com.welletec.android.library.FatApp;
import com.welletec.android.library.audio.AudioPool;
import com.welletec.android.library.audio.SoundMixer;
import com.welletec.android.library.audio.StreamChannel;
import com.welletec.android.library.opensl.OpenSLMusicPool;
import com.welletec.android.library.opensl.OpenSLSoundPool;

import java.util.concurrent.atomic.AtomicInteger;

public class ResourceManager {

	public static boolean openSLSoundEnabled = true;

	public static boolean openSLMusicEnabled = true;

	public static boolean openSLLoopingEnabled = true;

	public static boolean monitorEnabled = true;

	public boolean running;

	public boolean shown;

	private final WorkerThread worker;

	private final CommandDispatcher dispatcher;

	private AtomicInteger pendingCount;

	private int refCount;

	private StreamChannel lockHolder;

	private boolean lastReady;

	private boolean retentionFailed;

	public ResourceManager() {

		worker = new WorkerThread(this);
		dispatcher = new CommandDispatcher(this);
		pendingCount = new AtomicInteger(0);
		worker.start();
		// Requested at start so the first report publishes ready from the initial count of zero,
		// since lastReady starts false.
		FatApp.eventHandler.requestReadinessReport();
	}

	public MusicPool createMusicPool(MusicConfig parms) {

		MusicPool pool;

		// Below API 9, or with OpenSL music off, AudioPool is used; OpenSL looping also needs API
		// 14, so API 10 gives an OpenSL pool without looping.
		if (!openSLMusicEnabled || Build.VERSION.SDK_INT < 9) {
			pool = new AudioPool(parms.range);
		} else {

			boolean looping = openSLLoopingEnabled
			        && Build.VERSION.SDK_INT >= 14;

			pool = new OpenSLMusicPool(parms.range, looping);
		}

		return pool;
	}

	public SoundPool createSoundPool(SoundConfig parms) {

		boolean kindleFire = Build.MODEL.equals("Kindle Fire");
		SoundPool pool;

		// A device model match, an API level below 9 or the switch being off selects SoundMixer
		// instead of OpenSL.
		if (!openSLSoundEnabled || kindleFire || Build.VERSION.SDK_INT < 9)
			pool = new SoundMixer(parms.format, parms.extra);
		else
			pool = new OpenSLSoundPool(parms.format, parms.extra);

		return pool;
	}

	/**
	 * Drains queued commands on the calling thread; register, unregister and release each ask the
	 * event handler to schedule this.
	 */
	public void processCommands() {

		dispatcher.dispatch();
	}

	public void register(AudioItem item) {

		dispatcher.pending.add(new PendingCommand(
		        PendingCommand.REGISTER, item));
		FatApp.eventHandler.requestCommandProcessing();
	}

	/**
	 * The new CancellableTask is written to out[0] so the caller can later cancel or clear it.
	 */
	public void postTask(CancellableTask[] out, Runnable task) {

		worker.post(out, task);
	}

	public void reportReadiness() {

		boolean ready = pendingCount.get() == 0;

		// Only a change from lastReady is published, so repeated requests with no change do
		// nothing.
		if (lastReady != ready) {

			Log.i("ResourceManager", "Audio readiness reporting as " + ready);
			FatApp.appState.ready = ready;
			FatApp.eventHandler.requestPause();
			lastReady = ready;
		}

		// A retention failure is reported once: the flag is cleared after audioFailed is set, and
		// hide() resets audioFailed.
		if (retentionFailed) {

			FatApp.appState.audioFailed = true;
			FatApp.eventHandler.requestPause();
			retentionFailed = false;
		}
	}

	public void unregister(AudioItem item) {

		dispatcher.pending.add(new PendingCommand(
		        PendingCommand.UNREGISTER, item));
		FatApp.eventHandler.requestCommandProcessing();
	}

	/**
	 * running is set as well as broadcast so items registered later get onResume in dispatch.
	 */
	public void activate() {

		running = true;

		for (AudioItem item : dispatcher.running) {
			item.onResume();
		}
	}

	public void release(AudioItem item) {

		dispatcher.pending.add(new PendingCommand(
		        PendingCommand.RELEASE, item));
		FatApp.eventHandler.requestCommandProcessing();
	}

	public void deactivate() {

		running = false;

		for (AudioItem item : dispatcher.running) {
			item.onPause();
		}
	}

	public void show() {

		shown = true;

		for (AudioItem item : dispatcher.running) {
			item.onShow();
		}
	}

	public void hide() {

		shown = false;

		for (AudioItem item : dispatcher.running) {
			item.onHide();
		}

		FatApp.appState.audioFailed = false;
	}

	public void acquireLock() {

		// The first acquire creates the channel and the last release frees it; two acquires and
		// one release keep it open with refCount 1.
		if (refCount++ == 0) {
			lockHolder = new StreamChannel(this);
		}
	}

	public void releaseLock() {

		if (--refCount == 0) {
			lockHolder.release();
			lockHolder = null;
		}
	}

	public void incrementPending() {

		// Only the change from 0 to 1 requests a report, since getAndIncrement returns the old
		// value.
		if (pendingCount.getAndIncrement() == 0) {
			FatApp.eventHandler.requestReadinessReport();
		}
	}

	public void decrementPending() {

		// Only reaching zero requests a report: 2 to 1 requests nothing, 1 to 0 does.
		if (pendingCount.decrementAndGet() == 0) {
			FatApp.eventHandler.requestReadinessReport();
		}
	}

	public void markRetentionFailed() {

		// The flag is consumed by the next reportReadiness.
		retentionFailed = true;
		FatApp.eventHandler.requestReadinessReport();
	}

}

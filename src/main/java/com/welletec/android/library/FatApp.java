/*
 * Singleton that binds the hosting process to native code and tracks the current activity. attach
 * runs bind only once, caches its result for every later attach, and records the new activity.
 * bind fills the shared statics that other classes read, such as audioFactory for MusicInterface
 * and appName for RequestReview, so it has to run before those are used. drainQueues runs queued
 * work on whichever thread calls it.
 */
package com.welletec.android.library;

import android.app.Activity;

import com.welletec.android.framework.FatAppDownload;
import com.welletec.android.framework.FatAppProcess;
import com.welletec.android.framework.NativeUse;
import com.welletec.android.library.audiostub.ResourceManager;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FatApp {
	public static FatApp instance = new FatApp();

	private FatApp() {

	}

	public static Thread mainThread;

	public static AppMessenger eventHandler;
	
	public static ConcurrentLinkedQueue<Runnable> mainQueue = new ConcurrentLinkedQueue<Runnable>();

	public static ConcurrentLinkedQueue<Runnable> pendingEvents = new ConcurrentLinkedQueue<Runnable>();

	public static AppState appState;

	public static ResourceManager audioFactory;

	static int initCount = 0;
	
	private boolean startedOnce;

	private boolean bindResult;

	FatAppActivity activity;
	
	static String appName;
	
	public void incrementCount() {
		initCount++;
	}
	
	private static native boolean bindNativeCode(String name, String filePrefix, String presentationTargetPrefix, int perforceNumber);

	static boolean initialized;
	
	@NativeUse
	public static void SetMultiTouchEnabled(boolean enabled) {
		// Needs an attached activity, because activity is null before attach and after detach.
		instance.activity.sensorListener.setMultiTouchEnabled(enabled);
	}

	public static void drainQueues() {
		// Polling until the queue is empty also runs events that are added while draining.
		for (Runnable r; (r = pendingEvents.poll()) != null; ) {
			r.run();
		}
		// deferredTasks is iterated under its own lock and never emptied here, so each task runs
		// on every drain.
		synchronized (deferredTasks) {
			for (Runnable r : deferredTasks) {
				r.run();
			}
		}
		FatAppDownload.getInstance().runPending();
	}

	protected boolean bind(Activity activity) {
		
		// The thread that performs the first attach is recorded as mainThread.
		mainThread = Thread.currentThread();
		eventHandler = new AppMessenger(this);
		appState = new AppState(this);
		audioFactory = new ResourceManager();

		FatAppProcess process = FatAppProcess.getInstance();
		// Kept static so RequestReview can build its dialog text without a FatApp reference.
		appName = process.getString(16553);
		String versionName = process.getString(20010);
		String fullVersion = process.getString(13129);
		int perforceNumber = process.getPerforceNumber();
		// The full version is passed in the filePrefix slot and the version name in the
		// presentation slot.
		return bindNativeCode(appName, fullVersion, versionName, perforceNumber);
	}
	
	public boolean attach(FatAppActivity activity) {
		// bind runs only on the first attach; later activities reuse bindResult.
		if (!startedOnce) {
			bindResult = this.bind(activity);
			startedOnce = true;
		}
		this.activity = activity;
		incrementCount();
		return bindResult;
	}

	public void detach(FatAppActivity activity) {
		// Clears the reference regardless of which activity is passed.
		this.activity = null;
	}

	public void onActivityStart(FatAppActivity activity) {
	}

	public void onActivityPause(FatAppActivity activity) {
	}

	public void onActivityResume(FatAppActivity activity) {
	}
	
	public void onActivityStop(FatAppActivity activity) {
	}
	
	static ArrayList<Runnable> deferredTasks = new ArrayList<Runnable>();
}

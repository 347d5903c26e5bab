/*
 * Static bridge between the Android activity and native code. A single ActivityHandler holds the
 * current activity and receives queued events, while native methods carry render, input and
 * lifecycle calls. onActivityCreate has to store the activity before onActivityCreated hands it to
 * native code, and onActivityDestroy notifies native code before the activity is cleared.
 */
package com.welletec.android.library;

public class Gateway {
	private static ActivityHandler gActivityHandle = new ActivityHandler();
	
	/**
	 * Delegates to postIfActive; ActivityHandler decides what happens to the runnable when no
	 * activity is set.
	 */
	public static void queueEvent(Runnable r) { gActivityHandle.postIfActive(r); }
	public static void queueDelayedEvent(Runnable r,int ms) { gActivityHandle.postDelayedIfActive(r, ms); }
	
	public static FatAppActivity getActivity() { return gActivityHandle.getActivity(); }
	
	public static void onActivityCreate(FatAppActivity a) { gActivityHandle.setActivity(a); }
	public static void onActivityDestroy() {
		// Native teardown runs while the handler still holds the activity.
		nativeActivityDestroy();
		gActivityHandle.clearActivity();
	}
	
	public static native void onRenderSurfaceCreated();
	public static native void onRenderSurfaceChanged(int width,int height,int contextCreated);
	public static native boolean onRenderDrawFrame();
	
	/**
	 * Must follow onActivityCreate, since the activity sent to native code is read back from the
	 * handler.
	 */
	public static void onActivityCreated() { nativeActivityCreate(Gateway.class, gActivityHandle.getActivity()); }
	private static native void nativeActivityCreate(Class gatewayClass,Object activity);
	private static native void nativeActivityDestroy();
	
	public static native void inputTouchEvent(float time,int fingerId,int phase,float x,float y);
	public static native void inputOptionsButtonPress(float time);
	public static native void inputBackButtonPress(float time);
	public static native void inputAccelerometerUpdate(float x,float y,float z);
	public static native void inputDeviceOrientationChange(int orientation);
	public static native void inputPlayerName(String name);
	public static native void inputNameEntryInProgress(boolean inProgress);
	public static native void inputResponseToAskForReview(int response);
	public static native void mainThreadPauseResume(boolean resume);
	public static native void clearTouchCount();
	
	static native void mainThreadUpdate();

	public static native String getBuyAppURL();
	
	public interface PlayerNameListener {
		void onPlayerNameChange(String s);
	}

	/**
	 * Stays null until something assigns it; nothing in this class registers a listener.
	 */
	public static PlayerNameListener gPlayerNameListener = null;
}

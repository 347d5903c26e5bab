/*
 * Routes each activity lifecycle callback to the download, analytics and ads services, on top of
 * the process initialisation done by the parent class. On create and start the parent runs first;
 * on stop and destroy the services are notified before the parent call.
 */
package com.welletec.android.framework.activity;

import android.os.Bundle;

import com.welletec.android.framework.FatAppDownload;
import com.welletec.android.framework.fatappads.FatAppAds;
import com.welletec.android.framework.fatappanalytics.FatAppAnalytics;

/**
 * Forwards activity lifecycle events to the FatApp download, analytics and ads services.
 */
public class LifecycleActivity extends FatAppActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FatAppDownload.getInstance().clearTasks();
		
		FatAppAnalytics.startTrackers();
		
		FatAppAds.onCreate(this);
	}

	@Override
	protected void onDestroy() {
		FatAppAnalytics.resetTrackers();
		
		FatAppAds.onDestroy(this);
		
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		FatAppAnalytics.resumeTrackers();
		
		FatAppAds.onStart(this);
	}

	@Override
	protected void onStop() {
		FatAppAnalytics.pauseTrackers();
		
		FatAppAds.onStop(this);
		
		super.onStop();
	}
	
}

package com.welletec.android.framework.activity;

import android.os.Bundle;

/**
 * Subclass of LifecycleActivity that provides no additional functionality.
 */
public class GameActivity extends LifecycleActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Adds nothing beyond the lifecycle forwarding set up in LifecycleActivity.
		super.onCreate(savedInstanceState);
	}
}

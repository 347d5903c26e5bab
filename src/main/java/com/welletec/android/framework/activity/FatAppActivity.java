package com.welletec.android.framework.activity;

import android.app.Activity;
import android.os.Bundle;

import com.welletec.android.framework.FatAppProcess;

/**
 * Basic activity class common to FatApp Android programs. Extends the normal activity class so the FatApp process object is initialised on creation.
 */
public class FatAppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The process object is initialised only after the base activity has been created, so
		// subclasses reach it from their own onCreate once super.onCreate has returned.
		FatAppProcess.getInstance().init(this);
	}

}

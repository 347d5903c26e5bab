/*
 * Names an asset file and opens it as a descriptor through FatAppAssets.
 */
package com.welletec.android.library.audiostub;

import android.content.res.AssetFileDescriptor;

import com.welletec.android.framework.FatAppAssets;
import com.welletec.android.framework.NativeUse;

import java.io.IOException;

@NativeUse
public class MusicDataProxy {

	public String mFilename;

	public MusicDataProxy(String filename) {
		mFilename = filename;
	}

	public AssetFileDescriptor openFd() {
		AssetFileDescriptor afd = null;
		try {
			afd = FatAppAssets.ASSETS.openFd(mFilename);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// On IOException the trace is printed and null is returned, so callers must check for
		// null.
		return afd;
	}
	
	public static void closeFd(AssetFileDescriptor afd) {
		try {
			afd.close();
		} catch (IOException e) {
			// Close failures are only printed, never rethrown.
			e.printStackTrace();
		}
	}
	
}

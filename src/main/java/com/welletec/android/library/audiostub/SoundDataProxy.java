/*
 * Carries a sound's name, channel layout, frame count and rate together with native handles, and
 * asks native code for mono short buffers.
 */
package com.welletec.android.library.audiostub;

import com.welletec.android.framework.NativeUse;

@NativeUse
public class SoundDataProxy {

	public String mName;
	public boolean mStereo;
	public int mNumFrames;
	public int mRate;
	
	private long mNativeData;
	
	private long mNativeMethodMono;
	
	/**
	 * Private, so no other Java class can construct it directly.
	 */
	private SoundDataProxy(
			String name, boolean stereo, int numFrames, int rate,
			long data, long methodMono
			) {
		
		mName = name;
		mStereo = stereo;
		mNumFrames = numFrames;
		mRate = rate;
		
		mNativeData = data;
		mNativeMethodMono = methodMono;
	}

	public native short[] createBufferMono(int offset, int len);
	
}

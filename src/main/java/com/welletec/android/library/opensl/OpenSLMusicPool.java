/*
 * Forwards every music pool operation to a native method, so the player state lives in the native
 * library and the Java object only relays the calls. The constructor creates that native state at
 * once, sized by the range's player and track counts.
 */
package com.welletec.android.library.opensl;

import com.welletec.android.framework.NativeUse;
import com.welletec.android.library.audiostub.LoadListener;
import com.welletec.android.library.audiostub.MusicDataProxy;
import com.welletec.android.library.audiostub.MusicPool;
import com.welletec.android.library.audiostub.MusicRange;

/**
 * Music pool played by OpenSL ES in the native library.
 */
@NativeUse
public class OpenSLMusicPool implements MusicPool {

	/**
	 * create runs inside the constructor, so the native pool exists before init or any of the
	 * id-based calls can reach it; looping is handed through unchanged.
	 */
	public OpenSLMusicPool(MusicRange range, boolean looping) {
		create(range.playerCount, range.trackCount, looping);
	}

	private native void create(int players, int tracks, boolean looping);

	public native void init();

	public native void release(int id);

	public native int load(MusicDataProxy parms);

	public native int prepare(int id, LoadListener listener);

	public native void unload(int id);

	public native void setVolume(int id, float volume);

	public native void setLooping(int id, boolean looping);

	public native void resume(int id);

	public native void pause(int id);

	public native void seekTo(int id, int seekMS);

	public native int getCurrentPosition(int id);

}

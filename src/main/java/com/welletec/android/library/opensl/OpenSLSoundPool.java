/*
 * Forwards every sound pool operation to a native method, so the mixing state lives in the native
 * library and the Java object only relays the calls. The constructor creates that native state at
 * once from the format and the extra settings.
 */
package com.welletec.android.library.opensl;

import com.welletec.android.framework.NativeUse;
import com.welletec.android.library.audiostub.SoundDataProxy;
import com.welletec.android.library.audiostub.SoundExtra;
import com.welletec.android.library.audiostub.SoundFormat;
import com.welletec.android.library.audiostub.SoundPool;

/**
 * Sound effect pool mixed by OpenSL ES in the native library.
 */
@NativeUse
public class OpenSLSoundPool implements SoundPool {

	/**
	 * Channels, sound count and buffer size come from the format and the sample rate from the
	 * extra. Because create runs here, the native pool exists before load, play or any other call.
	 */
	public OpenSLSoundPool(SoundFormat format, SoundExtra extra) {
		create(format.channels, format.soundCount, format.bufferSize, extra.sampleRate);
	}

	private native void create(int channels, int sounds, int bufferSize, int sampleRate);

	public native void setMaxStreams(int n);

	public native int load(SoundDataProxy data);

	public native void setPlaybackRate(int id, float rate);

	public native int play(int id, float left, float right, boolean loop);

	public native void unload(int id);

	public native void stop(int id);

	public native void stopAll();

	public native void pause(int id);

	public native void setVolume(int id, float volume);

	public native void resume(int id);

	public native void setLooping(int id, boolean looping);

	public native boolean hasStopped(int id);

}

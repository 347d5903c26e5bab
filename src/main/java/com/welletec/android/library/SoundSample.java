/*
 * Holds a sound's id in a SoundPool together with the frame count and rate copied from its load
 * proxy; unload frees the id in the pool and drops the pool reference.
 */
package com.welletec.android.library;

import com.welletec.android.library.audiostub.SoundDataProxy;
import com.welletec.android.library.audiostub.SoundPool;

class SoundSample {
	final SoundInterface soundInterface;

	SoundPool sound;
	int id;
	int frames;
	int rate;

	SoundSample(SoundInterface si, SoundPool sound, int id, SoundDataProxy proxy) {
		this.soundInterface = si;
		this.sound = sound;
		this.id = id;

		frames = proxy.mNumFrames;
		rate = proxy.mRate;
	}

	public void play() {
		sound.setMaxStreams(id);
	}

	void unload() {
		sound.unload(id);
		sound = null;
	}

}

/*
 * Wraps one playback of a SoundSample. start asks the sample's pool to play and keeps the returned
 * handle. Volume, looping and rate changes are always stored, and once state reaches 2 they are
 * also sent to the device for that handle.
 */
package com.welletec.android.library;

class SoundChannel {
	final SoundInterface soundInterface;

	volatile int state; // -1=removed, 0=unused, 2=playing
	float volume;
	float rate;
	SoundSample sample;

	int handle;
	boolean playing;
	int position;
	boolean looping;

	SoundChannel(SoundInterface si) {
		this.soundInterface = si;
		state = 0;
	}

	public void setVolume(float volume) {
		this.volume = volume;
		// Before start, the value is only stored and takes effect when start passes it to play.
		if (state >= 2) {
			soundInterface.device.setVolume(handle, volume);
		}
	}

	public void start(SoundSample sample) {
		this.sample = sample;
		handle = this.sample.sound.play(sample.id, volume, rate, looping);
		state = 2;
		playing = true;
		position = 0;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
		if (state >= 2) {
			soundInterface.device.setLooping(handle, looping);
		}
	}

	public boolean isStopped() {
		return soundInterface.device.hasStopped(handle);
	}

	public void stop() {
		playing = false;
		state = -1;
	}

	public void setRate(float rate) {
		this.rate = rate;
		if (state >= 2) {
			soundInterface.device.setPlaybackRate(handle, rate);
		}
	}

}

/*
 * Id-based sound effect interface: load returns an int id for a sound, and the other calls control
 * or query playback by id; ResourceManager picks SoundMixer or an OpenSL implementation.
 */
package com.welletec.android.library.audiostub;

public interface SoundPool {

	public void setMaxStreams(int n);
	
	public int load(SoundDataProxy data);
	
	public void setPlaybackRate(int id, float rate);

	public int play(int id, float left, float right, boolean loop);
	
	public void unload(int id);

	public void stop(int id);
	
	public void stopAll();
	
	public void pause(int id);

	public void setVolume(int id, float volume);
	
	public void resume(int id);
	
	public void setLooping(int id, boolean looping);
	
	public boolean hasStopped(int id);
	
}

/*
 * Id-based music interface: load data to get an id, prepare it with a callback, then control
 * volume, looping, playback and position by that id; ResourceManager picks the implementation.
 */
package com.welletec.android.library.audiostub;

public interface MusicPool {

	public void init();
	
	public void release(int id);
	
	public int load(MusicDataProxy parms);
	
	/**
	 * The LoadListener is notified once the track is ready.
	 */
	public int prepare(int id, LoadListener listener);
	
	public void unload(int id);
	
	public void setVolume(int id, float volume);
	
	public void setLooping(int id, boolean looping);
	
	public void resume(int id);
	
	public void pause(int id);
	
	public void seekTo(int id, int seekMS);
	
	public int getCurrentPosition(int id);
	
}

/*
 * Single-track player: load and prepare by id with a seek-position provider, then set volume,
 * play, pause or stop.
 */
package com.welletec.android.library.audiostub;

public interface MusicTrack {

	public int load(MusicDataProxy parms);
	
	public int prepare(int id, IntProvider seekMS);
	
	public void unload(int id);
	
	public void setVolume(float volume);

	public void play();
	
	public void pause();
	
	public void stop();
	
}

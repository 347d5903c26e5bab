/*
 * Plays a list of tracks through the shared pool with two streams: currentId plays while nextId is
 * prepared for the following index. prepare loads every track, starts at the clamped start index
 * and sets up the next stream; advance promotes next to current, and advanceIndex steps forward
 * without wrapping. state is 0 after a release, 1 while playing and 2 while paused, and the public
 * methods that touch streams are synchronized.
 */
package com.welletec.android.library;

import com.welletec.android.framework.NativeUse;
import com.welletec.android.library.audiostub.MusicDataProxy;
import com.welletec.android.library.audiostub.MusicPool;

public class MusicQueuePlayer {
	final MusicPool backend = MusicInterface.backend;
	
	int index;
	/**
	 * -1 when the list is empty.
	 */
	int lastIndex;
	
	int state;
	protected int[] dataIds;
	protected int currentId;
	protected int nextId;
	protected float volume;
	
	private MusicQueueCallback callback;

	int callbackCount;
	
	private void releaseAll() {
		// A new callback is made for each cycle, so streams prepared from here on share one
		// callback object separate from earlier cycles'.
		callback = new MusicQueueCallback(this);

		if (currentId > 0) {
			backend.release(currentId);
		}
		if (nextId > 0) {
			backend.release(nextId);
		}
		if (dataIds != null) {
			for (final int dataId : dataIds) {
				backend.unload(dataId);
			}
		}
		dataIds = null;
		state = 0;
		currentId = 0;
		nextId = 0;
	} 
	
	protected void advance() {
		currentId = nextId;
		nextId = 0;
		// Promoted streams loop by default; prepare turns looping off when another track follows.
		if (currentId != 0) {
			backend.setVolume(currentId, volume);
			backend.setLooping(currentId, true);
			// Resumes only while playing, so the promotion done inside prepare (state 0) stays
			// silent until play.
			if (state == 1) {
				backend.resume(currentId);
			}
		}
	}
		
	protected boolean advanceIndex() {
		boolean result = false;
		
		// No wrap-around: at lastIndex the index stays put and false is returned.
		if (index + 1 <= lastIndex) {
			++index;
			result = true;
		}
		
		return result;
	}
	
	protected void prepareNext() {
		nextId = backend.prepare(dataIds[index], callback);
	}
	
	@NativeUse 
	public synchronized void pause() {
		if (state != 2) {
			backend.pause(currentId);
			state = 2;
		}
	}
	
	@NativeUse 
	public synchronized void play() {
		if (state != 1) {
			backend.resume(currentId);
			state = 1;
		}
	}	
	
	@NativeUse 
	public synchronized void prepare(final String[] contentURI, float _volume, int _startIndex) {
		releaseAll();
		
		volume = _volume;
		lastIndex = -1;
		index = -1;
		
		if (contentURI.length > 0) {
			lastIndex = contentURI.length-1;
			index = _startIndex;
			// An out-of-range start picks the last track. Example: 3 URIs with start 5 give index
			// 2; advanceIndex then fails, so that one track keeps looping.
			if (index > lastIndex || index < 0) {
				index = lastIndex;
			}
			
			dataIds = new int[contentURI.length];
			
			for (int i = 0; i < contentURI.length; ++i) {
				dataIds[i] = backend.load(new MusicDataProxy(contentURI[i]));
			}
			
			prepareNext();
			
			advance();
			// Example: start 0 of 3 promotes track 0, then prepares track 1 into nextId and makes
			// track 0 non-looping.
			if (advanceIndex()) {
				prepareNext();
				backend.setLooping(currentId, false);
			}
		}
	}

	@NativeUse 
	public synchronized void release() {
		releaseAll();
	}
	
	@NativeUse 
	public void selectStage(int newStageIndex) {
	}
	
	@NativeUse 
	public void setStageCap(int newStageCap) {
	}
	
	@NativeUse 
	public synchronized void setVolume(float _volume) {
		volume = _volume;
		// Only the current stream is updated; a prepared next stream gets the volume when advance
		// promotes it.
		backend.setVolume(currentId, volume);
	}
}

/*
 * Controls one music track in the shared pool for native callers. The track data is loaded once at
 * construction, and a stream id, where 0 means none, is prepared, released and prepared again
 * around it. The requested volume, looping, position and play state are cached in playState so
 * they can be reported and reapplied when a new stream is created. Most methods hold lock while
 * they touch streamId and playState.
 */
package com.welletec.android.library;

import com.welletec.android.framework.NativeUse;
import com.welletec.android.library.audiostub.MusicDataProxy;
import com.welletec.android.library.audiostub.MusicPool;

/**
 * Wraps one pooled stream; state 0 is stopped, 1 playing, 2 paused.
 */
public class MusicPlayer {
	private Object lock = new Object();
	MusicTrackState playState = new MusicTrackState(this);
	/**
	 * Copied at construction, so a player keeps the pool that existed when it was created.
	 */
	final MusicPool backend = MusicInterface.backend;
	int streamId;
	protected int loaded;
	/**
	 * A negative id from load is treated as no data, so no stream is prepared for it.
	 */
	private int dataId = -1;
	
	int callbackCount;
	
	@NativeUse
	public MusicPlayer(String filename) {
		
		synchronized (lock) {
			dataId = backend.load(new MusicDataProxy(filename));
			this.prepareStream();
		}
		
	}
	
	protected void prepareStream() {
		if (dataId >= 0) {
			streamId = backend.prepare(dataId,
					new MusicPlayerCallback(this));
			// loaded is set even when no stream was prepared, so releaseStream still unloads the
			// data.
			loaded = 1;
			
		}
	}
	
	protected void releaseStream() {
		if (loaded != 0) {
			// The stream is released before the data it plays is unloaded.
			if (streamId > 0) {
				backend.release(streamId);
				streamId = 0;
			}
			if (dataId >= 0) {
				backend.unload(dataId);
				dataId = -1;
			}
			loaded = 0;
		}
		// A fresh state drops the cached volume, looping, position and play state.
		playState = new MusicTrackState(this);
	}
		
	@NativeUse 
	public double getTime() {
		synchronized (lock) {	
			if (streamId > 0) {
				// Without a stream, the last cached or set position is returned instead.
				playState.position = backend.getCurrentPosition(streamId);
			}
			// position holds milliseconds; e.g. 2500 returns 2.5 seconds.
			return playState.position / 1000.0f;
		}

	}
	
	@NativeUse 
	public boolean isPlaying() {
		synchronized (lock) {
			return playState.state == 1;
		}
	}
	
	@NativeUse 
	public synchronized void pause() {
		synchronized (lock) {
			// The backend is paused only when playing, yet state 2 is recorded from any state,
			// including stopped.
			if (playState.state == 1) {
				if (streamId > 0) {
					backend.pause(streamId);
				}
			}
			playState.state = 2;	
		}
	}
	
	@NativeUse 
	public void play() {
		synchronized (lock) {			
			if (playState.state != 1) {
				// After stop, streamId is 0, so play prepares a new stream and then reapplies the
				// cached volume and looping to it.
				if (streamId == 0) {
					streamId = backend.prepare(dataId,
							new MusicPlayerCallback(this));
					if (streamId > 0) {
						backend.setVolume(streamId, playState.volume);
						backend.setLooping(streamId, playState.looping);
					}
				}
				if (streamId > 0) {
					backend.resume(streamId);
				}
			}
			playState.state = 1;
		}
	}
	
	@NativeUse 
	public void release() {
		releaseStream();
	}
	
	@NativeUse 
	public void setLoops(boolean _looping) {
		synchronized (lock) {
			playState.looping = _looping;
			if (streamId > 0) {
				backend.setLooping(streamId, playState.looping);
			}
		}		
	}
	
	@NativeUse 
	public void setTime(double _position) {
		// Truncates toward zero: 1.2345 s becomes 1234 ms.
		int milliseconds = (int)(_position * 1000.0);
		synchronized (lock) {
			playState.position = milliseconds;
			if (streamId > 0) {
				backend.seekTo(streamId, milliseconds);
			}			
		}
	}
	
	@NativeUse 
	public void setVolume(float volume) {
		synchronized (lock) {
			playState.volume = volume;
			if (streamId > 0) {
				backend.setVolume(streamId, playState.volume);
			}
		}
	}
	

	@NativeUse 
	public void stop() {
		synchronized (lock) {
			// Only the stream is released; the data stays loaded so a later play can prepare a new
			// stream.
			if (playState.state != 0) {
				if (streamId > 0) {
					backend.release(streamId);
				}
				streamId = 0;
			}
			playState.state = 0;
			playState.position = 0;
		}
	}
}

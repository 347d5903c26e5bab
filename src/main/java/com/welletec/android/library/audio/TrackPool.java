package com.welletec.android.library.audio;

import android.media.AudioTrack;

import com.welletec.android.library.audiostub.ActivationListener;
import com.welletec.android.library.audiostub.BaseAudioItem;
import com.welletec.android.library.audiostub.RetentionCheck;

/** Pool of AudioTracks shared by the players */
public class TrackPool extends BaseAudioItem {
	/** Buffer written to the tracks while draining them */
	final short buffer[];
	/** The format of the pooled tracks */
	final TrackFormat format;

	public TrackPool( final ActivationListener proxy, 
			final int segments, 
			final TrackFormat format, 
			final short buffer[] ) {
		super( proxy, segments );
		for (int i=0;i< segments ;i++) {
			monitor.checks[i] = new PooledTrack( this );
		}
		
		this.format = format;
		this.buffer = buffer;
	}
	
	public AudioTrack acquire( final PositionTracker out[] ) {
		AudioTrack rv = null;
		for (RetentionCheck c : monitor.checks) {
			PooledTrack trk = (PooledTrack)c;
			// ready -> in use
			if ( trk.state.compareAndSet( 32, 48 ) ) {
				out[0] = trk.tracker;
				rv = trk.track;
				break;
			}
		}
		return rv;
	}
	/**
	 * Returns a track to the pool and drains it.
	 * @param track Must be a valid track held by this pool.
	 */
	public void release( AudioTrack track ) {
		for (RetentionCheck c : monitor.checks) {
			PooledTrack trk = (PooledTrack)c;
			if ( trk.track == track ) {
				// in use -> draining
				boolean b = trk.state.compareAndSet( 48, 64 );
				// With assertions disabled, a failed transition is silently skipped.
				assert b;
				if ( b ) {
					trk.drain();
				}
			}
		}
	}
}

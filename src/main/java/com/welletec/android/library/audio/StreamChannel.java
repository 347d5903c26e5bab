/*
 * Keeps one 11025 Hz, 8-bit mono AudioTrack streaming from a zero-filled buffer while the manager
 * has the pool active. The constructor registers a one-slot TrackPool. onStarted takes its ready
 * track and starts an AudioWriter. onStopped stops that writer, which returns the track to the
 * pool, and release() unregisters the pool.
 */
package com.welletec.android.library.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.welletec.android.library.audiostub.ActivationListener;
import com.welletec.android.library.audiostub.AudioItem;
import com.welletec.android.library.audiostub.ResourceManager;

import java.util.Arrays;

public class StreamChannel implements ActivationListener {
    /**
     * At least 4096; a platform minimum of 2048 still gives 4096.
     */
    final static int bufferSize = Math.max( 4096, 
                                            AudioTrack.getMinBufferSize(
                                                11025,
                                                AudioFormat.CHANNEL_OUT_MONO,
                                                AudioFormat.ENCODING_PCM_8BIT
                                            ) );
    final static int halfBufferSize = bufferSize / 2;
	final ResourceManager manager;
	final TrackPool pool;
	AudioWriter writer;
	final short[] buffer;
	
	public StreamChannel( final ResourceManager manager ) {
    	TrackFormat format = new TrackFormat( 
    			AudioManager.STREAM_MUSIC, 
    			AudioFormat.CHANNEL_OUT_MONO, 
    			AudioFormat.ENCODING_PCM_8BIT, 
    			11025, 
    			bufferSize );
    	
    	// Half the track buffer in length; AudioWriter writes all of it on each pass.
    	buffer = new short[halfBufferSize];
    	Arrays.fill( buffer, (short)0 );
    	
    	this.manager = manager;
    	pool = new TrackPool( this, 1, format, buffer );
    	this.manager.register( pool );
	}
	public void release() {
		manager.unregister( pool );
	}
	@Override
	public void onStarted( final AudioItem subResource ) {
        PositionTracker out[] = new PositionTracker[]{null};
        AudioTrack track = pool.acquire( out );
		// While the track is still draining, acquire finds no ready slot and no writer starts.
		if ( track != null ) {
			writer = new AudioWriter( this, track, out[0] );
		}
	}

	@Override
	public void onStopped( final AudioItem subResource ) {
		if ( writer != null ) {
			// Blocks until the writer thread has returned the track to the pool.
			writer.stop();
			writer = null;
		}
	}
}

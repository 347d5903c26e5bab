/*
 * Holds five AudioTrack settings in final, package-visible fields: stream type, channel
 * configuration, encoding, sample rate and buffer size. The constructor only copies its arguments,
 * so the values never change afterwards.
 */
package com.welletec.android.library.audio;

/** The AudioTrack settings shared by the tracks of a pool */
public class TrackFormat {
	final int streamType;
	final int channelConfig;
	final int encoding;
	final int sampleRate;
	final int bufferSize;

	public TrackFormat( final int streamType,
			final int channelConfig,
			final int encoding,
			final int sampleRate,
			final int bufferSize ) {
		this.streamType = streamType;
		this.channelConfig = channelConfig;
		this.encoding = encoding;
		this.sampleRate = sampleRate;
		this.bufferSize = bufferSize;
	}
}

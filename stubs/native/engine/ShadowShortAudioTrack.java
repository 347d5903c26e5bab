/*
 * Stand-in for the host's AudioTrack device (not rebuilt): Robolectric's AudioTrack takes byte
 * writes only, so a short write is taken as twice as many bytes and moves the playback head as a
 * byte write does. A blocking write takes as long as its samples play at the track's rate, and
 * stop puts the head back to zero, as on a device whose output runs at 48 kHz. It plays nothing,
 * and keeps the volume and playback rate that it was given, and the threads that wrote to it.
 */
package engine;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@Implements(AudioTrack.class)
public class ShadowShortAudioTrack extends ShadowAudioTrack {
	@RealObject
	AudioTrack track;

	public float volume = 1f;
	public int playbackRate;
	public final Set<Thread> writers = ConcurrentHashMap.newKeySet();

	@Implementation
	protected static int native_get_output_sample_rate(int streamType) {
		return 48000;
	}

	@Implementation
	protected int native_write_short(short[] audioData, int offsetInShorts, int sizeInShorts, int format, boolean isBlocking) {
		writers.add(Thread.currentThread());
		int written = native_write_byte(new byte[sizeInShorts * 2], 0, sizeInShorts * 2, format, isBlocking);
		if (isBlocking && written > 0) {
			try {
				Thread.sleep(written / 2 * 1000L / track.getSampleRate());
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return written < 0 ? written : written / 2;
	}

	@Implementation
	protected void native_setVolume(float left, float right) {
		// Keeps the left gain only, where a real track sets each channel's gain.
		volume = left;
	}

	@Implementation
	protected int native_set_playback_rate(int rate) {
		playbackRate = rate;
		return AudioTrack.SUCCESS;
	}

	@Implementation
	protected void native_stop() {
		flush();
	}
}

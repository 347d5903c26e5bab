/*
 * Plays samples through SoundInterface with OpenSL sound off, so the mixer writes to Android
 * AudioTracks. An audio-data listener captures the track written at 22050 Hz, and its shadow
 * exposes volume, playback rate and writer threads. The test walks through claiming channels,
 * failing plays on empty buffers, self-stopping and looping playback, pause and resume, stop, and
 * clearing a buffer.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welletec.android.library.audiostub.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import engine.Engine;
import engine.ShadowShortAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class SoundInterfaceTest {
	ShadowShortAudioTrack effects;

	@Test
	public void channelsPlaySamplesThroughTheMixer() {
		ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
			if (format.getSampleRate() == 22050) {
				effects = Shadow.extract(track);
			}
		};
		ShadowAudioTrack.addAudioDataListener(listener);
		// The switch is off only while the interface is built and is put back on right after,
		// since it is static.
		ResourceManager.openSLSoundEnabled = false;
		Game game = Game.launch();
		game.frames(2);
		SoundInterface sound = new SoundInterface(new int[] {2, 2, 4096, 22050});
		ResourceManager.openSLSoundEnabled = true;
		Game.idle();
		assertTrue(Game.await(() -> FatApp.appState.ready));
		// Of the config {2, 2, 4096, 22050}, only the first three values come back as limits.
		assertArrayEquals(new int[] {2, 2, 4096}, sound.getLimits());

		sound.bufferData(1, Engine.sound("hit", 2205, 22050));
		assertEquals(0, sound.obtainUnusedPlayer());
		sound.setRate(0, 0.5f);
		sound.setVolume(0, 0.5f);
		sound.setLooping(0, true);
		assertTrue(sound.play(0, 1));
		assertTrue(Game.await(() -> effects != null));
		assertEquals(0.5f, effects.volume, 0f);
		// The rate scales the sample rate: 22050 × 0.5 = 11025, and later × 2 = 44100; both
		// changes reach the track that is already playing.
		assertEquals(11025, effects.playbackRate);
		sound.setVolume(0, 0.25f);
		sound.setRate(0, 2f);
		assertEquals(0.25f, effects.volume, 0f);
		assertEquals(44100, effects.playbackRate);
		ShadowShortAudioTrack first = effects;

		assertEquals(1, sound.obtainUnusedPlayer());
		// Only buffer 1 holds data, so playing buffers 2 or 3 fails and leaves channel 1 free.
		assertFalse(sound.play(1, 2));
		assertEquals(1, sound.obtainUnusedPlayer());
		assertFalse(sound.play(1, 3));
		assertEquals(1, sound.obtainUnusedPlayer());
		assertTrue(sound.play(1, 1));
		// An unlooped play of the sample stops by itself, freeing channel 1.
		assertTrue(Game.await(() -> sound.hasStopped(1)));
		assertEquals(1, sound.obtainUnusedPlayer());
		// Each obtainUnusedPlayer claims the channel it returns: channel 1 was just handed out and
		// channel 0 is looping, so none is left.
		assertEquals(-1, sound.obtainUnusedPlayer());
		sound.setLooping(1, true);
		assertTrue(sound.play(1, 1));
		assertEquals(-1, sound.obtainUnusedPlayer());

		List<Throwable> uncaught = new CopyOnWriteArrayList<>();
		// Collects exceptions from the writer threads so the test can check that none occurred.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
		Game.sleep(500);
		assertFalse(sound.hasStopped(0));
		sound.pause(0);
		assertFalse(sound.players[0].playing);
		sound.resume(0);
		assertTrue(sound.players[0].playing);
		Game.sleep(300);
		sound.stop(0);
		assertTrue(sound.hasStopped(0));
		// After stop, the first track's writer thread ends; exactly one was started for it.
		assertTrue(Game.await(() -> first.writers.stream().noneMatch(Thread::isAlive)));
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertEquals(1, first.writers.size());
		assertEquals(Collections.emptyList(), uncaught);
		// Clearing buffer 1 makes the freed channel 0 fail to play it.
		sound.bufferData(1, null);
		assertEquals(0, sound.obtainUnusedPlayer());
		assertFalse(sound.play(0, 1));

		sound.release();
		ShadowAudioTrack.removeAudioDataListener(listener);
		game.destroy();
	}
}

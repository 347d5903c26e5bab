/*
 * Checks the lifecycle of audio resources with both OpenSL switches off, so the pools use
 * MediaPlayers and AudioTracks. Pools become ready only after background work, give their players
 * and tracks up while the activity is paused, and get them back after resume. A sound pool whose
 * tracks fail their checks shows one warning dialog and keeps effects running; a counted lock
 * keeps the stream channel writing. The Before and After methods set and restore the static
 * switches.
 */
package com.welletec.android.library.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.media.AudioTrack;
import android.media.MediaPlayer;

import com.welletec.android.library.FatApp;
import com.welletec.android.library.Game;
import com.welletec.android.library.audiostub.MusicConfig;
import com.welletec.android.library.audiostub.ResourceManager;
import com.welletec.android.library.audiostub.SoundConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.concurrent.atomic.AtomicInteger;

import engine.Engine;

@RunWith(RobolectricTestRunner.class)
public class AudioResourcesTest {
	Game game;

	@Before
	public void launch() {
		ResourceManager.openSLMusicEnabled = false;
		ResourceManager.openSLSoundEnabled = false;
		game = Game.launch();
		game.frames(2);
	}

	@After
	public void close() {
		ResourceManager.openSLMusicEnabled = true;
		ResourceManager.openSLSoundEnabled = true;
		game.destroy();
	}

	@Test
	public void monitorHoldsPlayersAndTracksWhileTheActivityRuns() {
		AudioPool music = (AudioPool) FatApp.audioFactory.createMusicPool(new MusicConfig(new int[] {1, 1}));
		SoundMixer sounds = (SoundMixer) FatApp.audioFactory.createSoundPool(new SoundConfig(new int[] {1, 1, 4096, 22050}));
		Game.idle();
		// Ready is false just after creation and turns true later, within await's roughly 5 s.
		assertFalse(FatApp.appState.ready);
		assertTrue(Game.await(() -> FatApp.appState.ready));
		MediaPlayer player = music.pool.acquire();
		AudioTrack track = sounds.pool.acquire(new PositionTracker[1]);
		assertNotNull(player);
		assertNotNull(track);
		music.pool.release(player);
		sounds.pool.release(track);

		// Pausing clears ready at once; within 2 s both pools give back their resources, so
		// acquire returns null.
		game.pause();
		assertFalse(FatApp.appState.ready);
		Game.sleep(2000);
		assertNull(music.pool.acquire());
		assertNull(sounds.pool.acquire(new PositionTracker[1]));

		game.resume();
		assertTrue(Game.await(() -> FatApp.appState.ready));
		player = music.pool.acquire();
		assertNotNull(player);
		music.pool.release(player);
		music.init();
		sounds.stopAll();
	}

	@Test
	public void fiveFailedChecksShowTheAudioWarningOnce() {
		// A sample rate of 1 makes the tracks fail their checks, which sets audioFailed and shows
		// the warning.
		SoundMixer failing = (SoundMixer) FatApp.audioFactory.createSoundPool(new SoundConfig(new int[] {1, 1, 4096, 1}));
		assertTrue(Game.await(() -> FatApp.appState.audioFailed));
		assertTrue(Game.await(() -> FatApp.appState.ready));
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		warning.dismiss();

		// A later pause request must not raise a second dialog, so the latest dialog is still the
		// dismissed one.
		FatApp.eventHandler.requestPause();
		Game.idle();
		assertEquals(warning, ShadowAlertDialog.getLatestAlertDialog());

		// No track passed its check, so effects run on the emulated clock; a stopped one ends there.
		int hit = failing.load(Engine.sound("hit", 48000, 1));
		// One play is stopped at once; the looping one must still be playing after 1 s of looper
		// clock and 200 ms of real time.
		failing.stop(failing.play(hit, 1f, 96000f, false));
		int loop = failing.play(hit, 1f, 96000f, true);
		Game.idleFor(1000);
		Game.sleep(200);
		assertFalse(failing.hasStopped(loop));
		// Hiding the warning clears audioFailed.
		FatApp.audioFactory.hide();
		assertFalse(FatApp.appState.audioFailed);
		failing.stopAll();
	}

	@Test
	public void lockKeepsTheStreamChannelOpen() {
		final AtomicInteger writes = new AtomicInteger();
		ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
			// Writes at 11025 Hz are counted as the stream channel's.
			if (format.getSampleRate() == 11025) {
				writes.incrementAndGet();
			}
		};
		ShadowAudioTrack.addAudioDataListener(listener);
		// Two acquires and one release leave the lock held, so writes keep coming.
		FatApp.audioFactory.acquireLock();
		FatApp.audioFactory.acquireLock();
		FatApp.audioFactory.releaseLock();
		assertTrue(Game.await(() -> writes.get() > 1));

		// The last release lets the channel stop; after 1 s to settle, the next 500 ms must see no
		// writes.
		FatApp.audioFactory.releaseLock();
		Game.sleep(1000);
		int stopped = writes.get();
		Game.sleep(500);
		ShadowAudioTrack.removeAudioDataListener(listener);
		assertEquals(stopped, writes.get());
	}
}

/*
 * Checks which music and sound pools the audio factory picks, and the MediaPlayer-backed single
 * and queued music players. Robolectric's MediaPlayer reports every source as 1000 ms long with no
 * preparation delay, and each player it creates is recorded so the tests can find the one that is
 * started. musicPool turns the OpenSL music switch off and waits for the app to be ready; the
 * After method turns the switch back on, since it is static.
 */
package com.welletec.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.welletec.android.library.audiostub.MusicConfig;
import com.welletec.android.library.audiostub.ResourceManager;
import com.welletec.android.library.audiostub.SoundConfig;
import com.welletec.android.library.opensl.OpenSLMusicPool;
import com.welletec.android.library.opensl.OpenSLSoundPool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	Game game;

	@Before
	public void launch() {
		// MediaInfo(1000, 0): a duration of 1000 ms, prepared at once, so an unlooped track ends
		// after 1 s of looper time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			// Every access to players locks the list, here and in started().
			synchronized (players) {
				players.add(player);
			}
		});
		game = Game.launch();
		game.frames(2);
	}

	@After
	public void close() {
		ResourceManager.openSLMusicEnabled = true;
		game.destroy();
	}

	/**
	 * Returns the first recorded player in the STARTED state, or null when nothing is playing.
	 */
	MediaPlayer started() {
		synchronized (players) {
			for (MediaPlayer player : players) {
				if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
					return player;
				}
			}
		}
		return null;
	}

	/**
	 * Uses the config {players, tracks}, and waits up to about 5 s for appState.ready before the
	 * pool is used.
	 */
	static MusicInterface musicPool(int players, int tracks) {
		ResourceManager.openSLMusicEnabled = false;
		MusicInterface music = new MusicInterface(new int[] {players, tracks});
		Game.idle();
		assertTrue(Game.await(() -> FatApp.appState.ready));
		return music;
	}

	@Test
	public void defaultSwitchesPickTheOpenSLPools() {
		// The switches are at their defaults here, so the factory returns the OpenSL pools.
		assertTrue(FatApp.audioFactory.createMusicPool(new MusicConfig(new int[] {1, 1})) instanceof OpenSLMusicPool);
		assertTrue(FatApp.audioFactory.createSoundPool(new SoundConfig(new int[] {1, 1, 1, 1})) instanceof OpenSLSoundPool);
	}

	@Test
	public void musicPlayerPlaysPausesStopsAndStopsItselfAtTheEnd() {
		MusicInterface pool = musicPool(1, 1);
		MusicPlayer music = new MusicPlayer("music/theme.ogg");
		music.setVolume(0.5f);
		music.setLoops(true);
		music.play();
		assertTrue(music.isPlaying());
		assertEquals(0.5f, shadowOf(started()).getLeftVolume(), 0f);
		assertTrue(started().isLooping());

		// Time is in seconds; idling lets the seek complete before it is read back.
		music.setTime(0.25);
		Game.idle();
		assertEquals(0.25, music.getTime(), 0.001);
		music.pause();
		assertFalse(music.isPlaying());
		assertEquals(null, started());

		music.stop();
		// Stop rewinds to 0, and playing again reapplies the stored volume and looping.
		assertEquals(0.0, music.getTime(), 0.0);
		music.play();
		assertEquals(0.5f, shadowOf(started()).getLeftVolume(), 0f);
		assertTrue(started().isLooping());

		music.setLoops(false);
		// With looping turned off, 1100 ms passes the 1000 ms end, so the player stops by itself.
		Game.idleFor(1100);
		assertFalse(music.isPlaying());
		assertEquals(null, started());
		music.release();
		pool.release();
	}

	@Test
	public void queuePlaysInOrderAndLoopsTheLast() {
		MusicInterface pool = musicPool(2, 3);
		MusicQueuePlayer queue = new MusicQueuePlayer();
		String[] files = {"music/level1.ogg", "music/level2.ogg", "music/theme.ogg"};
		// A start index of 7 for three files lands on index 2, the last one, with nextId 0.
		queue.prepare(files, 0.5f, 7);
		assertEquals(2, queue.index);
		assertEquals(0, queue.nextId);

		queue.prepare(files, 0.5f, 0);
		queue.play();
		int first = queue.currentId;
		// Only the last file loops; earlier ones play once.
		assertFalse(started().isLooping());
		assertEquals(0.5f, shadowOf(started()).getLeftVolume(), 0f);

		// After 1.1 s the first track has ended and a different, unlooped player is current, with
		// index already reading 2.
		Game.idleFor(1100);
		assertEquals(2, queue.index);
		assertTrue(queue.currentId != first);
		assertFalse(started().isLooping());
		Game.idleFor(1000);
		int last = queue.currentId;
		assertEquals(0, queue.nextId);
		assertTrue(started().isLooping());
		// The last track loops, so two more seconds keep the same current id.
		Game.idleFor(2000);
		assertEquals(last, queue.currentId);

		queue.setVolume(0.25f);
		assertEquals(0.25f, shadowOf(started()).getLeftVolume(), 0f);
		queue.pause();
		assertEquals(null, started());
		queue.release();
		pool.release();
	}
}

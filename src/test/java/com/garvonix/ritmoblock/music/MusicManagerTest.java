/*
 * Drives MusicManager against Robolectric's shadow media player; the create listener keeps the
 * shadow of the newest player, so after a new track loads the field points at that player.
 * Playback checks move the looper's clock, while fades run on timer threads in real time and need
 * waitFor.
 */
package com.garvonix.ritmoblock.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MusicManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private ShadowMediaPlayer player;
	private MusicManager music;

	@Before
	public void setUp() {
		// Registered before MusicManager is built, so its player is captured.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
		music = new MusicManager(context);
	}

	private static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// Las fades corren en hilos Timer con tiempo real
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void playPauseResumeLoopAndStop() {
		// A 1000 ms track with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/tema.ogg"), new MediaInfo(1000, 0));
		assertTrue(music.loadMusic("/sdcard/tema.ogg"));
		music.enableLoopFromPosition(300);
		music.playMusic();
		assertTrue(music.isPlaying());
		idle(500);
		music.pauseMusic();
		assertTrue(music.isPaused());
		idle(1000);
		assertFalse(music.isPlaying());
		music.resumeMusic();
		assertFalse(music.isPaused());
		// Al terminar vuelve a 300 y sigue sonando
		idle(600);
		assertTrue(music.isPlaying());
		// Resumed at 500, the track ends 500 ms later, goes back to 300 and plays 100 ms more:
		// 400.
		assertEquals(400, player.getCurrentPositionRaw());

		music.disableLoop();
		// With the loop off, 1000 ms runs past the end and playback stops.
		idle(1000);
		assertFalse(music.isPlaying());
		music.playMusic();
		assertTrue(music.isPlaying());
		idle(0); // el seekTo(0) se completa en el looper
		assertEquals(0, player.getCurrentPositionRaw());

		music.stopMusic();
		assertFalse(music.isPlaying());
		// Resuming after a stop starts playback again.
		music.resumeMusic();
		assertTrue(music.isPlaying());
	}

	@Test
	public void fadesChangeVolumeThenPauseOrPlayNextAsset() throws InterruptedException {
		// Every source, assets included, is given a 1000 ms length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The system music volume as a fraction of its maximum, which the next track is expected
		// to play at.
		float stream = (float) audio.getStreamVolume(AudioManager.STREAM_MUSIC)
				/ audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		assertTrue(music.loadMusic("/sdcard/tema.ogg"));

		music.playMusic();
		music.makeFadeOutAndPause(100);
		waitFor(() -> player.getState() == State.PAUSED);
		// The fade ends at volume 0 before pausing.
		assertEquals(0f, player.getRightVolume(), 0f);

		// Sonando: baja, para y carga el siguiente de assets (uno del framework)
		music.resumeMusic();
		DataSource first = player.getDataSource();
		// Fades out over 100, loads the asset and plays it looping from 200.
		music.makeFadeOutAndPlayNext(100, "images/clock_font.png", true, 200);
		waitFor(() -> !first.equals(player.getDataSource()) && music.isPlaying());
		assertEquals(stream, player.getLeftVolume(), 0f);
		idle(1100); // en bucle desde 200
		assertTrue(music.isPlaying());

		// Al final: otra fade en curso compartiria actualVolume
		music.makeFadeIn(100);
		// The fade in starts with playback still on and ends at full volume 1.
		assertTrue(music.isPlaying());
		waitFor(() -> player.getLeftVolume() == 1f);
	}
}

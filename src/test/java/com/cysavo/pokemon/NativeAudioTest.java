/*
 * Tests NativeAudio through the page bridge. It covers looping and one-shot music, the teach
 * voice, asset effects in a SoundPool, and effects fetched over HTTP into the cache dir by a
 * download thread. State is read from NativeAudio's fields and from Robolectric's media and
 * sound-pool shadows, and a local HTTP server serves the effect files.
 */
package com.cysavo.pokemon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

public class NativeAudioTest extends GameTest {
    @Test
    public void musicPlaysFromAssetOrUrlAndStops() throws Exception {
        start();
        host().playBgSound("beep.wav", true);
        idle();
        MediaPlayer music = audio().mMusic;
        assertTrue(music.isPlaying());
        assertTrue(music.isLooping());
        // A new source releases the old player, which reaches END, and plays in a fresh player.
        // The media info provider answers for any source, so nothing is fetched.
        host().playBgSound("http://127.0.0.1:9/theme.mp3", false);
        idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        assertTrue(audio().mMusic.isPlaying());
        host().stopBgSound();
        idle();
        assertNull(audio().mMusic);
    }

    @Test
    public void assetEffectLoadsOnceAndMissingOneIsMarkedKeepingTeachVoice() throws Exception {
        start();
        host().playTeach("beep.wav", 0.5);
        host().playEffect("beep.wav", 1.0);
        // Playing the missing asset twice must log only one failure: the first load marks it -1
        // and the second call is skipped.
        host().playEffect("nope.wav", 1.0);
        host().playEffect("nope.wav", 1.0);
        idle();
        NativeAudio audio = audio();
        MediaPlayer teach = audio.mTech;
        assertTrue(teach.isPlaying());
        assertTrue(audio.mSoundIds.containsKey("beep.wav"));
        assertEquals(-1, (int) audio.mSoundIds.get("nope.wav"));
        assertEquals(1, failures("load sound nope.wav failed"));
        // Pause pauses the teach voice and resume restarts it.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(teach).getState());
        controller.resume();
        assertTrue(teach.isPlaying());
        host().stopTeach();
        idle();
        assertNull(audio.mTech);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(teach).getState());
    }

    @Test
    public void failedTracksAreReleasedAndFinishedOnesStayDone() throws Exception {
        start();
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every player made from here on, including ones whose source fails.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        host().playBgSound("nope.mp3", true);
        host().playTeach("nope.mp3", 1.0);
        host().playBgSound("beep.wav", false);
        host().playTeach("beep.wav", 1.0);
        // 1001 ms is just past the one-second track length set in GameTest, so both beep.wav
        // tracks finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        // Resume must not restart finished or failed tracks, and each of their players must have
        // been released.
        controller.pause().resume();
        assertNull(audio().mMusic);
        assertNull(audio().mTech);
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    @Test
    public void urlEffectDownloadsOnceThenPlaysLoadedId() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] body = "RIFF-sound".getBytes();
            if (exchange.getRequestURI().getPath().equals("/sfx/cut.wav")) {
                // A length of 0 means chunked. The handler then throws mid-body, so the client
                // gets only part of the data and an incomplete transfer.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(body);
                exchange.getResponseBody().flush();
                throw new IOException("connection lost");
            }
            boolean found = exchange.getRequestURI().getPath().equals("/sfx/boom.wav");
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/sfx/";
            start();
            ShadowSoundPool pool = shadowOf(audio().mSound);
            File cached = new File(activity.getCacheDir(), "boom.wav");
            host().playEffect(base + "boom.wav", 1.0);
            // A second call while the download is pending makes no new request, so hits stays 1
            // below.
            host().playEffect(base + "boom.wav", 1.0);
            waitUntil(() -> logged("NativeAudio", "download finish"));
            assertEquals("RIFF-sound", new String(Files.readAllBytes(cached.toPath())));
            // The sound-pool shadow only reports a load once told to. The two early calls then
            // yield one playback, and the third call plays the loaded id directly, making two.
            pool.notifyPathLoaded(cached.getAbsolutePath(), true);
            assertEquals(1, pool.getPathPlaybacks(cached.getAbsolutePath()).size());
            host().playEffect(base + "boom.wav", 1.0);
            idle();
            assertEquals(2, pool.getPathPlaybacks(cached.getAbsolutePath()).size());
            assertEquals(1, hits.get());

            host().playEffect(base + "gone.wav", 1.0);
            waitUntil(() -> logged("DOWNDLOAD", "download failed"));
            // After the failure the URL is marked -1, so this call fetches nothing: two hits in
            // all, for boom.wav and gone.wav.
            host().playEffect(base + "gone.wav", 1.0);
            idle();
            assertEquals(-1, (int) audio().mSoundIds.get(base + "gone.wav"));
            assertEquals(2, hits.get());

            host().playEffect(base + "cut.wav", 1.0);
            idle();
            // Joins every running download thread so that the cut.wav attempt has ended, then
            // idles to run what it posted.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof NativeAudio.DownThread) {
                    thread.join();
                }
            }
            idle();
            // The partial file is removed and the URL is marked as failed.
            assertFalse(new File(activity.getCacheDir(), "cut.wav").exists());
            assertEquals(-1, (int) audio().mSoundIds.get(base + "cut.wav"));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Counts matching lines rather than testing for one, to prove there was a single attempt.
     */
    static int failures(String text) {
        return (int) ShadowLog.getLogsForTag("NativeAudio").stream()
                .filter(log -> log.msg.contains(text)).count();
    }
}

/*
 * Shared set-up for the Robolectric tests. Before each test, the device ABI is written to the
 * props file and every media source is made to last one second. Helpers start the activity, reach
 * its WebView and the bridge object registered as "host", and read page URLs and logs.
 */
package com.cysavo.pokemon;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the game Activity in Robolectric on an Arm device (stubs/getprop) and reads what it shows. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    /**
     * Set by start; a test that builds the activity itself must set both.
     */
    ActivityController<PokemonActivity> controller;
    PokemonActivity activity;

    @Before
    public void armDevice() throws Exception {
        device("arm64-v8a");
        // Any source reports 1000 ms with no preparation delay, so a non-looping track ends once
        // the looper has advanced just past a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static void device(String abi) throws Exception {
        // Overwrites the whole file, so only this ABI is seen; ANDROID_PROPS must be set, since
        // Paths.get throws on null.
        Files.write(Paths.get(System.getenv("ANDROID_PROPS")), ("ro.product.cpu.abi=" + abi + "\n").getBytes());
    }

    /** The manifest's meta-data as the app will read it. */
    static Bundle meta() {
        Application app = RuntimeEnvironment.getApplication();
        // Edits made here reach the app's own getApplicationInfo, so tests change the meta-data
        // before start.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
    }

    PokemonActivity start() {
        controller = Robolectric.buildActivity(PokemonActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    WebView webView() {
        // Assumes the game view is the first child of activitymain and the WebView is its first
        // child; on x86 that child appears only after the core is installed.
        ViewGroup game = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.activitymain)).getChildAt(0);
        return (WebView) game.getChildAt(0);
    }

    PokemonActivity.JavaScriptMethods host() {
        return (PokemonActivity.JavaScriptMethods) shadowOf(webView()).getJavascriptInterface("host");
    }

    String lastUrl() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    NativeAudio audio() throws Exception {
        Field field = PokemonActivity.class.getDeclaredField("mAudio");
        field.setAccessible(true);
        return (NativeAudio) field.get(activity);
    }

    static void idle() {
        // Runs only tasks that are already due; delayed tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background work and the main looper run until done holds, or fails after five seconds. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // 250 rounds of 20 ms make up the five seconds.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static boolean logged(String tag, String text) {
        // A substring match over every log line for the tag since the last ShadowLog.clear.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }
}

/*
 * Tests the game activity on the default Ewan channel. It covers the page and bridge, sign-in and
 * its retries, bridge queries and page alerts. It also covers lifecycle forwarding to the page,
 * music and SDK, both back-key paths, and the stat request sent at start.
 */
package com.cysavo.pokemon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.webkit.JsResult;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PokemonActivityTest extends GameTest {
    @Test
    public void startLoadsGamePageWithBridgeAndStartsSdk() {
        // Only onCreate runs, yet the page is already loaded and the SDK init is already logged.
        controller = Robolectric.buildActivity(PokemonActivity.class).create();
        activity = controller.get();
        assertEquals("file:///android_asset/index.html", lastUrl());
        assertEquals("beep.wav", host().getResList());
        // The app id is the manifest's meta-data value.
        assertTrue(logged("SuperPlatform", "init appId=YOUR_EWAN_APP_ID"));
    }

    @Test
    public void signInEntersGameWithPlatformAccount() {
        start();
        String session = host().getSessionId();
        String account = host().getAccountId();
        assertTrue(account.startsWith("ewan"));
        // A successful sign-in makes the activity load enterGame with the session and account.
        assertEquals("javascript:enterGame('" + session + "', '" + account + "')", lastUrl());
    }

    @Test
    public void failedOrCancelledSignInSignsInAgain() {
        start();
        String first = host().getSessionId();
        // Status 2 signs in again quietly, while status 1, below, shows the failure toast first.
        // Each new sign-in gives a fresh session that is passed to enterGame.
        activity.callback.loginback(null, null, "2", "myself");
        idle();
        assertNull(ShadowToast.getLatestToast());
        String second = host().getSessionId();
        assertNotEquals(first, second);
        assertTrue(lastUrl().contains(second));

        activity.callback.loginback(null, null, "1", "myself");
        idle();
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertNotEquals(second, host().getSessionId());
        assertTrue(lastUrl().contains(host().getSessionId()));
    }

    @Test
    public void bridgeAnswersQueries() {
        // Set before start so that the bridge can answer with it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device42");
        start();
        // On an Arm device the WebView mode is webgl, while on x86 XWalkLauncherTest expects
        // canvas.
        assertEquals("webgl", host().getRenderMode());
        assertEquals("device42", host().getDeviceID());
        assertEquals("com.cysavo.pokemon", host().getPackageName());
    }

    @Test
    public void loginUpdateRenewsSessionWithoutEnteringAgain() {
        start();
        String entered = lastUrl();
        String session = host().getSessionId();
        // Renews the session without loading enterGame again, so the last URL is unchanged.
        host().loginUpdate();
        idle();
        assertNotEquals(session, host().getSessionId());
        assertEquals(entered, lastUrl());
    }

    @Test
    public void pageAlertOpensMessageDialog() {
        start();
        final boolean[] confirmed = {false};
        // The receiver stores whether the alert was confirmed.
        JsResult result = new JsResult(r -> confirmed[0] = r.getResult());
        // A true return means the activity shows the alert itself.
        assertTrue(shadowOf(webView()).getWebChromeClient().onJsAlert(webView(), "", "hello", result));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("消息", shadowOf(dialog).getTitle());
        assertEquals("hello", shadowOf(dialog).getMessage());
        // The positive button confirms the page's alert and closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void lifecycleReachesPageMusicAndSdk() throws Exception {
        start();
        host().playBgSound("beep.wav", true);
        idle();
        NativeAudio audio = audio();
        controller.pause();
        // Pause calls the page's onPause and pauses the music; resume undoes both.
        assertEquals("javascript:onPause()", lastUrl());
        assertFalse(audio.mMusic.isPlaying());
        controller.resume();
        assertEquals("javascript:onResume()", lastUrl());
        assertTrue(audio.mMusic.isPlaying());
        // The remaining transitions run so that every hook forwarded through OutFace to Ewan shows
        // in the platform log.
        controller.pause().stop().restart();
        controller.newIntent(new android.content.Intent());
        for (String hook : new String[] {"onStart", "onPause", "onResume", "onStop", "onRestart", "onNewIntent"}) {
            assertTrue(hook, logged("SuperPlatform", hook));
        }
        controller.destroy();
        assertEquals("javascript:leaveGame()", lastUrl());
        assertTrue(logged("SuperPlatform", "onDestroy"));
    }

    @Test
    public void backKeyRunsChannelExitWhereItHasOwnBox() {
        start();
        // Ewan shows its own exit box, so the back key goes to the channel's quit, which is logged
        // as logout, and the activity finishes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(logged("SuperPlatform", "logout"));
    }

    @Test
    public void backKeyWithoutSdkExitBoxAsksToQuit() {
        // With the init failed there is no channel exit box, so the activity asks itself; cancel
        // closes the dialog and keeps the game running.
        meta().remove("ewan_appid");
        start();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定退出游戏吗？", shadowOf(dialog).getMessage());
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void statsReachStatServer() throws Exception {
        BlockingQueue<String> requests = new ArrayBlockingQueue<>(20);
        // The test listens on port 80 of the loopback address for the stat request.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/stat/stat", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            start();
            String create = "/stat/stat?id=unknown&p1=create&p2=com.cysavo.pokemon";
            // Other stat requests may come first, so polling continues until the create event and
            // fails if none arrives within 10 seconds. The empty start value only serves to enter
            // the loop.
            for (String request = ""; !request.equals(create); ) {
                request = requests.poll(10, TimeUnit.SECONDS);
                assertNotNull(create, request);
            }
        } finally {
            server.stop(0);
        }
    }
}

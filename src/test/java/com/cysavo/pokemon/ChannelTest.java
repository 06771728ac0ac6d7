/*
 * Drives the game through its page bridge on each channel and checks the lines that the platform
 * classes and the game log. Ewan takes role data and payments, and a failed Ewan init blocks
 * sign-in and pay. Sogou signs in, switches user through its floating menu, pays and quits.
 */
package com.cysavo.pokemon;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import fly.fish.othersdk.EwanSDK;

import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import unnamed.SogouGamePlatform;
import unnamed.SuperPlatform;

public class ChannelTest extends GameTest {
    @Test
    public void ewanTakesRoleDataAndPayments() {
        start();
        // The page's role JSON becomes collect type 1, with server and role logged as id/name
        // pairs.
        host().inGame("{\"serverid\":\"s1\",\"servername\":\"East\",\"roleId\":\"r7\",\"rolename\":\"Ash\",\"rolelevel\":5}");
        idle();
        assertTrue(logged("SuperPlatform", "collectData type=1 server=s1/East role=r7/Ash level=5"));
        // The arguments run server id, role name, role id, server name, level, as the logs show:
        // s2, Misty, r8, West gives server=s2/West role=r8/Misty.
        EwanSDK.createsubmitData(activity, "s2", "Misty", "r8", "West", 1);
        EwanSDK.lvupsubmitData(activity, "s2", "Misty", "r8", "West", 2);
        // Exit sends the last role data again, so type 4 carries level 2 from the level-up.
        EwanSDK.exitbmitData();
        assertTrue(logged("SuperPlatform", "collectData type=2 server=s2/West role=r8/Misty level=1"));
        assertTrue(logged("SuperPlatform", "collectData type=3 server=s2/West role=r8/Misty level=2"));
        assertTrue(logged("SuperPlatform", "collectData type=4 server=s2/West role=r8/Misty level=2"));

        paysUnpaidUnlessPlatformAnswersPaid("ewan", SuperPlatform::answerPaid);
        assertTrue(logged("SuperPlatform", "pay order=order1 amount=6 product=60 gems notify=http://game.example/notify"));
    }

    /**
     * The first order gets the platform's default unpaid answer, with status 1. The second is made
     * while the platform answers paid, so it reports success with status 0. Each payback carries
     * the channel name as its charge type.
     */
    void paysUnpaidUnlessPlatformAnswersPaid(String channel, Consumer<Boolean> answerPaid) {
        host().pay("order1", "6", "60 gems", "http://game.example/notify", "data1");
        idle();
        assertTrue(logged("Pokemon", "payback ----> unpaid = 1 = 6=" + channel + " = order1 = data1"));
        answerPaid.accept(true);
        try {
            host().pay("order2", "6", "60 gems", "http://game.example/notify", "data2");
            idle();
        } finally {
            // Reset in finally, since the flag is set through a static method and would otherwise
            // leak into later tests.
            answerPaid.accept(false);
        }
        assertTrue(logged("Pokemon", "payback ----> success = 0 = 6=" + channel + " = order2 = data2"));
    }

    @Test
    public void failedInitStopsBeforeSignInAndPayStartsInitAgain() {
        // Without its app id the Ewan init fails, so the page stays on index.html and no sign-in
        // happens.
        meta().remove("ewan_appid");
        start();
        assertTrue(logged("Pokemon", "initback ----> 1"));
        assertFalse(logged("SuperPlatform", "login"));
        assertEquals("file:///android_asset/index.html", lastUrl());
        ShadowLog.clear();
        host().pay("order1", "6", "60 gems", "", "data1");
        idle();
        assertTrue(logged("Pokemon", "initback ----> 1"));
        assertFalse(logged("SuperPlatform", "pay"));
    }

    @Test
    public void sogouSignsInSwitchesUserPaysAndQuits() {
        // Set before start, because the channel is read from the meta-data when the activity asks
        // for OutFace.
        meta().putString("channel", "sogou");
        start();
        String account = host().getAccountId();
        assertTrue(account.startsWith("sogou_"));
        assertEquals("javascript:enterGame('" + host().getSessionId() + "', '" + account + "')", lastUrl());

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The floating menu is the last view added to the content frame. A click switches to a new
        // Sogou account and enters the game again.
        Button floatMenu = (Button) content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.VISIBLE, floatMenu.getVisibility());
        floatMenu.performClick();
        idle();
        assertNotEquals(account, host().getAccountId());
        assertEquals("javascript:enterGame('" + host().getSessionId() + "', '" + host().getAccountId() + "')", lastUrl());

        paysUnpaidUnlessPlatformAnswersPaid("sogou", SogouGamePlatform::answerPaid);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.destroy();
        assertNull(floatMenu.getParent());
        assertTrue(logged("SogouGamePlatform", "onTerminate"));
    }
}

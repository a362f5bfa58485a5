/*
 * Drives the toutiao ad SDK only through dispatcher messages under its protocol, as Unity would.
 * It checks the answering isVideoAdLoaded call and the messages sent back to Unity. The SDK starts
 * at most once per process, so this one test sends init, and the order of its steps matters. A
 * showAd comes before init, then the real init, a second init with an empty code id, a load and a
 * show.
 */
package com.gallaria.sdk.toutiaoad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.gallaria.UnityLog;
import com.gallaria.cisframework.CISApiDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The only test that starts this SDK: its start is once per process. */
@RunWith(RobolectricTestRunner.class)
public class CISToutiaoAdSDKTest {
    /**
     * The shared prefix of every message the SDK sends to Unity; each expected entry appends its
     * command and data.
     */
    private static final String UNITY = "CISApiDispatcher.OnJavaMessage({\"protocol\":\"com.gallaria.sdk.toutiaoad\",\"command\":";

    private static String message(String command, String data) {
        return "{\"protocol\":\"com.gallaria.sdk.toutiaoad\",\"command\":\"" + command + "\",\"data\":" + data + "}";
    }

    private static String isLoaded() {
        return CISApiDispatcher.ReceiveMessageCall(message("isVideoAdLoaded", "{}"));
    }

    @Test
    public void unityLoadsAndShowsAnAd() {
        // Building an activity is what gives the SDK its activity, through CISApplication's
        // relayed lifecycle.
        Robolectric.buildActivity(Activity.class).setup();
        // Sent before init; it adds nothing to what Unity receives, as the expected list starts
        // with the load's success.
        CISApiDispatcher.ReceiveMessage(message("showAd", "{}"));
        CISApiDispatcher.ReceiveMessage(message("init", "{\"appId\":\"5000001\",\"codeId\":\"900000001\"}"));
        // started once: a second init with no code id changes nothing
        CISApiDispatcher.ReceiveMessage(message("init", "{\"appId\":\"5000001\",\"codeId\":\"\"}"));
        // loadAd with empty data still succeeds after init.
        CISApiDispatcher.ReceiveMessage(message("loadAd", "{}"));
        assertEquals("{\"protocol\":\"com.gallaria.sdk.toutiaoad\",\"command\":\"IsAdLoaded\",\"data\":{\"loaded\":true}}", isLoaded());
        CISApiDispatcher.ReceiveMessage(message("showAd", "{}"));
        assertEquals("{\"protocol\":\"com.gallaria.sdk.toutiaoad\",\"command\":\"IsAdLoaded\",\"data\":{\"loaded\":false}}", isLoaded());
        // A single show yields a show message, two completion messages (the second with the reward
        // text) and a close message, in that order.
        assertEquals(Arrays.asList(
                UNITY + "\"OnLoadAdSuccess\",\"data\":{\"content\":\"\"}})",
                UNITY + "\"OnShowVideoAd\",\"data\":{\"content\":\"\"}})",
                UNITY + "\"OnCompleteAd\",\"data\":{\"content\":\"\"}})",
                UNITY + "\"OnCompleteAd\",\"data\":{\"content\":\"rewardVerify = true\"}})",
                UNITY + "\"OnCloseVideoAd\",\"data\":{\"content\":\"\"}})"), UnityLog.sent());
    }
}

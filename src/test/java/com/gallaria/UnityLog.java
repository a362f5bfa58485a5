/*
 * Reads back the messages sent to Unity during the current test: the text of each Robolectric
 * ShadowLog entry under UnityPlayer.TAG, in logging order.
 */
package com.gallaria;

import com.unity3d.player.UnityPlayer;

import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** What Java sent to Unity in this test, one "object.method(message)" each, as the stand-in logs it. */
public final class UnityLog {
    private UnityLog() {
    }

    public static List<String> sent() {
        return ShadowLog.getLogsForTag(UnityPlayer.TAG).stream().map(item -> item.msg).collect(Collectors.toList());
    }
}

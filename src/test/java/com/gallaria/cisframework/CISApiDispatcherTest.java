/*
 * Exercises CISApiDispatcher end to end with a receiver that records every message it gets. The
 * first test covers both Unity entries and SendMessage. It checks value types after parsing, an
 * answer written as exact JSON, a null answer and the string handed to UnityPlayer. The second
 * test shows that unknown protocols and text that is not JSON never reach the receiver.
 */
package com.gallaria.cisframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.gallaria.UnityLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CISApiDispatcherTest {
    /**
     * JUnit makes a new instance per test, so the list starts empty; each test registers this
     * instance's receiver again.
     */
    private final List<CISApiDispatcher.CISApiMessage> received = new ArrayList<>();

    private final CISApiDispatcher.CISApiProtocol receiver = new CISApiDispatcher.CISApiProtocol() {
        @Override
        public void processMessage(String command, CISApiDispatcher.CISApiMessage msg) {
            received.add(msg);
        }

        @Override
        public CISApiDispatcher.CISApiMessage processMessageCall(String command, CISApiDispatcher.CISApiMessage msg) {
            received.add(msg);
            // Only "ask" gets an answer; any other command answers null, which ReceiveMessageCall
            // passes on as null.
            if (!command.equals("ask")) {
                return null;
            }
            CISApiDispatcher.CISApiMessage reply = CISApiDispatcher.CISApiMessage.create("test", "Answer");
            reply.putProperty("ok", true);
            return reply;
        }
    };

    @Test
    public void unityMessagesReachTheReceiverAndJavaMessagesReachUnity() {
        CISApiDispatcher.RegistReceiver("test", receiver);

        CISApiDispatcher.ReceiveMessage("{\"protocol\":\"test\",\"command\":\"go\",\"data\":{\"name\":\"a\",\"flag\":true}}");
        assertEquals("go", received.get(0).Command);
        assertEquals("a", received.get(0).Data.get("name"));
        // JSON true arrives as Boolean.TRUE, not as the string "true".
        assertEquals(Boolean.TRUE, received.get(0).Data.get("flag"));

        assertEquals("{\"protocol\":\"test\",\"command\":\"Answer\",\"data\":{\"ok\":true}}",
                CISApiDispatcher.ReceiveMessageCall("{\"protocol\":\"test\",\"command\":\"ask\"}"));
        assertNull(CISApiDispatcher.ReceiveMessageCall("{\"protocol\":\"test\",\"command\":\"other\"}"));

        CISApiDispatcher.CISApiMessage msg = CISApiDispatcher.CISApiMessage.create("test", "Done");
        msg.putProperty("info", "x");
        CISApiDispatcher.SendMessage(msg);
        assertEquals(Arrays.asList("CISApiDispatcher.OnJavaMessage({\"protocol\":\"test\",\"command\":\"Done\",\"data\":{\"info\":\"x\"}})"),
                UnityLog.sent());
    }

    @Test
    public void messagesNobodyTakesAreDropped() {
        CISApiDispatcher.RegistReceiver("test", receiver);
        CISApiDispatcher.ReceiveMessage("{\"protocol\":\"nobody\",\"command\":\"go\"}");
        assertNull(CISApiDispatcher.ReceiveMessageCall("{\"protocol\":\"nobody\",\"command\":\"ask\"}"));
        CISApiDispatcher.ReceiveMessage("not json");
        // The unknown protocol was dropped in receiverOf and the non-JSON text in parse, so
        // nothing was recorded.
        assertEquals(0, received.size());
    }
}

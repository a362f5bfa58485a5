/*
 * Routes JSON messages between Unity and Java receivers chosen by protocol. Receivers register
 * once per protocol in the static sReceivers map. Each incoming string is parsed into a
 * CISApiMessage and looked up by its protocol, then handed with its command to processMessage or
 * processMessageCall. SendMessage writes a message back to JSON and hands it to UnityPlayer. Bad
 * JSON, an unknown protocol or a message that cannot be written is logged and dropped rather than
 * thrown back to Unity.
 */
package com.gallaria.cisframework;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Carries JSON messages {"protocol": ..., "command": ..., "data": {...}} between Unity and the
 * SDKs. Unity calls ReceiveMessage (one-way) or ReceiveMessageCall (answering); Java answers with
 * SendMessage, which reaches Unity's UNITY_OBJECT.UNITY_METHOD.
 */
public class CISApiDispatcher {
    public static final String UNITY_OBJECT = "CISApiDispatcher";
    public static final String UNITY_METHOD = "OnJavaMessage";
    private static final String TAG = "CISApiDispatcher";
    /**
     * Static, so registrations last for the process and are shared by every caller; one receiver
     * per protocol.
     */
    private static final Map<String, CISApiProtocol> sReceivers = new HashMap<>();

    public interface CISApiProtocol {
        /**
         * command repeats msg.Command.
         */
        void processMessage(String command, CISApiMessage msg);

        /** The answer to Unity, or null for none. */
        CISApiMessage processMessageCall(String command, CISApiMessage msg);
    }

    public static class CISApiMessage {
        public String Protocol;
        public String Command;
        /** Values keep their JSON types: strings as String, true/false as Boolean. */
        public final Map<String, Object> Data = new HashMap<>();

        public static CISApiMessage create(String protocol, String command) {
            CISApiMessage msg = new CISApiMessage();
            msg.Protocol = protocol;
            msg.Command = command;
            return msg;
        }

        public void putProperty(String key, Object value) {
            Data.put(key, value);
        }

        static CISApiMessage fromJson(String json) throws JSONException {
            JSONObject obj = new JSONObject(json);
            // protocol and command are required: getString throws JSONException when either is
            // absent, and parse turns that into a dropped message.
            CISApiMessage msg = create(obj.getString("protocol"), obj.getString("command"));
            // data is optional; a missing data field leaves Data empty, as in
            // {"protocol":"test","command":"ask"}.
            JSONObject data = obj.optJSONObject("data");
            if (data != null) {
                for (Iterator<String> it = data.keys(); it.hasNext(); ) {
                    String key = it.next();
                    // Values are stored as JSONObject returns them, so nested objects and arrays
                    // stay JSONObject and JSONArray.
                    msg.putProperty(key, data.get(key));
                }
            }
            return msg;
        }

        String toJson() throws JSONException {
            // The tests compare this output as exact strings, so they depend on the key order
            // JSONObject writes.
            return new JSONObject().put("protocol", Protocol).put("command", Command)
                    .put("data", new JSONObject(Data)).toString();
        }
    }

    public static void RegistReceiver(String protocol, CISApiProtocol receiver) {
        // Replaces any receiver already registered for the protocol.
        sReceivers.put(protocol, receiver);
    }

    /** Unity's one-way entry. */
    public static void ReceiveMessage(String json) {
        CISApiMessage msg = parse(json);
        CISApiProtocol receiver = receiverOf(msg);
        if (receiver != null) {
            receiver.processMessage(msg.Command, msg);
        }
    }

    /** Unity's answering entry: the receiver's answer as JSON, or null. */
    public static String ReceiveMessageCall(String json) {
        CISApiMessage msg = parse(json);
        CISApiProtocol receiver = receiverOf(msg);
        // null both when no receiver takes the protocol and when the receiver answers null, so the
        // caller cannot tell the two apart.
        return receiver == null ? null : toJson(receiver.processMessageCall(msg.Command, msg));
    }

    public static void SendMessage(CISApiMessage msg) {
        String json = toJson(msg);
        // A message that could not be written, or a null msg, is not sent.
        if (json != null) {
            UnityPlayer.UnitySendMessage(UNITY_OBJECT, UNITY_METHOD, json);
        }
    }

    private static CISApiMessage parse(String json) {
        try {
            return CISApiMessage.fromJson(json);
        } catch (JSONException e) {
            // Bad JSON becomes null so that receiverOf drops it like an unroutable message; the
            // log keeps the raw text.
            Log.w(TAG, "dropped a message that is not one: " + json, e);
            return null;
        }
    }

    private static CISApiProtocol receiverOf(CISApiMessage msg) {
        if (msg == null) {
            // A message that failed to parse was already logged, so it is dropped without a second
            // warning.
            return null;
        }
        CISApiProtocol receiver = sReceivers.get(msg.Protocol);
        if (receiver == null) {
            Log.w(TAG, "dropped " + msg.Command + ": no receiver for protocol " + msg.Protocol);
        }
        return receiver;
    }

    private static String toJson(CISApiMessage msg) {
        try {
            return msg == null ? null : msg.toJson();
        } catch (JSONException e) {
            Log.w(TAG, "cannot write " + msg.Command + " as JSON", e);
            return null;
        }
    }
}

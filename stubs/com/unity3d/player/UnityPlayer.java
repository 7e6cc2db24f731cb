// Stand-in for the Unity engine's UnityPlayer (not Unity's code): UnitySendMessage keeps each
// message it is sent, and logs it, so a run can print what the game would have received.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    private static final List<String[]> SENT = new ArrayList<>();

    /**
     * Delivers nothing, unlike Unity, which calls method on gameObject.
     */
    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        SENT.add(new String[]{gameObject, method, message});
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }

    /** Every message sent so far, oldest first: {gameObject, method, message}. */
    public static synchronized List<String[]> getSentMessages() {
        return new ArrayList<>(SENT);
    }

    public static synchronized void clearSentMessages() {
        SENT.clear();
    }
}

/* Stand-in for the Unity engine's UnityPlayer (the engine host, not rebuilt here): it records and logs each message sent to Unity. */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Each message sent, as {object, method, message}. */
    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String object, String method, String message) {
        messages.add(new String[]{object, method, message});
        System.out.println("UnitySendMessage " + object + " " + method + " " + message);
    }
}

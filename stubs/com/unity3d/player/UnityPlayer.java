// Stand-in for the game engine's player: the activity the game runs in, and the message channel to the game's scripts.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    /** Set once the player activity is created */
    public static Activity currentActivity;

    /** The message texts the game's scripts received, in order */
    public static List<String> messages = new ArrayList<String>();

    /** Hands a message to a method of a game object's script: printed one line per message, and kept */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // No script method runs, unlike in Unity.
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
        messages.add(message);
    }
}

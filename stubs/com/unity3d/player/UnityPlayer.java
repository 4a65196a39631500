/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer. Unity is an engine and is not rebuilt here:
 * this keeps the current activity and records the messages sent to the game, so that the library
 * runs without it. The library jar leaves it out; a real Unity project brings its own.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** The activity that runs the game; UnityPlayerActivity sets it. */
    public static Activity currentActivity;

    /** Every message sent, as {gameObject, method, message}, in the order sent. */
    public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + message);
        sentMessages.add(new String[] {gameObject, method, message});
    }
}

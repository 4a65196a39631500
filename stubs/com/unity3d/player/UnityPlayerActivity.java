/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayerActivity: a plain activity that becomes
 * UnityPlayer.currentActivity when it is created, as the real player's does. No engine runs in it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}

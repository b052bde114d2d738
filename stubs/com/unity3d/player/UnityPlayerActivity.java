// Stand-in for the game engine's player activity, the Activity the engine runs the game in.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {

    /** Publishes this activity as the player's current one */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity's, this creates no player view.
        UnityPlayer.currentActivity = this;
    }
}

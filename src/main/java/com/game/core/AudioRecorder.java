/*
 * Lazily creates one shared instance on the first getInstance call and reuses it afterwards;
 * setCurrentActivity stores the game activity on that instance.
 */
package com.game.core;

import android.app.Activity;

/**
 * 游戏录音，持有当前的游戏 activity
 */
public class AudioRecorder {

    private static AudioRecorder s_instance = null;
    private Activity m_activity = null;

    public static AudioRecorder getInstance() {
        if (s_instance == null) {
            s_instance = new AudioRecorder();
        }
        return s_instance;
    }

    public void setCurrentActivity(Activity activity) {
        m_activity = activity;
    }
}

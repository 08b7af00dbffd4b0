/*
 * Schedules a forced logout for minors on the main looper. setAdult has to be called before
 * startKickTimer, which first cancels any pending timer and schedules nothing for adults. When the
 * delay ends, the task shows LTUtil.indulge_tips and calls LanbeBexManager.logout with
 * LanbeBexManager.m_activity. stopTimer cancels a pending run.
 */
package com.lanbebex.sdk.Util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.lanbebex.sdk.LanbeBexManager;

/**
 * 防沉迷：未成年玩家的剩余游戏时间用完后强制登出
 */
public class AntiAddictionHelper {

    private static boolean s_isAdult = true;
    private static Handler s_handler = null;
    private static Runnable s_kickTask = null;

    public static void setAdult(boolean isAdult) {
        s_isAdult = isAdult;
    }

    /**
     * @param seconds 剩余游戏时间（秒）
     */
    public static void startKickTimer(long seconds) {
        // Cancelling first means at most one kick is ever pending.
        stopTimer();
        if (s_isAdult) {
            return;
        }
        Log.i("LanbebexSdk", "kick timer: " + seconds + "s");
        s_handler = new Handler(Looper.getMainLooper());
        s_kickTask = new Runnable() {
            @Override
            public void run() {
                // The reference is cleared before logout, so a later stopTimer finds nothing
                // pending.
                s_kickTask = null;
                Toast.makeText(LanbeBexManager.m_activity, LTUtil.indulge_tips, Toast.LENGTH_LONG).show();
                LanbeBexManager.logout(LanbeBexManager.m_activity);
            }
        };
        // The delay is in milliseconds, so 300 seconds becomes 300000. Zero runs the task on the
        // next pass of the main loop.
        s_handler.postDelayed(s_kickTask, seconds * 1000);
    }

    public static void stopTimer() {
        if (s_handler != null && s_kickTask != null) {
            s_handler.removeCallbacks(s_kickTask);
        }
        s_kickTask = null;
    }
}

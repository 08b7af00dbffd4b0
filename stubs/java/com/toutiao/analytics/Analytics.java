// Stand-in for the Toutiao analytics SDK behind ToutiaoUtil (not served by any registry). It sends
// nothing: each call is logged, so a run shows what would be reported.
package com.toutiao.analytics;

import android.content.Context;
import android.util.Log;

public class Analytics {

    private static final String TAG = "Analytics(stand-in)";

    public static void init(Context context, String appName, String channel, String aid) {
        Log.i(TAG, "init " + appName + " " + channel + " " + aid);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "user " + userId);
    }

    public static void onEvent(String event, String value) {
        Log.i(TAG, "event " + event + " " + value);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "resume");
    }

    public static void onPause(Context context) {
        Log.i(TAG, "pause");
    }
}

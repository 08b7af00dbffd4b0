/*
 * Forwards the user id, register events and activity resume/pause to the Analytics library, but
 * only while LanbeBexManager has toutiao_is_open set and holds a current activity. Every public
 * method goes through ready(). On its first successful call, ready() initialises Analytics from
 * the activity's application context with the configured app name, channel and aid.
 */
package com.lanbebex.sdk.Util;

import android.app.Activity;

import com.lanbebex.sdk.LanbeBexManager;
import com.toutiao.analytics.Analytics;

/**
 * 头条数据上报，全局配置打开 toutiao 时才上报
 */
public class ToutiaoUtil {

    /**
     * Set after Analytics.init has run and never reset, so later changes to the manager's settings
     * do not initialise it again.
     */
    private static boolean s_hasInit = false;

    private static boolean ready() {
        if (!LanbeBexManager.toutiao_is_open || LanbeBexManager.m_activity == null) {
            return false;
        }
        if (!s_hasInit) {
            Analytics.init(LanbeBexManager.m_activity.getApplicationContext(), LanbeBexManager.toutiao_appname,
                    LanbeBexManager.toutiao_channel, LanbeBexManager.toutiao_aid);
            s_hasInit = true;
        }
        return true;
    }

    public static void setUserUniqueId() {
        if (ready()) {
            Analytics.setUserId(LTUtil.user_id);
        }
    }

    public static void clearUserUniqueId() {
        if (ready()) {
            // Passing null removes the user id reported to Analytics, for example after logout.
            Analytics.setUserId(null);
        }
    }

    /**
     * @param type 注册方式，如 Auto、Normal
     */
    public static void onEventRegister(String type) {
        if (ready()) {
            Analytics.onEvent("register", type);
        }
    }

    public static void onResume(Activity activity) {
        if (ready()) {
            Analytics.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (ready()) {
            Analytics.onPause(activity);
        }
    }
}

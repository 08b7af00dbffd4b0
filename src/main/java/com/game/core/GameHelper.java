/*
 * Forwards calls from Java to global Lua functions by posting each call to the UI thread of the
 * activity stored by init, so init must run before callLuaFunction.
 */
package com.game.core;

import android.app.Activity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Java 调用游戏 Lua 层的入口
 */
public class GameHelper {

    private static Activity s_activity = null;

    public static void init(Activity activity) {
        s_activity = activity;
    }

    /**
     * 调用 Lua 全局函数 funcName，参数为 data（其中含 code）
     */
    public static void callLuaFunction(final String funcName, final int code, final String data) {
        // The call is queued on the UI thread, so this method returns before the Lua function has
        // run.
        s_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(funcName, data);
            }
        });
    }
}

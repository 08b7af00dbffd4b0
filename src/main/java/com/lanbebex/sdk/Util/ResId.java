package com.lanbebex.sdk.Util;

import android.content.Context;

/**
 * 运行时按名字查找资源id
 */
public class ResId {

    private static Context s_context = null;

    public static void init(Context context) {
        s_context = context.getApplicationContext();
    }

    /**
     * @param type 资源类型，如 layout、id、string、drawable、style
     * @param name 资源名字
     * @return 资源id，不存在时为0
     */
    public static int getResId(String type, String name) {
        return s_context.getResources().getIdentifier(name, type, s_context.getPackageName());
    }
}

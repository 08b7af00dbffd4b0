/*
 * Static fields hold the current session and the last reported role for the whole process. Each
 * instance holds one saved account, as built by LTUtil.getUserDataList.
 */
package com.lanbebex.sdk.Util;

import com.lanbebex.sdk.LanbeBexUserInfo;

/**
 * 当前登录用户的状态，以及保存在本机的一个账号
 */
public class LTUserData {

    public static String s_curUserId = "";
    public static String s_curUserName = "";
    public static String s_curPassword = "";
    /** 服务器返回的登录账号名 */
    public static String s_curUserNameLogin = "";
    public static boolean s_hasLogin = false;
    public static boolean s_isLogin = false;
    public static boolean s_isRegister = false;
    /** 游戏最近一次上报的角色信息 */
    public static LanbeBexUserInfo s_userInfo = null;

    public int id = 0;
    public String userName = "";
    public String password = "";

    public String GetSrcPassword() {
        return password;
    }

    public static void updateUserInfo(LanbeBexUserInfo userInfo) {
        // Stored by reference. LTUtil.onReport reads it when reporting and skips the report while
        // it is null.
        s_userInfo = userInfo;
    }
}

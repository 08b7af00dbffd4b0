/*
 * Static entry point that the game calls to initialize, log in, pay, log out and exit, with all
 * SDK state held in static fields that other classes read and write. init stores the app settings
 * and fetches a global config over HTTP. The reply to that request runs startInit, which shows a
 * privacy dialog, asks for permissions one at a time and re-enters through
 * onRequestPermissionsResult, writes a first-start marker, and then hands off to LTUtil on the UI
 * thread. login and pay do nothing until s_isInit is true; after that they set
 * LTUtil.s_acitvityType and start LanbeBexActivity. Results come back through the public callback
 * methods, which pass them on to the callbacks the game registered.
 */
package com.lanbebex.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.lanbebex.sdk.Util.AntiAddictionHelper;
import com.lanbebex.sdk.Util.FloatWindowUtil;
import com.lanbebex.sdk.Util.LTGlobalConf;
import com.lanbebex.sdk.Util.LTHttpHandler;
import com.lanbebex.sdk.Util.LTUserData;
import com.lanbebex.sdk.Util.LTUtil;
import com.lanbebex.sdk.Util.PrivacyMessageDialog;
import com.lanbebex.sdk.Util.SharePrefrenceUtils;
import com.lanbebex.sdk.Util.ToutiaoUtil;
import com.lanbebex.sdk.ysdk.WxSharing;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 龙腾接口
 */
public class LanbeBexManager
{
    public final static String TAG = "LanbebexSdk";
    public static String SDK_VERSION = "1.0.0";

    /**
     * Eagerly created instance returned by getInstance; all state is static, so the instance
     * itself carries none.
     */
    protected static LanbeBexManager s_instance = new LanbeBexManager();

    /**
     * Checked by login and pay, and makes a repeat init a no-op once it is true; set in onAccept
     * and initCallback, cleared by initFailedCallback.
     */
    protected static boolean s_isInit = false;
    protected static boolean s_isDebug = false;
    protected static boolean s_isLandscape = true;
    protected static boolean s_isSdkDebug = false;
    protected static String s_appId = "";
    protected static String s_appKey = "";
    protected static String s_appTag = "";

    /**
     * Built from the raw global-config response in init's HTTP callback; it stays null until that
     * reply arrives.
     */
    protected static LTGlobalConf globalConf;

    public static int PAY_SUCCESS_STATUS = 0;
    public static int PAY_FAIL_STATUS = 1;
    public static int CHECK_PAY_METHOD = 0;
    public static String ALI_GAME_PAYMONEY = "";
    public static String WX_GAME_PAYMONEY = "";
    public static String PLATFORM_GAME_PAYMONEY = "";
    /**
     * Assigned in doDitchInit, so it is null until initCallback has run.
     */
    public static IpaynowPlugin ipaynowPlugin;


    //微信分享图片
    public static String wx_sharing_appid = "";
    public static String wx_sharing_img = "";
    //微信分享网页
    public static String wx_sharing_title = "";
    public static String wx_sharing_title_img = "";
    public static String wx_sharing_web_url = "";
    //头条配置
    public static Boolean toutiao_is_open = false;
    public static String toutiao_appname = "";
    public static String toutiao_channel = "";
    public static String toutiao_aid = "";


    //接口回调类
    protected static LanbeBexLoginCallback s_loginCallback = null;
    protected static LanbeBexLogoutCallback s_logoutCallback = null;
    protected static LanbeBexExitCallback s_exitCallback = null;
    protected static LanbeBexInitCallback s_initCallback = null;
    public static Activity m_activity = null;
    protected static boolean hasCallSplash = false;
    protected static boolean hasCallApplication = false;
    /**
     * Set when the user accepts the privacy dialog; once true, a later startInit hides the dialog
     * instead of showing it again.
     */
    protected static boolean hasAgreeProtocol = false;

    /**
     * Permissions that startInit walks through in order; each startInit call appends both entries
     * again, and entries already in mPermissionMap are skipped by the loop.
     */
    protected static List<String> mPermissionList = new ArrayList();
    /**
     * Answers recorded by onRequestPermissionsResult, 1 for granted and 0 for denied; any
     * permission already in the map is not requested again, even if it was denied.
     */
    protected static Map<String, Integer> mPermissionMap = new HashMap();

    /**
     * Read by doDitchLogin together with LTUtil.s_isfirstStart to choose between the first-start
     * screen and the normal login screen.
     */
    protected static boolean is_fast_login = true;
    protected static boolean is_user_name_register = true;
    /**
     * These values go into LTUtil.s_acitvityType to pick the screen LanbeBexActivity shows.
     */
    public static int ACTIVITY_TYPE_LOGIN = 0;
    public static int ACTIVITY_TYPE_PAY = 1;
    public static int ACTIVITY_TYPE_FIRST_START = 2;

    public static int BIllBOOK_TYPE_RECODE = 1;
    public static int BILLBOOK_TYPE_RECHARGE = 2;

    /**
     * Callback for the request in flight from httpRequest; a replaced callback is disconnected
     * first and the field is cleared when a reply arrives.
     */
    protected static LTUtil.HttpCallback m_httpCallback = null;
    /**
     * Also serves as the handle passed to LTHttpHandler.disconnect once the config reply arrives.
     */
    protected static LTUtil.HttpCallback m_globalCfgCallback = null;


    public static LanbeBexManager getInstance()
    {
        return s_instance;
    }


    public static boolean isDebug()
    {
        return s_isDebug;
    }

    public static boolean isLandscape()
    {
        return s_isLandscape;
    }

    public static boolean isSdkDebug()
    {
        return s_isSdkDebug;
    }

    public static String getAppId()
    {
        return s_appId;
    }

    public static String getAppKey()
    {
        return s_appKey;
    }


    public static void setFastLogin(boolean is_fast_login)
    {
        LanbeBexManager.is_fast_login = is_fast_login;
    }

    public static boolean isFastLogin()
    {
        return is_fast_login;
    }

    public static void setUserNameRegister(boolean is_user_name_register)
    {
        LanbeBexManager.is_user_name_register = is_user_name_register;
    }

    public static boolean isUserNameRegister()
    {
        return is_user_name_register;
    }

    public static void addPermission(String permission)
    {
        mPermissionList.add(permission);
    }

    /**
     * init always sets the tag to the empty literal, so after init this returns the app id.
     */
    public static String getAppTag() {
        if(s_appTag == "") {
            return s_appId;
        }
        return s_appTag;
    }


    /**
     * 根据配置设置横竖屏
     * @param activity
     */
    public static void fitScreanOrientation(Activity activity)
    {
        if (isLandscape()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 获取SDK版本号
     * @return SDK版本号
     */
    public static String getVersion()
    {
        return SDK_VERSION;
    }



    /**
     * 初始化龙腾SDK，横竖屏根据当前屏幕宽高判断
     * @param activity 调用sdk的activity，一般是游戏的开始界面的对象
     * @param appId 注册应用得到的appId
     * @param appKey 注册应用得到的appKey
     * @param appTag 未使用
     * @param isDebug 是否开启调试模式
     */
    @Deprecated
    public static void init(final Activity activity, final String appId, final String appKey, final String appTag, final boolean isDebug)
    {

        // Landscape when the display is wider than it is tall: 1920x1080 gives landscape, while
        // 1080x1920 or a square display gives portrait.
        WindowManager windowManager = activity.getWindowManager();
        init(activity, appId, appKey, windowManager.getDefaultDisplay().getWidth()>windowManager.getDefaultDisplay().getHeight(), isDebug);
    }



    public static void init(final Activity activity, final String appId, final String appKey, Boolean s_isLandscape, final boolean isDebug)
    {
        // s_isInit is still false while the config request or the privacy dialog is pending, so
        // this early return applies only after that stage.
        if (s_isInit) {
            return;
        }
        s_appId = appId;
        s_appKey = appKey;
        LanbeBexManager.s_isLandscape = s_isLandscape;
        s_isDebug = isDebug;
        s_appTag = "";
        s_isSdkDebug = isDebug;
        // Kept for later use by the callbacks, toasts, the float window and pay.
        m_activity = activity;
        // 获取全局配置后再继续初始化
        m_globalCfgCallback = new LTUtil.HttpCallback() {
            @Override
            public void httpCallback(int requestType, int resultCode, String data) {
                if (m_globalCfgCallback != null) {
                    LTHttpHandler.disconnect(m_globalCfgCallback);
                    // The config is built from the response body whatever resultCode is, and
                    // initialization then continues.
                    globalConf = new LTGlobalConf(data);
                    startInit();
                }
            }
        };
        // Request type 999 tags the config request, and the app id is formatted into the URL.
        LTUtil.httpGet(999, String.format(LTUtil.GLOBAL_CONFIG_URL, s_appId), m_globalCfgCallback);

    }


    /**
     * Runs once the config arrives and again after each permission answer; the dialog callback
     * does the real work.
     */
    private static void startInit() {
        //将permission打入集合
        addPermission(Manifest.permission.READ_PHONE_STATE);
        addPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        PrivacyMessageDialog privacyMessageDialog = new PrivacyMessageDialog(m_activity, new PrivacyMessageDialog.Callback() {
            @Override
            public void onAccept() {
                super.onAccept();
                hasAgreeProtocol = true;

                // This flag means a full permission round has already finished, so later launches
                // skip the requests.
                boolean isRead = SharePrefrenceUtils.getBooleanData(m_activity, "check_permission");
                // Runtime permissions exist only on Android 6.0 and later; on older versions the
                // whole block is skipped.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!isRead) {
                        for (int i = 0; i < mPermissionList.size(); i++) {
                            // Requests the first permission that has neither been answered nor
                            // granted, one per request with code 0, then returns;
                            // onRequestPermissionsResult records the answer and calls startInit
                            // again.
                            if (!mPermissionMap.containsKey(mPermissionList.get(i)) && PackageManager.PERMISSION_GRANTED != m_activity.checkSelfPermission(mPermissionList.get(i))) {
                                m_activity.requestPermissions(new String[]{mPermissionList.get(i)}, 0);
                                return;
                            }
                        }
                        //保存状态
                        SharePrefrenceUtils.saveBooleanData(m_activity, "check_permission", true);
                    }
                }

                // Writes a marker file off the UI thread; if the marker is absent this is a first
                // run, and LTUtil.s_isfirstStart = 1 tells doDitchLogin so.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Same file that openFileOutput creates, since both resolve inside the
                            // app's private files directory.
                            File file = new File(m_activity.getFilesDir().getPath()+ "/firstStart.txt");
                            if(!file.exists()) {
                                LTUtil.s_isfirstStart = 1;
                                FileOutputStream out = m_activity.openFileOutput("firstStart.txt",Context.MODE_PRIVATE);
                                out.write("true".getBytes());
                                out.close();
                            }
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }).start();

                m_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //同意协议后进行初始化
                        LTUtil.getInstance().init(m_activity);
                    }
                });

                // Set right after posting the LTUtil init; initCallback or initFailedCallback
                // later set it again based on the result.
                s_isInit = true;
                if(s_isDebug) {
                    Log.i(TAG, "init sdk succ!");
                }
            }

            @Override
            public void onRefuse() {
                // Refusing the privacy terms ends the whole process.
                System.exit(0);
            }
        });

        // On re-entry after a permission answer, the earlier acceptance hides the new dialog
        // instead of showing it.
        if(!hasAgreeProtocol) {
            privacyMessageDialog.show();
        } else {
            privacyMessageDialog.hide();
        }
    }

    /**
     * 调起龙腾登录界面
     * @param activity 调用sdk的activity，一般是游戏的开始界面的对象
     * @param loginCallback 登录回调
     */
    public static void login(final Activity activity, final LanbeBexLoginCallback loginCallback)
    {
        if (!s_isInit) {
            // Without init, login shows a toast and returns without calling the login callback.
            Toast.makeText(activity, "初始化失败，请重启游戏", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "login fail: not init sdk!");
            return;
        }

        // Missing LanbeBexApplication or splash hooks are only logged; login still goes ahead.
        if(!hasCallApplication){
            Log.e(TAG, "请检查是否已接入LongTengApplication");
        }

        if(!hasCallSplash) {
            Log.e(TAG, "请检查是否已接入LongTengSplashActivity");
        }

        // Stored so that loginCallback and loginFailCallback can report back to the game.
        s_loginCallback = loginCallback;
        doDitchLogin(activity);
    }

    /**
     * 调起龙腾登出
     * @param activity 调用sdk的activity，一般是游戏的开始界面的对象
     */
    public static void logout(final Activity activity)
    {
        // Acts only when a user id is set; credentials are saved before the session fields are
        // cleared, and the logout callback runs last.
        if(!LTUserData.s_curUserId.equals("")) {
            LTUtil.getInstance().saveUserData(activity, LTUserData.s_curUserName, LTUserData.s_curPassword);
            AntiAddictionHelper.stopTimer();
            LTUtil.user_id = "";
            LTUserData.s_curUserId = "";
            LTUserData.s_hasLogin = false;
            ToutiaoUtil.clearUserUniqueId();
            hideFloatViewV2();
            LanbeBexManager.logoutCallback();
        }
    }

    public static void setInitCallback(LanbeBexInitCallback initCallback) {
        s_initCallback = initCallback;
    }


    /**
     * 在登出回调中设置自定义逻辑，或者回退到登录界面
     * @param logoutCallback 登出回调结构
     */
    public static void setLogoutCallback(LanbeBexLogoutCallback logoutCallback)
    {
        s_logoutCallback = logoutCallback;
    }


    /**
     * 调起龙腾退出界面
     * @param activity 调用sdk的activity，一般是游戏的开始界面的对象
     * @param exitCallback 退出回调
     */
    public static void exit(final Activity activity, LanbeBexExitCallback exitCallback) {
        // A null callback makes exit do nothing, because doDitchExit calls a method on the stored
        // callback.
        if (exitCallback == null) {
            return;
        }

        s_exitCallback = exitCallback;

        doDitchExit(activity);
    }




    /**
     * 调起龙腾支付界面
     * @param activity 调用sdk的activity，一般是游戏的开始界面的对象
     * @param payInfo 支付信息，包括金额 游戏道具名称,
     */
    public static void pay(final Activity activity, LanbeBexPayInfo payInfo)
    {
        if (!s_isInit) {
            Toast.makeText(activity, "初始化失败，请重启游戏", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "pay fail: not init sdk!");
            return;
        }
        if (LTUserData.s_curUserId.equals("")) {
            Toast.makeText(activity, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }

        //检查金额输入是否正确
        if(payInfo.getMoney() < 0.01) {
            Toast.makeText(activity, "支付金额不能小于1分钱", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "pay fail: money must be more than 0!");
            return;
        }
        // An empty goods name or order id stops payment with only a log line, and no toast is
        // shown.
        if(payInfo.getGoodsName().equals("")) {
            Log.e(TAG, "pay fail: goodsName empty!");
            return;
        }
        if(payInfo.getOrderId().equals("")) {
            Log.e(TAG, "pay fail: userOrderId empty!");
            return;
        }


        LTUtil.s_acitvityType = ACTIVITY_TYPE_PAY;
        LTUtil.updatePayInfo(payInfo);

        // Starts from the activity saved at init rather than the activity passed in.
        doDitchPay(m_activity, "");
    }






    //------------------------------------------------------------------------
    // 回调相关代码
    //-----------------------------------------------------------------

    private static void httpCallback(int requestType, int resultCode, String data) {

        // Handles replies of type 1. With resultCode 0 it reads "data" as text and parses it
        // again; getString also returns an embedded object as JSON text. Any parse error is only
        // printed, so the login callback is not called.
        LanbeBexLoginCallback.Data loginCallbackData = new LanbeBexLoginCallback.Data();
        if (requestType == 1) {
            try {
                if (resultCode == 0) {
                    JSONObject jsonObject = new JSONObject(data);
                    String jsondata = jsonObject.getString("data");
                    JSONObject subJsonData = new JSONObject(jsondata);
                    LTUserData.s_curUserId = subJsonData.getString("user_id");
                    loginCallbackData.userId = LTUserData.s_curUserId;
                    loginCallbackData.sessionId = subJsonData.getString("session_id");
                    loginCallback(0, "succeed", loginCallbackData);
                } else {
                    loginCallbackData.userId = "";
                    loginCallbackData.sessionId = "";
                    loginCallback(-1, "fail", loginCallbackData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Run when LTUtil finishes initializing: it sets up the payment plugin and ads, then reports
     * code 0.
     */
    public static void initCallback() {
        s_isInit = true;
        doDitchInit(m_activity);
        if (s_initCallback != null) {
            s_initCallback.run(0, "");
        }
    }
    /**
     * Clears s_isInit so that login and pay refuse to run, then reports -1.
     */
    public static void initFailedCallback() {
        s_isInit = false;
        if (s_initCallback != null) {
            s_initCallback.run(-1, "");
        }
    }

    /**
     * Code 0 shows a success toast and the float window; any other code shows the message. The
     * game's callback runs in both cases.
     */
    public static void loginCallback(int code, String message, LanbeBexLoginCallback.Data data)
    {
        if (code == 0) {
            Toast.makeText(m_activity, "登录成功", Toast.LENGTH_SHORT).show();
            Log.i(TAG, "登录成功," + message);
            //登录成功显示悬浮窗
            showFloatViewV2(m_activity);
        } else {
            Toast.makeText(m_activity, "登录失败：" + message, Toast.LENGTH_SHORT).show();
            Log.i(TAG, "登录失败," + message);
        }

        if (s_loginCallback != null) {
            s_loginCallback.run(code, message, data);
        }
    }

    /**
     * Shows the message as given and, unlike loginCallback, never shows the float window.
     */
    public static void loginFailCallback(int code, String message, LanbeBexLoginCallback.Data data) {
        Toast.makeText(m_activity, message, Toast.LENGTH_SHORT).show();
        Log.i(TAG, "登录失败," + message);
        if (s_loginCallback != null) {
            s_loginCallback.run(code, message, data);
        }
    }

    public static void logoutCallback()
    {
        if (s_logoutCallback != null) {
            s_logoutCallback.run();
        }
    }




    /**
     * 设置用户角色信息，非升级数据时上报
     * @param userInfo
     */
    public static void setUserInfo(LanbeBexDataMode mode, LanbeBexUserInfo userInfo) {
        userInfo.getRoleId();
        LTUserData.updateUserInfo(userInfo);
        // Role info is reported for every mode except LEVEL_UPDATE.
        if (!(LanbeBexDataMode.LEVEL_UPDATE == mode))
        {
            LTUtil.getInstance().onReport(true);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                  int[] grantResults) {

        // Code 0 matches startInit's requests, and only the first array entry counts because each
        // request asks for one permission. An empty grantResults array, as in a cancelled request,
        // is recorded as granted (1).
        if(requestCode == 0) {
            if (grantResults.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (permissions != null && permissions.length > 0) {
                    mPermissionMap.put(permissions[0], 0);
                }
            } else {
                if (permissions != null && permissions.length > 0) {
                    mPermissionMap.put(permissions[0], 1);
                }
            }
            // Resumes the permission and privacy flow until initialization is marked done.
            if(!s_isInit) {
                startInit();
            }
        }
    }


    public static void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public static void onRestart(final Activity activity) {

    }

    public static void onStop(final Activity activity) {

    }

    public static void onNewIntent(Intent intent) {

    }

    //微信分享接口
    public static void wxSharingInit() {
        // Registers with WxSharing only if it is not registered yet, so both sharing calls can run
        // in any order.
        if(!WxSharing.isRegister) {
            WxSharing.init(m_activity, wx_sharing_appid);
        }
    }

    public static void wxSharingImg(int sendWeChatType) {
        wxSharingInit();
        WxSharing.wxSharingImg(m_activity, sendWeChatType, wx_sharing_img);
    }

    public static void wxSharingUrl(int sendWeChatType) {
        wxSharingInit();
        WxSharing.wxSharingUrl(m_activity, sendWeChatType, wx_sharing_title_img, wx_sharing_title, wx_sharing_web_url);
    }




    @Deprecated
    public static void showFloatView(final Activity activity) {

    }

    public static void openGameCenter(final Activity activity) {
        // Opens LanbeBexMidBrigerActivity with the game-center flag set to true.
        Intent intent = new Intent(activity.getBaseContext(), LanbeBexMidBrigerActivity.class);
        intent.putExtra(LanbeBexMidBrigerActivity.EXTRA_GAME_CENTER, true);
        activity.startActivity(intent);
    }

    @Deprecated
    public static void hideFloatView() {

    }



    //------------------------------------------------------------------------
    // 发起Http请求
    //-----------------------------------------------------------------

    private static void httpRequest(int requestType, String requestUrl) {
        // Disconnecting the earlier callback means only the latest request's reply reaches
        // httpCallback.
        if(m_httpCallback != null) {
            LTHttpHandler.disconnect(m_httpCallback);
        }
        m_httpCallback = new LTUtil.HttpCallback() {
            @Override
            public void httpCallback(int requestType, int resultCode, String data) {
                m_httpCallback = null;
                Log.i(TAG, "httpCallback:"+data);
                LanbeBexManager.httpCallback(requestType, resultCode, data);
            }
        };
        LTUtil.httpGet(requestType, requestUrl, m_httpCallback);
    }

    //------------------------------------------------------------------------
    // 调用渠道或者龙腾Activity
    //-----------------------------------------------------------------


    private static void showFloatViewV2(final Activity activity) {
        FloatWindowUtil.show(activity);
    }


    private static void hideFloatViewV2() {
        FloatWindowUtil.removeView();
    }


    protected static void doDitchInit(Context context) {
        // init returns the plugin instance, and unCkeckEnvironment is called on that instance.
        ipaynowPlugin = IpaynowPlugin.getInstance().init(context);
        ipaynowPlugin.unCkeckEnvironment();

        // 接入广告接口
        LTAdsManager.getInstance().init(context);
    }



    /**
     * 跳转登录界面
     */
    private static void doDitchLogin(Activity activity) {
        // The first-start screen opens only when this run created the marker file and fast login
        // is enabled; otherwise the login screen opens.
        if (LTUtil.s_isfirstStart == 1 && is_fast_login) {
            LTUtil.s_acitvityType = ACTIVITY_TYPE_FIRST_START;
        } else {
            LTUtil.s_acitvityType = ACTIVITY_TYPE_LOGIN;
        }
        activity.startActivity(new Intent(activity.getBaseContext(), LanbeBexActivity.class));
    }

    /**
     * 跳转充值界面
     */
    private static void doDitchPay(Activity activity, String payData) {
        // The activity type is set before the start, because LanbeBexActivity is shared by login,
        // pay and first start.
        LTUtil.s_acitvityType = ACTIVITY_TYPE_PAY;
        activity.startActivity(new Intent(activity.getBaseContext(), LanbeBexActivity.class));
    }

    /**
     * 跳转退出界面
     */
    private static void doDitchExit(Activity activity) {
        // Exit is left entirely to the game's callback.
        s_exitCallback.onNoSdkExitProvide();
    }



    /**
     * [ⅳ-必须接入]当游戏activity onResume()时，调用该方法
     */
    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume...");
        if(toutiao_is_open) {
            Log.i(TAG, "toutiao onResume()");
            ToutiaoUtil.onResume(activity);
        }
        // Shows the float window on each resume, which pairs with the hide in onPause.
        showFloatViewV2(activity);
    }


    /**
     * [ⅴ-必须接入]当游戏activity onPause()时，调用该方法
     */
    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause...");
        if(toutiao_is_open) {
            Log.i(TAG, "toutiao onPause()");
            ToutiaoUtil.onPause(activity);
        }
        hideFloatViewV2();
    }


    /**
     * [ⅵ-必须接入]当游戏activity onDestroy()时，调用该方法
     */
    public static void onDestroy(Activity activity) {
        // Reports that the game is exiting, shuts down ads, then removes the float window.
        LTUtil.onReportLogoutGame(activity);
        LTAdsManager.getInstance().onExit(activity);

        hideFloatViewV2();
    }

}

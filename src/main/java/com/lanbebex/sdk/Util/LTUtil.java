/*
 * A static hub shared by the SDK screens. It holds the server URLs, the settings filled in from
 * the server, the session state returned at login and the pending pay info, plus the helpers
 * around them. Requests go through httpGet into LTHttpHandler and their results come back on the
 * main thread, while url builds every endpoint from SERVER_URL. init must run first because
 * checkNetInfo uses the application context that init stores. Saved accounts are kept as one JSON
 * array in preferences, newest first.
 */
package com.lanbebex.sdk.Util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.lanbebex.sdk.LanbeBexManager;
import com.lanbebex.sdk.LanbeBexPayInfo;
import com.lanbebex.sdk.LanbeBexUserInfo;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK 工具类：网络请求、接口地址、输入检查、本机保存的账号、上报
 */
public class LTUtil {

    public interface HttpCallback {
        void httpCallback(int requestType, int resultCode, String data);
    }

    /** 服务器地址，默认指向本机 */
    public static String SERVER_URL = System.getProperty("lanbebex.server.url", "http://127.0.0.1:18765");
    /**
     * These three are derived from SERVER_URL once, at class load, so assigning SERVER_URL later
     * does not change them.
     */
    public static String GLOBAL_CONFIG_URL = SERVER_URL + "/sdk/global_config?app_id=%s";
    public static String USER_PROTOCOL_URL = SERVER_URL + "/page/user_protocol";
    public static String USER_PRIVACY_URL = SERVER_URL + "/page/privacy_policy";

    /**
     * Picks which fragment LanbeBexActivity creates, so it has to be set before that activity
     * starts.
     */
    public static int s_acitvityType = LanbeBexManager.ACTIVITY_TYPE_LOGIN;
    public static int s_isfirstStart = 0;

    // 全局配置
    public static boolean CHECK_STATE = true;
    public static int mId_auth = 0;
    public static String mDisPlay_game = "0";
    public static boolean isLoadPlatCurrency = false;
    /**
     * LTGlobalConf fills this from pay_types, and isOpenPayType queries it.
     */
    public static List<Integer> s_payTypes = new ArrayList<Integer>();

    // 登录返回的用户状态
    public static String user_id = "";
    public static String indulge_tips = "";
    public static long m_remainingTime = 0;
    public static int realNameNumber = 0;
    public static int s_realNameNumberSign = 0;
    public static int mIs_adult = 0;
    public static int s_phonesign = 0;
    public static String s_userPhone = "";

    public static LanbeBexPayInfo s_payInfo = null;

    private static final String USER_LIST_KEY = "user_list";
    private static LTUtil s_instance = new LTUtil();
    /**
     * Set by init. checkNetInfo calls through it, so it needs init to have run.
     */
    private static Context s_context = null;
    /**
     * Supplies the digits for randNumberStr.
     */
    private static final SecureRandom s_random = new SecureRandom();

    public static LTUtil getInstance() {
        return s_instance;
    }

    /**
     * 同意协议后初始化，结果通过 LanbeBexManager.initCallback / initFailedCallback 返回
     */
    public void init(Activity activity) {
        s_context = activity.getApplicationContext();
        ResId.init(activity);
        // The device id is passed through url, which turns a null value into an empty one.
        String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        httpGet(0, url("/sdk/init", "app_id", LanbeBexManager.getAppId(), "device_id", deviceId), new HttpCallback() {
            @Override
            public void httpCallback(int requestType, int resultCode, String data) {
                Log.i("LanbebexSdk", "init:" + data);
                try {
                    // Success needs both HTTP 200 and ret 0 in the body. Anything else, including
                    // unparsable JSON, ends in initFailedCallback.
                    if (resultCode == 0 && new JSONObject(data).getInt("ret") == 0) {
                        LanbeBexManager.initCallback();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LanbeBexManager.initFailedCallback();
            }
        });
    }

    /**
     * 后台发起 GET 请求，回调在主线程：resultCode 为 0 时 data 是返回内容，否则为错误信息
     */
    public static void httpGet(int requestType, String requestUrl, HttpCallback callback) {
        LTHttpHandler.request(requestType, requestUrl, callback);
    }

    public static void runMainThread(Runnable runnable) {
        // The runnable is queued on the main looper even when called from the main thread, so it
        // never runs inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 拼接接口地址，参数按 UTF-8 编码
     */
    public static String url(String path, String... params) {
        StringBuilder sb = new StringBuilder(SERVER_URL).append(path);
        try {
            // Params are name and value pairs, and an odd trailing name is ignored. Names are
            // appended as given, and values are URL-encoded: url("/a", "k", "x y") gives
            // SERVER_URL + "/a?k=x+y".
            for (int i = 0; i + 1 < params.length; i += 2) {
                sb.append(i == 0 ? "?" : "&").append(params[i]).append("=")
                        .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String getPrivacyUrl(Context context) {
        return url("/sdk/privacy", "app_id", LanbeBexManager.getAppId());
    }

    public static String getLoginUrl(Context context, String userName, String password) {
        return url("/user/login", "user_name", userName, "password", password);
    }

    public static String getRegisterUrl(Context context, String userName, String password, String code) {
        return url("/user/register", "user_name", userName, "password", password, "code", code);
    }

    public static String getSendCodeUrl(Context context, String userName, String phone, String type) {
        return url("/user/send_code", "user_name", userName, "phone", phone, "type", type);
    }

    public static String getBindingMobile(Context context, String userName, String phone, String code, String type) {
        return url("/user/bind_mobile", "user_name", userName, "phone", phone, "code", code, "type", type);
    }

    public static String getSumbitUrl(String realName, String idNumber, String userId) {
        return url("/user/real_name", "user_id", userId, "real_name", realName, "id_number", idNumber);
    }

    /**
     * Uses LTUtil.user_id from the login reply, not LTUserData.s_curUserId.
     */
    public static String getCheckRealNameUrl() {
        return url("/user/real_name_info", "user_id", user_id);
    }

    public static String getSeePlatformCurrentyUrl() {
        return url("/user/currency", "user_id", user_id);
    }

    //------------------------------------------------------------------------
    // 输入检查，不通过时提示原因
    //-----------------------------------------------------------------

    private static boolean check(Context context, boolean ok, String reason) {
        // Shows reason as a short toast only on failure and returns the flag, so && chains stop at
        // the first failing rule and show only its message.
        if (!ok) {
            Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();
        }
        return ok;
    }

    public static boolean checkNetInfo() {
        NetworkInfo info = ((ConnectivityManager) s_context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return check(s_context, info != null && info.isConnected(), "网络连接不可用，请检查网络");
    }

    public static boolean checkNameAndPassword(Context context, String name, String password) {
        // Example: name "ab" passes the empty check, fails the pattern, shows the 4-20 message and
        // skips the password checks.
        return check(context, name.length() > 0, "用户名不能为空")
                && check(context, name.matches("[A-Za-z0-9_]{4,20}"), "用户名为4-20位字母、数字或下划线")
                && checkPassword(context, password);
    }

    private static boolean checkPassword(Context context, String password) {
        return check(context, password.length() > 0, "密码不能为空")
                && check(context, password.length() >= 6 && password.length() <= 20, "密码为6-20位");
    }

    public static boolean checkPhoneName(Context context, String phone) {
        // Any 11 digits pass here, whereas isMobile also requires a leading 1 followed by a digit
        // from 3 to 9.
        return check(context, phone.matches("\\d{11}"), "请输入11位手机号");
    }

    public static boolean checkPhoneNameAndPassword(Context context, String phone, String password) {
        return checkPhoneName(context, phone) && checkPassword(context, password);
    }

    public static boolean checkCode(Context context, String code) {
        // Accepts 4 to 6 digits, so "1234" and "123456" pass and "12345a" fails.
        return check(context, code.matches("\\d{4,6}"), "请输入正确的验证码");
    }

    public static boolean isMobile(Context context, String phone) {
        return check(context, phone.matches("1[3-9]\\d{9}"), "手机号格式不正确");
    }

    /**
     * Each digit is drawn on its own, so leading zeros can occur, and length 0 gives an empty
     * string.
     */
    public static String randNumberStr(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(s_random.nextInt(10));
        }
        return sb.toString();
    }

    //------------------------------------------------------------------------
    // 本机保存的账号，最新的在前
    //-----------------------------------------------------------------

    public void saveUserData(Context context, String userName, String password) {
        saveUserData(context, userName, password, false);
    }

    /**
     * 保存账号密码；新账号或 toFront 为 true 时放到最前
     */
    public void saveUserData(Context context, String userName, String password, boolean toFront) {
        // Null or empty names are not stored.
        if (userName == null || userName.equals("")) {
            return;
        }
        List<LTUserData> list = getUserDataList(context);
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            // The loop has no break, so if a name appears twice the last match is the one updated.
            if (list.get(i).userName.equals(userName)) {
                index = i;
            }
        }
        // An existing entry is updated in place and keeps its position unless toFront is set.
        LTUserData data = index >= 0 ? list.get(index) : new LTUserData();
        data.userName = userName;
        data.password = password;
        if (index < 0 || toFront) {
            // remove compares by identity and finds the entry taken from the list, so an existing
            // entry is moved, while a new one removes nothing. Example: [a, b, c] saved with b and
            // toFront gives [b, a, c].
            list.remove(data);
            list.add(0, data);
        }
        JSONArray array = new JSONArray();
        try {
            for (LTUserData ud : list) {
                array.put(new JSONObject().put("name", ud.userName).put("password", ud.password));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The whole list is rewritten as a JSON array of name and password objects on each save.
        SharePrefrenceUtils.saveStringPlat(context, USER_LIST_KEY, array.toString());
    }

    public List<LTUserData> getUserDataList(Context context) {
        List<LTUserData> list = new ArrayList<LTUserData>();
        try {
            String saved = SharePrefrenceUtils.getStingPlat(context, USER_LIST_KEY);
            JSONArray array = new JSONArray(saved.equals("") ? "[]" : saved);
            for (int i = 0; i < array.length(); i++) {
                LTUserData data = new LTUserData();
                // id is the list position, so it changes whenever the order changes.
                data.id = i;
                data.userName = array.getJSONObject(i).getString("name");
                data.password = array.getJSONObject(i).getString("password");
                list.add(data);
            }
        } catch (Exception e) {
            // A malformed entry stops parsing, but entries read before it are still returned.
            e.printStackTrace();
        }
        return list;
    }

    public LTUserData getUserData(Context context, String userName) {
        // Reads preferences afresh on each call. It returns the first entry with that name, or
        // null if none matches.
        for (LTUserData data : getUserDataList(context)) {
            if (data.userName.equals(userName)) {
                return data;
            }
        }
        return null;
    }

    //------------------------------------------------------------------------
    // 上报
    //-----------------------------------------------------------------

    /**
     * 上报游戏最近一次设置的角色信息
     */
    public void onReport(boolean isOnline) {
        LanbeBexUserInfo info = LTUserData.s_userInfo;
        // Nothing is sent until a user is logged in and the game has reported role info.
        if (info == null || LTUserData.s_curUserId.equals("")) {
            return;
        }
        httpGet(0, url("/game/report_role", "user_id", LTUserData.s_curUserId, "online", isOnline ? "1" : "0",
                "role_id", info.getRoleId(), "role_name", info.getRoleName(), "role_level", info.getRoleLevel(),
                "server_id", info.getServerId(), "server_name", info.getServerName(), "balance", info.getBalance(),
                "vip_level", info.getVipLevel(), "role_create_time", info.getRoleCreateTime(),
                "role_level_update_time", info.getRoleLevelUpdateTime(), "party_name", info.getPartyName()), s_logCallback);
    }

    public static void onReportLogoutGame(Activity activity) {
        if (!LTUserData.s_curUserId.equals("")) {
            // Sent only while a user id is set; before login this does nothing.
            httpGet(0, url("/game/report_logout", "user_id", LTUserData.s_curUserId), s_logCallback);
        }
    }

    /**
     * Every report shares this one instance, so LTHttpHandler counts them all under one entry, and
     * disconnecting it would drop every pending report. It only logs the reply.
     */
    private static final HttpCallback s_logCallback = new HttpCallback() {
        @Override
        public void httpCallback(int requestType, int resultCode, String data) {
            Log.i("LanbebexSdk", "report:" + data);
        }
    };

    public static void updatePayInfo(LanbeBexPayInfo payInfo) {
        s_payInfo = payInfo;
    }

    public boolean isOpenPayType(int payType) {
        // payType is autoboxed, so contains compares by value against the Integer entries.
        return s_payTypes.contains(payType);
    }
}
